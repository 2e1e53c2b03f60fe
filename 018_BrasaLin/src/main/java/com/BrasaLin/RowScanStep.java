package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class RowScanStep extends AnalysisTask {
	public RowScanStep() {
		visible = true;
		name = strings[2];
		required = true;
		maxLength = 512;
		editable = false;
	}

	public float maxError = 10000.0f;

	@Override
	public boolean accepts(ItemContext ic) {
		try {
			final AppContext m = AppContext.getInstance();
			final ITraceTable tt = m.getDocument().traceTable();
			final ITraceTable src = TraceColumns.sourceTable;
			TraceColumns.shots.setSource(m.getSource());
			TraceColumns.shots.setParameters(m.getParameters());
			TraceColumns.groups.setParameters(m.getParameters());
			final Grid sink = m.getGrid();
			sink.cells.clear();

			// a cell is selected when its name, adjustment mode and index all match the settings
			for (String light : tt.columns(strings[0])) {
				int colIndex = tt.column_indexOfColumn(light);
				for (int term = 1; term <= TraceColumns.termCount; term++) {
					Cell cu = sink.getCell(light, colIndex, term, true);
					cu.selected = cu.name.equalsIgnoreCase(prefix) && cu.adjusted == inverted && cu.index == threshold;
					cu = sink.getCell(light, colIndex, term, false);
					cu.selected = cu.name.equalsIgnoreCase(prefix) && cu.adjusted == inverted && cu.index == threshold;
				}
			}

			maxError = Math.max(maxError, 10);

			for (long rowIndex = 0; rowIndex < src.rowCount(); rowIndex++) {
				final int index = src.getInt(rowIndex, TraceColumns.indexColumn);
				final int top = src.getInt(rowIndex, TraceColumns.topColumn);
				final float ampEast = src.getFloat(rowIndex, TraceColumns.ampEastColumn);
				final float ampWest = src.getFloat(rowIndex, TraceColumns.ampWestColumn);
				final int shotIndex = src.getInt(rowIndex, TraceColumns.shotColumn);
				final int groupIndex = src.getInt(rowIndex, TraceColumns.groupColumn);

				for (Cell cu : sink.cells) {
					if (cu.index == index) {
						if (top == 0) {
							final float lastFBAmp = src.getFloat(rowIndex, TraceColumns.fbAmpColumn);
							final float expectedAmpEast = ampEast * 1000 / (0.5f * (TraceColumns.shots.getFactor(index, shotIndex)
									+ TraceColumns.groups.getFactor(index, groupIndex)));
							float predictedAmpEast = TraceColumns.shots.getDelay(index, shotIndex);
							if (cu.adjusted) {
								predictedAmpEast = TraceColumns.shots.computeDelay(index, shotIndex, ampWest, true, false);
							}
							predictedAmpEast = Math.max(predictedAmpEast, 0);

							float predictedAmpWest = TraceColumns.groups.getDelay(index, groupIndex);
							if (cu.adjusted) {
								predictedAmpWest = TraceColumns.groups.computeDelay(index, groupIndex, ampWest, true, false);
							}
							predictedAmpWest = Math.max(predictedAmpWest, 0);

							final float expectedAmpWest = lastFBAmp +
									TraceColumns.shots.offsets[shotIndex][index] +
									TraceColumns.shots.corrections[shotIndex][index] +
									TraceColumns.groups.corrections[groupIndex][index];
							final float error = Math.abs((expectedAmpWest - predictedAmpWest - predictedAmpEast)
									- expectedAmpEast);

							// too small a total, or too large a misfit on a selected cell, blanks the value
							boolean rejected = expectedAmpWest < 0.01f || (cu.selected && error > maxError);
							if (rejected) {
								int column = src.getInt(rowIndex, TraceColumns.targetRowColumn);
								tt.putFloat(column, cu.column, -9999);
							}
							else {
								int intError = (int)error;
								intError = Math.min(intError, cu.histogram.length - 1);
								cu.histogram[intError]++;
							}

						}

					}
				}

				if (rowIndex % 50000 == 0) {
					ic.setStatus(String.format(strings[1], rowIndex, tt.rowCount()));
					ic.setProgress(100.0 * rowIndex / tt.rowCount());
				}

			}

			tt.saveCurrentSection();
			m.refresh();

			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			enabled = true;
			return false;
		}
	}

	public String prefix = "";
	public boolean inverted = false;
	public int threshold = -9999;

	private static final String[] strings;
	static {
		// XOR-decodes the embedded string table
		String[] strs = { "", "", "" };
		for (int k = 0; k < strs.length; k++) {
			final char[] chars = strs[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 100;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 10;
						break;
					case 3:
						key = 18;
						break;
					default:
						key = 4;
						break;
				}
				chars[i] ^= key;
			}
			strs[k] = new String(chars).intern();
		}
		strings = strs;
	}
}
