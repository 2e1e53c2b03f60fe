package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

/** Exports the header values of the traces listed in a trace table to a text file.*/
public class TraceExporter extends ProcessTask
{
	//#region Variables

	//Fields
	public String filePath; //The full path to the file that traces will be
	//exported to.
	public String columnName; //The column in the ensemble's header table that will
	//be exported.
	protected String defaultFormat; //An alternative string format for the value of the column variable.
	protected String rowFormat; //The string format for the line that starts each row of the trace table.
	protected String valueFormat; //The string format for the value of the column variable.
	protected String emptyFormat; //The string format to use if no value is written
	//for a trace number.
	private static final String[] STRINGS;

	//Decode the string table.
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0:
						key = 121;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 5;
						break;
					default:
						key = 102;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			STRINGS[i] = new String(chars).intern();
		}
	}

	//#endregion

	//#region Constructor

	public TraceExporter()
	{
		showProgress = true;
		title = STRINGS[12];
		cancelable = false;
		flags = 512;
		columnName = "";
		filePath = "";
		rowFormat = STRINGS[11];
		valueFormat = STRINGS[10];
		defaultFormat = valueFormat;
		emptyFormat = "";
	}

	//#endregion

	//#region Open File

	/** This function is called to open the file and write all the header
	to it, or return null if the file could not be opened.*/
	protected BufferedWriter writeHeader()
	{
		try
		{
			String date = new Date().toString(); //The local date and time of the export.
			String columnLine = String.format(STRINGS[2], columnName);
			BufferedWriter output;

			//Open the file for writing.
			output = new BufferedWriter(new FileWriter(
				filePath));

			//Generate the file header.
			output.write(STRINGS[7]);
			output.newLine();
			output.write(STRINGS[0]);
			output.newLine();
			output.write(STRINGS[9]
				+ date);
			output.newLine();
			output.write("");
			output.newLine();
			output.write(STRINGS[8]);
			output.newLine();
			output.write(STRINGS[1]);
			output.newLine();
			output.write("");
			output.newLine();
			output.write("");
			output.newLine();
			output.write(STRINGS[6]);
			output.newLine();
			output.write(STRINGS[3]);
			output.newLine();
			output.write(STRINGS[5]);
			output.newLine();
			output.write("");
			output.newLine();
			output.write(STRINGS[4]);
			output.newLine();
			output.write(columnLine);
			output.newLine();
			output.write("");
			output.newLine();
			output.write(STRINGS[7]);
			output.newLine();

			return output;
		}
		catch (Exception e)
		{
			//Add this exception to the static exception monitor,
			//so it can be examined later for debugging.
			ExceptionMonitor.add(e);

			return null;
		}
	}

	//#endregion

	//#region Export Traces

	@Override
	public boolean exportTraces(IProgressMonitor progressMonitor)
	{
		try
		{
			String tableName = STRINGS[21];
			AppContext context = AppContext.getInstance();

			//Both the trace id column and the export column must exist.
			if (!context.ensembleDatabase().traceTable().column_exists(STRINGS[25]))
			{
				failed = true;
				this.errorMessage = STRINGS[17];
				return false;
			}
			if (!context.ensembleDatabase().traceTable().column_exists(columnName))
			{
				failed = true;
				this.errorMessage = STRINGS[17];
				return false;
			}

			//Get the index and type of the column variable.
			int columnIndex = context.ensembleDatabase().traceTable().column_indexOfColumn(columnName);
			DataType field = context.ensembleDatabase().traceTable().column_type(columnIndex);

			//Is the column variable an integer or a short?
			boolean isShort = (field == DataType.Int ||
				field == DataType.Short);

			//Get the beginning and end trace numbers.
			int first = context.settings().int_get(STRINGS[18], -99999);
			int last = context.settings().int_get(STRINGS[16], -99999);

			//Validate the beginning and end ranges.
			if (first >= last)
			{
				failed = true;
				this.errorMessage = STRINGS[14];
				return false;
			}

			//Read the trace table.
			Table_Abstract traceTable = context.tables().query(STRINGS[24], tableName, 2000000);
			int idColumn = traceTable.column_indexOfColumn(STRINGS[22]);
			int indexColumn = traceTable.column_indexOfColumn(STRINGS[19]);
			int positionColumn = traceTable.column_indexOfColumn(STRINGS[15]);
			int keyColumn = traceTable.column_indexOfColumn(STRINGS[20]);

			//Create the ensemble to fill with the traces of each row.
			Ensemble ensemble = new Ensemble();

			//Initialize the file.
			BufferedWriter output = writeHeader();

			//Export all rows in the trace table.
			for (int row = 0;
				row < traceTable.row_count();
				row++)
			{
				int id = traceTable.getInt(row, idColumn);
				int index = traceTable.getInt(row, indexColumn);
				traceTable.getInt(row, positionColumn);
				int key = traceTable.getInt(row, keyColumn);

				//Read the traces stored for this row.
				ensemble.clearTraces(false);
				context.ensembleDatabase().populateEnsemble(ensemble,
					STRINGS[20], key,
						key);

				HashMap_Integer traceMap = new HashMap_Integer();

				//Get the indices of the trace header fields.
				int idEntry =
					ensemble.dictionary().getEntryIndex(
						STRINGS[23], STRINGS[25]);
				int valueEntry =
					ensemble.dictionary().getEntryIndex(
						STRINGS[23], columnName);
				int skipEntry = -9999;
				if (ensemble.dictionary().containsEntry(STRINGS[23], STRINGS[13]))
				{
					skipEntry = ensemble.dictionary().getEntryIndex(STRINGS[23], STRINGS[13]);
				}

				output.write(String.format(rowFormat,
					index, id));
				output.newLine();

				//Map each trace id to its index in the ensemble.
				for (int t = 0;
					t < ensemble.traceCount();
					t++)
				{
					traceMap.put(ensemble.trace(t).header().getInt(idEntry), t);
				}

				//Write one line for each trace number in the range.
				for (int traceNumber = first;
					traceNumber <= last;
					traceNumber++)
				{
					boolean hasTrace = false;
					if (traceMap.containsKey(traceNumber))
					{
						int traceIndex = traceMap.get(traceNumber);
						EnsembleTrace trace = ensemble.trace(traceIndex);

						//Traces flagged in the skip field are not written.
						boolean skipped = skipEntry >= 0 && trace.header().getBool(skipEntry);
						if (!skipped)
						{
							int value = ensemble.trace(traceIndex).header().getInt(valueEntry);

							//Values of -9998 and below mark missing values.
							if (value > -9998)
							{
								output.write(String.format(valueFormat,
									Integer.toString(
										value)));
								output.newLine();
								hasTrace = true;
							}
						}
					}

					//If no value was written for this trace number, write an empty line.
					if (!hasTrace)
					{
						output.write(String.format(emptyFormat));
						output.newLine();
					}
				}

				//Notify the progress monitor.
				progressMonitor.setPercentDone(100.0 * row /
					traceTable.row_count());
			}

			output.close();
			return true;
		}
		catch (Exception e)
		{
			//Add this exception to the static exception monitor,
			//so it can be examined later for debugging.
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			failed = true;
			return false;
		}
	}

	//#endregion

	@Override
	protected void onReset()
	{
	}
}
