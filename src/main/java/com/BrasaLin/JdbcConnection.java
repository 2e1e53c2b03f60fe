/*
 * Opens a JDBC connection from a caller-supplied connect string and stores the name, URL and
 * connection in inherited fields. The URL is built from a prefix, the string and a suffix held in
 * a class-level table. Auto-commit is turned off, so changes are not saved until the caller
 * commits.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

public class JdbcConnection extends DatabaseBase
{

    public JdbcConnection(String connectString) throws Exception
    {
        try 
        {
            urlPrefix = strings[1];
            this.name = connectString;
            // The URL is the prefix (strings[1]), then the connect string, then the suffix
            // (strings[0]), so the table order matters.
            url = urlPrefix + connectString + strings[0];

            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
            // connected becomes true only after both the connection and the auto-commit change
            // succeed; any failure is reported to ExceptionMonitor and rethrown.
            connected = true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    
    private static final String[] strings = new String[2];

    static
    {
        String[] origStrings = new String[]
        {
                "",
                "",
        };

        char c;
        char[] sChars;

        for (int i = 0; i < strings.length; i++)
        {
            sChars = origStrings[i].toCharArray();

            for (int j = 0; j < sChars.length; j++)
            {
                c = sChars[j];

                // Uses the same position-mod-5 scheme as FileHeader with its own key characters;
                // for example, position 5 gives 5 % 5 = 0 and uses '{'.
                switch (j % 5)
                {
                case 0:
                    c = (char) (c ^ (int) '{');
                    break;
                case 1:
                    c = (char) (c ^ (int) '.');
                    break;
                case 2:
                    c = (char) (c ^ (int) '_');
                    break;
                case 3:
                    c = (char) (c ^ (int) 'D');
                    break;
                default:
                    c = (char) (c ^ (int) '+');
                }

                sChars[j] = c;
            }

            strings[i] = (new String(sChars)).intern();
        }

    }
}
