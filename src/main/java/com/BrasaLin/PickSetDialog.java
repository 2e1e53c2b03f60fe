package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Copies one pick set of the open project onto another: picks are float columns of the trace table, a
 * value of -1 meaning no pick. The dialog made with onlyMissing copies only onto the traces of the
 * target that have no pick; the other replaces the target's picks. picksChanged tells whether picks changed.
 */
public class PickSetDialog
{
    protected final boolean
            onlyMissing;
    public boolean
            picksChanged = false;

    public PickSetDialog(boolean onlyMissing)
    {
        this.onlyMissing = onlyMissing;
    }

    /** Asks for the source and the target pick set, then copies. */
    public void editPicks()
    {
        this.picksChanged = false;

        try
        {
            ITraceTable traceTable = AppContext.getInstance().getSurvey().traceTable();
            String[] columns = PickController.pickColumns(traceTable).toArray(new String[0]);
            JComboBox<String> sourceBox = new JComboBox<String>(columns);
            JComboBox<String> targetBox = new JComboBox<String>(columns);
            JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));

            panel.add(new JLabel());
            panel.add(sourceBox);
            panel.add(new JLabel());
            panel.add(targetBox);

            if (JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || columns.length == 0)
                return;

            this.copyPicks(traceTable, (String) sourceBox.getSelectedItem(), (String) targetBox.getSelectedItem());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** Copies the source's picks onto the target (only where the target has none, for onlyMissing). */
    public void copyPicks(ITraceTable traceTable, String source, String target) throws Exception
    {
        if (source.equals(target))
            return;

        if (this.onlyMissing)
            traceTable.copyColumnFloat_JustInvalid(source, target, -1.0f);
        else
            traceTable.copyColumnFloat_All(source, target);

        traceTable.saveCurrentSection();
        this.picksChanged = true;
    }
}
