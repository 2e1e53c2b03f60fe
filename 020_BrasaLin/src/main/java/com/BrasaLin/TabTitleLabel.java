/*
 * A tab label that stores no text of its own: each getText call looks up which tab holds the given
 * header component and returns that tab's title, or null if no tab holds it.
 */
package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {
  final JTabbedPane tabbedPane;

  final TabHeaderPanel tabComponent;

  TabTitleLabel(TabHeaderPanel tabComponent, JTabbedPane tabbedPane) {
    this.tabComponent = tabComponent;
    this.tabbedPane = tabbedPane;
  }

  @Override
  public String getText() {
    // the JLabel constructor asks for the text before the fields are assigned
    if (this.tabbedPane == null) {
      return null;
    }
    int index = this.tabbedPane.indexOfTabComponent(this.tabComponent);
    if (index != -1) {
      return this.tabbedPane.getTitleAt(index);
    }

    return null;
  }
}
