/*
 * Builds a panel that puts one vertical form into a BorderLayout and adds three checkboxes to it
 * in a fixed order. The first checkbox takes its text from labels and the other two are blank. Any
 * setup exception is logged through ErrorLog and not rethrown, so the fields assigned after the
 * failure stay null.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Options panel
 */
@SuppressWarnings("serial")
public class OptionsPanel extends JPanel implements ItemListener {


  private static final String[] labels =
  {
      decode("", 96, 98, 26, 83, 4),
      decode("", 96, 98, 26, 83, 4)
  };

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    // The key repeats every five characters, so the character at index 6 is XORed with key[1].
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }


  /**
   * Constructs a JPanel with a Border Layout and GUI elements
   */
  public OptionsPanel() {

    super();

    try {

      setLayout(new BorderLayout());

      form = new com.BasePanel(com.Orientation.Vertical, 3, null);
      add(form, labels[0]);

      enabledBox = form.addCheckBox(labels[1], 5, null);

      visibleBox = form.addCheckBox("", 5, null);
      lockBox = form.addCheckBox("", 5, null);

    }

    catch (Exception e) {
      com.ErrorLog.log(e);
    }

  }


  /**
   * The body is empty, so item events cause no action here.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
  }


  com.BasePanel form;

  JCheckBox enabledBox;
  JCheckBox visibleBox;
  JCheckBox lockBox;

}
