package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Sets a column of the shot table to one value for every shot: the dialog asks for the column (added when
 * missing) and the value, process writes them.
 */
public class ShotManager extends FitDialog
{
    public ShotManager()
    {
        super(AppContext.getInstance().getMainFrame(), "", "", "");
        setFieldText(1, "0");
    }

    /** Shows the dialog and waits until it closes; accepted tells whether OK was pressed. */
    public void showDialog()
    {
        display();
    }

    /** Writes the value into the column for each shot; returns the shots written. */
    public int process()
    {
        try
        {
            Table_Abstract shots = AppContext.getInstance().shotTable();
            String column = this.fields[0].getText().trim();

            if (shots == null || column.length() == 0)
                return 0;

            double value = getValue(1, 0.0, -1.0e12, 1.0e12);
            int index = shots.column_append(column, DataType.Double);

            for (int row = 0; row < shots.row_count(); row++)
                shots.putDouble(row, index, value);

            ProjectSession.getInstance().getColumnManager().updateColumn(shots, column);
            return shots.row_count();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return 0;
    }
}
