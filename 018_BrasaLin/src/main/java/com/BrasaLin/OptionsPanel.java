/*
 * A vertical panel of three checkboxes whose enabled state follows whether the current project is
 * open, plus a label whose text switches between two string-table entries on the same condition.
 * Captions and label text come from a static table filled once when the class loads. The
 * constructor adds the checkboxes and calls updateState, and callers read the choices through the
 * three getters. updateState has to be called again whenever the project opens or closes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel extends LinearLayoutWidget
{
	/**
	 * These initializers can read STRINGS because the static block has filled it during class
	 * initialization, before any constructor runs.
	 */
	protected JLabel infoLabel = new JLabel(STRINGS[2]);
	protected JCheckBox enableBox = new JCheckBox(STRINGS[4]);
	protected JCheckBox strictBox = new JCheckBox(STRINGS[6]);
	protected JCheckBox flagBox = new JCheckBox(STRINGS[3]);
	
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
			STRINGS[index] = decode(encoded[index]);
	}
	
	// Reverses the XOR obfuscation of the string table
	private static String decode(String value)
	{
		// Each character is XORed with a mask picked by its position modulo 5, so the five masks
		// repeat along the string. Interning the result makes equal entries share one instance.
		char[] chars = value.toCharArray();
		for(int index = 0; index < chars.length; index++)
		{
			int mask;
			switch(index % 5)
			{
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 35;
				break;
			default:
				mask = 125;
				break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public OptionsPanel()
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, STRINGS[5]);
		
		try
		{
			this.addComponent(enableBox, 0);
			this.addComponent(strictBox, 0);
			this.addComponent(flagBox, 0);
			
			// Called here so the checkboxes start enabled or disabled to match the project state
			// at construction time.
			updateState();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public boolean isFlagSelected()
	{
		return flagBox.isSelected();
	}
	public boolean isStrictSelected()
	{
		return strictBox.isSelected();
	}
	public boolean isEnableSelected()
	{
		return enableBox.isSelected();
	}
	public void updateState()
	{
		try
		{
			// A failure here, such as a null project, is handed to ExceptionMonitor and leaves
			// both the checkboxes and the label as they were.
			boolean theData = LibraryContext.getInstance().getProject().isOpen();
			
			enableBox.setEnabled(theData);
			strictBox.setEnabled(theData);
			flagBox.setEnabled(theData);
			
			if(theData)
			{
				infoLabel.setText(STRINGS[1]);
			}
			else
			{
				infoLabel.setText(STRINGS[0]);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
