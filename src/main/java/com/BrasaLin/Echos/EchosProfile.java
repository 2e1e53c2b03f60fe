/*
 * Holds a profile made of a title, a description and two lists of EchosItem objects, items and
 * options, which callers read and modify through the returned live lists. A static initializer
 * decodes thirteen constants into texts. Two factory methods build preset profiles from those
 * strings: createDefault has three items and one option, and createAlternate has two items and one
 * option. Several texts entries are reused across items, so the same interned String instances
 * appear in more than one item.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class EchosProfile {

    String title;
    String description;

    /**
     * Both lists start empty and are package-visible, so the factories add to them directly
     * instead of going through the getters.
     */
    List<EchosItem> items = new ArrayList<EchosItem>();
    List<EchosItem> options = new ArrayList<EchosItem>();

    private static final String[] texts;

    // Decodes the text constants in order.
    static {
        String[] decoded = new String[13];
        int index = 0;
        String encoded = "";
        int state = -1;
        // The loop is a state machine. State -1 writes slot 0, each state n from 0 to 10 writes
        // slot n+1 and advances, and state 11 writes slot 12 and breaks, so all 13 slots are
        // filled in index order.
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // Each char is XORed with a key chosen by position mod 5: positions 0, 5 and 10 use
            // 117, positions 1 and 6 use 104, and so on. Applying the same keys a second time
            // restores the input.
            for (int i = 0; length > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            String text = new String(chars).intern();
            switch (state) {
                case 0:
                    decoded[index] = text;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    decoded[index] = text;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
                    decoded[index] = text;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    decoded[index] = text;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    decoded[index] = text;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    decoded[index] = text;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    decoded[index] = text;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    decoded[index] = text;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    decoded[index] = text;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    decoded[index] = text;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                case 10:
                    decoded[index] = text;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                case 11:
                    decoded[index] = text;
                    break;
                default:
                    decoded[index] = text;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        texts = decoded;
    }

    public EchosProfile() {}

    /**
     * Writes the same field as setDescription, so whichever of the two is called last wins.
     */
    public void setSummary(final String summary) {
        description = summary;
    }

    /**
     * Returns the internal list itself, not a copy, so additions made by the caller change this
     * profile.
     */
    public List<EchosItem> getItems() {
        return items;
    }

    public List<EchosItem> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String newTitle) {
        title = newTitle;
    }

    public void setDescription(final String newDescription) {
        description = newDescription;
    }

    public String getDescription() {
        return description;
    }

    public static EchosProfile createDefault() {
        final EchosProfile result = new EchosProfile();
        // texts[10] serves both as the description here and as the second argument of three of the
        // four items.
        result.setTitle(texts[11]);
        result.setDescription(texts[10]);
        final EchosItem item1 = new EchosItem(texts[12], texts[9], texts[9]);
        final EchosItem item2 = new EchosItem(texts[6], texts[10], texts[0]);
        final EchosItem item3 = new EchosItem(texts[3], texts[10], texts[4]);
        final EchosItem item4 = new EchosItem(texts[1], texts[10], texts[2]);
        result.items.add(item1);
        result.items.add(item2);
        result.items.add(item3);
        // Only the fourth item goes to options; the first three become the profile's items.
        result.options.add(item4);
        return result;
    }

    public static EchosProfile createAlternate() {
        final EchosProfile result = new EchosProfile();
        result.setTitle(texts[8]);
        // Reuses texts[4], which is also the third argument of item3 in createDefault, as this
        // profile's description.
        result.setDescription(texts[4]);
        // These items share their first and third arguments with items 2 to 4 of createDefault.
        // Only the middle argument differs: texts[7] or texts[5] here instead of texts[10].
        final EchosItem item1 = new EchosItem(texts[6], texts[7], texts[0]);
        final EchosItem item2 = new EchosItem(texts[3], texts[7], texts[4]);
        final EchosItem item3 = new EchosItem(texts[1], texts[5], texts[2]);
        result.items.add(item1);
        result.items.add(item2);
        result.options.add(item3);
        return result;
    }

}
