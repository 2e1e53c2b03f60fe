/*
 * Holds the Swing controls for one range filter owned by a PickSelector: an enable box, a mode
 * combo with three entries, a string selection wrapper, and minimum and maximum fields. The
 * controls are public and are not laid out here, so the owner places them and reads their state
 * through the getters.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RangeOptionsPanel
{
	public RangeOptionsPanel(final PickSelector p_owner)
	{
		owner = p_owner;

		enabledBox = new JCheckBox(labels[3]);
		modeCombo = new JComboBox<String>();
		selectionWrapper = new ComboStringListWrapper();
		minField = new JTextField("");
		maxField = new JTextField(labels[4]);

		// The combo order differs from the label array order; getModeName maps index 0 to
		// labels[1], index 1 to labels[0] and anything else to labels[2], so the two must be
		// changed together.
		modeCombo.addItem(labels[1]);
		modeCombo.addItem(labels[0]);
		modeCombo.addItem(labels[2]);
		modeCombo.setSelectedIndex(0);
	}
	public double getMinValue()
	{
		// Read as in RangeWidget, but with wider limit arguments of plus or minus 1e30.
		double min = Tools_Widget.extractDouble(minField, 0.0, -1e30, 1e30);
		return min;
	}
	public double getMaxValue()
	{
		double max = Tools_Widget.extractDouble(maxField, 0.0, -1e30, 1e30);
		return max;
	}
	public String getSelectedItem()
	{
		try{
			String item = selectionWrapper.getSelectedString();
			return item;
		}catch(Exception e){
			ExceptionMonitor.add(e);
			// Failures are reported to ExceptionMonitor and turned into a null result, so callers
			// must handle null.
			return null;
		}
	}
	public String getModeName()
	{
		int i = modeCombo.getSelectedIndex();
		if(i==0){
			return labels[1];
		}
		i = modeCombo.getSelectedIndex();
		if(i==1){
			return labels[0];
		}
		return labels[2];
	}
	// strings are stored scrambled, each character XORed with a repeating five-value key
	private static String decode(final String text)
	{
		char[] chars = text.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i %5){
				case 0:
					key = 3;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^key);
		}
		return new String(chars).intern();
	}
	final PickSelector owner;
	public JCheckBox enabledBox;
	public JComboBox<String> modeCombo;
	public ComboStringListWrapper selectionWrapper;
	public JTextField minField;
	public JTextField maxField;
	private static final String[] labels = new String[]{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
