package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Marks the shots of a list: the dialog asks for a text file holding shot numbers (the first field of each
 * line; lines without one are passed over) and the shot table column that takes the marks (added when
 * missing); process writes 1 into it for the listed shots and 0 for the others.
 */
public class ListManager extends FitDialog
{
    public ListManager()
    {
        super(AppContext.getInstance().getMainFrame(), "", "", "");
    }

    /** Shows the dialog and waits until it closes; accepted tells whether OK was pressed. */
    public void showDialog()
    {
        display();
    }

    /** Marks the listed shots; returns the shots of the list found in the table. */
    public int process()
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            Table_Abstract shots = appContext.shotTable();
            String fileName = this.fields[0].getText().trim();
            String column = this.fields[1].getText().trim();

            if (shots == null || column.length() == 0)
                return 0;

            int index = shots.column_append(column, DataType.Int);
            HashMap_Integer rowOfShot = appContext.shotIndexMap();
            int found = 0;

            for (int row = 0; row < shots.row_count(); row++)
                shots.putInt(row, index, 0);

            try (BufferedReader in = new BufferedReader(new FileReader(fileName)))
            {
                String line;

                while ((line = in.readLine()) != null)
                {
                    String[] fields = line.trim().split("\\s+");

                    if (!fields[0].matches("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)"))
                        continue;

                    int shot = (int) Double.parseDouble(fields[0]);

                    if (rowOfShot.containsKey(shot))
                    {
                        shots.putInt(rowOfShot.get(shot), index, 1);
                        found++;
                    }
                }
            }

            ProjectSession.getInstance().getColumnManager().updateColumn(shots, column);
            return found;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return 0;
    }
}
