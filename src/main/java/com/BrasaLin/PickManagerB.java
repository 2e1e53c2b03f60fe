package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Picks all traces of the open project in one run: the traces of the chosen pick column that have no pick
 * (-1) take the time of the chosen source column (for instance the times a calibration wrote).
 */
public class PickManagerB
{
    /** Asks for the source and the pick column, then fills the missing picks as the task of the program. */
    public void run()
    {
        try
        {
            final ITraceTable traceTable = AppContext.getInstance().getSurvey().traceTable();
            String[] columns = PickController.pickColumns(traceTable).toArray(new String[0]);
            JComboBox<String> sourceBox = new JComboBox<String>(columns);
            JComboBox<String> pickBox = new JComboBox<String>(columns);
            JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));

            panel.add(new JLabel());
            panel.add(sourceBox);
            panel.add(new JLabel());
            panel.add(pickBox);

            if (JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || columns.length == 0)
                return;

            final String source = (String) sourceBox.getSelectedItem();
            final String picks = (String) pickBox.getSelectedItem();

            AppContext.getInstance().runTask(() -> this.fillPicks(traceTable, source, picks));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** Gives each trace without a pick the source column's value. */
    public void fillPicks(ITraceTable traceTable, String source, String picks)
    {
        try
        {
            traceTable.copyColumnFloat_JustInvalid(source, picks, -1.0f);
            traceTable.saveCurrentSection();
            Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
