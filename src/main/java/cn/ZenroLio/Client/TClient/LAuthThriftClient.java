/*
 * Wraps the generated Thrift client for the auth service. open() builds a socket, then a framed
 * transport, then a compact protocol, then the client, and connects last. Every other method uses
 * the transport or client that open() creates, so open() must come first. LAuthClient drives this
 * class one connection per authentication.
 */
package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.RPC.LAuthServiceThriftIntf;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

public class LAuthThriftClient
{
	private TFramedTransport				frameTransport	= null;
	private LAuthServiceThriftIntf.Client	client			= null;

	public void open(String host, int port) throws TTransportException
	{
		TSocket tsocket = new TSocket(host, port);
		System.out.printf("LAuthServiceThriftClient connect:%s:%d\n", host, port);

		frameTransport = new TFramedTransport(tsocket);
		TProtocol protocol = new TCompactProtocol(frameTransport);

		client = new LAuthServiceThriftIntf.Client(protocol);

		//if not call open(), client.auth() will get an exception
		frameTransport.open();
	}

	public boolean isOpen()
	{
		return frameTransport.isOpen();
	}

	public void close()
	{
		frameTransport.close();
	}

	/**
	 * Forwards the token, password and id in one blocking call and returns the server's string as
	 * is; exceptions are left for the caller, which LAuthClient turns into null.
	 */
	public String auth(String utoken, String upass, String id)
			throws TException
	{
		return client.auth(utoken, upass, id);
	}
}
