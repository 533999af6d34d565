/*
 * Runs SQL on a remote MySQL service over a framed transport with the compact protocol. execute()
 * returns a success flag, error() fetches the message for the last failure, and query() returns
 * rows as a string that main() parses as a JSON array of objects. main() first drops every table
 * through a direct JDBC connection. It then uses the RPC client to create a table, insert five
 * rows and read them back, so the test always starts from an empty schema.
 */
package cn.ZenroLio.Client.TClient;

import cn.ZenroLio.Common.RPC.LMySQLServiceThriftIntf;
import cn.ZenroLio.Server.Markets.LDBMySQL;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONArray;
import org.json.JSONObject;

public class LMySQLThriftClient
{
	private TFramedTransport				frameTransport	= null;
	private LMySQLServiceThriftIntf.Client	client			= null;

	public void open(String host, int port) throws TTransportException
	{
		TSocket tsocket = new TSocket(host, port);
		System.out.printf("LMySQLthriftClient connect:%s:%d\n", host, port);

		frameTransport = new TFramedTransport(tsocket);
		TProtocol protocol = new TCompactProtocol(frameTransport);

		client = new LMySQLServiceThriftIntf.Client(protocol);

		//if not call open(), client calls will get an exception
		frameTransport.open();
	}

	public boolean isOpen()
	{
		return frameTransport.isOpen();
	}

	public void close()
	{
		frameTransport.close();
	}

	/**
	 * Returns the result set serialized as text; main reads it as a JSON array with one object per
	 * row.
	 */
	public String query(String sql) throws TException
	{
		return client.query(sql);
	}

	/**
	 * Returns false on failure rather than throwing; call error() afterwards to learn why.
	 */
	public boolean execute(String sql) throws TException
	{
		return client.execute(sql);
	}

	/**
	 * Another round trip that reports the server's last error; it is only meaningful right after a
	 * failed execute on the same connection.
	 */
	public String error() throws TException
	{
		return client.error();
	}
	
	public static void main(String[] args) throws TException, SQLException
	{
		String host = "localhost";
		int port = 1237;
		// First explicit id to insert; it is post-incremented on each pass, so the five rows get
		// ids 7 through 11.
		int begin = 7;
		String tbName = "tb_Hello";

		LDBMySQL mysql = new LDBMySQL();
		String dbConnectorUrl = "jdbc:mysql://localhost:3306/dbCloud?user=zenrolio&password=PASSWORD_PLACEHOLDER&useUnicode=true&characterEncoding=UTF8&autoReconnect=true";
		mysql.open(dbConnectorUrl);

		System.out.println("mysql open ok");

		// drop every existing table before the test
		{
			// Lists the tables under the name passed in and drops each by its TABLE_NAME column
			// through the direct connection, not the RPC service.
			ResultSet res = mysql.allTables("zenrolio");
			while(res.next())
			{
				String name = res.getString("TABLE_NAME");
				mysql.modify("drop table " + name);
			}
		}

		LMySQLThriftClient client = new LMySQLThriftClient();
		client.open(host, port);
		if (!client.isOpen())
		{
			System.out.printf("connect[%s:%d], failed\n", host, port);
			return;
		}

		boolean ok;
		{
			String sql = "create table " + tbName + "("
					+ "id int unsigned not null auto_increment primary key,"
					+ "name char(64)," + "sex char(64)" + ")";

			// On failure the error is printed and the connection closed before returning, so
			// nothing runs against a missing table.
			ok = client.execute(sql);
			if (!ok)
			{
				System.out.print(client.error());
				client.close();
				return;
			}
			System.out.printf("create table[%s], OK\n", tbName);
		}

		{
			for (int i = 0; i < 5; ++i)
			{
				// For i=0 this builds "insert into tb_Hello values(7,'name0','male')", and for i=4
				// it builds values(11,'name4','male').
				String sql = "insert into " + tbName + " values(" + (begin++)
						+ ",'name" + i + "','male')";
				System.out.printf("sql=[%s]\n", sql);

				ok = client.execute(sql);
				if (!ok)
				{
					System.out.print(client.error());

					client.close();
					return;
				}
			}
		}

		{
			System.out.printf("after insert:\n");

			String sql = "select * from " + tbName + " where sex='male'";
			String result = client.query(sql);

			// Each element is read as an object with integer id and string name and sex, matching
			// the created columns.
			JSONArray jaResult = new JSONArray(result);
			for (int i = 0; i < jaResult.length(); ++i)
			{
				JSONObject json = jaResult.getJSONObject(i);
				System.out.printf("%d, %s, %s\n", json.getInt("id"),
						json.getString("name"), json.getString("sex"));
			}
		}

		client.close();
	}

}
