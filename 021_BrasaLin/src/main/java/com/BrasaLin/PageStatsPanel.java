/*
 * Lays out a horizontal panel: a vertical column of titled control groups (combo list and combo,
 * two radio buttons, four statistics labels, an action button with a text field), with a
 * HistogramPanel next to it. The caller's ActionListener receives the radio and button events, so
 * this panel only arranges the controls and fills in the labels. updateStats splits the
 * histogram's counts at a chosen bin and shows the bin, the counts on each side and the left share
 * as a percentage, clearing the labels first through clearStats.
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

public class PageStatsPanel
    extends LinearLayoutWidget {
    final PageStatsDialog outer;

    public PageStatsPanel(PageStatsDialog outer, Color c, ActionListener listener) {
        super(LinearLayoutWidget.Direction.Horizontal, 0, null);
        this.outer = outer;
        // Built before the layout so it can be added last, after the control column.
        model=new HistogramPanel(this.outer);
        comboList = new ComboStringListWrapper();
        combo = new JComboBox<String>();
        radioGroup = new ButtonGroup();
        firstRadio = new JRadioButton(strings[6]);
        secondRadio = new JRadioButton(strings[0]);
        pageField = new JTextField(strings[3]);
        pageLabel = new JLabel(" ");
        beforeLabel = new JLabel(" ");
        afterLabel = new JLabel(" ");
        percentLabel = new JLabel(" ");
        // A failure while building the layout is recorded and swallowed, so the constructor still
        // returns with whatever groups were added before the error.
        try {
            LinearLayoutWidget widget=this.createVertical(0, null, 0);
            LinearLayoutWidget panel=widget.createVertical(0
                                                                             , strings[4]
                                                                             , 0);
            // Each createVertical call on widget starts a new titled group in the control column;
            // panel is reassigned to each new group in turn.
            panel.addComponent(this.comboList, 0);
            panel.addComponent(this.combo, 0);
            panel=widget.createVertical(0
                                                        , strings[7]
                                                        , 0);
            panel.addComponent(this.firstRadio, 0);
            panel.addComponent(this.secondRadio, 0);
            this.radioGroup.add(this.firstRadio);
            this.radioGroup.add(this.secondRadio);
            // The second radio starts selected, and the ButtonGroup allows only one of the two to
            // be selected.
            this.secondRadio.setSelected(true);
            this.firstRadio.addActionListener(listener);
            this.secondRadio.addActionListener(listener);
            panel = widget.createVertical(0
                                                                 , strings[2]
                                                                 , 0);
            panel.addComponent(this.pageLabel, 0);
            panel.addComponent(this.beforeLabel, 0);
            panel.addComponent(this.afterLabel, 0);
            panel.addComponent(this.percentLabel, 0);
            panel = widget.createVertical(0
                                                              , strings[5]
                                                              , 0);
            // The button is labelled with the same entry as its group title.
            actionButton=panel.createButton(strings[5], listener, 0);
            panel.addComponent(new JLabel(strings[1]), 0);
            panel.addComponent(pageField, 0);
            // The stretch pushes the groups to the top of the column, and the histogram's weight
            // of 10 gives it the spare width.
            widget.addStretch(10);
            this.addComponent(this.model, 10);
            model.color=c;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Public so that the owning dialog can read and update these controls directly.
     */
    public HistogramPanel model;
    public ComboStringListWrapper comboList;
    public JComboBox<String> combo;
    public ButtonGroup radioGroup;
    public JRadioButton firstRadio;
    public JRadioButton secondRadio;
    public JButton actionButton;
    public JTextField pageField;
    public JLabel pageLabel;
    public JLabel beforeLabel;
    public JLabel afterLabel;
    public JLabel percentLabel;

    public void updateStats(int i) {
        try {
            clearStats();
            // With no histogram data the labels keep the placeholder set by clearStats.
            if (model.data==null) return;
            // Clamps the bin into 0..length-1; with 7 bins, i=12 gives 6 and i=-3 gives 0, but an
            // empty counts array gives -1, so both sums are 0 and the bin label shows 0.
            int axis=Math.min(Math.max(i, 0), model.data.counts.length-1);
            int count1=0;
            // count1 covers bins 0 through axis inclusive and count2 covers the rest; for counts
            // {2,5,3} and axis 1, count1 is 7, count2 is 3 and total is 10.
            for (int k=0; k<=axis; ++k)
                count1+=model.data.counts[k];
            int count2=0;
            for (int k=axis+1; k<model.data.counts.length; ++k)
                count2+=model.data.counts[k];
            int total=count1+count2;
            // The 0.001 keeps the division defined when total is 0, which yields 0 percent; with
            // total 10 and count1 7 the value is 700/10.001, about 69.993.
            double percent1=100.0*count1/(0.001+total);
            double percent2=100.0*count2/(0.001+total);
            String csvFmt=Tools_Strings.getString(percent1, 3);
            // The bin is shown counting from 1, so axis 1 is shown as 2.
            this.pageLabel.setText(strings[10]+Integer.toString(axis+1));
            this.beforeLabel.setText(strings[9]+Integer.toString(count1));
            this.afterLabel.setText(strings[12]+Integer.toString(count2));
            this.percentLabel.setText(strings[11]+csvFmt);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;
    static {
        String[] encoded={"", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] t=new String[encoded.length];
        for (int n=0; n<encoded.length; n++) {
            t[n]=decode(encoded[n]);
        }
        strings = t;
    }

    // XOR-decodes an embedded string literal
    private static String decode(String e) {
        char[] chars=e.toCharArray();
        for (int n=0; n<chars.length; n++) {
            chars[n]=(char)(chars[n]^(n%5 == 0?37:
                            (n%5 == 1?25:
                            (n%5 == 2?77:
                            (n%5 == 3?123:
                            51)))));
        }
        return new String(chars).intern();
    }

    /**
     * All four statistics labels get the same placeholder entry.
     */
    public void clearStats() {
        this.pageLabel.setText(strings[8]);
        this.beforeLabel.setText(strings[8]);
        this.afterLabel.setText(strings[8]);
        this.percentLabel.setText(strings[8]);
    }

}
