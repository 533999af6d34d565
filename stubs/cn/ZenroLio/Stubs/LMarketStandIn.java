// A stand-in, not part of the client: one market behind both the DAT and the TCP-direct service.
package cn.ZenroLio.Stubs;

import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.RPC.LDATServiceThriftIntf;
import cn.ZenroLio.Common.RPC.LTCPDirectServiceThriftIntf;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class LMarketStandIn implements LDATServiceThriftIntf.Iface, LTCPDirectServiceThriftIntf.Iface
{
	private Map<TPoint, TMsg> said = new HashMap<>();
	private LHubStandIn hub = null;

	public LMarketStandIn(LHubStandIn hub)
	{
		this.hub = hub;
	}

	/**
	 * Keeps the message under its dst point and hands it, framed, to the listeners there.
	 */
	public synchronized boolean say(TMsg msg)
	{
		if (msg.dst == null)
			return false;
		said.put(msg.dst, msg);
		hub.deliver(msg.dst, LFrmBuilder.make(Converter.toPBytesFromTMsg(msg)));
		return true;
	}

	/**
	 * Answers the last content said to the point whose index is the query's content.
	 */
	public synchronized TMsg query(TMsg msg)
	{
		TPoint point = new TPoint(msg.dst.marketID, msg.dst.group, new String(msg.getContent()));
		TMsg last = said.get(point);
		return new TMsg(msg.head, point, msg.src, System.currentTimeMillis(),
				last == null || last.content == null ? ByteBuffer.allocate(0) : last.content);
	}
}
