/*
 * Orders column descriptors by comparing their names as plain strings.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class SortKeyComparator implements Comparator<ColumnDescriptor>
{
    @Override
    public int compare(ColumnDescriptor colData1, ColumnDescriptor colData2)
    {
        try
        {
            String col1 = colData1.name;
            String col2 = colData2.name;
            return col1.compareTo(col2);
        }
        catch (Exception ex)
        {
            // Any failure, such as a null descriptor or name, is reported here and the pair is
            // then treated as equal.
            ExceptionMonitor.add(ex);
        }
        return 0;
    }
}
