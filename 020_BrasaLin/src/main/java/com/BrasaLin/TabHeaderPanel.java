/*
 * Lays out a tab header with a TabTitleLabel and a TabCloseButton side by side. It holds the
 * owning JTabbedPane only through a WeakReference, so the header alone does not keep the pane
 * reachable. All headers share one ButtonHoverHandler, handed out by getMouseHandler.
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

public class TabHeaderPanel extends JPanel {
	//FIELDS
	protected WeakReference<JTabbedPane> tabPane;
	private static final MouseListener mouseHandler = new ButtonHoverHandler();

	//STATIC
	//================================

	static MouseListener getMouseHandler() {
		return mouseHandler;
	}

	//CONSTRUCTORS
	//================================

	public TabHeaderPanel(JTabbedPane tabPane) {
		super(new FlowLayout(0, 0, 0));
		try {
			if (!ControlFlags.skipSetup) {
				if (tabPane == null)
					throw new NullPointerException(strings);
				this.tabPane = new WeakReference<>(tabPane);
				// Non-opaque, so the tab's own background shows behind the header.
				this.setOpaque(false);
			}

			JLabel label = new TabTitleLabel(this, tabPane);
			this.add(label);
			// Five pixels of right padding separate the title from the close button; the outer
			// border adds two pixels at the top.
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			this.add(new TabCloseButton(this));
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	//@formatter:off
	private static final String strings = decode("");

	// XORs each character with a key that repeats every five characters
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 86;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
