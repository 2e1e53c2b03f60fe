/*
 * Horizontal row with a label, a combo box listing every `ElementType` value, and a button.
 * `updateSelection` puts a prefix plus the element's one-based index in the label and selects the
 * combo entry that is the same object as the element's type. The panel passes itself as listener
 * when creating the combo and the button, but its document, item and action handlers are empty, so
 * choosing an entry or pressing the button changes nothing here.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ItemSelectorPanel extends LinearLayoutWidget implements DocumentListener, ItemListener, ActionListener
{
	protected JLabel label = new JLabel("");
	protected JComboBox combo;
	protected JButton button;
	/**
	 * Four entries: 0 names the combo, 1 the label, 2 the button, and 3 is the label prefix.
	 */
	private static final String[] strings;
    // Decodes the XOR-masked string table.
    static {
        // Four passes fill the table in order: `to` goes -1, 0, 1, 2 while `from` goes 0, 1, 2, 3,
        // and the pass with `to` equal to 2 stores index 3 and breaks.
        final String[] shared = new String[4];
        int from = 0; int to = -1;
        String encoded = "";
        while (true) {
            final char[] array = encoded.toCharArray();
            for (int i = 0, alen = array.length; alen > i; i++) {
                switch (i % 5) {
                        case 0: { array[i] = (char) (array[i] ^ 116); break; }
                        case 1: { array[i] = (char) (array[i] ^ 11);  break; }
                        case 2: { array[i] = (char) (array[i] ^ 53);  break; }
                        case 3: { array[i] = (char) (array[i] ^ 115); break; }
                        default:{ array[i] = (char) (array[i] ^ 60);  break; }
                }
            }
            final String decrypt = new String(array).intern();
            switch (to) {
                case 0: { shared[from] = decrypt; from = 2; encoded = ""; to = 1; continue; }
                case 1: { shared[from] = decrypt; from = 3; encoded = ""; to = 2; continue; }
                case 2: { shared[from] = decrypt;                                break; }
                default:{ shared[from] = decrypt; from = 1; encoded = ""; to = 0; continue; }
            }
          
            break;
        }
        strings = shared;
    }

	public ItemSelectorPanel()
	{
		super(LinearLayoutWidget.Direction.Horizontal, 3, null);
		boolean _p_ = ExceptionMonitor.a != 0;
		
		try {
		 label = createLabel(strings[1], 0, 10);
		 combo = createSubComboBox(strings[0], this);
		 button = createButton(strings[2], this, 10);
		
		 // Caps the label and combo at 300 by 25 pixels so the horizontal layout cannot stretch
		 // them beyond that.
		 Dimension dim = new Dimension();
		 dim.height = 25;
		 dim.width = 300;
		 label.setMaximumSize(dim);
		 combo.setMaximumSize(dim);
		
		 // Constants are added in the order `values()` returns them.
		 ElementType[] entries = ElementType.values();
		 for(int i = 0; i<entries.length; i += 1)
		 {
			try {  	
			 combo.addItem(entries[i]);
			 // A nonzero flag returns after the first item, which also skips the trailing spacer.
			 if(_p_) return;
			  } catch (Exception ex) { throw ex; } 
			if(_p_) break;   
		 }
		
		 addSpacer(10);
		} catch (Exception ex) {
	      ExceptionMonitor.add(ex);
	    }
	   
	}

	public void updateSelection(Element item)
	{
		boolean _p_ = ExceptionMonitor.a != 0;
		// The label shows one-based numbering, so an element whose `getIndex` is 0 gets the prefix
		// followed by 1.
		int idx = item.getIndex() + 1;
		String labelText = strings[3] + Integer.toString(idx);
		label.setText(labelText);
  	
		int n = combo.getItemCount();
		int start = -1;
		for(int i = 0; i < n; i += 1)
		{
	 
			Object thatItem = combo.getItemAt(i);
			if(_p_) return;
			if(!_p_) {
				// Identity comparison works because the combo items are the `ElementType`
				// constants themselves.
				if(thatItem == item.getType())
				{
					// There is no break, so if several entries matched, the last one would win.
					start = i;
				}
	    	}
	    	if(_p_) break;
		}
		// When no entry matches, the current selection is left as it was.
		if(start >= 0)
		{
			combo.setSelectedIndex(start);
		}
		
	}


	public String getLabelText() {
		return label.getText();
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
		
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		
	}
	@Override
	public void changedUpdate(DocumentEvent e) {
		
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	
	}


}
