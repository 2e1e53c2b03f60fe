/*
 * Adjusts a static value for each trace of the ensemble. For each trace, it reads two header
 * values, a bottom and an upper. When the bottom lies strictly between -3000 and 3000, it adds the
 * bottom times a fraction k, taken from percentField, to the upper value. It writes the result
 * into a table row found through a trace-ID map and notifies the cell listener. The shot variant
 * uses the primary table and shot row map; the receiver variant uses the secondary table, receiver
 * row map and a different header name for the upper value. The label, units and value text come
 * from the decoded string table.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.Table_Abstract;

public class ThresholdAdjuster extends DebugFlags2 implements Describable
{
	@Override
	public String getLabel()
	{
		return strings[6];
	};

	@Override
	public String getUnits()
	{
		return strings[1];
	};

	@Override
	public String getValueText()
	{
		return strings[0];
	};

	@Override
	public boolean isVisible()
	{
		return true;
	};

	/**
	 * Sets up the strings[2] column and its values with 0.0 at construction. A failure is only
	 * reported to ExceptionMonitor, so the object still gets built.
	 */
	public ThresholdAdjuster()
	{
		super(3000);

		try
		{
			AppContext context = AppContext.getInstance();

			AppController.instance().initColumn(strings[2], 0.0);

			AppController.instance().initValues(strings[2], 0.0);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		};
	};

	@Override
	public void applyShotStatics()
	{
		final boolean _debugMode = DebugFlags2.active;

		try
		{
			// An empty ensemble returns before the column setup, which leaves the table untouched.
			if (0 >= ensemble.traceCount())
			{
				return;
			};

			AppContext context = AppContext.getInstance();

			// The column setup runs again on each call, before any header lookup or write.
			AppController.instance().initColumn(strings[2], 0.0);

			AppController.instance().initValues(strings[2], 0.0);

			// Header entry indices are looked up once per call and reused for every trace.
			int lBottomTag = ensemble.dictionary().getEntryIndex(
					strings[5],
					strings[4]);

			int lUpperTag = ensemble.dictionary().getEntryIndex(
					strings[3],
					strings[2]);

			// Maps a trace's StackTraceID to the row of that trace in the table.
			HashMap_Integer histData = AppController.instance().shotRowIndexMap();

			Table_Abstract razmerTable = context.getPrimaryTable();

			int razmerEntry = razmerTable.column_indexOfColumn(strings[2]);

			// The percentage from percentField is scaled to a fraction; for example, 50 gives k =
			// 0.5.
			double k = Tools_Widget.extractDouble(percentField,
					50, 5,
					100)
					* 0.01;

			EnsembleTrace beam;
			int find;
			double bottom;
			double upper;

			for (int i = 0; ensemble.traceCount() > i; ++i)
			{
				beam = ensemble.trace(i);

				find = histData.get(beam.StackTraceID);

				bottom = beam.header().getDouble(lBottomTag);

				upper = beam.header().getDouble(lUpperTag);

				// With DebugFlags2.active, the method leaves at the first trace after reading its
				// headers, so nothing is written.
				if (_debugMode)
				{
					return;
				};

				// Only values strictly inside (-3000, 3000) are adjusted
				if (bottom > -3e3 && 3e3 > bottom)
				{
					if (_debugMode)
					{
						return;
					};

					upper = bottom * k
							+ upper;

					razmerTable.putDouble(find,
							razmerEntry, upper);

					// The listener receives the same value that was just written, keyed by the
					// header names and the trace ID.
					cellListener().cellChanged(strings[3],
							strings[2], beam.StackTraceID,
							upper);
				};
			};
		}
		catch (Exception ex)
		{
			// An exception stops the loop, and rows already written keep their new values.
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		};
	};

	@Override
	public void applyReceiverStatics()
	{
		final boolean _debugMode = DebugFlags2.active;
		
		try
		{
			if (0 >= ensemble.traceCount())
			{
				return;
			};

			AppContext context = AppContext.getInstance();

			AppController.instance().initColumn(strings[2], 0.0);

			AppController.instance().initValues(strings[2], 0.0);

			int lBottomTag = ensemble.dictionary().getEntryIndex(
					strings[5],
					strings[4]);

			int lUpperTag = ensemble.dictionary().getEntryIndex(
					strings[7],
					strings[2]);

			HashMap_Integer histData = AppController.instance().receiverRowIndexMap();

			Table_Abstract razmerTable = context.getSecondaryTable();

			int razmerEntry = razmerTable.column_indexOfColumn(strings[2]);

			double k = Tools_Widget.extractDouble(percentField,
					50, 5,
					100)
					* 0.01;

			EnsembleTrace beam;
			int find;
			double bottom;
			double upper;

			for (int i = 0; ensemble.traceCount() > i; ++i)
			{
				beam = ensemble.trace(i);

				find = histData.get(beam.StackTraceID);

				bottom = beam.header().getDouble(lBottomTag);

				upper = beam.header().getDouble(lUpperTag);

				if (_debugMode)
				{
					return;
				};

				// Only values strictly inside (-3000, 3000) are adjusted
				if (bottom > -3e3 && 3e3 > bottom)
				{
					if (_debugMode)
					{
						return;
					};

					upper = bottom * k
							+ upper;

					razmerTable.putDouble(find,
							razmerEntry, upper);

					cellListener().cellChanged(strings[7],
							strings[2], beam.StackTraceID,
							upper);
				};
			};
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		};
	};

	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[8];
		int index = 0;
		String encoded = "";
		int state = -1;
		while (true)
		{
			char[] chars = encoded.toCharArray();
			for (int j = 0; chars.length > j; ++j)
			{
				char c = chars[j];
				switch (j % 5)
				{
				case 0:
					c ^= 68;
					break;
				case 1:
					c ^= 125;
					break;
				case 2:
					c ^= 69;
					break;
				case 3:
					c ^= 90;
					break;
				default:
					c ^= 47;
					break;
				}
				chars[j] = c;
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0:
				decoded[index] = value;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				decoded[index] = value;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				decoded[index] = value;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				decoded[index] = value;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
				decoded[index] = value;
				index = 6;
				encoded = "";
				state = 5;
				continue;
			case 5:
				decoded[index] = value;
				index = 7;
				encoded = "";
				state = 6;
				continue;
			case 6:
				decoded[index] = value;
				strings = decoded;
				break;
			default:
				decoded[index] = value;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	};

};
