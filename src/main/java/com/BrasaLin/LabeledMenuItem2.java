/*
 * Menu item carrying a separate label and value string, both set by the constructor.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class LabeledMenuItem2 extends JMenuItem {

    public String label = "";
    public String value = "";

    public LabeledMenuItem2(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
