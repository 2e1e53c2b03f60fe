/*
 * Builds a vertical panel with a radio group and two labelled OwnerPanel slots, and turns the
 * radio group's selected index into separate on/off answers for a first and a second channel. The
 * static block fills the strings table for the option and label texts before any instance is
 * built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;

public class ChannelSelectionPanel extends LinearLayoutWidget {
	/**
	 * Field initializers run before the constructor body, so both slots receive this panel before
	 * the radio group and labels exist.
	 */
	protected OwnerPanel firstSlot = new OwnerPanel(this);
	protected OwnerPanel secondSlot = new OwnerPanel(this);
	protected RadioGroupWidget choicePanel;
	protected EnsembleTrace ensembleTrace;

	/**
	 * The selected index is read as a bit mask where bit 0 means the first channel. With
	 * ViewFlags.flowFlag set, index 3 counts for both channels (3 & 1 = 1, so true). Without it,
	 * only index 1 counts, and index 3 is folded to 0 (false).
	 */
	public boolean isFirstChannelActive() {
		int selected = choicePanel.getSelectedIndex();
		if (!ViewFlags.flowFlag)
			selected = selected == 1 ? 1 : 0;
		return (selected & 1) != 0;
	}

	/**
	 * This mirrors the first-channel test on bit 1: with flowFlag set, index 2 or 3 gives true;
	 * without it, only index 2 does.
	 */
	public boolean isSecondChannelActive() {
		int selected = choicePanel.getSelectedIndex();
		if (!ViewFlags.flowFlag)
			selected = selected == 2 ? 2 : 0;
		return (selected & 2) != 0;
	}

	public void setEnsembleTrace(EnsembleTrace ensemble) {
		try {
			ensembleTrace = ensemble;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public ChannelSelectionPanel() {
		super(Direction.Vertical, 0, null);
		try {
			choicePanel = new RadioGroupWidget(Direction.Vertical, strings[4], strings[3], strings[5], strings[2]);
			this.addComponent(choicePanel, 0);
			JLabel lab = new JLabel(strings[0]);
			Tools_FontChanger.changeSizeOfFont(lab, 3);
			lab.setForeground(Color.blue);
			this.addComponent(lab, 0);
			this.addComponent(firstSlot, 10);
			lab = new JLabel(strings[1]);
			Tools_FontChanger.changeSizeOfFont(lab, 3);
			lab.setForeground(Color.blue);
			this.addComponent(lab, 0);
			this.addComponent(secondSlot, 10);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	// string table decoded at class load
	static {
		String[] decryptedStrings = new String[6];
		String[] strArr = decryptedStrings;
		int i = 0;
		String str = "";
		int next = -1;
		// Each pass XORs the text with keys cycling 31, 81, 10, 71, 93 by position modulo 5,
		// interns it and stores it at slot i. The first pass takes the default branch for slot 0,
		// and case 4 fills slot 5 and publishes the table.
		while (true) {
			int current = next;
			char[] chars = str.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 93;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			str = new String(chars).intern();
			switch (current) {
			case 0:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 2;
				str = "";
				next = 1;
				continue;
			case 1:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 3;
				str = "";
				next = 2;
				continue;
			case 2:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 4;
				str = "";
				next = 3;
				continue;
			case 3:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 5;
				str = "";
				next = 4;
				continue;
			case 4:
				strArr[i] = str;
				strings = decryptedStrings;
				break;
			default:
				strArr[i] = str;
				strArr = decryptedStrings;
				i = 1;
				str = "";
				next = 0;
				continue;
			}
			break;
		}
	}
}
