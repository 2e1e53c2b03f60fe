/*
 * Produces the display text of a row that shows a chart series. toString reads the current sample
 * from the shared context and, when its index lies inside the shot or receiver count, appends that
 * series' number and count for the index to the source label. Any exception goes to the exception
 * monitor and a fixed fallback text is returned instead.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Pairs a model with its context; toString gives the display text of the row. */
public class ModelRowLabel
{
	ChartSeries2 model;
	DataKind label;
	AppFlags context;

	public ModelRowLabel(ChartSeries2 model, AppFlags context)
	{
		this.context = context;
		this.model = model;		
		// The source is read once, here; toString uses this stored value and does not ask the
		// model again.
		this.label = model.getSource();
	}
	
	public ChartSeries2 getModel()
	{
		return model;
	}
	
	@Override public String toString()
	{
		try
		{
			// The kind of the current sample selects the index range and the values shown
			SampleState s = context.getCurrentSample();
			if (s.byShot)
			{
				int shotTotal = context.getShotCount();
				// An index outside 0 to count-1, such as -1 or one equal to the shot count, skips
				// the values and falls through to the plain label.
				if (s.index >= 0 && s.index < shotTotal)
				{
					double shotNumberEquiv = model.getShotDouble(s.index);
					int shotCount = model.getShotInt(s.index);
					return label.toString() + strings[4] + String.format(strings[2],
							shotNumberEquiv) + strings[3] + Integer.toString(shotCount);
				}
			}
			else
			{
				int receiverTotal = context.getReceiverCount();
				if (s.index >= 0 && s.index < receiverTotal)
				{
					double receiverNumberEquiv = model.getReceiverDouble(s.index);
					int receiverCount = model.getReceiverInt(s.index);
					return label.toString() + strings[4]
							+ String.format(strings[2], receiverNumberEquiv) + strings[1] + Integer.toString(receiverCount);
				}
			}
		
			return label.toString();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		
		// Reached only after an exception has been reported.
		return strings[0];
	}

	private static final String strings[];
	static
	{
		String t0[] = new String[5];
		int t1 = -1;
		String t2 = "", t3 = t2;
		do
		{
			if (t2.length() > 0)
			{
				char t4[] = t2.toCharArray();	
				for (int i = 0; i < t4.length; ++i)
				switch (i % 5)
				{
					case 0: t4[i] ^= 0x27; break;
					case 1: t4[i] ^= 0x41; break;
					case 2: t4[i] ^= 0x6d; break;
					case 3: t4[i] ^= 0x17; break;
					default: t4[i] ^= 0x5d; break;
				}
				t2 = (new String(t4)).intern();
			}
			
			// Each pass stores the current text in the slot the incremented counter selects; the
			// last case clears t3, which ends the loop.
			switch(++t1)
			{
				case 0: t0[2] = t2; t2 = ""; break;
				case 1: t0[3] = t2; t2 = ""; break;
				case 2: t0[4] = t2; t2 = ""; break;
				case 3: t0[1] = t2; t2 = ""; break;
				case 4: t0[0] = t2; t3 = null; break;
			}
		} while (t3 != null);
		strings = t0;
	}
}
