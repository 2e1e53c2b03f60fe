/*
 * Simulates a scalar wave on a 3D grid held by VolumeGrid, using float volumes looked up by the
 * names in STRINGS for the next, current and previous wavefields and a speed model. setSource
 * picks the source cell, sets the time step and zeroes three fields. initAbsorbingTaper builds
 * per-axis edge weights, and simulate then calls advanceWavefield repeatedly while advancing
 * elapsedTime. simulate rejects weight arrays whose lengths differ from the grid sizes, so
 * initAbsorbingTaper must run first unless every size is two.
 */
package com.BrasaLin;

public class WaveSimulator2 {
	
	protected int sampleCount;
	protected int sampleIndex;

	protected int frameCount;
	/**
	 * weightX is indexed by the first array index, weightY by the third (length numZ) and weightZ
	 * by the second (length numY); the length-2 defaults pass simulate's size check only on a
	 * 2×2×2 grid.
	 */
	protected float[] weightX = new float[2];
	protected float[] weightY = new float[2];
	protected float[] weightZ = new float[2];
	
	protected double dampingFactor = 0.9;
	protected double pulseDelay = 0.020;
	/**
	 * setSource replaces this default with 0.001 * amplitude.
	 */
	protected double timeStep = 0.00025;
	/**
	 * Reset by setSource, advanced by timeStep per step in simulate, and fed to rickerWavelet to
	 * shape the source pulse.
	 */
	public double elapsedTime;
	
	/**
	 * Source cell indices; sourceY is the second array index and sourceZ the third, matching the
	 * [x][y][z] layout used by advanceWavefield.
	 */
	protected int sourceX;
	protected int sourceZ;
	protected int sourceY;
	
	/**
	 * Static, so it is shared by all instances and counts every rickerWavelet call.
	 */
	protected static long callCount = 0;

	// volume names and error messages, stored XOR-encoded
	private static final String[] STRINGS;

