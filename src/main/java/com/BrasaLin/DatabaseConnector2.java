/*
 * Opens a JDBC connection through DriverManager when constructed. The URL is built from a prefix,
 * the given name and a fixed suffix, with the prefix chosen by the runtime build value and a flag.
 * The five strings it uses are filled once by the static block before any constructor runs. On any
 * failure it prints the stack trace, shows an error dialog titled with the name, and ends the
 * process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * Opens a database connection on construction and
 * exits the application if that fails.
 */
public class DatabaseConnector2 extends DatabaseBase {
    /**
     * String constants
     */
    private static final String[] connectionStrings;

    /**
     * Constructor
     */
    public DatabaseConnector2(boolean logicBoolean, String input) throws Exception {
        int build = RuntimeConfig.build;
        try {
            // Slot 3 is used only when build is 0 and the flag is set; every other combination
            // falls to slot 2.
            if ((0 == build) && (logicBoolean)) {
                this.urlPrefix = connectionStrings[3];
            }
            else {
                this.urlPrefix = connectionStrings[2];
            }

            //Set database info.
            this.name = input;
            url = this.urlPrefix + this.name;
            // The URL is prefix, then name, then suffix, in that order.
            url += connectionStrings[1];

            //Get database connection and set commit style
            connection = DriverManager.getConnection(url);
            // With autocommit off, changes on this connection stay pending until a commit is
            // issued on it.
            connection.setAutoCommit(false);
            // Reached only after both connection calls succeed, so the flag never marks a failed
            // attempt.
            connected = true;
        }
        catch(Exception e) {
            e.printStackTrace();

            JOptionPane.showMessageDialog(null, connectionStrings[4], connectionStrings[0] + input, JOptionPane.ERROR_MESSAGE);
            // Exit status 1 stops the whole process, so a failed constructor never returns an
            // object.
            System.exit(1);
        }
    }

    /**
     * Static initialization
     */
    static {
        //Set strings
        final String[] strings = new String[5];

        // The states run from -1 to 3 while stringIndex runs from 0 to 4, so each pass fills one
        // slot and all five are set before the loop breaks.
        int stringIndex = 0;
        String string = "";
        int state = -1;

        decode:
        while (true) {
            //Handle obfuscation
            char[] chars = string.toCharArray();
            for (int i = 0, len = chars.length; len > i; ++i) {
                // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so
                // that character is XORed with 50.
                chars[i] ^= (char) (
                        ((i % 5 == 0) ? 80 :
                                ((i % 5 == 1) ? 50 :
                                        ((i % 5 == 2) ? 50 :
                                                ((i % 5 == 3) ? 104 : 96)))
                        )
                );
            }

            strings[stringIndex] = new String(chars).intern();

            //Handle state
            switch (state) {
                case -1:
                    stringIndex = 1;
                    string = "";
                    state = 0;
                    break;
                case 0:
                    stringIndex = 2;
                    string = "";
                    state = 1;
                    break;
                case 1:
                    stringIndex = 3;
                    string = "";
                    state = 2;
                    break;
                case 2:
                    stringIndex = 4;
                    string = "";
                    state = 3;
                    break;
                case 3:
                    break decode;
            }
        }

        // The field is assigned once, only after every slot is filled.
        connectionStrings = strings;
    }
}
