package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;

public class ReportExporter2 extends AbstractTask {

	public String tableName = "";

	public String outputPath = "";

	protected String pairFormat = strings[2];

	protected String valueFormat = strings[1];

	protected String lineFormat = strings[1];

	protected String blankFormat = "";

	public ReportExporter2() {
		super();
		visible = true;
		displayName = strings[0];
		readOnly = false;
		maxLength = 512;
	}

	protected BufferedWriter openWriter() {
		try {
			// for the header output
			String sRunTimeStamp = new Date().toString();
			String tableLine = String.format(strings[5], tableName);

			// open the output file
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputPath));

			// write the header
			bw.write(strings[7]);
			bw.newLine();
			bw.write(strings[9]);
			bw.newLine();
			bw.write(strings[12] + sRunTimeStamp);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[6]);
			bw.newLine();
			bw.write(strings[3]);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[10]);
			bw.newLine();
			bw.write(strings[8]);
			bw.newLine();
			bw.write(strings[4]);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[11]);
			bw.newLine();
			bw.write(tableLine);
			bw.newLine();
			bw.write("");
			bw.newLine();
			bw.write(strings[7]);
			bw.newLine();

			return bw;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}

	}

	@Override
	protected void onChanged() {
	}

	@Override
	public boolean validate(ItemContext oProgListener) {

		boolean abortFlag = (ExceptionMonitor.a != 0);

		// OK is a success flag
		boolean OK;

		try {
			String sSourceField = strings[20];

			// AppContext reference
			AppContext oApp = AppContext.getInstance();

			// confirm the network table has the interval fields
			OK = oApp.traceData().traceTable().column_exists(strings[21]);
			int iTargetIntervalColumnIndex = OK ? 1 : 0;
			if (!abortFlag) {
				if (!OK) {
					enabled = true;
					notes = strings[18];
					return false;
				}
				OK = oApp.traceData().traceTable().column_exists(tableName);
				if (!OK) {
					enabled = true;
					notes = strings[18];
					return false;
				}
				iTargetIntervalColumnIndex = oApp.traceData().traceTable().column_indexOfColumn(tableName);
			}

			// the result of this type check is not used further
			DataType colType = oApp.traceData().traceTable().column_type(iTargetIntervalColumnIndex);
			OK = colType == DataType.Int || (!abortFlag && colType == DataType.Short);

			int fromInterval = oApp.settings().int_get(strings[24], -99999);
			int toInterval = oApp.settings().int_get(strings[16], -99999);

			if (abortFlag) return (fromInterval & 1) != 0;

			if (fromInterval >= toInterval) {
				enabled = true;
				notes = strings[25];
				return false;
			}

			////////////////////////////////////////////////
			//
			// pull the input data to iterate on
			//
			////////////////////////////////////////////////

			Table_Abstract table;
			table = oApp.currentDataStore().loadTable(strings[23], sSourceField, 2000000);

			////////////////////////////////////////////////
			//
			// Get field indices from the table
			//
			////////////////////////////////////////////////

			// get the relevant field indices
			int iStageField, iPhaseLengthField, iTruckLengthField, iTargetTabelIndex;
			iStageField = table.column_indexOfColumn(strings[19]);
			iPhaseLengthField = table.column_indexOfColumn(strings[17]);
			iTruckLengthField = table.column_indexOfColumn(strings[13]);
			iTargetTabelIndex = table.column_indexOfColumn(strings[22]);

			///////////////////////////////////////////////////
			//
			// Build the output set by iterating over the table
			//
			///////////////////////////////////////////////////

			Ensemble oRs = new Ensemble();
			int iField;
			BufferedWriter bw = openWriter();

			// OUTER LOOP // for each record
			for (int iRow = 0; iRow < table.row_count(); iRow++) {

				int iStage = table.getInt(iRow, iStageField);
				int iPhase = table.getInt(iRow, iPhaseLengthField);
				int iTruck = table.getInt(iRow, iTruckLengthField);
				int iTableIndex = table.getInt(iRow, iTargetTabelIndex);

				oRs.clearTraces(false);
				// get the records for this index value
				oApp.traceData().populateEnsemble(oRs, strings[22], iTableIndex, iTableIndex);

				// lookup from interval value to record position
				HashMap_Integer oIL = new HashMap_Integer();
				int theField = oRs.dictionary().getEntryIndex(strings[14], strings[21]);
				int allFromField = oRs.dictionary().getEntryIndex(strings[14], tableName);
				int iTabulationRecIdx = -9999;

				boolean hasTabulationField = oRs.dictionary().containsEntry(strings[14], strings[15]);
				if (abortFlag) return hasTabulationField;
				if (hasTabulationField) {
					iTabulationRecIdx = oRs.dictionary().getEntryIndex(strings[14], strings[15]);
				}
				bw.write(String.format(pairFormat, iPhase, iStage));
				bw.newLine();

				// INNER LOOP
				// stash the interval value of each record into the lookup
				for (iField = 0; iField < oRs.traceCount(); iField++) {
					int iIntKey = oRs.trace(iField).header().getInt(theField);
					oIL.put(iIntKey, iField);
				}

				// for each interval from start to end, report data
				for (int iHour = fromInterval; iHour <= toInterval; iHour++) {
					boolean dataFlag = false;
					if (oIL.containsKey(iHour)) {
						iField = oIL.get(iHour);
						EnsembleTrace currRec = oRs.trace(iField);

						// records flagged in the tabulation field are written as blank lines
						boolean flagged = iTabulationRecIdx >= 0 && currRec.header().getBool(iTabulationRecIdx);
						if (!flagged) {
							int valI = oRs.trace(iField).header().getInt(allFromField);
							if (valI > -9998) {
								bw.write(String.format(valueFormat, Integer.toString(valI)));
								bw.newLine();
								dataFlag = true;
							}
						}
					}

					if (!dataFlag) {
						bw.write(String.format(blankFormat));
						bw.newLine();
					}
				}

				// update the interface
				oProgListener.setProgress(100.0 * iRow / table.row_count());

				if (abortFlag) break;
			}

			// close the output file
			bw.close();

			return true; // complete
		} catch (Exception ex) {
			ExceptionMonitor.add(ex); // note exception in error log
			notes = ex.getMessage(); // note exception in task report
			enabled = true;
			return false;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// Static stuff
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	private static final String[] strings;

	// encoded string table, decoded with a repeating five-value XOR key
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] cs = encoded[i].toCharArray();
			for (int j = 0; j < cs.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 33;
					break;
				}
				cs[j] = (char) (cs[j] ^ key);
			}
			decoded[i] = new String(cs).intern();
		}
		strings = decoded;
	}
}
