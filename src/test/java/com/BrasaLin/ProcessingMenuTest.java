package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

/** The Processing menu on the main window's bar: its item shows the tool panel through the component manager. */
public class ProcessingMenuTest
{
    @Test
    public void itemShowsToolPanel() throws Exception
    {
        final List<Object> shown = new ArrayList<Object>();
        IComponentManager manager = (IComponentManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IComponentManager.class }, (proxy, method, args) -> {
                    if (method.getName().equals("showComponent")) shown.add(args[0]);
                    return null;
                });
        SharedApplicationData.singleton().setAppFrame(null, manager);

        JMenuBar bar = new JMenuBar();
        new ProcessingMenu(bar);
        assertEquals(1, bar.getMenuCount());
        JMenu menu = bar.getMenu(0);
        assertEquals(1, menu.getItemCount());

        javax.swing.SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
        assertEquals(1, shown.size());
        assertEquals(ToolPanel.class.getName(), shown.get(0));
    }
}
