package cn.ZenroLio.Common.Proto;

import java.nio.ByteBuffer;

/**
 * A frame is the payload's length as 4 big-endian bytes, then the payload.
 */
public class LFrmBuilder
{
	public static byte[] make(byte[] payload)
	{
		// For example, a 3-byte payload gives 7 bytes: 0,0,0,3 and then the payload.
		return ByteBuffer.allocate(4 + payload.length).putInt(payload.length)
				.put(payload).array();
	}
}
