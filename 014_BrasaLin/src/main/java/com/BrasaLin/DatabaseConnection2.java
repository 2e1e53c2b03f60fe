/*
 * Opens a database connection when constructed. A demo flag picks one of two URL prefixes, then
 * the project name and a fixed suffix are appended, the URL is printed, and DriverManager connects
 * with auto-commit off. Any failure prints the stack trace, shows an error dialog titled with the
 * project name and ends the process with status 1.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends ConnectionBase
{
    public DatabaseConnection2(boolean useDemo, String projectName) throws Exception
    {
        super();
        try
        {
            // urlPrefix, projectName, url, connection and connected are inherited, so this
            // constructor fills base-class state.
            if(useDemo)
                urlPrefix = strings[5];
            else
                urlPrefix = strings[4]; //$NON-NLS-1$
            this.projectName = projectName;
            url = urlPrefix + projectName;
            url += strings[3]; //$NON-NLS-1$
            System.out.println(strings[1] + url); //$NON-NLS-1$
            connection = DriverManager.getConnection(url);
            // With auto-commit off, statements on this connection take effect only after an
            // explicit commit.
            connection.setAutoCommit(false);
            // Reached only after both getConnection and setAutoCommit succeed.
            connected = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, strings[2],
                    strings[0] + projectName, JOptionPane.ERROR_MESSAGE);
            // Exiting here means a failed connection never yields a usable object.
            System.exit(1);
        }
    }

    private static final String[] strings;

    // Decodes the string table: each char is XORed with a repeating 5-char mask.
    static
    {
        String[] table = { "", "", "", "", "", "" };
        for(int n = 0; n < table.length; n++)
        {
            char[] inputChars = table[n].toCharArray();
            for(int now = 0; now < inputChars.length; now++)
            {
                int mask;
                switch(now % 5)
                {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                inputChars[now] = (char) (inputChars[now] ^ mask);
            }
            table[n] = new String(inputChars).intern();
        }
        strings = table;
    }
}
