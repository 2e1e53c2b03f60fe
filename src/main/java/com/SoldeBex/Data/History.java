/*
 * Keeps an in-memory list of text lines that is loaded from a file when constructed, added to by
 * the add methods, copied into a Swing list model for display, and written back to the same file
 * by save. The time-stamped variants put either the current date or the whole seconds since the
 * start time in front of each message. The constructor sets that start time and resetStartTime
 * restarts it. Every method catches its own exceptions and passes them to ExceptionMonitor instead
 * of throwing.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class History {
	public void resetStartTime () { m_startTime = System.currentTimeMillis(); }
	
	protected ArrayList<String> m_list;
	protected String m_fileName;
	protected long m_startTime;
	
	public History(String fileName) {
		m_list = new ArrayList<String>();
		m_startTime = System.currentTimeMillis();
		
		try {
			m_fileName = fileName;
			
			// When the file is missing the list stays empty, but m_fileName is already set, so a
			// later save creates the file.
			if(!Tools_FileSystem.exists_file(fileName)) return;
			
			BufferedReader input = new BufferedReader(new FileReader(m_fileName));
			String con = input.readLine();
			while( con != null ) {
				m_list.add(con);
				con = input.readLine();
			}
			input.close();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void fillDefaultListModel(DefaultListModel<String> model) {
		try {
			// Clearing first makes the model match the list exactly, instead of collecting
			// duplicates from earlier calls.
			model.clear();
			for(String s : m_list) model.addElement(s);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public String getFileName() { return m_fileName; }
	
	public void add(String text) {
		try {
			m_list.add(text);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void addWithTimeNoSpace(String message) {
		try {
			String con = (new Date()).toString();
			m_list.add(con + strings[2] + message);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void addWithElapsedTimeNoSpace(String message) {
		try {
			// Elapsed milliseconds are divided by 1000 and truncated to whole seconds, so 90500 ms
			// becomes 90.
			String t = Tools_Strings.runTimeMessage((int) ((System.currentTimeMillis() - m_startTime) / 1000));
			m_list.add(t + strings[0] + message);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void addWithElapsedTime(String message) {
		try {
			String t = Tools_Strings.runTimeMessage((int) ((System.currentTimeMillis() - m_startTime) / 1000));
			// Unlike addWithElapsedTimeNoSpace, this writes an extra strings[1] line before the
			// timed message.
			m_list.add(strings[1]);
			m_list.add(t + strings[0] + message);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void addWithTime(String message) {
		try {
			String con = (new Date()).toString();
			m_list.add(strings[1]);
			m_list.add(con + strings[2] + message);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void save() {
		try {
			// FileWriter replaces the file's old contents, so the saved file holds exactly the
			// current list, one entry per line.
			BufferedWriter writer = new BufferedWriter(new FileWriter(m_fileName));
			for(String a : m_list) {
				writer.write(a);
				writer.newLine();
			}
			writer.close();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	/**
	 * Holds the text pieces the add methods join around messages; the static block below fills it
	 * by XORing each character with a key picked by its position modulo 5.
	 */
	private static final String[] strings;
	static {
		String[] decrypted = { "", "", "" };
		
		for( int n = 0; n < decrypted.length; ++n) {
			char[] charArray = decrypted[n].toCharArray();
			for( int j = 0; j < charArray.length; ++j) {
				int n2 = charArray[j];
				charArray[j] = (char)(n2 ^ (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? (j % 5 != 0 ? 41 : 108) : 118) : 30) : 118));
			}
			decrypted[n] = new String(charArray).intern();
		}
		strings = decrypted;
	}
}
