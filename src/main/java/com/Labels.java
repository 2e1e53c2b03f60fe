/*
 * Holds nineteen constant labels decoded once, when the class loads, from XOR-encoded literals.
 * The static block assigns them in an order unrelated to their numbering, which has no effect
 * because decode depends only on its argument. Each label is interned, so equal labels are the
 * same String object.
 */
package com;

public class Labels
{
    public static final String label1, label2, label3, label4, label5, label6, label7, label8, label9, label10, label11, label12, label13, label14, label15, label16, label17, label18, label19;

    static
    {
        label18 = decode("");
        label16 = decode("");
        label2 = decode("");
        label17 = decode("");
        label7 = decode("");
        label3 = decode("");
        label10 = decode("");
        label9 = decode("");
        label5 = decode("");
        label4 = decode("");
        label12 = decode("");
        label11 = decode("");
        label14 = decode("");
        label15 = decode("");
        label8 = decode("");
        label13 = decode("");
        label6 = decode("");
        label19 = decode("");
        label1 = decode("");
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded)
    {
        // Same repeating five-value XOR scheme as TextValueStore, but with a different key, so
        // text encoded for one class does not decode correctly in the other.
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 92;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
