package com.BrasaLin;

/**
 *  <p> Title: AcousticWaveSolver </p>
 *  <p> Description: Finite-difference solver for scalar acoustic wavefields
 *  on a regular 3-D grid.
 *  </p>
 */

public class AcousticWaveSolver 
{
    protected int gridWidth;
    
    protected int gridHeight;
    
    protected int gridDepth;
    
    /**
     *  Edge attenuation taper along the grid's width (x) dimension.
     */
    protected float taperX[] = new float[2];
    
    /**
     *  Edge attenuation taper along the grid's depth dimension.
     */
    protected float taperY[] = new float[2];
    
    /**
     *  Edge attenuation taper along the grid's height dimension.
     */
    protected float taperZ[] = new float[2];
    
    /**
     *  Nominal stability factor of the time propagation algorithm.
     */
    protected double stabilityFactor = 0.9;
    
    /**
     *  Center time for the cosine wavelet which is added to the acoustic
     *  field at the source point during field propagation.
     */
    protected double sourceCenterTime = 0.02; // sec
    
    /**
     *  Time increment from the last time step to the one that
     *  is about to be calculated.
     */
    protected double timeStep = 0.00025; // 0.25 msec
    
    /**
     *  Elapsed time for the current wave field.
     */
    public double currentTime;
    
    /**
     *  X index of the source point.
     */
    protected int sourceIndexX;
    
    /**
     *  Z index of the source point.
     */
    protected int sourceIndexZ;
    
    /**
     *  Y index of the source point.
     */
    protected int sourceIndexY;
    
    /**
     *  Encoded string table holding field keys and messages.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     *  Decodes an entry of the string table.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
        
    /**
     *  <code>setSource</code> identifies a source point
     *  for future wave field propagation.
     *  @param grid contains the points of the wave field to which
     *  the source will be added.
     *  @param xPosition x-direction coordinate of the source (m).
     *  @param yPosition y-direction coordinate of the source (m).
     *  @param zPosition z-direction coordinate of the source (m).
     *  @param timeIncrement Time step of the propagation, in milliseconds.
     *  Converted to seconds within this method's body and stored in
     *  timeStep for use inside the propagation methods.
     *  A nominal value for this scale is 0.25 (msec).
     */
    public void setSource(SimulationGrid grid, double xPosition, double yPosition, double zPosition,
                          double timeIncrement)
    {
        try
        {
			// Set nodal grid limits:
			
			int gridWidth = grid.sizeX();
			int gridDepth = grid.sizeZ();
			int gridHeight = grid.sizeY();
	
			// Locate the grid coordinates nearest the specified source point:
			
			double x = xPosition - grid.originX(), y = yPosition - grid.originY(),
				   z = zPosition - grid.originZ();
			
			currentTime = 0.0;
			timeStep = 1.0e-3 * timeIncrement;

			// Identify the source point's actual array indices:
	
			sourceIndexX = (int)(x / grid.spacing() + 0.5);
			sourceIndexX = Math.max(0, sourceIndexX);
			sourceIndexX = Math.min(gridWidth - 1, sourceIndexX);
			
			sourceIndexZ = (int)(z / grid.spacing() + 0.5);
			sourceIndexZ = Math.max(0, sourceIndexZ);
			sourceIndexZ = Math.min(gridDepth - 1, sourceIndexZ);
			
			sourceIndexY = (int)(y / grid.spacing() + 0.5);
			sourceIndexY = Math.max(0, sourceIndexY);
			sourceIndexY = Math.min(gridHeight - 1, sourceIndexY);
			
			// Initialize the acoustic fields:
			
			grid.fillField(STRINGS[0], 0);
			grid.fillField(STRINGS[5], 0);
			grid.fillField(STRINGS[6], 0);
			grid.field(STRINGS[3]);
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}

    } // end setSource()
    
