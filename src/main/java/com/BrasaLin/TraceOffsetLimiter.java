/*
 * Computes a limited value for each trace of an ensemble and exports survey data to a text file.
 * applyOffsetLimits feeds two RefractionDelayModel instances with header values and the three
 * offset parameters, then stores the smallest of three candidate values in a header column.
 * execute writes the shot and receiver tables through writeTable, which also records each written
 * id in shotIndex or receiverIndex. It then scans the trace table and writes a line only for rows
 * whose ids were recorded, so both tables must be written before that scan.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceOffsetLimiter extends WorkerActionBase
{
	/**
	 * Column names and output tokens are read by position everywhere in the class, so reordering
	 * or resizing this array changes which columns are read and written.
	 */
	private static final String[] LABELS;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		LABELS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			LABELS[i] = decode(encoded[i]);
	}

	// XOR with a repeating five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key depends only on the character position modulo 5, so positions 0, 5 and 10
			// share a key; XOR applied twice with the same key restores the input.
			switch (i % 5)
			{
				case 0:
					key = 8;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded labels share one String instance.
		return new String(chars).intern();
	}

	@Override
	protected void onParametersLoaded()
	{
	}

	/**
	 * The position filter applies only when this flag is true and offsetFilter is non-null;
	 * otherwise every row is written.
	 */
	public boolean filterEnabled = false;
	public RangeFilter offsetFilter = null;

	public String outputPath;

	public boolean enabled2 = false;
	/**
	 * These three values serve both as model velocities and as divisors in applyOffsetLimits, so a
	 * zero value gives an infinite candidate there.
	 */
	public double nearOffset = 3000;
	public double midOffset = 6000;
	public double farOffset = 8000;
	public double centerOffset = 0;
	public double lowerLimit = -600;

	protected RefractionDelayModel leftCurve = new RefractionDelayModel();
	protected RefractionDelayModel rightCurve = new RefractionDelayModel();

	protected void applyOffsetLimits(Ensemble ensemble)
	{
		try
		{
			// Both models are rebuilt on each call, so changes to the public offset fields take
			// effect on the next ensemble.
			leftCurve.bottomLayer = 2;
			leftCurve.velocities[0] = nearOffset;
			leftCurve.velocities[1] = midOffset;
			leftCurve.velocities[2] = farOffset;

			rightCurve.bottomLayer = 2;
			rightCurve.velocities[0] = nearOffset;
			rightCurve.velocities[1] = midOffset;
			rightCurve.velocities[2] = farOffset;

			ensemble.dictionary().getEntryIndex(LABELS[14], LABELS[6]);
			int receiverYColumnIndex = ensemble.dictionary().getEntryIndex(LABELS[14], LABELS[8]);
			ensemble.dictionary().getEntryIndex(LABELS[12], LABELS[6]);
			int sourceYColumnIndex = ensemble.dictionary().getEntryIndex(LABELS[12], LABELS[8]);

			int rmsAmplitudeLimitedColumnIndex = ensemble.dictionary().getEntryIndex(LABELS[13], LABELS[10]);
			int rmsAmplitudeColumnIndex = ensemble.dictionary().getEntryIndex(LABELS[13], LABELS[11]);

			for (int i = 0; i < ensemble.traceCount(); i++)
			{
				Column_Abstract header = ensemble.trace(i).header();

				float rmsAmplitude = (float) (header.getDouble(rmsAmplitudeColumnIndex));

				// Only the first thickness varies per trace; the second is fixed at centerOffset
				// minus lowerLimit, which is 600 with the defaults.
				leftCurve.thicknesses[0] = header.getDouble(sourceYColumnIndex) - centerOffset;
				leftCurve.thicknesses[1] = centerOffset - lowerLimit;

				float ll1 = (float)leftCurve.delayTime(1);
				float ll2 = (float)leftCurve.delayTime(2);

				rightCurve.thicknesses[0] = header.getDouble(receiverYColumnIndex) - centerOffset;
				rightCurve.thicknesses[1] = centerOffset - lowerLimit;

				float lr1 = (float)rightCurve.delayTime(1);
				float lr2 = (float)rightCurve.delayTime(2);

				// With the defaults and a header value of 3, a1 is 1000*3/3000 = 1, while a2 and
				// a3 start from 0.5 and 0.375 before the delay terms are added.
				float a1 = 1000.0F * rmsAmplitude / (float) nearOffset;
				float a2 = 1000.0F * rmsAmplitude / (float) midOffset + ll1 + lr1;
				float a3 = 1000.0F * rmsAmplitude / (float) farOffset + ll2 + lr2;

				// The smallest of the three candidates is stored, so a small sum of delay terms
				// lets a2 or a3 win over a1.
				float amplitudeLimit = Math.min(Math.min(a1, a2), a3);

				header.putFloat(rmsAmplitudeLimitedColumnIndex, amplitudeLimit);
			}
		}
		catch (Exception e)
		{
			// An exception ends the loop, so traces before the failing one keep their new values
			// and later traces are left unchanged.
			ExceptionMonitor.add(e);
		}
	}

	HashMap_Integer shotIndex = new HashMap_Integer(); // <ShotId, Index>
	HashMap_Integer receiverIndex = new HashMap_Integer(); // <ReceiverId, Index>

	protected void writeTable(BufferedWriter writer, Table_Abstract table, String filterColumnName, String filterIdColumnName, HashMap_Integer indexLookup)
	{
		try
		{
			int idColumnIndex = table.column_indexOfColumn(filterIdColumnName);
			table.column_indexOfColumn(LABELS[6]);
			int xColumnIndex = table.column_indexOfColumn(LABELS[3]);
			int yColumnIndex = table.column_indexOfColumn(LABELS[2]);
			int xlColumnIndex = table.column_indexOfColumn(LABELS[8]);
			int lineIdColumnIndex = table.column_indexOfColumn(LABELS[1]);
			int stationColumnIndex = table.column_indexOfColumn(LABELS[5]);
			int elevationColumnIndex = table.column_indexOfColumn(LABELS[4]);

			// The -9999 sentinel makes the later >= 0 checks write the placeholder LABELS[7] when
			// an optional column is absent.
			int component0ColumnIndex = -9999, component1ColumnIndex = -9999;
			boolean vectorFieldExists = (table.column_exists(LABELS[9]));
			if (vectorFieldExists)
				component0ColumnIndex = table.column_indexOfColumn(LABELS[9]);

			boolean complexFieldExists = (table.column_exists(LABELS[0]));
			if (complexFieldExists)
				component1ColumnIndex = table.column_indexOfColumn(LABELS[0]);

			double vsx = 0;
			double vsy = 0;

			for (int i = 0; i < table.row_count(); i++)
			{
				int id = table.getInt(i, idColumnIndex);
				int lineId = table.getInt(i, lineIdColumnIndex);
				int station = table.getInt(i, stationColumnIndex);
				int elevation = table.getInt(i, elevationColumnIndex);

				double x = table.getDouble(i, xColumnIndex);
				double y = table.getDouble(i, yColumnIndex);

				boolean selected = true;

				// optional position filter
				if (offsetFilter != null && filterEnabled)
				{
					selected = offsetFilter.contains(x, y);
				}
				if (selected)
				{
					// A repeated id overwrites the earlier entry, so the map keeps the last
					// matching row index for that id.
					indexLookup.put(id, i);

					writer.write(filterColumnName);
					writer.write(Integer.toString(id) + " ");
					writer.write(Integer.toString(lineId) + " ");
					writer.write(Integer.toString(station) + " ");
					writer.write(Integer.toString(elevation) + " ");
					writer.write(table.getString(i, xColumnIndex) + " ");
					writer.write(table.getString(i, yColumnIndex) + " ");
					writer.write(table.getString(i, xlColumnIndex) + " ");
					if (component0ColumnIndex >= 0)
					{
						writer.write(table.getString(i, component0ColumnIndex) + " ");
					}
					else
						writer.write(LABELS[7]);
					if (component1ColumnIndex >= 0)
					{
						writer.write(table.getString(i, component1ColumnIndex) + " ");
					}
					else
						writer.write(LABELS[7]);
					writer.newLine();
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public TraceOffsetLimiter()
	{
		name = LABELS[20];
		started = true;
		running = false;
		sizeLimit = 512;
	}

	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{
		try
		{
			AppController ac = AppController.instance();
			BufferedWriter writer;

			// FileWriter truncates an existing file at outputPath, so each run replaces the
			// previous output.
			writer = new BufferedWriter(new FileWriter(outputPath));

			// These calls fill shotIndex and receiverIndex, which the trace scan below reads, so
			// they must run first.
			writeTable(writer, ac.shotTable(), LABELS[17], LABELS[16], shotIndex);
			writeTable(writer, ac.receiverTable(), LABELS[18], LABELS[15], receiverIndex);
			ITraceTable huge_table = ac.traceData().traceTable();
			int huge_sx_index = huge_table.column_indexOfColumn(LABELS[16]);
			int huge_sy_index = huge_table.column_indexOfColumn(LABELS[15]);
			int huge_los_index = huge_table.column_indexOfColumn(LABELS[10]);

			for (long row = 0; row < huge_table.rowCount(); row++)
			{
				int sid = huge_table.getInt(row, huge_sx_index);
				int rid = huge_table.getInt(row, huge_sy_index);
				float fa = huge_table.getFloat(row, huge_los_index);
				// A trace row is written only if its float value is positive and both its shot id
				// and receiver id were written by writeTable.
				boolean selected = (fa > 0);

				if (selected)
				{
					selected = shotIndex.containsKey(sid);
					if (selected)
					{
						selected = receiverIndex.containsKey(rid);

						if (selected)
						{
							writer.write(LABELS[19]);
							writer.write(Integer.toString(sid) + " ");
							writer.write(Integer.toString(rid) + " ");
							writer.write(Float.toString(fa));
							writer.newLine();
						}
					}
				}

				// Progress is reported on row 0 and every 20000 rows after it; for example, row
				// 40000 of 200000 reports 20 percent.
				if ((row % 20000) == 0)
				{
					progressMonitor.setPercentDone(100 * (double)row / (double)huge_table.rowCount());
				}

			}
			writer.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			// The failure is recorded in the inherited fields and false is returned, so the caller
			// sees the failure instead of a partial result.
			failureReason = e.getMessage();
			failed = true;
			return false;
		}

		return true;
	}
}
