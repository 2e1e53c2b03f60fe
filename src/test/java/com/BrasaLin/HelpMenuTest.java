/*
 * Builds the main window, adds a HelpMenu to its bar and clicks the about item on the event
 * thread. It then searches the tabs of both sides of the split pane for an AboutComponent. The
 * window is disposed at the end so it does not stay open for later tests.
 */
package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** HelpMenu (010) on the bar the start builds: its help item opens the about view in the main window. */
public class HelpMenuTest
	{
	@Test
	public void aboutViewItemOpensTheAboutView() throws Exception
		{
		JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
		final HelpMenu menu = new HelpMenu(frame.getJMenuBar());
		SwingUtilities.invokeAndWait(() -> menu.aboutViewItem.doClick());
		JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
		boolean shown = false;
		// Both sides are searched because the test does not fix which side the window picks for
		// the view.
		for (JTabbedPane side : new JTabbedPane[] { (JTabbedPane) split.getLeftComponent(), (JTabbedPane) split.getRightComponent() })
			for (int i = 0; i < side.getTabCount(); i++)
				shown |= side.getComponentAt(i) instanceof AboutComponent;
		assertTrue(shown);
		frame.dispose();
		}
	}
