package cn.ZenroLio.Common.TMsg;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

/**
 * Turns a TMsg into the bytes that a frame carries, and back.
 */
public class Converter
{
	public static byte[] toPBytesFromTMsg(TMsg tmsg)
	{
		try
		{
			// Both directions use the Thrift default binary protocol, so bytes made here read back
			// with toTMsgFromPBytes.
			return new TSerializer().serialize(tmsg);
		} catch (TException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the bytes are no TMsg, as for a heartbeat.
	 */
	public static TMsg toTMsgFromPBytes(byte[] bytes)
	{
		TMsg tmsg = new TMsg();
		try
		{
			new TDeserializer().deserialize(tmsg, bytes);
		} catch (TException e)
		{
			// Nothing is printed, since a heartbeat ends up here every time.
			return null;
		}
		return tmsg;
	}
}
