/*
 * Registers a ConflictTabbedPane tool for the Geometry data kind, whose name, caption and
 * description come from a static string table built when the class loads.
 */
package com.BrasaLin;

public class GeometryTool extends ConflictTabbedPane {
    /**
     * Description, name and caption read table slots 2, 0 and 1; slot 0 is also the name handed to
     * the superclass.
     */
    public String getDescription() {
        return stringTable[2];
    }

    @Override
    public String getName() {
        return stringTable[0];
    }

    public String getCaption() {
        return stringTable[1];
    }

    public boolean isAvailable() {
        return true;
    }

    public GeometryTool() {
        // stringTable is already filled here, because static initialization finishes before any
        // constructor runs.
        super(AppContext2.getInstance().columnManager(), stringTable[0], DataKind.Geometry);
    }

    private static final String[] stringTable;

    static {
        // Each pass XORs every character with a mask picked by position modulo 5, interns the
        // result and stores it at index; step moves from -1 to 0 to 1, so slots 0, 1 and 2 fill in
        // order before the table is published.
        int index = 0, step = -1;
        String encoded = "";
        String[] table = new String[3];
        for (;;) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0, count = (chars).length; pos < count; ++pos) {
                int mask;
                switch (pos % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 10;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (step) {
            default:
                table[index] = decoded;
                index = 1;
                encoded = "";
                step = 0;
                continue;
            case 0:
                table[index] = decoded;
                index = 2;
                encoded = "";
                step = 1;
                continue;
            case 1:
                table[index] = decoded;
                stringTable = table;

                break;
            }
            break;
        }
    }
}
