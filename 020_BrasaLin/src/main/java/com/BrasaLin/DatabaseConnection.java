/*
 * Opens a JDBC connection to a named database and holds it in fields inherited from BaseDatabase.
 * The URL is built from entry 0 of the string table, then the name, then entry 1. The connection
 * is switched to manual commit and flagged as connected.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

//*******************************************************************************
public class DatabaseConnection extends BaseDatabase {

    /**
     * Any failure is recorded with ExceptionMonitor and then rethrown, so the caller still sees
     * it. connected becomes true only after both getConnection and setAutoCommit succeed.
     */
    public DatabaseConnection (String name) throws Exception {
        super();
        try {
            urlPrefix = strings[0];
            databaseName = name;
            url = urlPrefix + databaseName + strings[1];
            connection= DriverManager.getConnection (url);
            connection.setAutoCommit (false);	// Changes must be committed explicitly
            connected = true;
        } catch (Exception e) {ExceptionMonitor.add (e);  throw e;}
    } //end DatabaseConnection//*****************

    /**
     * Static, so the block below fills it when the class is initialized, before any constructor
     * reads entries 0 and 1.
     */
    private static final String[] strings;
    static {
        final String bea[] = {
            "",
            "",
        };
        strings = new String[bea.length];
        for (int n = 0; n < bea.length; n++) {
            // XOR-decodes each embedded string literal
            char[] chars = bea[n].toCharArray();
            // The key repeats every five characters. For example, index 7 gives 7 % 5 = 2 and so
            // key 7, while index 10 gives 0 and so key 18.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:  key = 18;  break;
                    case 1:  key = 118; break;
                    case 2:  key = 7;   break;
                    case 3:  key = 96;  break;
                    default: key = 71;  break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // intern() returns the pooled instance, so equal texts share one String object.
            strings[n] = new String(chars).intern();
        }
    }//******************
} //end class DatabaseConnection*********************


//*******************************************************************************
