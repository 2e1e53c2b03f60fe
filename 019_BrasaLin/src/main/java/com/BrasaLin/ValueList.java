package com.BrasaLin;

import java.util.ArrayList;

public class ValueList {
    public int value = 0;
    
    public ValueList(int idx_value) {
        this.value = idx_value;
    }
    
    public ArrayList<Integer> items = new ArrayList<>();
    public int count = 0;
    
}
