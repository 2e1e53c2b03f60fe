/*
 * Builds the application frame with an AboutComponent as its content. Closing the frame exits the
 * JVM, and any exception during setup is passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class MainWindow2 extends JFrame {

  private static final String[] labels =
  {
      decode("", 8, 52, 3, 88, 95),
      decode("", 8, 52, 3, 88, 95)
  };

  protected AboutComponent content;

  public MainWindow2() {

    super();

    try {

      content = new AboutComponent();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content, labels[1]);

      this.setSize(1100, 950);
      // A null argument centres the 1100 by 950 window on the screen; this call follows setSize so
      // the final size is used.
      this.setLocationRelativeTo(null);

      this.setTitle(labels[0]);
      this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

}
