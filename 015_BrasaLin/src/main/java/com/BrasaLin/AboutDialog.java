package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AboutDialog extends BatchTask implements Labeled
{
    private static final String[] labels;
    @Override
    public String getLabel()
    {
        return labels[0];
    }
    @Override
    public String getHint()
    {
        return labels[7];
    }
    @Override
    public String getTooltip()
    {
        return labels[1];
    }
    @Override
    public boolean isActive()
    {
        return true;
    }
    public AboutDialog()
    {
        super(2000);
    }

    @Override
    public void updateLeft()
    {
        boolean b = RunAction.aborted;
        try
        {
            if (input.getRowCount() < 1) return;
            AppContext c = AppContext.getInstance();
            Session s = c.getSession();
            HashMap_Integers rl;
            Session session = s;
            if (b || (session != null))
            {
                rl = session.left;
            }
            else
            {
                return;
            }
            int efsCol;
            efsCol = input.getColumns().indexOf(labels[2], labels[4]);
            com.Filter f = c.getLeftFilter();
            Table_Abstract dt = c.getLeftTable();
            int correlationCol = dt.getColumnIndex(labels[5]);
            int i = 0;
            while (i < input.getRowCount())
            {
                com.DataRow row = input.getRow(i);
                int index = f.indexOf(row.name);
                double value = row.getValues().getDouble(efsCol);
                if (b) return;
                // only values inside the accepted range are written
                if (value > -3000.0 && value < 3000.0)
                {
                    dt.setValue(index, correlationCol, value);
                    getLog().add(labels[3], labels[5], row.name, value);
                }
                i++;
                if (b) break;
            }
            s.refreshLeft();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void updateRight()
    {
        boolean b = RunAction.aborted;
        try
        {
            if (input.getRowCount() < 1) return;
            AppContext c = AppContext.getInstance();
            Session s = c.getSession();
            HashMap_Integers rl;
            Session session = s;
            if (b || (session != null))
            {
                rl = session.right;
            }
            else
            {
                return;
            }
            int efsCol;
            efsCol = input.getColumns().indexOf(labels[2], labels[4]);
            com.Filter f = c.getRightFilter();
            Table_Abstract dt = c.getRightTable();
            int correlationCol = dt.getColumnIndex(labels[5]);
            int i = 0;
            while (i < input.getRowCount())
            {
                com.DataRow row = input.getRow(i);
                int index = f.indexOf(row.name);
                double value = row.getValues().getDouble(efsCol);
                if (b) return;
                // only values inside the accepted range are written
                if (value > -3000.0 && value < 3000.0)
                {
                    dt.setValue(index, correlationCol, value);
                    getLog().add(labels[6], labels[5], row.name, value);
                }
                i++;
                if (b) break;
            }
            s.refreshRight();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    static
    {
        String[] table = new String[8];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            // XOR-decode the current entry with a five-byte repeating key
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            target[index] = decoded;
            if (step == 6)
            {
                labels = table;
                break;
            }
            target = table;
            index = step + 2;
            encoded = "";
            step = step + 1;
        }
    }
}
