// The services that the clients under cn.ZenroLio.Client.TClient call.
namespace java cn.ZenroLio.Common.RPC

include "TMsg.thrift"
include "Struct.thrift"

service LAuthServiceThriftIntf
{
    string auth(1: string utoken, 2: string upass, 3: string id)
}

service LAdapterServiceThriftIntf
{
    Struct.LAgentDesc request(1: string serID, 2: Struct.LRole role, 3: string license)
}

service LDATServiceThriftIntf
{
    bool say(1: TMsg.TMsg msg),
    TMsg.TMsg query(1: TMsg.TMsg msg)
}

service LTCPDirectServiceThriftIntf
{
    bool say(1: TMsg.TMsg msg),
    TMsg.TMsg query(1: TMsg.TMsg msg)
}

service LMySQLServiceThriftIntf
{
    string query(1: string sql),
    bool execute(1: string sql),
    string error()
}
