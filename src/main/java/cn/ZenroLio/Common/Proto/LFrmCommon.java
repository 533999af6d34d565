package cn.ZenroLio.Common.Proto;

/**
 * Payloads that the frame protocol itself uses.
 */
public class LFrmCommon
{
	/**
	 * An empty payload: it keeps an idle connection alive and is no TMsg.
	 */
	public static final byte[] HEARTBEAT = new byte[0];
}
