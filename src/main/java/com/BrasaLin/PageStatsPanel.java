/*
 * Horizontal panel that shows cumulative statistics for one page of a histogram held by a
 * StatisticsModel. A vertical column holds four groups of controls: chart with page selector, two
 * radio buttons, four result labels, and a button with an input field. The model sits beside this
 * column. The radio buttons and the button all report to the one ActionListener the caller
 * supplies, and showPage rewrites the four labels from the model's histogram. Every fixed text
 * comes from a table built once at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageStatsPanel extends LinearLayoutWidget
{
    /**
     * Added to each divisor so that an all-zero histogram gives 0% instead of NaN, for example 100
     * * 0 / 0.001 = 0. Nonzero results come out slightly low: 30 of 100 gives 29.9997.
     */
    final static double ESSENTIALLY_ZERO = 0.001;

    public StatisticsModel model;
    public ControlFlags3 chart;
    public JComboBox<String> pageSelector;

    public ButtonGroup modeGroup;
    public JRadioButton firstRadio;
    public JRadioButton secondRadio;
    public JButton actionButton;
    public JTextField inputField;

    public JLabel pageLabel;
    public JLabel leftCountLabel;
    public JLabel rightCountLabel;
    public JLabel percentLabel;

    final LinearLayoutWidget owner;

    private static final String[] strings;
    static
    {
        // Each entry is XORed char by char with the key, where position k uses key[k % 5], and the
        // result is interned; the constructor, showPage and clearLabels take their label texts
        // from indices 0 to 12.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 82, 48, 36, 53, 126 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public PageStatsPanel(LinearLayoutWidget owner, Color color, ActionListener al)
    {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        this.owner = owner;
        this.model = new StatisticsModel(owner);
        this.chart = new ControlFlags3();
        this.pageSelector = new JComboBox<String>();

        this.modeGroup = new ButtonGroup();
        this.firstRadio = new JRadioButton(strings[6]);
        this.secondRadio = new JRadioButton(strings[11]);
        this.inputField = new JTextField(strings[5]);

        // A single space rather than an empty string gives each label a text line of height before
        // any page is shown.
        this.pageLabel = new JLabel(" ");
        this.leftCountLabel = new JLabel(" ");
        this.rightCountLabel = new JLabel(" ");
        this.percentLabel = new JLabel(" ");

        try
        {
            LinearLayoutWidget sub = this.createVertical(0, null, 0);
            LinearLayoutWidget temp = sub.createVertical(0, strings[8], 0);
            temp.addComponent(this.chart, 0);
            temp.addComponent(this.pageSelector, 0);

            temp = sub.createVertical(0, strings[10], 0);
            temp.addComponent(this.firstRadio, 0);
            temp.addComponent(this.secondRadio, 0);
            // The group makes the two radios exclusive. Both radios and the button share the
            // caller's listener, so that listener must tell them apart by source.
            this.modeGroup.add(this.firstRadio);
            this.modeGroup.add(this.secondRadio);
            this.secondRadio.setSelected(true);
            this.firstRadio.addActionListener(al);
            this.secondRadio.addActionListener(al);

            temp = sub.createVertical(0, strings[7], 0);
            temp.addComponent(this.pageLabel, 0);
            temp.addComponent(this.leftCountLabel, 0);
            temp.addComponent(this.rightCountLabel, 0);
            temp.addComponent(this.percentLabel, 0);
            temp = sub.createVertical(0, strings[4], 0);
            // actionButton is assigned only here, so an exception earlier in this block leaves it
            // null.
            this.actionButton = temp.createButton(strings[4], al, 0);
            temp.addComponent(new JLabel(strings[9]), 0);
            temp.addComponent(this.inputField, 0);
            sub.addStretch(10);

            this.addComponent(this.model, 10);
            this.model.backgroundColor = color;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Page is clamped to 0..length-1. With counts {4, 6, 10} and page 1, left is 4 + 6 = 10, right
     * is 10, and the labels show page 2 and about 49.9975%. A page of 7 on five counts becomes
     * index 4, with right at 0. An empty counts array makes p equal -1, so both sums stay 0 and
     * page 0 is shown.
     */
    public void showPage(int page)
    {
        double percentLeft;
        double percentRight;
        String percent;
        int sumLeft = 0;
        int sumRight = 0;
        int sumTot = 0;
        int p = 0;
        int i = 0;

        int b = ExceptionMonitor.a;

        try
        {
            // Cleared first so a null histogram or a failure below leaves the placeholder text
            // instead of the previous page's numbers.
            this.clearLabels();
            if (this.model.histogram == null)
            {
                return;
            }

            p = Math.min(Math.max(page, 0), this.model.histogram.counts.length - 1);
            while (i <= p)
            {
                sumLeft += this.model.histogram.counts[i];
                i++;

                if (b != 0)
                {
                    break;
                }
            }

            // with the trace flag set, the right sum continues from the index
            // reached and the divisor becomes the index where it stopped
            boolean stopped = false;
            while (i < this.model.histogram.counts.length)
            {
                sumRight += this.model.histogram.counts[i];
                i++;

                if (b !=0)
                {
                    stopped = true;
                    break;
                }
            }

            sumTot = stopped ? i : sumLeft + sumRight;
            percentLeft = 100.0d * sumLeft / (sumTot + ESSENTIALLY_ZERO);
            percentRight = 100.0d * sumRight / (sumTot + ESSENTIALLY_ZERO);
            // Only the left percentage is formatted and shown.
            percent = Tools_Strings.getString(percentLeft, 3);
            // p + 1 makes the displayed page number one-based.
            this.pageLabel.setText(strings[1]
                                   + Integer.toString(p + 1));
            this.leftCountLabel.setText(strings[0]
                                        + Integer.toString(sumLeft));
            this.rightCountLabel.setText(strings[3]
                                         + Integer.toString(sumRight));
            this.percentLabel.setText(strings[2]
                                      + percent);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * All four labels get the same table entry.
     */
    public void clearLabels()
    {
        this.pageLabel.setText(strings[12]);
        this.leftCountLabel.setText(strings[12]);
        this.rightCountLabel.setText(strings[12]);
        this.percentLabel.setText(strings[12]);
    }
}
