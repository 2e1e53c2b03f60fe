/*
 * Builds the header component for a tab: a left-aligned flow layout with no gaps, holding a title
 * label and then a close button, under a 2-pixel top border. When LibraryFlags.flag is 0, the
 * constructor rejects a null pane and keeps only a weak reference to it, so the header does not
 * keep the pane reachable. One mouse listener is created at class load and shared through
 * getMouseListener. Exceptions are reported rather than thrown, so a failure leaves a partly built
 * panel.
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

@SuppressWarnings({ "boxing", "unused" })
public class TabHeaderPanel extends JPanel
{
	protected WeakReference<JTabbedPane> tabbedPane;
	// A single instance serves every header.
	private static final MouseListener mouseListener;
	private static final String nullMessage;

	static
	{
		nullMessage = decode("");
		mouseListener = new TabMouseHandler();
	}

	// the message is stored XOR-masked with a repeating five-value key
	private static String decode(String aText)
	{
		char[] chars = aText.toCharArray();
		for (int ci = 0; ci < chars.length; ci++)
		{
			int key;
			switch (ci % 5)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 44;
					break;
			}
			chars[ci] = (char) (chars[ci] ^ key);
		}
		return new String(chars).intern();
	}

	public TabHeaderPanel(JTabbedPane aTabbedPane)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try
		{
			if (LibraryFlags.flag == 0)
			{
				if (aTabbedPane == null)
				{
					// This exception is caught by the handler below and reported, so it never
					// leaves the constructor.
					throw new NullPointerException(nullMessage);
				}
				tabbedPane = new WeakReference<JTabbedPane>(aTabbedPane);
				setOpaque(false);
			}
			JLabel label = new TabTitleLabel(this, aTabbedPane);
			add(label);
			// Adds a 5-pixel gap on the right, between the label and the close button.
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

			add(new TabCloseButton(this));

			setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	static MouseListener getMouseListener()
	{
		return mouseListener;
	}

}
