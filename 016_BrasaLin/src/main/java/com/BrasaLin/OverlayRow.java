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
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.StringChecks;

public class OverlayRow extends LinearLayoutWidget {
	public ChartPanel2 chartView;
	public ComboSelector pageSelector;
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

	public OverlayRow(OverlayControlPanel owner, Color bg, ActionListener ac) {
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		this.owner = owner;
		chartView = new ChartPanel2(this.owner);
		pageSelector = new ComboSelector();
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
			LinearLayoutWidget cp = addSection(0, null, 0);
			LinearLayoutWidget slot2 = cp.addSection(0, strings[8], 0);
			slot2.addItem(pageSelector, 0);
			slot2.addItem(choiceBox, 0);
			LinearLayoutWidget slot3 = cp.addSection(0, strings[9], 0);
			slot3.addItem(simpleRadio, 0);
			slot3.addItem(advancedRadio, 0);
			modeGroup.add(simpleRadio);
			modeGroup.add(advancedRadio);
			advancedRadio.setSelected(true);
			simpleRadio.addActionListener(ac);
			advancedRadio.addActionListener(ac);
			LinearLayoutWidget pnlRight = cp.addSection(0, strings[11], 0);
			pnlRight.addItem(pageLabel, 0);
			pnlRight.addItem(beforeLabel, 0);
			pnlRight.addItem(afterLabel, 0);
			pnlRight.addItem(percentLabel, 0);
			LinearLayoutWidget searchPanel = cp.addSection(0, strings[12], 0);
			runButton = searchPanel.addButton(strings[12], ac, 0);
			searchPanel.addItem(new JLabel(strings[7]), 0);
			searchPanel.addItem(inputField, 0);
			cp.addGap(10);
			addItem(chartView, 10);
			chartView.background = bg;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void updateStats(int idx) {
		int flow = BaseCalculator.flowFlag;

		try {
			this.clearLabels();
			if (this.chartView.model == null) {
				return;
			}

			idx = Math.min(Math.max(idx, 0), this.chartView.model.counts.length - 1);
			int left = 0;
			int right = 0;
			int pos = 0;

			while (pos <= idx) {
				left += this.chartView.model.counts[pos];
				++pos;
				if (flow != 0) {
					break;
				}
			}

			while (true) {
				if (pos >= this.chartView.model.counts.length) {
					// from here on pos holds the total of both sides
					pos = right + left;
					break;
				}
				right += this.chartView.model.counts[pos];
				++pos;
				if (flow != 0) {
					break;
				}
			}

			double ptsBefore = 100.0D * left / (0.001D + pos);
			double ptsAfter = 100.0D * right / (0.001D + pos);
			String fmt = StringChecks.formatNumber(ptsBefore, 3);
			pageLabel.setText(strings[1] + Integer.toString(idx + 1));
			beforeLabel.setText(strings[2] + Integer.toString(left));
			afterLabel.setText(strings[3] + Integer.toString(right));
			this.percentLabel.setText(strings[0] + fmt);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void clearLabels() {
		this.pageLabel.setText(strings[4]);
		this.beforeLabel.setText(strings[4]);
		this.afterLabel.setText(strings[4]);
		this.percentLabel.setText(strings[4]);
	}
}
