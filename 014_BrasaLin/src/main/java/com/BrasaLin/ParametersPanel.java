/*
 * Panel that gathers run parameters: three sub-widgets stacked vertically, then a titled grid with
 * a check box, two text fields and a six-entry combo box. It keeps the DictionaryDocument passed
 * to the constructor, and start copies each control's current value into that document's fields;
 * no other method here writes them. isRunning reports whether the mode selector accepts its input.
 * The panel subscribes to the velocity chooser's change events, and action events are routed to
 * the same handler.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParametersPanel extends LinearLayoutWidget implements Listenable, ActionListener, GenericObjectListener.Listener
{
	protected DictionaryDocument settings;
	protected ProjectNameWidget modeSelector = new ProjectNameWidget(3, Flags.Statics);
	protected ListChooser velocityPanel = new ListChooser(3, strings[15]);
	protected OptionGroup optionGroup = new OptionGroup(3);

	protected JCheckBox enabledBox = new JCheckBox(strings[14]);
	protected JTextField valueField = new JTextField(strings[9]);
	protected JComboBox<String> choiceBox = new JComboBox<String>();
	protected JTextField countField = new JTextField(strings[12]);

	public ParametersPanel(DictionaryDocument settings)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{
			this.settings = settings;

			addComponent(modeSelector, 0);
			addComponent(velocityPanel, 0);
			addComponent(optionGroup, 0);
	
			enabledBox.setSelected(false);
			GridLayoutWidget grid = super.createGridLayoutWidget(0, strings[5], 0);
			int row = 0;
			// Each grid row holds a leading label, the control and a trailing label; row
			// increments after each call, so the rows fill 0 to 3.
			grid.addSimple(row++, new JLabel(" "), enabledBox, new JLabel(" "));
			grid.addSimple(row++, new JLabel(strings[4]), valueField, new JLabel(" "));
			grid.addSimple(row++, new JLabel(strings[11]), choiceBox, new JLabel(strings[2]));
			grid.addSimple(row++, new JLabel(strings[13]), countField, new JLabel(strings[6], 2));
	
			// The order of these calls fixes the number start stores: the first item added maps to
			// choice 1 and the sixth to 6.
			choiceBox.addItem(strings[10]);
			choiceBox.addItem(strings[1]);
			choiceBox.addItem(strings[7]);
			choiceBox.addItem(strings[0]);
			choiceBox.addItem(strings[8]);
			choiceBox.addItem(strings[3]);
			addStretch(10);
	
			// Registration happens after the layout is built, so change events from the chooser
			// reach this panel only from this point on.
			velocityPanel.getChangeListener().addListener(this);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(Object sender, Object eventArgs)
	{
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Action events go to the same handler that the velocity chooser's change listener
			// calls, with a null sender and null arguments.
			handleGenericObjectListener(null, null);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public GenericObjectListener getListener()
	{
		// Callers always get null here, so they receive no listener object from this panel.
		return null;
	}

	@Override
	public boolean isRunning()
	{
		try
		{
			// The result comes entirely from the mode selector; if it throws, the exception is
			// logged and the panel reports that it is not running.
			return modeSelector.validateInput();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	@Override
	public void start()
	{
		try
		{
			// Values are copied in this fixed order, and the catch only logs, so if one step
			// throws, the fields assigned before it keep their new values and the rest keep their
			// old ones.
			settings.selection = velocityPanel.getSelection();
			settings.projectName = modeSelector.getProjectName();
			settings.option = optionGroup.getSelectedOption();
		
			// The field is passed to Tools_Widget with the constants 25, 10 and 200, and the
			// double result is narrowed to float for the settings.
			settings.value = (float)Tools_Widget.extractDouble(valueField, 25D, 10D, 200D);
			settings.enabled = enabledBox.isSelected();
			// Adding one turns the zero-based index into 1 to 6; Swing selects the first item
			// added to the box, so an untouched box gives 1.
			settings.choice = 1 + choiceBox.getSelectedIndex();
			// 0x186a0 is 100000 in decimal.
			settings.count = Tools_Widget.extractInteger(countField, 0, 0, 0x186a0);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void stop()
	{
	}
	
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static
	{
		String[] decodedStrings = new String[16];
		int index = 0;
		String encodedString = "";
		// Starts at -1 for the first pass and then steps through 0 to 14; the sixteenth string is
		// stored at case 14, which exits with the array full.
		int byteIndex = -1;
		decode:
		do
		{
			String decodedString = "";
			char encodedChars[] = encodedString.toCharArray();
			char decodedChars[] = encodedChars;
			for (int i = 0; decodedChars.length > i; i++)
			{
				char encodedChar = decodedChars[i];
				int keyByte;
				// Same position-modulo-5 XOR scheme as the other tables, with this class's own
				// five key values.
				switch (i % 5)
				{
					case 0:
						keyByte = 80;
						break;
	
					case 1:
						keyByte = 91;
						break;
	
					case 2:
						keyByte = 5;
						break;
	
					case 3:
						keyByte = 55;
						break;
	
					default:
						keyByte = 102;
						break;
				}
	
				char decodedChar = (char)(encodedChar ^ keyByte);
				decodedChars[i] = decodedChar;
			}
	
			decodedString = new String(decodedChars).intern();
			switch (byteIndex)
			{
			default:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 0;
				break;

			case 0:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 1;
				break;

			case 1:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 2;
				break;

			case 2:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 3;
				break;

			case 3:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 4;
				break;

			case 4:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 5;
				break;

			case 5:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 6;
				break;

			case 6:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 7;
				break;

			case 7:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 8;
				break;

			case 8:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 9;
				break;

			case 9:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 10;
				break;

			case 10:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 11;
				break;

			case 11:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 12;
				break;

			case 12:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 13;
				break;

			case 13:
				decodedStrings[index++] = decodedString;
				encodedString = "";
				byteIndex = 14;
				break;

			case 14:
				decodedStrings[index++] = decodedString;
				break decode;
			}
		} while (true);
		strings = decodedStrings;
	}
}
