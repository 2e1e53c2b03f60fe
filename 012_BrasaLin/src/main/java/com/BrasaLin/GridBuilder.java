/*
 * Builds a 3-D grid of slowness values around a set of input traces and records grid values into
 * output traces while stepping a wave model through time. computeGrid sorts the input, turns each
 * input trace whose header value stays below maxDepth into two output traces padded or cut to
 * windowLength, and sizes the grid from maxDepth, cellSize and margin. It then fills the grid from
 * the application's velocity field, initializes the model chosen by mode, and for each sample
 * reads the grid at every second output trace before advancing the model. Callers load
 * inputEnsemble before the call and read outputEnsemble and the grid after it; errors go to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridBuilder
{
	protected Ensemble workEnsemble = new Ensemble();
	
	protected Ensemble outputEnsemble = new Ensemble();
	
	protected Ensemble inputEnsemble = new Ensemble();

    protected Grid3D grid = new Grid3D();
    
    public AcousticWaveSolver primaryModel = new AcousticWaveSolver();
    
    public WaveSimulator secondaryModel = new WaveSimulator();
    
    public TertiaryModel tertiaryModel = new TertiaryModel();
    
    /**
     * Input traces whose header value at inXSlot is at or above this produce no output; it also
     * sets the grid's horizontal half-width.
     */
    public double maxDepth = 1000.0;
    
    /**
     * Divided by each trace's sample interval to get the output sample count, e.g. 300 / 4 = 75
     * samples.
     */
    public double windowLength = 300.0;

    public double cellSize = 50.0;
    
    /**
     * computeGrid overwrites this with the adjusted model step, so a later call starts from the
     * adjusted value.
     */
    public double sampleStep = 0.25;
    
    public int margin = 10;
    
    /**
     * Values 0 to 3 select the model; with any other value no model is initialized or advanced,
     * but the output traces are still filled.
     */
    public int mode = 0;
    
    public GridBuilder()
    {
    }

    // Copies each input trace into a pair of output traces, fills the grid with slowness
    // values from the velocity field, then runs the selected model and records the grid
    // value at every second output trace for each time sample.
    public void computeGrid() 
    {
        try
        {
		    String distCoord = strings[11];
		    String timeCoord = strings[4];

		    inputEnsemble.sortDouble(0, strings[11], strings[9]);
		    // Clearing first means repeated calls do not append to the output of an earlier run.
		    outputEnsemble.clearTraces(false);
		
	        // Each ensemble has its own dictionary, so every field is registered in both and the
	        // input and output slot indices are kept separately.
	        int timeSlot = outputEnsemble.dictionary().addEntry(distCoord, timeCoord, DataType.Double);

	        int inXSlot = inputEnsemble.dictionary().addEntry(strings[11], strings[9], DataType.Double);
	        int outXSlot = outputEnsemble.dictionary().addEntry(strings[11], strings[9], DataType.Double);

	        int inVSlot = inputEnsemble.dictionary().addEntry(strings[1], strings[7], DataType.Double);
	        int outVSlot = outputEnsemble.dictionary().addEntry(strings[1], strings[7], DataType.Double);

	        int inXVSlot = inputEnsemble.dictionary().addEntry(strings[1], strings[6], DataType.Double);
	        int outXVSlot = outputEnsemble.dictionary().addEntry(strings[1], strings[6], DataType.Double);

	        int inYVSlot = inputEnsemble.dictionary().addEntry(strings[1], strings[5], DataType.Double);
	        int outYVSlot = outputEnsemble.dictionary().addEntry(strings[1], strings[5], DataType.Double);

	        int inVRMSSlot = inputEnsemble.dictionary().addEntry(strings[8], strings[7], DataType.Double);
	        int outVRMSSlot = outputEnsemble.dictionary().addEntry(strings[8], strings[7], DataType.Double);

	        int inXVRMSSlot = inputEnsemble.dictionary().addEntry(strings[8], strings[6], DataType.Double);
	        int outXVRMSSlot = outputEnsemble.dictionary().addEntry(strings[8], strings[6], DataType.Double);

	        int inYVRMSSlot = inputEnsemble.dictionary().addEntry(strings[8], strings[5], DataType.Double);
	        int outYVRMSSlot = outputEnsemble.dictionary().addEntry(strings[8], strings[5], DataType.Double);

		    double x = 0.0;
		    double y = 0.0;
		    double xVelocity = 0.0;
		    double depth;
	
	        float[] inputTrace1 = new float[2];
	        float[] copyTrace1 =  new float[2];
	        // These locals track the range of two header values; the local maxDepth shadows the
	        // field, which is why the field is read as this.maxDepth.
	        double minDepth = Double.MAX_VALUE;
	        double maxDepth = -Double.MAX_VALUE;
	        // These defaults remain if no input trace exists, so the time loop still runs 20
	        // times.
	        float step = 4.0f;
            int count = 20;
	        for (int i = 0; i < inputEnsemble.traceCount(); i++)
	        {
	            EnsembleTrace trace = inputEnsemble.trace(i);
	            if (copyTrace1.length != trace.data().length())
	                copyTrace1 = new float[trace.data().length()];
	            trace.data().copyToArray(copyTrace1);
	            step = trace.data().getSampleInterval();
	            // Rounds to the nearest sample count: 300 / 4 gives 75.5, truncated to 75.
	            count = (int)(0.5 +  windowLength / step);
	            if (inputTrace1.length != count)
	                inputTrace1 = new float[count];
	            // Zeroing before the copy pads shorter traces with zeros; the min bound truncates
	            // longer ones.
	            for (int i1 = 0; i1 < inputTrace1.length; i1++)
	            {
	                inputTrace1[i1] = 0.0f;
	            }
	            for (int i1 = 0; i1 < Math.min(count, copyTrace1.length); i1++)
	            {
	                inputTrace1[i1] = copyTrace1[i1];
	            }
	            depth = trace.header().getDouble(inXSlot);
	            if (depth < this.maxDepth)
	            {
                    for (int i1 = 0; i1 <= 1; i1++)
                    {
                        // Each kept trace yields two output traces with values i - 0.15 and i +
                        // 0.15, e.g. 2.85 and 3.15 for trace 3.
                        double offset = i + 0.0 - 0.15;
                        if (i1 == 1)
                            offset = i + 0.0 + 0.15;
                        EnsembleTrace outputTrace = outputEnsemble.addTrace();
                        outputTrace.data().setSampleInterval(step);
                        outputTrace.data().insertArray(inputTrace1, count);
                        // These values are overwritten by each kept trace, so after the loop they
                        // hold the last kept trace's values, which later set the grid origin and
                        // initialize the model.
                        x = trace.header().getDouble(inVSlot);
                        y = trace.header().getDouble(inXVSlot);
                        xVelocity = trace.header().getDouble(inYVSlot);
                        minDepth = Math.min(minDepth, trace.header().getDouble(inYVSlot));
                        minDepth = Math.min(minDepth, trace.header().getDouble(inYVRMSSlot));
                        maxDepth = Math.max(maxDepth, trace.header().getDouble(inYVSlot));
                        maxDepth = Math.max(maxDepth, trace.header().getDouble(inYVRMSSlot));
	                
                        outputTrace.header().putDouble(timeSlot, offset);

                        outputTrace.header().putDouble(outXSlot, trace.header().getDouble(inXSlot));
                        outputTrace.header().putDouble(outVRMSSlot, trace.header().getDouble(inVRMSSlot));
                        outputTrace.header().putDouble(outYVSlot, trace.header().getDouble(inYVSlot));
                        outputTrace.header().putDouble(outXVSlot, trace.header().getDouble(inXVSlot));
                        outputTrace.header().putDouble(outXVRMSSlot, trace.header().getDouble(inXVRMSSlot));
                        outputTrace.header().putDouble(outYVRMSSlot, trace.header().getDouble(inYVRMSSlot));
                        outputTrace.header().putDouble(outVSlot, trace.header().getDouble(inVSlot));
	                }
				}
			}
	        // With the defaults, 10 + 1000 / 50 = 30, giving xySize 61 cells across.
	        int halfSize = margin + (int)(this.maxDepth / cellSize);
	        int xySize = 1 + 2 * halfSize;
	
	        FieldEvaluator vf = AppContext.getInstance().getVelocityField();

	        float[] cellSizes = vf.z();
	        // The last entry of vf.z() is taken as a depth offset below minDepth.
	        float ozPfm = cellSizes[cellSizes.length - 1];
	        // E.g. minDepth 100, ozPfm 50, margin 10 and cellSize 50 give originZ = 100 - 50 - 500
	        // = -450; with maxDepth 500, zCount = 10 + 950 / 50 = 29.
	        double originZ = minDepth - ozPfm - (double)margin * this.cellSize;
	        int zCount = margin + (int)((maxDepth - originZ) / this.cellSize);
	        System.out.format(strings[0],
	                minDepth, maxDepth, originZ, ozPfm, zCount);
	
			// The grid is centred horizontally on the last kept trace's x and y.
			double dOx = x - halfSize * cellSize;
			double dOy = y - halfSize * cellSize;
	
			this.grid.setSize(xySize, xySize, zCount);
	        this.grid.setAngle(0.0);
	        this.grid.setCellSize(cellSize);
			this.grid.setOrigin(dOx, dOy, originZ);
			float[][][] vArray = this.grid.getArray(strings[10]);
			for (int i = 0; i < xySize; i++)
			{
				for (int j = 0; j < xySize; j++)
				{
					for (int k = 0; k < zCount; k++)
					{
						vf.evaluate(dOx + i * cellSize, dOy + j * cellSize, originZ + k * cellSize, true, true);
	                    double velocity = vf.velocity;
	                    // Stores the reciprocal of velocity scaled by 1000; a velocity of zero
	                    // yields float infinity.
	                    vArray[i][j][k] = (float)(1000.0 / velocity);
					}
				}
			}
	        // the model step may not exceed the trace sample interval and must divide it evenly
	        if (this.sampleStep >= step)
	        {
	            this.sampleStep = step;
	        }
	        else
	        {
	            // E.g. step 4 and sampleStep 0.3 give 0.5 + 13.33, truncated to 13 steps, so
	            // sampleStep becomes 4 / 13, about 0.3077.
	            int steps = (int)(0.5 + step / this.sampleStep);
	            this.sampleStep = step / steps;
	        }
	
	        if (mode == 0)
	        {
	            primaryModel.initialize(this.grid, x, y, xVelocity, this.sampleStep);
	            primaryModel.applyBoundary(this.grid, margin, 0.5);
	        }
	        if (mode == 1)
	        {
	            secondaryModel.initialize(this.grid, x, y, xVelocity, this.sampleStep);
	            secondaryModel.applyBoundary(this.grid, margin, 0.5);
	        }
	        // Modes 2 and 3 initialize the same model and differ only in the last argument passed
	        // to advance; both use a much smaller boundary value than modes 0 and 1.
	        if (mode == 2)
	        {
	            tertiaryModel.initialize(this.grid, x, y, xVelocity, this.sampleStep);
	            tertiaryModel.applyBoundary(this.grid, margin, 0.006);
	        }
	        if (mode == 3)
	        {
	            tertiaryModel.initialize(this.grid, x, y, xVelocity, this.sampleStep);
    	        tertiaryModel.applyBoundary(this.grid, margin, 0.006);
	        }
	        // count and step come from the last input trace processed.
	        for (int t = 0; t < count; t++)
	        {
	            System.out.println(String.format(strings[3], t, count, step, this.sampleStep));
	            // Odd indices select the +0.15 copy of each output pair.
	            for (int i = 1; i < this.outputEnsemble.traceCount(); i += 2)
	            {
	                EnsembleTrace trace = outputEnsemble.trace(i);
	                x = trace.header().getDouble(outVRMSSlot);
	                y = trace.header().getDouble(outXVRMSSlot);
	                xVelocity = trace.header().getDouble(outYVRMSSlot);
	                this.grid.setPosition(x, y, xVelocity, true);
	                // The whole trace is copied out, one sample replaced and all written back, so
	                // sample t is taken from the grid before this step's advance.
	                trace.data().copyToArray(inputTrace1);
	                inputTrace1[t] = this.grid.getValue(strings[2]);
	                trace.data().insertArray(inputTrace1, inputTrace1.length);
	            }
	            if (mode == 0)
	                this.primaryModel.advance(this.grid, step);
	            if (mode == 1)
	            	this.secondaryModel.advance(this.grid, step);
	            if (mode == 2)
	                this.tertiaryModel.advance(this.grid, step, 0);
	            if (mode == 3)
	            	this.tertiaryModel.advance(this.grid, step, 1);
	        }
        }
        catch(Exception ex)
        {
        	ExceptionMonitor.add(ex);
        }
    }

	public Ensemble getWorkEnsemble() {
		return workEnsemble;
	}

	public Ensemble getOutputEnsemble() {
		return outputEnsemble;
	}

	public Ensemble getInputEnsemble() {
		return inputEnsemble;
	}

	public Grid3D getGrid() 
	{
		return this.grid;
	}
	/**
	 * Filled once by the static initializer below and shared by all instances.
	 */
	private static final String[] strings;
	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++) {
			char ac[] = encoded[j].toCharArray();
			for (int i1 = 0; i1 < ac.length; i1++) {
				int k;
				switch (i1 % 5) {
				case 0:
					k = 39;
					break;

				case 1:
					k = 74;
					break;

				case 2:
					k = 1;
					break;

				case 3:
					k = 37;
					break;

				default:
					k = 126;
					break;
				}
				ac[i1] = (char) (ac[i1] ^ k);
			}
			s[j] = new String(ac).intern();
		}

		strings = s;
	}
}
