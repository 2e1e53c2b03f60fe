package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {

    /**
     * Label that retrieves the tab title dynamically from the
     * {@code JTabbedPane} at the associated tab component's index.
     */
    TabTitleLabel(TabHeaderPanel tab, JTabbedPane tabbedPane) {
        this.tab = tab;
        this.tabbedPane = tabbedPane;
    }

    @Override
    public String getText() {
        // the JLabel constructor asks for the text before the fields are assigned
        if (tabbedPane == null) {
            return null;
        }
        int i = tabbedPane.indexOfTabComponent(tab);

        if (i != -1) {
            return tabbedPane.getTitleAt(i);
        }
        return null;
    }

    final JTabbedPane tabbedPane;
    final TabHeaderPanel tab;

}
