/*
 * Writes one header value per trace to a text file, one value per line, as ensembles pass through
 * the worker. setKey stores the header entry name in the parameter tree, and work reads it back.
 * The file path joins the shared key from SharedData.Extra with that entry name. The writer stays
 * open across work calls and is replaced only when the shared key changes, with any existing file
 * at the new path deleted first. The ensemble is passed on unchanged as the single output.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JComponent;

public class TraceFileWriter extends EnsembleWorker_Base
{
	protected Ensemble ensemble = null;	
	protected String sharedKey = "";
	protected String outputPath = "";
	protected PrintWriter writer;
	public static boolean traceFlag;
	private static final String[] STRINGS;

	static
	{
		// string table, each entry XOR-decoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		int[] key = { 13, 61, 47, 34, 48 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
				chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
			STRINGS[index] = new String(chars).intern();
		}
	}

	public TraceFileWriter()
	{
		try
		{	
			Abbreviation = STRINGS[6];
			ShortDescription = STRINGS[4];
			WorkerType = STRINGS[5];
			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public String uniqueID()
	{ 
		return STRINGS[0]; 
	}

	public void setKey(String key)
	{
		try
		{
			// This uses the same parameter name that work reads, so setKey must run before work
			// for the intended entry to be written; otherwise the lookup falls back to its
			// default.
			m_parameterTree.string_put(STRINGS[1], key);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void getParametersFromWidget()
	{
		

	}
	
	@Override
	public boolean hasEditorWidget()
	{
		return false;
	}
	
	@Override
	public JComponent editorWidget() throws Exception
	{
		return null;
	}

	protected void work(Ensemble ensemble) throws Exception
	{
		try
		{
			this.ensemble = ensemble;
			
			String key = m_parameterTree.string_get(STRINGS[1], "");
			
			// Nothing is written unless the dictionary holds the entry and a shared key is
			// present, though the ensemble is still recorded as the output.
			if (ensemble.dictionary().containsEntry(STRINGS[3], key) && SharedData.Extra.containsKey(STRINGS[2]))
			{
				String sharedKey = (String) SharedData.Extra.get(STRINGS[2]);
				// reopen the output file whenever the shared key changes
				if (sharedKey.equalsIgnoreCase(this.sharedKey) == false)
				{
					// Closing the previous writer flushes its buffered lines before the next file
					// is opened.
					if (this.writer != null)
						this.writer.close();
					this.sharedKey = sharedKey;
					outputPath = sharedKey + "" + key;
					if (Tools_FileSystem.exists_file(outputPath))
						Tools_FileSystem.deleteFile(outputPath);
										
					FileWriter fw = new FileWriter(outputPath);
					writer = new PrintWriter(new BufferedWriter(fw));
				}
				
				int index = ensemble.dictionary().getEntryIndex(STRINGS[3], key);
				DataType type = ensemble.dictionary().getPreferredType(STRINGS[3], key);
				for (int index2 = 0; index2 < ensemble.traceCount() ; index2++)
				{
					EnsembleTrace trace = ensemble.trace(index2); 
					// Int and Short entries print as whole numbers, for example 12 rather than
					// 12.0. All other types are read with getDouble.
					if (type == DataType.Int || type == DataType.Short)
					{						
						int value = trace.header().getInt(index);
						writer.println(value);
					}
					else
					{
						double value = trace.header().getDouble(index);
						writer.println(value);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// A failure marks the run as unsuccessful and uses the exception message as the
			// reason.
			Success = false;
			Reason = ex.getMessage();
		}
	}

	public int outputCount()
	{
		return 1;
	}
	
	public boolean outputValid(int index) throws Exception
	{
		// Index 0 is valid only after work has received an ensemble, and every other index is
		// invalid.
		return (index == 0) ? ensemble != null : false;
	}

	public String outputName(int index) throws Exception
	{
		if (index == 0)
		{
			return STRINGS[7];
		}
		return STRINGS[8];
	}
	
	@Override
	public Ensemble output(int index) throws Exception
	{
		if (index == 0)
		{
			return ensemble;
		}

		return null;
	}
	
	public void reloadEditorWidgetFromParams()
	{
	
	}
}
