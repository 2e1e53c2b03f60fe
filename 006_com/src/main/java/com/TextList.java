/*
 * Stores a named, growable list of strings that acts as a text-typed AbstractValue. Every typed
 * getter and setter goes through the string form, so setInt(2, 7) stores "7" and getInt(2) parses
 * it back. Reads and writes past the end first pad the list with empty strings through
 * ensureCapacity, and setString then reports the written index to touch. writeTo and readFrom
 * share one binary layout for the name and items. Most methods log failures through ErrorLogger
 * and rethrow them.
 */
package com;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TextList extends AbstractValue
    {
    @Override
    public DataType getType() { return DataType.Text; }
    
    
    @Override
    public String getTypeName() { return strings[1]; }
    
    
    public TextList()
        {        
        }
    
    
    /**
     * The name must have at least one character. An empty name throws with message strings[0], and
     * a null name fails on length(). Both are logged and rethrown, and validate only runs once the
     * name is accepted.
     */
    public TextList(String name) throws Exception
        {
        try
            {
            if (name.length() >= 1)
                {
                this.name = name;
                }
            else
                {
                throw new Exception(strings[0]);
                }
            
            validate();
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    /**
     * Adds size empty strings before validating, so getString(size - 1) works at once. A size of
     * zero or less adds no slots.
     */
    public TextList(String name, int size) throws Exception
        {
        try
            {
            if (name.length() >= 1)
                {
                this.name = name;
                
                for (int i = 0; i < size; ++i)
                    {
                    items.add("");
                    }
                }
            else
                {
                throw new Exception(strings[0]);
                }
            
            validate();
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    @Override
    public AbstractValue copy()
        {
        try
            {
            // The copy is pre-sized to the same count and then filled slot by slot. Any failure is
            // logged and null is returned, so callers must check the result.
            TextList copy = new TextList(name, items.size());
            
            for (int i = 0; i < items.size(); ++i)
                {
                copy.setString(i, items.get(i));
                }
            
            copy.validate();
            
            return copy;
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            return null;
            }
        }
    
    
    /**
     * Does nothing while index is already inside the list. Otherwise it grows the list to index +
     * 5 entries: with 3 items and index 3, grow is 8 - 3 = 5 and the list ends at 8, leaving
     * headroom for nearby indexes. A negative index passes the first check unchanged and fails
     * later in get or set.
     */
    protected void ensureCapacity(int index) throws Exception
        {
        try
            {
            int count = index;
            
            if (count < items.size()) 
                {
                return;
                }
            
            count = index + 5;
            
            int grow = count - items.size();
                    
            for (int i = 0; i < grow; ++i)
                {
                items.add("");
                }            
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }

    
    @Override
    public int getInt(int index) throws Exception
        {
        try
            {
            String text = getString(index);

            // Padded slots hold empty strings, so reading one with getInt throws
            // NumberFormatException, which is logged and rethrown.
            return Integer.parseInt(text);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }

    
    @Override
    public void setInt(int index, int value) throws Exception
        {
        try
            {
            setString(index, Integer.toString(value));
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    @Override
    public long getLong(int index) throws Exception
        {
        try
            {
            String text = getString(index);

            return Long.parseLong(text);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public void setLong(int index, long value) throws Exception
        {
        try
            {
            setString(index, Long.toString(value));
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public boolean getBoolean(int index) throws Exception
        {
        try
            {
            String text = getString(index);

            // parseBoolean never throws: only "true" in any letter case gives true, so an empty or
            // padded slot reads as false.
            return Boolean.parseBoolean(text);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public void setBoolean(int index, boolean value) throws Exception
        {
        try
            {
            setString(index, Boolean.toString(value));
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public void setFloat(int index, float value) throws Exception
        {
        try
            {
            setString(index, Float.toString(value));
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public float getFloat(int index) throws Exception
        {
        try
            {
            String text = getString(index);

            return Float.parseFloat(text);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public void setDouble(int index, double value) throws Exception
        {
        try
            {
            setString(index, Double.toString(value));
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public double getDouble(int index) throws Exception
        {
        try
            {
            // Unlike the other getters, a parse failure here is neither logged nor rethrown. The
            // method returns -9999.0 instead, so an empty slot reads as -9999.0.
            String text = getString(index);

            return Double.parseDouble(text);
            }
        catch (Exception ex)
            {
            return -9999.0;
            }
        }


    @Override
    public void setString(int index, String value) throws Exception
        {
        try
            {
            // Growing first makes any non-negative index writable. For example, setString(10, "x")
            // on an empty list leaves 15 entries, 14 of them empty strings.
            ensureCapacity(index);

            items.set(index, value);
            
            touch(index);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    @Override
    public String getString(int index) throws Exception
        {
        try
            {
            // Reading past the end also grows the list, so a get can change items.size() and
            // returns an empty string for the new slot.
            ensureCapacity(index);

            return items.get(index);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    @Override
    public String getStringRange(int start, int end) throws Exception  
        { 
        // Delegates to getString(start), so it pads the list the same way a single read does.
        return getString(start);
        }
    
    
    @Override
    public void removeAt(int index) 
        {
        try
            {
            // An out-of-range index is logged and not rethrown. On success, later items shift down
            // by one.
            items.remove(index);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }
    
    
    @Override
    public void sortItems(int flags) 
        {
        try
            {
            // Sorts by String.compareTo, which compares UTF-16 code units, so "B" sorts before
            // "a". A failure is logged, not rethrown.
            Collections.sort(items);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }
    
    
    @Override
    public void writeTo(RandomAccessFile file) throws Exception
        {
        try
            {
            // The record layout is int 92876464, int 1000, UTF name, int count, then count UTF
            // strings. readFrom checks the two leading ints in this same order.
            file.writeInt(92876464);
            file.writeInt(1000);
            // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds
            // 65,535 bytes. That is logged and rethrown, and whatever was already written stays in
            // the file.
            file.writeUTF(name);
            
            file.writeInt(items.size());
            
            for (int i = 0; i < items.size(); ++i)
                {
                file.writeUTF(items.get(i));
                }
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }


    @Override
    public void readFrom(RandomAccessFile file) throws Exception
        {
        try
            {
            // Items are cleared before the header is checked. A mismatched first or second int
            // therefore leaves the list empty, while name keeps its earlier value.
            items.clear();
            
            int m = file.readInt();
            
            if (m == 92876464) 
                {
                int tag = file.readInt();

                if (tag == 1000)
                    {
                    name = file.readUTF();

                    // The count read here drives the loop directly, so the list ends with exactly
                    // that many entries and no padding.
                    int count = file.readInt();

                    for (int i = 0; i < count; ++i)
                        {
                        items.add(file.readUTF());
                        }

                    return;
                    }
                else
                    throw new Exception(strings[2]);
                }
            else
                throw new Exception(strings[3]);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            throw ex;
            }
        }
    
    
    /**
     * Backing list for every index operation. Because of padding it can hold more entries than
     * were ever set.
     */
    protected ArrayList<String> items = new ArrayList<>();
    
    
    /**
     * Holds the messages used for the thrown exceptions and the name returned by getTypeName.
     */
    private static final String[] strings;
        
    // XOR-decodes the encoded string table
    static
        {
        String[] out = new String[4];
        
        for (int index = 0; index < out.length; ++index)
            {
            char[] chars = "".toCharArray();
            
            for (int i = 0; i < chars.length; ++i)
                {
                int key;
                
                // Same five-step key cycle as elsewhere, with different keys: position 6 gives 6 %
                // 5 = 1, so key 64.
                switch (i % 5)
                    {
                    case 0: key = 38; break;
                    case 1: key = 64; break;
                    case 2: key = 3; break;
                    case 3: key = 127; break;
                    default: key = 69; break;
                    }
                
                chars[i] = (char) (chars[i] ^ key);
                }
            
            out[index] = new String(chars).intern();
            }
        
        strings = out;
        }
    }
