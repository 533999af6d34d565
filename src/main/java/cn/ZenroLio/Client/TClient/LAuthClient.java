/*
 * Gives a one-call way to get a license from the auth service. Each tryAuth call creates a fresh
 * LAuthThriftClient, connects, calls auth and closes. The instance form takes host and port from
 * the constructor, while the static form takes them as arguments. Both log a failure's stack trace
 * and return null instead of throwing.
 */
package cn.ZenroLio.Client.TClient;

import org.apache.thrift.TException;

// interface for external visit;
public class LAuthClient
{
	private LAuthThriftClient client	= null;
	private String		host	= "";
	private int		port	= 0;

	public LAuthClient(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Opens a new connection per call and returns null on any TException, closing the
	 * connection either way.
	 */
	public String tryAuth(String utoken, String upass, String id)
	{
		// The field is overwritten on every call, so it only ever holds the client from the most
		// recent call.
		client = new LAuthThriftClient();
		String license = null;
		try
		{
			client.open(host, port);
			license = client.auth(utoken, upass, id);
			client.close();
		} catch (TException e)
		{
			e.printStackTrace();
			client.close();
			return null;
		}
		return license;
	}

	/**
	 * Does the same as the instance method but keeps the client in a local, so it touches no
	 * object state.
	 */
	public static String tryAuth(String host, int port, String utoken,
			String upass, String id)
	{
		LAuthThriftClient client = new LAuthThriftClient();
		String license = null;
		try
		{
			client.open(host, port);
			license = client.auth(utoken, upass, id);
			client.close();
		} catch (TException e)
		{
			e.printStackTrace();
			client.close();
			return null;
		}
		return license;
	}

	public static void main(String[] args)
	{
		String license = LAuthClient.tryAuth("localhost", 1260, "testToken", "testPass", "26");
		System.out.println("auth license=" + license);
	}
}
