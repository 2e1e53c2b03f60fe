package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Label that shows the title of the tab it belongs to
 */
class TabTitleLabel extends JLabel {

    /**
     * Tabbed pane holding the tab
     */
    final JTabbedPane tabbedPane;

    /**
     * Tab component whose title is shown
     */
    final TabHeaderPanel tabComponent;

    /**
     * Our tab panel holding the tab label
     *
     * @param tabComponent   header panel
     * @param tabbedPane     tabbed pane holding the tab
     */
    TabTitleLabel(TabHeaderPanel tabComponent, JTabbedPane tabbedPane) {
        this.tabComponent = tabComponent;
        this.tabbedPane = tabbedPane;
    }

    /**
     * Get the current text out of the title
     *
     * @return  title of parent tab, or null if the tab is not found
     */
    @Override
    public String getText() {
        // the JLabel constructor asks for the text before the fields are assigned
        if (tabbedPane == null) {
            return null;
        }
        int index = tabbedPane.indexOfTabComponent(tabComponent);
        if (index != -1) {
            return tabbedPane.getTitleAt(index);
        }
        return null;
    }
}
