/*
 * Holds a set of rows, each an int key, an int value, a float weight and a float extra, plus two
 * double offsets, and reads or writes them in a binary file layout. Rows start in a column table,
 * either built empty or filled from a row-by-row layout, and loadFromTable copies them into four
 * parallel arrays and drops the table. The packed layout is read straight into the arrays. writeTo
 * writes only the packed layout, from the arrays, so the arrays must be filled before writing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TableStore
{
    private static final String strings[];
    static
    {
        // decode the string table
        String encoded[] = { "", "", "", "", "", "" };
        String decoded[] = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            char chars[] = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                switch(j % 5)
                {
                    case 0:
                        key = 73;
                        break;

                    case 1:
                        key = 91;
                        break;

                    case 2:
                        key = 51;
                        break;

                    case 3:
                        key = 124;
                        break;

                    default:
                        key = 81;
                        break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

    final ReceiverGrid owner;
    public double xOffset;
    public double yOffset;
    public int version;
    public int flags;
    protected Table_Abstract table;
    protected int keyColumn;
    protected int valueColumn;
    protected int weightColumn;
    protected int extraColumn;
    /**
     * Number of rows in the four arrays below; each array holds rowCount entries once
     * loadFromTable or the packed read has run.
     */
    public int rowCount;
    public int keys[];
    public int values[];
    public float weights[];
    public float extras[];

    /**
     * Starts with an empty in-memory table holding the four columns. The arrays stay null until
     * loadFromTable is called, and construction errors are only reported, not thrown.
     */
    public TableStore(ReceiverGrid rsg, double d, double d1)
    {
        owner = rsg;
        table = new Table_Memory();
        rowCount = 0;
        try
        {
            table = new Table_Memory();
            xOffset = d;
            yOffset = d1;

            keyColumn = table.column_append(strings[1], DataType.Int);
            valueColumn = table.column_append(strings[2], DataType.Int);
            weightColumn = table.column_append(strings[0], DataType.Float);
            extraColumn = table.column_append(strings[4], DataType.Float);
        } // end try block
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public TableStore(ReceiverGrid rsg, RandomAccessFile randomaccessfile)
        throws Exception
    {
        owner = rsg;
        table = new Table_Memory();
        rowCount = 0;

        try
        {
            // The first int must equal 0xd5f2c and the second selects the layout; any other value
            // in either is reported and then thrown.
            int i = randomaccessfile.readInt();
            if(i != 0xd5f2c)
            {
                String literal = strings[5];
                Exception exception = new Exception(literal);
                throw exception;
            }

            int i1 = randomaccessfile.readInt();

            keyColumn = table.column_append(strings[1], DataType.Int);
            valueColumn = table.column_append(strings[2], DataType.Int);
            weightColumn = table.column_append(strings[0], DataType.Float);
            extraColumn = table.column_append(strings[4], DataType.Float);

            // Layout 0x3e8 stores rows one by one, 16 bytes each; they go into the table and are
            // then copied to the arrays.
            if(i1 == 0x3e8)
            {
                xOffset = randomaccessfile.readDouble();
                yOffset = randomaccessfile.readDouble();
                rowCount = randomaccessfile.readInt();
                for(int i2 = 0; i2 < rowCount; i2++)
                {
                    i = table.row_increment();
                    table.putInt(i, keyColumn, randomaccessfile.readInt());
                    table.putInt(i, valueColumn, randomaccessfile.readInt());
                    table.putFloat(i, weightColumn, randomaccessfile.readFloat());
                    table.putFloat(i, extraColumn, randomaccessfile.readFloat());
                }

                loadFromTable();
            }
            else if(i1 == 0x3e9)
            {
                // Layout 0x3e9 bypasses the table and reads all rows as one block of 16 bytes per
                // row, so 3 rows take 48 bytes.
                table = null;
                xOffset = randomaccessfile.readDouble();
                yOffset = randomaccessfile.readDouble();
                rowCount = randomaccessfile.readInt();
                // Rejects a negative count, or one whose 16-byte rows would not fit in the rest of
                // the file, before any arrays are allocated.
                checkRowCount(randomaccessfile, rowCount);

                keys = new int[rowCount];
                values = new int[rowCount];
                weights = new float[rowCount];
                extras = new float[rowCount];

                int k = 16 * rowCount;
                ByteBuffer bytebuffer = ByteBuffer_Shared.buffer(0, k);
                byte abyte0[] = bytebuffer.array();
                randomaccessfile.read(abyte0, 0, k);

                // Fields are decoded in the same order writeTo puts them: key, value, weight,
                // extra.
                for(int i3 = 0; i3 < rowCount; i3++)
                {
                    keys[i3] = bytebuffer.getInt();
                    values[i3] = bytebuffer.getInt();
                    weights[i3] = bytebuffer.getFloat();
                    extras[i3] = bytebuffer.getFloat();
                }
            }
            else
            {
                String literal1 = strings[3];
                Exception exception1 = new Exception(literal1);
                throw exception1;
            }
        } // end try block

        catch(Exception e)
        {
            // Errors are logged and rethrown, so a failed read leaves no TableStore for the
            // caller.
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    private static void checkRowCount(RandomAccessFile randomaccessfile, int count)
        throws IOException
    {
        // Example: with 100 bytes left, at most 100 / 16 = 6 rows fit, so a count of 7 throws
        // EOFException.
        long remaining = randomaccessfile.length() - randomaccessfile.getFilePointer();
        if(count < 0 || count > remaining / 16)
        {
            throw new EOFException();
        }
    }

    public void loadFromTable()
    {
        try
        {
            // Returns at once when the table was already consumed or never existed, so repeated
            // calls leave the arrays as they are.
            if(table == null)
            {
                return;
            }

            rowCount = table.row_count();

            if(rowCount < 0)
            {
                return;
            }

            keys = new int[rowCount];
            values = new int[rowCount];
            weights = new float[rowCount];
            extras = new float[rowCount];
            int i = 0;
            int i1 = rowCount;
            for(; i < i1; i++)
            {
                keys[i] = table.getInt(i, keyColumn);
                values[i] = table.getInt(i, valueColumn);
                weights[i] = table.getFloat(i, weightColumn);
                extras[i] = table.getFloat(i, extraColumn);
            }
            // Dropping the table after copying makes the arrays the only copy of the rows and
            // turns later calls into no-ops.
            table = null;
        } // end try block

        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public void writeTo(RandomAccessFile randomaccessfile)
    {
        try
        {
            // With no rows nothing at all is written, not even the two header ints.
            if(rowCount < 1)
            {
                return;
            }

            int i = 0xd5f2c;
            randomaccessfile.writeInt(i);
            i = 0x3e9;
            randomaccessfile.writeInt(i);
            int i1 = i;
            // The layout is fixed to 0x3e9 just above, so this branch always runs.
            if(i1 == 0x3e9)
            {
                randomaccessfile.writeDouble(xOffset);
                randomaccessfile.writeDouble(yOffset);
                i1 = 16;
                int i2 = rowCount;
                i = i2;
                int j = i1;
                i1 = j * i;
                i = i1;
                // The buffer size is 16 bytes per row, so 5 rows need 80 bytes. The row count is
                // written before the block, matching the reader.
                ByteBuffer bytebuffer = ByteBuffer_Shared.buffer(0, i);
                randomaccessfile.writeInt(rowCount);
                for(int i3 = 0; i3 < rowCount; i3++)
                {
                    bytebuffer.putInt(keys[i3]);
                    bytebuffer.putInt(values[i3]);
                    bytebuffer.putFloat(weights[i3]);
                    bytebuffer.putFloat(extras[i3]);
                }

                byte abyte0[] = bytebuffer.array();
                int k = 0;
                int l = i;
                randomaccessfile.write(abyte0, k, l);
            }
        } // end try block

        catch(Exception e)
        {
            // Write errors are only reported, so a caller cannot tell a partial write from a full
            // one.
            ExceptionMonitor.add(e);
        }
    }
}
