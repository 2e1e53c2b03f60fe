/*
 * Lays out a horizontal row of a label, a combo box filled with the ElementType values and a
 * button, and shows an Element by putting its one-based number in the label and selecting its type
 * in the combo box. The document, item and action handlers have empty bodies, so edits, selections
 * and clicks on these controls change nothing here. RuntimeFlags.enabled is read at the start of
 * the constructor and of showRecord and changes how far each loop runs.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NumberedComboPanel extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener {
    protected JLabel infoLabel = new JLabel("");
    protected JComboBox choiceBox;
    protected JButton actionButton;
    
    public NumberedComboPanel() {
        super(LinearLayoutWidget.Direction.Horizontal, 3, null); 
        // When this flag is true the loop below returns after adding the first type, so addSpace
        // is skipped.
        boolean p = RuntimeFlags.enabled;
        try {
            infoLabel = createLabel(strings[2],0,10);
            choiceBox = createSubComboBox(strings[1],this);
            actionButton = addButton(strings[0], this,10);
            // Used as the maximum size of the label and combo box, so neither grows past 300 wide
            // by 25 high.
            Dimension minimumDimension = new Dimension();
            minimumDimension.height = 25;
            minimumDimension.width = 300;

            infoLabel.setMaximumSize(minimumDimension);
            choiceBox.setMaximumSize(minimumDimension);
            ElementType[] cats = ElementType.values();
            for (int i = 0; i < cats.length; ++i) {
                try {
                    choiceBox.addItem(cats[i]);
                    if (p) return;
                }
                catch (Exception errr) {
                    // Rethrowing hands the failure to the outer catch, which ends the fill and
                    // reports it to ExceptionMonitor.
                    throw errr;
                }
            }
            
            addSpace(10);
 
        }       
        catch (Exception err) {
        ExceptionMonitor.add(err);
        }
    }
    
    public void showRecord(Element record) {
        boolean p = RuntimeFlags.enabled;
        // The record's index is shown one-based: index 0 displays as strings[3] followed by 1.
        int num = record.getIndex();
        num = num + 1;
        String displn = strings[3] + Integer.toString(num);
        infoLabel.setText(displn);
        
        int gg = -1;
        int n = choiceBox.getItemCount();
        // Matches by reference, so the item must be the same object as the record's type; with
        // several matches the last wins, and with none the current selection is left unchanged.
        for (int j = 0; j < n; ++j) {
            Object catt = choiceBox.getItemAt(j);
            // With the flag set the method returns before any item is compared, after the label
            // has already been updated.
            if (p) return;
            if (p == false) {                
                if (catt == record.getType()) gg = j;
            }
            if (p) break;
        }
        if (gg >= 0) choiceBox.setSelectedIndex(gg);
    }
    
    public String getText() {
        return infoLabel.getText();
    }
    
    public void setText(String st) {
        infoLabel.setText(st);
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
       
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        
    } 

    @Override
    public void actionPerformed(ActionEvent ae) {
        
    }
    
    private static final String strings[] = _stringhelper();
    
    private static String[] _stringhelper() {
        String[] answer = new String[4];
        
        _decodestring("", answer, 0);
        _decodestring("", answer, 1);
        _decodestring("", answer, 2);
        _decodestring("", answer, 3);
                
        return answer;
    }
    
    // XOR-decodes an obfuscated literal into the given table slot
    private static void _decodestring(String src, String[] table, int pos) {
        // XORs each char with a mask picked by its position modulo 5, repeating every five chars,
        // and stores the interned result at table[pos].
        char[] str = src.toCharArray();
        for (int i = 0; i < str.length; ++i) {
           int mask;
           switch (i % 5) {
               case 0:
                   mask = 120;
                   break;
               case 1:
                   mask = 13;
                   break;
               case 2:
                   mask = 106;
                   break;
               case 3:
                   mask = 31;
                   break;
               default:
                   mask = 60;
                   break;
           }
           str[i] = (char)(((int) str[i]) ^ mask);
        }
        table[pos] = new String(str).intern();
    }
}
