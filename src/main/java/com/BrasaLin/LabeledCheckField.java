/*
 * One grid row made of a label, a check box and a text field, created for a host panel. Toggling
 * the box or pressing Enter in the field broadcasts this object through a GenericObjectListener to
 * the handler given at construction. That handler can then read isChecked and getValue.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class LabeledCheckField implements ActionListener
{
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public GenericObjectListener binder;
    final OwnerPanel owner;
    
    public LabeledCheckField(final OwnerPanel host, final GridLayoutWidget layout, final int row, final String text, final GenericObjectListener.Listener handler)
    {
        super();
        owner = host;
        // The box and field are built before the try, so they exist even if placing the row fails;
        // only the label, the listener wiring and the layout call sit inside it.
        this.checkBox = new JCheckBox(com.BrasaLin.LabeledCheckField.STRINGS[0]);
        this.textField = new JTextField(com.BrasaLin.LabeledCheckField.STRINGS[1]);
        this.binder = new GenericObjectListener();
        try {
            this.label = new JLabel(text);
            this.binder.addListener(handler);
            this.checkBox.addActionListener(this);
            this.textField.addActionListener(this);
            layout.addSimple(row, this.label, this.checkBox, this.textField, 0, 3, 4);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public boolean isChecked() {
        return this.checkBox.isSelected();
    }
    
    public int getValue() {
        // The text is parsed on every call, so the value reflects the current text, not the text
        // present when Enter was last pressed.
        return Tools_Widget.extractInteger(this.textField, 0, 0, 100000000);
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            // Both widgets share this handler, so listeners receive the row itself and must query
            // it to learn its state; the second argument is always null.
            this.binder.broadcast(this, null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    static {
        // Two passes: stage -1 stores slot 0 and stage 0 stores slot 1. Each pass XORs the
        // characters with a key that cycles through five values by position, then interns the
        // result.
        final String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int stage = -1;
        while (true) {
            final int current = stage;
            final char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: key = 20; break;
                    case 1: key = 58; break;
                    case 2: key = 52; break;
                    case 3: key = 10; break;
                    default: key = 43; break;
                }
                chars[i] ^= key;
            }
            final String decoded = new String(chars).intern();
            switch (current) {
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
                }
                case 0: {
                    strings[index] = decoded;
                    break;
                }
            }
            break;
        }
        STRINGS = strings;
    }
    
    private static final String[] STRINGS;
}
