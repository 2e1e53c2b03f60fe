/*
 * Builds a heading and three text lines once, when the class loads, and prints them to standard
 * output on request. The static block unmasks four strings into the heading and the three line
 * constants. It then collects the line constants into the public lines array, which printLabels
 * walks after the heading.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Banner
{
    public static final String MIDDLE_LINE;
    public static final String LAST_LINE;
    public static final String FIRST_LINE;
    public static String[] lines;
    private static final String heading;
    static {
        // Decodes the XOR-masked heading and lines.
        final String[] decoded = new String[4];
        final String[] encoded = { "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                // The key cycles with the character position modulo 5, so position 7 (7 % 5 = 2)
                // uses the third key.
                switch (pos % 5) {
                    case 0: {
                        key = 78;
                        break;
                    }
                    case 1: {
                        key = 42;
                        break;
                    }
                    case 2: {
                        key = 39;
                        break;
                    }
                    case 3: {
                        key = 98;
                        break;
                    }
                    default: {
                        key = 22;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        // The decoded order is heading, last, first, middle; the array below puts the three lines
        // back in first, middle, last order.
        heading = decoded[0];
        LAST_LINE = decoded[1];
        FIRST_LINE = decoded[2];
        MIDDLE_LINE = decoded[3];
        // lines is public and not final, so other code can replace it and change what printLabels
        // prints.
        lines = new String[]{ FIRST_LINE, MIDDLE_LINE, LAST_LINE };
    }
    
    /**
     * Prints a blank line, the heading, then the entries of lines in array order, and finally
     * another blank line.
     */
    public static void printLabels() {
        final int counter = ExceptionMonitor.a;
        int i = 0;
        System.out.println();
        System.out.println(Banner.heading);
        while (i < Banner.lines.length) {
            System.out.println(Banner.lines[i]);
            ++i;
            if (counter != 0) {
                return;
            }
            if (counter != 0) {
                break;
            }
        }
        System.out.println();
    }
}
