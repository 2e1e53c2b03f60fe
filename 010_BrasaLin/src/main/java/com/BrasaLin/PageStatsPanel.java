/*
 * Control strip for page statistics. The left side groups the options, a mode combo, two exclusive
 * mode buttons, four statistic labels, an apply button and a page field. The right side holds a
 * LogChartPanel. The mode buttons and the apply button report to the listener the caller passes
 * in. updateStatistics splits model.series.counts at a page: it totals the counts up to and
 * including that page and the counts after it, then shows the page number, both totals and the
 * first total's percentage. All label text comes from a static table of 13 strings built at class
 * load by XOR with a five-value position key.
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

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;

//=========================================================================================
  public class PageStatsPanel extends LinearLayoutWidget
//=========================================================================================
 {
	 private static final String[] strings;

	 final PageViewer owner;
	 public LogChartPanel model;
	 public AppFlags2 options;
	 public JComboBox<String> modeCombo;
	 public ButtonGroup modeGroup;
	 public JRadioButton modeOne;
	 public JRadioButton modeTwo;
	 public JButton applyButton;
	 public JTextField pageField;
	 public JLabel pageLabel;
	 public JLabel countLabel;
	 public JLabel otherLabel;
	 public JLabel percentLabel;


	public PageStatsPanel(PageViewer view, Color bkgnd, ActionListener listener)
	{
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);

		LinearLayoutWidget panel;
		LinearLayoutWidget group;

		owner = view;
		// The chart shares this panel's PageViewer owner.
		model = new LogChartPanel(owner);
		options = new AppFlags2();
		modeCombo = new JComboBox<String>();
		modeGroup = new ButtonGroup();
		modeOne = new JRadioButton(strings[7]);
		modeTwo = new JRadioButton(strings[6]);
		pageField = new JTextField(strings[8]);
		pageLabel = new JLabel(" ");
		countLabel = new JLabel(" ");
		otherLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");

		try
		{

			panel = addGroup(0, null, 0);

			group = panel.createGridLayoutWidget(0, strings[9], 0);
			group.addComponent(options, 0);
			group.addComponent(modeCombo, 0);

			group = panel.createGridLayoutWidget(0, strings[4], 0);
			group.addComponent(modeOne, 0);
			group.addComponent(modeTwo, 0);
			modeGroup.add(modeOne);
			modeGroup.add(modeTwo);
			// The ButtonGroup makes the two mode buttons mutually exclusive, and modeTwo starts
			// selected.
			modeTwo.setSelected(true);
			modeOne.addActionListener(listener);
			modeTwo.addActionListener(listener);

			group = panel.createGridLayoutWidget(0, strings[11], 0);
			group.addComponent(pageLabel, 0);
			group.addComponent(countLabel, 0);
			group.addComponent(otherLabel, 0);
			group.addComponent(percentLabel, 0);

			group = panel.createGridLayoutWidget(0, strings[10], 0);
			// The button is created inside the group, wired to the caller's listener, and kept so
			// callers can reach it.
			applyButton = group.createButton(strings[10], listener, 0);
			group.addComponent(new JLabel(strings[5]), 0);
			group.addComponent(pageField, 0);

			panel.addGap(10);
			addComponent(model, 10);
			// The background is set on the chart after it is added. The rest of the layout is
			// fixed once construction ends.
			model.background = bkgnd;

		} // try

		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}

	} // PageStatsPanel


	public void updateStatistics(int pageNum)
	{
		boolean bypass = ExceptionMonitor.a != 0;
		int index;
		int totalNeg;
		int totalPos;
		double neg;
		double pos;
		String percentString;

		try
		{

			// Labels are cleared first, so a null series leaves them showing the cleared text.
			clearLabels();
			if (model.series == null) return;

			pageNum = Math.max(pageNum, 0);
			// The page is clamped to the series. For example, 5 counts and page 9 give 4. With no
			// counts the page becomes −1, both totals stay 0 and the label shows page 0.
			pageNum = Math.min(pageNum, model.series.counts.length - 1);
			totalNeg = 0;
			totalPos = 0;

			// The first loop sums counts[0..pageNum] and leaves index at pageNum + 1, where the
			// second loop starts.
			for (index = 0; index <= pageNum; index++)
			{
				totalNeg += model.series.counts[index];
				if (bypass)
				{
					index++;
					break;
				}
			}
			// index ends up holding the grand total unless the loop was cut short
			sums:
			{
				for (; index < model.series.counts.length; index++)
				{
					totalPos += model.series.counts[index];
					if (bypass)
					{
						index++;
						break sums;
					}
				}
				index = totalNeg + totalPos;
			}
			// The 0.001 keeps the divisor nonzero, so all-zero counts give 0%. For example, counts
			// {2,3,5} at page 1 give totals 5 and 5, and neg = 500/10.001 ≈ 49.995.
			neg = 100.0 * totalNeg / (0.001 + index);
			pos = 100.0 * totalPos / (0.001 + index);
			percentString = Tools_Strings.format(neg, 3);
			// Page numbers are shown 1-based.
			pageLabel.setText(strings[3] + Integer.toString(pageNum + 1));
			countLabel.setText(strings[0] + Integer.toString(totalNeg));
			otherLabel.setText(strings[2] + Integer.toString(totalPos));
			percentLabel.setText(strings[1] + percentString);

		} // try

		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}

	} // updateStatistics


	/**
	 * All four statistic labels are reset to the same table entry.
	 */
	public void clearLabels()
	{
		pageLabel.setText(strings[12]);
		countLabel.setText(strings[12]);
		otherLabel.setText(strings[12]);
		percentLabel.setText(strings[12]);
	} // clearLabels


	/**
	 * Each of the 13 entries is decoded separately, with the key restarting at each string's first
	 * character.
	 */
	static
	{
		String[] decoded = new String[13];
		for (int index = 0; index < decoded.length; index++)
		{
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 45;
						break;
					case 1:
						key = 43;
						break;
					case 2:
						key = 72;
						break;
					case 3:
						key = 53;
						break;
					default:
						key = 111;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

} // PageStatsPanel
