/*
 * Describes one table column and renders it as a fixed-width text row. writeTo space-fills 40
 * bytes and places the name, label, one-based position and a type code at set offsets. Replacement
 * names, type codes, the toString format and the default name and label all come from a string
 * table that the static initializer builds once. The remaining public fields are plain settings
 * that the shown methods never read.
 */
package com;

public class ColumnSpec {
    public int index = 0;
    public DataType dataType;
    public Alignment alignment;
    public int width;
    public String name;
    public String label;
    public DataType storageType;
    public int precision;
    public DataType displayType;
    public boolean hidden;
    public boolean visible;
    public double scale;
    protected String prefix;
    protected String suffix;
    private static final String strings[];

    /**
     * Requires buffer to hold at least i + 40 bytes. With i = 0, the name starts at byte 0, the
     * label at 4, the index at 26 and the type text at 31. Any exception, such as a null name or
     * label or a short buffer, is printed, and the bytes already written stay in place.
     */
    public void writeTo(byte buffer[], int i) {
        try {
            for (int j = 0; j < 40; j++) {
                buffer[i + j] = 32;
            }

            String s = name;

            // Matching ignores case, and a name that matches none of the four table entries is
            // written unchanged.
            if (name.equalsIgnoreCase(strings[3])) {
                s = strings[11];
            }

            if (name.equalsIgnoreCase(strings[10])) {
                s = strings[4];
            }

            if (name.equalsIgnoreCase(strings[5])) {
                s = strings[2];
            }

            if (name.equalsIgnoreCase(strings[1])) {
                s = strings[12];
            }

            // A name longer than three bytes loses its fourth byte to the separator at offset 3
            // and its later bytes to the label.
            byte bytes[] = s.getBytes();

            for (int k = 0; k < bytes.length; k++) {
                buffer[i + k] = bytes[k];
            }

            i += 4;
            buffer[i - 1] = 32;

            bytes = label.getBytes();

            for (int l = 0; l < bytes.length; l++) {
                buffer[i + l] = bytes[l];
            }

            i += 22;
            buffer[i - 1] = 32;

            // Positions are stored zero-based but written one-based, so index 0 prints as 1.
            String s1 = Integer.toString(index + 1);
            byte indexBytes[] = s1.getBytes();

            for (int m = 0; m < indexBytes.length; m++) {
                buffer[i + m] = indexBytes[m];
            }

            i += 5;

            // An unknown data type leaves the index text in the type column
            if (dataType == DataType.Int) {
                s1 = strings[6];
            }

            if (dataType == DataType.Float) {
                s1 = strings[9];
            }

            if (dataType == DataType.Short) {
                s1 = strings[8];
            }

            if (dataType == DataType.FloatIBM) {
                s1 = strings[7];
            }

            bytes = s1.getBytes();

            for (int n = 0; n < bytes.length; n++) {
                buffer[i + n] = bytes[n];
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Formats name and label through table entry 13, and any exception returns entry 0
        // instead.
        try {
            return String.format(strings[13], new Object[] {
                name, label
            });
        } catch (Exception exception) {
            return strings[0];
        }
    }

    /**
     * Scale stays 0.0. Name and label start as table entry 0, so writeTo and toString get non-null
     * values.
     */
    public ColumnSpec() {
        dataType = DataType.Int;
        alignment = Alignment.None;
        width = 0;
        name = strings[0];
        label = strings[0];
        storageType = DataType.Int;
        precision = 0;
        displayType = DataType.Int;
        hidden = false;
        visible = true;
        prefix = "";
        suffix = "";
    }

    static {
        // Each of the 14 entries XORs every character with a key that repeats every five
        // positions, and position 4 takes the default branch.
        String decoded[] = new String[14];

        for (int n = 0; n < decoded.length; n++) {
            char chars[] = "".toCharArray();

            for (int j = 0; j < chars.length; j++) {
                char key;

                switch (j % 5) {
                default:
                    key = 'd';
                    break;
                case 0:
                    key = '\034';
                    break;
                case 1:
                    key = '\001';
                    break;
                case 2:
                    key = 'y';
                    break;

                case 3:
                    key = 'Z';
                }
                chars[j] = (char) (chars[j] ^ key);
            }

            decoded[n] = (new String(chars)).intern();
        }

        strings = decoded;
    }
}
