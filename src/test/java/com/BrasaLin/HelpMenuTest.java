package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** HelpMenu on a menu bar: its item shows the about dialog. */
public class HelpMenuTest
	{
	@Test
	public void aboutItemShowsTheAboutDialog() throws Exception
		{
		JMenuBar bar = new JMenuBar();
		final HelpMenu menu = new HelpMenu(bar);
		assertEquals(1, bar.getMenuCount());
		SwingUtilities.invokeAndWait(() -> menu.aboutItem.doClick());
		AboutDialog2 about = null;
		for (Window w : Window.getWindows())
			if (w instanceof AboutDialog2 && w.isShowing())
				about = (AboutDialog2)w;
		assertTrue(about != null);
		about.dispose();
		}
	}
