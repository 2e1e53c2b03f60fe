/*
 * Opens a JDBC connection as soon as the object is built: the URL joins strings[0], the given root
 * path and strings[1], and DriverManager connects to it. Auto-commit is switched off and connected
 * is set last, only after the connection succeeds. Any failure is recorded with ExceptionMonitor
 * and rethrown to the caller. The static block fills strings before any constructor can run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

public class DatabaseConnector extends BaseDatabase {

    public DatabaseConnector(String rootPath) throws Exception {

        super();

        try {

            this.protocol = strings[0];
            this.database = rootPath;

            this.connectionUrl = protocol + database + strings[1];

            this.connection = DriverManager.getConnection(connectionUrl);

            // From here on, changes are stored only when commit is called on this connection.
            this.connection.setAutoCommit(false);

            this.connected = true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // Rethrowing makes construction fail, so a caller never receives an object whose
            // connected flag was not set here.
            throw e;
        }

    }

    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {

        String[] encoded = {"", ""};
        strings = new String[encoded.length];

        for (int i = 0; i < encoded.length; ++i) {

            final char[] s = encoded[i].toCharArray();

            for (int j = 0; j < s.length; ++j) {

                int key;

                // The key repeats every five characters, so the character at index 7 uses j % 5 =
                // 2, key 21.
                switch (j % 5) {
                    case 0:
                        key = 39;
                        break;

                    case 1:
                        key = 93;
                        break;

                    case 2:
                        key = 21;
                        break;

                    case 3:
                        key = 68;
                        break;

                    default:
                        key = 28;
                        break;
                }

                s[j] = (char) (s[j] ^ key);
            }

            // Interning gives one shared String instance per distinct value.
            strings[i] = new String(s).intern();
        }
    }
}
