/*
 * Labeled list of Zone items owned by the ModelBase passed in; it starts with an empty label and
 * an empty list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class Section {
    protected Section(ModelBase owner) {
        this.owner = owner;
        label = "";
        items = new ArrayList<Zone>();
    }
    
    final ModelBase owner;
    public String label;
    public ArrayList<Zone> items;
}
