/*
 * Wraps a given Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, sized 800 by 700, with the component placed in a BorderLayout content pane under a
 * constraint taken from the decoded static strings field. Any exception during setup goes to
 * ExceptionMonitor instead of propagating, so the frame is still constructed, possibly without its
 * content.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * {@link ContentFrame} displays a given component inside an internal frame.
 */
@SuppressWarnings("serial")
public class ContentFrame extends JInternalFrame {
	public ContentFrame(JComponent content, String title) {
		super(title, true, true, true, true);
		try {
			// The component is stored before layout so that getContent returns it even when adding
			// it to the content pane fails.
			this.content = content;

			setSize(800, 700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.content, strings);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public JComponent getContent() {
		return content;
	}

	protected JComponent content;

	// /////////////////////////////////////////////////////////////////////////
	// String support
	//
	private static final String strings;
	static {
		// Runs once when the class loads, so the constraint is ready before any constructor uses
		// it.
		strings = XS("");
	}

	// Decodes a stored string by XOR with a five-character key
	private static String XS(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the character's position modulo 5, so index 7 uses the same
			// key as index 2.
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 73;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
