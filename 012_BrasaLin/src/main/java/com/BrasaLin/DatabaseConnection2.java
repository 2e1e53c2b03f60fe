/*
 * Opens a JDBC connection through DriverManager for a named database, building the URL from a
 * decoded prefix, the database name and a decoded suffix. Auto-commit is turned off, so work stays
 * uncommitted until commit is called on the connection. Any failure goes to ExceptionMonitor and
 * is rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

public class DatabaseConnection2 extends DatabaseBase {
    private static final String[] strings;

    // strings are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key cycles every five characters, chosen by position, so one character value
                // decodes differently at different offsets.
                switch (k % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // Interning makes every use of a decoded entry share one String instance.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public DatabaseConnection2(String database) throws Exception {
        try {

            driverPrefix = strings[0];
            databaseName = database;
            connectionUrl = driverPrefix + database + strings[1];
            connection = DriverManager.getConnection(connectionUrl);
            connection.setAutoCommit(false);
            // Reached only after the connection opened and auto-commit was switched off.
            connected = true;

        } catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

}
