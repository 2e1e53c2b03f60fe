package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ChangeLogTabbedPane extends JTabbedPane implements NamedItem {
    private static final String[] strings;
    
    @Override
    public String getTitle() {
        return ChangeLogTabbedPane.strings[5];
    }
    
    @Override
    public String getUnit() {
        return ChangeLogTabbedPane.strings[4];
    }
    
    @Override
    public String getDescription() {
        return ChangeLogTabbedPane.strings[4];
    }
    
    @Override
    public boolean isDisplayed() {
        return true;
    }
    
    public ChangeLogTabbedPane() {
        try {
            this.addTab(ChangeLogTabbedPane.strings[0], new InfoPanel());
            this.addTab(ChangeLogTabbedPane.strings[1], new ColumnWidthTable());
            this.addTab(ChangeLogTabbedPane.strings[3], new DataTablePanel());
            final JList list = new JList();
            list.setModel(ChangeLog_Flatirons.singleton().getListModel());
            final JScrollPane scrollPane = new JScrollPane();
            scrollPane.getViewport().setView(list);
            this.addTab(ChangeLogTabbedPane.strings[2], scrollPane);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Decodes the obfuscated string table.
    static {
        final String[] array = new String[6];
        final String[] encoded = { "", "", "", "", "", "" };
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int n3 = 0; n3 < charArray.length; ++n3) {
                charArray[n3] ^= "yMU\u0006T".charAt(n3 % 5);
            }
            array[n] = new String(charArray).intern();
        }
        strings = array;
    }
    
}
