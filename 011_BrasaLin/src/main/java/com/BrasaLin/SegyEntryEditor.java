/*
 * Binds one Segy_Dictionary.Entry to four Swing widgets: load copies the entry's fields into the
 * widgets, and apply writes the widget values back into that same entry. Load must run before
 * apply, since apply writes through the entry that load stored. The header type combo assumes its
 * items sit in the same order as the DataType constants, because load uses ordinal() as the index
 * and apply indexes values(). The modification combo maps index 0 to ElevationScalar and any other
 * index to FactorDivide.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyEntryEditor 
{   final SegyEntryPanel owner;
    
    public Segy_Dictionary.Entry entry;
    
    public JTextField firstByteField;
    public JComboBox<String> headerTypeCombo;
    public JComboBox<String> modMethodCombo;
    public JTextField factorField;
    
    public SegyEntryEditor(SegyEntryPanel owner) 
    {   this.owner = owner;
        
         firstByteField = new JTextField("");
         headerTypeCombo = new JComboBox<String>();
         modMethodCombo = new JComboBox<String>();
         factorField = new JTextField("");
         
         headerTypeCombo.addItem(DataType.Short.Description);
         headerTypeCombo.addItem(DataType.Int.Description);
         headerTypeCombo.addItem(DataType.Float.Description);
         
         modMethodCombo.addItem(Modification.ElevationScalar.Description);
         modMethodCombo.addItem(Modification.FactorDivide.Description);
    }
    
    public void load(Segy_Dictionary.Entry entry)
    {   this.entry = entry;
        
        // The stored byte offset is zero-based, so a FirstByte of 8 shows as 9.
        firstByteField.setText(Integer.toString(entry.FirstByte + 1)); // displays a 1 relative value.
        factorField.setText(Integer.toString(entry.Factor));
        
        headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());
        // Any ModMethod other than ElevationScalar selects index 1.
        if (entry.ModMethod == Modification.ElevationScalar)
        {   modMethodCombo.setSelectedIndex(0);
            return;
        }
        modMethodCombo.setSelectedIndex(1);   
    }   
    
    public void apply()
    {   
        // Subtracting one undoes the display offset from load: typing 9 stores 8.
        entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1; // save a zero relative value
        entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);
        
        entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];
        
        // Any index other than 0 is saved as FactorDivide.
        if (modMethodCombo.getSelectedIndex() == 0)
        {   entry.ModMethod = Modification.ElevationScalar;
            return;
        }
        entry.ModMethod = Modification.FactorDivide;    
    }
}
