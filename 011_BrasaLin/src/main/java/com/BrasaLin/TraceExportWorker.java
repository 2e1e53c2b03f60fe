package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class TraceExportWorker extends EnsembleWorker_Base
{
	protected Ensemble ensemble = null;
	protected String previousValue = "";
	protected String outputPath = "";
	protected java.io.PrintWriter writer;

	public TraceExportWorker() 
	{
		try
		{
			Abbreviation = S(0);
			ShortDescription = S(2);
			WorkerType = S(1);
			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public String uniqueID() { return S(8); }

	// store the header field to export
	public void setPath(String s) {
		try
		{
			m_parameterTree.string_put(S(5),s);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// set up this worker by pulling any parameters from the widget
	public void getParametersFromWidget() {
	}

	// recall parameters and place into the form
	public void reloadEditorWidgetFromParams() {
	}

	// does this worker provide a GUI editor widget?
	public boolean hasEditorWidget() {
		return false;
	}

	// return the parameter widget for modification
	public javax.swing.JComponent editorWidget() throws Exception {
		return null;
	}

	// perform the work for this worker
	protected void work(Ensemble input) throws Exception
	{
		try
		{
			// store the input ensemble
			ensemble = input;

			// pick up field
			final String field = m_parameterTree.string_get(S(5),"");

			// find the key location
			if(ensemble.dictionary().containsEntry(S(4),field)) {
				if(!SharedData.Extra.containsKey(S(3))) return;
				final String path = (String)SharedData.Extra.get(S(3));

				// open a new file if necessary
				if(!path.equalsIgnoreCase(previousValue)) {
					if(null!=writer) writer.close();
					previousValue = path;
					outputPath = path + "" + field;
					if(Tools_FileSystem.exists_file(outputPath)) Tools_FileSystem.deleteFile(outputPath);
					java.io.FileWriter output = new java.io.FileWriter(outputPath);
					writer = new java.io.PrintWriter(new java.io.BufferedWriter(output));
				}
            				
				// pull the entry 
				final int entry = ensemble.dictionary().getEntryIndex(S(4),field);
				final DataType type = ensemble.dictionary().getPreferredType(S(4),field);
				// loop through traces
				for(int t = 0; t<ensemble.traceCount(); ++t) {
					final EnsembleTrace trace = ensemble.trace(t);

					// pull the value
					if(DataType.Int==type || DataType.Short==type) {
						final int value = trace.header().getInt(entry);
						writer.println(value);
					}
					else {
						final double value = trace.header().getDouble(entry);
						writer.println(value);
					} 
				}
			}
		} 
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			Success = false; 
			Reason = e.getMessage();
		}
	}

	// how many outputs does this worker have
	public int outputCount() {
		return 1;
	}

	// is the given output valid?
	public boolean outputValid(int index) throws Exception {
		if(0 == index)
			return null!=ensemble; 
		return false;
	}

	// get the name of this output
	public String outputName(int index) throws Exception
	{
		if(0 == index) return S(6);
		return S(7);
	}

	// get the output of this worker
	public Ensemble output(int index) throws Exception
	{
		if(0 == index)
			return ensemble;
		return null;
	}
	
	/* ****************************************************************************************
	 *  Encoded String Table 
	 * ****************************************** */
	 
	private static final String S(int i) { return strings[i]; }
	 
	private static final String []strings=new String[]{o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray()),o("".toCharArray())};
	
	// decode an XOR-encoded string
	private static final String o(final char[] s) 
	{
	     for (int i=0;i<s.length;i++) 
	     {
	          switch(i%5) {
	               case 0: s[i]=(char)(s[i]^'9');
	               break; case 1: s[i]=(char)(s[i]^'`');
	               break; case 2: s[i]=(char)(s[i]^'\\');
	               break; case 3: s[i]=(char)(s[i]^'4');
	               break; default: s[i]=(char)(s[i]^'(');
	          }
	     }
	     return new String(s).intern();
	} 
	
}
/*==========================================================================================*/
