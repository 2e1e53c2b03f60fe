/*
 * Builds a tab header as a transparent, gap-free, left-aligned row holding a title label and a
 * button. The JTabbedPane is kept only through a WeakReference, so the header alone does not keep
 * it alive. A null pane raises a NullPointerException that goes to ErrorLog.report, and no
 * components are added. One HoverBorderListener is created at class load and shared through
 * getEmptyListener.
 */
package com.BrasaLin;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.ErrorLog;

public class TabHeaderPanel extends JPanel {
	protected WeakReference<JTabbedPane> tabsRef;
	private static final MouseListener emptyMouseListener;
	private static final String message;

	static {
		char[] chars = "".toCharArray();
		int[] key = { 55, 83, 86, 25, 92 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		message = new String(chars).intern();
		emptyMouseListener = new HoverBorderListener();
	}

	public TabHeaderPanel(JTabbedPane tabs) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));

		try {
			if (!ComboSelector.flowSwitch) {
				try {
					if (tabs == null) {
						throw new NullPointerException(message);
					}
				} catch (Exception e) {
					throw e;
				}

				this.tabsRef = new WeakReference<>(tabs);
				this.setOpaque(false);
			}

			JLabel titleLabel = new TabTitleLabel(this, tabs);
			this.add(titleLabel);
			// The 5-pixel right border separates the title from the button.
			titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			this.add(new TabButton(this));
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		} catch (Exception e) {
			ErrorLog.report(e);
		}

	}

	static MouseListener getEmptyListener() {
		return emptyMouseListener;
	}
}
