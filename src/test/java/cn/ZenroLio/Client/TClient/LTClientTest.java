package cn.ZenroLio.Client.TClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.Proto.LFrmCommon;
import cn.ZenroLio.Common.Struct.LAgentDesc;
import cn.ZenroLio.Common.Struct.LRole;
import cn.ZenroLio.Stubs.LStandIns;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients against the stand-ins, and the block client against a socket of the test's own.
 */
public class LTClientTest
{
	@BeforeClass
	public static void startStandIns() throws Exception
	{
		LStandIns.start();
	}

	@Test
	public void signInGivesALicenceAndNoneForAnEmptyPassword()
	{
		assertNotNull(new LAuthClient("localhost", 1260).tryAuth("testToken", "testPass", "26"));
		assertNull(LAuthClient.tryAuth("localhost", 1260, "testToken", "", "26"));
	}

	@Test
	public void adapterNamesThePortThatServesTheRole() throws Exception
	{
		LAdpaterThriftClient client = new LAdpaterThriftClient();
		client.open("localhost", 1240);
		LAgentDesc agent = client.request("ser1", LRole.SPEAKER, "licence");
		client.close();

		assertEquals("ser1", agent.serID);
		assertEquals(1238, agent.host.port);
	}

	@Test
	public void remoteSQLExecutesQueriesAndReportsErrors() throws Exception
	{
		LMySQLThriftClient client = new LMySQLThriftClient();
		client.open("localhost", 1237);
		// Dropping the table first lets the test run again after an earlier run left it behind.
		assertTrue(client.execute("drop table if exists tb_LTClientTest"));
		assertTrue(client.execute("create table tb_LTClientTest(id int, name char(64))"));
		assertTrue(client.execute("insert into tb_LTClientTest values(1,'one'),(2,'two')"));

		JSONArray rows = new JSONArray(client.query("select * from tb_LTClientTest order by id"));
		assertEquals(2, rows.length());
		assertEquals("two", rows.getJSONObject(1).getString("name"));

		assertFalse(client.execute("insert into tb_NoSuchTable values(1)"));
		// The failed insert leaves the server's message, which names the missing table.
		assertTrue(client.error().contains("tb_NoSuchTable"));
		client.execute("drop table tb_LTClientTest");
		client.close();
	}

	private static long keepAliveThreads()
	{
		// Counts all live threads of that kind, other tests' included, which is why the test
		// compares against a count taken before it starts.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("$KeepAlive")).count();
	}

	@Test(timeout = 20000)
	public void blockClientSendsAHeartbeatWhenIdle() throws Exception
	{
		long before = keepAliveThreads();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost")))
		{
			LTCPBlockClient client = new LTCPBlockClient("localhost", server.getLocalPort());
			assertTrue(client.open());
			Socket peer = server.accept();
			byte[] frame = new byte[4];
			// A heartbeat frame is only a length prefix of 0, so 4 bytes are the whole frame; the
			// read blocks until the client, idle since open, sends it.
			new DataInputStream(peer.getInputStream()).readFully(frame);
			assertArrayEquals(LFrmBuilder.make(LFrmCommon.HEARTBEAT), frame);

			peer.getOutputStream().write("hi".getBytes());
			// recv returns the count of raw bytes read, here 2, and applies no framing.
			assertEquals(2, client.recv(new byte[16]));
			client.close();
			assertFalse(client.isOpen());
			peer.close();
		}
		// close() ends the client's keep-alive thread
		for (int i = 0; i < 20 && keepAliveThreads() > before; ++i)
			Thread.sleep(100);
		assertTrue(keepAliveThreads() <= before);
	}
}
