// A stand-in, not part of the client: one program that plays the network's servers on localhost,
// so that the clients' mains and tests have something to talk to. Sign-in is not rebuilt.
package cn.ZenroLio.Stubs;

import cn.ZenroLio.Common.RPC.LAdapterServiceThriftIntf;
import cn.ZenroLio.Common.RPC.LAuthServiceThriftIntf;
import cn.ZenroLio.Common.RPC.LDATServiceThriftIntf;
import cn.ZenroLio.Common.RPC.LMySQLServiceThriftIntf;
import cn.ZenroLio.Common.RPC.LTCPDirectServiceThriftIntf;
import cn.ZenroLio.Common.Struct.LAgentDesc;
import cn.ZenroLio.Common.Struct.LHostDesc;
import cn.ZenroLio.Common.Struct.LRole;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

public class LStandIns
{
	private static boolean started = false;

	/**
	 * Starts every stand-in once: sign-in 1260, adapter 1240, SQL 1237, the market's DAT 1251 and
	 * TCP-direct 1238, and the frame hub on 1235 and 1236.
	 */
	public static synchronized void start() throws Exception
	{
		if (started)
			return;
		started = true;

		LAuthServiceThriftIntf.Iface auth = (utoken, upass, id) -> {
			if (utoken == null || utoken.isEmpty() || upass == null || upass.isEmpty())
				throw new TApplicationException(TApplicationException.INTERNAL_ERROR,
						"empty token or password");
			return UUID.randomUUID().toString();
		};
		serve(1260, new LAuthServiceThriftIntf.Processor<>(auth), true);

		LAdapterServiceThriftIntf.Iface adapter = (serID, role, license) -> new LAgentDesc(
				serID, role, new LHostDesc("localhost", role == LRole.LISTENER ? 1235
						: role == LRole.SPEAKER ? 1238 : 1251));
		serve(1240, new LAdapterServiceThriftIntf.Processor<>(adapter), true);

		serve(1237, new LMySQLServiceThriftIntf.Processor<>(new LSQLStandIn()), true);

		LHubStandIn hub = new LHubStandIn();
		hub.serve(1235);
		hub.serve(1236);

		LMarketStandIn market = new LMarketStandIn(hub);
		serve(1251, new LDATServiceThriftIntf.Processor<>(market), false);
		serve(1238, new LTCPDirectServiceThriftIntf.Processor<>(market), false);
	}

	/**
	 * Framed transport with the compact protocol, or a plain socket with the binary protocol.
	 */
	private static void serve(int port, TProcessor processor, boolean framed)
			throws TTransportException
	{
		TThreadPoolServer.Args args = new TThreadPoolServer.Args(
				new TServerSocket(new InetSocketAddress("localhost", port))).processor(processor);
		if (framed)
			args.transportFactory(new TFramedTransport.Factory())
					.protocolFactory(new TCompactProtocol.Factory());
		daemon(new TThreadPoolServer(args)::serve);
	}

	static void daemon(Runnable run)
	{
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.printf("stand-ins serve localhost 1260 1240 1237 1251 1238 1235 1236\n");
		Thread.currentThread().join();
	}
}
