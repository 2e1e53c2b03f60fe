/*
 * Opens a JDBC connection to the named database when constructed. The URL is a base prefix, then
 * the database name, then a fixed suffix. On any failure it prints the stack trace, shows an error
 * dialog naming the database and ends the JVM, so the constructor never returns with a failed
 * connection.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector2 extends BaseDatabase
{
    static { String[] s=new String[5]; int i=0, l=-1; String r=""; for (; true; r="") { char[] t=r.toCharArray(); for (int j=0, k=t.length; j<k; j++) t[j]^=(char)((j%5==0)?(55):(j%5==1)?(94):(j%5==2)?(23):(j%5==3)?(55):(56));
    String o=new String(t).intern(); switch (l) { case -1: {s[i++]=o; l=0; continue;} case 0: {s[i++]=o; l=1; continue;}
    case 1: {s[i++]=o; l=2; continue;} case 2: {s[i++]=o; l=3; continue;}
    default: s[i++]=o; } break; } strings=s; }

    public DatabaseConnector2(boolean testMode, String databaseName) throws Exception
    {
	boolean e=DatabaseOpener.bypass;
	try
	{
	    // The first prefix is used only when testMode is true and DatabaseOpener.bypass is false.
	    // Every other combination uses the second prefix.
	    if (!e&&testMode) { bPath=strings[0]; } else { bPath=strings[1]; }
	    this.databaseName=databaseName;
	    sPath=bPath+databaseName;
	    sPath+=strings[2];
	    connection=DriverManager.getConnection(sPath);
	    // With auto-commit off, statements on this connection take effect only after an explicit
	    // commit.
	    connection.setAutoCommit(false);
	    connected=true;
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    JOptionPane.showMessageDialog(null,strings[3],strings[4]+databaseName,JOptionPane.ERROR_MESSAGE);
	    System.exit(1);
	}
    }

    private static final String[] strings;
}
