/*
 * Horizontal panel that pairs a StatisticsModel view with a column of controls and four labels
 * showing how a histogram splits at a threshold. The constructor builds titled sections for a
 * source list and combo box, two radio buttons, the result labels, and an apply button with a
 * value field; the radios and the button report to the caller's listener. showSampleStats sums the
 * histogram bins up to and including the clamped threshold and the bins above it, then writes the
 * bin count, both sums and the lower share as a percentage.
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

// SampleStatsPanel displays sample statistics.
public class SampleStatsPanel extends LinearLayoutWidget {
    public StatisticsModel model;
    public ComboStringListWrapper sourceList;
    public JComboBox<String> comboBox;
    public ButtonGroup radioGroup;
    public JRadioButton firstRadio;
    public JRadioButton secondRadio;
    public JButton applyButton;
    public javax.swing.JTextField valueField;
    public JLabel sampleLabel;
    public JLabel sumLabel;
    public JLabel lowerSumLabel;
    public JLabel percentLabel;
    final ChannelSelectionPanel owner;
    /**
     * Built once from literals passed through decode: the constructor uses entries 0 to 7 as
     * titles and captions, showSampleStats prefixes its results with entries 8 to 11, and
     * clearStats writes entry 12 into every label.
     */
    private static final String []texts;

    static {
        texts=new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
        };
    }

    // Reverses the XOR encoding of the panel texts.
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by its position modulo 5 and interns
        // the result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SampleStatsPanel(ChannelSelectionPanel owner, Color color, ActionListener listener) {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        this.owner = owner;
        // Every widget except applyButton is created before the try, so those fields are non-null
        // even if a layout step throws.
        model = new StatisticsModel(owner);
        sourceList = new ComboStringListWrapper();
        comboBox=new JComboBox<>();
        radioGroup = new ButtonGroup();
        firstRadio = new JRadioButton(texts[2]);
        secondRadio=new JRadioButton(texts[7]);
        valueField=new JTextField(texts[4]);
        sampleLabel=new JLabel(" ");
        sumLabel=new JLabel(" ");
        lowerSumLabel=new JLabel(" ");
        percentLabel=new JLabel(" ");

        try
        {
            LinearLayoutWidget vlayout = createVertical(0, null, 0);

            LinearLayoutWidget hlayout = vlayout.createVertical(0, texts[1], 0);
            hlayout.addComponent(sourceList, 0);
            hlayout.addComponent(comboBox, 0);

            LinearLayoutWidget glayout = vlayout.createVertical(0, texts[0], 0);
            glayout.addComponent(firstRadio, 0);
            glayout.addComponent(secondRadio, 0);
            radioGroup.add(firstRadio);
            radioGroup.add(secondRadio);
            // The second radio starts selected.
            secondRadio.setSelected(true);
            firstRadio.addActionListener(listener);
            secondRadio.addActionListener(listener);

            glayout = vlayout.createVertical(0, texts[5], 0);
            glayout.addComponent(sampleLabel, 0);
            glayout.addComponent(sumLabel, 0);
            glayout.addComponent(lowerSumLabel, 0);
            glayout.addComponent(percentLabel, 0);

            hlayout = vlayout.createVertical(0, texts[3], 0);
            applyButton = hlayout.createButton(texts[3], listener, 0);

            hlayout.addComponent(new JLabel(texts[6]), 0);
            hlayout.addComponent(valueField, 0);

            vlayout.addStretch(10);

            addComponent(model, 10);
            model.backgroundColor = color;
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }}

    /**
     * For example, counts {2,3,5} and threshold 1 give a lower sum of 2+3=5, an upper sum of 5 and
     * a total of 10. The lower percent is 100*5/10.001, about 49.995, and the position label shows
     * 2. A null histogram leaves the labels cleared.
     */
    public void showSampleStats(int threshold) {
        int flowLevel = ExceptionMonitor.a;
        try {
            clearStats();
            if (model.histogram == null) return;
            // With an empty counts array the clamp yields -1, so neither loop runs, both sums stay
            // zero and the percent is 0.
            int clamped = Math.min(Math.max(threshold, 0), model.histogram.counts.length-1);

            // Calculate sum of above and below the threshold.
            int lowTotal = 0, lastLow = clamped;
            int limit = 0;
            while (limit <= lastLow) {
                lowTotal += model.histogram.counts[limit++];
                if (flowLevel != 0) break;
            }
            int highTotal = 0;
            boolean summed = true;
            // limit continues from one past the threshold, so no bin is counted in both sums.
            while (limit < model.histogram.counts.length) {
                highTotal += model.histogram.counts[limit++];
                if (flowLevel != 0) { summed = false; break; }
            }
            double total = summed ? lowTotal + highTotal : limit;
            // Adding 0.001 keeps the division defined when the total is zero, giving 0 percent; in
            // return, every result comes out slightly under the exact share.
            double lowPercent = 100.0 * lowTotal / (total+0.001);
            double highPercent = 100.0 * highTotal / (total+0.001);
            String percentAsString = Tools_Strings.getString(lowPercent,3);

            // lastLow+1 is the number of bins from index 0 through the clamped threshold;
            // lowerSumLabel receives the sum of the bins above it.
            sampleLabel.setText(texts[9]+Integer.toString(lastLow +1));
            sumLabel.setText(texts[11]+Integer.toString(lowTotal));
            lowerSumLabel.setText(texts[8]+Integer.toString(highTotal));
            percentLabel.setText(texts[10]+percentAsString);

        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }

    /**
     * Puts the same text in all four result labels; showSampleStats calls this first, so a missing
     * histogram leaves the labels in this state.
     */
    public void clearStats() {
        sampleLabel.setText(texts[12]);
        sumLabel.setText(texts[12]);
        lowerSumLabel.setText(texts[12]);
        percentLabel.setText(texts[12]);
    }
}
