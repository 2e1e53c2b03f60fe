/*
 * Lays out a control column (selector and combo box, two exclusive radio buttons, four statistics
 * labels, an apply button with a text field) beside a StatisticsModel built from the owner. The
 * caller's single ActionListener receives events from both radio buttons and the apply button.
 * updateStatistics splits the model's histogram counts at a page index into a before-and-including
 * sum and an after sum and shows them with a percentage. It first calls clearStatistics, so the
 * labels show a placeholder whenever the histogram is missing or the update fails.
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

public class ProportionPanel extends LinearLayoutWidget {

  public StatisticsModel model;
  public ComboStringListWrapper selectorPanel;
  public JComboBox<String> comboBox;
  public ButtonGroup buttonGroup;
  public JRadioButton firstRadio;
  public JRadioButton secondRadio;
  public JButton applyButton;
  public JTextField inputField;
  public JLabel pageLabel;
  public JLabel countBeforeLabel;
  public JLabel countAfterLabel;
  public JLabel percentLabel;
  final ChannelSelectorWidget owner;
  private static final String[] strings;

  static {
    // Encoded string table, decoded with a rotating XOR key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++) {
        int key;
        switch (position % 5) {
          case 0:
            key = 58;
            break;
          case 1:
            key = 121;
            break;
          case 2:
            key = 70;
            break;
          case 3:
            key = 116;
            break;
          default:
            key = 40;
            break;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      strings[index] = new String(chars).intern();
    }
  }
  
  public ProportionPanel(ChannelSelectorWidget owner, Color color, ActionListener actionListener) {
    super(LinearLayoutWidget.Direction.Horizontal, 0, null);

    this.owner = owner;
    // The model is added to the layout at the end of the constructor, so it sits to the right of
    // the control column.
    model = new StatisticsModel(owner);
    selectorPanel = new ComboStringListWrapper();
    comboBox = new JComboBox<String>();
    buttonGroup = new ButtonGroup();
    firstRadio = new JRadioButton(strings[3]);
    secondRadio = new JRadioButton(strings[4]);
    inputField = new JTextField(strings[1]);
    pageLabel = new JLabel(" ");
    countBeforeLabel = new JLabel(" ");
    countAfterLabel = new JLabel(" ");
    percentLabel = new JLabel(" ");
    try {
      // All four titled groups stack inside this one vertical widget; the stretch added after them
      // keeps the groups at the top of the column.
      LinearLayoutWidget linearLayoutWidget0 = createVertical(0, null, 0);
      LinearLayoutWidget linearLayoutWidget00 = linearLayoutWidget0.createVertical(0, strings[7], 0);
      linearLayoutWidget00.addComponent(selectorPanel, 0);
      linearLayoutWidget00.addComponent(comboBox, 0);
      LinearLayoutWidget linearLayoutWidget01 = linearLayoutWidget0.createVertical(0, strings[6], 0);
      linearLayoutWidget01.addComponent(firstRadio, 0);
      linearLayoutWidget01.addComponent(secondRadio, 0);
      // Grouping makes the two radio buttons mutually exclusive; the second one starts selected.
      buttonGroup.add(firstRadio);
      buttonGroup.add(secondRadio);
      secondRadio.setSelected(true);
      firstRadio.addActionListener(actionListener);
      secondRadio.addActionListener(actionListener);
      LinearLayoutWidget linearLayoutWidget02 = linearLayoutWidget0.createVertical(0, strings[2], 0);
      linearLayoutWidget02.addComponent(pageLabel, 0);
      linearLayoutWidget02.addComponent(countBeforeLabel, 0);
      linearLayoutWidget02.addComponent(countAfterLabel, 0);
      linearLayoutWidget02.addComponent(percentLabel, 0);
      LinearLayoutWidget linearLayoutWidget03 = linearLayoutWidget0.createVertical(0, strings[5], 0);
      // Assigned only if construction gets this far; an earlier exception leaves applyButton null.
      applyButton = linearLayoutWidget03.createButton(strings[5], actionListener, 0);
      linearLayoutWidget03.addComponent(new JLabel(strings[0]), 0);
      linearLayoutWidget03.addComponent(inputField, 0);
      linearLayoutWidget0.addStretch(10);
      // Weight 10 lets the model take the spare horizontal space, while the control column is
      // added with weight 0.
      addComponent(model, 10);
      model.backgroundColor = color;
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Shows statistics for the histogram bin at the given page, with the page shown one-based.
   */
  public void updateStatistics(int page) {
    boolean norPass = ExceptionMonitor.a != 0;
    try {
      // Clearing first means an early return on a missing histogram leaves placeholders rather
      // than stale numbers.
      clearStatistics();
      if (model.histogram == null) return;
      // Clamps page into the counts array, e.g. with 10 bins page 15 becomes 9 and page -3 becomes
      // 0.
      page = Math.min(Math.max(page, 0), model.histogram.counts.length - 1);
      int firstCount = 0;
      int secondCount = 0;
      int k = 0;
      // Sums bins 0 through page inclusive; with counts {2, 3, 5} and page 1 this gives 5.
      while (k <= page) {
        firstCount += model.histogram.counts[k];
        k++;
        if(norPass) break;
      }
      if (!norPass) k = page + 1;
      // When the second loop is cut short, its index stands in for the total
      int totalCount = -1;
      // Sums the bins after page; in the same example this gives 5, for a total of 10.
      while (k < model.histogram.counts.length) {
        secondCount += model.histogram.counts[k];
        k++;
        if(norPass) {
          totalCount = k;
          break;
        }
      }
      if (totalCount < 0) totalCount = firstCount + secondCount;

      // The 0.001 added to the divisor keeps an all-zero histogram at 0 rather than NaN; in the
      // example 100 * 5 / 10.001 is about 49.995.
      double firstPercent = 100d * firstCount / (0.001d + totalCount);
      double secondPercent = 100d * secondCount / (0.001d + totalCount);
      String percentString = Tools_Strings.getString(firstPercent, 3);
      pageLabel.setText(strings[10] + Integer.toString(page + 1));
      countBeforeLabel.setText(strings[9] + Integer.toString(firstCount));
      countAfterLabel.setText(strings[11] + Integer.toString(secondCount));
      percentLabel.setText(strings[12] + percentString);
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Puts the same placeholder text in all four statistics labels.
   */
  public void clearStatistics() {
    pageLabel.setText(strings[8]);
    countBeforeLabel.setText(strings[8]);
    countAfterLabel.setText(strings[8]);
    percentLabel.setText(strings[8]);
  }

}
