// A stand-in, not part of the client: the frame hub that listeners register with. Every
// registration is approved; the licence it carries is not checked.
package cn.ZenroLio.Stubs;

import cn.ZenroLio.Common.Proto.LFrmBuffer;
import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LHubStandIn
{
	private Map<TPoint, List<OutputStream>> listeners = new HashMap<>();

	public void serve(int port) throws IOException
	{
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
		LStandIns.daemon(() -> {
			while (true)
			{
				try
				{
					Socket socket = server.accept();
					LStandIns.daemon(() -> talk(socket));
				} catch (IOException e)
				{
					e.printStackTrace();
					return;
				}
			}
		});
	}

	/**
	 * Reads frames until the connection ends: a REG registers its dst point and is approved, the
	 * rest (heartbeats among them) is dropped.
	 */
	private void talk(Socket socket)
	{
		OutputStream out = null;
		try (Socket s = socket)
		{
			InputStream in = s.getInputStream();
			out = s.getOutputStream();
			LFrmBuffer frmBuf = new LFrmBuffer(65536);
			byte[] buf = new byte[65536];
			int bytes;
			while ((bytes = in.read(buf)) >= 0)
			{
				int offset = 0;
				while (offset < bytes)
				{
					offset += frmBuf.push(buf, offset, bytes - offset);
					byte[] bmsg;
					while ((bmsg = frmBuf.pull()) != null)
					{
						TMsg tmsg = Converter.toTMsgFromPBytes(bmsg);
						if (tmsg == null || tmsg.head == null || tmsg.head.type != TMType.REG)
							continue;
						TMsg reply = new TMsg(tmsg.head, tmsg.dst, tmsg.src,
								System.currentTimeMillis(), ByteBuffer.wrap("approve".getBytes()));
						register(tmsg.dst, out, LFrmBuilder.make(Converter.toPBytesFromTMsg(reply)));
					}
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		forget(out);
	}

	private synchronized void register(TPoint point, OutputStream out, byte[] reply)
			throws IOException
	{
		listeners.computeIfAbsent(point, p -> new ArrayList<>()).add(out);
		out.write(reply);
	}

	private synchronized void forget(OutputStream out)
	{
		for (List<OutputStream> outs : listeners.values())
			outs.remove(out);
	}

	public synchronized void deliver(TPoint point, byte[] frame)
	{
		for (OutputStream out : listeners.getOrDefault(point, new ArrayList<>()))
		{
			try
			{
				out.write(frame);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
