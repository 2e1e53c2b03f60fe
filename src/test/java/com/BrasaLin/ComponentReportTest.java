package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The report on the project's tables, opened from the started program by NewFileMenu's item before any menu put a topic. */
public class ComponentReportTest
{
    static JTable table(Component c, boolean inReport)
    {
        if (inReport && c instanceof JTable) return (JTable) c;
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) { JTable t = table(child, inReport || c instanceof ComponentReport); if (t != null) return t; }
        return null;
    }

    @Test(timeout = 30000)
    public void reportListsTheShotColumnsWithNoTopicSet() throws Exception
    {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        Table_Memory shots = new Table_Memory();
        shots.setName("shots");
        shots.column_append("x", DataType.Double);
        for (int i = 0; i < 3; i++) shots.putDouble(shots.row_increment(), 0, 10.0 * i);
        AppContext.getInstance().setTables(shots, null);
        SharedApplicationData.singleton().SharedString = null;
        JMenuItem item = null;
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
        {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++)
                for (ActionListener l : menu.getItem(i) == null ? new ActionListener[0] : menu.getItem(i).getActionListeners())
                    if (l instanceof NewFileMenu) item = menu.getItem(i);
        }
        JMenuItem click = item;
        SwingUtilities.invokeAndWait(() -> click.doClick());
        SwingUtilities.invokeAndWait(() -> { });
        JTable report = table(frame.getContentPane(), false);
        assertTrue(report != null && report.getRowCount() >= 1);
        AppContext.getInstance().setTables(null, null);
        frame.dispose();
    }
}
