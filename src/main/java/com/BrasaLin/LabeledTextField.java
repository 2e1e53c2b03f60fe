/*
 * Pairs a label and a text value with a JTextField for a ParameterBinder; when BuildFlags.level is
 * 0 the constructor calls isEmpty on text, so text must then be non-null.
 */
package com.BrasaLin;

import javax.swing.JTextField;

public class LabeledTextField {
	public JTextField textField;
   public String text;
   public String label;
   final ParameterBinder owner;

   public LabeledTextField(ParameterBinder ref, String label, JTextField field, String text) {
      this.owner = ref;
      this.label = label;
      this.text = text;
      if (BuildFlags.level != 0) {
          this.textField = field;
      } else {
          if (this.text.isEmpty()) {
            this.text = "";
         }
          this.textField = field;
      }
   }
}
