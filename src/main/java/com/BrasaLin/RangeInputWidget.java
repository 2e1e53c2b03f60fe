/*
 * A titled grid panel for entering an optional numeric range: an enable check box above labelled
 * min and max text fields. The three controls are bound into a ConfigSection, so loadParameters
 * and resetValues can set them all in one step. Any action event from the check box or either
 * field is rebroadcast, with this widget as the source, through the GenericObjectListener that
 * callers get from getListener. setRange fills both fields and ticks the box while the updating
 * flag is set; setRangeSilently only fills the fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeInputWidget extends GridLayoutWidget implements ActionListener {

	protected JCheckBox enableBox;
	/**
	 * minField starts blank and maxField starts with text from the strings table.
	 */
	protected JTextField minField = new JTextField(""), maxField = new JTextField(strings[0]);
	
	protected ConfigSection binding = new ConfigSection();

	/**
	 * True only while setRange writes the controls; actionPerformed checks it in mode 0.
	 */
	protected boolean updating = false;
	
	public GenericObjectListener getListener() { return this.listener; }
	protected GenericObjectListener listener = new GenericObjectListener();
	
	public RangeInputWidget(String title, String checkBoxTitle) {
		
		super(0, title);
		
		try {
		
		// Left side of the widget
		enableBox = new JCheckBox(checkBoxTitle);
		enableBox.setSelected(false);
		
		// Gridlayout params
		int y = 0;
		double pad = 10.0;
		
		enableBox.addActionListener(this);
		minField.addActionListener(this);
		maxField.addActionListener(this);
		
		// Add to the layout
		addComponent(enableBox, y++, 0, 1.0, 2.0, 1, 2);
		
		addComponent(new JLabel(strings[5]), y, 0, 1.0, 0.0);
		addComponent(minField, y++, 1, 1.0, pad);
		
		addComponent(new JLabel(strings[1]), y, 0, 1.0, 0.0);
		addComponent(maxField, y++, 1, 1.0, pad);
		
		// Add widgets to binding for get/set operations
		binding.bindCheckBox(strings[4], enableBox, false);
		// The binding keys for min and max are the same strings used for their labels.
		binding.bindTextField(strings[5], minField, strings[2]);
		binding.bindTextField(strings[1], maxField, strings[3]);
		
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}

	public void loadParameters(ParameterTree loader, String family) {
		
		try {
		
			// Takes the sub-tree named by family and lets the binding apply it to the bound
			// controls.
			binding.load(loader.ParameterTree_get(family));
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public void resetValues() {
		
		try {
			
			binding.reset();
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public void setRange(double min, double max) {
		
		try {
		
			updating = true;
			
			// Both values are formatted against the span |max - min|, so min 2 and max 5 are both
			// formatted with a span of 3.
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max-min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max-min), true));
			
			enableBox.setSelected(true);
			
			updating = false;
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
		// Cleared again after the try, so an exception partway through cannot leave updating stuck
		// at true.
		updating = false;
		
	}

	/**
	 * Unlike setRange, this leaves the check box and the updating flag as they are.
	 */
	public void setRangeSilently(double min, double max) {
		
		try {
		
			minField.setText(Tools_Strings.doubleToString(min, Math.abs(max-min), true));
			maxField.setText(Tools_Strings.doubleToString(max, Math.abs(max-min), true));
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	public double getMin() { return Tools_Widget.extractDouble(minField, 0.0, -1.0e20, 1.0e20); }
	public double getMax() { return Tools_Widget.extractDouble(maxField, 0.0, -1.0e20, 1.0e20); }
	
	public boolean isRangeEnabled() { return enableBox.isSelected(); }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
		
			// With a non-zero ComponentFlags.mode every event is broadcast; in mode 0, events that
			// arrive while setRange is updating are dropped.
			if (ComponentFlags.mode != 0) listener.broadcast(this, null);
			else if (!updating) listener.broadcast(this, null);
			
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
		
	}
	
	
	private static final String strings[];
	
	static {
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}
	
	// XOR with a repeating five-value key
	private static String decode(String text) {
		// Same position-mod-5 XOR; position 3, for example, uses the key 124.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 18; break;
				case 1: key = 78; break;
				case 2: key = 106; break;
				case 3: key = 124; break;
				default: key = 6; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	

}
