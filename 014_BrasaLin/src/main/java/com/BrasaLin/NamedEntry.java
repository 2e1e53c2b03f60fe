/*
 * Holds one named entry with its label, hint, owning DebugFlags3 object and FormModel group, and
 * builds two key names by appending fixed suffixes from the class's string table to the name.
 */
package com.BrasaLin;

public class NamedEntry {
    public String name;
    public String keyName;
    public String altKeyName;
    public String label;
    public String hint;
    public DebugFlags3 owner;
    final FormModel group;

    public NamedEntry(FormModel group, String n, DebugFlags3 parent, String l, String h) {
        this.group = group;
        this.owner = parent;
        this.name = n;
        this.keyName = n + strings[0];
        this.altKeyName = n + strings[1];
        this.label = l;
        this.hint = h;
        // When BuildFlags.mode is nonzero, each construction flips the shared
        // AppContext.toggleFlag, so its value then depends on how many entries were built.
        if (BuildFlags.mode != 0) {
            AppContext.toggleFlag = !AppContext.toggleFlag;
        }
    }

    private static final String[] strings;
    // String table; each entry is decoded with a rotating XOR key
    static {
        String[] table = new String[2];
        // Slot starts at 0 and step at -1; after each pass step rises and slot becomes step + 1,
        // so slots 0 and 1 are filled and the loop stops once step is 0.
        int slot = 0;
        String encoded = "";
        int step = -1;

        while(true) {
            char[] chars = encoded.toCharArray();

            for(int k = 0; chars.length > k; ++k) {
                char ch = chars[k];
                // Position k uses one of five XOR values chosen by k % 5.
                switch(k % 5) {
                    case 0:
                        chars[k] = (char)(ch ^ 107);
                        break;
                    case 1:
                        chars[k] = (char)(ch ^ 31);
                        break;
                    case 2:
                        chars[k] = (char)(ch ^ 35);
                        break;
                    case 3:
                        chars[k] = (char)(ch ^ 96);
                        break;
                    default:
                        chars[k] = (char)(ch ^ 109);
                }
            }

            table[slot] = (new String(chars)).intern();
            if (step == 0) {
                break;
            }
            ++step;
            slot = step + 1;
        }

        strings = table;
    }
}
