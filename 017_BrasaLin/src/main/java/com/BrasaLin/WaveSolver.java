/*
 * Simulates a scalar wave on a Grid's 3D float fields with an explicit leapfrog scheme: the next
 * field is twice the current minus the previous, plus a squared speed factor times a discrete
 * Laplacian. The expected call order is init (source cell, time step, zeroed fields), then
 * initWeights (edge taper), then run, which checks the taper sizes and calls stepWave repeatedly.
 * Each step damps and rotates three fields through the history, writes the pulse value into the
 * source cell, and updates interior cells only. Fields are indexed [x][y][z], with m = nx, p = ny
 * and n = nz.
 */
package com.BrasaLin;

public class WaveSolver{

	protected int m, n, p;
	protected float[] weightsM = new float[2];
	protected float[] weightsN = new float[2];
	protected float[] weightsP = new float[2];
	protected double dampCoef = 0.90;
	protected double delayTimeSeconds = 0.02;

	protected double dts = 0.00025;
	public double timeSeconds;
	
	protected int	sm;
	protected int	sn;
	protected int	sp;

	protected static long callCount = 0;

	private static final String[] fieldNames = decodeStrings();

	/**
	 * dt is in milliseconds; the source offset is rounded to the nearest cell and clamped into the
	 * grid. For example, with origin 0, spacing 10 and x = 26, the index is (int)(0.5 + 2.6) = 3.
	 * Failures are printed, not rethrown.
	 */
	public void init(Grid grid, double x, double y, double z, double dt) {
		try
		{
			int m = grid.nx();
			int n = grid.nz();
			int p = grid.ny();
			double dx = x - grid.originX();
			double dy = y - grid.originY();
			double dz = z - grid.originZ();
			timeSeconds = 0.0;
			double dtSeconds = dt * 0.001;
			dts = dtSeconds;
			sm = (int) (0.5 + dx / grid.spacing());
			sm = Math.max(0, sm);
			sm = Math.min(m - 1, sm);
			sn = (int) (0.5 + dz / grid.spacing());
			sn = Math.max(0, sn);
			sn = Math.min(n - 1, sn);
			sp = (int) (0.5 + dy / grid.spacing());
			sp = Math.max(0, sp);
			sp = Math.min(p - 1, sp);
	
			grid.fill(fieldNames[2], 0.0f);
			grid.fill(fieldNames[7], 0.0f);
			grid.fill(fieldNames[5], 0.0f);
			grid.field(fieldNames[6]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs (int)(tms·0.001 / dts) whole steps, so any remainder is dropped: tms = 1.1 with dts =
	 * 0.00025 gives 4.4, which becomes 4 steps. A size mismatch with the taper arrays throws
	 * before any step, so initWeights must already match the grid.
	 */
	public void run(Grid grid, double tms) throws Exception
	{
		try
		{
			int m = grid.nx(), n = grid.nz(), p = grid.ny();
	
			grid.field(fieldNames[3]);
			grid.field(fieldNames[2]);
			grid.field(fieldNames[1]);
	
			if (m != weightsM.length)
			{
				throw new Exception(fieldNames[4]);
			}
			if ((n != weightsN.length) || (p != weightsP.length))
			{
				throw new Exception(fieldNames[0]);
			}
	
			// timeSeconds advances by dts after each step, so the next stepWave samples the pulse
			// at the new time.
			int i = (int) ((tms * 0.001) / dts);
			for (int j = 0; j < i; j++)
			{
				stepWave(grid);
			    timeSeconds += dts;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	// Cosine wavelet under a Gaussian envelope centred at 0.02 s.
	public static float pulse(double timeSeconds)
	{
		try
		{
			double f = Math.PI * 50;
			// a makes the envelope fall to 0.2 at 0.04 s from the centre. At t = 0 the value is
			// cos(π)·0.2^0.25, about -0.67.
			double a = -Math.log(0.2) / 0.0016;
			double dt = Math.abs(0.02 - timeSeconds);
			double pVal = Math.cos(f * dt) * Math.exp(-a * dt * dt);
			// Static counter shared by every instance, incremented on each call.
			callCount += 1L;
			return (float) pVal;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0.0F;
	}

	public void stepWave(Grid grid)
	{
		try
		{
			int m = grid.nx(), n = grid.nz(), p = grid.ny();
			double dx = grid.spacing();
			float[][][] gu = grid.field(fieldNames[5]);
			float[][][] gu1 = grid.field(fieldNames[2]);
			float[][][] gu2 = grid.field(fieldNames[7]);
			float[][][] gc0 = grid.field(fieldNames[1]);
			float[][][] gcm = grid.field(fieldNames[6]);
			float[][][] ga = grid.field(fieldNames[9]);
			float[][][] gda = grid.field(fieldNames[10]);

			float maxtmp = 0.0F;
			int i, j, k;
			for (i = 0; i < m; i++)
			{
				for (j = 0; j < p; j++)
				{
					for (k = 0; k < n; k++)
					{
						float weight = weightsM[i] * weightsN[k] * weightsP[j];
						gu2[i][j][k] = gu1[i][j][k];
						gu1[i][j][k] = (weight * gu[i][j][k]);
						maxtmp = Math.max(maxtmp, Math.abs(gu1[i][j][k]));
					}
				}
			}
			// Both time levels hold the same pulse value, so the source cell's time difference
			// term equals the pulse itself.
			gu2[sm][sp][sn] = (1000.0F * pulse(timeSeconds));
			gu1[sm][sp][sn] = (1000.0F * pulse(timeSeconds));

			double cdtdx = dts / dx;
			float[] u = new float[6];
			// Loop limits stop one cell short of each face, so the ±1 neighbours stay in range.
			// Face cells keep whatever the rotation left in them.
			int[] ik = { 1, n - 1, 1, p - 1, 1, m - 1 };
			for (i = ik[0]; i < ik[5]; i++)
			{
				for (j = ik[2]; j < ik[3]; j++)
				{
					for (k = ik[4]; k < ik[1]; k++)
					{
						float h = gcm[i][j][k];
						// Squared factor (h·dts/dx)² applied to the seven-point Laplacian below.
						float c = (float) (h * h * cdtdx * cdtdx);
						float term1 = 2.0F * gu1[i][j][k] - gu2[i][j][k];
						u[0] = (gu1[(i + 1)][j][k] - 2.0F * gu1[i][j][k] + gu1[(i - 1)][j][k]);
						u[1] = (gu1[i][(j + 1)][k] - 2.0F * gu1[i][j][k] + gu1[i][(j - 1)][k]);
						u[2] = (gu1[i][j][(k + 1)] - 2.0F * gu1[i][j][k] + gu1[i][j][(k - 1)]);
						gu[i][j][k] = (term1 + c * (u[0] + u[1] + u[2]));
						// the source cell gets no special treatment
						if ((i == sm) && (j == sp)) {}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stepWaveHighOrder(Grid grid)
	{
		try
		{
			int m = grid.nx(), n = grid.nz(), p = grid.ny();
			double dx = grid.spacing();
			float[][][] gu = grid.field(fieldNames[8]);
			float[][][] gu1 = grid.field(fieldNames[1]);
			float[][][] gu2 = grid.field(fieldNames[11]);
			float[][][] ga = grid.field(fieldNames[2]);
			float[][][] gc0 = grid.field(fieldNames[6]);
			float[][][] gda = grid.field(fieldNames[9]);
			float[][][] gdb = grid.field(fieldNames[10]);

			float maxtmp = 0.0F;
			for (int i = 0; i < m; i++)
			{
				for (int j = 0; j < n; j++)
				{
					for (int k = 0; k < p; k++)
					{
						float weight = weightsM[i] * weightsN[j] * weightsP[k];
						gu2[i][k][j] = gu1[i][k][j];
						gu1[i][k][j] = (weight * gu[i][k][j]);
						maxtmp = Math.max(maxtmp, Math.abs(gu1[i][k][j]));
					}
				}
			}
			double cdtdx = dts / dx;
			// Stops two cells short of each face on the axes it loops over. Its fields are indexed
			// [i][k][j], with k running over ny and j over nz.
			int[] ik = { 2, p - 2, 2, n - 2, 2, m - 2 };
			for (int i = ik[4]; i < ik[5]; i++)
			{
				for (int j = ik[2]; j < ik[3]; j++)
				{
					for (int k = ik[0]; k < ik[1]; k++)
					{
						float h = gc0[i][k][j];
						double c = h * h * cdtdx * cdtdx;
						float term1 = 2.0F * gu1[i][k][j] - gu2[i][k][j];
						float lower = 0.0F;
						float upper = 0.25F;
						// second differences of ga and gu1 along the first and third axes only
						gu[i][k][j] = (float) (term1 + c * (2.0F * (upper - lower)
								* (ga[i + 1][k][j] - 2.0F * ga[i][k][j] + ga[i - 1][k][j]
								+ gu1[i + 1][k][j] - 2.0F * gu1[i][k][j] + gu1[i - 1][k][j]
								+ ga[i][k][j + 1] - 2.0F * ga[i][k][j] + ga[i][k][j - 1]
								+ gu1[i][k][j + 1] - 2.0F * gu1[i][k][j] + gu1[i][k][j - 1])));
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Gaussian taper of the border cells; the second axis is tapered at its low end only.
	public void initWeights(Grid grid, int width, double scale)
	{
		try
		{
			// Arrays are reallocated only when their length differs from the grid size, and every
			// entry is then rewritten.
			int m = grid.nx(), n = grid.nz(), p = grid.ny();
	
			if (weightsM.length != m) {
				weightsM = new float[m];
			}
			if (weightsN.length != n) {
				weightsN = new float[n];
			}
			if (weightsP.length != p) {
				weightsP = new float[p];
			}
			float maxValue = 0.9995f;
			
			for (int j = 0; j < n; j++)
			{
				weightsN[j] = 1.0F;
				if (j < width)
				{
					// Weight is exp(−(scale·(width − j))²). With width 20 and scale 0.015, cell 0
					// gets exp(−0.09) ≈ 0.914, and the weights approach 1 toward the interior.
					double d = scale * (width - j);
					weightsN[j] = ((float) Math.exp(-(d * d)));
				}
			}
	
			for (int i = 0; i < m; i++)
			{
				weightsM[i] = 1.0F;
				if (i < width)
				{
					double d = scale * (width - i);
					weightsM[i] = ((float) Math.exp(-(d * d)));
				}
				// Mirrors the low end: i = m − 1 gets the same distance as i = 0. If width exceeds
				// half the axis, this branch overrides the low-end value.
				if (i >= m - width)
				{
					double d = scale * (i - (m - width - 1));
					weightsM[i] = ((float) Math.exp(-(d * d)));
				}
			}
	
			for (int k = 0; k < p; k++)
			{
				weightsP[k] = 1.0F;
				if (k < width)
				{
					double d = scale * (width - k);
					weightsP[k] = ((float) Math.exp(-(d * d)));
				}
				if (k >= p - width)
				{
					double d = scale * (k - (p - width - 1));
					weightsP[k] = ((float) Math.exp(-(d * d)));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Decodes the grid field names (XOR with a repeating five-value key).
	private static String[] decodeStrings() {
		// Every index used elsewhere for fieldNames depends on the order of entries in this array.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] tmp = new String[12];

		for (int i = 0; i < encoded.length; i++)
		{
			char[] arrayOfChar = encoded[i].toCharArray();
			for (int k = 0; k < arrayOfChar.length; k++)
			{
				int key;
				// The key is chosen by the character's position modulo 5. Each decoded name is
				// interned.
				switch (k % 5)
				{
				case 0:
					key = 46;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 66;
					break;
				}
				arrayOfChar[k] = (char)(arrayOfChar[k] ^ key);
			}
			tmp[i] = new String(arrayOfChar).intern();
		}
		return tmp;
	}
}
