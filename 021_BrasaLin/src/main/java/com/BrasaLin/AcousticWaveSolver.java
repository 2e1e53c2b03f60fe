/*
 * Advances a pressure field on a Grid3D with an explicit second-order finite-difference stepper,
 * working on the grid's 3D float fields by keys from a static table. initDamping must run before
 * propagate: it sizes the three taper arrays to the grid, and propagate throws when their lengths
 * disagree with it. setSource snaps a world point to the nearest node, resets the clock, sets the
 * step and zero-fills three fields. propagate then calls updatePressure once per step, which
 * shifts and damps the time levels, forces the wavelet at the source node and applies the stencil;
 * updateSecond is a separate update over other fields.
 */
package com.BrasaLin;

public class AcousticWaveSolver {
/**
 * Keys for grid fields and for propagate's exception messages, filled once by the static block;
 * the methods rely on fixed positions in this array.
 */
private static final String[] fieldNames;
protected int sizeX;
protected int sizeZ;
protected int sizeY;
protected float[] dampingX = new float[2];
protected float[] dampingY = new float[2];
protected float[] dampingZ = new float[2];
protected double cflFactor = 0.9;
protected double pulseDelay = 0.02;
protected double timeStep = 2.5e-4;
/**
 * Reset by setSource, advanced by timeStep after each step in propagate, and passed to the
 * wavelet.
 */
public double time;
protected int sourceZ;
protected int sourceY;
protected int sourceX;
/**
 * Static, so it counts wavelet evaluations across all instances; updatePressure adds two per step.
 */
static protected long pulseCount = 0;

static {
  String names[] = new String[12];
  names[0] = decode("").intern();
  names[1] = decode("").intern();
  names[2] = decode("").intern();
  names[3] = decode("").intern();
  names[4] = decode("").intern();
  names[5] = decode("").intern();
  names[6] = decode("").intern();
  names[7] = decode("").intern();
  names[8] = decode("").intern();
  names[9] = decode("").intern();
  names[10] = decode("").intern();
  names[11] = decode("").intern();

  fieldNames = names;
  pulseCount = 0L;

}

// XOR decoding of the stored field names with a repeating five-value key
private static String decode(String s) {
  char[] chars = s.toCharArray();
  for (int i = 0; i < chars.length; i++) {
    int key;
    // The key cycles with period five over character positions; XOR is its own inverse, so this
    // routine maps strings both ways.
    switch (i % 5) {
      case 0:
        key = 50;
        break;
      case 1:
        key = 120;
        break;
      case 2:
        key = 106;
        break;
      case 3:
        key = 52;
        break;
      default:
        key = 2;
        break;
    }
    chars[i] = (char) (chars[i] ^ key);
  }
  return new String(chars);
}

/*
	AcousticWaveSolver - propagate pulses and modify the grid
  3D acoustic wave equation with damping - using second order acoustic wave equation with explicit finite difference time domain algorithm
*/

public void setSource(Grid3D grid,double x, double y, double z, double dt) {
  try {
    int sizeX = grid.getSizeX();
    int sizeZ = grid.getSizeZ();
    int sizeY = grid.getSizeY();
    double gx = x - grid.originX();
    double gy = y - grid.originY();
    double gz = z - grid.originZ();

    time = 0.0;
	timeStep = 1e-3*dt;
    
    // Adding 0.5 before the cast rounds to the nearest node: with spacing 10, gx = 24 gives 2 and
    // 25 gives 3; the cast truncates toward zero, so -30 gives -2, which the clamp lifts to 0.
    sourceX = (int)(0.5 + gx/(grid.getSpacing()));
    sourceX = Math.max(0,sourceX);
    sourceX = Math.min((sizeX-1),sourceX);
    sourceZ = (int)(0.5 + gz/(grid.getSpacing()));
    sourceZ = Math.max(0,sourceZ);
    sourceZ = Math.min(sizeZ-1,sourceZ);
    sourceY = (int)(0.5 + gy/(grid.getSpacing()));
    sourceY = Math.max(0,sourceY);
    sourceY = Math.min(sizeY-1,sourceY);
  
    grid.fill(fieldNames[3],0.0f);
    grid.fill(fieldNames[11],0.0f);
    grid.fill(fieldNames[10],0.0f);

    grid.getField(fieldNames[4]);
  } catch (Exception e) {
    e.printStackTrace();
  }

}



/**
 * With duration 100 and timeStep 2.5e-4, nt = 0.1/2.5e-4 = 400; the cast drops any fractional
 * step. A size mismatch is thrown inside the try, printed and rethrown to the caller.
 */
public void propagate(Grid3D grid, double duration) throws Exception {
  try {
    int sizeX = grid.getSizeX();
    int sizeZ = grid.getSizeZ();
    int sizeY = grid.getSizeY();
  
    grid.getField(fieldNames[9]);
    grid.getField(fieldNames[3]);
    grid.getField(fieldNames[2]);
  
    int nt=0;
    if (sizeX==dampingX.length) {
      if (sizeZ==dampingY.length) {
        if (sizeY==dampingZ.length) {
          nt = (int)(0.001*duration/timeStep);
        }
        else {
          throw new Exception (fieldNames[8]);  
        }
      }
      else {
        throw new Exception (fieldNames[8]);
      }
    }
    else {
      throw new Exception (fieldNames[7]);
    }
  
    for (int i = 0; i < nt; i++) {  
      // propagate single timestep
      updatePressure(grid);
      time = time + timeStep;
  
  
    }
    return;
  } catch (Exception e) {
    e.printStackTrace();
    throw e;
  }
}

/**
 * Gives cos(50π·d)·exp(-a·d²) with d = |t - 0.02|, so it peaks at 1 at t = 0.02; a =
 * -ln(0.2)/0.0016 ≈ 1006 makes the envelope 0.2 at d = 0.04.
 */
public static float sourceWavelet(double t) {
  try {
    double angularFrequency = 157.07963267948966;
    double a = -Math.log(0.2)/0.0016;
    double dt = Math.abs(0.02 - t);
    double w = Math.cos(angularFrequency*dt)*Math.exp(-a*dt*dt);
    pulseCount++;
    return (float)w;
  } catch (Exception e) {
    e.printStackTrace();
    return 0.0f;
  }
}

/**
 * The first sweep shifts time levels: the oldest array takes the previous one, and the previous
 * one takes the newest scaled by the three taper values at that node.
 */
public void updatePressure(Grid3D grid) {
  try {
    int sizeX = grid.getSizeX();
    int sizeZ = grid.getSizeZ();
    int sizeY = grid.getSizeY();
    double dx = grid.getSpacing();
    float[][][] pressureIdeal        = grid.getField(fieldNames[10]);
    float[][][] pressureIdealLast    = grid.getField(fieldNames[3]);
    float[][][] pressureIdealPassed  = grid.getField(fieldNames[11]);
    grid.getField(fieldNames[2]);
    float[][][] sounds               = grid.getField(fieldNames[4]);
    grid.getField(fieldNames[5]);
    grid.getField(fieldNames[6]);
    float pressureActual = 0.0f;

    for (int x = 0; x < sizeX; x++) {
      for (int y = 0; y < sizeY; y++) {
        float maxPressureScan = 0.0f;
        for (int z = 0; z < sizeZ; z++) {
          float dampingFactor = dampingX[x]*dampingY[z]*dampingZ[y];
          pressureIdealPassed[x][y][z] = pressureIdealLast[x][y][z];
          pressureIdealLast[x][y][z] = dampingFactor*pressureIdeal[x][y][z];
          pressureActual = Math.max(pressureActual,Math.abs(pressureIdealLast[x][y][z]));
          maxPressureScan = Math.max(maxPressureScan,Math.abs(pressureIdealLast[x][y][z]));
        }
      }
    }  
    
    
    // Writing both older levels here overrides the damped values, so the source node follows 1000
    // times the wavelet.
    pressureIdealPassed[sourceX][sourceY][sourceZ] = 1e3f*sourceWavelet(time);
    pressureIdealLast[sourceX][sourceY][sourceZ] = 1e3f*sourceWavelet(time);



    // The stencil computes 2p - p_old + (c·dt/dx)² times the three second differences; with c =
    // 1500, dt = 2.5e-4 and dx = 1 the factor is 0.375² ≈ 0.14. Outer faces of the newest field
    // are not written here.
    double dt = timeStep;
    double A = dt/dx;
    for (int x = 1; x < sizeX-1; x++) {
      for (int y = 1; y < sizeY - 1; y++) {
        for (int z = 1; z < sizeZ-1; z++) {
          
          float c = sounds[x][y][z];
          float term2 = (float)(c*c*A*A);
          float term1 = 2.0f*pressureIdealLast[x][y][z] - pressureIdealPassed[x][y][z];
          float term31 = pressureIdealLast[x+1][y][z]-2.0f*pressureIdealLast[x][y][z]+pressureIdealLast[x-1][y][z];
          float term32 = pressureIdealLast[x][y+1][z]-2.0f*pressureIdealLast[x][y][z]+pressureIdealLast[x][y-1][z];
          float term33 = pressureIdealLast[x][y][z+1]-2.0f*pressureIdealLast[x][y][z]+pressureIdealLast[x][y][z-1];
          pressureIdeal[x][y][z] = term1 + term2*(term31 + term32 + term33);
        }
      }
    }
  } catch (Exception e) {
    e.printStackTrace();
  }
}


/**
 * Shifts levels like updatePressure, with arrays indexed [x][z][y] where loop variable z spans
 * sizeY; it injects no source and leaves a two-node margin unwritten.
 */
public void updateSecond(Grid3D G) {
	try {
		int sizeX = G.getSizeX();
		int sizeZ = G.getSizeZ();
		int sizeY = G.getSizeY();
		double h = G.getSpacing();
		float[][][] p2 = G.getField(fieldNames[0]);
		float[][][] p = G.getField(fieldNames[2]);
		float[][][] p1 = G.getField(fieldNames[1]);
		float[][][] ed = G.getField(fieldNames[3]);
		float[][][] c = G.getField(fieldNames[4]);
		G.getField(fieldNames[5]);
		G.getField(fieldNames[6]);
		float sps = 0.0f;
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeZ; y++) {
				for (int z = 0; z < sizeY; z++) {
				    
					float mps = dampingX[x]*dampingY[y]*dampingZ[z];
					p1[x][z][y] = p[x][z][y];
					p[x][z][y] = mps*p2[x][z][y];
					sps = Math.max(sps, Math.abs(p[x][z][y]));
				}

			}

		}

