/*
 * Horizontal panel that places a column of grouped controls beside a StatisticsModel plot given
 * weight 10. The controls are a model combo and a layer combo, a pair of exclusive radio buttons,
 * one button with a text field, and four result labels. Radio and button events go to the listener
 * the constructor receives. updateResults splits the plot's histogram counts at a chosen bin and
 * writes the totals into the labels. clearResults resets those labels to a placeholder.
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
 * Results panel that shows a plot next to its controls and result labels.
 */
public class ResultPanel extends LinearLayoutWidget
{
    public ResultPanel(SettingsWidget owner, Color color, ActionListener listener)
	{
		super(Direction.Horizontal, 0, null);

		// Every component is created before the try block, so the public fields are non-null even
		// if building the layout throws.
		this.owner = owner;

		plot = new StatisticsModel(owner);

		modelCombo = new ComboStringListWrapper();
		layerCombo = new JComboBox<String>();

		radioGroup = new ButtonGroup();
		radioOne = new JRadioButton(strings[4]);
		radioTwo = new JRadioButton(strings[6]);

		inputField = new JTextField(strings[5]);

		inlineLabel = new JLabel(" ");
		sumLowLabel = new JLabel(" ");
		sumHighLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");

		try
		{
			LinearLayoutWidget controlsVertical = createVertical(0,null,0);

			LinearLayoutWidget viewGroup = controlsVertical.createVertical(0,strings[1],0);

			viewGroup.addComponent(modelCombo, 0);
			viewGroup.addComponent(layerCombo, 0);

			LinearLayoutWidget horizontalPlot = controlsVertical.createVertical(0,strings[7],0);

			horizontalPlot.addComponent(radioOne, 0);
			horizontalPlot.addComponent(radioTwo, 0);
			// Putting both radios in one ButtonGroup lets only one be selected at a time; radioTwo
			// starts selected.
			radioGroup.add(radioOne);
			radioGroup.add(radioTwo);
			radioTwo.setSelected(true);

			// The panel does not handle these events itself; the caller's listener receives radio
			// changes and, further down, the button press.
			radioOne.addActionListener(listener);
			radioTwo.addActionListener(listener);

			LinearLayoutWidget resultsGroup = controlsVertical.createVertical(0,strings[0],0);

			resultsGroup.addComponent(inlineLabel, 0);
			resultsGroup.addComponent(sumLowLabel, 0);
			resultsGroup.addComponent(sumHighLabel, 0);
			resultsGroup.addComponent(percentLabel, 0);

			LinearLayoutWidget controlsGroup =  controlsVertical.createVertical(0,strings[3],0);

			button = controlsGroup.createButton(strings[3],listener,0);
			
			controlsGroup.addComponent(new JLabel(strings[2]),0);
			controlsGroup.addComponent(inputField,0);

			controlsVertical.addStretch(10);

			addComponent(plot,10);

			// The background colour is set last, so if any earlier layout step throws, the plot
			// keeps its default colour.
			plot.backgroundColor = color;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Bins 0 through the chosen bin count as low and the rest as high. The labels show the 1-based
	 * bin number, both totals and the low share in percent. Example: counts {2,3,5} with
	 * sampleIndex 1 give low 5 and high 5, so the low share is 100*5/10.001, about 49.995, and the
	 * bin shown is 2.
	 */
	public void updateResults(int sampleIndex)
	{
		try
		{
			// Labels are reset first, so a missing histogram or a thrown exception leaves the
			// placeholder text rather than stale numbers.
			clearResults();
			
			if (plot.histogram==null)
				return;

			// The index is clamped to 0..length-1, so -4 becomes 0, and 99 with ten bins becomes
			// 9. With an empty counts array it becomes -1, both loops run zero times and all
			// totals stay 0.
			final int sampleAccum = Math.min(Math.max(sampleIndex, 0), plot.histogram.counts.length-1);
			int countLow = 0;
			int countHigh = 0;
			int countSum = 0;
			for (int i=0; i<=sampleAccum; ++i) countLow += plot.histogram.counts[i];
			for (int i=sampleAccum+1; i<plot.histogram.counts.length; ++i) countHigh += plot.histogram.counts[i];
			countSum = countLow+countHigh;

			// Adding 0.001 to the denominator keeps an all-zero histogram from dividing by zero,
			// giving 0 percent instead, and shifts other results only slightly.
			final double percentLow = 100.0*countLow/(0.001+countSum);
			final double percentHigh = 100.0*countHigh/(0.001+countSum);

			final String percentStringLow = Tools_Strings.getString(percentLow,3);

			final String sampleString = Integer.toString(sampleAccum+1);
			final String countLowString = Integer.toString(countLow);
			final String countHighString = Integer.toString(countHigh);

			final String countPrefixLow = strings[12];
			final String countPrefixHigh = strings[11];

			inlineLabel.setText(strings[10]+sampleString);
			sumLowLabel.setText(countPrefixLow+countLowString);
			sumHighLabel.setText(countPrefixHigh+countHighString);
			percentLabel.setText(strings[9]+percentStringLow);
		}
		catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
	}

	/**
	 * Puts the same placeholder string into all four result labels.
	 */
	public void clearResults()
	{
		final String resultsPlaceholder = strings[8];

		inlineLabel.setText(resultsPlaceholder);
		sumLowLabel.setText(resultsPlaceholder);
		sumHighLabel.setText(resultsPlaceholder);
		percentLabel.setText(resultsPlaceholder);
	}

	final SettingsWidget owner;
    public StatisticsModel plot;

    public ComboStringListWrapper modelCombo;
	public JComboBox<String> layerCombo;

	public ButtonGroup radioGroup;
	public JRadioButton radioOne;
	public JRadioButton radioTwo;

	public JButton button;

    public JTextField inputField;

	public JLabel inlineLabel;
	public JLabel sumLowLabel;
	public JLabel sumHighLabel;
	public JLabel percentLabel;
    
    private static final String[] strings;
    
    static
    {
    	final String[] strings_array = new String[13];
    	int string_index = -1;

    	// Starting at -1, the switch falls through every case, so all 13 slots are filled once, in
    	// order.
    	switch (string_index)
    	{
    	case -1: strings_array[  0] = "".intern();                                                      ++string_index;
    	case  0: strings_array[  1] = "".intern();                                                      ++string_index;
    	case  1: strings_array[  2] = "".intern();                                                      ++string_index;
    	case  2: strings_array[  3] = "".intern();                                                      ++string_index;
    	case  3: strings_array[  4] = "".intern();                                                      ++string_index;
    	case  4: strings_array[  5] = "".intern();                                                      ++string_index;
    	case  5: strings_array[  6] = "".intern();                                                      ++string_index;
    	case  6: strings_array[  7] = "".intern();                                                      ++string_index;
    	case  7: strings_array[  8] = "".intern();                                                      ++string_index;
    	case  8: strings_array[  9] = "".intern();                                                      ++string_index;
    	case  9: strings_array[ 10] = "".intern();                                                      ++string_index;
    	case 10: strings_array[ 11] = "".intern();                                                      ++string_index;
    	case 11: strings_array[ 12] = "".intern();                                                      ++string_index;
    	}
        strings = strings_array;
    }	

}
