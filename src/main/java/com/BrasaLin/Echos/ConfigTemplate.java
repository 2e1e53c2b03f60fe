/*
 * Builds configuration templates holding a name, a path and two item lists, with every text drawn
 * from a string table filled once when the class loads. Each factory method returns a new instance
 * whose lists are filled from fixed table positions. The getters hand out the live lists, so
 * callers can change a template's contents.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class ConfigTemplate {
    String name;
    String path;
    List<Item> items = new ArrayList<>();
    List<Item> extras = new ArrayList<>();
    /**
     * Filled by the static block before any factory method can read it; every index used below
     * must stay under the table length of thirteen.
     */
    private static final String[] STRINGS;

    // Encoded string table, decoded once with a repeating five-value XOR key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position, e.g. position 7 gives 7 % 5 = 2
            // and key 94, so the same string always yields the same result.
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Because XOR with the same key undoes itself, running decode twice returns the input;
        // intern makes equal results share one instance.
        return new String(chars).intern();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<Item> getItems() {
        return items;
    }
    public List<Item> getExtras() {
        return extras;
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    /**
     * Same effect as setPath; the factory methods use this one.
     */
    public void setPathAlt(String path) {this.path = path;}

    public static ConfigTemplate createDefaultTemplate() {
        ConfigTemplate config = new ConfigTemplate();
        config.setName(STRINGS[6]);
        config.setPathAlt(STRINGS[5]);

        Item first = new Item(STRINGS[3], STRINGS[4], STRINGS[4]);
        Item second = new Item(STRINGS[0], STRINGS[5], STRINGS[1]);
        Item third = new Item(STRINGS[2], STRINGS[5], STRINGS[8]);
        Item extra = new Item(STRINGS[9], STRINGS[5], STRINGS[7]);

        config.items.add(first);
        config.items.add(second);
        config.items.add(third);
        config.extras.add(extra);

        return config;
    }

    public static ConfigTemplate createSecondaryTemplate() {
        ConfigTemplate config = new ConfigTemplate();
        config.setName(STRINGS[11]);
        config.setPathAlt(STRINGS[8]);

        Item first = new Item(STRINGS[0], STRINGS[12], STRINGS[1]);
        Item second = new Item(STRINGS[2], STRINGS[12], STRINGS[8]);
        Item extra = new Item(STRINGS[9], STRINGS[10], STRINGS[7]);

        config.items.add(first);
        config.items.add(second);
        config.extras.add(extra);

        return config;
    }
}
