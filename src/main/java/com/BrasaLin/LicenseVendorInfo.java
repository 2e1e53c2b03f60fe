package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendorInfo extends VendorInfo implements FlexlmConstants
{
    
    private static final String[] strings;
    // decodes the obfuscated string table
    static {
        final String[] array = new String[4];
        String s = "";
        int n = -1;
    decoding:
        while (true) {
            final char[] charArray = s.toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                charArray[index] ^= "\u0017#\u0006VZ".charAt(index % 5);
            }
            final String s2 = new String(charArray).intern();
            switch (n) {
                default: {
                    array[0] = s2;
                    s = "";
                    n = 0;
                    continue;
                }
                case 1: {
                    array[2] = s2;
                    s = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    array[3] = s2;
                    strings = array;
                    break decoding;
                }
                case 0: {
                    array[1] = s2;
                    s = "";
                    n = 1;
                    continue;
                }
            }
        }
    }
    
    public LicenseVendorInfo() throws FlexlmException {
    }
    
    public String getVendorName() {
        return LicenseVendorInfo.strings[0];
    }
    
    public PublicKey getPublicKey(final int n) {
        PublicKey publicKey = null;
        switch (n) {
            default: {
                publicKey = null;
                break;
            }
            case 3: {
                publicKey = new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[3]);
                break;
            }
            case 4: {
                publicKey = new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[2]);
                break;
            }
            case 2: {
                publicKey = new FlexlmPublicKey(this.getVendorName(), LicenseVendorInfo.strings[1]);
                break;
            }
        }
        return publicKey;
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
