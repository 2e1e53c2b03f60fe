/*
 * List renderer that shows an Element's toString and blanks the text for any other value. It
 * reuses the default renderer's label, so the usual selection colors and focus border still apply.
 * When ExceptionMonitor.a is nonzero, the type check is skipped, the value is cast to Element, and
 * the text is then cleared.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class TextCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		boolean hidden = (ExceptionMonitor.a != 0);

		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Object item = value;
		if (!hidden) {
			if (!(item instanceof Element)) {
				label.setText("");
				return label;
			}
			item = value;
		}

		label.setText(((Element)item).toString());

		if (!hidden)
			return label;

		label.setText("");
		return label;
	}
}
