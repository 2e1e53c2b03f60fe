/*
 * Builds a control column beside a HistogramPanel and reports how the chart's per-page counts
 * split between pages up to a chosen index and the pages after it. The constructor creates the
 * controls, takes every caption from the texts table, and adds labeled rows for settings and combo
 * box, two radio buttons, four stat labels, and an action button with a value field. One
 * caller-supplied listener serves both radio buttons and the action button, so it has to tell them
 * apart by event source. showPageStats reads chart.series.counts and writes the four labels after
 * clearStats resets them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.TimeFormat;

public class PageStatsPanel extends LinearLayoutWidget {

    public HistogramPanel  chart;
    public ChartSettings   settings;
    public JComboBox<String> comboBox;
    public ButtonGroup     radioGroup;
    public JRadioButton    firstRadio;
    public JRadioButton    secondRadio;
    public JButton         actionButton;
    public JTextField      valueField;
    public JLabel          pageLabel;
    public JLabel          firstCountLabel;
    public JLabel          secondCountLabel;
    public JLabel          percentLabel;

    /**
     * Passed to the HistogramPanel, so the chart and this panel share one owner.
     */
    final ChartOwner owner;

    /**
     * Captions are read by index: index 0 is the placeholder clearStats writes, and 9 to 12 prefix
     * the four stat labels.
     */
    private static final String[] texts = {
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
    };

    /**
     * Every field except actionButton is created before the try, so those fields are non-null even
     * if building a row throws; the exception goes to ExceptionMonitor and leaves a partly built
     * panel.
     */
    public PageStatsPanel(ChartOwner o, Color barColor, ActionListener radioListener) {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        owner           = o;
        chart           = new HistogramPanel(owner);
        settings        = new ChartSettings();
        comboBox        = new JComboBox<String>();
        radioGroup      = new ButtonGroup();
        firstRadio      = new JRadioButton(texts[2]);
        secondRadio     = new JRadioButton(texts[8]);
        valueField      = new JTextField(texts[4]);
        pageLabel       = new JLabel(" ");
        firstCountLabel = new JLabel(" ");
        secondCountLabel = new JLabel(" ");
        percentLabel    = new JLabel(" ");

        try {
            LinearLayoutWidget row, pane = addGroup(0, null, 0);

            row = pane.addGroup(0, texts[3], 0);
            row.addComponent(settings, 0);
            row.addComponent(comboBox, 0);

            row = pane.addGroup(0, texts[6], 0);
            row.addComponent(firstRadio, 0);
            row.addComponent(secondRadio, 0);
            radioGroup.add(firstRadio);
            radioGroup.add(secondRadio);
            // The second option starts selected, and the ButtonGroup keeps only one of the two
            // selected.
            secondRadio.setSelected(true);
            firstRadio.addActionListener(radioListener);
            secondRadio.addActionListener(radioListener);

            row = pane.addGroup(0, texts[5], 0);
            row.addComponent(pageLabel, 0);
            row.addComponent(firstCountLabel, 0);
            row.addComponent(secondCountLabel, 0);
            row.addComponent(percentLabel, 0);

            row = pane.addGroup(0, texts[1], 0);
            // The row caption and the button caption both come from texts[1].
            actionButton = row.addButton(texts[1], radioListener, 0);
            row.addComponent(new JLabel(texts[7]), 0);
            row.addComponent(valueField, 0);

            pane.addGap(10);
            // The chart is added to this widget itself, next to the control pane rather than
            // inside it.
            addComponent(chart, 10);

            // Skipped if any step above threw.
            chart.barColor = barColor;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /** Tính tổng số đếm của các cột 0..page và page+1..hết, kèm tỷ lệ phần trăm của phần đầu. */
    public void showPageStats(int page) {
        boolean bp = BatchTask.flag;
        try {
            // Cleared first, so the early return for a null series shows placeholders instead of
            // stale numbers.
            clearStats();
            if (chart.series == null) return;

            // Clamps page into the valid index range; with 10 counts, 15 becomes 9 and -3 becomes
            // 0. An empty counts array gives -1, so both sums stay 0 and page 0 is displayed.
            page = Math.min(Math.max(page, 0), chart.series.counts.length - 1);

            int totalPagesWithHits = 0;
            int totalPagesAfter    = 0;

            int i = 0;
            // Includes the page itself, so counts[0..page] go into the first sum and i is left at
            // page + 1.
            while (i <= page) {
                totalPagesWithHits += chart.series.counts[i++];
                if (bp) break;
            }
            boolean stopped = false;
            // Carries on from where the first loop stopped and sums the remaining counts.
            while (i < chart.series.counts.length) {
                totalPagesAfter += chart.series.counts[i++];
                if (bp) {
                    stopped = true;
                    break;
                }
            }

            int total            = stopped ? i : totalPagesWithHits + totalPagesAfter;
            // The 0.001 keeps the divisor non-zero, so all-zero counts give 0 percent. Example:
            // counts {2, 3, 5} and page 1 give sums 5 and 5, a total of 10, and 500 / 10.001,
            // about 49.995.
            double pctWithHits   = 100.0 * totalPagesWithHits / (0.001 + total);
            double pctAfter      = 100.0 * totalPagesAfter    / (0.001 + total);
            String pctStr        = TimeFormat.format(pctWithHits, 3);

            // Shown one-based, so index 9 displays as 10.
            pageLabel       .setText(texts[9] + Integer.toString(page + 1));
            firstCountLabel .setText(texts[10] + Integer.toString(totalPagesWithHits));
            secondCountLabel.setText(texts[12] + Integer.toString(totalPagesAfter));
            percentLabel    .setText(texts[11] + pctStr);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Sets all four stat labels to the same placeholder caption.
     */
    public void clearStats() {
        pageLabel.setText(texts[0]);
        firstCountLabel.setText(texts[0]);
        secondCountLabel.setText(texts[0]);
        percentLabel.setText(texts[0]);
    }

    // Giải mã chuỗi bằng phép XOR với khóa lặp 5 ký tự
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the character's position modulo 5; character 7 uses the case 2
            // key.
            switch (i % 5) {
                case 0:  key = 8;   break;
                case 1:  key = 25;  break;
                case 2:  key = 24;  break;
                case 3:  key = 32;  break;
                default: key = 117; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded captions share one String instance.
        return new String(chars).intern();
    }
}
