/*
 * Renders list cells with the default look, showing an Element's toString text and blank text for
 * every other value, including null.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ItemListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// The superclass sets colors and selection state; only the text is replaced below.
		JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if( value instanceof Element )
		{
			renderer.setText( ((Element)value).toString() );
		}
		else
		{
			renderer.setText( "" );
		}
		
		return renderer;
	}
}
