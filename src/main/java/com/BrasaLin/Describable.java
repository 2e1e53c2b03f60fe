/*
 * Lets an item report visibility, label, units and value text.
 */
package com.BrasaLin;

public interface Describable
{
   public boolean isVisible();
   
   public String  getLabel();
   
   public String  getUnits();
   
   public String  getValueText();
}
