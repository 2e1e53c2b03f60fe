/*
 * Prints a banner to standard output: a blank line, then header, then the entries of lines in
 * array order, then a closing blank line; when SystemInfo.mode is nonzero it returns right after
 * the first entry and skips the closing blank line.
 */
package com;

public class Banner {
    public static final String top = "".intern();
    public static final String middle = "".intern();
    public static final String bottom = "".intern();
    public static String[] lines;
    private static final String header = "".intern();

    public static void printBanner() {
        int cycle = SystemInfo.mode;
        System.out.println();
        System.out.println(header);
        int index = 0;
        while (index < lines.length) {
            System.out.println(lines[index]);
            index++;
            if (cycle != 0) {
                return;
            }
            if (cycle != 0) {
                break;
            }
        }
        System.out.println();
    }

    static {
        // Sets the print order: bottom first, then top, then middle.
        lines = new String[]{Banner.bottom, Banner.top, Banner.middle};
    }
}
