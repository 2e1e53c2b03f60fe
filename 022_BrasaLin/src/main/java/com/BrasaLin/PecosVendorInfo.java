/*
 * Supplies the license manager library with this vendor's identity and key material by overriding
 * the VendorInfo accessors. Text is kept in a static table that is decoded once, when the class is
 * initialised, using a repeating five-value XOR cycle. The vendor name and the public key text for
 * each supported server version are read from that table, and getPublicKey pairs the name with the
 * key text chosen by version.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Vendor information for the license manager.
 */
public class PecosVendorInfo extends VendorInfo implements FlexlmConstants {

    /**
     * Index 3 holds the vendor name. Indexes 0, 1 and 2 hold key text for server versions 4, 3 and
     * 2 respectively.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Reverses the XOR encoding of the embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the character's position modulo 5. For example, the character at
            // index 7 gives 7 % 5 = 2 and is XORed with 45. Because XOR is its own inverse,
            // running the same cycle restores the text.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }

    public PecosVendorInfo() throws FlexlmException {
        super();
    }

    // Vendor name ---------------------------------------------------
    public String getVendorName() {
        return strings[3];
    }

    // Vendor validation keys ---------------------------------------------------
    public int[] getVendorKeys() {
        // Each call builds a fresh array, so a caller that changes the result does not affect
        // later calls.
        int keys[] = { };
        return keys;
    }

    // CRO vendor keys ---------------------------------------------------
    public int[] getCroKeys() {
        int keys[] = { 0, 0 };
        return keys;
    }

    // Vendor encryption seeds --------------------
    public int[] getEncryptionSeeds() {
        int seeds[] = { 0, 0 };
        return seeds;
    }

    // Default strength for public key signing -------------------
    public int getDefaultStrength() {
        return 3;
    }

    // Vendor public key for the given version -------------------------------------------------
    public PublicKey getPublicKey(int serverVersion) {
        
        // Any version other than 2, 3 or 4 falls through and returns null.
        switch(serverVersion){
            case 2: return new FlexlmPublicKey(getVendorName(), strings[2]);
            case 3: return new FlexlmPublicKey(getVendorName(), strings[1]);
            case 4: return new FlexlmPublicKey(getVendorName(), strings[0]);
        }
        
        return null;

    }
}
