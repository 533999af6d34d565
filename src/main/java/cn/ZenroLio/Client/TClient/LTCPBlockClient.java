package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.Proto.LFrmBuilder;
import cn.ZenroLio.Common.Proto.LFrmCommon;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Blocking SocketChannel client. A background thread sends a heartbeat frame once the connection
 * has been idle long enough.
 */
public class LTCPBlockClient 
{
	private String host = "";
	private int port = 0;
	private SocketChannel clientChannel = null;
	
	private KeepAlive keepAlive = new KeepAlive();
	
	public LTCPBlockClient(String host, int port)						//构造函数
	{
		this.host = host;
		this.port = port;
		// The keep-alive thread starts in the constructor, before open(). Until a channel exists
		// it only counts ticks and resets; each open() replaces it and close() ends it.
		this.keepAlive.start();
	}
	
	public boolean open()											//建立TCP连接
	{
		try 
		{
			// The old keep-alive thread is stopped before connecting, and a new one starts only
			// after a successful connect, so a failed open() leaves no keep-alive thread running.
			this.keepAlive.interrupt();
			clientChannel=SocketChannel.open(new InetSocketAddress(this.host, this.port));
			// The new thread starts at age 0, so with no traffic the first heartbeat goes out
			// about 5 s after connecting.
			this.keepAlive = new KeepAlive();
			this.keepAlive.start();
			return true;
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			return false;
		} 		
	}
	
	public void close()
	{
		this.keepAlive.interrupt();
		// close() before any open() only stops the thread the constructor started.
		if(this.clientChannel == null)
			return;
		try 
		{
			this.clientChannel.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public boolean isOpen()
	{
		if(this.clientChannel == null)
			return false;
		else
			return this.clientChannel.isConnected();
	}
	
	/**
	 * Returns bytes read, 0, or -1 on end of stream or error. Any return, even -1 without an
	 * exception, resets the idle age.
	 */
	public int recv(byte[] buf)									//阻塞接收数据
	{
		try 
		{
			//read返回值，Returns the number of bytes read, possibly zero, or -1 if the channel has reached end-of-stream 
			int bytes = this.clientChannel.read(ByteBuffer.wrap(buf));
			this.keepAlive.reset();
			return bytes;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return -1;
		}
	}

	public boolean send(byte[] buf) 							//发送数据
	{
		try 
		{
		    // In blocking mode write returns only after every remaining byte is written, so this
		    // one call sends the whole buffer.
		    this.clientChannel.write(ByteBuffer.wrap(buf));
			this.keepAlive.reset();
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * age counts 500 ms ticks since the last send or recv. The lock keeps grow() and reset() from
	 * losing updates across threads.
	 */
	private class KeepAlive extends Thread									 //保活接口
	{
		private Lock lock = new ReentrantLock();
		private int age = 0;
		
		// a daemon, so that a client left open does not keep the JVM running
		public KeepAlive()
		{
			this.setDaemon(true);
		}
		
		public void setAge(int a)
		{
			this.lock.lock();
			this.age = a;
			this.lock.unlock();
		}
		
		public int getAge()
		{
			this.lock.lock();
			int a = this.age;
			this.lock.unlock();
			return a;
		}
		
		public void reset() 
		{
			this.setAge(0);
		}
		
		public void grow()
		{
			this.lock.lock();
			this.age++;
			this.lock.unlock();
		}

		// sends a heartbeat after about 10 idle ticks of 500 ms
		public void run()
		{
			while(true)
			{
				// At 10 ticks, about 5 seconds idle, a heartbeat goes out. A failed send closes
				// the channel, so isOpen() turns false.
				if(this.getAge() >= 10)
				{
					if(LTCPBlockClient.this.isOpen())
					{
						byte[] hb = LFrmBuilder.make(LFrmCommon.HEARTBEAT);
						boolean ok = LTCPBlockClient.this.send(hb);
						// When this runs on the keep-alive thread, close() interrupts that same
						// thread, so the next sleep(500) throws at once and the loop ends.
						if(!ok)
							LTCPBlockClient.this.close();		
					}
					
					// Reset runs even when closed, so the check fires every ~5 s rather than on
					// every tick.
					this.reset();
				}
				
				try 
				{
					sleep(500);
				} 
				catch (InterruptedException e) 
				{
					// close() or a later open() interrupts the sleep, which ends this thread
					return;
				}
				
				this.grow();
			}
		}
	}
	
	public static void main(String[] args) 
	{
		LTCPBlockClient client = new LTCPBlockClient("localhost", 1236);
		client.open();
		
		byte[] buf = new byte[1024];
		// Blocks until the server sends something or ends the connection.
		client.recv(buf);
	}
}
