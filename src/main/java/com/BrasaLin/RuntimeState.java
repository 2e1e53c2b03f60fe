/*
 * Flow worker that, for each incoming ensemble, writes one chosen header value per trace as a line
 * of text to a file, then passes the ensemble on unchanged. The header name is stored in the
 * parameter tree by setKey and read back in work; the target folder comes from a shared map entry.
 * The file is opened lazily and reopened only when that folder changes, so consecutive ensembles
 * for the same folder append to one file.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JComponent;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class RuntimeState extends EnsembleWorker_Base {
	protected Ensemble source = null;
	/**
	 * The folder name for which writer is currently open; an empty value forces the first open.
	 */
	protected String currentKey = "";
	protected String outputPath = "";
	/**
	 * Stays open across work calls and is closed only when the folder changes.
	 */
	protected PrintWriter writer;
	
	public RuntimeState() {
		try {
			Abbreviation = strings[1];
			ShortDescription = strings[2];
			WorkerType = strings[3];
			// The worker needs a refraction statics project and may not run in interactive flows.
			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String uniqueID() {
		return strings[0];
	}

	public void setKey(String value) {
		try {
			m_parameterTree.string_put(strings[4], value);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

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

	protected void work(Ensemble table) throws Exception {
		try {
			source = table;

			// The table is stored as the output before these checks, so a missing header or
			// missing folder skips writing but still passes the ensemble through.
			String key = m_parameterTree.string_get(strings[4], "");
			if (!source.dictionary().containsEntry(strings[7], key))
				return;
			if (!SharedData.Extra.containsKey(strings[8]))
				return;

			String folderName = (String) SharedData.Extra.get(strings[8]);
			// Reopen the output file whenever the target folder changes
			if (!folderName.equalsIgnoreCase(currentKey)) {
				if (writer != null)
					writer.close();

				currentKey = folderName;
				// The output file name is the folder name joined directly to the header name.
				outputPath = folderName + "" + key;
				// An existing file is deleted before opening, so each new folder starts with a
				// fresh file.
				if (Tools_FileSystem.exists_file(outputPath))
					Tools_FileSystem.deleteFile(outputPath);

				FileWriter fileWriter = new FileWriter(outputPath);
				writer = new PrintWriter(new BufferedWriter(fileWriter));
			}

			int index = source.dictionary().getEntryIndex(strings[7], key);
			DataType type = source.dictionary().getPreferredType(strings[7], key);
			for (int i = 0; i < source.traceCount(); i++) {
				EnsembleTrace beam = source.trace(i);
				// Int and Short headers print as integers; every other type is read and printed as
				// a double.
				if (type == DataType.Int || type == DataType.Short) {
					int result = beam.header().getInt(index);
					writer.println(result);
				} else {
					double result = beam.header().getDouble(index);
					writer.println(result);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// Failure is reported through Success and Reason rather than rethrown.
			Success = false;
			Reason = ex.getMessage();
			return;
		}
	}

	public int outputCount() {
		return 1;
	}

	public boolean outputValid(int inputConnector) throws Exception {
		// Only connector 0 is valid, and only once work has received a table.
		return (inputConnector == 0) ? source != null : false;
	}

	public String outputName(int index) throws Exception {
		// Index 0 gets its own name; every other index shares one name.
		return (index == 0) ? strings[5] : strings[6];
	}
	
	@Override
	public Ensemble output(int inputConnector) throws Exception {
		return (inputConnector == 0) ? source : null;
	}

	public static boolean verbose = false;

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
		String[] buffer = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 46;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			buffer[index] = new String(chars).intern();
		}
		strings = buffer;
	}
}
