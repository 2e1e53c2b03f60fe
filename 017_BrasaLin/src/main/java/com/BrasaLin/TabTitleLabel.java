package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {

    final TabOwner tabOwner;
    final JTabbedPane tabbedPane;


    TabTitleLabel(TabOwner inOwner, JTabbedPane inTabbedPane) {
        super();
        tabOwner = inOwner;
        tabbedPane = inTabbedPane;
    }

    @Override
    public String getText() {
        // the JLabel constructor asks for the text before the fields are assigned
        if (tabbedPane == null) {
            return null;
        }
        int i = tabbedPane.indexOfTabComponent(tabOwner);
        String title = null;

        if (i != -1) {
            title = tabbedPane.getTitleAt(i);
        }

        return title; // return null if not found
    }

}
