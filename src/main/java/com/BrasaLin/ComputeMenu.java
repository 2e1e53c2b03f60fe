/*
 * Builds a compute menu on a Swing menu bar and turns each item's click into a table computation,
 * a dialog or a view. actionPerformed picks the action by comparing the event source with the
 * stored item references, and every method reports exceptions to ExceptionMonitor instead of
 * throwing. calculateVelocities derives one value per wavelet layer for each row of the receiver
 * and shot tables, then fills rows flagged as deleted from their neighbours; calculateDepths later
 * divides by those output columns. The fixed-size arrays are scratch buffers shared by both
 * computations and overwritten for each table and row. options must be set by processTables before
 * calculateDepths runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ComputeMenu implements ActionListener {
	/**
	 * The static initializer fills strings before any instance exists, so this label index is
	 * already set.
	 */
	protected JMenu menu = new JMenu(strings[4]);
	protected JMenuItem resultsItem, picksItem, exportViewItem, layerVelocitiesItem, delaysItem, calibrationViewItem;
	/**
	 * Scratch buffers indexed by wavelet number; elevColumns, velColumns and timeColumns are read
	 * up to index nWave, so the wavelet count must stay at 19 or below.
	 */
	protected double[] elevations = new double[20];
	protected double[] times = new double[20];
	protected double[] elevationDiffs = new double[20];
	protected double[] velocities = new double[20];
	protected double[] rayParams = new double[20];
	protected int[] elevColumns = new int[20];
	protected int[] timeColumns = new int[20];
	protected int[] velColumns = new int[20];
	protected int[] outColumns = new int[20];
	/**
	 * Assigned only by processTables from the settings dialog and read by calculateDepths.
	 */
	protected ComputeSettings options;
	/**
	 * Created on the first results click and reused afterwards.
	 */
	protected ResultDialog dialog = null;

	static private String[] strings;
	static {
		// Holds 19 entries: stringMode steps from -1 through 17 with one store per step, filling
		// indexes 0 to 18 before the array is assigned to strings.
		String[] decrypted = new String[19];
		int decryptIdx = 0;
		{
			String encrypted = "";
			int stringMode = -1;
			decrypt:
			while (true) {
				String value;
				char[] characters = encrypted.toCharArray();
				int charCount, charIdx;
				for (charIdx = 0, charCount = characters.length; charIdx < charCount; ++charIdx) {
					// Each character is XORed with one of five fixed keys chosen by its position
					// modulo 5, so the sixth character uses the same key as the first.
					switch (charIdx % 5) {
					case 0: {
						characters[charIdx] ^= 115;
						continue;
					}
					case 1: {
						characters[charIdx] ^= 73;
						continue;
					}
					case 2: {
						characters[charIdx] ^= 63;
						continue;
					}
					case 3: {
						characters[charIdx] ^= 127;
						continue;
					}
					default: {
						characters[charIdx] ^= 124;
						continue;
					}
					}
				}
				value = new String(characters);
				value = value.intern();
				switch(stringMode) {
				case -1: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 0;
					break;
				}
				case 0: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 1;
					break;
				}
				case 1: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 2;
					break;
				}
				case 2: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 3;
					break;
				}
				case 3: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 4;
					break;
				}
				case 4: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 5;
					break;
				}
				case 5: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 6;
					break;
				}
				case 6: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 7;
					break;
				}
				case 7: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 8;
					break;
				}
				case 8: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 9;
					break;
				}
				case 9: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 10;
					break;
				}
				case 10: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 11;
					break;
				}
				case 11: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 12;
					break;
				}
				case 12: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 13;
					break;
				}
				case 13: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 14;
					break;
				}
				case 14: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 15;
					break;
				}
				case 15: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 16;
					break;
				}
				case 16: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 17;
					break;
				}
				// The last step assigns the filled array to strings and leaves the labelled loop,
				// so every index used in this class, up to 18, is set.
				case 17: {
					decrypted[decryptIdx++] = value;
					strings = decrypted;
					break decrypt;
				}
				default: {
					decrypted[decryptIdx++] = value;
					encrypted = "";
					stringMode = 0;
					break;
				}
				}
			}
		}
	}


	public ComputeMenu(JMenuBar menuBar)
	{
		// Failures are reported, not thrown, so the menu may keep only the items added before the
		// error.
		try {
			menuBar.add(menu);

			resultsItem = createMenuItem(menu, strings[5]);
			picksItem = createMenuItem(menu, strings[3]);
			exportViewItem = createMenuItem(menu, strings[2]);
			layerVelocitiesItem = createMenuItem(menu, strings[0]);
			delaysItem = createMenuItem(menu, strings[1]);

			// The separator sets the calibration view item apart from the items above it.
			menu.addSeparator();

			calibrationViewItem = createMenuItem(menu, strings[6]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Every item shares this object as its listener and actionPerformed tells them apart by
	 * reference; on failure null is returned and that item never matches a click.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String text)
	{
		try {
			JMenuItem menuItem = new JMenuItem(text);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	protected void runComputation()
	{
		try {
			JOptionPane.showMessageDialog(null, strings[13], "", JOptionPane.INFORMATION_MESSAGE);

			AppContext appContext = AppContext.getInstance();
			AppContext.getProject().getPreferences().getWaveletCount();
			RequestBatch requestBatch = appContext.getRequestBatch();
			// The batch is cleared first so that runRequests executes only the export request
			// built here.
			requestBatch.clear();
			ExportRequest exportRequest = new ExportRequest();
			exportRequest.autoStart = true;
			exportRequest.append = false;
			exportRequest.resolution = 200.0;
			exportRequest.options.string_put(strings[10], strings[7]);
			exportRequest.options.int_put(strings[9], 12);
			exportRequest.options.bool_put(strings[8], false);
			exportRequest.options.bool_put(strings[12], false);
			exportRequest.showBorder = false;
			exportRequest.showTitle = false;
			exportRequest.scalePercent = 100;
			exportRequest.fitToPage = true;
			exportRequest.landscape = false;
			exportRequest.options.bool_put(strings[11], false);
			requestBatch.add(exportRequest);

			appContext.runRequests();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void calculateVelocities(Table_Abstract table) {
		try {
			AppContext appContext = AppContext.getInstance();
			int nWave = AppContext.getProject().getPreferences().getWaveletCount();
			int delMarkCol, xCol, yCol;

			// Time columns are looked up from wavelet 1 on, matching the times[w + 1] read in the
			// per-layer loop.
			velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
			elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
			for (int w = 1; w <= nWave; w++) {
				velColumns[w] = table.column_indexOfColumn(Pecos.getColNameVel(w));
				elevColumns[w] = table.column_indexOfColumn(Pecos.getColNameElev(w));
				timeColumns[w] = table.column_indexOfColumn(Pecos.getConvWave_DT(w));
			}
			// One output column per layer, 0 to nWave-1, registered with the table manager so it
			// can be refreshed at the end.
			for (int w = 0; w < nWave; w++) {
				outColumns[w] = table.column_append(Pecos.getConvWave_Vel(w), DataType.Double);
				appContext.getTableManager().registerColumn(table.name(), Pecos.getConvWave_Vel(w), DataType.Double);
			}

			delMarkCol = table.column_indexOfColumn(strings[17]);
			xCol = table.column_indexOfColumn(strings[16]);
			yCol = table.column_indexOfColumn(strings[15]);

			// First pass: compute rayParams for every row not flagged in the delete-mark column.
			for (int row = 0; row < table.row_count(); row++) {
				boolean deleted = table.getBool(row, delMarkCol);
				if (deleted)
					continue;

				elevations[0] = table.getDouble(row, elevColumns[0]);
				velocities[0] = table.getDouble(row, velColumns[0]);
				for (int w = 1; w <= nWave; w++) {
					elevations[w] = table.getDouble(row, elevColumns[w]);
					// Times are read in milliseconds and scaled to seconds.
					times[w] = 1E-3 * table.getDouble(row, timeColumns[w]);
					velocities[w] = table.getDouble(row, velColumns[w]);
					// elevationDiffs[w-1] is the thickness between boundaries w-1 and w, positive
					// when elevation falls with depth.
					elevationDiffs[w - 1] = elevations[w - 1] - elevations[w];
				}

				// Ray parameters of shallower layers reduce the time left for the current layer
				for (int w = 0; w < nWave; w++) {
					double vel = velocities[w + 1]; // ray param is calculated from the vel of the deeper wavelet

					// Layers are solved top-down, so rayParams[w2] for every w2 below w already
					// holds this row's value; values left from the previous row are never read.
					double shallowerTime = 0;
					for (int w2 = 0; w2 <= w - 1; w2++) {
						double tmp = vel * vel - rayParams[w2] * rayParams[w2];
						shallowerTime += elevationDiffs[w2] * Math.sqrt(tmp) / (vel * rayParams[w2]);
					}
					// Time left for this layer after the shallower layers' share; without the
					// clamp below, a zero thickness with zero time would make the denominator
					// zero.
					double approxDT = times[w + 1] - shallowerTime;
					approxDT = Math.max(1E-3, approxDT); // ensure not less than 1ms
					// Example with one layer: elevations 100 and 80 give a difference of 20, a 20
					// ms time gives approxDT 0.02 s, and vel 2000 yields 20*2000/sqrt(400 +
					// 2000*2000*0.0004) = 40000/sqrt(2000), about 894.4.
					rayParams[w] = elevationDiffs[w] * vel / Math.sqrt(elevationDiffs[w] * elevationDiffs[w] + vel * vel * approxDT * approxDT);
				}

				for (int w = 0; w < nWave; w++)
					table.putDouble(row, outColumns[w], rayParams[w]);
			}

			// replace deleted values
			for (int row = 0; row < table.row_count(); row++) {
				// Second pass visits only flagged rows, and its sources skip flagged rows, so
				// filled values never feed into other filled values.
				if (!table.getBool(row, delMarkCol))
					continue;
				double x1, y1;
				x1 = table.getDouble(row, xCol);
				y1 = table.getDouble(row, yCol);
				for (int w = 0; w < nWave; w++) {
					// distance-weighted average over the rows that are not deleted
					double value = 0.0;
					// Starting above zero keeps the division finite: with no unflagged rows the
					// stored result is 0 instead of NaN.
					double weight = 1e-20;
					for (int rec = 0; rec < table.row_count(); rec++) {
						boolean deleted = table.getBool(rec, delMarkCol);
						if (deleted)
							continue;

						double x0, y0;
						x0 = table.getDouble(rec, xCol);
						y0 = table.getDouble(rec, yCol);
						double v0 = table.getDouble(rec, outColumns[w]);
						// Weight falls with squared distance: 1 at the same position, 0.5 at
						// distance 10 (100/(100+100)), about 0.01 at distance 100.
						double newWeight = 100.0 / (100.0 + (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
						value += v0 * newWeight;
						weight += newWeight;
					}
					table.putDouble(row, outColumns[w], value / weight);
				}
			}

			// Refreshed once, after both passes, so views show the filled values as well.
			for (int w = 0; w < nWave; w++) {
				appContext.getTableManager().refreshColumn(table, Pecos.getConvWave_Vel(w));
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void processAllTables() {
		try {
			JOptionPane.showMessageDialog(null, strings[14], "", JOptionPane.INFORMATION_MESSAGE);

			AppContext appContext = AppContext.getInstance();
			AppContext.getProject().getPreferences().getWaveletCount();

			// Both tables go through the same computation in turn, reusing the shared buffers.
			calculateVelocities(appContext.receiverTable());
			calculateVelocities(appContext.shotTable());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void reset() {
	}

	protected void calculateDepths(Table_Abstract table) {
		try {
			AppContext appContext = AppContext.getInstance();
			// options is dereferenced here, so this relies on processTables having assigned it
			// first.
			String colName = options.getColumnName();
			double velocity = options.getVelocity();
			double datum = options.getDatum();
			int nWave = AppContext.getProject().getPreferences().getWaveletCount();

			int depthCol;


			velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
			elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
			for (int w = 1; w <= nWave; w++) {
				velColumns[w] = table.column_indexOfColumn(Pecos.getColNameVel(w));
				elevColumns[w] = table.column_indexOfColumn(Pecos.getColNameElev(w));
				timeColumns[w] = table.column_indexOfColumn(Pecos.getConvWave_DT(w));
			}

			// The same column names that calculateVelocities writes to; the loop below divides by
			// their values.
			for (int w = 0; w < nWave; w++) {
				outColumns[w] = table.column_append(Pecos.getConvWave_Vel(w), DataType.Double);
			}
			depthCol = table.column_append(colName, DataType.Double);

			// calculate depths
			for (int i = 0; i < table.row_count(); i++) {
				// Example with one layer: elevations 100 and 80 with output 2000 give sum
				// 1000*20/2000 = 10; datum 50 and velocity 1000 then store 1000*(50-80)/1000 - 10
				// = -40.
				double sum;
				sum = 0;
				for (int w = 0; w < nWave; w++)
					sum += 1000 * (table.getDouble(i, elevColumns[w]) - table.getDouble(i, elevColumns[w + 1])) / table.getDouble(i, outColumns[w]);
				table.putDouble(i, depthCol, 1000 * (datum - table.getDouble(i, elevColumns[nWave])) / velocity - sum);
			}

			// Only the new result column is registered and refreshed here, not the output columns
			// appended above.
			appContext.getTableManager().registerColumn(table.name(), colName, DataType.Double);
			appContext.getTableManager().refreshColumn(table, colName);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void processTables() {
		try {
			options = new ComputeSettings();
			// Nothing is computed if the settings dialog was not accepted.
			if (!options.accepted)
				return;

			AppContext appContext = AppContext.getInstance();
			calculateDepths(appContext.receiverTable());
			calculateDepths(appContext.shotTable());
			// Views are refreshed once, after both tables are written.
			appContext.refreshViews();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			// The source is compared by reference with each stored item; a source that matches
			// none is ignored.
			if (event.getSource() == calibrationViewItem) {
				componentManager.showComponent(ComponentView.class.getName(), strings[18], strings[18], true);
			} else if (event.getSource() == delaysItem)
				processTables();
			else if (event.getSource() == layerVelocitiesItem)
				processAllTables();
			else if (event.getSource() == exportViewItem)
				runComputation();
			else if (event.getSource() == picksItem) {
				// A new pick dialog is built on every click.
				new PickDialog(PickType.Picks, true);
			} else if (event.getSource() == resultsItem) {
				// The results dialog is built once and shown again on later clicks.
				if (dialog == null)
					dialog = new ResultDialog(false);
				dialog.display();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
