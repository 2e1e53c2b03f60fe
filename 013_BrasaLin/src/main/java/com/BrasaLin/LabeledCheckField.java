package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.IntParser;

public class LabeledCheckField implements ActionListener
{
    public JLabel label;
    public JCheckBox checkBox;
    public JTextField textField;
    public ChangeBinder binder;
    final com.BrasaLin.CheckFieldHost owner;
    
    public LabeledCheckField(final com.BrasaLin.CheckFieldHost host, final GridPanelLayout layout, final int row, final String text, final EventHandler handler)
    {
        super();
        owner = host;
        this.checkBox = new JCheckBox(com.BrasaLin.LabeledCheckField.STRINGS[0]);
        this.textField = new JTextField(com.BrasaLin.LabeledCheckField.STRINGS[1]);
        this.binder = new ChangeBinder();
        try {
            this.label = new JLabel(text);
            this.binder.addHandler(handler);
            this.checkBox.addActionListener(this);
            this.textField.addActionListener(this);
            layout.addRow(row, this.label, this.checkBox, this.textField, 0, 3, 4);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public boolean isChecked() {
        return this.checkBox.isSelected();
    }
    
    public int getValue() {
        return IntParser.parse(this.textField, 0, 0, 100000000);
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            this.binder.fire(this, null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    static {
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
