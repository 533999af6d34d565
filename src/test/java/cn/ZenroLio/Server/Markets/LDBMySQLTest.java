/*
 * Checks LDBMySQL against a live database: modify creates a table, allTables must list it, and
 * modify then drops it.
 */
package cn.ZenroLio.Server.Markets;

import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import org.junit.Test;

/**
 * Needs MariaDB with the database of src/main/sql/dbCloud.sql.
 */
public class LDBMySQLTest
{
	@Test
	public void allTablesListsATableThatModifyCreated() throws Exception
	{
		LDBMySQL mysql = new LDBMySQL();
		assertTrue(mysql.open("jdbc:mysql://localhost:3306/dbCloud?user=zenrolio&password=PASSWORD_PLACEHOLDER"));
		assertTrue(mysql.modify("create table if not exists tb_LDBMySQLTest(id int)"));

		boolean listed = false;
		// Names are compared ignoring case, because the case in which the server reports a table
		// name is up to the server.
		ResultSet res = mysql.allTables("zenrolio");
		while (res.next())
			listed |= "tb_LDBMySQLTest".equalsIgnoreCase(res.getString("TABLE_NAME"));
		assertTrue(listed);
		assertTrue(mysql.modify("drop table tb_LDBMySQLTest"));
	}
}
