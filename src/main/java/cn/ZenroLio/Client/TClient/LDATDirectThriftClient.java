/*
 * Talks to the LDAT service over a plain socket with the binary protocol and no framing, unlike
 * the framed compact clients in this package. open() creates the transport and client and then
 * connects. query() sends a TMsg and returns the reply, while say() returns only a success flag.
 * main() keeps one connection open and, every five seconds, sends a DATA message and prints the
 * content of the reply.
 */
package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.RPC.LDATServiceThriftIntf;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class LDATDirectThriftClient
{
	private TTransport										transport;
	/**
	 * Has no access modifier, so other classes in this package can reach the generated client
	 * directly.
	 */
	LDATServiceThriftIntf.Client client;

	public void open(String host, int port)
			throws TTransportException
	{
		transport = new TSocket(host, port);
		TProtocol protocol = new TBinaryProtocol(transport);
		client = new LDATServiceThriftIntf.Client(protocol);
		transport.open();
	}

	public boolean isOpen()
	{
		return transport.isOpen();
	}

	public void close()
	{
		transport.close();
	}

	public TMsg query(TMsg msg)
			throws TException
	{
		return client.query(msg);
	}

	public boolean say(TMsg msg)
			throws TException
	{
		return client.say(msg);
	}
	// test server
	public static void main(String[] args) throws InterruptedException,
			TException
	{
		LDATDirectThriftClient datQuerier = new LDATDirectThriftClient();
		String host = "localhost";

		int port = 1251;

		datQuerier.open(host, port);
		System.out.printf("open LDAT market[%s:%d] OK\n", host, port);

		// The loop has no exit, so it runs until the process is stopped or a call throws; the
		// connection is never closed here.
		while (true)
		{
			Thread.sleep(5000);
			TMsg tmsg = new TMsg();
			// The head takes its constants as given, with sequence 1 and type DATA.
			tmsg.setHead(new THead(0x6d736721, 1, TMType.DATA));

			// Source and destination are the same point, so the message is addressed back to its
			// own endpoint.
			tmsg.setDst(new TPoint("003", "", "1"));
			tmsg.setSrc(new TPoint("003", "", "1"));
			tmsg.setStamp(7777);

			tmsg.setContent("I am oK".getBytes());

			// Overwrites the request variable with the reply, and the checks below then test the
			// reply.
			tmsg = datQuerier.query(tmsg);
			if (tmsg == null)
				System.out.print("get msg failed");
			else if (tmsg.getContent() == null)
				System.out.printf("get result=null\n");
			else
				System.out.printf("get result=[%s]\n", new String(tmsg.content.array()));

		}
	}
}
