/*
 * Keeps an ordered log of text lines and a start time taken at construction or reset. Each entry
 * is stored as given, prefixed with the current date, or prefixed with the seconds elapsed since
 * the start time. The timed methods without "NoSpace" first add a separate s_strings[1] line, so
 * each call adds two lines. Errors are passed to ExceptionMonitor rather than thrown, and
 * fillDefaultListModel copies the log into a Swing list model.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;

public class HistoryData implements Serializable 
{
    /**
     * Lines in insertion order; getHistoryAsList hands out this same list, so changes made by
     * callers show up here.
     */
    protected ArrayList<String>  m_list;
    /**
     * Milliseconds since the epoch; the elapsed-time entries measure from this value.
     */
    protected long m_startTime;
    private static final String[] s_strings;

    // Decodes the stored text pieces by XOR with a repeating five-value key
    static
    {
        String[] encoded = { "", "", "" };
        int[] key = { 98, 114, 88, 73, 41 };

        s_strings = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();

            for (int j = 0; j < chars.length; j++)
                chars[j] = (char)(chars[j] ^ key[j % 5]);

            s_strings[i] = new String(chars).intern();
        }
    }

    //GETS
    public List<String> getHistoryAsList() { return m_list; } 
    public long getStartTimeInMS() { return m_startTime; }

    //SETS
    public void resetStartTime() { m_startTime = System.currentTimeMillis(); }

    //METHODS
    public HistoryData()
    {
        m_list = new ArrayList<String>();
        m_startTime = System.currentTimeMillis();
    }

    public void fillDefaultListModel(DefaultListModel<String> p_listModel)
    {   
    	try
		{
            // Clearing first makes the model match the log instead of appending a second copy.
            p_listModel.clear();
            
            for(String curString : m_list)
            {
                p_listModel.addElement(curString);
            }
		}
		catch(Exception ex)
		{
			// If an error occurs partway through, the model may hold only some of the lines.
			ExceptionMonitor.add(ex);
		}   
    }

    public void add(String p_line)
    {
    	try
		{
            m_list.add(p_line);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }

    public void addWithTimeNoSpace(String p_line)
    {
    	try
		{
            String curDateString = (new Date()).toString();
            m_list.add(curDateString + s_strings[0] + p_line);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }

    public void addWithElapsedTimeNoSpace(String p_line)
    {
    	try
		{
            // Integer division drops the fraction, so 125,900 ms elapsed gives 125 seconds.
            int curDiff = (int)((System.currentTimeMillis() - m_startTime) / 1000);
            m_list.add(Tools_Strings.runTimeMessage(curDiff) + s_strings[2] + p_line);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }

    public void addWithElapsedTime(String p_line)
    {
    	try
		{
            int curDiff = (int)((System.currentTimeMillis() - m_startTime) / 1000);
            String curString = Tools_Strings.runTimeMessage(curDiff) + s_strings[2] + p_line; 

            // Adds a separate line before the entry, so every call adds two lines.
            m_list.add(s_strings[1]);
            m_list.add(curString);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }

    public void addWithTime(String p_line)
    {
        try
		{
    		String curDateString = (new Date()).toString();
            String curString = curDateString + s_strings[0] + p_line; 

            m_list.add(s_strings[1]);
            m_list.add(curString);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
    }
}
