package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/**
 * Adds a pick column to the trace table of the open project: a float column under the name the user
 * gives, each trace without a pick (-1). columnAdded tells whether the last showDialog added one.
 */
public class PickManagerA
{
    public boolean
            columnAdded = false;

    /** Asks for the name of the new pick column and adds it. */
    public void showDialog()
    {
        this.columnAdded = false;

        try
        {
            String name = JOptionPane.showInputDialog(null, "", "", JOptionPane.QUESTION_MESSAGE);

            if (name != null && name.trim().length() > 0)
                this.columnAdded = this.addColumn(AppContext.getInstance().getSurvey().traceTable(), name.trim());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** Adds the pick column, each trace without a pick; false when the table has the column already. */
    public boolean addColumn(ITraceTable traceTable, String name) throws Exception
    {
        if (traceTable.column_exists(name))
            return false;

        int index = traceTable.column_append(name, DataType.Float);
        traceTable.setColumnValue(index, -1.0f);
        traceTable.saveCurrentSection();
        return true;
    }
}
