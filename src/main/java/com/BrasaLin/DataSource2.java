/*
 * Wraps one JDBC connection. queryTable reads query results into Table_Memory, converting JDBC
 * column types through dataType. createTable, storeTable, updateColumn and insertRow write memory
 * tables back, mapping each DataType to an SQL type through sqlType and binding each cell through
 * bind. Every method that changes data commits after its statements. Many public methods are other
 * names that forward to one of these. close commits and releases the connection once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

/**
 * A project database reached through JDBC: tables are read into memory tables and written back,
 * values always bound as parameters.
 */
public class DataSource2
	{
	/**
	 * Set to null by close; the other methods use it without checking.
	 */
	protected Connection connection;
	/** the table that scripts run against */
	protected Table_Abstract activeTable;
	/**
	 * Stored with activeTable by setActiveTable.
	 */
	protected int activeIndex;

	public Connection connection() { return(connection); }
	public Connection getConnection() { return(connection); }

	/** Runs one SQL statement. */
	public void execute(String sql) throws Exception
		{
		// try-with-resources closes the statement before the commit.
		try (Statement statement=connection.createStatement())
			{ statement.execute(sql); }
		connection.commit();
		}

	/** Runs each statement of a script (statements end with ';'). */
	public void runScript(String script) throws Exception
		{
		// The script is split at every ';'. Pieces that are blank after trim are skipped, so "A;
		// ;B" runs A and B. Each piece commits on its own, so a failing statement leaves the
		// earlier ones committed.
		for(String sql:script.split(";"))
			{
			if(sql.trim().length()>0) { execute(sql); }
			}
		}

	/** The table that following scripts run against. */
	public void setActiveTable(Table_Abstract table,int index)
		{
		activeTable=table;
		activeIndex=index;
		}

	/** The names of a table's columns. */
	public java.util.ArrayList<String> columnNames(String tableName) throws Exception
		{
		java.util.ArrayList<String> names=new java.util.ArrayList<String>();
		// The table name is a JDBC pattern, so '_' and '%' in it match other characters; a null
		// column pattern matches every column.
		try (ResultSet rs=connection.getMetaData().getColumns(null,null,tableName,null))
			{
			while(rs.next()) { names.add(rs.getString("COLUMN_NAME")); }
			}
		return(names);
		}

	/** Whether the database holds a table of that name. */
	public boolean hasTable(String tableName) throws Exception
		{
		try (ResultSet rs=connection.getMetaData().getTables(null,null,tableName,null))
			{
			// True when at least one table matches.
			return(rs.next());
			}
		}

	/** Reads the rows of a query (at most maxRows) into a memory table of the given name. */
	public Table_Abstract queryTable(String tableName,String sql,int maxRows) throws Exception
		{
		Table_Memory table=new Table_Memory();
		table.setName(tableName);
		try (Statement statement=connection.createStatement())
			{
			// A maxRows of 0 means no limit in JDBC.
			statement.setMaxRows(maxRows);
			try (ResultSet rs=statement.executeQuery(sql))
				{
				ResultSetMetaData meta=rs.getMetaData();
				int count=meta.getColumnCount();
				DataType[] types=new DataType[count];
				for(int c=0;c<count;c++)
					{
					// JDBC columns start at 1 and table columns at 0, hence c+1.
					types[c]=dataType(meta.getColumnType(c+1));
					// The column label is used, so "SELECT x AS y" gives a column named y.
					table.column_append(meta.getColumnLabel(c+1),types[c]);
					}
				while(rs.next())
					{
					// A row is appended and its index is used for the puts below.
					int row=table.row_increment();
					for(int c=0;c<count;c++)
						{
						// Types are fixed once from the metadata. A numeric SQL NULL reads as 0 or
						// false, and a text NULL reads as null.
						switch(types[c])
							{
							case Int: table.putInt(row,c,rs.getInt(c+1)); break;
							case Long: table.putLong(row,c,rs.getLong(c+1)); break;
							case Float: table.putFloat(row,c,rs.getFloat(c+1)); break;
							case Double: table.putDouble(row,c,rs.getDouble(c+1)); break;
							case Bool: table.putBool(row,c,rs.getBoolean(c+1)); break;
							default: table.putString(row,c,rs.getString(c+1)); break;
							}
						}
					}
				}
			}
		return(table);
		}

	/**
	 * These six forward to other methods unchanged.
	 */
	public Table_Abstract query(String tableName,String sql,int maxRows) throws Exception { return(queryTable(tableName,sql,maxRows)); }
	public Table_Abstract loadTable(String tableName,String sql,int maxRows) throws Exception { return(queryTable(tableName,sql,maxRows)); }
	public void bindTable(Table_Abstract table,int index) { setActiveTable(table,index); }
	public void executeStatement(String sql) throws Exception { execute(sql); }
	public void dropTable(String tableName) throws Exception { removeTable(tableName); }
	public Table_Abstract getTable(String tableName,String sql,int maxRows) throws Exception { return(queryTable(tableName,sql,maxRows)); }

	/** Makes a database table with the columns of the given table. */
	public void createTable(Table_Abstract table) throws Exception
		{
		// For columns id (Int) and name (Text) this builds "CREATE TABLE t (id INTEGER, name
		// VARCHAR(255))".
		StringBuilder sql=new StringBuilder("CREATE TABLE "+table.name()+" (");
		for(int c=0;c<table.column_count();c++)
			{
			if(c>0) { sql.append(", "); }
			sql.append(table.column_name(c)).append(' ').append(sqlType(table.column_type(c)));
			}
		execute(sql.append(')').toString());
		}

	/** Makes a database table like the given table and writes its rows into it. */
	public void addTable(Table_Abstract table) throws Exception
		{
		// If the create fails, for example because the table exists, no rows are written.
		createTable(table);
		storeTable(table,table.name());
		}

	/** Writes the rows of a table into the database table of the given name. */
	public void storeTable(Table_Abstract table,String tableName) throws Exception
		{
		// For columns a and b this builds "INSERT INTO t (a, b) VALUES (?, ?)".
		StringBuilder sql=new StringBuilder("INSERT INTO "+tableName+" (");
		StringBuilder marks=new StringBuilder();
		for(int c=0;c<table.column_count();c++)
			{
			if(c>0) { sql.append(", "); marks.append(", "); }
			sql.append(table.column_name(c));
			marks.append('?');
			}
		sql.append(") VALUES (").append(marks).append(')');
		// All rows go in one batch with a single commit after it.
		try (PreparedStatement ps=connection.prepareStatement(sql.toString()))
			{
			for(int row=0;row<table.row_count();row++)
				{
				for(int c=0;c<table.column_count();c++) { bind(ps,c+1,table,row,c); }
				ps.addBatch();
				}
			ps.executeBatch();
			}
		connection.commit();
		}

	/** Writes one column of a table back to its database table, row by row on the first column's key. */
	public void updateColumn(Table_Abstract table,String columnName) throws Exception
		{
		int column=table.column_indexOfColumn(columnName);
		// With id as column 0 this reads "UPDATE t SET v = ? WHERE id = ?", so every database row
		// whose key matches gets the value.
		String sql="UPDATE "+table.name()+" SET "+columnName+" = ? WHERE "+table.column_name(0)+" = ?";
		try (PreparedStatement ps=connection.prepareStatement(sql))
			{
			for(int row=0;row<table.row_count();row++)
				{
				bind(ps,1,table,row,column);
				bind(ps,2,table,row,0);
				ps.addBatch();
				}
			ps.executeBatch();
			}
		connection.commit();
		}

	/**
	 * The SQL type comes from sqlType, as in createTable.
	 */
	public void addColumn(String tableName,String columnName,DataType type) throws Exception
		{ execute("ALTER TABLE "+tableName+" ADD COLUMN "+columnName+" "+sqlType(type)); }

	public void removeColumn(String tableName,String columnName) throws Exception
		{ execute("ALTER TABLE "+tableName+" DROP COLUMN "+columnName); }

	/**
	 * The index is named table_column, for example shots_x for table shots and column x.
	 */
	public void createIndex(String tableName,String columnName) throws Exception
		{ execute("CREATE INDEX "+tableName+"_"+columnName+" ON "+tableName+" ("+columnName+")"); }

	public void addIndex(String tableName,String columnName) throws Exception
		{ createIndex(tableName,columnName); }

	public void removeTable(String tableName) throws Exception
		{ execute("DROP TABLE "+tableName); }

	/** Writes row of the table once more into its database table. */
	public void insertRow(Table_Abstract table,int row) throws Exception
		{
		// No column list is given, so values fill the database table's columns in its own order,
		// which must match the memory table's column order.
		StringBuilder sql=new StringBuilder("INSERT INTO "+table.name()+" VALUES (");
		for(int c=0;c<table.column_count();c++) { sql.append(c>0 ? ", ?" : "?"); }
		try (PreparedStatement ps=connection.prepareStatement(sql.append(')').toString()))
			{
			for(int c=0;c<table.column_count();c++) { bind(ps,c+1,table,row,c); }
			ps.executeUpdate();
			}
		connection.commit();
		}

	/** Runs one statement that changes rows; returns how many rows it changed. */
	public int countRows(String sql) throws Exception
		{
		int count;
		// executeUpdate returns 0 for statements that change no rows.
		try (Statement statement=connection.createStatement())
			{ count=statement.executeUpdate(sql); }
		connection.commit();
		return(count);
		}

	public void close() throws Exception
		{
		// A second close returns without doing anything, and pending work is committed before the
		// connection closes.
		if(connection==null) { return; }
		connection.commit();
		connection.close();
		connection=null;
		}

	/**
	 * Short is bound as an int and FloatIBM as a float; any other type not listed is bound as a
	 * string.
	 */
	private static void bind(PreparedStatement ps,int index,Table_Abstract table,int row,int column) throws Exception
		{
		switch(table.column_type(column))
			{
			case Short:
			case Int: ps.setInt(index,table.getInt(row,column)); break;
			case Long: ps.setLong(index,table.getLong(row,column)); break;
			case Float:
			case FloatIBM: ps.setFloat(index,table.getFloat(row,column)); break;
			case Double: ps.setDouble(index,table.getDouble(row,column)); break;
			case Bool: ps.setBoolean(index,table.getBool(row,column)); break;
			default: ps.setString(index,table.getString(row,column)); break;
			}
		}

	/**
	 * Uses the same grouping as bind; any type not listed becomes VARCHAR(255).
	 */
	private static String sqlType(DataType type)
		{
		switch(type)
			{
			case Short:
			case Int: return("INTEGER");
			case Long: return("BIGINT");
			case Float:
			case FloatIBM: return("REAL");
			case Double: return("DOUBLE");
			case Bool: return("BOOLEAN");
			default: return("VARCHAR(255)");
			}
		}

	/**
	 * Reverse of sqlType, though not exactly: a Short column written as INTEGER reads back as Int,
	 * FloatIBM written as REAL reads back as Float, and FLOAT, DECIMAL and NUMERIC all read as
	 * Double.
	 */
	private static DataType dataType(int sqlType)
		{
		switch(sqlType)
			{
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.INTEGER: return(DataType.Int);
			case Types.BIGINT: return(DataType.Long);
			case Types.REAL: return(DataType.Float);
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC: return(DataType.Double);
			case Types.BOOLEAN:
			case Types.BIT: return(DataType.Bool);
			default: return(DataType.Text);
			}
		}
	}