		double end = timeStep/h;
		// 2·(a - 0) = 0.5, so half of cx²·(timeStep/h)² times the summed differences is added.
		float a = 0.25f;
		for (int x = 2; x < sizeX - 2; x++) {
			for (int y = 2; y < sizeZ - 2; y++) {
				for (int z = 2; z < sizeY - 2; z++) {
					float cx = c[x][z][y];
					float cx2 = cx*cx;
					// second differences along the first and third grid index only
					float laplacian = ed[x + 1][z][y] - 2.0f*ed[x][z][y] + ed[x - 1][z][y] + p[x + 1][z][y] - 2.0f
						*p[x][z][y] + p[x - 1][z][y] + ed[x][z][y + 1] - 2.0f*ed[x][z][y] + ed[x][z][y - 1]
						+ p[x][z][y + 1] - 2.0f*p[x][z][y] + p[x][z][y - 1];
					p2[x][z][y] = (float)(2.0f*p[x][z][y] - p1[x][z][y] + cx2*end*end*(2.0f*(a - 0.0f)
						*laplacian));
				}
			}
		}

		return;
	} catch (Exception e) {
		e.printStackTrace();
		return;
	}
}

/**
 * Arrays are reallocated only on a length mismatch; each entry starts at 1, and nodes within width
 * of a tapered edge get exp(-(dampingCoefficient·d)²): with width 10 and coefficient 0.05, index 0
 * has d = 10, giving about 0.78. dampingY is tapered only at its low end.
 */
