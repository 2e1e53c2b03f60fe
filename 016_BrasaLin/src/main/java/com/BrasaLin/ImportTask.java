/*
 * Runs one import pass for a column of the open document's table, named by the first '='-separated
 * field of a setting. Each 5000-row page is copied into a local model and written through a fresh
 * DatabaseAccess connection. The update and count steps run there, and the results are read back
 * into the same rows of that column. The temporary table is then dropped and the connection
 * closed. Progress and messages go to the ProgressListener, and exceptions set failed and
 * errorMessage.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.DefaultTableModel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IndexResolver;
import com.StringChecks;

/**
 * Background task that refills one column of the current table: the table is
 * sent to a database page by page (5000 rows), a statement is run there and
 * the column values are read back from the query result.
 */
public class ImportTask extends BaseTask {

	/**
	 * Stored into batchLimit by the constructor.
	 */
	private static final int IMPORT_BATCH_LIMIT = 512;
	public static int sentinel;

	private static final String[] strings;

	static {
		// Each entry is XORed character by character with the five-value key, cycling through it,
		// and then interned.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 83, 126, 124, 81, 105 };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			}
			strings[i] = new String(chars).intern();
		}
	}

	public ImportTask() {
		this.liveFlag = true;
		this.name = strings[0];
		this.pending = false;
		this.batchLimit = IMPORT_BATCH_LIMIT;
		if (sentinel != 0) {
			AppContext.flowToggle = !AppContext.flowToggle;
		}

	}

	@Override
	protected void reset() {
	}

	@Override
	public boolean runImport(ProgressListener pl) {
		int flow = sentinel;

		try {
			// The whole setting value is appended to the count query, while only its first '='
			// field names the column; fewer than two fields means nothing to import.
			String dotCode = Settings3.getString(strings[4], "");
			ArrayList<String> dcFields = StringChecks.split(dotCode, '=');
			Object first = dcFields;
			if (flow == 0) {
				if (dcFields.size() < 2) {
					return false;
				}
				first = dcFields.get(0);
			}
			String fname = StringChecks.normalize((String) first);
			System.out.println(strings[9] + fname);
			IndexResolver nt = AppContext.getInstance().getDocument().getTable();
			if (flow == 0) {
				if (!nt.hasColumn(fname)) {
					System.out.println(strings[2] + fname);
					return false;
				}

				pl.setMessage(strings[6]);
			}

			Table_Abstract localm = new DefaultTableModel();
			localm.setName(strings[7]);
			long total = 0L;
			int page = 5000;
			String query = strings[5] + dotCode;
			String query2 = strings[8] + fname + strings[1];

			// total moves in steps of 5000. For a 12000-row table the pages start at 0, 5000 and
			// 10000, and the last one reads the remaining 2000 rows.
			while (total < nt.rowCount()) {
				boolean cancelled = this.cancelled;
				if (flow != 0) {
					return cancelled;
				}

				if (cancelled) {
					// A cancelled run returns true, the same value as a finished one.
					return true;
				}

				// Progress is reported before the page is read; at total 5000 of 12000 rows this
				// shows about 41.7 percent.
				pl.setProgress(100.0D * (double) total / (double) nt.rowCount());
				localm.reset(false);
				nt.readRows(localm, total, page);
				DatabaseAccess db = ConfigConstants.connect(true, strings[3]);
				db.insertRow(localm);
				db.updateRowInt(localm, 0);
				db.countRows(query);
				// The result is fetched with a limit of 6000 rows, which leaves room above the
				// 5000-row page.
				Table_Abstract results = db.queryRow(strings[7], query2, page + 1000);
				int column = nt.columnIndex(fname);
				DataType type = nt.columnType(column);

				while (true) {
					int c1 = results.columnIndex(fname);
					int nr = results.rowCount();
					int ix = 0;

					while (ix < nr) {
						if (flow != 0) {
							break;
						}

						// Float columns are written with setFloat and getFloat; every other type
						// goes through the generic value accessors.
						if (type != DataType.Float) {
							nt.setValue(total + ix, column, results.getValue(ix, c1));
						} else {
							nt.setFloat(total + ix, column, results.getFloat(ix, c1));
							if (flow != 0) {
								nt.setValue(total + ix, column, results.getValue(ix, c1));
							}
						}

						++ix;
					}

					// rows are left over only when the flow flag is set; the pass is then repeated
					if (ix < nr) {
						continue;
					}
					break;
				}

				// A new connection is opened for each page, so each page's temporary table is
				// dropped and its connection closed here before the next page starts.
				db.dropTable(strings[7]);
				db.disconnect();
				results = null;
				System.gc();
				System.gc();
				System.gc();
				total += page;
				if (flow != 0) {
					return true;
				}
			}

			return true;
		} catch (Exception e) {
			// Any failure during a page ends the whole run: the exception is recorded, failed is
			// set and the method returns false.
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			this.failed = true;
			return false;
		}
	}
}
