package com.BrasaLin;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.ErrorLog;

/**
 * Header for the tab to show the sheet title and button to close the tab.
 */
public class TabHeaderPanel extends JPanel{
	
	protected WeakReference<JTabbedPane> tabbedPane;

	private final static MouseListener closeListener = new CloseListener();
	
	static MouseListener getCloseListener(){
		return closeListener;
	}
	
	/**
	 * Constructor to match a tabbed panel with the header
	 * @param tabbedPane Tabbed pane that shows this header on its tab
	 */
	public TabHeaderPanel(final JTabbedPane tabbedPane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try {
			if (ChoiceBox.state == 0) {
				if (tabbedPane == null)
					throw new NullPointerException(strings);
				this.tabbedPane = new WeakReference<JTabbedPane>(tabbedPane);
				setOpaque(false);
			}
	
			JLabel label = new TabTitleLabel(this, tabbedPane);
			add(label);
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(new TabCloseButton(this));
			setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		} catch (Exception e) {
		    ErrorLog.log(e);
		}
	}

    /** Message used when no tabbed pane is given, stored masked. */
private static final String strings = decode("");

/**
 * Remove the character mask from a stored text.
 */
private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 53;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 13;
                break;
            default:
                key = 68;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}
}
