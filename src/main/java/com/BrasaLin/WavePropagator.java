package com.BrasaLin;

public class WavePropagator {
	 protected int sizeX, sizeY, sizeZ;
	 protected float[] weightX = new float[2];
	 protected float[] weightY = new float[2];
	 protected float[] weightZ = new float[2];
	 protected double dampCoefficient = 0.9;
	 protected double freqPeak = 0.02;
	 protected double timeStep = 0.25e-3;
	 public double time;
	 protected int sourceX, sourceZ, sourceY;
	 protected static long numberOfCalls = 0;
	 private static final String[] fieldNames = new String[12];
	    static
	    {
	        String part;
	        char[] partArray;
	        int i;

	        part = "";
	        i = -1;
	        while (true)
	        {
	            // decode the current part
	            partArray = part.toCharArray();
	            int len = partArray.length;

	            for(int i2=0; i2 < len; i2++)
	            {
	                char c = partArray[i2];
	                int mask;

	                switch(i2 % 5)
	                {
	                case 0:
	                    mask = 0x15;
	                    break;  // 21
	                case 1:
	                    mask = 0x62;
	                    break;  // 98
	                case 2:
	                    mask = 0x57;
	                    break;  // 87
	                case 3:
	                    mask = 0x3A;
	                    break;  // 58
	                default:
	                    mask = 0x5F;
	                    break;  // 95
	                }
	                c ^= mask;
	                partArray[i2] = c;
	            }
	            String decoded = new String(partArray);
	            decoded = decoded.intern();

	            if (i == -1)
	                fieldNames[0] = decoded;

	            else if (i == 0)
	                fieldNames[1] = decoded;

	            else if (i == 1)
	                fieldNames[2] = decoded;

	            else if (i == 2)
	                fieldNames[3] = decoded;

	            else if (i == 3)
	                fieldNames[4] = decoded;

	            else if (i == 4)
	                fieldNames[5] = decoded;

	            else if (i == 5)
	                fieldNames[6] = decoded;

	            else if (i == 6)
	                fieldNames[7] = decoded;

	            else if (i == 7)
	                fieldNames[8] = decoded;

	            else if (i == 8)
	                fieldNames[9] = decoded;

	            else if (i == 9)
	                fieldNames[10] = decoded;

	            else if (i == 10)
	                fieldNames[11] = decoded;

	            else
	                break;
	            part = "";
	            i += 1;
	        }

	    }

