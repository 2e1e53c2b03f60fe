package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A report on the shot and receiver tables of the open project: a row a column whose name holds the topic
 * the menu put into SharedApplicationData's SharedString when it opened the report, with the table, the
 * number of rows and the smallest, largest and mean value.
 */
public class ComponentReport extends JPanel
{
    protected String
            topic;
    protected DefaultTableModel
            model = new DefaultTableModel(new Object[] { "", "", "", "", "", "" }, 0);

    public ComponentReport()
    {
        super(new BorderLayout());

        this.topic = java.util.Objects.toString(SharedApplicationData.singleton().SharedString, "");
        add(new JScrollPane(new JTable(this.model)), BorderLayout.CENTER);
        this.refresh();

        // shown again by a menu item with another topic: report on that one
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentShown(ComponentEvent e)
            {
                String topic = java.util.Objects.toString(SharedApplicationData.singleton().SharedString, "");

                if (!topic.equals(ComponentReport.this.topic))
                {
                    ComponentReport.this.topic = topic;
                    ComponentReport.this.refresh();
                }
            }
        });
    }

    /** Fills the rows from the shot and the receiver table. */
    public void refresh()
    {
        try
        {
            AppContext appContext = AppContext.getInstance();

            this.model.setRowCount(0);
            this.report(appContext.shotTable());
            this.report(appContext.receiverTable());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected void report(Table_Abstract table) throws Exception
    {
        if (table == null)
            return;

        for (int c = 0; c < table.column_count(); c++)
        {
            if (!table.column_name(c).contains(this.topic))
                continue;

            double min = Double.NaN, max = Double.NaN, sum = 0;
            int count = 0;

            for (int row = 0; row < table.row_count(); row++)
            {
                if (!table.canConvertToDouble(row, c))
                    continue;

                double value = table.getDouble(row, c);

                min = (count == 0) ? value : Math.min(min, value);
                max = (count == 0) ? value : Math.max(max, value);
                sum += value;
                count++;
            }

            this.model.addRow(new Object[] { table.name(), table.column_name(c), table.row_count(), min, max, count > 0 ? sum / count : Double.NaN });
        }
    }
}
