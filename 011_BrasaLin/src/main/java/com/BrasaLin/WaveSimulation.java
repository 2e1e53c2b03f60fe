/*
 * Advances a 3-D scalar wave on a FieldGrid with a finite-difference time-stepping scheme and
 * tapered edges. initDamping builds per-axis Gaussian taper arrays sized to the grid, and
 * setSource places the source cell, sets the time step and zeroes three named fields. run then
 * calls updateField repeatedly, adding timeStep to time after each step. Each step shifts the
 * named arrays back one time level, applies the taper, injects a wavelet at the source cell and
 * writes a new field from a seven-point Laplacian. run rejects a grid whose sizes differ from the
 * taper lengths, so initDamping must see the same grid first.
 */
package com.BrasaLin;

public class WaveSimulation {
    protected int gridX, gridY, gridZ;
    /**
     * The taper arrays start at length two and are resized by initDamping to the grid's sizes.
     */
    protected float[] dampX = new float[2];
    protected float[] dampY = new float[2];
    protected float[] dampZ = new float[2];
    protected double absorbFactor = 0.90;
    protected double sourceDelay = 0.02;
    protected double timeStep = 0.25E-3;
    public double time;
    protected int sourceX, sourceZ, sourceY;
    /**
     * Static, so it counts wavelet evaluations across all instances.
     */
    protected static long waveletCalls = 0L;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        // Each key is decoded once at class load, and the results are the names used to look up
        // field arrays.
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes a string with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 14;
                    break;
            }
            // XOR with the same key is its own inverse, so decoding a decoded string restores the
            // input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal keys share one String instance.
        return new String(chars).intern();
    }

	public WaveSimulation() {
		super();
	}

	public void initDamping(FieldGrid field, int damping, double factor) {
		try {
			int gridX = field.getSizeX();
			int gridY = field.getSizeY();
			int gridZ = field.getSizeZ();
			if (this.dampX.length != gridX) {
				this.dampX = new float[gridX];
			}
			if (this.dampY.length != gridY) {
				this.dampY = new float[gridY];
			}
			if (this.dampZ.length != gridZ) {
				this.dampZ = new float[gridZ];
			}
			float decay = 0.9995F;
			// Only the low end of dampY is tapered: entries below damping get
			// exp(-(factor*(damping-i))^2), the rest stay 1. With damping 10 and factor 0.05, i=0
			// gives exp(-0.25), about 0.78, and i=9 gives about 0.9975.
			for (int i = 0; i < gridY; i++) {
				this.dampY[i] = 1.0F;
				if (i < damping) {
					double disY = factor * (damping - i);
					this.dampY[i] = ((float) Math.exp(-disY * disY));
				}
			}
			for (int i = 0; i < gridX; i++) {
				this.dampX[i] = 1.0F;
				if (i < damping) {
					double disX = factor * (damping - i);
					this.dampX[i] = ((float) Math.exp(-disX * disX));
				}
				// The high end mirrors the low end: i = gridX-1 gets factor*damping like i=0, and
				// i = gridX-damping gets factor*1. If damping exceeds half the grid, this branch
				// overwrites the first.
				if (i >= gridX - damping) {
					double disX = factor * (i - (gridX - damping - 1));
					this.dampX[i] = ((float) Math.exp(-disX * disX));
				}
			}
			for (int i = 0; i < gridZ; i++) {
				this.dampZ[i] = 1.0F;
				if (i < damping) {
					double disZ = factor * (damping - i);
					this.dampZ[i] = ((float) Math.exp(-disZ * disZ));
				}
				if (i >= gridZ - damping) {
					double disZ = factor * (i - (gridZ - damping - 1));
					this.dampZ[i] = ((float) Math.exp(-disZ * disZ));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSource(FieldGrid field, double sourceX, double sourceY,
			double sourceZ, double duration_ms) {
		try {
			int gridX = field.getSizeX();
			int gridY = field.getSizeY();
			int gridZ = field.getSizeZ();

			double disX = sourceX - field.originX();
			double disY = sourceY - field.originY();
			double disZ = sourceZ - field.originZ();

			this.time = 0.0D;
			// duration_ms is converted to seconds, so 0.25 gives a step of 2.5E-4 s.
			this.timeStep = (1.0E-3D * duration_ms);

			// Adding 0.5 before the int cast rounds a non-negative distance to the nearest cell.
			// With spacing 10, distance 24 gives cell 2 and 26 gives 3. Negative distances end up
			// at 0 after the clamp.
			this.sourceX = ((int) (0.5D + disX / (field.getSpacing())));
			this.sourceX = Math.max(0, this.sourceX);
			this.sourceX = Math.min(gridX - 1, this.sourceX);

			this.sourceZ = ((int) (0.5D + disZ / (field.getSpacing())));
			this.sourceZ = Math.max(0, this.sourceZ);
			this.sourceZ = Math.min(gridY - 1, this.sourceZ);

			this.sourceY = ((int) (0.5D + disY / (field.getSpacing())));
			this.sourceY = Math.max(0, this.sourceY);
			this.sourceY = Math.min(gridZ - 1, this.sourceY);

			// Zeroing these three fields makes the wave start from rest.
			field.fillField(STRINGS[3], 0.0F);
			field.fillField(STRINGS[2], 0.0F);
			field.fillField(STRINGS[1], 0.0F);

			field.getField(STRINGS[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run(FieldGrid field, double maxTime) throws Exception {
		try {
			int gridX = field.getSizeX();
			int gridY = field.getSizeY();
			int gridZ = field.getSizeZ();

			field.getField(STRINGS[7]);
			field.getField(STRINGS[3]);
			field.getField(STRINGS[5]);

			if (gridX != this.dampX.length) {
				throw new Exception(STRINGS[6]);
			}
			if (gridY != this.dampY.length) {
				throw new Exception(STRINGS[4]);
			}
			if (gridZ != this.dampZ.length) {
				throw new Exception(STRINGS[4]);
			}
			// maxTime is in milliseconds. 100 ms with a 2.5E-4 s step gives 400 iterations, and
			// zero or negative time gives none.
			int numIteration = (int) (1.0D * maxTime * 0.001D / this.timeStep);
			int i = 0;
			while (i < numIteration) {
				updateField(field);

				this.time += this.timeStep;
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static float rickerWavelet(double timeValue) {
		try {
			// 2 * pi * 25
			double freq = 157.07963267948966D;
			double thres = 0.2D;
			double dt = 0.02D;
			// With this factor the Gaussian envelope falls to 0.2 when the time is 0.04 s from the
			// 0.02 s peak, because factor*0.04^2 equals -ln(0.2).
			double factor = -Math.log(thres) / 0.0016D;
			double difft = Math.abs(dt - timeValue);
			double value = Math.cos(freq * difft) * Math.exp(-factor * difft * difft);
			waveletCalls += 1L;
			return (float) value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0F;
	}

	public void updateField(FieldGrid field) {
		try {
			int gridX = field.getSizeX();
			int gridY = field.getSizeY();
			int gridZ = field.getSizeZ();
			double delt = field.getSpacing();

			float[][][] next = field.getField(STRINGS[1]);
			float[][][] current = field.getField(STRINGS[3]);
			float[][][] previous = field.getField(STRINGS[2]);
			field.getField(STRINGS[5]);
			float[][][] velocity = field.getField(STRINGS[0]);
			field.getField(STRINGS[9]);
			field.getField(STRINGS[8]);

			float scale = 0.0F;
			// The second array index runs over getSizeZ and the third over getSizeY, which is why
			// dampZ is taken at y and dampY at z.
			for (int x = 0; x < gridX; x++) {
				for (int y = 0; y < gridZ; y++) {
					for (int z = 0; z < gridY; z++) {
						float f = this.dampX[x] * this.dampY[z] * this.dampZ[y];
						// Each array moves back one time level, and the taper is applied once per
						// step as the newest field becomes current.
						previous[x][y][z] = current[x][y][z];
						current[x][y][z] = (f * next[x][y][z]);
						scale = Math.max(scale, Math.abs(current[x][y][z]));
					}
				}
			}
			// Writing the same pulse into both levels makes 2*current-previous at the source equal
			// the pulse value.
			previous[this.sourceX][this.sourceY][this.sourceZ] = (1000.0F * rickerWavelet(this.time));
			current[this.sourceX][this.sourceY][this.sourceZ] = (1000.0F * rickerWavelet(this.time));

			// time holds dt/h, so factor is the squared Courant number. With v=1500, dt=2.5E-4 and
			// h=1, v*dt/h is 0.375 and factor is about 0.14.
			double time = this.timeStep / delt;
			// Only interior cells are written, so boundary cells of next keep the values they
			// already hold.
			for (int x = 1; x < gridX - 1; x++) {
				for (int y = 1; y < gridZ - 1; y++) {
					for (int z = 1; z < gridY - 1; z++) {
						float v = velocity[x][y][z];
						float factor = (float) (v * v * time * time);

						// The new value is 2*current - previous plus factor times the sum of the
						// three second differences.
						float valueX = 2.0F * current[x][y][z]
								- previous[x][y][z];
						float dxx = (current[(x + 1)][y][z] - 2.0F
								* current[x][y][z] + current[(x - 1)][y][z]);
						float dyy = (current[x][(y + 1)][z] - 2.0F
								* current[x][y][z] + current[x][(y - 1)][z]);
						float dzz = (current[x][y][(z + 1)] - 2.0F
								* current[x][y][z] + current[x][y][(z - 1)]);
						valueX += factor * (dxx + dyy + dzz);
						next[x][y][z] = valueX;
						if ((x == this.sourceX) && (y == this.sourceY))
							;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stepFieldAbsorbing(FieldGrid field) {
		try {
			int gridX = field.getSizeX();
			int gridY = field.getSizeY();
			int gridZ = field.getSizeZ();
			double delta = field.getSpacing();

			float[][][] solution = field.getField(STRINGS[11]);
			float[][][] tmp_solution1 = field.getField(STRINGS[5]);
			float[][][] tmp_solution0 = field.getField(STRINGS[10]);
			float[][][] p = field.getField(STRINGS[3]);
			float[][][] c = field.getField(STRINGS[0]);
			field.getField(STRINGS[9]);
			field.getField(STRINGS[8]);

			float maxvalue = 0.0F;
			// Here arrays are indexed [x][z][y] with z up to getSizeZ, matching the index layout
			// used in updateField.
			for (int x = 0; x < gridX; x++) {
				for (int y = 0; y < gridY; y++) {
					for (int z = 0; z < gridZ; z++) {
						float factor = this.dampX[x]
								* this.dampY[y] * this.dampZ[z];
						tmp_solution0[x][z][y] = tmp_solution1[x][z][y];
						tmp_solution1[x][z][y] = (factor * solution[x][z][y]);
						maxvalue = Math.max(maxvalue,
								Math.abs(tmp_solution1[x][z][y]));
					}
				}
			}

			double fact = this.timeStep / delta;
			// Starting at 2 leaves a two-cell margin that this update never writes.
			for (int x = 2; x < gridX - 2; x++) {
				for (int y = 2; y < gridY - 2; y++) {
					for (int z = 2; z < gridZ - 2; z++) {
						float val = c[x][z][y];
						float lower = 0.0F;
						float upper = 0.25F;
						// h2 is 0.5, so the bracket averages the second differences of p and
						// tmp_solution1, taken only along the first and third indices.
						double h2 = 2.0F * (upper - lower);
						solution[x][z][y] = ((float) (2.0F
								* tmp_solution1[x][z][y]
								- tmp_solution0[x][z][y] + val * val * fact
								* fact * (h2
								* (p[(x + 1)][z][y] - 2.0F * p[x][z][y]
										+ p[(x - 1)][z][y]
										+ tmp_solution1[(x + 1)][z][y] - 2.0F
										* tmp_solution1[x][z][y]
										+ tmp_solution1[(x - 1)][z][y]
										+ p[x][z][(y + 1)] - 2.0F * p[x][z][y]
										+ p[x][z][(y - 1)]
										+ tmp_solution1[x][z][(y + 1)] - 2.0F
										* tmp_solution1[x][z][y] + tmp_solution1[x][z][(y - 1)]))));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
