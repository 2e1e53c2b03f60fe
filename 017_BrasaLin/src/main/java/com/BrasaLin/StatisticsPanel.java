/*
 * Lays out a column of controls beside a histogram panel: a string list and combo box, two
 * exclusive radio buttons, four statistic labels, and a run button with an input field. The
 * listener passed in receives the action events of both radio buttons and the run button, so the
 * panel handles none of them itself. updateStatistics splits the histogram counts held by the
 * histogram panel at a divider bin, sums each side and writes the bin number, both sums and the
 * low-side percentage into the labels. All visible text comes from a string table decoded once at
 * class initialization.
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
 * Displays histogram statistics.
 */
public class StatisticsPanel extends LinearLayoutWidget
{
    /** Owner of class. */
    final FilterPanel owner;

    /** Histogram panel. */
    public HistogramPanel2 mapSettings;

    /** String list selector. */
    public ComboStringListWrapper stringList;

    /** Combo box selector. */
    public JComboBox<String> comboBox;

    /** Radio button group. */
    public ButtonGroup radioGroup;

    /** First radio button. */
    public JRadioButton firstRadio;

    /** Second radio button. */
    public JRadioButton secondRadio;

    /** Run button. */
    public JButton runButton;

    /** Input field. */
    public JTextField inputField;

    /** Label that indicates range. */
    public JLabel indexLabel;

    /** Label that indicates number of values within low range. */
    public JLabel lowLabel;

    /** Label that indicates number of values outside low range. */
    public JLabel highLabel;

    /** Label that indicates percentage of low range values. */
    public JLabel percentLabel;

    /**
     * Constructor.
     */
    public StatisticsPanel(FilterPanel owner, Color barColor, ActionListener listener)
    {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);

        this.owner = owner;

        // The histogram panel gets the owner here, but its bar color is set only at the end of the
        // try block, after the panel has been added.
        this.mapSettings = new HistogramPanel2(this.owner);
        this.stringList = new ComboStringListWrapper();
        this.comboBox = new JComboBox<String>();
        this.radioGroup = new ButtonGroup();
        this.firstRadio = new JRadioButton(strings[7]);
        this.secondRadio = new JRadioButton(strings[1]);
        this.inputField = new JTextField(strings[0]);
        this.indexLabel = new JLabel(" ");
        this.lowLabel = new JLabel(" ");
        this.highLabel = new JLabel(" ");
        this.percentLabel = new JLabel(" ");

        // An exception while building the layout goes to ExceptionMonitor and the constructor
        // still returns, with the layout built only up to the failing step. runButton stays null
        // if the failure comes before it is created.
        try
        {
            LinearLayoutWidget vertLine = createVertical(0, null, 0);

            LinearLayoutWidget listLine = vertLine.createVertical(0, strings[4], 0);
            listLine.addComponent(this.stringList, 0);
            listLine.addComponent(this.comboBox, 0);

            LinearLayoutWidget radioLine = vertLine.createVertical(0, strings[3], 0);
            radioLine.addComponent(this.firstRadio, 0);
            radioLine.addComponent(this.secondRadio, 0);

            this.radioGroup.add(this.firstRadio);
            this.radioGroup.add(this.secondRadio);
            // The group allows only one radio to be selected, and the second starts selected.
            // setSelected fires no action event and the listeners are added afterwards, so the
            // caller's listener is not told about this initial choice.
            this.secondRadio.setSelected(true);

            this.firstRadio.addActionListener(listener);
            this.secondRadio.addActionListener(listener);

            LinearLayoutWidget textLine = vertLine.createVertical(0, strings[2], 0);

            textLine.addComponent(this.indexLabel, 0);
            textLine.addComponent(this.lowLabel, 0);
            textLine.addComponent(this.highLabel, 0);
            textLine.addComponent(this.percentLabel, 0);

            LinearLayoutWidget runLine = vertLine.createVertical(0, strings[5], 0);

            // createButton both builds the button and registers the listener on it. Its caption is
            // the same table entry that was passed when creating runLine.
            this.runButton = runLine.createButton(strings[5], listener, 0);

            runLine.addComponent(new JLabel(strings[6]), 0);
            runLine.addComponent(this.inputField, 0);

            vertLine.addStretch(10);

            addComponent(this.mapSettings, 10);

            this.mapSettings.barColor = barColor;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Updates statistics.
     * @param index Index of histogram divider bin.
     */
    public void updateStatistics(int index)
    {
        try
        {
            // Clearing first means that when no histogram data is present the labels show the
            // placeholder instead of stale numbers.
            clearStatistics();
            if (this.mapSettings.histogramData == null) return;

            // The divider is clamped into the bin range: with 8 bins, 12 becomes 7 and -3 becomes
            // 0, and the label later adds 1, so bin 7 shows as 8. With no bins the upper bound is
            // -1, both sums stay 0 and the label shows bin 0.
            index = Math.min(Math.max(index, 0), this.mapSettings.histogramData.counts.length - 1);

            // Bins 0 through index, inclusive, count as low and the rest count as high. With
            // counts {4, 6, 10} and index 1, low is 10, high is 10 and total is 20.
            int low = 0, high = 0, total = 0;
            for (int i = 0; i <= index; i++)
                low += this.mapSettings.histogramData.counts[i];
            for (int i = index + 1; i < this.mapSettings.histogramData.counts.length; i++)
                high += this.mapSettings.histogramData.counts[i];

            // The percentage divisors below add 0.001 to this total so they are never zero:
            // all-zero counts give 0 percent, and low 10 of total 20 gives 1000 / 20.001, about
            // 49.9975.
            total = low + high;

            // Compute percentage.
            double pLow = (100.0 * low) / (total + 0.001);
            double pHigh = (100.0 * high) / (total + 0.001);

            // Create string.
            String lp = Tools_Strings.getString(pLow, 3);

            // Set label text.
            this.indexLabel.setText(strings[10] + Integer.toString(index + 1));
            this.lowLabel.setText(strings[9] + Integer.toString(low));
            this.highLabel.setText(strings[12] + Integer.toString(high));
            this.percentLabel.setText(strings[11] + lp);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Clears statistics.
     */
    public void clearStatistics()
    {
        // All four labels get the same placeholder entry, and updateStatistics relies on this to
        // reset the display before each computation or when there is no data.
        this.indexLabel.setText(strings[8]);
        this.lowLabel.setText(strings[8]);
        this.highLabel.setText(strings[8]);
        this.percentLabel.setText(strings[8]);
    }
    private final static String[] strings;
    static
    {
        // Strings are stored XOR-encoded with a five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // Each character is XORed with the key chosen by its position modulo 5. Interning
                // makes equal decoded strings share one pooled instance.
                switch (i % 5)
                {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
