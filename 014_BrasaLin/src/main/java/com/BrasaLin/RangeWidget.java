/*
 * Grid widget with an enable check box and min and max text fields. Actions on any of the three
 * reach actionPerformed, which broadcasts this widget through changeListener. paramBinder maps the
 * controls to named parameters. loadParameters fills them from a child of a ParameterTree, and
 * storeParameters writes them back.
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

public class RangeWidget extends GridLayoutWidget implements ActionListener {

	protected JCheckBox enableBox;
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField(strings[2]);
	protected GenericObjectListener changeListener = new GenericObjectListener();
	public GenericObjectListener getChangeListener() {return changeListener;}
	
	protected FormModel paramBinder = new FormModel();
	
	public RangeWidget(String a_title, String a_enableText) {
		super(0, a_title);
		try {
			enableBox = new JCheckBox(a_enableText);
			enableBox.setSelected(false);
			enableBox.addActionListener(this);
			
			minField.addActionListener(this);
			maxField.addActionListener(this);
			
			// r counts rows: the check box sits in row 0, the minimum label and field in row 1,
			// and the maximum label and field in row 2.
			int r = 0;
			addComponent(enableBox, r, 0, 1.0, 2.0, 1, 2);
			r++;
			addComponent(new JLabel(strings[3]), r, 0, 1.0, 0.0);
			addComponent(minField, r, 1, 1.0, 10.0);
			r++;
			addComponent(new JLabel(strings[5]), r, 0, 1.0, 0.0);
			addComponent(maxField, r, 1, 1.0, 10.0);
			r++;
			
			// Some label texts also serve as binding names, so changing such an entry changes the
			// parameter name too.
			paramBinder.bindCheckBox(strings[4], enableBox, false);
			paramBinder.bindTextField(strings[3], minField, strings[1]);
			paramBinder.bindTextField(strings[5], maxField, strings[0]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadParameters(ParameterTree a_parent, String a_name) {
		try {
			// Reads the child of a_parent named a_name into the three bound controls.
			paramBinder.load(a_parent.ParameterTree_get(a_name));
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	public void storeParameters() {
		try {
			// Takes no tree, so the destination is the one paramBinder holds after loadParameters.
			paramBinder.store();
		}
		catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * True only while setRange writes the controls; while it is true, actionPerformed broadcasts
	 * only if WidgetState.level is non-zero.
	 */
	protected boolean updating = false;
	
	public void setRange(double a_min, double a_max) {
		try {
			updating = true;
			// The span |max - min| goes to the formatter with each value; for 10 and 12 the span
			// is 2.
			minField.setText(Tools_Strings.doubleToString(a_min, Math.abs(a_max - a_min), true));
			maxField.setText(Tools_Strings.doubleToString(a_max, Math.abs(a_max - a_min), true));
			enableBox.setSelected(true);
			updating = false;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		// Clears the flag again in case an exception skipped the assignment inside the try.
		updating = false;
	}

	/**
	 * Same formatting as setRange, but the check box and the updating flag stay untouched.
	 */
	public void setRangeText(double a_min, double a_max) {
		try {
			minField.setText(Tools_Strings.doubleToString(a_min, Math.abs(a_max - a_min), true));
			maxField.setText(Tools_Strings.doubleToString(a_max, Math.abs(a_max - a_min), true));
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public double getMinValue() {
		return
			Tools_Widget.extractDouble(minField, 0, -1e20, 1e20);
	}
	
	public double getMaxValue() {
		return
			Tools_Widget.extractDouble(maxField, 0, -1e20, 1e20);
	}
	
	public boolean isRangeEnabled() {return enableBox.isSelected();}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {
			if (!updating || WidgetState.level != 0)
				changeListener.broadcast(this, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Built once at class load; the entries give label texts, binding names and default field
	 * texts.
	 */
	private static final String[] strings; static {
		String[] values = new String[6];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		strings = values;
	}
	
	/** Reverses the XOR masking of the stored strings, using a repeating five-value key. */
	private static String decode(String a_text) {
		char[] chars = a_text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			// Character i uses the (i mod 5)th key value; a second XOR with the same key restores
			// the input.
			switch (i % 5) {
				case 0: key = 5; break;
				case 1: key = 116; break;
				case 2: key = 32; break;
				case 3: key = 127; break;
				default: key = 92; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
