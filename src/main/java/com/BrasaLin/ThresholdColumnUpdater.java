/*
 * Scans a float column of a trace table row by row, overwriting values with -9999 when the
 * evaluator and the four flag fields call for it, and counts each overwrite in changeCount. The
 * constructor resolves the column once. A missing column gives -999, which makes each scan step
 * return at once while ExceptionMonitor.a is 0.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ThresholdColumnUpdater extends BaseColumnUpdater {

	public boolean aboveLimit;

	public boolean belowLimit;

	public boolean lowFlag;

	public boolean highFlag;

	protected int columnIndex;

	public int changeCount;

	public ThresholdColumnUpdater(ITraceTable table, String columnName) throws Exception {

		super();

		int debugFlag = ExceptionMonitor.a;
		
		this.aboveLimit = false;
		
		this.belowLimit = false;

		this.lowFlag = false;
		
		this.highFlag = false;
		
		this.changeCount = 0;
		
		try {
			
			// A nonzero ExceptionMonitor.a returns here, leaving columnIndex at its default of 0.
			if (debugFlag != 0)
				return;
			else if (table.column_exists(columnName))
				this.columnIndex = table.column_indexOfColumn(columnName);
			else
				this.columnIndex = -999;

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			throw e;
		}
	}

	@Override
	public void scanFinished() throws Exception {

	}

	@Override
	public void scanStep() throws Exception {

		int debugFlag = ExceptionMonitor.a;
		
		try {

			if (debugFlag == 0)
				if (this.columnIndex < 0)
					return;

			float value = this.traceTable.getFloat(this.rowIndex, this.columnIndex);

			// -9999 marks a rejected value
			if (debugFlag != 0) {

				// With ExceptionMonitor.a nonzero, every value other than -200 is overwritten,
				// with no evaluator check.
				if (value != -200) {

					this.traceTable.putFloat(this.rowIndex, this.columnIndex, -9999);

					this.changeCount++;

				}

				return;

			}

			// Values below -200, including ones already set to -9999, are left as they are; -200
			// itself goes on to the checks.
			if (value < -200)
				return;

			this.evaluator.evaluate(this.position, this.position, this.range);

			boolean found = this.evaluator.count >= 1;

			// Rules run in order and the first match wins. When the evaluator has matches, only
			// the tolerance test applies: reference 10, value 13 and tolerance 2 give 3 > 2 and an
			// overwrite. Without matches, belowLimit is tried, then lowFlag with nearest, then
			// highFlag with farthest.
			if (found) {

				if (!this.aboveLimit)
					return;

				double errorMagnitude = Math.abs(this.evaluator.reference - value);

				found = errorMagnitude > this.evaluator.tolerance();

				if (found) {

					this.traceTable.putFloat(this.rowIndex, this.columnIndex, -9999);

					this.changeCount++;

				}

				return;

			}

			found = this.belowLimit;

			if (found) {

				this.traceTable.putFloat(this.rowIndex, this.columnIndex, -9999);

				this.changeCount++;

				return;

			}

			found = this.lowFlag && this.evaluator.nearest;

			if (found) {

				this.traceTable.putFloat(this.rowIndex, this.columnIndex, -9999);

				this.changeCount++;

				return;

			}

			found = this.highFlag && this.evaluator.farthest;

			if (found) {

				this.traceTable.putFloat(this.rowIndex, this.columnIndex, -9999);

				this.changeCount++;

			}

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			throw e;

		}
		

	}
}
