package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the shot table of the open project, one row a shot, in the main window through the component
 * manager; the receiver table instead when made with receivers.
 */
public class ShowPanelCommand
{
    public ShowPanelCommand(boolean receivers)
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            JTable table = new JTable(AppContext.tableModel(receivers ? appContext.receiverTable() : appContext.shotTable()));

            table.setAutoCreateRowSorter(true);
            SharedApplicationData.singleton().getComponentManager().showComponent(new JScrollPane(table), "", "");
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
