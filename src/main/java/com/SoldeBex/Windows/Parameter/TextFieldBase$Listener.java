/*
 * Callbacks a field fires on Enter and on each edit, passing its validity flag.
 */
package com.SoldeBex.Windows.Parameter;

public abstract interface TextFieldBase$Listener
{
  public abstract void handleTextFieldEnter(TextFieldBase field, boolean ok);
  
  public abstract void handleTextFieldModified(TextFieldBase field, boolean ok);
}
