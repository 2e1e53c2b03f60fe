/*
 * Opens a JDBC connection through DriverManager, building the URL from a prefix in the static
 * string table, the given database name and a suffix from the same table. Class initialization
 * runs the static block first, so the table is filled before any constructor reads it. Auto-commit
 * is switched off, so work done on the inherited connection stays pending until something commits
 * it. Any failure is recorded with ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

public class DatabaseConnection2 extends DbBase {
    private static final String[] strings;

    public DatabaseConnection2(String database) throws Exception {
        try {
            this.urlPrefix = strings[1];
            this.databaseName = database;
            this.url = this.urlPrefix + database + strings[0];
            this.connection = DriverManager.getConnection(this.url);
            // With auto-commit off, statements run on this connection form one transaction until
            // an explicit commit or rollback.
            this.connection.setAutoCommit(false);
            // Set only after both calls above succeed; an exception skips this line and leaves the
            // flag as it was.
            this.connected = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }


    static {
        // Decodes the string table; each pass fills the next slot.
        String[] table = new String[2];
        int slot = 0;
        String encoded = "";
        int state = -1;

        while(true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            for(int pos = 0; length > pos; ++pos) {
                char c = chars[pos];
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so positions 0, 5 and 10 share one key.
                switch(pos % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 46;
                }

                chars[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            // state starts at -1, so the first pass takes the default branch, stores slot 0 and
            // moves to state 0; the second pass stores slot 1 and publishes the table.
            switch(current) {
            case 0:
                table[slot] = decoded;
                strings = table;
                break;
            default:
                table[slot] = decoded;
                slot = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
