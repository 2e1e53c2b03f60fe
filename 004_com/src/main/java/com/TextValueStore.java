/*
 * Keeps a growable list of strings as a named value store, routing every typed get and set through
 * text and writing the list to a random-access file. Typed setters format the value with the
 * matching wrapper's toString and hand it to setString. Typed getters read with getString and
 * parse the text, so a cell written as one type reads back as another only if its text parses.
 * Both setString and getString first grow the list through ensureSize, so any non-negative index
 * can be read or written. save and load share one layout.
 */
package com;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextValueStore extends ValueStore
{
    protected ArrayList<String> items;
    /**
     * Decoded once at class load; by use, index 0 is the empty-name error, 1 and 2 the load header
     * errors and 3 the type name.
     */
    private static final String[] messages;

    static {
        messages = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded)
    {
        // Each character is XORed with the key picked by its position modulo 5, so the key repeats
        // every five characters and applying decode twice gives back the input.
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 17;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    {
        // The instance initializer runs before every constructor body, so the list already exists
        // when the sized constructor pads it.
        items = new ArrayList<String>();
    }

    public TextValueStore()
    {
    }

    @Override
    public String getTypeName()
    {
        return messages[3];
    }

    public TextValueStore(String dataSetName) throws Exception
    {
        try
        {
            // A null name fails here with a NullPointerException, which is reported and rethrown
            // just like the empty-name case.
            if (dataSetName.length() < 1)
            {
                throw new Exception(messages[0]);
            }

            this.name = dataSetName;
            initialize();
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    public TextValueStore(String dataSetName, int size) throws Exception
    {
        try
        {
            if (dataSetName.length() < 1)
            {
                throw new Exception(messages[0]);
            }

            this.name = dataSetName;

            // Pads with empty strings so that indexes 0 to size-1 exist; a size of zero or below
            // adds nothing.
            for (int i = 0; i < size; i++)
            {
                items.add("");
            }

            initialize();
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void removeItem(int index)
    {
        try
        {
            // Later items shift down by one; an out-of-range index is reported and swallowed,
            // leaving the list as it was.
            items.remove(index);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void sortItems(int flags)
    {
        try
        {
            // Natural String order, which compares UTF-16 code units and so is case-sensitive.
            Collections.sort(items);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void save(RandomAccessFile file) throws Exception
    {
        try
        {
            // This layout is exactly what load checks: a marker int, the int 1000, the name, the
            // item count, then one modified-UTF-8 string per item.
            file.writeInt(92876464);
            file.writeInt(1000);
            file.writeUTF(name);
            file.writeInt(items.size());

            for (int i = 0; i < items.size(); i++)
            {
                file.writeUTF(items.get(i));
            }
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void load(RandomAccessFile file) throws Exception
    {
        try
        {
            // The list is cleared before the headers are checked, so a file that fails validation
            // leaves this store empty with its old name, and a file cut short mid-list leaves a
            // partial list.
            items.clear();

            int header = file.readInt();
            if (header != 92876464)
            {
                throw new Exception(messages[2]);
            }

            header = file.readInt();
            if (header != 1000)
            {
                throw new Exception(messages[1]);
            }

            name = file.readUTF();
            int count = file.readInt();

            for (int i = 0; i < count; i++)
            {
                items.add(file.readUTF());
            }
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public ValueStore copy()
    {
        try
        {
            // The sized constructor pre-fills the new store, so each setString below overwrites an
            // existing slot instead of growing the list.
            TextValueStore store = new TextValueStore(name, items.size());

            for (int i = 0; i < items.size(); i++)
            {
                store.setString(i, items.get(i));
            }

            store.initialize();

            return store;
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            // Failures are reported and yield null rather than an exception, so callers must check
            // the result.
            return null;
        }
    }

    @Override
    public DataType getValueType()
    {
        return DataType.Text;
    }

    protected void ensureSize(int index) throws Exception
    {
        try
        {
            // Example: with 3 items and index 7, the loop adds until the size is 12, leaving spare
            // slots past the requested index. A negative index returns here and then fails on the
            // list access that follows.
            if (index < items.size())
            {
                return;
            }

            for (int i = items.size(); i < index + 5; i++)
            {
                items.add("");
            }
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void setBoolean(int index, boolean value) throws Exception
    {
        try
        {
            // Stored as "true" or "false"; reading back, any text other than a case-insensitive
            // "true" parses as false.
            setString(index, Boolean.toString(value));
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public boolean getBoolean(int index) throws Exception
    {
        try
        {
            String str = getString(index);

            return Boolean.parseBoolean(str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void setLong(int index, long value) throws Exception
    {
        try
        {
            String str = Long.toString(value);
            // A failure inside setString is reported there and reported again here before it
            // propagates, so one fault can be logged once per layer.
            setString(index, str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public long getLong(int index) throws Exception
    {
        try
        {
            String str = getString(index);
            // Slots that were only padded hold the empty string, so reading them as a number
            // throws NumberFormatException, which is reported and rethrown.
            return Long.parseLong(str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void setInt(int index, int value) throws Exception
    {
        try
        {
            String str = Integer.toString(value);
            setString(index, str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public int getInt(int index) throws Exception
    {
        try
        {
            String str = getString(index);
            return Integer.parseInt(str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void setFloat(int index, float value) throws Exception
    {
        try
        {
            String str = Float.toString(value);
            setString(index, str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public float getFloat(int index) throws Exception
    {
        try
        {
            String str = getString(index);
            return Float.parseFloat(str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public void setDouble(int index, double value) throws Exception
    {
        try
        {
            String str = Double.toString(value);
            setString(index, str);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public double getDouble(int index) throws Exception
    {
        try
        {
            String str = getString(index);
            return Double.parseDouble(str);
        }
        catch (Exception ignored)
        {
            // Unlike the other getters, a parse failure is neither reported nor rethrown; it
            // yields -9999.0, padded empty slots included.
            return -9999.0;
        }
    }

    @Override
    public void setString(int index, String value) throws Exception
    {
        try
        {
            ensureSize(index);
            // ensureSize guarantees the slot exists, so set replaces rather than appends;
            // markChanged then records which index changed.
            items.set(index, value);
            markChanged(index);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    public String getStringRange(int start, int end) throws Exception
    {
        return getString(start);
    }

    @Override
    public String getString(int index) throws Exception
    {
        try
        {
            // Reading past the end grows the list as a side effect, so a plain get can change
            // items.size().
            ensureSize(index);
            return items.get(index);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            throw e;
        }
    }
}
