package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel { // shows the title of the tab that holds the header component
	final JTabbedPane tabbedPane;
	final TabCloseHeader tabComponent;

	TabTitleLabel(TabCloseHeader tabCloseHeader, JTabbedPane pane) {
		this.tabComponent = tabCloseHeader;
		this.tabbedPane = pane;
	}

	@Override
	public String getText() {
		// the JLabel constructor asks for the text before the fields are assigned
		if (tabbedPane == null) {
			return null;
		}
		int i = tabbedPane.indexOfTabComponent(tabComponent);
		if (i != -1) {
			return tabbedPane.getTitleAt(i);
		}
		return null;
	}
}
