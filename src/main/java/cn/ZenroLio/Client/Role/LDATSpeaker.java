/*
 * Works like LDATQuerier but one way: say() forwards a TMsg through the Thrift client and reports
 * success as a boolean. Failures are printed and become false. The main loop opens, says and
 * closes every five seconds, sending a rising counter as content.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Client.TClient.LDATDirectThriftClient;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class LDATSpeaker implements LSpeaker
{
    private LDATDirectThriftClient client = null;
    private String host = "";
    private int port = 0;
    
    public LDATSpeaker(String host, int port)
    {
        this.host = host;
        this.port = port;
        client = new LDATDirectThriftClient();
    }
    
    public boolean open()
    {
        try {
            client.open(this.host, this.port);
        } catch (TTransportException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    public void close()
    {
        client.close();
    }
    
    public boolean isOpen()
    {
        return client.isOpen();
    }

    @Override
    public boolean say(TMsg msg) {
        boolean resp = false;
        try {
            resp = client.say(msg);
        } catch (TException e) {
            e.printStackTrace();
            return false;
        }
        return resp;
    }
    
    public static void main(String[] args) throws InterruptedException
    {
        LDATSpeaker datSpeaker = new LDATSpeaker("localhost", 1251);
        int cnt = 0;
        
        while (true)
        {
            Thread.sleep(5000);
            
            boolean ok = datSpeaker.open();
            if (!ok)
            {
                System.out.println("speak:connnect server failed\n");
                continue;
            }
            
            TMsg tmsg = new TMsg();
            tmsg.setHead(new THead(0x6D736721, 1, TMType.DATA));
            tmsg.setDst(new TPoint("003", "", "115200"));
            tmsg.setSrc(new TPoint("003", "", "1"));
            tmsg.setStamp(7777);
            tmsg.setContent(("cnt=" + cnt).getBytes());
            
            ok = datSpeaker.say(tmsg);
            
            // The connection is closed whether say succeeded or not, and cnt advances either way.
            datSpeaker.close();

            System.out.println("content[115200]=" + ok);
            // cnt wraps to 0 after 65534: 65534 + 1 = 65535, and 65535 % 65535 = 0.
            cnt = (cnt + 1) % 65535;
        }
    }
}
