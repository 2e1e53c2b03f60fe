/*
 * Builds a horizontal panel with a column of grouped controls on the left and a StatisticsModel
 * histogram chart on the right. The two radio buttons and the apply button report to the listener
 * passed in, so the caller handles those events, not this class. updateStatistics reads the
 * chart's histogram counts and splits them at a chosen bin into a running sum and a remainder,
 * showing the sum's share of the total. clearStatistics resets the four result labels, and
 * updateStatistics calls it first, so a chart with no histogram leaves them cleared.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A panel that displays
 * cumulative statistics for a
 * histogram next to the histogram chart.
 */
public class CumulativeStatsPanel extends LinearLayoutWidget
{
	/**
	 * Constructor.
	 *
	 * @param owner     the parent
	 * @param bkgColor     the background color of the chart
	 * @param aListener the listener
	 */
	public CumulativeStatsPanel(ParameterPanelWidget owner, Color bkgColor, ActionListener aListener)
	{
		// The chart is added last, so the left column built below sits to its left.
		super(Direction.Horizontal, 0, null);

		this.owner = owner;
		// The model gets the same owner as this panel. Its histogram is what updateStatistics
		// reads.
		dataModel = new StatisticsModel(owner);
		listWrapper = new ComboStringListWrapper();
		layerCombo = new JComboBox<>();
		radioGroup = new ButtonGroup();
		minRadio = new JRadioButton(strings[5]);
		maxRadio = new JRadioButton(strings[2]);
		inputField = new JTextField(strings[4]);
		// The four result labels start as a single space until clearStatistics or updateStatistics
		// sets their text.
		indexLabel = new JLabel(" ");
		sumLabel = new JLabel(" ");
		cumulativeLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");
		try
		{
			// Every group below is added to this one vertical column, in the order they appear on
			// screen.
			LinearLayoutWidget leftPane =
					createVertical(0, null, 0);

			LinearLayoutWidget topGroupBox =
					leftPane.createVertical(0, strings[1], 0);

			topGroupBox.addComponent(listWrapper, 0);
			topGroupBox.addComponent(layerCombo, 0);

			LinearLayoutWidget pickGroupWidget =
					leftPane.createVertical(0, strings[0], 0);

			pickGroupWidget.addComponent(minRadio, 0);
			pickGroupWidget.addComponent(maxRadio, 0);

			// Putting both buttons in one ButtonGroup makes them exclusive, and maxRadio starts
			// selected.
			radioGroup.add(minRadio);
			radioGroup.add(maxRadio);
			maxRadio.setSelected(true);
			// Both radio buttons and the apply button share one listener, so it must tell them
			// apart by event source.
			minRadio.addActionListener(aListener);
			maxRadio.addActionListener(aListener);

			LinearLayoutWidget statPanel =
					leftPane.createVertical(0, strings[7], 0);

			statPanel.addComponent(indexLabel, 0);
			statPanel.addComponent(sumLabel, 0);
			statPanel.addComponent(cumulativeLabel, 0);
			statPanel.addComponent(percentLabel, 0);

			LinearLayoutWidget runWidget =
					leftPane.createVertical(0, strings[3], 0);

			// The button label and its group title both come from strings[3].
			applyButton = runWidget.createButton(strings[3], aListener, 0);

			JLabel tracesReturnedLabel =
					new JLabel(strings[6]);
			runWidget.addComponent(tracesReturnedLabel, 0);
			runWidget.addComponent(inputField, 0);

			// The stretch takes the column's spare height, so the groups stay packed at the top.
			// The chart's weight of 10 gives it the panel's spare width.
			leftPane.addStretch(10);
			addComponent(dataModel, 10);

			dataModel.backgroundColor = bkgColor;
		}
		catch(Exception e)
		{
			// A failure is recorded and the panel stays built only as far as it got.
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Updates current statistics.
	 *
	 * @param newIndex the index
	 */
	public void updateStatistics(int newIndex)
	{
		// The flag is read once. When it is nonzero, each loop below stops after adding a single
		// count.
		int flag = ExceptionMonitor.a;

		try
		{
			int i;
			int index;
			int sum = 0;
			int cumulativeSum = 0;
			int total;
			boolean finished = true;

			double value;
			double percent;

			String percentString;

			clearStatistics();

			if(dataModel.histogram == null)
			{
				return;
			}

			// The bin is clamped into the counts array: -4 becomes 0 and 99 with three bins
			// becomes 2. With an empty array the upper bound is -1, so index is -1, neither loop
			// runs, and the index label shows 0.
			index = Math.min(Math.max(newIndex, 0), dataModel.histogram.counts.length - 1);

			i = 0;
			// Adds counts[0..index] inclusive into sum. It leaves i at index+1, where the second
			// loop resumes.
			while(i <= index)
			{
				sum += dataModel.histogram.counts[i];
				i++;
				if(flag != 0)
				{
					break;
				}
			}

			// Adds the remaining bins, from index+1 to the end, into cumulativeSum.
			while(i < dataModel.histogram.counts.length)
			{
				cumulativeSum += dataModel.histogram.counts[i];
				i++;
				if(flag != 0)
				{
					finished = false;
					break;
				}
			}

			// an interrupted pass divides by the stop position
			total = finished ? cumulativeSum + sum : i;
			// For counts {2,3,5} and bin 1: sum 5, cumulativeSum 5, total 10, giving 500/10.001,
			// about 49.995. The 0.001 keeps an all-zero histogram from dividing by zero, so it
			// yields 0.
			value = 100.0 * sum;
			value /= (0.001 + total);
			percent = 100.0 * cumulativeSum;
			percent /= (0.001 + total);

			percentString = Tools_Strings.getString(value, 3);

			// The index is shown one-based, so bin 1 displays as 2.
			indexLabel.setText(strings[9] + Integer.toString(index + 1));
			sumLabel.setText(strings[8] + Integer.toString(sum));
			cumulativeLabel.setText(strings[10] + Integer.toString(cumulativeSum));
			percentLabel.setText(strings[11] + percentString);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Clear statistics. */
	public void clearStatistics()
	{
		// All four labels get the same placeholder text.
		indexLabel.setText(strings[12]);
		sumLabel.setText(strings[12]);
		cumulativeLabel.setText(strings[12]);
		percentLabel.setText(strings[12]);
	}

	/** The {@link ParameterPanelWidget} that owns this. */
	final ParameterPanelWidget owner;

	/** The histogram chart. */
	public StatisticsModel dataModel;

	/** List wrapper. */
	public ComboStringListWrapper listWrapper;

	/** The layer combo. */
	public JComboBox<String> layerCombo;

	/** The radio button group. */
	public ButtonGroup radioGroup;

	/** The first radio button. */
	public JRadioButton minRadio;

	/** The second radio button, selected by default. */
	public JRadioButton maxRadio;

	/** The apply button. */
	public JButton applyButton;

	/** The value input field. */
	public JTextField inputField;

	/** The index label. */
	public JLabel indexLabel;

	/** The sum label. */
	public JLabel sumLabel;

	/** The cumulative sum label. */
	public JLabel cumulativeLabel;

	/** The percentage label. */
	public JLabel percentLabel;

	private static final String[] strings;

	/**
	 * The state starts at -1, so the default branch fills slot 0 first. Each case n then fills
	 * slot n+1 and moves to state n+1, until case 11 fills slot 12 and leaves the loop, so all 13
	 * slots are written once in index order. Each character is XORed with one of five values,
	 * chosen by its position modulo 5.
	 */
	static
	{
		String[] table = new String[13];
		int slot = 0;
		String encoded = "";
		int state = -1;
		while(true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for(int k = 0; k < length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key = 40;
						break;
					case 1:
						key = 113;
						break;
					case 2:
						key = 6;
						break;
					case 3:
						key = 112;
						break;
					default:
						key = 5;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decoded = new String(chars).intern();
			switch(current)
			{
				case 0:
					table[slot] = decoded;
					slot = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					table[slot] = decoded;
					slot = 3;
					encoded = "";
					state = 2;
					continue;
				case 2:
					table[slot] = decoded;
					slot = 4;
					encoded = "";
					state = 3;
					continue;
				case 3:
					table[slot] = decoded;
					slot = 5;
					encoded = "";
					state = 4;
					continue;
				case 4:
					table[slot] = decoded;
					slot = 6;
					encoded = "";
					state = 5;
					continue;
				case 5:
					table[slot] = decoded;
					slot = 7;
					encoded = "";
					state = 6;
					continue;
				case 6:
					table[slot] = decoded;
					slot = 8;
					encoded = "";
					state = 7;
					continue;
				case 7:
					table[slot] = decoded;
					slot = 9;
					encoded = "";
					state = 8;
					continue;
				case 8:
					table[slot] = decoded;
					slot = 10;
					encoded = "";
					state = 9;
					continue;
				case 9:
					table[slot] = decoded;
					slot = 11;
					encoded = "";
					state = 10;
					continue;
				case 10:
					table[slot] = decoded;
					slot = 12;
					encoded = "";
					state = 11;
					continue;
				case 11:
					table[slot] = decoded;
					break;
				default:
					table[slot] = decoded;
					slot = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		strings = table;
	}

}
