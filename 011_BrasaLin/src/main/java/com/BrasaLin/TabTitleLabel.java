package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Label to be used as tab header.
 */
class TabTitleLabel extends JLabel {

	/** Parent pane of the tab. */
	final JTabbedPane tabPane;

	/** Tab header component associated with this label. */
	final TabHeaderPanel tabComponent;

	TabTitleLabel(final TabHeaderPanel tabComponent, final JTabbedPane pane) {
		super();
		this.tabComponent = tabComponent;
		this.tabPane = pane;

	}

	/**
	 * Returns actual tab title.
	 */
	public String getText() {

		// the JLabel constructor asks for the text before the fields are assigned
		if (tabPane == null) {
			return null;
		}
		int index = tabPane.indexOfTabComponent(tabComponent);
		if (index != -1) {
			return tabPane.getTitleAt(index);
		}

		return null;
	}
}
