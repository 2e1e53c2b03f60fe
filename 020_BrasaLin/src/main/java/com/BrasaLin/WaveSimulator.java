/*
 * Advances a scalar wave field through time on a three-dimensional grid by explicit finite
 * differences. A source wavelet is injected at one grid point, and exponential damping is applied
 * near the edges. A caller places the source with setSource, sizes the damping profiles with
 * initTaper, then calls advance, which runs stepWavefield once per step and adds timeStep to time.
 * The grid holds the field arrays under keys from strings, while this object keeps time, the
 * source indices and the tapers.
 */
package com.BrasaLin;

public class WaveSimulator {
	
	protected int marginX;
	protected int marginY;
	protected int marginZ;

	/**
	 * Per-axis damping factors, multiplied together for each cell, which initTaper replaces with
	 * sized arrays. taperX follows the x index, taperY the z index and taperZ the y index, both in
	 * the stencils and in the length checks of advance.
	 */
	protected float[] taperX = new float[2];
	protected float[] taperY = new float[2];
	protected float[] taperZ = new float[2];
	
	protected double cflFactor = 0.9;
	protected double sourceDelay = 0.02;
	protected double timeStep = 2.5e-04;
	
	/**
	 * Simulated seconds since setSource, passed to ricker so the injected amplitude follows the
	 * wavelet.
	 */
	public double time;
	protected int sourceX;
	protected int sourceZ;
	protected int sourceY;

	protected static long waveletCalls = 0L;

