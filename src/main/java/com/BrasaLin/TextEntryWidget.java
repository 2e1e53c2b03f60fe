/*
 * A vertical panel that places a name label, a text field and a red status label on a grid.
 * validateInput copies the entered text into the shared Settings2 model, adding a table prefix
 * when mode equals the third table entry. Empty text is rejected with a status message. While
 * Settings2.strict is set, the length check is skipped and the method returns only whether the
 * mode matches, leaving the model untouched. The listener and refresh methods do nothing, and
 * isReady always returns true.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextEntryWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener, ItemListener
{
	Settings2 model;
	JTextField input = new JTextField();
	JLabel nameLabel = new JLabel(strings[1]);
	SurveyTableSet callback;
	JLabel statusLabel = new JLabel(strings[0]);
	String mode;

	public TextEntryWidget( String mode, Settings2 model, SurveyTableSet callback, String defaultText)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try
		{
			this.mode = mode;
			this.callback = callback;
			this.model = model;

			GridLayoutWidget layout = this.createGridLayoutWidget(0, "", 10);

			// The 200 by 40 size is set as both the minimum and the maximum for the label and the
			// field, which fixes their size in layouts that honour those limits.
			Dimension size = new Dimension();
			size.height = 40;
			size.width = 200;

			// The default text becomes the field's component name as well as its initial content.
			this.input.setName(defaultText);
			this.nameLabel.setMaximumSize(size);
			this.input.setMaximumSize(size);

			this.nameLabel.setMinimumSize(size);
			this.input.setMinimumSize(size);

			this.statusLabel.setForeground(Color.red);

			this.input.setText(defaultText);

			layout.addComponent(this.nameLabel, 0, 0);
			layout.addComponent(this.input, 0, 1);
			layout.addComponent(this.statusLabel, 2, 0);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public boolean isReady()
	{
		return true;
	}

	@Override
	public void writeEntries() {
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean validateInput()
	{
		// The strict flag is read once, so a single call sees one consistent value.
		boolean flowFlag = Settings2.strict;
		try
		{
			String notes = input.getText();
			// When the static flag is set, the length check is skipped
			if(!flowFlag && notes.length() < 1)
			{
				// Empty text shows the fifth table message and leaves model.value unchanged.
				statusLabel.setText(strings[4]);
				return false;
			}
			
			String saved = notes;
			// A null mode throws here, and the catch below reports it and returns false.
			boolean isPrefixed = mode.equals(strings[2]);
			// The strict path returns before model.value is written and before the status label is
			// cleared, so an earlier error message stays visible.
			if(flowFlag)
				return isPrefixed;
			if(isPrefixed) {
				// For example, when the mode matches, the text "x" is saved as the fourth table
				// entry followed by "x".
				saved = strings[3] + notes;
			}

			// The model is written only on the non-strict path and only for non-empty text.
			model.value = saved;
			statusLabel.setText("");
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Any exception counts as a failed validation.
			return false;
		}

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public void refresh() {
	}

	public void handleGenericObjectListener(Object sender, Object data) {
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	private static final String[] strings;
	// Decodes the XOR-obfuscated string table.
	static {
		int idx = 0;
		// The states run -1, 0, 1, 2, 3 and store slots 0 to 4 in that order; state 3 ends the
		// loop.
		String [] stringArray = new String[5];
		String rawString = "";
		int state = -1;
		decode:
		for (;;){
			char[] chars = rawString.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c3;
				switch (i % 5) {
					case 0:
						c3 = 86;
						break;
					case 1:
						c3 = 43;
						break;
					case 2:
						c3 = 16;
						break;
					case 3:
						c3 = 114;
						break;
					default:
						c3 = 46;
						break;
				}
				chars[i] = (char)(chars[i] ^ c3);
			}
			String decoded = new String(chars).intern();
			switch(state) {
				case 0:
					stringArray[idx] = decoded;
					idx = 2;
					rawString = "";
					state = 1;
					break;
				case 1:
					stringArray[idx] = decoded;
					idx = 3;
					rawString = "";
					state = 2;
					break;
				case 2:
					stringArray[idx] = decoded;
					idx = 4;
					rawString = "";
					state = 3;
					break;
				case 3:
					stringArray[idx] = decoded;
					break decode;
				default:
					stringArray[idx] = decoded;
					idx = 1;
					rawString = "";
					state = 0;
					break;
			}
		}
		strings = stringArray;
	}

}
