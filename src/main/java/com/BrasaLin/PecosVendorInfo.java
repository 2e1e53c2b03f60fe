/*
 * Supplies FlexLM with this vendor's name, its public keys for each signing strength, seeds and
 * keys, and a default strength. The name and the three key strings come from a static string table
 * that is filled once, when the class loads. getPublicKey pairs the vendor name with one table
 * entry chosen by strength. getDefaultStrength returns 3, so the default path uses the key in
 * entry 2.
 */
package com.BrasaLin;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class PecosVendorInfo extends VendorInfo implements FlexlmConstants {
   private static final String[] strings;

   public PecosVendorInfo() throws FlexlmException {
   }

   public String getVendorName() {
      return strings[0];
   }

   /**
    * Strength 2 uses entry 3, strength 3 uses entry 2, and strength 4 uses entry 1. Any other
    * strength returns null.
    */
   public PublicKey getPublicKey(int strength) {
      switch(strength) {
      case 2:
         return new FlexlmPublicKey(this.getVendorName(), strings[3]);
      case 3:
         return new FlexlmPublicKey(this.getVendorName(), strings[2]);
      case 4:
         return new FlexlmPublicKey(this.getVendorName(), strings[1]);
      default:
         return null;
      }
   }

   public int[] getEncryptionSeeds() {
      // vendor encryption seeds
      return new int[]{0, 0};
   }

   public int[] getVendorKeys() {
      return new int[0];
   }

   public int[] getCroKeys() {
      // vendor CRO keys
      return new int[]{0, 0};
   }

   public int getDefaultStrength() {
      return 3;
   }

   static {
      // Each pass through the loop XORs every character of the current encoded string with a key.
      // The key repeats with the character position mod 5.
      String[] result = new String[4];
      String[] target = result;
      int slot = 0;
      String encoded = "";
      int step = -1;

      // decodes the four encoded strings one after another
      while(true) {
         // The step is copied before the switch reassigns it, so the switch dispatches on the pass
         // that just decoded.
         int current = step;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 6;
               break;
            case 1:
               key = 83;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 59;
               break;
            default:
               key = 117;
               break;
            }
            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         // Trace: the step starts at -1, and the default case stores entry 0 and moves to step 0.
         // Steps 0 and 1 then store entries 1 and 2. Step 2 stores entry 3 and leaves the loop, so
         // the four entries fill in order.
         switch(current) {
         case 0:
            target[slot] = decoded;
            target = result;
            slot = 2;
            encoded = "";
            step = 1;
            continue;
         case 1:
            target[slot] = decoded;
            target = result;
            slot = 3;
            encoded = "";
            step = 2;
            continue;
         case 2:
            target[slot] = decoded;
            break;
         default:
            target[slot] = decoded;
            target = result;
            slot = 1;
            encoded = "";
            step = 0;
            continue;
         }
         break;
      }

      strings = result;
   }
}
