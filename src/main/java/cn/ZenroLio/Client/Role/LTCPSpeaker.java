/*
 * Sends TMsg values one way through an LTCPDirectThriftClient built from a host descriptor.
 * open(), say() and close() pass straight to the client, with Thrift exceptions printed and turned
 * into false. The main loop reads the server port from the first argument and sends a numbered
 * message every five seconds, opening and closing the connection each time.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Client.TClient.LTCPDirectThriftClient;
import cn.ZenroLio.Common.Struct.LHostDesc;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import java.nio.ByteBuffer;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * A Thrift speaker keyed by host and port; myPoint and license are stored but not used.
 */
public class LTCPSpeaker implements LSpeaker
{
    private LTCPDirectThriftClient client = null;
    private String host = "";
    private int port = 0;
    private TPoint myPoint = null;
    private String license = "";
    
    /**
     * The client is created with host and port here; connecting waits for open().
     */
    public LTCPSpeaker(LHostDesc serverDesc,
                       TPoint myPoint,
                       String okLicense)
    {
        this.host = serverDesc.host;
        this.port = serverDesc.port;
        this.myPoint = myPoint;
        this.license = okLicense;
        this.client = new LTCPDirectThriftClient(this.host, this.port);
    }

    public boolean open()
    {
        try {
            // The client's own boolean is returned; only a TTransportException is turned into
            // false.
            return client.open();
        } catch (TTransportException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public boolean isOpen()
    {
        return client.isOpen();
    }
    
    public void close()
    {
        client.close();
    }

    @Override
    public boolean say(TMsg msg) {
        // A null message is rejected before it reaches the client.
        if (msg == null)
        {
            return false;
        }
                
        try {
        	System.out.printf("LTCPSpeaker:say start\n");
            return client.say(msg);
        } catch (TException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public static void main(String[] args)
    {
    	
    	// args[0] must hold the port number; without it, or with text that is not a number, the
    	// program stops with an exception before any connection is made.
    	int thriftServerPort = Integer.parseInt(args[0]);
    	
        LTCPSpeaker speaker = new LTCPSpeaker(new LHostDesc("localhost",
        		thriftServerPort), new TPoint("001", "", "C Point"),
                "okLicense");
        int count = 0;
        while (true)
        {
            String content = "content" + count;
            
            // The source is "A Point" in market "001", the destination is "B Point" with empty
            // market and group, and the content is "content" followed by count.
            TMsg msg = new TMsg(new THead(0x6D736721, 1, TMType.DATA),
                    new TPoint("001", "", "A Point"),
                    new TPoint("", "", "B Point"),
                    System.currentTimeMillis(),
                    ByteBuffer.wrap(content.getBytes()));

            // Each message gets its own connection, which is closed after say().
            boolean ok = speaker.open();
            if (!ok)
            {
                System.out.printf("connect failed\n");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // retry with the same count
                continue;
            }
            else
            {
                System.out.printf("saying...\n");
                ok = speaker.say(msg);                
                if (!ok)
                {
                    System.out.println("data send failed");
                }
                else
                {
                    System.out.println("sent content=" + content);                     
                }                
                speaker.close();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // count runs from 0 to 999999, then wraps to 0.
            count = (count + 1) % 1000000;
        }
    }
}
