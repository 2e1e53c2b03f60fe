/*
 * Collects into an ensemble the shortest traces near a point. For each trace, the shot and
 * receiver rows are found through the AppContext row maps. The trace is kept if either row's flag
 * is set and the midpoint of its shot-to-receiver line lies strictly inside maxRadius. A
 * fixed-size pair of arrays holds up to maxCount of the shortest kept traces. The chosen trace
 * indices then go to the trace table to populate the ensemble, which AppContext applies and
 * updates. Any exception is reported to ExceptionMonitor and the method returns normally.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class NearestTraceSelector {
	//fills the ensemble with up to maxCount of the shortest traces whose midpoints lie within maxRadius of a location
	public static void selectNearestTraces(Ensemble ensemble, double x, double y, double maxRadius, int maxCount) {

		try {

			// The ensemble is cleared first, so when no trace qualifies it is left empty and
			// neither applyEnsemble nor updateEnsemble runs.
			ensemble.clearTraces(false);
			
			AppContext hub = AppContext.instance();
			// Distances are compared squared to skip a square root per trace. With maxRadius 100
			// the bound is 10000, and a midpoint offset of (60, 80) gives exactly 10000, which the
			// strict test below excludes.
			double maxDistSquared = maxRadius * maxRadius;

			int foundCount = 0;
			// These are parallel, unsorted slots of a bounded best-so-far set. A negative maxCount
			// throws here and is reported by the catch.
			long[] traceIndices = new long[maxCount];
			double[] traceDistances = new double[maxCount];

			{
				ITraceTable traceTable = hub.traceSource().traceTable();
				int traceshotidIndex = traceTable.column_indexOfColumn(strings[4]);
				int tracereceiveridIndex = traceTable.column_indexOfColumn(strings[1]);

				Table_Abstract shotTable = hub.shotTable();
				HashMap_Integer shotIDMap = hub.shotRowMap();
				// The shot and receiver tables are read with the same three names for flag, x and
				// y.
				int shotFlagIndex = shotTable.column_indexOfColumn(strings[0]);
				int shotxIndex = shotTable.column_indexOfColumn(strings[3]);
				int shotyIndex = shotTable.column_indexOfColumn(strings[2]);

				Table_Abstract receiverTable = hub.receiverTable();
				HashMap_Integer receiverIDMap = hub.receiverRowMap();
				int receiverFlagIndex = receiverTable.column_indexOfColumn(strings[0]);
				int receiverxIndex = receiverTable.column_indexOfColumn(strings[3]);
				int receiveryIndex = receiverTable.column_indexOfColumn(strings[2]);

				for (long traceIndex = 0; traceIndex < traceTable.rowCount(); traceIndex++) {
					int shotIndex = shotIDMap.get(traceTable.getInt(traceIndex, traceshotidIndex));
					int receiverIndex = receiverIDMap.get(traceTable.getInt(traceIndex, tracereceiveridIndex));

					// A trace passes if either the shot flag or the receiver flag is set; both
					// need not be.
					boolean good = shotTable.getBool(shotIndex, shotFlagIndex) || receiverTable.getBool(receiverIndex, receiverFlagIndex);

					if (good) {
						double x1, y1, x2, y2, xx, yy;
						double tracedistanceSquared;

						x1 = shotTable.getDouble(shotIndex, shotxIndex);
						y1 = shotTable.getDouble(shotIndex, shotyIndex);
						x2 = receiverTable.getDouble(receiverIndex, receiverxIndex);
						y2 = receiverTable.getDouble(receiverIndex, receiveryIndex);

						// determine midpoint offset from the location
						xx = ((x1 + x2) * 0.5) - x;
						yy = ((y1 + y2) * 0.5) - y;
						tracedistanceSquared = (xx * xx) + (yy * yy);
						if (tracedistanceSquared < maxDistSquared) {
							// this is within our test range. calculate the
							// actual trace length
							double xd = x2 - x1;
							double yd = y2 - y1;
							// The length is the shot-to-receiver distance and is used only for
							// ranking, not for the radius test.
							double traceLength = Math.sqrt((xd * xd) + (yd * yd));

							if (foundCount < maxCount) {
								// just add this one while there is still room
								traceIndices[foundCount] = traceIndex;
								traceDistances[foundCount] = traceLength;
								foundCount++;
							} else {
								// we need to compare it to what we already have
								// and replace the longest one if this one is shorter...

								int saveEntry = 0;
								double maxLength = 0;
								// This is a linear scan for the longest kept trace, and the first
								// longest slot wins on ties. With maxCount 3 and kept lengths 50,
								// 120 and 80, a new 90 replaces slot 1, while a new 130 is
								// dropped.
								for (int checkEntry = 0; checkEntry < maxCount; checkEntry++) {
									if (traceDistances[checkEntry] > maxLength) {
										maxLength = traceDistances[checkEntry];
										saveEntry = checkEntry;
									}
								}

								// The test is strict, so a trace equal in length to the longest
								// kept one does not replace it. With maxCount 0, maxLength stays 0
								// and nothing is ever kept.
								if (traceLength < maxLength) {
									// save it!!
									traceDistances[saveEntry] = traceLength;
									traceIndices[saveEntry] = traceIndex;
								}
							}
						}
					}
				}

				if (foundCount >= 1) {
					// Indices are copied into positions 0 to foundCount-1 in slot order, not
					// sorted by length.
					Column_Long tb = new Column_Long();
					for (int n = 0; n < foundCount; n++) {
						tb.putLong(n, traceIndices[n]);
					}

					// okay... now we need to extract these traces into the
					// ensemble...
					traceTable.populateEnsemble(ensemble, tb, foundCount);
					hub.applyEnsemble(ensemble, true, true);
					hub.updateEnsemble(ensemble, false, false);
				}
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	static {
		// Fills the five names in slot order 0 to 4. Each pass transforms one source string
		// character by character with a key that repeats every five characters and interns it. The
		// phase value n2 then picks the next slot, and the last phase publishes the array to
		// strings.
		String[] strArray = new String[5];
		String[] strArray2 = strArray;
		int n = 0;
		String string2 = "";
		int n2 = -1;
		while (true) {
			char[] cArray = string2.toCharArray();
			for (int i = 0; i < cArray.length; ++i) {
				int n4;
				switch (i % 5) {
				case 0: {
					n4 = 97;
					break;
				}
				case 1: {
					n4 = 75;
					break;
				}
				case 2: {
					n4 = 38;
					break;
				}
				case 3: {
					n4 = 3;
					break;
				}
				default: {
					n4 = 33;
				}
				}
				cArray[i] = (char) (cArray[i] ^ n4);
			}
			String decoded = new String(cArray).intern();
			switch (n2) {
			case 0: {
				strArray2[n] = decoded;
				strArray2 = strArray;
				n = 2;
				string2 = "";
				n2 = 1;
				continue;
			}
			case 1: {
				strArray2[n] = decoded;
				strArray2 = strArray;
				n = 3;
				string2 = "";
				n2 = 2;
				continue;
			}
			case 2: {
				strArray2[n] = decoded;
				strArray2 = strArray;
				n = 4;
				string2 = "";
				n2 = 3;
				continue;
			}
			case 3: {
				strArray2[n] = decoded;
				strings = strArray;
				break;
			}
			default: {
				strArray2[n] = decoded;
				strArray2 = strArray;
				n = 1;
				string2 = "";
				n2 = 0;
				continue;
			}
			}
			break;
		}
	}
}
