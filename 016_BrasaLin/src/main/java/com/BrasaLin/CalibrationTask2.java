/*
 * Rebuilds the primary and secondary models from the project table for one log division. Rows are
 * filtered and their time ratio is checked against a shot range. Accepted rows feed the encoder,
 * which is iterated, and its intervals are turned into frequencies before both models load,
 * refresh and are marked modified. Any failure sets failed and errorMessage and returns false.
 */
package com.BrasaLin;

public class CalibrationTask2 extends BaseTask
{
	public boolean autoStart = true;
	public int repeatCount = 1;
	private static final String[] texts = new String[7];

	static
	{
		// Decodes the XOR-masked text table.
		String[] encoded = { "", "", "", "", "", "", "" };
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				switch(i % 5)
				{
					case 0: key = 50; break;
					case 1: key = 49; break;
					case 2: key = 56; break;
					case 3: key = 106; break;
					default: key = 91; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			texts[n] = new String(chars).intern();
		}
	}

	public CalibrationTask2()
	{
		enabled = true;
		name = texts[0];
		visible = true;
		size = 512;
		cancelable = false;
		showReport = true;
	}

	@Override
	public boolean calibrate(ProgressListener pa)
	{
		try
		{
			AppContext ac = AppContext.getInstance();

			// The limits hold for metric units; otherwise both are divided by 3.1, e.g. 29000
			// becomes about 9354.8 and 400 about 129.0.
			double maxShot = 29000.0;
			double minShot = 400.0;
			if(!ac.isMetric())
			{
				maxShot /= 3.1;
				minShot /= 3.1;
			}

			com.TableWriter tw = project.table;
			settings.getString(texts[6], texts[4]);
			int logDiv = settings.getInt(texts[5], 1);
			// The log division must lie in 1..project.maxLogDiv; otherwise the task fails before
			// the encoder is touched.
			if(logDiv < 1 || logDiv > project.maxLogDiv)
			{
				errorMessage = texts[3];
				failed = true;
				return false;
			}

			Encoder qr = project.encoder;
			// Clearing first keeps samples from an earlier run out of this fit.
			qr.clear();

			// Counts the rows whose shot time falls outside the allowed range.
			int samples = 0;
			for(int i = 0; i < tw.getRowCount(); i++)
			{

				int xt = tw.getInt(i, project.logDivColumn);
				float vo = tw.getFloat(i, project.voColumn);
				float ti = tw.getFloat(i, project.tiColumn);
				int sh = tw.getInt(i, project.shColumn);

				// Rows skipped here are neither sampled nor counted as out of range.
				if(sh != 0 || logDiv != xt || vo < 0.1 || vo >= 6000 || ti < 10)
					continue;

				// For example ti=20 and vo=0.5 give 40000, above the metric maximum of 29000, so
				// the row is counted and dropped.
				double tof = 1000.0 * ti / (double)vo;
				if(tof < minShot || tof > maxShot) // Too low or too high.
				{
					samples = samples + 1;
					continue;
				}

				int band = tw.getInt(i, project.bandColumn);
				int rank = tw.getInt(i, project.rankColumn);

				// Every accepted row is added with the same weight of 1.
				float feed = 1f;
				qr.addSample(band, rank, ti, vo, feed);
			}

			System.out.println(new StringBuilder().append(texts[1]).append(samples).toString());

			// Auto start uses a fixed threshold of 7.0 and 5 iterations; otherwise a threshold of
			// 2.0 and repeatCount iterations are used.
			if(autoStart == true)
			{
				qr.setThreshold(7.0, true);
				qr.iterate(5);
			}
			else
			{
				qr.setThreshold(2.0, true);
				qr.iterate(repeatCount);
			}

			float[][] mp = qr.getFrequencies();
			float[][] qb = qr.intervals;
			int serials = qr.getRowCount();
			int params = qr.getColumnCount();
			// Overwrites the frequency table in place with 1000 / interval, e.g. an interval of
			// 250 gives 4; float division turns a zero interval into Infinity instead of throwing.
			for(int x = 0; x < serials; x++)
			{
				for(int y = 0; y < params; y++)
				{
					mp[x][y] = 1000f / qb[x][y];
				}
			}

			// Both models load only after the conversion above, so they see the converted
			// frequencies.
			project.primaryModel.load(qr, logDiv);
			project.secondaryModel.load(qr, logDiv);

			project.primaryModel.refresh();
			project.secondaryModel.refresh();

			project.primaryModel.modified = true;
			project.secondaryModel.modified = true;

			com.Console cn = ac.getOutput().getConsole();
			cn.print(new StringBuilder().append(texts[2]).append(Integer.toString(logDiv)).toString());
			cn.show();

			return true;
		}
		catch(Exception ex)
		{
			// Any exception is recorded, and its message is kept for the caller.
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);

			errorMessage = ex.getMessage();
			failed = true;
		}

		return false;
	}
}
