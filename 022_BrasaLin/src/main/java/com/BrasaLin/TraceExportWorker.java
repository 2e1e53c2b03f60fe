/*
 * Writes one header value per trace of each ensemble given to work into a text file, one line per
 * trace. The header entry is picked by a path kept in the parameter tree, which setFilePath
 * stores; the same path is appended to a base path taken from SharedData.Extra to name the file.
 * The writer stays open across calls and is replaced only when that base path changes, so
 * successive ensembles with the same base go into one file. Failures are recorded and reported
 * through Success and Reason instead of being thrown.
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

public class TraceExportWorker extends EnsembleWorker_Base {
protected Ensemble ensemble=null;

protected String currentName = "";
protected String outputPath = "";
protected PrintWriter writer;
public static boolean flowFlag;
private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		// Each entry is XORed with a key that cycles every five characters, then interned; later
		// code reads the results by index.
		String[] decoded = new String[9];
		
		// strings are stored XOR-encoded with a five-value key
		for(int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch(pos % 5)
				{
					case 0 :
						key = 118;
						break;
					case 1 :
						key = 26;
						break;
					case 2 :
						key = 36;
						break;
					case 3 :
						key = 54;
						break;
					default :
						key = 36;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

public TraceExportWorker()
{
	super();
	try
	{
	Abbreviation = strings[2];
	ShortDescription = strings[0];
	WorkerType = strings[1];
	RequiresRefractionStaticsProject = true;
	InteractiveFlowsOkay = false;
	}
	catch(Exception e)
	{
		ExceptionMonitor.add(e);
	}
}


@Override
public String uniqueID()
{
	return strings[6];
}

public void setFilePath(String pth)
{
	try
	{
	m_parameterTree.string_put(strings[5],pth);
	}
	catch(Exception e)
	{
		ExceptionMonitor.add(e);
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

protected void work(Ensemble ens)  throws Exception 
{
	try
	{
	ensemble = ens;
	String path = m_parameterTree.string_get(strings[5], "");
	
	// Without a matching dictionary entry nothing is written, but ensemble is already set, so
	// output 0 still reports as valid.
	boolean x = ensemble.dictionary().containsEntry(strings[8], path);
	if(!x)
	{
		return;
	}
	
	HashMap m = SharedData.Extra;
	if(!m.containsKey(strings[7]))
	{
		return;
	}
	
	String fullpath = (String)m.get(strings[7]);
	// The comparison ignores case, so base paths differing only in case share one open file.
	x = fullpath.equalsIgnoreCase(currentName);
	if(x == false)
	{
		// a new output file is started; close the previous one
		if(writer != null)
		{
			writer.close();
		}
		currentName = fullpath;
		outputPath = fullpath + "" + path;
		
		// Any existing file at the new path is removed before it is opened again.
		if(Tools_FileSystem.exists_file(outputPath))
		{
			Tools_FileSystem.deleteFile(outputPath);
		}
	
		FileWriter fr = new FileWriter(outputPath);
		// Output is buffered and is only sure to reach the file when this writer is closed, which
		// happens when the base path next changes.
		writer = new PrintWriter(new BufferedWriter(fr));
	}
	
	// Index and preferred type are looked up once and reused for every trace.
	int index = ensemble.dictionary().getEntryIndex(strings[8], path);
	DataType type = ensemble.dictionary().getPreferredType(strings[8], path);
	
	int i=0;
	while(i<ensemble.traceCount())
	{
		EnsembleTrace tr = ensemble.trace(i);
		
		// Int and Short entries print as whole numbers; every other type goes through getDouble,
		// so a value of 12 prints as 12.0.
		if (type==DataType.Int || type==DataType.Short) {
			writer.println(tr.header().getInt(index));
		}
		else { 
			double val = tr.header().getDouble(index);
			writer.println(val);
		}
		i++;
	}
	}
	catch(Exception e)
	{
		ExceptionMonitor.add(e);
		// The exception is not rethrown; the caller sees only the failed status and the message.
		Success = false;
		Reason=e.getMessage();
	}
}
public int outputCount()
{
	return 1;
}
public boolean outputValid(int output) throws Exception 
{
	try
	{
		// Output 0 becomes valid once work has run at least once.
		return output == 0 ? ensemble != null : false;
	}
	catch(Exception e)
	{
		throw e;
	}
}

public String outputName(int output) throws Exception 
{
	try
	{
	return (output == 0) ? strings[3] : strings[4];
	}
	catch(Exception e)
	{
		throw e;
	}
}
@Override
public Ensemble output(int output) throws Exception 
{
	try
	{
	return (output==0) ? ensemble : null;
	}
	catch(Exception e)
	{
		throw e;
	}
}
}
