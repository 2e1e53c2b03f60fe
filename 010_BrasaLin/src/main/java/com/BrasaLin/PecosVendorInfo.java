/*
 * Supplies the licensing library's VendorInfo with a vendor name, a default strength, key arrays,
 * seeds and public keys. The name and key text come from a string table that the static block
 * unmasks at class load, so it is filled before any getter runs; getPublicKey pairs one table
 * entry per key type with that name.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendorInfo extends VendorInfo implements FlexlmConstants {

  public PecosVendorInfo() throws FlexlmException {
    super();
  }

  private static final String[] vendorStrings;

  // the strings are stored XOR-masked and unmasked once when the class loads
  static {
    String[] masked = new String[] {"", "", "", ""};
    vendorStrings = new String[masked.length];
    for(int n = 0; n < masked.length; n++) {
      char[] chars = masked[n].toCharArray();
      for(int pos = 0; pos < chars.length; pos++) {
        int mask;
        // The mask cycles through five values by position: position 7 uses 7 % 5 = 2, which gives
        // mask 67. XOR with the same mask undoes itself, which is how the stored text is restored.
        switch(pos % 5) {
          case 0:
            mask = 88;
            break;
          case 1:
            mask = 46;
            break;
          case 2:
            mask = 67;
            break;
          case 3:
            mask = 58;
            break;
          default:
            mask = 122;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ mask);
      }
      vendorStrings[n] = new String(chars).intern();
    }
  }

  public String getVendorName() {
    // Index 3 of the table is the name, and getPublicKey reuses it for every key it builds.
    return vendorStrings[3];
  }

  public int getDefaultStrength() {
    return 3;
  }

  public int[] getCroKeys() {
    return new int[] {
        0x00000000,
        0x00000000
    };
  }

  public int[] getVendorKeys() {
    return new int[] {};
  }

  public int[] getEncryptionSeeds() {
    return new int[] {
        0x00000000,
        0x00000000
    };
  }

  public PublicKey getPublicKey(int type) {
    PublicKey pk = null;
    // Types 2, 3 and 4 map to table entries 1, 2 and 0. Any other type falls through and returns
    // null, so callers must handle a missing key.
    switch (type) {
      case 2:
        pk = new FlexlmPublicKey(getVendorName(), vendorStrings[1]);
        break;
      case 3:
        pk = new FlexlmPublicKey(getVendorName(), vendorStrings[2]);
        break;
      case 4:
        pk = new FlexlmPublicKey(getVendorName(), vendorStrings[0]);
        break;
    }
    return pk;
  }
}
