/*
 * Keeps a labelled, indexed list of radio buttons for a ParameterBinder; addButton drops null, so
 * buttons added through it are never null.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JRadioButton;

public class RadioGroup {
   final ParameterBinder owner;
   public RadioGroup(ParameterBinder b, String name, int id) {
      owner = b; buttons = new ArrayList<JRadioButton>(); label = name; index = id;
   }
   public ArrayList<JRadioButton> buttons;
   public String label;
   public int index;
   public void addButton(JRadioButton b) {
      if(b != null) buttons.add(b);
   }
}//RadioGroup
