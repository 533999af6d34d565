/*
 * Tests the frame format in memory: LFrmBuilder makes frames, LFrmBuffer rebuilds their payloads
 * from pushes of any size, and Converter turns a TMsg into payload bytes and back.
 */
package cn.ZenroLio.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ZenroLio.Common.Proto.LFrmBuffer;
import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.Proto.LFrmCommon;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import java.nio.ByteBuffer;

import org.junit.Test;

public class LFrameTest
{
	@Test
	public void bufferGivesWholePayloadsAcrossPushes()
	{
		byte[] one = LFrmBuilder.make("one".getBytes());
		byte[] two = LFrmBuilder.make("second".getBytes());
		byte[] both = ByteBuffer.allocate(one.length + two.length).put(one).put(two).array();
		LFrmBuffer frmBuf = new LFrmBuffer(64);

		// a frame split across two pushes comes out only once it is whole
		assertEquals(5, frmBuf.push(both, 0, 5));
		// "one" framed is 7 bytes, so after 5 bytes the length is known but only 1 of the 3
		// payload bytes is present.
		assertNull(frmBuf.pull());
		assertEquals(both.length - 5, frmBuf.push(both, 5, both.length - 5));
		// two frames from one push come out one by one, in order
		assertArrayEquals("one".getBytes(), frmBuf.pull());
		assertArrayEquals("second".getBytes(), frmBuf.pull());
		assertNull(frmBuf.pull());
	}

	@Test
	public void bufferTakesNoMoreThanItsFreeRoom()
	{
		byte[] frame = LFrmBuilder.make("abcdef".getBytes());
		// The frame is 4 + 6 = 10 bytes, so the 12-byte buffer takes 10, then 2, then 0. The pull
		// removes those 10 bytes and shifts the 2 to the front, which leaves room for 10 more.
		LFrmBuffer frmBuf = new LFrmBuffer(12);

		assertEquals(10, frmBuf.push(frame, 0, frame.length));
		assertEquals(2, frmBuf.push(frame, 0, frame.length));
		assertEquals(0, frmBuf.push(frame, 0, frame.length));
		assertArrayEquals("abcdef".getBytes(), frmBuf.pull());
		assertEquals(10, frmBuf.push(frame, 0, frame.length));
	}

	@Test
	public void converterRoundTripsATMsgAndRefusesAHeartbeat()
	{
		TMsg tmsg = new TMsg(new THead(0x6D736721, 1, TMType.DATA), new TPoint("001", "", "A"),
				new TPoint("002", "g", "B"), 7777, ByteBuffer.wrap("hello".getBytes()));

		assertEquals(tmsg, Converter.toTMsgFromPBytes(Converter.toPBytesFromTMsg(tmsg)));
		// An empty payload does not deserialize, so Converter gives null rather than an empty
		// TMsg.
		assertNull(Converter.toTMsgFromPBytes(LFrmCommon.HEARTBEAT));
	}
}
