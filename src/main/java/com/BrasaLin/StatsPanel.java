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

/**
 * Panel for displaying stats information for the histogram
 */

public class StatsPanel extends LinearLayoutWidget {
	
	/** Histogram panel whose counts are summarised */
	public HistogramPanel statsModel;
	
	/** Choice box in the first group */
	public ComboStringListWrapper options;
	
	/** Combo box in the first group */
	public JComboBox<String> unitCombo;
	
	/** Group holding the two radio buttons */
	public ButtonGroup radioGroup;
	
	/** First radio button */
	public JRadioButton firstRadio;
	
	/** Second radio button, selected at start */
	public JRadioButton secondRadio;
	
	/** Button in the action group */
	public JButton actionButton;
	
	/** Input field in the action group */
	public JTextField inputField;
	
	/** Text area showing the selected group */
	public JLabel firstLabel;
	
	/** Text area showing the count up to and including the group */
	public JLabel secondLabel;
	
	/** Text area showing the count above the group */
	public JLabel thirdLabel;
	
	/** Text area showing the percentage up to and including the group */
	public JLabel resultLabel;
	
	final RowsPanel owner;

	/**
	 * Constructor
	 * @param owner Rows panel passed to the histogram panel
	 * @param d Color given to the histogram panel
	 * @param listener Listener for the radio buttons and the action button
	 */
	public StatsPanel(RowsPanel owner, Color d, ActionListener listener){
		super(LinearLayoutWidget.Direction.Horizontal, 0, null);
		
		this.owner = owner;
		
		statsModel = new HistogramPanel(this.owner);
		options = new ComboStringListWrapper();
		unitCombo = new JComboBox<String>();
		radioGroup = new ButtonGroup();
		firstRadio = new JRadioButton(strings[1]);
		secondRadio = new JRadioButton(strings[8]);
		inputField = new JTextField(strings[5]);
		firstLabel = new JLabel(" ");
		secondLabel = new JLabel(" ");
		thirdLabel = new JLabel(" ");
		resultLabel = new JLabel(" ");
		
		try {
			LinearLayoutWidget top = createVertical(0, null, 0);
			
			LinearLayoutWidget curves = top.createVertical(0, strings[6], 0);
			curves.addComponent(options, 0);
			curves.addComponent(unitCombo, 0);
			
			LinearLayoutWidget threshold = top.createVertical(0, strings[3], 0);
			threshold.addComponent(firstRadio, 0);
			threshold.addComponent(secondRadio, 0);
			radioGroup.add(firstRadio);
			radioGroup.add(secondRadio);
			secondRadio.setSelected(true);
			firstRadio.addActionListener(listener);
			secondRadio.addActionListener(listener);
			
			LinearLayoutWidget results = top.createVertical(0, strings[7], 0);
			results.addComponent(firstLabel, 0);
			results.addComponent(secondLabel, 0);
			results.addComponent(thirdLabel, 0);
			results.addComponent(resultLabel, 0);
			
			LinearLayoutWidget actions = top.createVertical(0, strings[4], 0);
			actionButton = actions.createButton(strings[4], listener, 0);
			actions.addComponent(new JLabel(strings[2]), 0);
			actions.addComponent(inputField, 0);
			
			top.addStretch(10);
			this.addComponent(statsModel, 10);
			statsModel.background = d;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Calculate the statistics and show in the labels.
	 * @param max The edge of the group to consider
	 */
	public void showStatistics(int max){
		int mode = RuntimeFlags.mode;
		try {
			clearStatistics();

			if(statsModel.data == null)
				return;

			int group = Math.min(Math.max(max, 0), statsModel.data.counts.length - 1);	

			// A nonzero control mode stops each sum after one entry
			int belowCount = 0;
			int i = 0;
			while (i <= group) {
				belowCount += statsModel.data.counts[i];
				i++;
				if (mode != 0)
					break;
			}

			int aboveCount = 0;
			boolean cutShort = false;
			while (i < statsModel.data.counts.length) {
				aboveCount += statsModel.data.counts[i];
				i++;
				if (mode != 0) {
					cutShort = true;
					break;
				}
			}
			int totalVal = cutShort ? i : belowCount + aboveCount;

			double belowRatio = 100.0 * belowCount /(0.001 + totalVal);
			double aboveRatio = 100.0 * aboveCount /(0.001 + totalVal);

			String sResult  = Tools_Strings.getString(belowRatio, 3);

			firstLabel.setText(strings[11] + Integer.toString(group + 1));
			secondLabel.setText(strings[12] + Integer.toString(belowCount));
			thirdLabel.setText(strings[10] + Integer.toString(aboveCount));
			resultLabel.setText(strings[9] + sResult);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Set all the labels to blank
	 */
	public void clearStatistics(){
		firstLabel.setText(strings[0]);
		secondLabel.setText(strings[0]);
		thirdLabel.setText(strings[0]);
		resultLabel.setText(strings[0]);
	}

	/** Texts used by the panel, stored masked. */
private static final String[] strings = {
 decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
 decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
};

/**
 * Remove the character mask from a stored text.
 */
private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 24;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 2;
                break;
            default:
                key = 81;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}


}
