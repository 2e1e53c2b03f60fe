/*
 * Builds a vertical panel with a radio group at the top, then a blue styled label above each of
 * two HostPanel boxes, and reports which of two options the radio selection turns on. The
 * selection is read as a bit set, bit 1 for the first option and bit 2 for the second, so while
 * Config.enabled is true a selection of 3 turns on both. Captions come from a static string table
 * filled once when the class loads, before any constructor runs.
 */
package com.BrasaLin;

import com.BasePanel;
import com.DataRow;
import com.ErrorLog;
import com.Orientation;

import java.awt.Color;

import javax.swing.JLabel;

public class OptionsPanel extends BasePanel {
    protected HostPanel firstBox = new HostPanel(this);
    protected HostPanel secondBox = new HostPanel(this);
    protected RadioGroupPanel optionGroup;
    protected DataRow listener;
    
    /**
     * With Config.enabled false, any selection other than 1 maps to 0, so only exactly 1 reports
     * true; selection 3 gives false then, but true when enabled.
     */
    public boolean isFirstOption() {
        boolean answer;
        
        int caseer = optionGroup.getSelection();
        if (! Config.enabled) caseer = (caseer == 1 ? 1 : 0);
        answer = (caseer & 1) != 0;
        return answer;
    }
    
    /**
     * Same test on bit 2: selection 2 or 3 gives true when Config.enabled is true, but only
     * exactly 2 when it is false.
     */
    public boolean isSecondOption() {
        boolean answer;
        int caseer = optionGroup.getSelection();
        if (! Config.enabled) caseer = (caseer == 2 ? 2 : 0);
        answer = (caseer & 2) != 0;
        return answer;
    }
    
    public void setListener(DataRow lst) {
        try {
            this.listener = lst;
        }
        catch (Exception err) {
            ErrorLog.report(err);
        }
    }
    
    public OptionsPanel() {
        super(Orientation.Vertical,0,null); 
        try {
            optionGroup = new RadioGroupPanel(Orientation.Vertical, strings[2], strings[4], strings[1], strings[5]);
            addComponent(optionGroup,0);
            JLabel optionA = new JLabel(strings[0]);
            com.BrasaLin.LayoutUtil.applyStyle(optionA,3);
            optionA.setForeground(Color.blue);
            addComponent(optionA, 0);
            addComponent(firstBox,10);
            JLabel optionB = new JLabel(strings[3]);
            com.BrasaLin.LayoutUtil.applyStyle(optionB,3);
            optionB.setForeground(Color.blue);
            addComponent(optionB,0);
            addComponent(secondBox,10);
        }
        catch (Exception err) {
            ErrorLog.report(err);
        }
    }
    /**
     * Filled during class initialisation, so the constructor can already index slots 0 to 5.
     */
    private static final String strings[] = _stringhelper();

    private static String[] _stringhelper() {
        String[] answer = new String[6];
        _decodestring("", answer, 0);
        _decodestring("", answer, 1);
        _decodestring("", answer, 2);
        _decodestring("", answer, 3);
        _decodestring("", answer, 4);
        _decodestring("", answer, 5);
        return answer;
    }

    // XOR-decodes an obfuscated literal into the given table slot
    private static void _decodestring(String src, String[] table, int pos) {
        // Each char is XORed with a mask picked by its position modulo 5, so the masks repeat
        // every five chars; the interned result overwrites table[pos].
        char[] str = src.toCharArray();
        for (int i = 0; i < str.length; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 30;
                    break;
            }
            str[i] = (char)(((int) str[i]) ^ mask);
        }
        table[pos] = new String(str).intern();
    }

}
