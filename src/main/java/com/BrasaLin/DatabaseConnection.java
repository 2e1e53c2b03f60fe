/*
 * Opens a JDBC connection when constructed. The URL is a fixed prefix, then the given database
 * path, then a fixed suffix, with prefix and suffix taken from the strings table. The URL, name,
 * connection and connected flag are stored in fields inherited from DatabaseBase. Auto-commit is
 * turned off, so changes made through this connection take effect only when a commit is issued. On
 * failure it prints the stack trace, shows an error dialog and ends the JVM with status 1 instead
 * of rethrowing.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * 
 *          this class is designed to manage a database connection using JDBC
 */
public class DatabaseConnection extends DatabaseBase {
    private static final String[] strings;

    // decodes the stored strings
    static {
        // Fills the four-slot strings table in four passes. A state value runs from -1 to 2,
        // choosing slots 0 to 3, and each string's characters are XORed with a key picked by
        // position modulo 5. State 2 publishes the array.
        char[] charArray;
        String[] helper = new String[4];
        String[] array = helper;
        int n = 0;
        String string = "";
        int n3 = -1;
        while (true) {
            int n4 = n3;
            charArray = string.toCharArray();
            int i = charArray.length;
            char[] ca2 = charArray;
            for (int i2 = 0; (i = i) > i2; i2++) {
                char[] ca1 = ca2;
                int pos = i2;
                char c = charArray[i2];
                int n2;
                switch (i2 % 5) {
                    case 0: {
                        n2 = 12;
                        break;
                    }
                    case 1: {
                        n2 = 8;
                        break;
                    }
                    case 2: {
                        n2 = 99;
                        break;
                    }
                    case 3: {
                        n2 = 50;
                        break;
                    }
                    default: {
                        n2 = 7;
                        break;
                    }
                }
                ca1[pos] = (char) (c ^ n2);
            }
            String s = new String(ca2).intern();
            int n2 = i;
            switch (n4) {
                case 0: {
                    array[n] = s;
                    array = helper;
                    n = 2;
                    string = "";
                    n3 = 1;
                    continue;
                }
                case 1: {
                    array[n] = s;
                    array = helper;
                    n = 3;
                    string = "";
                    n3 = 2;
                    continue;
                }
                case 2: {
                    array[n] = s;
                    strings = helper;
                    break;
                }
                default: {
                    array[n] = s;
                    array = helper;
                    n = 1;
                    string = "";
                    n3 = 0;
                    continue;
                }
            }
            break;
        }
    }

    public DatabaseConnection(String databasePath) throws Exception {
        try {
            this.urlPrefix = strings[1];
            this.databaseName = databasePath;
            this.url = this.urlPrefix + databasePath;
            this.url = this.url + strings[3];
            this.connection = DriverManager.getConnection(this.url);
            // With auto-commit off, statements run in an open transaction until a commit or
            // rollback is issued.
            this.connection.setAutoCommit(false);
            this.connected = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Type 0 is an error dialog, titled with strings[2] plus the path. The dialog blocks,
            // so the exit below runs only after the user closes it.
            JOptionPane.showMessageDialog(null,
                    strings[0], strings[2] + databasePath, 0);
            System.exit(1);
        }
    }
}
