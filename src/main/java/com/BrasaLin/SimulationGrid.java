package com.BrasaLin;

import java.util.HashMap;

/** A regular 3D grid for the wave-field simulation: its size, spacing and origin, and named float volumes
(properties) of that size, made on first use: [x][y][depth], as the runners fill them (setSize(nx, ny, nDepth)). */
public class SimulationGrid
	{
	protected int sizeX, sizeY, sizeZ;
	protected double gridStep = 1.0;
	protected double originX, originY, originZ;
	protected double angle;
	protected double posX, posY, posZ;
	protected boolean interpolate;
	protected HashMap<String, float[][][]> properties = new HashMap<String, float[][][]>();

	public void setSize(int nx, int ny, int nz) { sizeX = nx; sizeY = ny; sizeZ = nz; properties.clear(); }
	public void setSpacing(double step) { gridStep = step; }
	public void setOrigin(double x, double y, double z) { originX = x; originY = y; originZ = z; }
	public void setAngle(double angle) { this.angle = angle; }

	public int getSizeX() { return sizeX; }
	// the names WaveFieldSolver (018) and WavePropagator (019) read: their Y is the vertical (the volumes' third index)
	public int getSizeY() { return sizeZ; }
	public int getSizeZ() { return sizeY; }
	public double getGridStep() { return gridStep; }
	public double originX() { return originX; }
	public double originY() { return originY; }
	public double originZ() { return originZ; }

	// the names AcousticWaveSolver (012, its Grid3D) gives these (it indexes its fields [x][y][depth]); WaveSimulator2 (015) reads its sizes here too
	public int sizeX() { return sizeX; }
	public int sizeY() { return sizeY; }
	public int sizeZ() { return sizeZ; }
	public double spacing() { return gridStep; }
	public float[][][] field(String name) { return getProperty(name); }
	public void fillField(String name, float value) { fillProperty(name, value); }

	/** The volume of the named property, made (zero) when missing. */
	public float[][][] getProperty(String name)
		{
		float[][][] v = properties.get(name);
		if (v == null)
			{
			v = new float[sizeX][sizeY][sizeZ];
			properties.put(name, v);
			}
		return v;
		}

	public float[][][] volume(String name) { return getProperty(name); }

	public void fillProperty(String name, float value)
		{
		for (float[][] plane : getProperty(name))
			for (float[] row : plane)
				java.util.Arrays.fill(row, value);
		}

	/** Places the sampling point at (x, y, depth); sample() then reads there, interpolated when asked. */
	public void moveTo(double x, double y, double depth, boolean interpolate)
		{
		posX = (x - originX) / gridStep;
		posY = (y - originY) / gridStep;
		posZ = (depth - originZ) / gridStep;
		this.interpolate = interpolate;
		}

	/** The named property at the sampling point (0 outside the grid). */
	public float sample(String name)
		{
		float[][][] v = getProperty(name);
		if (!interpolate)
			{
			int i = (int) Math.round(posX), j = (int) Math.round(posY), k = (int) Math.round(posZ);
			return inside(i, j, k) ? v[i][j][k] : 0f;
			}
		int i = (int) Math.floor(posX), j = (int) Math.floor(posY), k = (int) Math.floor(posZ);
		double fx = posX - i, fy = posY - j, fz = posZ - k;
		double sum = 0;
		for (int a = 0; a < 2; a++)
			for (int b = 0; b < 2; b++)
				for (int c = 0; c < 2; c++)
					if (inside(i + a, j + b, k + c))
						sum += v[i + a][j + b][k + c] * (a == 0 ? 1 - fx : fx) * (b == 0 ? 1 - fy : fy) * (c == 0 ? 1 - fz : fz);
		return (float) sum;
		}

	protected boolean inside(int i, int j, int k)
		{
		return i >= 0 && j >= 0 && k >= 0 && i < sizeX && j < sizeY && k < sizeZ;
		}
	}
