// A stand-in, not part of the client: the remote-SQL server, running each statement on MariaDB
// dbCloud through JDBC.
package cn.ZenroLio.Stubs;

import cn.ZenroLio.Common.RPC.LMySQLServiceThriftIntf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSQLStandIn implements LMySQLServiceThriftIntf.Iface
{
	private static final String URL = "jdbc:mysql://localhost:3306/dbCloud?user=zenrolio&password=PASSWORD_PLACEHOLDER";

	private String lastError = "";

	/**
	 * Rows as a JSON array of objects keyed by column label; on failure the client's call fails
	 * and error() tells why.
	 */
	public synchronized String query(String sql)
	{
		JSONArray rows = new JSONArray();
		try (Connection conn = DriverManager.getConnection(URL);
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql))
		{
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); ++i)
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				rows.put(row);
			}
		} catch (SQLException e)
		{
			lastError = e.getMessage();
			return null;
		}
		return rows.toString();
	}

	public synchronized boolean execute(String sql)
	{
		try (Connection conn = DriverManager.getConnection(URL);
				Statement stmt = conn.createStatement())
		{
			stmt.execute(sql);
		} catch (SQLException e)
		{
			lastError = e.getMessage();
			return false;
		}
		return true;
	}

	public synchronized String error()
	{
		return lastError;
	}
}
