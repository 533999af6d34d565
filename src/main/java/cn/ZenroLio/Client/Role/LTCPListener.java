/*
 * Registers a point with a TCP server using the license passed to the constructor, then reads
 * framed messages. open() connects, sends a REG TMsg framed by LFrmBuilder, and waits for the
 * first reply frame that converts to a TMsg. Content "approve" accepts; anything else closes the
 * client. The handshake buffer and any unpushed bytes carry over into listenFrmBuf and listenRest,
 * so listen() depends on a successful open() first, then returns one raw frame per call.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Client.TClient.LTCPBlockClient;
import cn.ZenroLio.Common.Proto.LFrmBuffer;
import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.Struct.LHostDesc;
import cn.ZenroLio.Common.TMsg.Converter;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class LTCPListener implements LListener
{
    private LTCPBlockClient client = null;
    private TPoint myPoint = null;
    /**
     * Set from okLicense; its bytes become the content of the REG message sent by open().
     */
    private String license = "";
    /**
     * Holds partial frames between listen() calls; open() swaps in the buffer that read the
     * handshake reply, so bytes received after that reply are kept.
     */
    private LFrmBuffer listenFrmBuf = new LFrmBuffer(65536);
    /**
     * Bytes of the last recv that did not fit into listenFrmBuf yet; the next listen() pushes
     * them first.
     */
    private byte[] listenRest = new byte[0];
    
    public LTCPListener(LHostDesc tcpHost, TPoint myPoint, String okLicense)
    {
        this.myPoint = myPoint;
        this.license = okLicense;
        this.client = new LTCPBlockClient(tcpHost.host, tcpHost.port);
    }
    
    public boolean open()
    {
        boolean ok = client.open();
        if (!ok)
        {
            return false;
        }
        
        // The destination point is empty and the source copies myPoint's marketID, group and
        // index; the stamp is the current time in milliseconds.
        TMsg tmsg = new TMsg(new THead(0x6D736721, 1, TMType.REG),
                new TPoint("", "", ""), new TPoint(myPoint.marketID,
                        myPoint.group, myPoint.index),
                System.currentTimeMillis(),
                ByteBuffer.wrap(this.license.getBytes()));
        byte[] lfrm = LFrmBuilder.make(Converter.toPBytesFromTMsg(tmsg));
        ok = client.send(lfrm);
        if (!ok)
        {
            client.close();
            return false;
        }
        
        ///服务器返回的一帧数据
        LFrmBuffer frmBuf = new LFrmBuffer(65536);
 
        while (true)
        {
            byte[] buf = new byte[65536];
            // A negative count from recv fails open() and closes the client; a short read just
            // leads to another recv on the next pass.
            int bytes = client.recv(buf);
            if (bytes < 0)
            {
                client.close();
                return false;
            }   
            
            int offset = 0;
            while (offset < bytes)
            {
                ///每次只取一帧
                int pushed = frmBuf.push(buf, offset, bytes - offset);
                
                while (true)
                {                
                    ///分析这一帧数据
                    byte[] bmsg = frmBuf.pull();
                    
                    if (bmsg != null)
                    {
                        // A frame that does not convert is skipped, and the next frame in the
                        // buffer is examined.
                        tmsg = Converter.toTMsgFromPBytes(bmsg);
                        if (tmsg != null)
                        {
                            String result = new String(tmsg.getContent());
                            if ("approve".equals(result))
                            {
                                // What came after the reply is kept for listen().
                                listenFrmBuf = frmBuf;
                                // Example: with bytes = 100, offset = 0 and pushed = 70,
                                // listenRest keeps buf[70..100), the 30 bytes the buffer had no
                                // room for, and listen() pushes them first.
                                listenRest = Arrays.copyOfRange(buf, offset + pushed, bytes);
                                return true;
                            }
                            else
                            {
                                client.close();
                                return false;
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                // Printed once for each pushed chunk that produced no decision, before offset
                // moves past it.
                System.out.println("test3\n");
                offset += pushed;
            }
        }
    }
        
    public void close()
    {
        client.close();
    }
    
    /**
     * Returns the next complete frame. Leftover bytes and frames already buffered are used before
     * the socket is read again. A failed read closes the client and returns null.
     */
    public byte[] listen()
    {
        while (true)
        {
            // Only the bytes push accepts are removed from listenRest, so anything that still does
            // not fit waits for a later pass.
            int kept = listenFrmBuf.push(listenRest, 0, listenRest.length);
            listenRest = Arrays.copyOfRange(listenRest, kept, listenRest.length);
            byte[] bmsg = listenFrmBuf.pull();
            if (bmsg != null)
            {                    
                return bmsg;
            }
            else
            {
                byte[] buf = new byte[65536];                
                // Reads up to 65536 bytes; a read of 0 pushes nothing, and the outer loop tries
                // again.
                int bytes = client.recv(buf);
  
                if (bytes < 0)
                {
                    client.close();
                    return null;
                }
                else
                {
                    int offset = 0;   
                    while (offset < bytes)
                    {
                        int pushed = listenFrmBuf.push(buf, offset, bytes - offset);
                        
                        // Returns after the first frame; bytes of buf not pushed yet are kept for
                        // the next call.
                        bmsg = listenFrmBuf.pull();
                        if (bmsg != null)
                        {
                            listenRest = Arrays.copyOfRange(buf, offset + pushed, bytes);
                            return bmsg;
                        }
                        // Without a complete frame, the next pass offers the rest of buf; a frame
                        // split over two reads finishes on a later recv.
                        offset += pushed;
                    }
                }
            }
        }                  
    }
    
    /**
     * Demo that registers "A Point" with license "okLicense" on localhost port 1235 and prints
     * each frame's content until a read fails.
     */
    public static void main(String args[])
    {
        LTCPListener listener = new LTCPListener
                (new LHostDesc("localhost", 1235), new TPoint("001", "",
                        "A Point"), "okLicense");
        if (!listener.open())
        {
            System.out.printf("connect failed\n");
            return;
        }
        System.out.printf("connect ok\n");
        while (true)
        {
            byte[] bmsg = listener.listen();
            if (bmsg != null)
            {
                TMsg tmsg = Converter.toTMsgFromPBytes(bmsg);
                // A frame that does not convert, such as a heartbeat, is skipped.
                if (tmsg != null)
                {
                    System.out.printf("content=%s\n", new String(tmsg.getContent()));
                }
            }
            else
            {
                System.out.printf("read failed\n");
                break;
            }
        }    
        listener.close();
    }
}
