/*
 * Builds a key binding from a key code, a display text and three modifier states. Defaults are
 * filled in before any argument is assigned, and the display text is then overridden for a few
 * specific key codes. Any exception is handed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding {
   public int keyCode;
   public String keyText;
   public ModifierState firstModifier;
   public ModifierState secondModifier;
   public ModifierState thirdModifier;
   final AppContext2 owner;
   private static final String[] strings;

   static {
      // XOR-decode the string table
      String[] encoded = new String[]{"", ""};
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // position 7 uses the case 2 key.
            switch (pos % 5) {
            case 0:
               key = 59;
               break;
            case 1:
               key = 51;
               break;
            case 2:
               key = 93;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 5;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

   public KeyBinding(AppContext2 owner, int keyCode, String keyText, ModifierState firstModifier, ModifierState secondModifier, ModifierState thirdModifier) {
      // Read once. When set, the null-text lookup and the first three key-code checks are skipped.
      boolean flag = ValueUtils.flag;
      this.owner = owner;
      // Defaults come before the try block, so an exception part-way through leaves every field
      // holding a defined value.
      this.keyCode = 48;
      this.keyText = "";
      this.firstModifier = ModifierState.Off;
      this.secondModifier = ModifierState.Off;
      this.thirdModifier = ModifierState.Off;

      try {
         this.keyCode = keyCode;
         this.keyText = keyText;
         // A null text is replaced by the name KeyEvent.getKeyText gives for the code.
         if(!flag && keyText == null) {
            this.keyText = KeyEvent.getKeyText(keyCode);
         }

         // These checks run in sequence, each assigning keyText, so a matching code overrides the
         // supplied or looked-up text.
         if(!flag && keyCode == 44) {
            this.keyText = strings[0];
         }

         if(!flag && keyCode == 46) {
            this.keyText = strings[1];
         }

         if(!flag && keyCode == 59) {
            this.keyText = "";
         }

         // With the flag set, the last comparison is made against 44
         if(keyCode == (flag ? 44 : 47)) {
            this.keyText = "";
         }

         // Modifiers are assigned last, so an exception above leaves all three Off.
         this.firstModifier = firstModifier;
         this.secondModifier = secondModifier;
         this.thirdModifier = thirdModifier;
      } catch (Exception var6) {
         ExceptionMonitor.add(var6);
      }

   }
}
