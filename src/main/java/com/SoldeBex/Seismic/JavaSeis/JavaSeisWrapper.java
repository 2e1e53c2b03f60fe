/*
 * Holds the state of one JavaSeis dataset: its path, validity, dimension count, per-dimension
 * counts, a public position array and an optional raw header table.
 */
package com.SoldeBex.Seismic.JavaSeis;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class JavaSeisWrapper
{
	protected String	m_path;
	protected boolean	m_valid;
	protected int		m_numDimensions;
	protected long		m_count[];
	
	public int m_position[];
	
	public String path() { return m_path; }
	public boolean valid() { return m_valid; }
	public int numDimensions() { return m_numDimensions; }
	/**
	 * Returns the array itself, so callers who change it change this wrapper's counts.
	 */
	public long[] counts() { return m_count; }
	
	protected boolean m_populateRawHeaderTable;
	protected Table_Abstract m_rawHeaderTable;
	
	/**
	 * Starts invalid with zero dimensions and raw header table population on; m_count and
	 * m_position stay null until assigned.
	 */
	public JavaSeisWrapper()
	{
		m_valid = false;
		m_numDimensions = 0;		
		m_populateRawHeaderTable = true;	
		
		// instanceCount rises only when ExceptionMonitor.a is already nonzero, while the Entry
		// constructor does the reverse.
		if (ExceptionMonitor.a != 0)
			instanceCount++;
	}
	
	public void setJavaSeisPath(String path)
	{
	}
	
	public Table_Abstract rawHeaderTable() { return m_rawHeaderTable; }
	
	protected void loadEnsemble() throws Exception
	{		
	}
	
	public boolean load_Cube_Volume_Frame(int quantity, int quality, int lode) throws Exception 
	{
		return true;
	}
	
	public static int instanceCount = 0;
}