	public void setSource(SimulationGrid grid, double x, double y, double z, double timeStepMs) {
		try {
			int nx = grid.sizeX();
			int nz = grid.sizeZ();
			int ny = grid.sizeY();
			double relX = x - grid.originX();
			double relY = y - grid.originY();
			double relZ = z - grid.originZ();
			time = 0.0;
			timeStep = 0.001 * timeStepMs;
			// Adding 0.5 before the truncating cast rounds to the nearest index, e.g. relX 12.6
			// with spacing 5 gives 3.02 and index 3. Clamping to 0..nx-1 then puts outside points
			// on the nearest face.
			sourceX = (int) (relX / grid.spacing() + 0.5);
			sourceX = Math.max(0, sourceX);
			sourceX = Math.min(nx - 1, sourceX);
			sourceZ = (int) (relZ / grid.spacing() + 0.5);
			sourceZ = Math.max(0, sourceZ);
			sourceZ = Math.min(nz - 1, sourceZ);
			sourceY = (int) (relY / grid.spacing() + 0.5);
			sourceY = Math.max(0, sourceY);
			sourceY = Math.min(ny - 1, sourceY);
			// Clears the three time levels so a run starts from rest. An exception is only
			// printed, leaving earlier assignments in place.
			grid.fillField(strings[5], 0.0f);
			grid.fillField(strings[1], 0.0f);
			grid.fillField(strings[4], 0.0f);
			grid.getField(strings[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void advance(SimulationGrid grid, double duration) throws Exception {
		try {
			int nx = (int) grid.sizeX();
			int nz = (int)grid.sizeZ();
			int ny = (int)grid.sizeY();
			grid.getField(strings[10]);
			grid.getField(strings[5]);
			grid.getField(strings[3]);
			
			// These checks throw unless initTaper has already run for a grid of these dimensions.
			if(nx != this.taperX.length) {
				throw new Exception(strings[11]);
			}
			if(nz != this.taperY.length) {
				throw new Exception(strings[9]);
			}
			if(ny != this.taperZ.length) {
				throw new Exception(strings[9]);
			}
			
			// duration is in milliseconds and the cast drops any partial step, e.g. 100 ms at
			// timeStep 2.5e-4 gives 400 steps.
			int nSteps = (int) (0.001 * duration / timeStep);

			for(int i = 0; i < nSteps; i++) {
				stepWavefield(grid);
				time += timeStep;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Cosine times a Gaussian envelope, centred at relTime 0.02 where it returns 1. coef makes the
	 * envelope 0.2 at 0.04 s from the centre, since exp(-coef*0.0016) = 0.2, and the cosine
	 * completes one period over that span, so ricker(0.06) is about 0.2.
	 */
	public static float ricker(double relTime) {
		try {
			double angularFreq = 157.07963267948966;
			double coef = -Math.log(0.2) / 0.0016;
			double t = Math.abs(0.02 - relTime);
			double rick = Math.cos(angularFreq * t) * Math.exp(-coef * t * t);
			waveletCalls++;
			return (float)rick;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0f;
	}
	
	public void stepWavefield(SimulationGrid grid) {
		try {
			int nx = grid.sizeX();
			int nz = grid.sizeZ();
			int ny = grid.sizeY();
			double spacing = grid.spacing();
			float[][][] pressureNext = grid.getField(strings[4]);
			float[][][] pressure = grid.getField(strings[5]);
			float[][][] pressurePrev = grid.getField(strings[1]);
			grid.getField(strings[3]);
			float[][][] velocity = grid.getField(strings[2]);
			grid.getField(strings[0]);
			grid.getField(strings[6]);
			float energySum = 0.0f;
			
			// Rotates time levels: current becomes previous, and the last computed field, scaled
			// by the combined taper, becomes current. This repeated scaling makes waves decay
			// inside the tapered bands.
			for(int i = 0; i < nx; i++) {
				for(int j = 0; j < ny; j++) {
					float energyXY = 0.0f;
					for(int k = 0; k < nz; k++) {
						float dampFactor = this.taperX[i] * this.taperY[k] * this.taperZ[j];
						pressurePrev[i][j][k] = pressure[i][j][k];
						pressure[i][j][k] = dampFactor * pressureNext[i][j][k];
						energySum = Math.max(energySum, Math.abs(pressure[i][j][k]));
						energyXY = Math.max(energyXY, Math.abs(pressure[i][j][k]));
					}
				}
			}
			
			// After rotation the source cell is set to 1000 times the wavelet in both levels, so
			// the stencil sees a prescribed value rather than an added term.
			pressurePrev[this.sourceX][this.sourceY][this.sourceZ] = ((1.0e3f * ricker(time)));
			pressure[this.sourceX][this.sourceY][this.sourceZ] = ((1.0e3f * ricker(time)));
			double speed = timeStep / spacing;
			
			// Leapfrog update p_next = 2p - p_prev + (v*dt/h)^2 times the seven-point Laplacian.
			// It covers interior cells only, since each needs both neighbours on every axis, and
			// boundary cells of pressureNext keep their old values.
			for(int i = 1; i < nx - 1; i++) {
				for(int j = 1; j < ny - 1; j++) {
					for(int k = 1; k < nz - 1; k++) {
						float dt = 0.0f;
						dt = velocity[i][j][k];
						float dteff = (float)(dt * dt * speed * speed);
						float rpu = 2.0f * pressure[i][j][k] - pressurePrev[i][j][k];
						float ddx = pressure[i + 1][j][k] - 2.0f * pressure[i][j][k] + pressure[i - 1][j][k];
						float ddy = pressure[i][j + 1][k] - 2.0f * pressure[i][j][k] + pressure[i][j - 1][k];
						float ddz = pressure[i][j][k + 1] - 2.0f * pressure[i][j][k] + pressure[i][j][k - 1];
						pressureNext[i][j][k] = (rpu + dteff * (ddx + ddy + ddz));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stepFourthOrder(SimulationGrid grid) {
		try {
			int nx = grid.sizeX();
			int nz = grid.sizeZ();
			int ny = grid.sizeY();
			double spacing = grid.spacing();
			float[][][] pressureNext = grid.getField(strings[8]);
			float[][][] acceleration = grid.getField(strings[3]);
			float[][][] pressurePrev = grid.getField(strings[7]);
			float[][][] pressure = grid.getField(strings[5]);
			float[][][] velocity = grid.getField(strings[2]);
			grid.getField(strings[0]);
			grid.getField(strings[6]);
			float energySum = 0.0f;
			
			// Same rotation as stepWavefield, with acceleration as the current level. j runs over
			// z and k over y, and the indexing stays [x][y][z].
			for(int i = 0; i < nx; i++) {
				for(int j = 0; j < nz; j++) {
					for(int k = 0; k < ny; k++) {
						float dampFactor = this.taperX[i] * this.taperY[j] * this.taperZ[k];
						pressurePrev[i][k][j] = acceleration[i][k][j];
						acceleration[i][k][j] = dampFactor * pressureNext[i][k][j];
						energySum = Math.max(energySum, Math.abs(acceleration[i][k][j]));
					}
				}
			}
			
			double speed = timeStep / spacing;
			float coefd0 = 0.0f;
			// With coefd0 at 0 the weight 2*(coefd1-coefd0) is 0.5, so the update uses half of the
			// summed second differences.
			float coefd1 = 0.25f;
			
			// Starts two cells in from each face. The stencil adds second differences of both
			// pressure and acceleration along x and z.
			for(int i = 2; i < nx - 2; i++) {
				for(int j = 2; j < nz - 2; j++) {
					for(int k = 2; k < ny - 2; k++) {
						float dt = 0.0f;
						dt = velocity[i][k][j];
						float nd2px = pressure[i + 1][k][j] - 2.0f * pressure[i][k][j] + pressure[i - 1][k][j] + acceleration[i + 1][k][j] - 2.0f * acceleration[i][k][j] + acceleration[i - 1][k][j];
						// Summed in one left-to-right chain so the float rounding matches a single expression
						float nd2pxz = nd2px + pressure[i][k][j + 1] - 2.0f * pressure[i][k][j] + pressure[i][k][j - 1] + acceleration[i][k][j + 1] - 2.0f * acceleration[i][k][j] + acceleration[i][k][j - 1];
						pressureNext[i][k][j] = (float)(2.0f * acceleration[i][k][j] - pressurePrev[i][k][j] + dt * dt * speed * speed * (2.0f * (coefd1 - coefd0) * (nd2pxz)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each profile entry is 1 except within n cells of an edge, where it is exp(-(alpha*d)^2). For
	 * example, n 20 and alpha 0.05 give 0.368 at index 0 and 0.9975 at index 19.
	 */
	public void initTaper(SimulationGrid grid, int n, double alpha) {
		try {
			int nx = grid.sizeX();
			int nz = grid.sizeZ();
			int ny = grid.sizeY();
			
			// Arrays are reallocated only on a size change, but their values are rewritten on
			// every call.
			if(this.taperX.length != nx) {
				this.taperX = new float[nx];
			}
			
			if(this.taperY.length != nz) {
				this.taperY = new float[nz];
			}

			if(this.taperZ.length != ny) {
				this.taperZ = new float[ny];
			}
			
			// taperY is damped only at its low end, unlike the other two profiles.
			for(int i = 0; i < nz; i++) {
				this.taperY[i] = 1.0f;
				if(i < n) {
					double dist = alpha * (n - i);
					this.taperY[i] = (float)Math.exp(-(dist * dist));
				}
			}
			
			for(int i = 0; i < nx; i++) {
				this.taperX[i] = 1.0f;
				if(i < n) {
					double dist = alpha * (n - i);
					this.taperX[i] = (float)Math.exp(-(dist * dist));
				}
				// Mirrors the low end, so index nx-1 gets distance alpha*n like index 0. If n
				// exceeds half the size, this branch overrides the first.
				if(i >= nx - n) {
					double dist = alpha * (i - (nx - n - 1));
					this.taperX[i] = (float)Math.exp(-(dist * dist));
				}
			}
			
			for(int i = 0; i < ny; i++) {
				this.taperZ[i] = 1.0f;
				if(i < n) {
					double dist = alpha * (n - i);
					this.taperZ[i] = (float)Math.exp(-(dist * dist));
				}
				if(i >= ny - n) {
					double dist = alpha * (i - (ny - n - 1));
					this.taperZ[i] = (float)Math.exp(-(dist * dist));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private static final String[] strings;

	// Decodes the XOR-encoded string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key repeats every five characters, so the same character decodes differently
				// depending on its position.
				switch(pos % 5) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 108;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 84;
						break;
					default:
						key = 17;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		waveletCalls = 0L;
	}
}
