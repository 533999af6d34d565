/*
 * Connects to the TCP-direct Thrift service using the host and port given to the constructor.
 * open() creates an unframed socket with the binary protocol, then the client, and connects,
 * returning true or throwing. say() and query() forward a TMsg as blocking calls, so open() must
 * have run first. say() also logs a line before each call.
 */
package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.RPC.LTCPDirectServiceThriftIntf;
import cn.ZenroLio.Common.TMsg.TMsg;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class LTCPDirectThriftClient 
{
	private TTransport									transport;
	private LTCPDirectServiceThriftIntf.Client	client;

	private String host = "";
	private int port = 0;
	
	public LTCPDirectThriftClient(String host, int port)	// 构造函数
	{
		this.host = host;
		this.port = port;				
	}
	
	/**
	 * Never returns false; a failed connect surfaces only as TTransportException.
	 */
	public boolean open() throws TTransportException		// 建立TCP连接
	{
		transport = new TSocket(host, port);
		TProtocol protocol = new TBinaryProtocol(transport);
		client = new LTCPDirectServiceThriftIntf.Client(protocol);
		transport.open();
		return true;
	}
	
	/**
	 * Reads the transport that open() creates, so it needs open() to have run.
	 */
	public boolean isOpen()
	{
		return transport.isOpen();
	}
	
	public void close()
	{
		transport.close();
	}
	
	/**
	 * Returns only the server's flag; use query() when the reply message is needed.
	 */
	public boolean say(TMsg msg) throws TException			// 阻塞发送数据
	{
		System.out.printf("LTCPDirectThriftClient:say start\n");
		return client.say(msg);
	}
	
	public TMsg query(TMsg msg) throws TException			// 阻塞接收数据
	{
		return client.query(msg);
	}
	
	public static void main(String[] args) 
	{
		
		
	}

}
