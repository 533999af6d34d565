package cn.ZenroLio.Client.Role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ZenroLio.Common.Struct.LHostDesc;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;
import cn.ZenroLio.Stubs.LStandIns;

import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J4 to J8 against the stand-in market (1251, 1238) and frame hub (1235).
 */
public class LRoleJobsTest
{
	@BeforeClass
	public static void startStandIns() throws Exception
	{
		LStandIns.start();
	}

	private static TMsg data(TPoint dst, String content)
	{
		return new TMsg(new THead(0x6D736721, 1, TMType.DATA), new TPoint("", "", "src"), dst,
				System.currentTimeMillis(), ByteBuffer.wrap(content.getBytes()));
	}

	@Test
	public void querierGetsWhatTheSpeakerSaidToAPoint()
	{
		LDATSpeaker speaker = new LDATSpeaker("localhost", 1251);
		assertTrue(speaker.open());
		assertTrue(speaker.say(data(new TPoint("J45", "", "115200"), "cnt=3")));
		speaker.close();

		LDATQuerier querier = new LDATQuerier("localhost", 1251);
		assertTrue(querier.open());
		TMsg said = querier.query(data(new TPoint("J45", "", "1"), "115200"));
		TMsg never = querier.query(data(new TPoint("J45", "", "1"), "never"));
		querier.close();

		assertEquals("cnt=3", new String(said.getContent()));
		assertEquals("", new String(never.getContent()));
	}

	/**
	 * Says content to the point through the TCP-direct service and reads it from the listener.
	 */
	private static void sayAndListen(LListener listener, TPoint point)
	{
		LTCPSpeaker speaker = new LTCPSpeaker(new LHostDesc("localhost", 1238),
				new TPoint("", "", "speaker"), "okLicense");
		assertTrue(speaker.open());
		assertTrue(speaker.say(data(point, "said to " + point.index)));
		speaker.close();

		TMsg heard = Converter.toTMsgFromPBytes(listener.listen());
		assertEquals("said to " + point.index, new String(heard.getContent()));
	}

	@Test(timeout = 20000)
	public void listenerHearsWhatTheTCPSpeakerSays()
	{
		TPoint point = new TPoint("J67", "", "A Point");
		LTCPListener listener = new LTCPListener(new LHostDesc("localhost", 1235), point,
				"okLicense");
		assertTrue(listener.open());
		sayAndListen(listener, point);
		listener.close();
	}

	@Test(timeout = 20000)
	public void directListenerHearsWithoutALicence()
	{
		TPoint point = new TPoint("J8", "", "A Point");
		LTCPDirectListener listener = new LTCPDirectListener(new LHostDesc("localhost", 1235),
				point);
		assertTrue(listener.open());
		sayAndListen(listener, point);
		listener.close();
	}

	@Test
	public void openReportsFalseWhenNothingServes() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		assertFalse(new LDATSpeaker("localhost", port).open());
		assertFalse(new LTCPListener(new LHostDesc("localhost", port), new TPoint("", "", "x"),
				"okLicense").open());
	}
}
