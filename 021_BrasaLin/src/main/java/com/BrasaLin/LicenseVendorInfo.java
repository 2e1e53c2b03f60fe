package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants {
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        final String[] array = new String[4];
        final String[] encoded = { "", "", "", "" };
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int n3 = 0; n3 < charArray.length; ++n3) {
                charArray[n3] ^= "\u000fLLw(".charAt(n3 % 5);
            }
            array[n] = new String(charArray).intern();
        }
        strings = array;
    }
    
    public LicenseVendorInfo() throws FlexlmException {
    }
    
    public String getVendorName() {
        return LicenseVendorInfo.strings[0];
    }
    
    public PublicKey getPublicKey(final int n) {
        switch (n) {
            case 2: {
                return new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[2]);
            }
            case 3: {
                return new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[3]);
            }
            case 4: {
                return new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[1]);
            }
            default: {
                return null;
            }
        }
    }
    
    public int[] getEncryptionSeeds() {
        return new int[] { 0, 0 };
    }
    
    public int[] getVendorKeys() {
        return new int[0];
    }
    
    public int[] getCroKeys() {
        return new int[] { 0, 0 };
    }
    
    public int getDefaultStrength() {
        return 3;
    }
}