	    /**
		 * Initializes everything required to propagate the wave as connected with
		 * <tt>grid</tt>.
		 * 
		 * @param grid the field to which the wave source should be added.
		 * @param xPos the x coordinate of the source, in real world units.
		 * @param yPos the y coordinate of the source, in real world units.
		 * @param zPos the z coordinate of the source, in real world units.
		 * @param factor the factor with which to scale the simulation time step.
		 */
		public void placeSource(SimulationGrid grid, double xPos, double yPos, double zPos, double factor) {
			try {
				final int gridSizeX = grid.getSizeX();
				final int gridSizeY = grid.getSizeY();
				final int gridSizeZ = grid.getSizeZ();
				final double posX = xPos - grid.originX();
				final double posY = yPos - grid.originY();
				final double posZ = zPos - grid.originZ();
				
				time = 0.0;
				timeStep = 1.0e-3 * factor;
				
				// set the source position, in grid-world coordinates
				sourceX = (int)(0.5 + posX / grid.getGridStep());
				sourceX = Math.max(0, sourceX);
				sourceX = Math.min((gridSizeX - 1), sourceX);
				
				sourceZ = (int)(0.5 + posZ / grid.getGridStep());
				sourceZ = Math.max(0, sourceZ);
				sourceZ = Math.min((gridSizeY - 1), sourceZ);
				
				sourceY = (int)(0.5 + posY / grid.getGridStep());
				sourceY = Math.max(0, sourceY);
				sourceY = Math.min((gridSizeZ - 1), sourceY);
				
				// reset the fields
				grid.fillProperty(fieldNames[5], 0.0f);
				grid.fillProperty(fieldNames[8], 0.0f);
				grid.fillProperty(fieldNames[7], 0.0f);
				
				grid.getProperty(fieldNames[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}


	    /**
		 * Propagates the wave through <tt>grid</tt>, given the initial setup done via
		 * <tt>placeSource</tt>.
		 * 
		 * @param grid the field through which to propagate the wave.
		 * @param duration the span of time to simulate; the number of steps is
		 *        <tt>1.0e-3 * duration / timeStep</tt>.
		 * @throws Exception if the weight arrays do not match the grid size.
		 */
		public void simulate(SimulationGrid grid, double duration) throws Exception {
			try {
				final int gridSizeX = grid.getSizeX();
				final int gridSizeY = grid.getSizeY();
				final int gridSizeZ = grid.getSizeZ();
				
				int numberOfSteps;
				
				grid.getProperty(fieldNames[10]);
				grid.getProperty(fieldNames[5]);
				grid.getProperty(fieldNames[6]);
				
				// check that the weight array sizes match the grid
				if(gridSizeX != weightX.length) {
					throw new Exception(fieldNames[11]);
					
				}
				else if(gridSizeY != weightY.length) {
					throw new Exception(fieldNames[9]);
				}
				else if(gridSizeZ != weightZ.length) {
					throw new Exception(fieldNames[9]);
				}
				else
				{
					numberOfSteps = (int)(1.0e-3 * duration / timeStep);
				}
				
				// update the field for the calculated number of steps
				int i = 0;
				while(i < numberOfSteps) {
					stepField(grid);
					time += timeStep;
					i++;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}

	    
		/**
		 * Returns the value of the source pulse, a cosine modulated by a Gaussian
		 * envelope centred at 0.02, at the specified time.
		 * 
		 * @param time the time position at which the pulse should be sampled.
		 *
		 * @return the value of the pulse at the given temporal position.
		 */
		public static float rickerWavelet(double time) {
			try {
				final double f = 157.07963267948966;
				final double a = -Math.log(0.2) / 0.0016;
				final double t0 = 0.02;
				
				final double deltaT = Math.abs(t0 - time);
				
				
				final double rickerWaveletFormula = Math.cos(f * (deltaT)) * Math.exp(-a * deltaT * deltaT);
				++numberOfCalls;
				return (float)( rickerWaveletFormula     ); 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return 0;
		}

		
		/**
		 * Updates the field stored in <tt>grid</tt> by one temporal step.
		 * 
		 * @param grid the field to be updated.
		 */
		public void stepField(SimulationGrid grid)
		{
		    try {
				// determine correct dimensions of the matrices
				final int nX = grid.getSizeX();
				final int nY = grid.getSizeY();
				final int nZ = grid.getSizeZ();
				final double cellSize = grid.getGridStep();
				
				// retrieve the required pressure fields from the field object
				final float[][][] pressureNext = grid.getProperty(fieldNames[7]);
				final float[][][] pressure = grid.getProperty(fieldNames[5]);
				final float[][][] pressurePrev = grid.getProperty(fieldNames[8]);
				final float[][][] pressureX = grid.getProperty(fieldNames[6]);
				
				final float[][][] speedOfSound = grid.getProperty(fieldNames[0]);
				final float[][][] densityOfEdgeX = grid.getProperty(fieldNames[4]);
				@SuppressWarnings("unused")
				final float[][][] densityOfEdgeY = grid.getProperty(fieldNames[3]);
				
				// apply the damping weights
				float maxPressureX = 0;       
				for(int i = 0; i < nX; i++) {
					for(int j = 0;j < nZ; j++) {
						for(int k = 0; k < nY; k++) {

			
							// calculate the weight to be applied 
							float weightXYZ = (weightX[i]*weightY[k]*weightZ[j]);

							// move the present value of pressure to the previous
							pressurePrev[i][j][k] = pressure[i][j][k];
							pressure[i][j][k] = weightXYZ * pressureNext[i][j][k];

							maxPressureX = Math.max(maxPressureX, Math.abs(pressure[i][j][k]));
							 
						}
					}
				}	     
				// set the driving source at the appropriate location
				pressurePrev[sourceX][sourceY][sourceZ] = 1e3f * rickerWavelet(time);
				pressure[sourceX][sourceY][sourceZ] = 1e3f * rickerWavelet(time);

				double scalingFactor = (timeStep / cellSize);		//local finite difference scheme. Operates on values closest to the 
																	//current point being mathematically operated upon
				int yS = 0;

				// perform the stepping over the interior points
				for (int i = 1; i < nX - 1; i++)
				{ 
					for (int j = 1; j < nZ - 1; j++)
					{	
						for (int k = 1; k < nY - 1; k++)
						{ 
							 pressureNext[i][j][k] = 2.0f * pressure[i][j][k] - pressurePrev[i][j][k] + 
							 (float)(speedOfSound[i][j][k] * speedOfSound[i][j][k] * scalingFactor * scalingFactor) *
							 ((pressure[i + 1][j][k] - 2.0f * pressure[i][j][k] + pressure[i - 1][j][k]) +
							 (pressure[i][j + 1][k] - 2.0f * pressure[i][j][k] + pressure[i][j - 1][k]) +
							 (pressure[i][j][k + 1] - 2.0f * pressure[i][j][k] + pressure[i][j][k - 1])); 
							}
					}
				}
		    } catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		
		/**
		 * Updates the field stored in <tt>grid</tt> by one temporal step using a
		 * scheme that also takes a second pressure field into account.
		 * 
		 * @param grid the field to be updated.
		 */
		public void stepFieldHighOrder(SimulationGrid grid)
		{
			try {
				final int nX = grid.getSizeX();
				final int nY = grid.getSizeY();
				final int nZ = grid.getSizeZ();
				final double cellSize = grid.getGridStep();

				// retrieve the required pressure fields from the grid and attenuation/density/speed groups
				final float[][][] pressureNext = grid.getProperty(fieldNames[2]);
				final float[][][] pressure = grid.getProperty(fieldNames[6]);
				final float[][][] pressurePrev = grid.getProperty(fieldNames[1]);
				final float[][][] pressureX = grid.getProperty(fieldNames[5]);

				final float[][][] speedOfSound = grid.getProperty(fieldNames[0]);
				final float[][][] densityOfEdgeX = grid.getProperty(fieldNames[4]);
				@SuppressWarnings("unused")
				final float[][][] densityOfEdgeY = grid.getProperty(fieldNames[3]);


				// apply the damping weights

				float maxPressureX = 0;

				for(int i = 0; i < nX; i++) {
					for(int j = 0;j < nY; j++) {
						for(int k = 0; k < nZ; k++) {
						
							// calculate the weight to be applied
							float weightXYZ = (weightX[i]*weightY[j]*weightZ[k]);

							// move the present value of pressure to the previous
							pressurePrev[i][k][j] = pressure[i][k][j];
							pressure[i][k][j] = weightXYZ * pressureNext[i][k][j];

							maxPressureX = Math.max(maxPressureX, Math.abs(pressure[i][k][j]));

							}
						}
					}

					double delta = 0.25;
					double delta1 = 0;

					
					double scalingFactor = (timeStep / cellSize);			//local finite difference scheme. Operates on values closest to the 
																					//current point being mathematically operated upon
					
					//  perform the stepping over the interior points
					for (int i = 2; i < nX-2; i++)
					{ 

						for (int j = 2; j < nY-2 ; j++)
						{	
							for (int k = 2; k < nZ-2; k++)
							{ 
								pressureNext[i][k][j] = (float)(2.0f * pressure[i][k][j] - pressurePrev[i][k][j] + speedOfSound[i][k][j] * speedOfSound[i][k][j] * scalingFactor * scalingFactor *  (2.0f*(delta-delta1)     *  (pressureX[i+1][k][j] - 2.0f*pressureX[i][k][j] + pressureX[i-1][k][j] + pressure[i+1][k][j] - 2.0f*pressure[i][k][j] + pressure[i-1][k][j] + pressureX[i][k][j+1] - 2.0f*pressureX[i][k][j] + pressureX[i][k][j-1]  + pressure[i][k][j+1] - 2.0f*pressure[i][k][j] + pressure[i][k][j-1])) );
					
							}

						}
					}
			

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	/**
	 * Sets up the values for the weighting arrays used to damp the wave near the
	 * grid boundaries.
	 * 
	 * Each weight is 1, except within <tt>layerThickness</tt> points of a damped
	 * boundary, where it is <tt>exp(-(dampingCoefficient * n)^2)</tt> with n the
	 * distance into the layer. <tt>weightY</tt> is damped at its lower end only,
	 * <tt>weightX</tt> and <tt>weightZ</tt> at both ends.
	 *      
	 * @param grid the grid of grid points, for which the weight should be calculated.
	 * @param layerThickness the scalar distance parameter of the weight generation function.
	 * @param dampingCoefficient the exponential coefficient of the weight generation function.
	 */
	public void initDampingWeights(SimulationGrid grid, int layerThickness, double dampingCoefficient)
	{
		try {
			final int nX = grid.getSizeX();
			final int nY = grid.getSizeY();
			final int nZ = grid.getSizeZ();
			
			if(weightX.length != nX) {
				weightX = new float[nX];
			}
			
			if(weightY.length != nY) {
				weightY = new float[nY];
			}
			
			if(weightZ.length != nZ) {
				weightZ = new float[nZ];
			}
			
			final float epsilon = 0.9995f;
			
			// weightY is damped at the lower boundary only
			int j = 0;
			while(j < nY) {
				weightY[j] = 1.0f;
				if(j < layerThickness) {
					final double curValue = dampingCoefficient * (layerThickness - j);
					weightY[j] = (float)Math.exp(-(curValue * curValue));
				}
				j++;
			}
			
			j = 0;
			while(j < nX) {
				weightX[j] = 1.0f;
				if(j < layerThickness) {
					final double curValue = dampingCoefficient * (layerThickness - j);
					weightX[j] = (float)Math.exp(-(curValue * curValue));
				}
				if(j >= (nX - layerThickness)) {
					final double curValue = dampingCoefficient * (j - (nX - layerThickness - 1));
					weightX[j] = (float)Math.exp(-(curValue * curValue));
				}
				j++;
			}
			
			j = 0;
			while(j < nZ) {
				weightZ[j] = 1.0f;
				if(j < layerThickness) {
					final double curValue = dampingCoefficient * (layerThickness - j);
					weightZ[j] = (float)Math.exp(-(curValue * curValue));
				}
				if(j >= (nZ - layerThickness)) {
					final double curValue = dampingCoefficient * (j - (nZ - layerThickness - 1));
					weightZ[j] = (float)Math.exp(-(curValue * curValue));
				}
				j++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