public void initDamping(Grid3D grid, int width, double dampingCoefficient) {
  try {
    int sizeX = grid.getSizeX();
    int sizeZ = grid.getSizeZ();
    int sizeY = grid.getSizeY();
    if (dampingX.length != sizeX) {
      dampingX = new float[sizeX];
    }
    if (dampingY.length != sizeZ) {
      dampingY = new float[sizeZ];
    }
    if (dampingZ.length != sizeY) {
      dampingZ = new float[sizeY];
    }
    
    for (int i = 0; i < sizeZ; i++) {
      dampingY[i] = 1.0f;
      if (i >= width) {
        continue;
      }
      double dist = dampingCoefficient*(width - i);
      dampingY[i] = (float)Math.exp(-dist*dist);
    }
    
    
    for (int i = 0; i < sizeX; i++) {
      dampingX[i] = 1.0f;
      if (i < width) {
        double dist = dampingCoefficient*(width - i);
        dampingX[i] = (float)Math.exp(-dist*dist);
      }
      // Mirrors the lower edge: with sizeX 100 and width 10, index 90 has d = 1 and 99 has d = 10;
      // if width exceeds half the size, this later branch wins.
      if (i >= sizeX - width) {
        double dist = dampingCoefficient*(i - (sizeX - width - 1));
        dampingX[i] = (float)Math.exp(-dist*dist);
      }
    }
    for (int i = 0; i < sizeY; i++) {
      dampingZ[i] = 1.0f;
      if (i < width) {
        double dist = dampingCoefficient*(width - i);
        dampingZ[i] = (float)Math.exp(-dist*dist);
      }
      if (i >= sizeY - width) {
        double dist = dampingCoefficient*(i - (sizeY - width - 1));
        dampingZ[i] = (float)Math.exp(-dist*dist);
      }
    }
  } catch (Exception e) {
    e.printStackTrace();
    return;
  }
}
}
