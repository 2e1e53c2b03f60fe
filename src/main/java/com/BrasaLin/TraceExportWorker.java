/*
 * Writes one trace header value per line to a text file for each ensemble that passes through,
 * then hands the ensemble on unchanged as its only output. The header entry name comes from the
 * parameter tree set by setKey. The file path is a prefix from SharedData.Extra joined to that
 * key. The writer stays open across ensembles and is only replaced when the prefix changes. Errors
 * set Success and Reason.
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

import javax.swing.JComponent;

public class TraceExportWorker extends EnsembleWorker_Base {
 
	/**
	 * This holds the last ensemble given to work, and outputValid and output report it.
	 */
	protected Ensemble ensemble = null;
	/**
	 * This holds the prefix of the currently open file. It is compared ignoring case, so a prefix
	 * differing only in letter case reuses the open file.
	 */
	protected String lastKey = "";
	protected String outputPath = "";
	protected PrintWriter writer;  
	public static int flag = 0;
	private final static String[] strings;
	static {
		String[] initializer = new String[9];
		for ( int i = 0; i < initializer.length; i++ ){
			initializer[i] = "";
		}
		// each entry is masked with a repeating five-value XOR key
		String[] decoded = new String[initializer.length];
		for ( int i = 0, n = decoded.length; i < n; i++ ){
			char[] chars = initializer[i].toCharArray();
			for ( int j = 0; j < chars.length; j++ ){
				int key;
				switch(j % 5){
					case 0: key = 21; break;
					case 1: key = 59; break;
					case 2: key = 23; break;
					case 3: key = 89; break;
					default: key = 43;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
	public TraceExportWorker(){ 
		try{
			Abbreviation = strings[2];
			ShortDescription = strings[0];
			WorkerType = strings[1];
			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}  
	@Override
	public String uniqueID() {
		return strings[6];
	} 
	/**
	 * work reads the key again for every ensemble. The file name only changes when the prefix
	 * changes, so a new key with the same prefix keeps writing to the earlier file.
	 */
	public void setKey(String key){
		try{
			m_parameterTree.string_put(strings[3], key);
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	/**
	 * With no editor widget, setKey is the only shown way to set the key.
	 */
	@Override public void getParametersFromWidget() {}  
    @Override public boolean hasEditorWidget() { return false; } 
    @Override public JComponent editorWidget() throws Exception { return null; }  
    
	protected void work(Ensemble ensemble) throws Exception { 
		try{ 
	    	this.ensemble = ensemble;	 
	    	String key = m_parameterTree.string_get(strings[3], ""); 
	    	if ( this.ensemble.dictionary().containsEntry(strings[5], key) ){ 
	    		if (SharedData.Extra.containsKey(strings[4])) {
	    			String prefix = (String) SharedData.Extra.get(strings[4]);
	    			if ( !prefix.equalsIgnoreCase(lastKey) ){
	    				// The previous file is closed before the writer is replaced, so its
	    				// buffered lines are flushed.
	    				if ( writer != null ){
	    					writer.close();  
	    				}
	    				lastKey = prefix;
	    				outputPath = prefix + "" + key;
	    				// Any old file at this path is removed, so each new prefix starts its
	    				// output from empty.
	    				if ( Tools_FileSystem.exists_file(outputPath) ){
	    					Tools_FileSystem.deleteFile(outputPath);
	    				}
	    				FileWriter fstream = new FileWriter(outputPath);
	    				writer = new PrintWriter(new BufferedWriter(fstream));
	    			}	    			
		    		// The entry index and type are looked up once per ensemble and then reused for
		    		// every trace.
		    		int p = this.ensemble.dictionary().getEntryIndex(strings[5], key);
		    		DataType t = this.ensemble.dictionary().getPreferredType(strings[5], key);
		    		for ( int i = 0; i < this.ensemble.traceCount(); i++ ){ 
		    			EnsembleTrace wt = this.ensemble.trace(i); 
		    			// Int and Short values are printed as integers, for example 42. Other
		    			// types are printed through getDouble, for example 42.0.
		    			if ( t == DataType.Int || t == DataType.Short ){
		    				int value = wt.header().getInt(p);
		    				writer.println(value);
		    			}else{
		    				double value = wt.header().getDouble(p);
		    				writer.println(value); 
		    			}  
		             }  
	    		} 
	    	} 
		} catch (Exception ex) { ExceptionMonitor.add(ex); Success = false; Reason = ex.getMessage(); }
	} 

	@Override
	public int outputCount() {
		return 1;
	}
	@Override
	public boolean outputValid(int ndx) throws Exception {
		boolean retval = false;
		if ( ndx == 0 ){
			retval = ensemble != null;
		}
		return retval;
	}
	@Override
	public String outputName(int ndx) throws Exception {
		String retval = "";
		switch(ndx){
			// Index 0 names the pass-through ensemble. Any other index gets a separate fallback
			// name.
			case 0: retval = strings[7]; break;
			default: retval = strings[8];
		}
		return retval;
	}

	@Override
	public Ensemble output(int ndx) throws Exception {
		Ensemble retval = null;
		switch(ndx){
			case 0: retval = ensemble; break;
			default: retval = null;
		}
		return retval;
	}
	 
    @Override public void reloadEditorWidgetFromParams() {}

}
