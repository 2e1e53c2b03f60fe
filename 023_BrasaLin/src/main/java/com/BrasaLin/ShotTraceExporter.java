/*
 * Exports survey data for every project folder under the shared project path, writing per-folder
 * files and one summary table under outputPath. execute builds the summary table and its column
 * indexes, then calls processFolder for each subdirectory. processFolder opens that folder's
 * DataAccess and calls exportTables, which records five query row counts in a new summary row and
 * then calls exportTraceData. resultTable and the count column fields are shared state that only
 * execute sets up, so the other methods write counts only after it has run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

public class ShotTraceExporter extends AbstractWorkerAction {

	/**
	 * Lookup table read only by index: column names, query arguments, path pieces and file
	 * suffixes all come from here, so reordering entries changes every use.
	 */
	private static final String[] strings;

	// The string table is stored XOR-encoded with a repeating five-character key.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""
		};
		String[] decrypted = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] chars = encoded[idx].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles with the character position: position 7 gives 7 % 5 = 2 and so
				// key 16. Because XOR is its own inverse, the same pass turns stored text into
				// plain text.
				switch (pos % 5) {
					case 0:
						key = 7;
						break;
					case 1:
						key = 112;
						break;
					case 2:
						key = 16;
						break;
					case 3:
						key = 112;
						break;
					default:
						key = 90;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning makes equal entries share one instance.
			decrypted[idx] = new String(chars).intern();
		}
		strings = decrypted;
	}

	public ShotTraceExporter(){
		taskName = strings[3];
		bufferSize = 1024;
		// While the static retryFlag is set, each new instance inverts AppContext.stateFlag;
		// execute's failure path toggles retryFlag in turn.
		if (retryFlag) {
			AppContext.stateFlag = !AppContext.stateFlag;
		}
	}

	/**
	 * Joined straight onto folder names and suffixes with no separator added, so any needed
	 * separator must be part of this value.
	 */
	public String outputPath = "";

	@Override
	protected void onXmlLoaded(){

	}


	/**
	 * Runs five filtered queries against db, records each row count in this folder's summary row,
	 * and exports each non-empty result to subdir + name + suffix. A missing file therefore means
	 * a count of zero.
	 */
	public void exportTables(String subdir, String name, DataAccess db, IProgressMonitor pm)  {
		try  {
			Table_Abstract mainTable = db.query(
					strings[23],
					strings[26],
					Pecos.MaxQueryRowCount);

			Table_Abstract auxTable =  db.query(
					strings[21],
					strings[34],
					Pecos.MaxQueryRowCount);

			// Sentinel for having no summary row; every count write below is guarded by row >= 0.
			int row =-9999;
			if (resultTable != null) {
				row = resultTable.row_increment();
				resultTable.putString(row, nameColumn, name);
			}
			String exportSubdir = subdir + "";

			if (pm != null) {
				pm.setMessage_Level2(strings[30]);
			}

			// Both unfiltered query results are prepared and saved under the same name before the
			// filtered queries run.
			Resources.prepare(auxTable);
			db.saveTable(auxTable, strings[20]);
			Resources.prepare(mainTable);
			db.saveTable(mainTable, strings[20]);

			// Only the two primary-prefix searches append suffix. The first three searches use the
			// same source argument as mainTable and the last two the one used for auxTable; their
			// counts fill columns A to E in that order.
			String search = primaryPrefix + strings[29];
			search += this.suffix;

			Table_Abstract table = db.query(
					strings[23],
					search,
					Pecos.MaxQueryRowCount);

			if (row >= 0) resultTable.putInt(row, countAColumn, table.row_count());
			if (table.row_count() > 0) {
				table.exportColumn(exportSubdir + name + strings[33]);
			}
			search = secondaryPrefix + strings[28];

			table = db.query(
					strings[23],
					search,
					Pecos.MaxQueryRowCount);

			if (row >= 0) resultTable.putInt(row, countBColumn, table.row_count());
			if (table.row_count() > 0) {
				table.exportColumn(exportSubdir + name + strings[22]);
			}
			search = tertiaryPrefix + strings[27];

			table = db.query(
					strings[23],
					search,
					Pecos.MaxQueryRowCount);

			if (row >= 0) resultTable.putInt(row, countCColumn, table.row_count());
			if (table.row_count() > 0) {
				table.exportColumn(exportSubdir + name + strings[32]);
			}

			search = primaryPrefix + strings[19] +this.suffix;

			table = db.query(
					strings[21],
					search,
					Pecos.MaxQueryRowCount);

			if (row >= 0) resultTable.putInt(row, countDColumn, table.row_count());
			if (table.row_count() > 0) {
				table.exportColumn(exportSubdir + name + strings[24]);
			}

			search = secondaryPrefix + strings[31];

			table = db.query(
					strings[21],
					search,
					Pecos.MaxQueryRowCount);

			if (row >= 0) resultTable.putInt(row, countEColumn, table.row_count());
			if (table.row_count() > 0) {
				table.exportColumn(exportSubdir + name + strings[25]);
			}


			// Trace export uses the same directory and name, so its file sits beside the five
			// query files.
			exportTraceData(exportSubdir, name);

		} catch (Exception e)  {
			// The error is recorded and not rethrown, so execute moves on to the next folder; a
			// summary row already added keeps its name and any counts written.
			ExceptionMonitor.add(e);
		}
	}


	protected String tertiaryPrefix = strings[0];
	/**
	 * Skips one folder name, ignoring case. It reuses the open DataAccess when the folder is the
	 * current project. Otherwise it reads a parameter file in the folder to get a project name,
	 * falling back to a default entry, and opens the database at folder + fixed part + project +
	 * suffix.
	 */
	protected void processFolder(IProgressMonitor pm, String folder)  {
		try {
			if (folder.equalsIgnoreCase(strings[40])) return;
			pm.setMessage_Level1(strings[39] + folder);
			pm.setMessage_Level2(strings[42]);
			System.out.println(strings[39] + folder);
			DataAccess db;
			if (AppContext.getInstance().getProjectName().equalsIgnoreCase(folder)) {
				db = AppContext.getInstance().getDataAccess();
			} else {
				String folderPath = SharedApplicationData.staticsProjectPath();
				folderPath += "" + folder;
				String path = folderPath + "" + strings[38];

				ParameterTree params = new ParameterTree();
				params.read(path);
				String project = params.string_get(strings[37], strings[41]);

				path = folderPath + "" + strings[36];

				path += "" + project;
				path += "" + strings[35];
				db = DebugFlags.openDataAccess(false, path);
			}

			exportTables(outputPath, folder, db, pm);
		} catch (Exception e)  {
			ExceptionMonitor.add(e);
		}
	}

	protected String primaryPrefix =strings[1];
	protected String secondaryPrefix = strings[2];
	protected String suffix = strings[4];
	protected Table_Abstract resultTable;
	protected int nameColumn;
	protected int countAColumn, countBColumn, countCColumn, countDColumn, countEColumn;
	/**
	 * Writes one row per trace whose valid column reads 1, joining the trace's shot and receiver
	 * ids to their table rows for source and receiver coordinates.
	 */
	protected void exportTraceData(String subdir, String name)  {
		try {
			double x,  y, rx, ry;
			int k =0, shotId, shot,  rec, traceKey, traceMeasure, row;
			// the open project's tables, else those read from the exported project's folder
			AppContext project = AppContext.getInstance().getProjectName().equalsIgnoreCase(name) ? AppContext.getInstance() : new AppContext(name, true);
			// A trace table opened here for another project is closed again at the end.
			if (project != AppContext.getInstance()) project.openTraceTable();
			Table_Memory expTable = new Table_Memory();
			int ShotIdColID= expTable.column_append(strings[7], DataType.Int);
			int TraceKeyID= expTable.column_append(strings[17], DataType.Int);
			int ValidID= expTable.column_append(strings[16], DataType.Bool);
			int TraceMeasureID= expTable.column_append(strings[10], DataType.Int);
			int SourceXID= expTable.column_append(strings[6], DataType.Double);
			int SourceYID= expTable.column_append(strings[9], DataType.Double);
			int ReceiverXID= expTable.column_append(strings[8], DataType.Double);
			int ReceiverYID= expTable.column_append(strings[5], DataType.Double);

			Table_Abstract shotTable =  project.getShotTable();
			HashMap_Integer shotMap = shotTable.createMapID();
			int shotIdCol = shotTable.column_indexOfColumn(strings[7]);
			int shotXCol = shotTable.column_indexOfColumn(strings[11]);
			int shotYCol = shotTable.column_indexOfColumn(strings[13]);

			Table_Abstract recTable = project.getRecTable();
			HashMap_Integer recMap = recTable.createMapID();
			int recXCol = recTable.column_indexOfColumn(strings[11]);
			int recYCol = recTable.column_indexOfColumn(strings[13]);

			ITraceTable traceTable = project.getTraceTable();

			int inShotIdCol = traceTable.column_indexOfColumn(strings[15]);
			int inRecCol = traceTable.column_indexOfColumn(strings[14]);
			int inTraceKeyCol = traceTable.column_indexOfColumn(strings[17]);
			int inValidCol = traceTable.column_indexOfColumn(strings[16]);
			int inTraceMeasureCol = traceTable.column_indexOfColumn(strings[12]);


			long inRow=0;
			// k counts exported rows and matches the row row_increment has just added, because
			// expTable starts empty. Valid flags 1,0,1,1 give rows 0, 1 and 2.
			while (inRow<traceTable.rowCount()) {
				if (traceTable.getInt(inRow,inValidCol)==1 ) {
					row = expTable.row_increment();
					shot = traceTable.getInt(inRow, inShotIdCol);
					rec = traceTable.getInt(inRow, inRecCol);
					traceKey = traceTable.getInt(inRow, inTraceKeyCol);
					traceMeasure = traceTable.getInt(inRow, inTraceMeasureCol);

					// row is reused here as a row index, found through the id maps, into the shot
					// and receiver tables.
					row = shotMap.get(shot);
					shotId =  shotTable.getInt(row, shotIdCol);
					x = shotTable.getDouble(row, shotXCol);
					y = shotTable.getDouble(row, shotYCol);
					row = recMap.get(rec);
					rx = recTable.getDouble(row, recXCol);
					ry = recTable.getDouble(row,recYCol);

					expTable.putInt(k, ShotIdColID, shotId);
					expTable.putInt(k, TraceKeyID, traceKey);
					// Always true, since only rows whose valid column reads 1 reach this point.
					expTable.putBool(k, ValidID,true);
					expTable.putInt(k, TraceMeasureID, traceMeasure);
					expTable.putDouble(k, SourceXID, x);
					expTable.putDouble(k, SourceYID, y);
					expTable.putDouble(k, ReceiverXID, rx);
					expTable.putDouble(k, ReceiverYID, ry);
					k++;
				}
				inRow++;
			}
			// No trace file is written for a project without valid traces.
			if (expTable.row_count() > 0) {
				expTable.exportColumn(subdir + name + strings[18]);
			}
			if (project != AppContext.getInstance()) project.closeTraceTable();
		} catch (Exception e)
			{
		}
	}

	/**
	 * Static, so it is shared by every instance; the constructor reads it and execute toggles it.
	 */
	public static boolean retryFlag;

	@Override
	public boolean execute(IProgressMonitor em){
		try {
			resultTable = new Table_Memory();
			nameColumn = resultTable.column_append(strings[48], DataType.Text);
			countAColumn = resultTable.column_append(strings[46], DataType.Int);
			countBColumn = resultTable.column_append(strings[45], DataType.Int);
			countCColumn = resultTable.column_append(strings[47], DataType.Int);
			countDColumn = resultTable.column_append(strings[49], DataType.Int);
			countEColumn = resultTable.column_append(strings[44], DataType.Int);

			String projectPath = SharedApplicationData.staticsProjectPath();

			File dir = new File(projectPath);
			for (File f : dir.listFiles()) {
				if (f.isDirectory())
					processFolder(em, f.getName());
				// Cancellation is checked after every entry, so the folder in progress finishes
				// before the loop stops.
				if (cancelled)
					break;
			}
			String path = outputPath + "" + strings[43];
			resultTable.exportColumn(path);

			return true;
		} catch (Exception e)  {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			if (AppContext.stateFlag) {
				retryFlag = !retryFlag;
			}
		}
		return false;
	}

}
