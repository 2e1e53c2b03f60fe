/*
 * Supplies vendor data to the licensing library by overriding its VendorInfo. It provides the
 * vendor name, a default strength of 3, seeds, keys and a public key for each supported strength.
 * The name and key texts come from the strings table that the static initializer builds.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendor extends VendorInfo
        implements FlexlmConstants
//  ----------------------------------------------------------------------------------------
{
    public LicenseVendor() throws FlexlmException
    //  --------------------------------------
    {
    }
    public String getVendorName()
    //  ---------------------------
    {
        return (strings[0]);
    }
    /**
     * Strength 3 is one of the cases that getPublicKey handles, so the default strength resolves
     * to a key.
     */
    public int getDefaultStrength()
    //  -----------------------------
    {
        return (3);
    }
    public int[] getEncryptionSeeds()
    //  -------------------------------
    {
        // vendor-specific values go here
        return (new int[] {0x00000000, 0x00000000 });
    }
    public int[] getCroKeys()
    //  -----------------------
    {
        // vendor-specific values go here
        return (new int[] {0x00000000, 0x00000000 });
    }
    /**
     * Returns a new empty array on each call.
     */
    public int[] getVendorKeys()
    //  --------------------------
    {
        int[] keys = {};
        return (keys);
    }
    /**
     * Maps strength 2 to table entry 2, strength 3 to entry 3 and strength 4 to entry 1, each
     * paired with the vendor name. Any other strength returns null.
     */
    public PublicKey getPublicKey(int strength)
    //  -----------------------------------------
    {
        PublicKey pubKey = null;
        switch (strength) {
            case 2:
                pubKey = new FlexlmPublicKey (getVendorName (), strings[2]);
                break;

            case 3:
                pubKey = new FlexlmPublicKey (getVendorName (), strings[3]);
                break;

            case 4:
                pubKey = new FlexlmPublicKey (getVendorName (), strings[1]);
                break;
        }
        return (pubKey);
    }
    private static final String[] strings;
    static { // Init the static strings
        // Uses the same position-keyed XOR as the panel's table but with this class's own five
        // keys. Each result is interned.
        final String[] str = { "", "", "", "" };
        for (int strIdx = 0; strIdx < str.length; strIdx++) {
            final char[] chars = str[strIdx].toCharArray();
            for (int ix = 0; ix < chars.length; ix++) {
                final int key;
                switch (ix % 5) {
                    case 0: key = 116; break;
                    case 1: key = 90; break;
                    case 2: key = 58; break;
                    case 3: key = 32; break;
                    default: key = 23; break;
                }
                chars[ix] = (char) (chars[ix] ^ key);
            }
            str[strIdx] = new String(chars).intern();
        }
        strings = str;
    }
}
