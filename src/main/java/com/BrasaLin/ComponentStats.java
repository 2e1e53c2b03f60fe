package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The statistics of the trace table of the open project: a row a column, with its type, the number of traces,
 * and for number columns the smallest, largest and mean value. Made again when picks or the table change.
 */
public class ComponentStats extends JPanel implements Messenger.Listener
{
    protected DefaultTableModel
            model = new DefaultTableModel(new Object[] { "", "", "", "", "", "" }, 0);

    public ComponentStats()
    {
        super(new BorderLayout());

        add(new JScrollPane(new JTable(this.model)), BorderLayout.CENTER);
        Messenger.singleton().addListener(this);
        this.refresh();
    }

    /** Fills the rows from the trace table: counted on a thread of its own, shown when done. */
    public void refresh()
    {
        new Thread(() -> {
            final List<Object[]> rows = this.rows();
            SwingUtilities.invokeLater(() -> {
                this.model.setRowCount(0);
                for (Object[] row : rows)
                    this.model.addRow(row);
            });
        }).start();
    }

    /** A row a column of the trace table: name, type, traces, smallest, largest and mean value. */
    public List<Object[]> rows()
    {
        List<Object[]> rows = new ArrayList<Object[]>();

        try
        {
            ITraceTable_Wrapper survey = AppContext.getInstance().getSurvey();

            if (survey == null)
                return rows;

            ITraceTable traceTable = survey.traceTable();

            for (int c = 0; c < traceTable.column_count(); c++)
            {
                DataType type = traceTable.column_type(c);
                double min = Double.NaN, max = Double.NaN, sum = 0;
                long count = traceTable.rowCount();

                if (type == DataType.Float || type == DataType.Int)
                {
                    for (long row = 0; row < count; row++)
                    {
                        double value = (type == DataType.Float) ? traceTable.getFloat(row, c) : traceTable.getInt(row, c);

                        min = (row == 0) ? value : Math.min(min, value);
                        max = (row == 0) ? value : Math.max(max, value);
                        sum += value;
                    }
                }

                rows.add(new Object[] { traceTable.column_name(c), type, count, min, max, (count > 0 && (type == DataType.Float || type == DataType.Int)) ? sum / count : Double.NaN });
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return rows;
    }

    @Override
    public void handleMessenger(Messenger.Message message, Object variant, Object whatChanged)
    {
        SwingUtilities.invokeLater(this::refresh);
    }
}
