/*
 * Wraps an LDATDirectThriftClient as an LQuerier. open() connects to the stored host and port,
 * query() forwards one TMsg and returns the reply, and close() drops the connection. Transport and
 * Thrift exceptions are printed and turned into false or null rather than thrown. The main loop
 * shows the call order the class expects: open, query and close once every five seconds.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Client.TClient.LDATDirectThriftClient;
import cn.ZenroLio.Common.TMsg.THead;
import cn.ZenroLio.Common.TMsg.TMType;
import cn.ZenroLio.Common.TMsg.TMsg;
import cn.ZenroLio.Common.TMsg.TPoint;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public class LDATQuerier implements LQuerier
{
    private LDATDirectThriftClient client = null;
    private String host = "";
    private int port = 0;
    
    /**
     * The client object is built here, but no connection is made until open() is called.
     */
    public LDATQuerier(String host, int port)
    {
        this.host = host;
        this.port = port;
        client = new LDATDirectThriftClient();
    }
    
    public boolean open()
    {
        // Only TTransportException is caught; open() prints the trace and returns false, so
        // callers check the result instead of catching.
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
    public TMsg query(TMsg msg) {
        TMsg resp = null;
        try {
            resp = client.query(msg);
        } catch (TException e) {
            e.printStackTrace();
            return null;
        }
        return resp;
    }
    
    public static void main(String[] args) throws InterruptedException
    {
        LDATQuerier datQuerier = new LDATQuerier("localhost", 1251);
    
        // Each pass makes a fresh connection; a failed open skips to the next pass after the
        // five-second sleep.
        while (true)
        {
            Thread.sleep(5000);
            
            boolean ok = datQuerier.open();
            if (!ok)
            {
                System.out.println("connnect server failed\n");
                continue;
            }
            
            TMsg tmsg = new TMsg();
            tmsg.setHead(new THead(0x6D736721, 1, TMType.DATA));
            tmsg.setDst(new TPoint("003", "", "1"));
            tmsg.setSrc(new TPoint("003", "", "1"));
            tmsg.setStamp(7777);
            tmsg.setContent("115200".getBytes());
            
            // query() returns null when the call fails; the connection is closed first either
            // way.
            tmsg = datQuerier.query(tmsg);
            
            datQuerier.close();
            if (tmsg == null)
            {
                System.out.println("query failed\n");
                continue;
            }

            System.out.println("content[115200]=" + new String(tmsg.getContent()));
        }
    }
}
