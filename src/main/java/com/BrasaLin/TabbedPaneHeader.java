/*
 * Builds the header for one tab: a title label and a close button laid out left to right with no
 * gaps. The header holds the JTabbedPane only through a weak reference, so it does not keep the
 * pane reachable. All headers share one ButtonHighlighter, exposed through getClickHandler.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab header {@link javax.swing.JPanel} holding a label and a button component
 * for a tab of the given {@link javax.swing.JTabbedPane}.
 */
public class TabbedPaneHeader extends TabHeaderPanel {
// {{{ TabbedPaneHeader ----------------------------------------------------------------------|

private static final MouseListener  clickHandler;

public TabbedPaneHeader(JTabbedPane pane) {
	// FlowLayout alignment 0 is LEFT, and both gaps are zero.
	super(new FlowLayout(0, 0, 0));
	
	try {
		if (ExceptionMonitor.a == 0) {
			if (pane == null) {
				// This throw is caught below and sent to ExceptionMonitor, so a null pane yields a
				// header with no label or button.
				throw new NullPointerException(message);
			}
	
			// Both fields refer to the same WeakReference instance.
			this.tabbedPaneRef = this.tabbedPane = new WeakReference<>(pane);
			this.setOpaque(false);
		}
	
		JLabel label = new TabTitleLabel(this, pane);
		this.add(label);
		// A 5-pixel right inset separates the title from the close button.
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		this.add(new TabCloseButton(this));
		// A 2-pixel top inset shifts the whole header down.
		this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}

}

static MouseListener getClickHandler() {
	return clickHandler;
}
// }}} TabbedPaneHeader

// {{{ properties ----------------------------------------------------------------------------|

protected WeakReference<JTabbedPane>  tabbedPane;
private static final String  message;

// =====
// LOCALE
// =====

static {
	// message is built by XORing each char with a key chosen by its position mod 5.
	char[] chars = "".toCharArray();
	for (int i = 0; i < chars.length; i++) {
		int key;
		switch (i % 5) {
			case 0 :
				key = 102;
				break;
			case 1 :
				key = 121;
				break;
			case 2 :
				key = 17;
				break;
			case 3 :
				key = 82;
				break;
			default :
				key = 101;
		}

		chars[i] = (char)(chars[i] ^ key);
	}

	message = new String(chars).intern();
	// A single ButtonHighlighter is created once and shared by every header.
	clickHandler = new ButtonHighlighter();
}
// }}} static
}
// }}} class TabbedPaneHeader
