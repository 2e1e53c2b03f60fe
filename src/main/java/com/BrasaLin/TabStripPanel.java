/*
 * Builds a tab header strip with a title label followed by a close button, laid out left to right
 * without gaps. The owning tab pane is held weakly, and all strips share one ButtonHighlighter
 * mouse listener exposed to the package through getMouseListener.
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

public class TabStripPanel extends TabHeaderPanel
{
	/**
	 * Set to the same WeakReference as the inherited tabbedPaneRef, so the strip does not keep the
	 * tab pane reachable.
	 */
	protected WeakReference<JTabbedPane> tabPaneRef;
	
	private static final MouseListener mouseListener;
	
	private static final String nullMessage;
	static
	{
		// the message is stored XOR-masked
		final char[] buf = "".toCharArray();
		for (int i = 0; i < buf.length; i++)
		{
			final int mask;
			switch (i % 5)
			{
				case 0: mask = 84; break;
				case 1: mask = 18; break;
				case 2: mask = 72; break;
				case 3: mask = 62; break;
				default: mask = 42; break;
			}
			buf[i] = (char)(buf[i] ^ mask);
		}
		nullMessage = new String(buf).intern();

		mouseListener = new ButtonHighlighter();
	}
		
		
	public TabStripPanel(JTabbedPane tabPane)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try
		{
			// The null check and pane reference are only set when DebugFlags3.enabled is false; a
			// null pane then throws before any child is added, and the catch leaves an empty
			// strip.
			if (!DebugFlags3.enabled)
			{
				if (tabPane == null)
					throw new NullPointerException(nullMessage);
				this.tabPaneRef = this.tabbedPaneRef = new WeakReference<JTabbedPane>(tabPane);
				this.setOpaque(false);
			}
		
			final JLabel title = new TabTitleLabel(this, tabPane);
			this.add(title);		
			title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));		
			this.add(new TabCloseButton(this));
			this.setBorder(BorderFactory.createEmptyBorder(2,0,0,0));
		}
		catch(Exception E)
		{
			ExceptionMonitor.add(E);
		}
		
	}

	static MouseListener getMouseListener(){return mouseListener;}
	
}
