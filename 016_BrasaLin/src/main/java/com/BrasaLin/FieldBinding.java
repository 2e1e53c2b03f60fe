/*
 * Stores a text field together with its title, default text and owning FormModel; the constructor
 * only copies its arguments in.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JTextField;

public class FieldBinding 
{
    public JTextField field;
    public String title;
    public String defaultText;
    final FormModel owner;

    public FieldBinding(FormModel aOwner, String title, JTextField view, String hint) {
        owner = aOwner;
        this.title = title;
        defaultText = hint;
        // When ComboStringListWrapper.altFlow is false, hint is dereferenced here, so a null hint
        // throws NullPointerException from the constructor.
        if (!ComboStringListWrapper.altFlow && defaultText.isEmpty()) {
            defaultText = "";
        }

        field = view;
    }
}
