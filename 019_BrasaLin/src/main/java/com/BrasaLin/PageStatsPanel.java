/*
 * Builds a control column next to a LogProfilePanel that draws the loaded profile: a style combo,
 * two radio buttons, four statistics labels, and a button with a text input. The caller's
 * ActionListener gets the events from both radios and the button, so it decides what the controls
 * do. updatePageStats reads the profile counts held by model and splits them at a page index into
 * a count up to and including that page and a count after it. It shows both counts and a
 * percentage, and clearStats resets the same four labels to a placeholder.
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

public class PageStatsPanel extends LinearLayoutWidget
  {
    public PageStatsPanel (LogProfileWindow owner, Color highlight,
      ActionListener listener)
      {
        super (LinearLayoutWidget.Direction.Horizontal, 0, null);
      this.owner = owner;
      // updatePageStats reads this panel's profile field and only clears the labels while that
      // field is null.
      model = new LogProfilePanel (owner);
      comboItems = new ComboStringListWrapper();
      combo = new JComboBox<>();
      group = new ButtonGroup();
      firstRadio = new JRadioButton (strings[4]);
      secondRadio = new JRadioButton (strings[7]);
      input = new JTextField (strings[6]);
      pageLabel = new JLabel (" ");
      firstCountLabel = new JLabel (" ");
      secondCountLabel = new JLabel (" ");
      percentLabel = new JLabel (" ");

      // A failure anywhere in building the layout is reported to ExceptionMonitor rather than
      // thrown, so the panel may come back only partly built.
      try {
        LinearLayoutWidget panel = this.createVertical (0, null, 0);

        // Combo box panel
        LinearLayoutWidget stylePanel = panel.createVertical (0, strings[3], 0);
        stylePanel.addComponent (comboItems, 0);
        stylePanel.addComponent (combo, 0);

        // Radio panel
        LinearLayoutWidget radioPanel = panel.createVertical (0, strings[0], 0);
        radioPanel.addComponent (firstRadio, 0);
        radioPanel.addComponent (secondRadio, 0);
        group.add (firstRadio);
        group.add (secondRadio);
        // The second radio starts selected, and the ButtonGroup then keeps at most one of the pair
        // selected.
        secondRadio.setSelected (true);
        // Both radios and the button report to the same listener, which must tell them apart by
        // event source or command.
        firstRadio.addActionListener (listener);
        secondRadio.addActionListener (listener);

        // Stats panel
        LinearLayoutWidget statsPanel = panel.createVertical (0, strings[2], 0);
        statsPanel.addComponent (pageLabel, 0);
        statsPanel.addComponent (firstCountLabel, 0);
        statsPanel.addComponent (secondCountLabel, 0);
        statsPanel.addComponent (percentLabel, 0);

        // Button and input panel
        LinearLayoutWidget panePanel = panel.createVertical (0, strings[1], 0);
        button = panePanel.createButton (strings[1], listener, 0);
        panePanel.addComponent (new JLabel (strings[5]), 0);
        panePanel.addComponent (input, 0);
        panel.addStretch (10);

        // Add the profile display
        this.addComponent (model, 10);
        model.barColor = highlight;
      }
      catch (Exception e) { ExceptionMonitor.add (e); }
    }


    // Update statistics for the current page index
    public void updatePageStats (int pageNumber)
      {
        try {
        // Labels are cleared first, so the early return below, or an exception before the labels
        // are set, leaves placeholders rather than numbers from an earlier page.
        clearStats();

        // Verify that we have loaded a log profile
        if (model.profile == null) return;

        // Determine the counts above and below
        pageNumber = Math.min (Math.max (pageNumber, 0), model.profile.counts.length - 1);
        // pageNumber was just clamped into 0..counts.length-1. With counts {2, 3, 5} and page 1,
        // numAbove sums indexes 0 and 1 to give 5, and numBelow takes index 2 to give 5. An empty
        // counts array clamps the index to -1, both sums stay 0, and the page label then shows 0.
        int numAbove = 0;
        for (int i=0; i<=pageNumber; i++) numAbove += model.profile.counts[i];
        int numBelow = 0;
        for (int i=pageNumber + 1; i<model.profile.counts.length; i++) numBelow += model.profile.counts[i];
        int numPoints = numAbove + numBelow;
        // The 0.001 added to the total keeps the division finite when there are no points, so an
        // empty profile shows 0 percent. Otherwise it lowers the result slightly: 5 of 10 gives
        // 500/10.001, about 49.995.
        double above = (100.0*numAbove)/(0.001 + numPoints);
        double below = (100.0*numBelow)/(0.001 + numPoints);
        String value = Tools_Strings.getString (above, 3);

        // Update Panel
        pageLabel.setText (strings[9] + Integer.toString (pageNumber + 1));
        firstCountLabel.setText (strings[8] + Integer.toString (numAbove));
        secondCountLabel.setText (strings[10] + Integer.toString (numBelow));
        percentLabel.setText (strings[11] + value);
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    // Clear the statistics labels
    public void clearStats ()
      {
      // All four labels get the same placeholder entry from the shared label table.
      pageLabel.setText (strings[12]);
      firstCountLabel.setText (strings[12]);
      secondCountLabel.setText (strings[12]);
      percentLabel.setText (strings[12]);
      }


    // Data
    public LogProfilePanel model;
    public JComboBox<String> combo;
    public ComboStringListWrapper comboItems;
    public ButtonGroup group;
    public JRadioButton firstRadio, secondRadio;
    public JButton button;
    public JTextField input;

    // UI widgets
    public JLabel pageLabel, firstCountLabel, secondCountLabel, percentLabel;

    final LogProfileWindow owner;


    /**
     * Label table read by fixed index in the constructor and the stats methods. It is built once
     * during class initialization, before any instance exists.
     */
    static private final String[] strings;
    static {
      String[] strs = new String[13];
      String tmp = "";
      int n = -1;
      while (++n < strs.length) {
        switch (n) {
        case 0:
          tmp = "";
          break;
        case 1:
          tmp = "";
          break;
        case 2:
          tmp = "";
          break;
        case 3:
          tmp = "";
          break;
        case 4:
          tmp = "";
          break;
        case 5:
          tmp = "";
          break;
        case 6:
          tmp = "";
          break;
        case 7:
          tmp = "";
          break;
        case 8:
          tmp = "";
          break;
        case 9:
          tmp = "";
          break;
        case 10:
          tmp = "";
          break;
        case 11:
          tmp = "";
          break;
        case 12:
          tmp = "";
          break;
        }

        char[] chars = tmp.toCharArray();
        for (int i=0, ni=chars.length; i<ni; i++)
          chars[i] ^= (new int[] { 61, 2, 103, 58, 55 })[i%5];
        // Entries are interned, so equal labels share one String instance.
        strs[n] = new String (chars).intern();
      }

      strings = strs;
     }

  }
