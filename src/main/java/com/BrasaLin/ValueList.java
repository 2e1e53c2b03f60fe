package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class ValueList extends JComboBox<String> {
    public int value = 0;
    
    /** A limit to type or pick from the values used before (ChartQueryPanel). */
    public ValueList() {
        setEditable(true);
    }
    
    public ValueList(int idx_value) {
        this.value = idx_value;
    }
    
    public ArrayList<Integer> items = new ArrayList<>();
    public int count = 0;
    
    /** The typed limit, kept among the values to pick; 0 (no limit) while it holds no number. */
    public double getLimit() {
        Object value = getEditor().getItem();
        try {
            String text = value == null ? "" : value.toString().trim();
            double limit = Double.parseDouble(text);
            boolean known = false;
            for (int i = 0; i < getItemCount(); i++)
                known |= getItemAt(i).equals(text);
            if (!known)
                addItem(text);
            return limit;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