	static {

		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {

			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * XORs each character with a key that cycles through five values by position, then interns the
	 * result; an empty input returns an empty string.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int pos = 0; pos < chars.length; pos++) {

			int key;
			switch (pos % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 13;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}

		return new String(chars).intern();
	}
	
	public void setSource(VolumeGrid volume, double x, double y, double z, double amplitude) {

		try {

			int numX = volume.getNumX();
			int numZ = volume.getNumZ();
			int numY = volume.getNumY();
			
			double worldX = x - volume.getOriginX();
			double worldZ = y - volume.getOriginY();
			double worldY = z - volume.getOriginZ();

			elapsedTime = 0.0;
			// For example, an amplitude of 0.25 gives a timeStep of 0.00025.
			timeStep = 0.001 * amplitude;

			// Adding 0.5 before the int cast rounds to the nearest cell for non-negative offsets,
			// e.g. spacing 10 maps offset 24 to 2 and 26 to 3; the clamps keep the index within
			// 0..numX-1.
			sourceX = (int)(0.5 + worldX/volume.getSpacing());
			sourceX = Math.max(0, sourceX);
			sourceX = Math.min(numX - 1, sourceX);

			sourceZ = (int)(0.5 + worldY/volume.getSpacing());
			sourceZ = Math.max(0, sourceZ);
			sourceZ = Math.min(numZ - 1, sourceZ);

			// The y offset feeds sourceY and the z offset feeds sourceZ, despite the local names.
			sourceY = (int)(0.5 + worldZ/volume.getSpacing());
			sourceY = Math.max(0, sourceY);
			sourceY = Math.min(numY - 1, sourceY);
			
			// Zeroing these three fields lets a new run start from rest at elapsedTime 0.
			volume.fill(STRINGS[0], 0.0f);
			volume.fill(STRINGS[7], 0.0f);
			volume.fill(STRINGS[8], 0.0f);
			volume.getVolume(STRINGS[5]);

		} catch (Exception e) {

			// Exceptions are printed and swallowed, so the source fields may be left partly
			// updated.
			e.printStackTrace();
		}
	}

	public void simulate(VolumeGrid volume, double time) throws Exception {
		
		try {

			int numX = volume.getNumX();
			int numZ = volume.getNumZ();
			int numY = volume.getNumY();

			volume.getVolume(STRINGS[9]);
			volume.getVolume(STRINGS[0]);
			volume.getVolume(STRINGS[4]);
			
			// Sizes are checked before any step runs, so a mismatch aborts the whole call and is
			// rethrown.
			if (numX != weightX.length) throw new Exception(STRINGS[11]);
			if (numZ != weightY.length) throw new Exception(STRINGS[10]);
			if (numY != weightZ.length) throw new Exception(STRINGS[10]);
			// For example, time 100 with timeStep 0.00025 gives 0.1 / 0.00025 = 400 steps; the
			// cast truncates any remainder.
			int stepCount = (int)(0.001 * time/timeStep);
			
			for (int i = 0; i < stepCount; i++) {
				
				advanceWavefield(volume);
				elapsedTime += timeStep;
			}

		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}
	
	public static float rickerWavelet(double time) {
		
		try {
			
			double omega = 157.07963267948966; // 50 * pi
			double quality = -Math.log(0.200);
			double spread = quality / 0.0016;
			double space = 0.020;
			
			// The pulse peaks at time 0.020; the cosine first reaches zero at a distance of 0.01,
			// where omega * diff is pi/2.
			double diff = Math.abs(space - time);
			// spread is chosen so that at a distance of 0.04 the envelope is exp(-spread * 0.0016)
			// = 0.2.
			double result = Math.cos(omega * diff) * Math.exp(- spread * diff * diff);
			
			callCount++;
			
			return (float)result;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return 0.0f;
		}
	}

	public void advanceWavefield(VolumeGrid volume) {

		try {

			int numX = volume.getNumX();
			int numZ = volume.getNumZ();
			int numY = volume.getNumY();
			double gridStep = volume.getSpacing();

			float[][][] fieldPos = volume.getVolume(STRINGS[8]);
			float[][][] fieldCurr = volume.getVolume(STRINGS[0]);
			float[][][] fieldPrev = volume.getVolume(STRINGS[7]);
			volume.getVolume(STRINGS[4]);
			float[][][] speed = volume.getVolume(STRINGS[5]);
			volume.getVolume(STRINGS[2]);
			volume.getVolume(STRINGS[1]);

			float largest = 0;
			
			for (int x = 0; x < numX; x++) {
				
				for (int y = 0; y < numY; y++) {

					float rowLargest = 0;
					
					for (int z = 0; z < numZ; z++) {

						// Each cell is damped by the product of its three axis weights as the
						// fields rotate: curr moves to prev and the damped next becomes curr.
						float scale = weightX[x] * weightY[z] * weightZ[y];
						fieldPrev[x][y][z] = fieldCurr[x][y][z];
						fieldCurr[x][y][z] = scale * fieldPos[x][y][z];
						largest = Math.max(largest, Math.abs(fieldCurr[x][y][z]));
						rowLargest = Math.max(rowLargest, Math.abs(fieldCurr[x][y][z]));
					}
				}
			}
			
			// Both previous and current values at the source cell are overwritten, not added to,
			// so the pulse fixes that cell's value each step.
			fieldPrev[sourceX][sourceY][sourceZ] = 1000.0f * rickerWavelet(elapsedTime);
			fieldCurr[sourceX][sourceY][sourceZ] = 1000.0f * rickerWavelet(elapsedTime);
			
			double timeDivH = timeStep/gridStep;

			for (int x = 1; x < numX - 1; x++) {


				for (int y = 1; y < numY - 1; y++) {

					for (int z = 1; z < numZ - 1; z++) {

						float value = speed[x][y][z];
						// Squared Courant factor; e.g. speed 2000, spacing 10 and step 0.001 give
						// (0.2)^2 = 0.04.
						float scale = (float)(value * value * timeDivH * timeDivH);
						float mainTerm = (2.0f * fieldCurr[x][y][z] - fieldPrev[x][y][z]);
						float term00 = fieldCurr[x + 1][y][z] - 2.0f * fieldCurr[x][y][z] + fieldCurr[x - 1][y][z];
						float term01 = fieldCurr[x][y + 1][z] - 2.0f * fieldCurr[x][y][z] + fieldCurr[x][y - 1][z];
						float term10 = fieldCurr[x][y][z + 1] - 2.0f * fieldCurr[x][y][z] + fieldCurr[x][y][z - 1];
						// Leapfrog update with a 7-point Laplacian; border cells of fieldPos are
						// never written because the stencil reaches one cell in each direction.
						fieldPos[x][y][z] = mainTerm + scale * (term00 + term01 + term10);
						
						if (x == sourceX && y == sourceY) {
						}
					}
				}
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public void advanceWavefieldHighOrder(VolumeGrid volume) {

		try {

			int numX = volume.getNumX();
			int numZ = volume.getNumZ();
			int numY = volume.getNumY();
			double gridStep = volume.getSpacing();

			// Uses a different set of named volumes from advanceWavefield and adds no source term.
			float[][][] fieldPos = volume.getVolume(STRINGS[3]);
			float[][][] fieldCurr = volume.getVolume(STRINGS[4]);
			float[][][] fieldPrev = volume.getVolume(STRINGS[6]);
			float[][][] coupledField = volume.getVolume(STRINGS[0]);
			float[][][] speed = volume.getVolume(STRINGS[5]);
			volume.getVolume(STRINGS[2]);
			volume.getVolume(STRINGS[1]);

			float largest = 0;
			
			for (int x = 0; x < numX; x++) {
				
				for (int z = 0; z < numZ; z++) {
					
					for (int y = 0; y < numY; y++) {

						float scale = weightX[x] * weightY[z] * weightZ[y];
						fieldPrev[x][y][z] = fieldCurr[x][y][z];
						fieldCurr[x][y][z] = scale * fieldPos[x][y][z];
						largest = Math.max(largest, Math.abs(fieldCurr[x][y][z]));
					}
				}
			}

			double timeDivH = timeStep/gridStep;

			// Loops skip a two-cell border on every axis.
			for (int x = 2; x < numX - 2; x++) {


				for (int z = 2; z < numZ - 2; z++) {

					for (int y = 2; y < numY - 2; y++) {

						float value = speed[x][y][z];
						float low = 0.0f;
						// 2 * (normalized - low) equals 0.5, which scales the summed second
						// differences of coupledField and fieldCurr.
						float normalized = 0.25f;
						// only the x and z second differences enter this stencil
						fieldPos[x][y][z] = (float)(2.0f * fieldCurr[x][y][z] - fieldPrev[x][y][z] + value * value
								* timeDivH * timeDivH * (2.0f * (normalized - low) * (coupledField[x + 1][y][z]
								- 2.0f * coupledField[x][y][z] + coupledField[x - 1][y][z] + fieldCurr[x + 1][y][z]
								- 2.0f * fieldCurr[x][y][z] + fieldCurr[x - 1][y][z] + coupledField[x][y][z + 1]
								- 2.0f * coupledField[x][y][z] + coupledField[x][y][z - 1] + fieldCurr[x][y][z + 1]
								- 2.0f * fieldCurr[x][y][z] + fieldCurr[x][y][z - 1])));
					}
				}
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}	

	public void initAbsorbingTaper(VolumeGrid volume, int taperLength, double decayRate) {
		
		try {
			
			int numX = volume.getNumX();
			int numZ = volume.getNumZ();
			int numY = volume.getNumY();

			// Arrays are reallocated only on a size mismatch; every entry is rewritten below
			// either way.
			if (weightX.length != numX) weightX = new float[numX];
			if (weightY.length != numZ) weightY = new float[numZ];
			if (weightZ.length != numY) weightZ = new float[numY];

			float retention = 0.9995f;
			
			for (int z = 0; z < numZ; z++) {
			
				weightY[z] = 1.0f;
				
				// Only the low side of this axis is tapered; the high side keeps weight 1.
				if (z < taperLength) {
				
					double value = decayRate * (taperLength - z);
					weightY[z] = (float)Math.exp(- value * value);
				}
			}
			
			for (int x = 0; x < numX; x++) {
			
				weightX[x] = 1.0f;
				
				if (x < taperLength) {
				
					// Weight grows toward 1 inward, e.g. taperLength 20 and decayRate 0.015 give
					// exp(-0.09) ≈ 0.914 at index 0.
					double value = decayRate * (taperLength - x);
					weightX[x] = (float)Math.exp(- value * value);
				}
				
				if (x >= numX - taperLength) {
				
					// Mirrors the low side: with numX 100 and taperLength 20, index 80 uses a
					// distance of 1 and index 99 a distance of 20.
					double value = decayRate * (x - (numX - taperLength - 1));
					weightX[x] = (float)Math.exp(- value * value);
				}
			}
			
			for (int y = 0; y < numY; y++) {
			
				weightZ[y] = 1.0f;
				
				if (y < taperLength) {
				
					double value = decayRate * (taperLength - y);
					weightZ[y] = (float)Math.exp(- value * value);
				}
				
				if (y >= numY - taperLength) {
				
					double value = decayRate * (y - (numY - taperLength - 1));
					weightZ[y] = (float)Math.exp(- value * value);
				}
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
