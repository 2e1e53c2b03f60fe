/*
 * Holds a label, a string value and a text field for the owning form; the value argument must be
 * non-null because isEmpty is called on it directly.
 */
package com.BrasaLin;

import javax.swing.JTextField;

// A labelled, user-entered text field
public class TextFieldEntry {
    public TextFieldEntry(TextFieldEntryForm owner, String label, JTextField field, String s) {
      this.owner = owner;
      this.label = label;
      value = s;
      if (value.isEmpty()) value = "";
      this.field = field;
    }


    public String label, value;
    public JTextField field;
    final TextFieldEntryForm owner;
  }
