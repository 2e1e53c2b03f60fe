package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class ThresholdAdjuster extends BaseCalculator implements Levelled
{
	@Override
	public String getTitle()
	{
		return strings[6];
	};

	@Override
	public String getUnit()
	{
		return strings[1];
	};

	@Override
	public String getDescription()
	{
		return strings[0];
	};

	@Override
	public boolean isEnabled()
	{
		return true;
	};

	public ThresholdAdjuster()
	{
		super(3000);

		try
		{
			AppContext context = AppContext.getInstance();

			context.setLowerLimit(strings[2], 0);

			context.setUpperLimit(strings[2], 0);
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		};
	};

	@Override
	public void applyLimits()
	{
		final boolean _debugMode = DebugFlags2.active;

		try
		{
			if (0 >= beams.count())
			{
				return;
			};

			AppContext context = AppContext.getInstance();

			context.setLowerLimit(strings[2], 0);

			context.setUpperLimit(strings[2], 0);

			int lBottomTag = beams.getSchema().findColumn(
					strings[5],
					strings[4]);

			int lUpperTag = beams.getSchema().findColumn(
					strings[3],
					strings[2]);

			com.Cache histData = context.getPrimaryCache();

			Table_Abstract razmerTable = context.getPrimaryTable();

			int razmerEntry = razmerTable.columnIndex(strings[2]);

			double k = com.InputParser.parseDouble(percentField,
					50, 5,
					100)
					* 0.01;

			com.Beam beam;
			int find;
			double bottom;
			double upper;

			for (int i = 0; beams.count() > i; ++i)
			{
				beam = beams.get(i);

				find = histData.indexOf(beam.id);

				bottom = beam.getValues().valueAt(lBottomTag);

				upper = beam.getValues().valueAt(lUpperTag);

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

					razmerTable.setValue(find,
							razmerEntry, upper);

					getResults().record(strings[3],
							strings[2], beam.id,
							upper);
				};
			};
		}
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		};
	};

	@Override
	public void applyBounds()
	{
		final boolean _debugMode = DebugFlags2.active;
		
		try
		{
			if (0 >= beams.count())
			{
				return;
			};

			AppContext context = AppContext.getInstance();

			context.setLowerLimit(strings[2], 0);

			context.setUpperLimit(strings[2], 0);

			int lBottomTag = beams.getSchema().findColumn(
					strings[5],
					strings[4]);

			int lUpperTag = beams.getSchema().findColumn(
					strings[7],
					strings[2]);

			com.Cache histData = context.getSecondaryCache();

			Table_Abstract razmerTable = context.getSecondaryTable();

			int razmerEntry = razmerTable.columnIndex(strings[2]);

			double k = com.InputParser.parseDouble(percentField,
					50, 5,
					100)
					* 0.01;

			com.Beam beam;
			int find;
			double bottom;
			double upper;

			for (int i = 0; beams.count() > i; ++i)
			{
				beam = beams.get(i);

				find = histData.indexOf(beam.id);

				bottom = beam.getValues().valueAt(lBottomTag);

				upper = beam.getValues().valueAt(lUpperTag);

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

					razmerTable.setValue(find,
							razmerEntry, upper);

					getResults().record(strings[7],
							strings[2], beam.id,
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
