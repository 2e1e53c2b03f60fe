/*
 * Side panel that pairs a StatisticsModel chart with controls and four labels. For one histogram
 * bin, the labels report how many counts fall at or below it and how many fall above it. The
 * constructor builds a vertical settings column beside the model, which takes the stretch weight.
 * The column holds the section and category combos, two radio buttons, the statistic labels, and a
 * compute button with a value field. updateStatistics resets the labels through clearStatistics,
 * then fills them from the model's histogram counts for the clamped bin.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HistogramStatsPanel extends LinearLayoutWidget {
	public StatisticsModel seriesModel;
	public ComboStringListWrapper sectionCombo;
	public JComboBox<String> categoryCombo;
	public ButtonGroup modeGroup;
	public JRadioButton radioFirst;
	public JRadioButton radioSecond;
	public JButton actionButton;
	public JTextField valueField;
	public JLabel binLabel;
	public JLabel belowLabel;
	public JLabel aboveLabel;
	public JLabel percentLabel;
	
	public HistogramStatsPanel(SelectionPanel selPanel, Color fillColor, ActionListener listener) {
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		//
		seriesModel = new StatisticsModel(selPanel);
		sectionCombo = new ComboStringListWrapper();
		categoryCombo = new JComboBox<String>();
		modeGroup = new ButtonGroup();
		radioFirst = new JRadioButton(texts[5]);
		radioSecond = new JRadioButton(texts[7]);
		valueField = new JTextField(texts[3]);
		//
		binLabel = new JLabel(" ");
		belowLabel = new JLabel(" ");
		aboveLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");
		//
		try{
			//********************************************************************************
			LinearLayoutWidget pnlSettings = this.createVertical(0, null, 0);
			{
				LinearLayoutWidget pnlSectionCategory = pnlSettings.createVertical(0, texts[0], 0);
				pnlSectionCategory.addComponent(sectionCombo, 0);
				pnlSectionCategory.addComponent(categoryCombo, 0);
				//
				LinearLayoutWidget pnlMode = pnlSettings.createVertical(0, texts[6], 0);
				pnlMode.addComponent(radioFirst, 0);
				pnlMode.addComponent(radioSecond, 0);
				modeGroup.add(radioFirst);
				modeGroup.add(radioSecond);
				// The group keeps exactly one of the two radios selected, and the second one
				// starts that way.
				radioSecond.setSelected(true);

				// Both radios and the compute button report to the same caller-supplied listener,
				// so their events differ only by source.
				radioFirst.addActionListener(listener);
				radioSecond.addActionListener(listener);
				//
				LinearLayoutWidget pnlStatistics = pnlSettings.createVertical(0, texts[1], 0);
				pnlStatistics.addComponent(binLabel, 0);
				pnlStatistics.addComponent(belowLabel, 0);
				pnlStatistics.addComponent(aboveLabel, 0);
				pnlStatistics.addComponent(percentLabel, 0);
				//
				LinearLayoutWidget pnlCompute = pnlSettings.createVertical(0, texts[4], 0);
				actionButton = pnlCompute.createButton(texts[4], listener, 0);
				pnlCompute.addComponent(new JLabel(texts[2]), 0);
				pnlCompute.addComponent(valueField, 0);
				//
				pnlSettings.addStretch(10);
				//
				this.addComponent(seriesModel, 10);
				//
				seriesModel.backgroundColor = fillColor;
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// -------------------------------------------------------------------------
	public void updateStatistics(int binIdx){
		boolean flag = DebugFlags2.enabled;
		try {
			// Labels are reset first, so a missing histogram leaves them showing the placeholder
			// text.
			clearStatistics();
			//
			if (seriesModel.histogram == null) return;
			//
			binIdx = Math.max(binIdx, 0);
			// Clamps to the valid bin range: with 10 bins, -3 becomes 0 and 15 becomes 9. An empty
			// counts array yields -1 here, and both loops then add nothing.
			binIdx = Math.min(binIdx, seriesModel.histogram.counts.length - 1);
			// Below
			int below = 0;
			// The at-or-below sum includes the chosen bin itself, covering bins 0 to binIdx.
			for (int k = 0; k <= binIdx; k++) {
				below += seriesModel.histogram.counts[k];
				if (flag) break;
			}
			// Above
			int above = 0;
			// The remaining bins from binIdx+1 to the end, so below plus above equals the
			// histogram total.
			for (int k = binIdx + 1; k < seriesModel.histogram.counts.length; k++) {
				above += seriesModel.histogram.counts[k];
				if (flag) break;
			}
			// Total
			int total = below + above;
			//
			double per1 = 100.0 * below / (0.001 + total);
			double per2 = 100.0 * above / (0.001 + total);
			String perS = Tools_Strings.getString(per1, 3);
			//
			binLabel.setText(texts[11] + Integer.toString(binIdx + 1));
			belowLabel.setText(texts[10] + Integer.toString(below));
			aboveLabel.setText(texts[12] + Integer.toString(above));
			percentLabel.setText(texts[9] + perS);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Puts the same placeholder text into all four statistic labels; updateStatistics also calls
	 * it before computing.
	 */
	public void clearStatistics() {
		binLabel.setText(texts[8]);
		belowLabel.setText(texts[8]);
		aboveLabel.setText(texts[8]);
		percentLabel.setText(texts[8]);
	}

	// XOR-decodes a stored text
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			// The mask repeats every five positions, so index 7 uses the k % 5 == 2 mask of 35.
			// XOR with the same mask restores the input.
			switch (k % 5) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 114;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 76;
				break;
			default:
				mask = 99;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		// Interned so that equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Decoded once when the class loads, before any constructor reads the labels and titles from
	 * it.
	 */
	private static final String[] texts = new String[] {
	/*  0 */decode(""),
	/*  1 */decode(""),
	/*  2 */decode(""),
	/*  3 */decode(""),
	/*  4 */decode(""),
	/*  5 */decode(""),
	/*  6 */decode(""),
	/*  7 */decode(""),
	/*  8 */decode(""),
	/*  9 */decode(""),
	/* 10 */decode(""),
	/* 11 */decode(""),
	/* 12 */decode(""), };
}
