package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** LaunchMenu on the main window's bar: its item shows the launch panel through the window's component manager. */
public class LaunchMenuTest
	{
	/** The program's main window, set as the shared frame and component manager, with no menu yet. */
	static MainWindow window()
		{
		MainWindow window = new MainWindow(new ArrayList<LabeledComponent>(), "", 1100, 950);
		SharedApplicationData.singleton().setAppFrame(window, window);
		return window;
		}

	/** The components the window shows, in the order they were shown (the window puts each on the side holding fewer). */
	static List<Component> shown(MainWindow window)
		{
		JSplitPane split = (JSplitPane)window.getContentPane().getComponent(0);
		JTabbedPane left = (JTabbedPane)split.getLeftComponent(), right = (JTabbedPane)split.getRightComponent();
		List<Component> shown = new ArrayList<Component>();
		for (int i = 0; i < Math.max(left.getTabCount(), right.getTabCount()); i++)
			{
			if (i < left.getTabCount()) shown.add(left.getComponentAt(i));
			if (i < right.getTabCount()) shown.add(right.getComponentAt(i));
			}
		return shown;
		}

	@Test
	public void launchPanelItemOpensLaunchComponent()
		{
		MainWindow window = window();
		LaunchMenu menu = new LaunchMenu(window.getJMenuBar());
		assertEquals(1, window.getJMenuBar().getMenuCount());
		menu.launchPanelItem.doClick();
		assertEquals(1, shown(window).size());
		assertTrue(shown(window).get(0) instanceof LaunchComponent);
		}
	}
