/*
 * Wraps the generated Thrift client for the adapter service so callers can issue one request over
 * a single connection. open() builds a socket, wraps it in a framed transport and a compact
 * protocol, creates the client on that protocol and only then connects. isOpen(), close() and
 * request() all use the fields that open() fills, so open() has to run first. The server must use
 * the same framing and protocol.
 */
package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.RPC.LAdapterServiceThriftIntf;
import cn.ZenroLio.Common.Struct.LAgentDesc;
import cn.ZenroLio.Common.Struct.LRole;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

public class LAdpaterThriftClient
{
	/**
	 * Set by open() and stays null until then; isOpen() and close() read it directly.
	 */
	private TFramedTransport				frameTransport	= null;
	private LAdapterServiceThriftIntf.Client	client			= null;

	public void open(String host, int port) throws TTransportException
	{
		TSocket tsocket = new TSocket(host, port);
		System.out.printf("LAuthServiceThriftClient connect:%s:%d\n", host, port);

		frameTransport = new TFramedTransport(tsocket);
		TProtocol protocol = new TCompactProtocol(frameTransport);

		client = new LAdapterServiceThriftIntf.Client(protocol);

		//if not call open(), client.request() will get an exception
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
	 * Sends the service id, role and license in one blocking call and returns the server's agent
	 * description; transport or remote failures surface as TException.
	 */
	public LAgentDesc request(String serID, LRole role, String license)
		throws TException
	{
		return client.request(serID, role, license);
	}

}
