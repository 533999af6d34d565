package cn.ZenroLio.Client.Role;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.Struct.LHostDesc;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;
import cn.ZenroLio.Stubs.LStandIns;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The roles against the stand-in market (1251, 1238) and frame hub (1235).
 */
public class LRoleTest
{
	@BeforeClass
	public static void startStandIns() throws Exception
	{
		LStandIns.start();
	}

	private static TMsg data(TPoint dst, String content)
	{
		// Every message shares this head and source point; only the destination and the content
		// vary, and the content is the string's bytes in the platform charset.
		return new TMsg(new THead(0x6D736721, 1, TMType.DATA), new TPoint("", "", "src"), dst,
				System.currentTimeMillis(), ByteBuffer.wrap(content.getBytes()));
	}

	@Test
	public void querierGetsWhatTheSpeakerSaidToAPoint()
	{
		LDATSpeaker speaker = new LDATSpeaker("localhost", 1251);
		assertTrue(speaker.open());
		// The speaker stores "cnt=3" under the point with index 115200.
		assertTrue(speaker.say(data(new TPoint("dat", "", "115200"), "cnt=3")));
		speaker.close();

		LDATQuerier querier = new LDATQuerier("localhost", 1251);
		assertTrue(querier.open());
		// The market looks up the point whose index is the query's content ("115200"), so the
		// query's own dst index "1" only supplies the market and group.
		TMsg said = querier.query(data(new TPoint("dat", "", "1"), "115200"));
		TMsg never = querier.query(data(new TPoint("dat", "", "1"), "never"));
		querier.close();

		assertEquals("cnt=3", new String(said.getContent()));
		// A point that nothing was said to answers with empty content, not null, so getContent
		// still works.
		assertEquals("", new String(never.getContent()));
	}

	/**
	 * Says content to the point through the TCP-direct service and reads it from the listener.
	 */
	private static void sayAndListen(LListener listener, TPoint point)
	{
		// Port 1238 is the market's TCP-direct service, and what it is told is delivered through
		// the hub on 1235 that the listener registered with.
		LTCPSpeaker speaker = new LTCPSpeaker(new LHostDesc("localhost", 1238),
				new TPoint("", "", "speaker"), "okLicense");
		assertTrue(speaker.open());
		assertTrue(speaker.say(data(point, "said to " + point.index)));
		speaker.close();

		// listen blocks until a frame arrives, so the listener must already be open and registered
		// before the speaker says anything.
		TMsg heard = Converter.toTMsgFromPBytes(listener.listen());
		assertEquals("said to " + point.index, new String(heard.getContent()));
	}

	@Test(timeout = 20000)
	public void listenerHearsWhatTheTCPSpeakerSays()
	{
		TPoint point = new TPoint("tcp", "", "A Point");
		LTCPListener listener = new LTCPListener(new LHostDesc("localhost", 1235), point,
				"okLicense");
		assertTrue(listener.open());
		sayAndListen(listener, point);
		listener.close();
	}

	@Test(timeout = 20000)
	public void directListenerHearsWithoutALicence()
	{
		TPoint point = new TPoint("direct", "", "A Point");
		LTCPDirectListener listener = new LTCPDirectListener(new LHostDesc("localhost", 1235),
				point);
		assertTrue(listener.open());
		sayAndListen(listener, point);
		listener.close();
	}

	/**
	 * A hub of the test's own: reads the REG frame, then writes each chunk at once, 300 ms apart,
	 * and closes.
	 */
	private static ServerSocket hub(byte[]... chunks) throws Exception
	{
		// Port 0 picks a free port, and a backlog of 1 is enough because only the listener
		// connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		new Thread(() -> {
			try (Socket peer = server.accept())
			{
				DataInputStream in = new DataInputStream(peer.getInputStream());
				// The listener's first frame is its registration; the test reads its length prefix
				// and skips its body, so the chunks are written only after it.
				in.readFully(new byte[in.readInt()]);
				for (byte[] chunk : chunks)
				{
					peer.getOutputStream().write(chunk);
					// The pause makes it likely that each chunk is read separately, so the split
					// inside frame b really reaches the listener.
					Thread.sleep(300);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}).start();
		return server;
	}

	private static void hearsThenFails(LListener listener, byte[]... payloads)
	{
		for (byte[] payload : payloads)
			assertArrayEquals(payload, listener.listen());
		// By now the hub has sent everything and closed, so the next listen gives null.
		assertNull(listener.listen());
	}

	/**
	 * Frames a and b come with the approve reply, b only in part; its rest comes with c, more
	 * than the listener's 64 KiB buffer still has room for.
	 */
	@Test(timeout = 20000)
	public void listenersKeepBytesAfterTheReplyAndBeyondTheirBuffer() throws Exception
	{
		// The first chunk is the approve frame, frame a (14 bytes) and 30000 of frame b's 35004
		// bytes. The second chunk is b's other 5004 bytes plus c's 40004, 45008 bytes in all,
		// while only 35536 of 65536 are still free.
		byte[] a = new byte[10], b = new byte[35000], c = new byte[40000];
		Arrays.fill(a, (byte) 'a');
		Arrays.fill(b, (byte) 'b');
		Arrays.fill(c, (byte) 'c');
		byte[] frameB = LFrmBuilder.make(b);
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		first.write(LFrmBuilder.make(Converter.toPBytesFromTMsg(data(new TPoint("", "", ""),
				"approve"))));
		first.write(LFrmBuilder.make(a));
		first.write(frameB, 0, 30000);
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		second.write(frameB, 30000, frameB.length - 30000);
		second.write(LFrmBuilder.make(c));

		TPoint point = new TPoint("", "", "A Point");
		try (ServerSocket server = hub(first.toByteArray(), second.toByteArray()))
		{
			LTCPListener listener = new LTCPListener(new LHostDesc("localhost",
					server.getLocalPort()), point, "okLicense");
			assertTrue(listener.open());
			hearsThenFails(listener, a, b, c);
		}
		// The same bytes go to the direct listener, which registers without a licence but must
		// keep the leftover bytes the same way.
		try (ServerSocket server = hub(first.toByteArray(), second.toByteArray()))
		{
			LTCPDirectListener listener = new LTCPDirectListener(new LHostDesc("localhost",
					server.getLocalPort()), point);
			assertTrue(listener.open());
			hearsThenFails(listener, a, b, c);
		}
	}

	@Test
	public void openReportsFalseWhenNothingServes() throws Exception
	{
		int port;
		// The port is freed at once, so nothing serves it and open must report false rather than
		// throw.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		assertFalse(new LDATSpeaker("localhost", port).open());
		assertFalse(new LTCPListener(new LHostDesc("localhost", port), new TPoint("", "", "x"),
				"okLicense").open());
	}
}