    /**
     *  <code>propagate</code> advances a grid's wave sequence.
     *  @param grid contains the wave field to be propagated.
     *  @param timeIncrement the time by which the field is to be
     *  advanced, in milliseconds.
     *  @throws Exception if the taper arrays do not match the grid size.
     */
    public void propagate(SimulationGrid grid, double timeIncrement)
    throws Exception
    {
    	try
    	{
			// Set nodal grid limits:
			
			int i;
			int gridWidth = grid.sizeX();
			int gridDepth = grid.sizeZ();
			int gridHeight = grid.sizeY();
	
			grid.field(STRINGS[10]);
			grid.field(STRINGS[0]);
			grid.field(STRINGS[1]);
			
			int numberTimeSteps;
			
			// Validate the tapers' array sizes:
			
			if (gridWidth != taperX.length)
			{
				throw new Exception(STRINGS[11]);
			}
			if (gridDepth != taperY.length)
			{
				throw new Exception(STRINGS[9]);
			}
			if (gridHeight != taperZ.length)
			{
				throw new Exception(STRINGS[9]);
			}
				
			// Calculate the number of time steps needed for
			// the specified time increment:
			
			numberTimeSteps = (int)(1.0e-3 * timeIncrement / timeStep);
			
			// Propagate the wave field at the specified number of time steps:
			
			for (i = 0; i < numberTimeSteps; i++)
			{
				advanceField(grid);
				
				// Increment the current time:
				
				currentTime += timeStep;
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
			throw x;
		}

    } // end propagate()
    
    /**
     *  Number of times the sourceWavelet method has been called.
     */
    private static long callCount = 0;
    
    /**
     *  <code>sourceWavelet</code> calculates the newly added fluctuation
     *  of the wave field at the grid's current source point,
     *  whose coordinates must have been set previously by a
     *  call to the setSource method.
     *  @param time Simulated time of the wave field, in seconds.
     */
    public static float sourceWavelet(double time)
    {
    	try
    	{
			double evalOmega = 157.07963267948966;
					// radians/sec (2 * pi * 25 Hz)
			double evalDecay = -Math.log(0.2) / 0.0016;
					// sec^-2
			double rad2 = Math.abs(0.02 - time);
					// sec
			double evalWave = Math.cos(evalOmega * rad2) *
							  Math.exp(-evalDecay * rad2 * rad2);
			
			// Update iteration count in the absence of an exception:
			
			++(callCount);
			return ((float)evalWave);
		}
		catch(Exception x)
		{
			x.printStackTrace();
			return ((float)0.0);
		}
    } // end sourceWavelet()
    
    /**
     *  <code>advanceField</code> computes the next state of a
     *  three-dimensional acoustic wave field from the values of the
     *  field at the two prior time steps, and adds the source wavelet
     *  at the source point.
     *  @param grid encapsulates all of the array variables required
     *  for the propagation algorithm:
     *  currentWave and earliestWave contain the field values at the
     *  last two time steps;
     *  latestWave receives the latest field values that are calculated
     *  by this procedure.
     */
    public void advanceField(SimulationGrid grid)
    {
    	try
    	{
			// Set nodal grid limits:
			
			int i, k, j;
			int gridWidth = grid.sizeX();
			int gridDepth = grid.sizeZ();
			int gridHeight = grid.sizeY();
			
			double spacing = grid.spacing();
	
			// New time step waves, current waves, earliest waves,
			// and local wave speeds:
			
			float[][][] latestWave, currentWave, earliestWave, speedZ;
			
			latestWave =
			grid.field(STRINGS[6]);
			currentWave =
			grid.field(STRINGS[0]);
			earliestWave =
			grid.field(STRINGS[5]);
			grid.field(STRINGS[1]);
			speedZ =
			grid.field(STRINGS[3]);
			grid.field(STRINGS[4]);
			grid.field(STRINGS[2]);
			
			// Shift the field one time step back:
			
			float maxFieldValue = 0;

			for (i = 0; i < gridWidth; i++)
			{
				for (j = 0; j < gridHeight; j++)
				{
					float gridMaxFieldValue = 0;
					for (k = 0; k < gridDepth; k++)
					{
						// Attenuate the field around the edges of the grid:
	
						float attenuator = taperX[i] * taperY[k] * taperZ[j];
						earliestWave[i][j][k] = currentWave[i][j][k];
						currentWave[i][j][k] = attenuator * latestWave[i][j][k];
						
						maxFieldValue = Math.max(maxFieldValue,
												 Math.abs(currentWave[i][j][k]));
						gridMaxFieldValue = Math.max(gridMaxFieldValue,
												 	 Math.abs(currentWave[i][j][k]));
					}
				}
			}
			
			// Add the source wavelet to the source point's local value:
			
			earliestWave[sourceIndexX][sourceIndexY][sourceIndexZ] =
			1.0e3f * sourceWavelet(currentTime);
			currentWave[sourceIndexX][sourceIndexY][sourceIndexZ] =
			1.0e3f * sourceWavelet(currentTime);
			
			// Calculate the acoustic potential change across the
			// interior of the field:

			float dvInc_dt_dr_sq;
	
			for (i = 1; i < gridWidth - 1; i++)
			{
				for (j = 1; j < gridHeight - 1; j++)
				{
					for (k = 1; k < gridDepth - 1; k++)
					{
						// Calculate the increment predicted by the
						// wave equation for this point:
						
						dvInc_dt_dr_sq = (float)((speedZ[i][j][k] * speedZ[i][j][k])
										 * (timeStep / spacing) * (timeStep / spacing));

						// Current result from wave equation at the
						// current wave value:
					
						float currentResult = 2 * currentWave[i][j][k] -
											  earliestWave[i][j][k];

						// Add the result from wave equation at the
						// current wave increment:

						latestWave[i][j][k] = currentResult + dvInc_dt_dr_sq *
											 ((currentWave[i + 1][j][k] -
											   2 * currentWave[i][j][k] +
											   currentWave[i - 1][j][k]) +
											  (currentWave[i][j + 1][k] -
											   2 * currentWave[i][j][k] +
											   currentWave[i][j - 1][k]) +
											  (currentWave[i][j][k + 1] -
											   2 * currentWave[i][j][k] +
											   currentWave[i][j][k - 1]));
					}
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
    } // end advanceField()
    
    /**
     *  <code>advanceFieldWide</code> computes the next state of a
     *  three-dimensional acoustic wave field from the values of the
     *  field at the two prior time steps, combining second-order
     *  differences of two fields along the width and depth directions
     *  and leaving a fringe of two nodes at the grid edges unchanged.
     *  @param grid encapsulates all of the array variables required
     *  for the propagation algorithm:
     *  wave and earlierWave contain the field values at the last two
     *  time steps;
     *  latestWave receives the latest field values that are calculated
     *  by this procedure.
     */
    public void advanceFieldWide(SimulationGrid grid)
    {
    	try
    	{
			// Set nodal grid limits:
			
			int i, k, j;
			int gridWidth = grid.sizeX();
			int gridDepth = grid.sizeZ();
			int gridHeight = grid.sizeY();
			
			double spacing = grid.spacing();
	
			// New time step waves, current waves, earlier waves,
			// companion wave state, and local wave speeds:
			
			float[][][] latestWave, wave, earlierWave, latestLatestWave, speedZ;
			
			latestWave =
			grid.field(STRINGS[8]);
			wave =
			grid.field(STRINGS[1]);
			earlierWave =
			grid.field(STRINGS[7]);
			latestLatestWave =
			grid.field(STRINGS[0]);
			speedZ =
			grid.field(STRINGS[3]);
			grid.field(STRINGS[4]);
			grid.field(STRINGS[2]);
			
			// Shift the field one time step back:
			
			float maxFieldValue = 0;

			for (i = 0; i < gridWidth; i++)
			{
				for (k = 0; k < gridDepth; k++)
				{
					for (j = 0; j < gridHeight; j++)
					{
						// Attenuate the field around the edges of the grid:
	
						float attenuator = taperX[i] * taperY[k] * taperZ[j];
						earlierWave[i][j][k] = wave[i][j][k];
						wave[i][j][k] = attenuator * latestWave[i][j][k];
						
						maxFieldValue = Math.max(maxFieldValue,
												 Math.abs(wave[i][j][k]));
					}
				}
			}

			// Calculate the acoustic potential change across the field:

			double dvInc_dt_dr_sq;
			int gridFringe = 2;
	
			for (i = gridFringe; i < gridWidth - gridFringe; i++)
			{
				for (k = gridFringe; k < gridDepth - gridFringe; k++)
				{
					for (j = gridFringe; j < gridHeight - gridFringe; j++)
					{
						// Calculate the increment predicted by the
						// wave equation for this point:
						
						dvInc_dt_dr_sq = (speedZ[i][j][k] * speedZ[i][j][k])
										 * (timeStep / spacing)
										 * (timeStep / spacing);

						float currentWeight = 0.0f;
						float laterWeight = 0.25f;
						
						// Current result from wave equation plus the
						// weighted second-order differences of both fields:
					
						latestWave[i][j][k] = (float)(2 * wave[i][j][k] -
											  earlierWave[i][j][k] +
											  dvInc_dt_dr_sq *
											  (2 * (laterWeight - currentWeight) *
											   (latestLatestWave[i + 1][j][k] -
												2 * latestLatestWave[i][j][k] +
												latestLatestWave[i - 1][j][k] +
												wave[i + 1][j][k] -
												2 * wave[i][j][k] +
												wave[i - 1][j][k] +
												latestLatestWave[i][j][k + 1] -
												2 * latestLatestWave[i][j][k] +
												latestLatestWave[i][j][k - 1] +
												wave[i][j][k + 1] -
												2 * wave[i][j][k] +
												wave[i][j][k - 1])));
					}
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
    } // end advanceFieldWide()
    
    /**
     *  <code>initDampingTapers</code> prepares arrays containing
     *  wave attenuation tapers applied to points near a grid's
     *  boundaries.
     *  The width and height tapers attenuate both edges of their
     *  dimension; the depth taper attenuates only its low-index edge.
     *  An attenuation factor decays over a number of grid nodes
     *  by attenuation = e^(-(dk * r)^2), where r is the number of
     *  grid nodes from the boundary nearest the current grid point
     *  along the dimension under consideration.
     *  @param grid object containing parameters which characterize the
     *  wave field, including the grid dimensions.
     *  @param gridEdgeFringe number of nodes over which the
     *  attenuator's effect must be synthesized.
     *  @param exponentDecrement a multiplier to the node distance in
     *  the exponential argument of the attenuator.  Lower values make
     *  the attenuator and its wave absorption more gradual.
     */
    public void initDampingTapers(SimulationGrid grid, int gridEdgeFringe,
                                  double exponentDecrement)
    {
    	try
    	{
			// Set nodal grid limits:
			
			int gridWidth = grid.sizeX();
			int gridDepth = grid.sizeZ();
			int gridHeight = grid.sizeY();
	
			// Initialize the taper arrays:
			
			if (taperX.length != gridWidth)
			{
				taperX = new float[gridWidth];
			}
			if (taperY.length != gridDepth)
			{
				taperY = new float[gridDepth];
			}
			if (taperZ.length != gridHeight)
			{
				taperZ = new float[gridHeight];
			}
			float attenuatorMaximum = 0.9995f;
			
			double distance;
			
			// Depth-direction taper, attenuated at the low-index edge only:
			
			int k;
			for (k = 0; k < gridDepth; k++)
			{
				taperY[k] = 1;
				
				if (k < gridEdgeFringe)
				{
					distance = exponentDecrement * (gridEdgeFringe - k);
					taperY[k] = (float)(Math.exp(-(distance * distance)));
				}
			}
	
			// Width-direction taper, attenuated at both edges:
	
			int i;
			for (i = 0; i < gridWidth; i++)
			{
				taperX[i] = 1;
				
				if (i < gridEdgeFringe)
				{
					distance = exponentDecrement * (gridEdgeFringe - i);
					taperX[i] = (float)(Math.exp(-(distance * distance)));
				}
				
				if (i >= gridWidth - gridEdgeFringe)
				{
					distance = exponentDecrement *
							   (i - (gridWidth - gridEdgeFringe - 1));
					taperX[i] = (float)(Math.exp(-(distance * distance)));
				}
			}
			
			// Height-direction taper, attenuated at both edges:
			
			int j;
			for (j = 0; j < gridHeight; j++)
			{
				taperZ[j] = 1;
				
				if (j < gridEdgeFringe)
				{
					distance = exponentDecrement * (gridEdgeFringe - j);
					taperZ[j] = (float)(Math.exp(-(distance * distance)));
				}
				
				if (j >= gridHeight - gridEdgeFringe)
				{
					distance = exponentDecrement *
							   (j - (gridHeight - gridEdgeFringe - 1));
					taperZ[j] = (float)(Math.exp(-(distance * distance)));
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
    } // end initDampingTapers()
    
} // AcousticWaveSolver class
