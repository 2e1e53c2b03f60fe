/*
 * Opens a JDBC connection for the named database through DriverManager. The URL is a prefix picked
 * from texts, then the database name, then texts[0]. Auto-commit is turned off, so work done on
 * connection needs an explicit commit. Any failure prints the stack trace, shows an error dialog
 * titled with the database name and ends the process with status 1.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends DatabaseBase {
    /**
     * Six strings filled at class load by the static block below, used for the URL parts, the log
     * prefix and the dialog texts.
     */
    private static final String[] texts;

    public DatabaseConnector(boolean useWindowsAuth, String dbName) throws Exception {
        try {
            // texts[1] is used only when RuntimeFlags.guardFlag is 0 and useWindowsAuth is true;
            // every other case uses texts[5].
            urlPrefix = RuntimeFlags.guardFlag == 0 ? (useWindowsAuth ? texts[1] : texts[5]) : texts[5];
            this.databaseName = dbName;
            // url is assembled as prefix, then dbName, then texts[0]; urlPrefix keeps only the
            // prefix.
            url = urlPrefix + dbName;
            url += texts[0];

            // The full URL is written to standard output, after texts[3], before connecting.
            System.out.println(texts[3] + url);
            connection = DriverManager.getConnection(url);
            // With auto-commit off, statements run in a transaction that lasts until commit or
            // rollback is called on connection.
            connection.setAutoCommit(false);
            // connected becomes true only after both the connect and the auto-commit change
            // succeed.
            connected = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog has no parent component; texts[2] is the message and texts[4] plus dbName
            // is the title.
            JOptionPane.showMessageDialog(null, texts[2], texts[4] + dbName, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

    }

    static {
        // Fills texts like the other string tables: state -1 writes slot 0, states 0 to 3 write
        // slots 1 to 4, and state 4 writes slot 5 and stops.
        String[] arr = new String[6];
        String[] buf = arr;
        int idx = 0;
        String part = "";
        int state = -1;

        decode:
        while (true) {
            char[] chars = part.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its position modulo 5.
                switch (pos % 5) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();

            switch (state) {
                case 0:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 2;
                    part = "";
                    state = 1;
                    continue;
                case 1:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 3;
                    part = "";
                    state = 2;
                    continue;
                case 2:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 4;
                    part = "";
                    state = 3;
                    continue;
                case 3:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 5;
                    part = "";
                    state = 4;
                    continue;
                case 4:
                    buf[idx] = decoded;
                    break decode;
                default:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 1;
                    part = "";
                    state = 0;
                    continue;
            }
        }

        texts = arr;
    }
}
