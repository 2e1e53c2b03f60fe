/*
 * Holds one series of float values with its row and column counts, start time, scale and offset,
 * and moves it to and from a RandomAccessFile in a versioned binary layout. read() checks that the
 * first int equals settings.formatId, then dispatches on a version number, where each version from
 * 1000 to 1003 reads one more field or uses a different array encoding. write() always emits the
 * id and version 1003, with fields in the order read() expects, so its output reads back through
 * the 1003 case. Errors go to ExceptionMonitor; read() rethrows them, write() does not.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

//--------------------------------------------------------------------------
public class SeriesData
{
    // data values, length = settings.valueCount
    public float[] values;

    /**
     * Set to -9999 by the constructor; read() and write() never touch it, nor lastTime, so both
     * keep their values across a file round trip.
     */
    public float noDataValue;

    public double startTime;

    /**
     * These start at 0 and 1; read() replaces scale only for version 1001 and later and offset
     * only for 1002 and later, so a version 1000 file keeps the values held before.
     */
    public double offset;
    public double scale;

    public int rowCount;
    public int columnCount;
    public long lastTime;

    final BuildFlags settings;

    //----------------------------------------------------------------------
    public SeriesData(BuildFlags settings)
    {
        this.settings = settings;
        noDataValue = -9999.0f;
        offset = 0.0;
        scale = 1.0;
        lastTime = -9999L;
    }

    //----------------------------------------------------------------------
    public void clearValues()
    {
        try
        {
            // Reset before the loop, so it is zero even if the loop fails, for example when values
            // is null or shorter than settings.valueCount; that exception is only logged.
            columnCount = 0;

            for(int i = 0; i < settings.valueCount; i++)
                values[i] = 0.0f;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //----------------------------------------------------------------------
    public void read(RandomAccessFile input) throws Exception
    {
        try
        {
            // A wrong format id stops reading before any field changes.
            int i = input.readInt();

            if(i != settings.formatId)
                throw new Exception(strings[1]);

            i = input.readInt();

            switch(i)
            {
                case 1000:
                    rowCount = input.readInt();
                    columnCount = input.readInt();

                    startTime = input.readDouble();

                    // With no stored length, exactly settings.valueCount floats are read.
                    values = new float[settings.valueCount];

                    for(i = 0; i < settings.valueCount; i++)
                        values[i] = input.readFloat();

                    break;

                // adds scale
                case 1001:
                    rowCount = input.readInt();
                    columnCount = input.readInt();

                    startTime = input.readDouble();
                    scale = input.readDouble();

                    values = new float[settings.valueCount];

                    for(i = 0; i < settings.valueCount; i++)
                        values[i] = input.readFloat();

                    break;

                // adds offset
                case 1002:
                    rowCount = input.readInt();
                    columnCount = input.readInt();

                    startTime = input.readDouble();
                    scale = input.readDouble();
                    offset = input.readDouble();

                    values = new float[settings.valueCount];

                    for(i = 0; i < settings.valueCount; i++)
                        values[i] = input.readFloat();

                    break;

                // values stored as a length-prefixed array
                case 1003:
                    rowCount = input.readInt();
                    columnCount = input.readInt();

                    startTime = input.readDouble();
                    scale = input.readDouble();
                    offset = input.readDouble();
                    // The array length comes from the file, so it may differ from
                    // settings.valueCount.
                    values = Tools_FileSystem.readArray_Float(input);

                    break;

                // none of the above
                default:
                    throw new Exception(strings[0]);
            }
        }
        catch(Exception e)
        {
            // Fields set before the failure keep their new values; logging and then rethrowing
            // lets callers see the error too.
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    //----------------------------------------------------------------------
    public void write(RandomAccessFile output)
    {
        try
        {
            // write file identifier
            output.writeInt(settings.formatId);

            // write format version
            output.writeInt(1003);

            // The constant selects the 1003 branch, matching the version written above and the
            // 1003 case in read().
            switch(1003)
            {
                case 1000:
                    output.writeInt(rowCount);
                    output.writeInt(columnCount);

                    output.writeDouble(startTime);

                    for(int i = 0; i < values.length; i++)
                        output.writeFloat(values[i]);

                    break;

                case 1001:
                    output.writeInt(rowCount);
                    output.writeInt(columnCount);

                    output.writeDouble(startTime);
                    output.writeDouble(scale);

                    for(int i = 0; i < values.length; i++)
                        output.writeFloat(values[i]);

                    break;

                case 1002:
                    output.writeInt(rowCount);
                    output.writeInt(columnCount);

                    output.writeDouble(startTime);
                    output.writeDouble(scale);
                    output.writeDouble(offset);

                    for(int i = 0; i < values.length; i++)
                        output.writeFloat(values[i]);

                    break;

                case 1003:
                    output.writeInt(rowCount);
                    output.writeInt(columnCount);

                    output.writeDouble(startTime);
                    output.writeDouble(scale);
                    output.writeDouble(offset);
                    Tools_FileSystem.saveArray_Float(output, values, values.length);

                    break;
            }
        }
        catch(Exception e)
        {
            // Failures are logged, not rethrown, so write() returns normally even if only the id
            // and version reached output.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * strings[0] is the message for an unknown version and strings[1] the message for a format id
     * mismatch.
     */
    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
    };

    //----------------------------------------------------------------------
    // strings are stored XOR-ed with a repeating five value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            // Index i uses the key chosen by i % 5, so index 7 takes the case-2 key; because XOR
            // is its own inverse, the same routine serves for both directions.
            switch(i % 5)
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 1;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
//--------------------------------------------------------------------------
