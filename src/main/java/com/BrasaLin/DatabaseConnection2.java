/*
 * Opens a JDBC connection while being constructed. It picks a local or remote URL prefix from a
 * decoded label table, then appends the database name and a decoded suffix. Auto-commit is turned
 * off, and connected becomes true only after both the connection and that setting succeed. Any
 * failure prints the stack trace, shows an error dialog naming the database and ends the process
 * with status 1, so the constructor never returns without a connection.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends DatabaseBase
{
    public DatabaseConnection2(boolean local, String databaseName)  throws Exception
    {
        try {
            if (local)
            {
                prefix = labels[1];
            }
            else
            {
                prefix = labels[3];
            }

            this.databaseName = databaseName;
            // The URL is assembled in a fixed order: prefix, then database name, then the
            // labels[0] suffix.
            url = prefix + databaseName;
            url += labels[0];

            connection = DriverManager.getConnection(url);
            // With auto-commit off, changes stay pending until a commit is issued on this
            // connection.
            connection.setAutoCommit(false);
            connected = true;
            }
            catch (Exception e)
            {
            e.printStackTrace();

            JOptionPane.showMessageDialog(null,
                    labels[2],
                    labels[4] + databaseName,
                    JOptionPane.ERROR_MESSAGE);

            // showMessageDialog is modal, so the exit happens only after the user dismisses the
            // dialog.
            System.exit(1);
           }
    }

    /**
     * Decoded once at class load. Index 1 is the local prefix, 3 the remote prefix, 0 the URL
     * suffix, 2 the dialog message and 4 the start of the dialog title.
     */
    private static final String[] labels = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Reverses the XOR obfuscation applied to stored strings.
    private static String decode(String s)
    {
        // Keys cycle by position modulo 5 and differ from those in the other classes, so a string
        // must be decoded by the class it was stored for.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 10; break;
                case 1: key = 78; break;
                case 2: key = 68; break;
                case 3: key = 36; break;
                default: key = 52; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
// end of file
