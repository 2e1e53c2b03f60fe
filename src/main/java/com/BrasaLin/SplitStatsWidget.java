/*
 * Shows a LogBarChartPanel beside a column of grouped controls: a combo list and combo box, two
 * exclusive radio buttons, four statistics labels, and a button with a text field. The radio
 * buttons and the button all report to the ActionListener passed in, so the caller decides what
 * they do. updateStatistics splits the chart's counts at a chosen bar, sums each side and fills
 * the labels, after clearLabels resets them. Every label text comes from decodedStrings, which the
 * static block fills when the class loads, before any constructor runs.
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

/**
 * bar chart split into two sections at a chosen index, with statistics for each section
 */
public class SplitStatsWidget
extends LinearLayoutWidget
{
	public LogBarChartPanel model;
	public ComboStringListWrapper comboList;
	public JComboBox<String> comboBox;

	public ButtonGroup buttonGroup;
	public JRadioButton radioFirst, radioSecond;

	public JButton button;
	public JTextField textField;
	
	public JLabel sectionLabel;
	public JLabel countLabel;
	public JLabel totalLabel;
	public JLabel percentLabel;

	final SettingsWidget panel;

    public SplitStatsWidget (SettingsWidget _panel, Color barColor, ActionListener actionListener)
    {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);

        panel = _panel;
        
		model = new LogBarChartPanel(panel);

        comboList = new ComboStringListWrapper();
        comboBox = new JComboBox<String>();

        buttonGroup = new ButtonGroup();
        radioFirst = new JRadioButton(decodedStrings[6]);
        radioSecond = new JRadioButton(decodedStrings[8]);

        textField = new JTextField(decodedStrings[11]);
        
		sectionLabel = new JLabel(" ");
		countLabel = new JLabel(" ");
		totalLabel = new JLabel(" ");
		percentLabel = new JLabel(" ");

        try
        {
            // make up combo group
    		LinearLayoutWidget vColumn = createVertical(0, null, 0);
	        LinearLayoutWidget vCombo = vColumn.createVertical(0, decodedStrings[5], 0);
	        vCombo.addComponent(comboList, 0);
	        vCombo.addComponent(comboBox, 0);

            // make up radio button group
	        LinearLayoutWidget vRadio = vColumn.createVertical(0, decodedStrings[9], 0);

	        vRadio.addComponent(radioFirst, 0);
	        vRadio.addComponent(radioSecond, 0);

	        buttonGroup.add(radioFirst);
	        buttonGroup.add(radioSecond);
	        // The second radio button starts selected; the ButtonGroup keeps at most one of the
	        // two selected.
	        radioSecond.setSelected(true);

	        radioFirst.addActionListener(actionListener);
	        radioSecond.addActionListener(actionListener);
            
            //  make up "statistics" group 
	        LinearLayoutWidget vStats = vColumn.createVertical(0, decodedStrings[10], 0);
            
	        vStats.addComponent(sectionLabel, 0);
	        vStats.addComponent(countLabel, 0);
	        vStats.addComponent(totalLabel, 0);
	        vStats.addComponent(percentLabel, 0);

            // make up button and input group 
	        LinearLayoutWidget vInput = vColumn.createVertical(0, decodedStrings[7], 0);

	        button = vInput.createButton(decodedStrings[7], actionListener, 0);
	    	vInput.addComponent(new JLabel(decodedStrings[12]), 0);
	        vInput.addComponent(textField, 0);

            //  lastly, add the chart
            vColumn.addStretch(10);
            // The chart is added last, with weight 10, so it sits to the right of the control
            // column.
            addComponent(model, 10);

            // assign bar color to the chart
            model.barColor = barColor;
            
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }  // constructor

    
    
    /**
     * Sums counts[0..sectionIndex] into count and the remaining bars into total, then shows the
     * one-based section number, both sums and count as a percentage of their sum. Example: counts
     * {2, 3, 5} with index 1 give count 5, total 5, sum 10 and a percentage of 100·5/10.001, about
     * 49.995.
     */
    public void updateStatistics (int sectionIndex)
    {
		boolean b = RuntimeFlags.flag;

    	try
    	{
    		// clear all labels
    		clearLabels();

    		// return if no data
    		if (model.series == null)
    			return;
    		
    		// clamp section index
    		sectionIndex = Math.max(sectionIndex, 0);
    		// Out-of-range indices are clamped: −3 becomes 0, and anything past the last bar
    		// becomes length − 1. With an empty counts array the index ends at −1, both loops add
    		// nothing and every sum stays 0.
    		sectionIndex = Math.min(sectionIndex, model.series.counts.length - 1);
    		
    		// go through the bar chart and update  
	    	int count = 0;
	    	int i = 0;
	    	while (true)
	    	{
	    		if (i > sectionIndex)
	    			break;
	    		count += model.series.counts[i];
	    		i++;
				if (b)
					break;
	    	} // i

	    	int total = 0;
	    	while (true)
	    	{
	    		// When the second loop reaches the end, i is reused to hold count + total, the
	    		// denominator of both percentages.
	    		if (i >= model.series.counts.length)
	    		{
	    			// i becomes the sum of both sections
	    			i = total + count;
	    			break;
	    		}
	    		total += model.series.counts[i];
	    		i++;
				if (b)
					break;
	    	} // i

	    	// The added 0.001 keeps the division defined when every count is 0, giving 0 rather
	    	// than NaN; otherwise it shifts the result only slightly.
	    	double pCount = 100.0 * count / (0.001 + i);
	    	double pTotal = 100.0 * total / (0.001 + i);
	    	String percentStr = Tools_Strings.getString(pCount, 3);
	    	    
	    	sectionLabel.setText(decodedStrings[3] + Integer.toString(sectionIndex + 1));
	    	countLabel.setText(decodedStrings[4] + Integer.toString(count));
	    	totalLabel.setText(decodedStrings[1] + Integer.toString(total));
	    	percentLabel.setText(decodedStrings[2] + percentStr);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }  // updateStatistics ()



    /**
     * Sets all four labels to the first decoded string; updateStatistics calls this first, so the
     * labels stay in that state when there is no series or a later step throws.
     */
    public void clearLabels ()
    {
		sectionLabel.setText(decodedStrings[0]);
    	countLabel.setText(decodedStrings[0]);
    	totalLabel.setText(decodedStrings[0]);
    	percentLabel.setText(decodedStrings[0]);

    }  // clearLabels ()

    
    // strings decoded once at class load
    
	private static final String[] decodedStrings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		decodedStrings = new String[encoded.length];
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// positions 0 and 5 share a key; the interned results are looked up by index in the
		// constructor and label methods.
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 107;
						break;
					case 1:
						key = 125;
						break;
					case 2:
						key = 71;
						break;
					case 3:
						key = 99;
						break;
					default:
						key = 36;
						break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decodedStrings[n] = new String(chars).intern();
		}
	}
}  // class SplitStatsWidget
