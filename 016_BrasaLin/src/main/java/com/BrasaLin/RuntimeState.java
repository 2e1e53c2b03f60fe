package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JComponent;

import com.BaseElement;
import com.Beam;
import com.SoldeBex.Data.DataType;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;

public class RuntimeState extends BaseElement {
	protected DataSet source = null;
	protected String currentKey = "";
	protected String outputPath = "";
	protected PrintWriter writer;
	
	public RuntimeState() {
		try {
			subtitle = strings[1];
			kind = strings[2];
			category = strings[3];
			enabled = true;
			hidden = false;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	public void storeValue(String value) {
		try {
			Preferences.put(strings[4], value);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void prepare() {
	}

	@Override
	public boolean requiresInput() {
		return false;
	}

	@Override
	public javax.swing.JComponent getOptionsPanel() throws Exception {
		return null;
	}

	protected void writeResults(DataSet table) throws Exception {
		try {
			source = table;

			String key = Preferences.get(strings[4], "");
			if (!source.getSchema().hasColumn(strings[7], key))
				return;
			if (!Registry.entries.containsKey(strings[8]))
				return;

			String folderName = (String) Registry.entries.get(strings[8]);
			// Reopen the output file whenever the target folder changes
			if (!folderName.equalsIgnoreCase(currentKey)) {
				if (writer != null)
					writer.close();

				currentKey = folderName;
				outputPath = folderName + "" + key;
				if (FileUtil.exists(outputPath))
					FileUtil.delete(outputPath);

				FileWriter fileWriter = new FileWriter(outputPath);
				writer = new PrintWriter(new BufferedWriter(fileWriter));
			}

			int index = source.getSchema().getColumnIndex(strings[7], key);
			DataType type = source.getSchema().getColumnType(strings[7], key);
			for (int i = 0; i < source.getBeamCount(); i++) {
				Beam beam = source.getBeam(i);
				if (type == DataType.Int || type == DataType.Short) {
					int result = beam.getAttributes().getInt(index);
					writer.println(result);
				} else {
					double result = beam.getAttributes().getDouble(index);
					writer.println(result);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			success = false;
			errorMessage = ex.getMessage();
			return;
		}
	}

	public int getOutputCount() {
		return 1;
	}

	public boolean isSourceAvailable(int inputConnector) throws Exception {
		return (inputConnector == 0) ? source != null : false;
	}

	public String getLabel(int index) throws Exception {
		return (index == 0) ? strings[5] : strings[6];
	}
	
	@Override
	public DataSet getSource(int inputConnector) throws Exception {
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
