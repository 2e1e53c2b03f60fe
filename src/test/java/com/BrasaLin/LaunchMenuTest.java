package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.junit.Test;

/** LaunchMenu on a menu bar: its item shows the launch panel through the component manager. */
public class LaunchMenuTest
	{
	/** Records the components it is asked to show, and creates them by name as the program's manager does. */
	static class RecordingManager implements IComponentManager
		{
		final List<Object> shown = new ArrayList<Object>();
		public void showComponent(String name, String title, String tooltip, boolean lock)
			{
			try { shown.add(Class.forName(name).getConstructor().newInstance()); }
			catch (Exception e) { throw new RuntimeException(e); }
			}
		public void showComponent(JComponent component, String title, String tooltip) { shown.add(component); }
		public void closeSelectedComponent() {}
		public void closeLeftSelectedComponent() {}
		public void closeRightSelectedComponent() {}
		public void closeAllLeftComponents() {}
		public void closeAllRightComponents() {}
		public void closeAllComponents() {}
		public void unlockAllComponents() {}
		public JComponent showAndLockComponent(String name, String title, String tooltip) { showComponent(name, title, tooltip, true); return null; }
		}

	@Test
	public void showItemOpensLaunchComponent()
		{
		RecordingManager manager = new RecordingManager();
		SharedApplicationData.singleton().setAppFrame(null, manager);
		JMenuBar bar = new JMenuBar();
		LaunchMenu menu = new LaunchMenu(bar);
		assertEquals(1, bar.getMenuCount());
		menu.showItem.doClick();
		assertEquals(1, manager.shown.size());
		assertTrue(manager.shown.get(0) instanceof LaunchComponent);
		}
	}
