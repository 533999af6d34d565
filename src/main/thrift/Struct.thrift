// Descriptions of hosts and agents that the adapter hands out.
namespace java cn.ZenroLio.Common.Struct

enum LRole
{
    LISTENER = 1,
    SPEAKER = 2,
    QUERIER = 3
}

struct LHostDesc
{
    1: string host,
    2: i32 port
}

struct LAgentDesc
{
    1: string serID,
    2: LRole role,
    3: LHostDesc host
}
