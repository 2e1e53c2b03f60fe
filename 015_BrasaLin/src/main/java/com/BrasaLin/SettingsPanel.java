/*
 * Builds a vertical settings form and copies its values into fields of an AppWindow. Three typed
 * inputs sit on top, then a grid group with a check box, a width field, a choice list and a limit
 * field. Labels come from a table decoded once at class load, before any instance field reads it.
 * isInputValid looks only at the mode input, and applyToTarget writes every setting in a fixed
 * order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import com.ChangeListener;
import com.Component2;
import com.GridHelper;
import com.NumberParser;

public class SettingsPanel extends LinearLayoutWidget implements ConfigurableView, ActionListener, ChangeListener
	{
	protected AppWindow target;
	protected ValidatedTextField2 modeInput = new ValidatedTextField2(3, DataCategory.Statics);
	protected LabeledInput rateInput = new LabeledInput(3, strings[9]);
	protected SizeInput sizeInput = new SizeInput(3);
	protected JCheckBox flagBox = new JCheckBox(strings[7]);
	protected JTextField widthField = new JTextField(strings[8]);
	protected JComboBox<String> choiceBox = new JComboBox<String>();
	protected JTextField limitField = new JTextField(strings[0]);
	private static final String[] strings;
	
	static
		{
		// Sixteen entries, read by index 0 to 15 for the labels and choice items.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
		}
	
	
	// XOR each character with a repeating five-value key.
	private static String decode(String text)
		{
		// XOR is its own inverse, so the same key sequence both encodes and decodes.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 97; break;
				case 1: key = 11; break;
				case 2: key = 77; break;
				case 3: key = 107; break;
				default: key = 117; break;
				}
			chars[i] = (char) (chars[i] ^ key);
			}
		return new String(chars).intern();
		}
	
	
	public SettingsPanel(AppWindow target)
		{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try
			{
			this.target = target;
			
			this.addField(modeInput, 0);
			this.addField(rateInput, 0);
			this.addField(sizeInput, 0);
			flagBox.setSelected(false);
			
			// Each row gets a leading label, the control and a trailing label; row++ keeps rows in
			// insertion order.
			GridHelper group = this.addGroup(0, strings[10], 0);
			int row = 0;
			group.addRow(row++, new JLabel(" "), flagBox, new JLabel(" "));
			group.addRow(row++, new JLabel(strings[12]), widthField, new JLabel(" "));
			group.addRow(row++, new JLabel(strings[3]), choiceBox, new JLabel(strings[15]));
			group.addRow(row++, new JLabel(strings[14]), limitField, new JLabel(strings[6], SwingConstants.LEFT));
			
			// The order of these items fixes the stored choice: the third item saves 3 because
			// applyToTarget adds one to the zero-based index, and no selection (-1) would save 0.
			choiceBox.addItem(strings[13]);
			choiceBox.addItem(strings[5]);
			choiceBox.addItem(strings[11]);
			choiceBox.addItem(strings[4]);
			choiceBox.addItem(strings[2]);
			choiceBox.addItem(strings[1]);
			
			this.addSpacing(10);
			
			// Handle changes
			rateInput.getNotifier().addListener(this);
			}
		catch (Exception err) { ExceptionMonitor.add(err); }
		}
	
	
	public void onChange(Object widget, Object state)
		{}
	
	
	@Override
	public void actionPerformed(ActionEvent event)
		{
		// Routes action events to the same handler as rate changes, with no widget or state.
		try { this.onChange(null, null); }
		catch (Exception err) { ExceptionMonitor.add(err); }
		}
	
	
	@Override
	public void reset()
		{}
	
	
	@Override
	public Component2 getResult()
		{
		return null;
		}
	
	
	@Override
	public boolean isInputValid()
		{
		try
			{
			// Only the mode input is checked; an exception counts as invalid.
			return modeInput.checkInput();
			}
		catch (Exception err) { ExceptionMonitor.add(err); } return false;
		}
	
	
	@Override
	public void applyToTarget()
		{
		try
			{
			// If a read throws, earlier settings are already written and later ones keep their old
			// values.
			target.rateSetting = rateInput.readValue();
			target.modeSetting = modeInput.readValue();
			target.sizeSetting = sizeInput.readValue();
			target.widthSetting = (float) NumberParser.parseDouble(widthField, 25.0, 10.0, 200.0);
			target.flagSetting = flagBox.isSelected();
			// Stored one-based
			target.choiceSetting = 1 + choiceBox.getSelectedIndex();
			target.limitSetting = NumberParser.parseInt(limitField, 0, 0, 100000);
			}
		catch (Exception err) { ExceptionMonitor.add(err); }
		}
	
	
	@Override
	public void clear()
		{}
	}
