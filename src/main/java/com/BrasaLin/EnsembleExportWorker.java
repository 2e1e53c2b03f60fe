/*
 * Exports one header value per trace to a text file and passes each ensemble through unchanged as
 * its only output. work reads the header key stored by setKeyParameter and looks up a value in
 * SharedData.Extra. It writes only when the ensemble's dictionary holds that key and the shared
 * value is present. The file path is the shared value followed by the key. The PrintWriter stays
 * open across work calls and is replaced only when the shared value changes, so ensembles that
 * share a value add lines to the same file.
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

public class EnsembleExportWorker extends EnsembleWorker_Base {

	/**
	 * Holds the ensemble from the latest work call; outputValid and output read it, and it stays
	 * null until work has run once.
	 */
	protected Ensemble ensemble = null;
	/**
	 * Shared value the open file was made for; it starts empty and is compared without regard to
	 * case.
	 */
	protected String currentValue = "";
	protected String outputPath = "";
	/**
	 * Open between work calls; work closes it only when it opens a file for a new value.
	 */
	protected PrintWriter writer;
	
	public EnsembleExportWorker() {
		
		try {
			
			// Descriptive properties come from the strings table filled in by the static block at
			// the end of the class.
			this.Abbreviation = EnsembleExportWorker.strings[7];
			this.ShortDescription = EnsembleExportWorker.strings[5];
			this.WorkerType = EnsembleExportWorker.strings[6];
			this.RequiresRefractionStaticsProject = true;
			this.InteractiveFlowsOkay = false;
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	
	@Override
	public String uniqueID() {
		return EnsembleExportWorker.strings[8];
	}
	
	/**
	 * Stores the header key under strings[0] in the parameter tree; work reads it back with an
	 * empty default.
	 */
	public void setKeyParameter(String value) {
		
		try {
			
			this.m_parameterTree.string_put(EnsembleExportWorker.strings[0], value);
			
		} catch (Exception e) {ExceptionMonitor.add(e);}
		
	}

	/**
	 * The worker has no editor widget, so there is nothing to read back here; parameters arrive
	 * through setKeyParameter.
	 */
	@Override
    public void getParametersFromWidget() {
    }

	@Override
    public boolean hasEditorWidget() {
        return false;
    }

	@Override
    public javax.swing.JComponent editorWidget() throws Exception {
        return null;
    }
	
	@Override
	protected void work(Ensemble m_ensemble) throws Exception {
		
		try {
			
			this.ensemble = m_ensemble;
			
			// Dimension header key
			String dimensionHeaderKey = m_parameterTree.string_get(EnsembleExportWorker.strings[0], "");
					
			// Check for dictionary key and global extra value
			if (this.ensemble.dictionary().containsEntry(EnsembleExportWorker.strings[2], dimensionHeaderKey) && SharedData.Extra.containsKey(EnsembleExportWorker.strings[1])) {
				
				// Determine if it's changed
				String newValue = (String)SharedData.Extra.get(EnsembleExportWorker.strings[1]);
				// A repeat of the same value, even in other case such as "A" then "a", keeps
				// writing to the current file.
				if (!newValue.equalsIgnoreCase(this.currentValue)) {
					
					// Close previous file
					if (this.writer != null) { this.writer.close(); }
					this.currentValue = newValue;
					// Plain concatenation, for example value "run1_" and key "cdp" give
					// "run1_cdp".
					this.outputPath = newValue + "" + dimensionHeaderKey;
					
					// Delete existing file
					if (Tools_FileSystem.exists_file(this.outputPath)) {
						// An older file at this path is removed first, so a new value starts a
						// fresh file.
						Tools_FileSystem.deleteFile(this.outputPath);
					}
					
					// Create file for writing
					FileWriter writeFile = new FileWriter(this.outputPath);
					// Buffered, so lines reach the file only when the buffer fills or the writer
					// is closed.
					this.writer = new PrintWriter(new BufferedWriter(writeFile));
					
				}
				
				// Get dimension header index
				int dimensionHeaderIndex = this.ensemble.dictionary().getEntryIndex(EnsembleExportWorker.strings[2], dimensionHeaderKey);
				
				// Get data type
				DataType dimensionHeaderPreferredType = this.ensemble.dictionary().getPreferredType(EnsembleExportWorker.strings[2], dimensionHeaderKey);
				
				// Process
				for (int t = 0; t < this.ensemble.traceCount(); t++) {
					
					EnsembleTrace currentTrace = this.ensemble.trace(t);
					
					// Int and Short headers print as integers; any other type is read as a double,
					// so 12 prints as "12.0".
					if (dimensionHeaderPreferredType == DataType.Int || dimensionHeaderPreferredType == DataType.Short) {
						
						int value = currentTrace.header().getInt(dimensionHeaderIndex);
						this.writer.println(value);
						
					} else {
						
						double value = currentTrace.header().getDouble(dimensionHeaderIndex);
						this.writer.println(value);
						
					}
					
				}
				
				
				
			}
			
		} catch (Exception e) {
			
			// The failure is recorded and the run is marked unsuccessful with the exception
			// message; the writer and currentValue are left as they were.
			ExceptionMonitor.add(e);
			this.Success = false;
            this.Reason = e.getMessage();
            
		}
		
	}
	
	@Override
    public int outputCount() { 
	    return 1;
    }
	
	@Override
    public boolean outputValid(int n_j) throws Exception {
		boolean result;
		// Only output 0 exists, and it counts as valid only after work has stored an ensemble.
		result = (n_j == 0) ? (this.ensemble != null) : false;
		return result;
	}
	
	@Override
    public String outputName(int n_j) throws Exception {
		
		if (n_j == 0) { return EnsembleExportWorker.strings[4]; }
        return EnsembleExportWorker.strings[3];
        
	}
	
	@Override
    public Ensemble output(int n_j) throws Exception {
		
		// Returns the same ensemble object that work received; any other index gives null.
		if (n_j == 0) { return this.ensemble; }
        return null;
    }

	public void reloadEditorWidgetFromParams() {
	}
		
	private static final String[] strings;
	
    // String Bundle
    static {
        String[] encryptedStrings = { "", "", "", "", "", "", "", "", "" };
        
        StringBuilder sb = new StringBuilder(0);
        String[] chunks = new String[9];
        int chunk = 0;
        int state = 0;
        // State machine that walks chunk from 8 down to 0, copying each encryptedStrings entry
        // into chunks; state 5 has no case, so it reaches the break and ends the loop.
        while (true) {
            switch (state) {
                case 0:
                    chunk = chunks.length;
                    state = 1;
                    continue;
                case 1:
                    chunk--;
                    if (chunk >= 0) {
                        state = 2;
                    } else {
                        state = 5;
                    }
                    continue;
                case 2:
                    sb = new StringBuilder();
                    state = 3;
                    continue;
                case 3:
                    sb.append(encryptedStrings[chunk]);
                    state = 4;
                    continue;
                case 4:
                    chunks[chunk] = sb.toString();
                    state = 1;
                    continue;
            }
            break;
        }

        // Decode
        for (int i = 0; i < chunks.length; i++) {
            char[] chars = chunks[i].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                char ch = chars[c];
                // Each character is XORed with one of five keys picked by its position mod 5, for
                // example position 6 uses 0x15; XORing again with the same key restores the
                // character.
                switch (c % 0x5) {
                    case 0:
                        ch = (char) (ch ^ 0x2d);
                        break;
                    case 1:
                        ch = (char) (ch ^ 0x15);
                        break;
                    case 2:
                        ch = (char) (ch ^ 0x78);
                        break;
                    case 3:
                        ch = (char) (ch ^ 0x47);
                        break;
                    default:
                        ch = (char) (ch ^ 0x1e);
                        break;
                }
                chars[c] = ch;
            }
            String newString = new String(chars);
            // Interned, so equal results share one String instance.
            chunks[i] = newString.intern();
        }

        strings = chunks;

    }

	public static int flag;

}
