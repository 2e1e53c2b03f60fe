/*
 * Scans every trace in the application's trace table and maps it to its shot and receiver rows
 * through the shared index maps. Traces flagged dead in either table are skipped. Each live trace
 * whose shot-receiver midpoint falls inside the search circle competes for a fixed number of slots
 * by offset length, and the longest kept trace gives way. The winners are loaded into the
 * ensemble, which is then corrected and refreshed through AppContext. Column positions are looked
 * up by name once per call, before the scan.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class NearestTraceSelector {
	/**
	 * Fills the ensemble with live traces whose shot-receiver midpoint lies near <tt>(x, y)</tt>.
	 * Among those, the traces with the shortest shot-receiver offset are kept.
	 *
	 * @param theEnsemble The ensemble to populate
	 * @param x The X coordinate to pull traces near
	 * @param y The Y coordinate to pull traces near
	 * @param diameter Only traces whose midpoint is closer to <tt>(x, y)</tt> than this value are considered
	 * @param nOutputCount The maximum number of traces to pull
	 */
	public static void selectNearestTraces(Ensemble theEnsemble, double x, double y, double diameter, int nOutputCount) {
		try {
			// Clearing first means the ensemble ends up empty when no trace qualifies, because the
			// method then returns early.
			theEnsemble.clearTraces(false);
			AppContext app = AppContext.getInstance();
			// Comparing squared distances avoids a square root per trace; a diameter of 10 admits
			// midpoints less than 10 units away.
			double maxDistSq = diameter * diameter;
			int nFound = 0;
			long[] indices = new long[nOutputCount];
			// distsq holds each kept trace's offset length, slot for slot with indices.
			double[] distsq = new double[nOutputCount];
			ITraceTable traceTable = app.getTraceData().traceTable();
			int traceTable_idx_tf = traceTable.column_indexOfColumn(decodedStrings[4]);
			int traceTable_idx_shot_fcst = traceTable.column_indexOfColumn(decodedStrings[0]);
			Table_Abstract shotTable = app.shotTable();
			HashMap_Integer shotTableIndexLookup = app.shotIndexMap();
			int shotTable_idx_lineNumber = shotTable.column_indexOfColumn(decodedStrings[2]);
			int shotTable_idx_x = shotTable.column_indexOfColumn(decodedStrings[3]);
			int shotTable_idx_y = shotTable.column_indexOfColumn(decodedStrings[1]);
			Table_Abstract recvTable = app.receiverTable();
			HashMap_Integer recvTableIndexLookup = app.receiverIndexMap();
			int recvTable_idx_lineNumber = recvTable.column_indexOfColumn(decodedStrings[2]);
			int recvTable_idx_x = recvTable.column_indexOfColumn(decodedStrings[3]);
			int recvTable_idx_y = recvTable.column_indexOfColumn(decodedStrings[1]);
			long traceTable_count = traceTable.rowCount();
			for (long irTrace = 0; irTrace < traceTable_count; irTrace++) {
				int irTrace_recvTable = 0, irTrace_shotTable = 0;
				{
					int traceTable_irTraceShotTable = traceTable.getInt(irTrace, traceTable_idx_shot_fcst);
					irTrace_shotTable = shotTableIndexLookup.get(traceTable_irTraceShotTable);
					int traceTable_irTraceTf = traceTable.getInt(irTrace, traceTable_idx_tf);
					irTrace_recvTable = recvTableIndexLookup.get(traceTable_irTraceTf);
				}

				// A set boolean in the lineNumber column of either the shot row or the receiver
				// row marks the trace dead.
				boolean bIsDeadTrace = (shotTable.getBool(irTrace_shotTable, shotTable_idx_lineNumber) || recvTable.getBool(irTrace_recvTable, recvTable_idx_lineNumber));
				if (!bIsDeadTrace) {
					double xMin = shotTable.getDouble(irTrace_shotTable, shotTable_idx_x);
					double yMin = shotTable.getDouble(irTrace_shotTable, shotTable_idx_y);
					double xMax = recvTable.getDouble(irTrace_recvTable, recvTable_idx_x);
					double yMax = recvTable.getDouble(irTrace_recvTable, recvTable_idx_y);
					// Midpoint relative to (x, y): a shot at (0, 0), a receiver at (10, 0) and x =
					// 4 give xMid = 1.
					double xMid = (xMin + xMax) * 0.5 - x;
					double yMid = (yMin + yMax) * 0.5 - y;
					double dist_squared = xMid * xMid + yMid * yMid;
					// Written as a negation, so a NaN distance is skipped as well.
					if (!(dist_squared < maxDistSq)) {
						continue;
					}
					// xMax and yMax are reused as the shot-to-receiver vector; the example above
					// gives an offset of 10.
					xMax = xMax - xMin;
					yMax = yMax - yMin;
					double trace_length = Math.sqrt(xMax * xMax + yMax * yMax);
					int irFurthest = 0;
					double maxSeenDistsq = 0.0;
					// Until nOutputCount traces are kept, each qualifying trace fills the next
					// slot without comparison.
					if (nFound < nOutputCount) {
						indices[nFound] = irTrace;
						distsq[nFound] = trace_length;
						nFound++;
						continue;
					}
					
					// Replace the kept trace with the longest offset if this one is shorter
					for (int k = 0; k < nOutputCount; k++) {
						if (distsq[k] > maxSeenDistsq) {
							maxSeenDistsq = distsq[k];
							irFurthest = k;
						}
					}
					
					// The strict comparison keeps the earlier trace on a tie. With kept offsets 4
					// and 9, a new offset of 6 replaces the 9.
					if (trace_length < maxSeenDistsq) {
						distsq[irFurthest] = trace_length;
						indices[irFurthest] = irTrace;
					}
				}
			}
			
			if (nFound < 1) {
				return;
			}
			
			// The kept traces stay in slot order, not sorted by offset.
			Column_Long cr = new Column_Long();
			for (int k = 0; k < nFound; k++) {
				cr.putLong(k, indices[k]);
			}
			
			traceTable.populateEnsemble(theEnsemble, cr, nFound);
			app.correctEnsemble(theEnsemble, true, true);
			app.refreshEnsemble(theEnsemble, false, false);
		
		} catch (Exception e) {
			// Any failure goes to ExceptionMonitor, and the ensemble is left as far as the steps
			// got.
			ExceptionMonitor.add(e);
		}
	}

    private static final String[] decodedStrings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Uses the same position-cycled XOR scheme as ElementTableModel.decode, with its own five
     * keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
