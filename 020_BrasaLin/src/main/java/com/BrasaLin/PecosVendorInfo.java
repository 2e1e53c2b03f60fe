/*
 * Supplies the vendor settings that the licensing library's VendorInfo base class asks for: a
 * vendor name, public keys, encryption seeds, vendor keys, CRO keys and a default strength. The
 * name and key texts come from string constants decoded once at class load. getPublicKey builds a
 * FlexlmPublicKey from the vendor name and one of three key strings, picked by key type.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendorInfo extends VendorInfo implements FlexlmConstants {
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        // getVendorName and getPublicKey read entries 0 to 3 of this array by index, so the order
        // of the encoded strings matters.
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PecosVendorInfo() throws FlexlmException {
    }

    public String getVendorName() {
        return strings[0];
    }

    /**
     * Key types 2, 3 and 4 map to the constants at indices 2, 1 and 3; getPublicKey(3), for
     * example, pairs the vendor name with strings[1]. Any other type gives null.
     */
    public PublicKey getPublicKey(int keyType) {
        switch (keyType) {
            case 2:
                return new FlexlmPublicKey(this.getVendorName(), strings[2]);
            case 3:
                return new FlexlmPublicKey(this.getVendorName(), strings[1]);
            case 4:
                return new FlexlmPublicKey(this.getVendorName(), strings[3]);
            default:
                return null;
        }
    }

    /**
     * Each call builds a new two-element array, so callers cannot change what later calls return.
     */
    public int[] getEncryptionSeeds() {
        return new int[]{0, 0};
    }

    public int[] getVendorKeys() {
        return new int[0];
    }

    /**
     * The same strength, 3, is returned on every call.
     */
    public int getDefaultStrength() {
        return 3;
    }

    public int[] getCroKeys() {
        return new int[]{0, 0};
    }
}
