/*
 * Pairs a name with a PageRequest value, both set by the constructor.
 */
package com.BrasaLin;

public class Binding {
    public String name = "";
    public Binding(String name, PageRequest value) {
        this.name = name;
        this.value = value;
    }
    
    PageRequest value = null;
}
