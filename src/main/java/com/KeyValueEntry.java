/*
 * Holds a mutable label and value plus a list of options, which starts empty and is not set by the
 * constructor.
 */
package com;

import java.util.ArrayList;

public class KeyValueEntry 
    {
    public String label = "";
    public String value = "";
    public ArrayList<String> options = new ArrayList<>();
    
    
    public KeyValueEntry(String label, String value)
        {
        this.label = label;
        this.value = value;
        }
    }
