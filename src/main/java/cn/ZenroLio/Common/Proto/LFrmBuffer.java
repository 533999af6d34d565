package cn.ZenroLio.Common.Proto;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Collects received bytes and hands back the payloads of the whole frames among them, in order.
 */
public class LFrmBuffer
{
	private byte[] data = null;
	private int size = 0;

	public LFrmBuffer(int capacity)
	{
		this.data = new byte[capacity];
	}

	/**
	 * Takes as many of the len bytes as there is free room for, and returns that count.
	 */
	public int push(byte[] buf, int offset, int len)
	{
		// When the buffer is full, n is less than len, and the caller pushes the rest after pull()
		// frees room.
		int n = Math.min(len, data.length - size);
		System.arraycopy(buf, offset, data, size, n);
		size += n;
		return n;
	}

	/**
	 * Returns the payload of the next whole frame, or null while none is complete.
	 */
	public byte[] pull()
	{
		if (size < 4)
			return null;
		// A frame only ever comes out if 4 + its length fits the capacity.
		int end = 4 + ByteBuffer.wrap(data, 0, 4).getInt();
		if (size < end)
			return null;
		byte[] payload = Arrays.copyOfRange(data, 4, end);
		// Moves the remaining bytes to the front, so the next frame starts at 0.
		System.arraycopy(data, end, data, 0, size - end);
		size -= end;
		return payload;
	}
}
