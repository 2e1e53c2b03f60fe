package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the picks of the open project: picks are times (ms) in a float column of the trace table, a negative
 * value meaning no pick. editPicks shifts the picks of the chosen column by the time the user gives, on all
 * traces; a view that shows an ensemble reloads it when told PicksChanged.
 */
public class PickController
{
    private static final PickController instance = new PickController();

    /** True when the last edit changed picks. */
    public boolean
            picksChanged = false;

    public static PickController getInstance()
    {
        return instance;
    }

    /** The float columns of the trace table: the columns that can hold picks. */
    public static ArrayList<String> pickColumns(ITraceTable traceTable)
    {
        ArrayList<String> columns = new ArrayList<String>();

        for (int c = 0; c < traceTable.column_count(); c++)
            if (traceTable.column_type(c) == DataType.Float)
                columns.add(traceTable.column_name(c));

        return columns;
    }

    /** Asks for the pick column and the shift, then shifts the picks (the ensemble on view, null when none). */
    public void editPicks(Ensemble ensemble)
    {
        this.picksChanged = false;

        try
        {
            ITraceTable traceTable = AppContext.getInstance().getSurvey().traceTable();
            JComboBox<String> columnBox = new JComboBox<String>(pickColumns(traceTable).toArray(new String[0]));
            JTextField shiftField = new JTextField("0", 10);
            JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));

            panel.add(new JLabel());
            panel.add(columnBox);
            panel.add(new JLabel());
            panel.add(shiftField);

            if (JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || columnBox.getSelectedItem() == null)
                return;

            float shift = (float) Tools_Widget.extractDouble(shiftField, 0.0, -100000.0, 100000.0);
            this.picksChanged = this.shiftPicks(traceTable, (String) columnBox.getSelectedItem(), shift) > 0;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** Adds the shift to each pick of the column (a pick stays at 0 or later); returns the picks moved. */
    public int shiftPicks(ITraceTable traceTable, String column, float shift) throws Exception
    {
        int index = traceTable.column_indexOfColumn(column);
        int moved = 0;

        for (long row = 0; row < traceTable.rowCount(); row++)
        {
            float pick = traceTable.getFloat(row, index);

            if (pick >= 0)
            {
                traceTable.putFloat(row, index, Math.max(0.0f, pick + shift));
                moved++;
            }
        }

        traceTable.saveCurrentSection();
        return moved;
    }
}
