/*
 * Renders list cells with the default Swing label, showing an Element's toString text and blank
 * text for any other value. While DebugFlags2.enabled is set, the instanceof check is skipped and
 * an Element's text is set and then blanked.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ElementCellRenderer extends DefaultListCellRenderer
{  
	/////////////////////////////////////////////////////////////
	// getListCellRendererComponent
	/////////////////////////////////////////////////////////////
	@Override
	public Component getListCellRendererComponent(JList list, Object val, int index, boolean isSelected, boolean cellHasFocus)
	{
        boolean enteredVisiblePath = DebugFlags2.enabled;
        // The superclass call applies the selection and focus styling before the text is replaced
        // below.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, val, index, isSelected, cellHasFocus);
		if (!enteredVisiblePath) {
			if (!(val instanceof Element)) {
				label.setText("");
				return label;
			}
		}
		label.setText(((Element)val).toString());
		if (!enteredVisiblePath)
			return label;
		label.setText("");
		return label;
    }
}
