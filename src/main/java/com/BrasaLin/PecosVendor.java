/*
 * Supplies vendor details to the licensing library through its VendorInfo type. The vendor name
 * and the key texts come from a four-entry string table that is filled once at class load. The
 * remaining methods return fixed values: encryption seeds {0, 0}, default strength 3, an empty
 * vendor-key array and CRO keys {0, 0}. getPublicKey pairs the vendor name with one key text,
 * chosen by key number.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendor extends VendorInfo implements FlexlmConstants {
    private static final String[] strings;

    // Decodes the XOR-masked string table: vendor name followed by the public key data.
    static {
        char accumulatedData[] = "".toCharArray();
        int currentState = -1;
        int arrayIndex = 0;
        String[] newStringArray = new String[4];

        // The outer loop makes one pass per table entry; the labelled break is its only exit.
        decode:
        for (;;) {
            for (int dataLength = 0; dataLength < accumulatedData.length; dataLength++) {
                char currentInputChar = accumulatedData[dataLength];
                int currentXorKey;

                // The keys cycle by position modulo 5 as 61, 52, 76, 56 and 41. For example, the
                // char at index 7 (7 % 5 = 2) is XORed with 76.
                switch (dataLength % 5) {
                    case 0: currentXorKey = 61; break;
                    case 1: currentXorKey = 52; break;
                    case 2: currentXorKey = 76; break;
                    // 38 + 18 evaluates to 56.
                    case 3: currentXorKey = 38 + 18; break;

                    default: currentXorKey = 41; break;
                }

                accumulatedData[dataLength] = (char) (currentInputChar ^ currentXorKey);
            }

            String newStringValue = (new String(accumulatedData)).intern();

            // The states run -1, then 0, 1 and 2. These passes fill slots 0, 1, 2 and 3 in turn,
            // and the state-2 pass ends the loop without advancing the index.
            switch (currentState) {
                case 0:
                    newStringArray[arrayIndex++] = newStringValue;
                    accumulatedData = "".toCharArray();
                    currentState = 1;
                    break;

                case 1:
                    newStringArray[arrayIndex++] = newStringValue;
                    accumulatedData = "".toCharArray();
                    currentState = 2;
                    break;

                case 2:
                    newStringArray[arrayIndex] = newStringValue;
                    break decode;

                default:
                    newStringArray[arrayIndex++] = newStringValue;
                    accumulatedData = "".toCharArray();
                    currentState = 0;
                    break;
            }
        }
        strings = newStringArray;
    }

    public PecosVendor() throws FlexlmException {}

    public String getVendorName() {
        return strings[0];
    }

    public int[] getEncryptionSeeds() {
        // Each call returns a new array, so callers cannot change the values later calls see.
        return new int[]{0, 0};
    }

    public int getDefaultStrength() {
        return 3;
    }

    public int[] getVendorKeys() {
        return new int[]{};
    }

    public int[] getCroKeys() {
        return new int[]{0, 0};
    }

    public PublicKey getPublicKey(int keyNb) {

        // Key numbers 2, 3 and 4 map to table entries 2, 1 and 3, in that order. Each call builds
        // a new FlexlmPublicKey.
        switch (keyNb) {
            case 2:
                return new FlexlmPublicKey(getVendorName(), strings[2]);
            
            case 3:
                return new FlexlmPublicKey(getVendorName(), strings[1]);

            case 4:
                return new FlexlmPublicKey(getVendorName(), strings[3]);

                default:
                // Any other key number, including 0, 1 and negative values, yields null.
                return null;
        }
    }
}
