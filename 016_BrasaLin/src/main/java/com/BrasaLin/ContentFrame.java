/*
 * Wraps a single Swing component in an internal frame that can be resized, closed, maximized and
 * iconified, sized 800 by 700 pixels. The component is placed in a BorderLayout at the position
 * held in a static string. Failures while building the frame are passed to ErrorLog rather than
 * thrown.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

import com.ErrorLog;

public class ContentFrame extends JInternalFrame {

	/**
	 * Resolved once when the class loads, so it is ready before any frame is built.
	 */
	private static final String position = decode("");

	protected JComponent content;

	public ContentFrame(JComponent content, String strName) {
		super(strName, true, true, true, true);
		try {
			this.content = content;
			setSize(800, 700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.content, position);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public JComponent getContent() {
		return content;
	}

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 66; break;
				case 1: key = 94; break;
				case 2: key = 26; break;
				case 3: key = 95; break;
				default: key = 37; break;
			}
			// Index 7 takes 7 % 5 = 2, so key 26; applying the same key twice restores the
			// character.
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
