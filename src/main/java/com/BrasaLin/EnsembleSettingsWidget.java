/*
 * Builds a vertical settings panel: a radio selector made from four labels, then two enlarged blue
 * headers, each followed by a project selection panel. All label texts come from the decoded
 * string table. Callers read the chosen option through the two boolean queries, and
 * setEnsembleTrace stores the trace to work on. Exceptions raised while building the panel go to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Settings panel for ensemble data: a mode selector followed by two
 * labelled selection panels.
 */
public class EnsembleSettingsWidget extends LinearLayoutWidget {
	/**
	 * True when option 1 of the mode selector is selected.
	 */
	public boolean isFirstModeActive() {
		// When ExceptionMonitor.a is 0, every index except 1 is mapped to 0, so the low-bit test
		// is true only for index 1. For example, index 3 becomes 0 and gives false.
		int i = modeSelector.getSelectedIndex();
		if (!(ExceptionMonitor.a != 0))
			i = (i == 1) ? 1 : 0;
		return (i & 0x1) != 0;
	}
	
	/**
	 * True when option 2 of the mode selector is selected.
	 */
	public boolean isSecondModeActive() {
		// When ExceptionMonitor.a is 0, every index except 2 is mapped to 0, so bit 1 is set only
		// for index 2. For example, index 3 becomes 0 and gives false.
		int i = modeSelector.getSelectedIndex();
		if (!(ExceptionMonitor.a != 0))
			i = (i == 2) ? 2 : 0;
		return (i & 0x2) != 0;
	}
	
	protected ProjectPanel firstSelector = new ProjectPanel(this);
	protected ProjectPanel secondSelector = new ProjectPanel(this);
	protected RadioGroupPanel modeSelector;
	
	public void setEnsembleTrace(EnsembleTrace ensembleTrace) {
		try {
			this.ensembleTrace = ensembleTrace;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	protected EnsembleTrace ensembleTrace;
	
	public EnsembleSettingsWidget() {
		super(Direction.Vertical, 0, null);
		try {
			this.modeSelector = new RadioGroupPanel(Direction.Vertical,
					EnsembleSettingsWidget.decodedStrings[5],
					EnsembleSettingsWidget.decodedStrings[2],
					EnsembleSettingsWidget.decodedStrings[1],
					EnsembleSettingsWidget.decodedStrings[4]);

			addComponent(this.modeSelector, 0);
			JLabel header = new JLabel(EnsembleSettingsWidget.decodedStrings[0]);
			// Both headers are enlarged by 3 through the font changer and coloured blue, which
			// sets them apart from the selection panels under them.
			Tools_FontChanger.changeSizeOfFont(header, 3);
			header.setForeground(Color.blue);
			addComponent(header, 0);
			addComponent(this.firstSelector, 10);
			JLabel header2 = new JLabel(EnsembleSettingsWidget.decodedStrings[3]);
			Tools_FontChanger.changeSizeOfFont(header2, 3);
			header2.setForeground(Color.blue);
			addComponent(header2, 0);
			addComponent(this.secondSelector, 10);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	private static final String[] decodedStrings;
	
	static 
	{
		// Entry j of decodedStrings is built from entry j here. Each character is XORed with a key
		// that cycles through five values by position. Indices 5, 2, 1 and 4 label the radio
		// selector, and 0 and 3 are the two header texts.
		String[] encoded = { "", "", "", "", "", "" };
		String[] strings = new String[6];
		for (int j = 0; j < strings.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			for (int n = 0; chars.length > n; n++)
			{
				int key;
				switch (n % 5)
				{
				case 0: 
					key = 47;
					break;
				case 1: 
					key = 82;
					break;
				case 2: 
					key = 70;
					break;
				case 3: 
					key = 102;
					break;
				default: 
					key = 110;
				}
				chars[n] = ((char)(chars[n] ^ key));
			}
			strings[j] = new String(chars).intern();
		}
		decodedStrings = strings;
	}
}
