package cn.ZenroLio.Server.Markets;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection to a MySQL database, named by its URL.
 */
public class LDBMySQL
{
	private Connection conn = null;

	public boolean open(String url)
	{
		try
		{
			conn = DriverManager.getConnection(url);
		} catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Lists the tables of the connected database, one TABLE_NAME a row.
	 */
	public ResultSet allTables(String schema)
	{
		try
		{
			// "%" matches every table name, and only the type TABLE is listed.
			return conn.getMetaData().getTables(conn.getCatalog(), schema, "%",
					new String[] { "TABLE" });
		} catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public boolean modify(String sql)
	{
		// Needs a successful open() first; otherwise conn is null and this throws
		// NullPointerException, which is not caught.
		try (Statement stmt = conn.createStatement())
		{
			// A statement that yields a result set makes executeUpdate throw, so the method
			// returns false.
			stmt.executeUpdate(sql);
		} catch (SQLException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
