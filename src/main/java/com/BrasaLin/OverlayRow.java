/*
 * Horizontal row with a column of titled vertical groups on the left and a StatisticsModel chart
 * filling the rest. The groups hold the page selector and combo box, two exclusive mode radios,
 * four statistic labels, and a run button with an input field. The single ActionListener passed in
 * is attached to both radios and the button. updateStats splits the chart's histogram counts at a
 * chosen bin and shows the count on each side, plus the share on the left as a percentage.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class OverlayRow extends LinearLayoutWidget {
	public StatisticsModel chartView;
	public ComboStringListWrapper pageSelector;
	public JComboBox<String> choiceBox;
	public ButtonGroup modeGroup;
	public JRadioButton simpleRadio;
	public JRadioButton advancedRadio;
	public JButton runButton;
	public JTextField inputField;
	public JLabel pageLabel;
	public JLabel beforeLabel;
	public JLabel afterLabel;
	public JLabel percentLabel;
	final OverlayControlPanel owner;
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 34, 58, 93, 76, 76 };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			}
			strings[i] = new String(chars).intern();
		}
	}

	/**
	 * The bg colour is applied to the chart, not to the row itself.
	 */
	public OverlayRow(OverlayControlPanel owner, Color bg, ActionListener ac) {
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		this.owner = owner;
		chartView = new StatisticsModel(this.owner);
		pageSelector = new ComboStringListWrapper();
		choiceBox = new JComboBox<>();
		modeGroup = new ButtonGroup();
		simpleRadio = new JRadioButton(strings[5]);
		advancedRadio = new JRadioButton(strings[10]);
		inputField = new JTextField(strings[6]);
		pageLabel = new JLabel(" ");
		beforeLabel = new JLabel(" ");
		afterLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");
		try {
			LinearLayoutWidget cp = createVertical(0, null, 0);
			LinearLayoutWidget slot2 = cp.createVertical(0, strings[8], 0);
			slot2.addComponent(pageSelector, 0);
			slot2.addComponent(choiceBox, 0);
			LinearLayoutWidget slot3 = cp.createVertical(0, strings[9], 0);
			slot3.addComponent(simpleRadio, 0);
			slot3.addComponent(advancedRadio, 0);
			modeGroup.add(simpleRadio);
			modeGroup.add(advancedRadio);
			// The ButtonGroup keeps the two radios exclusive, and advanced is the default
			// selection.
			advancedRadio.setSelected(true);
			simpleRadio.addActionListener(ac);
			advancedRadio.addActionListener(ac);
			LinearLayoutWidget pnlRight = cp.createVertical(0, strings[11], 0);
			pnlRight.addComponent(pageLabel, 0);
			pnlRight.addComponent(beforeLabel, 0);
			pnlRight.addComponent(afterLabel, 0);
			pnlRight.addComponent(percentLabel, 0);
			LinearLayoutWidget searchPanel = cp.createVertical(0, strings[12], 0);
			runButton = searchPanel.addButton(strings[12], ac, 0);
			searchPanel.addComponent(new JLabel(strings[7]), 0);
			searchPanel.addComponent(inputField, 0);
			// Stretch weight 10 on the column's tail pushes the groups to the top; the chart also
			// gets weight 10 in the row.
			cp.addStretch(10);
			addComponent(chartView, 10);
			chartView.backgroundColor = bg;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void updateStats(int idx) {
		int flow = ExceptionMonitor.a;

		try {
			this.clearLabels();
			if (this.chartView.histogram == null) {
				return;
			}

			// The index is clamped into the bin range: with 10 bins, -5 becomes 0 and 99 becomes
			// 9.
			idx = Math.min(Math.max(idx, 0), this.chartView.histogram.counts.length - 1);
			int left = 0;
			int right = 0;
			int pos = 0;

			// The left side includes the chosen bin itself; the second loop then continues from
			// the next bin to the end.
			while (pos <= idx) {
				left += this.chartView.histogram.counts[pos];
				++pos;
				if (flow != 0) {
					break;
				}
			}

			while (true) {
				if (pos >= this.chartView.histogram.counts.length) {
					// from here on pos holds the total of both sides
					pos = right + left;
					break;
				}
				right += this.chartView.histogram.counts[pos];
				++pos;
				if (flow != 0) {
					break;
				}
			}

			// The 0.001 keeps an all-zero histogram at 0 percent instead of dividing by zero; for
			// counts {2,3,5} and idx 1, left is 5 of 10, giving about 49.995.
			double ptsBefore = 100.0D * left / (0.001D + pos);
			double ptsAfter = 100.0D * right / (0.001D + pos);
			String fmt = Tools_Strings.getString(ptsBefore, 3);
			// The bin number is shown 1-based.
			pageLabel.setText(strings[1] + Integer.toString(idx + 1));
			beforeLabel.setText(strings[2] + Integer.toString(left));
			afterLabel.setText(strings[3] + Integer.toString(right));
			this.percentLabel.setText(strings[0] + fmt);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * This runs first in updateStats, so a null histogram leaves all four labels in this cleared
	 * state.
	 */
	public void clearLabels() {
		this.pageLabel.setText(strings[4]);
		this.beforeLabel.setText(strings[4]);
		this.afterLabel.setText(strings[4]);
		this.percentLabel.setText(strings[4]);
	}
}
