/*
 * Binds one FieldSpec to four Swing controls: start and end text fields and combo boxes for column
 * type and scale type. showSettings keeps the spec and fills the controls, and applySettings later
 * writes the controls back into that same kept spec, so showSettings must run first. Start is
 * shown one-based but stored zero-based.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.ColumnType;
import com.FieldSpec;
import com.NumberParser;
import com.ScaleType;

// =========================================================================
//
//                          ScalePanel (panel)
//
// Editor controls for the settings of a FieldSpec.
public class ScalePanel
{
   public FieldSpec settings;
   public JTextField startField;
   public JComboBox<String> typeBox;
   public JComboBox<String> scaleBox;
   public JTextField endField;
   final ParameterPanel owner;
   
   public ScalePanel(ParameterPanel p)
   {
      owner = p;
      startField = new JTextField("");
      typeBox = new JComboBox<String>();
      scaleBox = new JComboBox<String>();
      endField = new JTextField("");
      // Box order must follow ColumnType ordinal order, because showSettings selects by ordinal
      // and applySettings indexes values() by the selected position.
      typeBox.addItem(ColumnType.Short.Description);
      typeBox.addItem(ColumnType.Int.Description);
      typeBox.addItem(ColumnType.Float.Description);
      // Index 0 means CoordScalar; applySettings reads any other index as FactorDivide.
      scaleBox.addItem(ScaleType.CoordScalar.Description);
      scaleBox.addItem(ScaleType.FactorDivide.Description);
   }
   
   // Keeps the settings and displays their values.
   public void showSettings(FieldSpec spec)
   {
      boolean flag = Workspace.flag;
      settings = spec;
      // Adding 1 shows a stored start of 0 as 1.
      startField.setText(Integer.toString(1 + spec.start));
      endField.setText(Integer.toString(spec.end));
      var target = typeBox;
      int ordinal = spec.type.ordinal();
      // With Workspace.flag false, the type box gets the ordinal, and the scale box gets 0 for
      // CoordScalar or 1 otherwise.
      if (!flag)
      {
         target.setSelectedIndex(ordinal);
         if (spec.scale == ScaleType.CoordScalar)
         {
            scaleBox.setSelectedIndex(0);
            if (!flag)
            {
               return;
            }
         }
         target = scaleBox;
         ordinal = 1; 
      }
      target.setSelectedIndex(ordinal);
   }
   
   // Writes the displayed values back into the settings.
   public void applySettings()
   {
      boolean flag = Workspace.flag;
      // Subtracting 1 undoes the one-based display, so a typed 5 is stored as 4.
      settings.start = NumberParser.parseInt(startField, 1, 1, 237) - 1;
      settings.end = NumberParser.parseInt(endField, 0, -10000000, 10000000);
      settings.type = ColumnType.values()[typeBox.getSelectedIndex()];
      if (!flag)
      {
         if (scaleBox.getSelectedIndex() == 0)
         {
            settings.scale = ScaleType.CoordScalar;
            if (!flag)
            {
               return;
            }
         }
      }
      // Reached when the scale box is not at index 0, or whenever Workspace.flag is set.
      settings.scale = ScaleType.FactorDivide;
   }
   
}
