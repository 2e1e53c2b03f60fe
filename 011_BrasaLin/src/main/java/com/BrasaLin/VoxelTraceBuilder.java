/*
 * Turns a sorted set of input traces into paired output traces, builds a cubic 3D grid around the
 * last kept trace, and fills it with 1000 divided by values read from the shared gather plot. It
 * then steps one of three kernels through time and records a grid value into every odd-indexed
 * output trace at each sample. All state lives in the fields. The input ensemble must be filled
 * before calling buildTraces, and the output ensemble and grid are read back through the getters
 * afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class VoxelTraceBuilder
{
	protected Ensemble workEnsemble   = new Ensemble();
	/**
	 * Cleared and refilled by buildTraces with two traces for each kept input trace.
	 */
	protected Ensemble outputEnsemble = new Ensemble();
	protected Ensemble inputEnsemble  = new Ensemble();

	/// <summary>
	/// FieldGrid that contains the voxel value grid 
	/// </summary>
	protected FieldGrid grid = new FieldGrid();

	/// <summary>
	/// Kernel used when mode is 0
	/// </summary>
	public WaveSimulation kernelA = new WaveSimulation();

	/// <summary>
	/// Kernel used when mode is 1
	/// </summary>
	public WaveField kernelB = new WaveField();

	/// <summary>
	/// Kernel used when mode is 2 or 3
	/// </summary>
	public ProjectionKernelC kernelC = new ProjectionKernelC();

	/**
	 * Input traces whose header value at the trace-number key is at or above this are skipped; it
	 * also sets the grid half-width.
	 */
	public double depthLimit = 1000.0;

	/**
	 * Output trace length is round(windowLength / input sample interval), e.g. 300 / 4 gives 75
	 * samples.
	 */
	public double windowLength = 300.0;

	public double gridSpacing  = 50.0;

	/**
	 * Kernel time step; buildTraces overwrites it with an exact divisor of the input sample
	 * interval.
	 */
	public double sampleInterval = 0.25;

	/**
	 * Extra cells added to the grid's half-width and depth, also passed to the kernels' taper
	 * setup.
	 */
	public int margin = 10;

	/// <summary>
	/// Index of algorithm kernel used to generate voxel trace data
	/// </summary>
	public int mode = 0;
	/**
	 * Read by fixed index in buildTraces as header key names, grid channel names and console
	 * format strings.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		String[] S=new String[12];
		int k=0;
		String t0="";
		int q=-1;
		decode: while(true){
			char[] c=t0.toCharArray();
			for(int n=0;n<c.length;n++){int key;switch(n%5){case 0:key=61;break;case 1:key=81;break;case 2:key=83;break;case 3:key=68;break;default:key=120;}c[n]=(char)(c[n]^key);}
			String v=new String(c).intern();
			// Slots are filled in order, S[0] through the default branch on the first pass and
			// S[11] last, after which the loop exits.
			switch (q) {case 0:S[k]=v;k=2;t0="";q=1;break;case 1:S[k]=v;k=3;t0="";q=2;break;case 2:S[k]=v;k=4;t0="";q=3;break;case 3:S[k]=v;k=5;t0="";q=4;break;case 4:S[k]=v;k=6;t0="";q=5;break;case 5:S[k]=v;k=7;t0="";q=6;break;case 6:S[k]=v;k=8;t0="";q=7;break;case 7:S[k]=v;k=9;t0="";q=8;break;case 8:S[k]=v;k=10;t0="";q=9;break;case 9:S[k]=v;k=11;t0="";q=10;break;case 10:S[k]=v;break decode;default:S[k]=v;k=1;t0="";q=0;}}
		strings=S;
	}

	/// <summary>
	/// Gets work Ensemble 
	/// </summary>
	/// <returns>work Ensemble</returns>
	public Ensemble getWorkEnsemble()
	{
		return workEnsemble;
	}


	/// <summary>
	/// Gets output Ensemble of EnsembleTrace fields representing output voxel traces 
	/// </summary>
	/// <returns>output Ensemble</returns>
	public Ensemble getOutputEnsemble()
	{
		return outputEnsemble;
	}


	/// <summary>
	/// Gets input Ensemble of EnsembleTrace fields used as input traces
	/// </summary>
	/// <returns>input Ensemble</returns>
	public Ensemble getInputEnsemble()
	{
		return inputEnsemble;
	}


	/// <summary>
	/// Gets FieldGrid containing the generated voxel array
	/// </summary>
	/// <returns>FieldGrid</returns>
	public FieldGrid getGrid()
	{
		return grid;
	}


	/// <summary>
	/// Builds the output traces from the input traces, fills the grid and
	/// runs the selected kernel for every output sample
	/// </summary>
	public void buildTraces()
	{
		try
		{
			String traceKey = strings[2];
			String xKey     = strings[3];
			// Sorting first makes the loop index nT, which seeds each output trace id, follow the
			// sorted order.
			inputEnsemble.sortDouble(0,strings[2],strings[4]);
			outputEnsemble.clearTraces(false);
			// Each ensemble gets its own entry index, so input and output indices are kept apart
			// for header reads and writes.
			int dTraceOid    = outputEnsemble.dictionary().addEntry(traceKey,xKey,DataType.Double);
			int dTnoInput    = inputEnsemble.dictionary().addEntry(strings[2],strings[4],DataType.Double);
			int dTnoOutput   = outputEnsemble.dictionary().addEntry(strings[2],strings[4],DataType.Double);
			int dXinput      = inputEnsemble.dictionary().addEntry(strings[8],strings[6],DataType.Double);
			int dXoutput     = outputEnsemble.dictionary().addEntry(strings[8],strings[6],DataType.Double);
			int dYinput      = inputEnsemble.dictionary().addEntry(strings[8],strings[9],DataType.Double);
			int dYoutput     = outputEnsemble.dictionary().addEntry(strings[8],strings[9],DataType.Double);
			int dZinput      = inputEnsemble.dictionary().addEntry(strings[8],strings[11],DataType.Double);
			int dZoutput     = outputEnsemble.dictionary().addEntry(strings[8],strings[11],DataType.Double);
			int dXVinput      = inputEnsemble.dictionary().addEntry(strings[0],strings[6],DataType.Double);
			int dXVoutput     = outputEnsemble.dictionary().addEntry(strings[0],strings[6],DataType.Double);
			int dYVinput      = inputEnsemble.dictionary().addEntry(strings[0],strings[9],DataType.Double);
			int dYVoutput     = outputEnsemble.dictionary().addEntry(strings[0],strings[9],DataType.Double);
			int dZVinput      = inputEnsemble.dictionary().addEntry(strings[0],strings[11],DataType.Double);
			int dZVoutput     = outputEnsemble.dictionary().addEntry(strings[0],strings[11],DataType.Double);
			double nTput    = 0;
			float[] sourceData = new float[2];
			float[] targetData = new float[2];
			double minZ = Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			double targetX = 0;
			double targetY = 0;
			double targetZ = 0;
			// These defaults remain if the input has no traces.
			float sampleRate = (float) 4.0f;
			int sampleEnd = 20;
			int nT = 0;
			int nS = 0;
			while (nT < inputEnsemble.traceCount())
			{
				EnsembleTrace  tr = inputEnsemble.trace(nT);
				if ((sourceData.length != tr.data().length()))
				{
					sourceData = new float[tr.data().length()];
				}
				tr.data().copyToArray(sourceData);
				sampleRate     = tr.data().getSampleInterval();
				// Rounds to the nearest sample count; a 0.25 interval with a 300 window gives
				// 1200.
				sampleEnd = (int) (0.5+ ( windowLength / sampleRate));
				if (targetData.length != sampleEnd) targetData = new float[sampleEnd];
				// Zeroing and then copying pads shorter inputs with zeros and cuts longer ones to
				// sampleEnd.
				for (int n = 0; n < targetData.length;n += 1)
				{
					targetData[n] = (float) 0.000000f;
				}
				for (int m = 0; m < Math.min(sampleEnd,sourceData.length);m += 1)
				{
					targetData[m] = sourceData[m];
				}
				boolean aFlag = tr.header().getDouble(dTnoInput) < depthLimit;
				if(aFlag)
				{
					for (int nAlt = 0; nAlt <= 1;nAlt += 1)
					{
						// Input index 3 yields ids 2.85 and 3.15; the +0.15 copy lands at each odd
						// output index, which the sample loop overwrites.
						double fAlt = nT + ((0 == nAlt) ? 0-0.15 : 0+0.15);
						EnsembleTrace  trOutput = outputEnsemble.addTrace();
						trOutput.data().setSampleInterval(sampleRate);
						trOutput.data().insertArray(targetData,sampleEnd);
						// Overwritten for every kept trace, so the last one sets the grid centre
						// and the kernel source point.
						targetX = tr.header().getDouble(dXinput);
						targetY = tr.header().getDouble(dYinput);
						targetZ = tr.header().getDouble(dZinput);
						// The depth range spans both z header fields of every kept trace.
						minZ    = Math.min(Math.min(minZ,tr.header().getDouble(dZinput)),tr.header().getDouble(dZVinput));
						maxZ    = Math.max(Math.max(maxZ,tr.header().getDouble(dZinput)),tr.header().getDouble(dZVinput));
						trOutput.header().putDouble(dTraceOid,fAlt);
						trOutput.header().putDouble(dXoutput,tr.header().getDouble(dXinput));
						trOutput.header().putDouble(dYoutput,tr.header().getDouble(dYinput));
						trOutput.header().putDouble(dZoutput,tr.header().getDouble(dZinput));
						trOutput.header().putDouble(dXVoutput,tr.header().getDouble(dXVinput));
						trOutput.header().putDouble(dYVoutput,tr.header().getDouble(dYVinput));
						trOutput.header().putDouble(dZVoutput,tr.header().getDouble(dZVinput));
						trOutput.header().putDouble(dTnoOutput,tr.header().getDouble(dTnoInput));
					}
				}
				nT += 1;
			}
			// With margin 10, depthLimit 1000 and spacing 50: nHalf = 10 + 20 = 30, giving 61
			// cells across.
			int nHalf  = margin+ (int) (depthLimit/gridSpacing);
			int nGridX = 1+2* nHalf;
			int nGridY = 1+2* nHalf;
			GatherPlot  plot = AppContext.getInstance().getGatherPlot();
			float[] vDataPlot = plot.getValues();
			// The last plot value widens the space above the shallowest z.
			float vDeep = vDataPlot[vDataPlot.length-1];
			double zTop = minZ - vDeep - margin*gridSpacing;
			// For example, a span of 1500 at spacing 50 gives 30 + 10 = 40 layers.
			int        nGridZ     = margin+ (int) ((maxZ-zTop)/gridSpacing);
			System.out.format(strings[7],
				minZ,maxZ,zTop,vDeep,nGridZ);
			// Places the target at cell index nHalf, the horizontal centre.
			double ox = targetX - nHalf*gridSpacing;
			double oy = targetY - nHalf*gridSpacing;
			double oz = zTop;
			grid.setSize(nGridX,nGridY,nGridZ);
			grid.setAngle(0.0);
			grid.setSpacing(gridSpacing);
			grid.setOrigin(ox,oy,oz);
			float[][][] xVal = grid.getArray(strings[5]);
			for (int x = 0; x < nGridX;x += 1)
			{
				for (int y = 0; y < nGridY;y += 1)
				{
					for (int z = 0; z < nGridZ;z += 1)
					{
						double zGrid = oz + z* (double) gridSpacing;
						double xGrid = ox + x* (double) gridSpacing;
						double yGrid = oy + y* (double) gridSpacing;
						plot.locate(xGrid,yGrid,zGrid,true,true);
						double vOn = (double) plot.value;
						// A plot value of 2000 is stored as 0.5.
						xVal[x][y][z] = (float) (1000.0f/vOn);
					}
				}
			}
			// Rate 4 with interval 0.25 gives 16.5, then 16 subsamples and interval 4/16 = 0.25;
			// an interval of 0.3 gives 13 and about 0.3077; an interval at or above the rate gives
			// 1, so the interval becomes the rate.
			double sampleRatio = (sampleInterval >= sampleRate) ?
				 1.0f : (0.5+sampleRate/sampleInterval);
			int subSamples = (int) sampleRatio;
			if (sampleInterval != sampleRate)
			{
				sampleInterval = sampleRate/ subSamples;
			}
			// Modes 2 and 3 share kernelC and a smaller taper factor; any other mode runs no
			// kernel, yet grid values are still recorded.
			if (mode == 0) 
			{
				kernelA.setSource(grid,targetX,targetY,targetZ,sampleInterval);
				kernelA.initTapers(grid,margin,0.5);
			}
			if (mode == 1) 
			{
				kernelB.setSource(grid,targetX,targetY,targetZ,sampleInterval);
				kernelB.initTapers(grid,margin,0.5);
			}
			if (mode == 2) 
			{
				kernelC.setSource(grid,targetX,targetY,targetZ,sampleInterval);
				kernelC.initTapers(grid,margin,0.006);
			}
			if (mode == 3) 
			{
				kernelC.setSource(grid,targetX,targetY,targetZ,sampleInterval);
				kernelC.initTapers(grid,margin,0.006);
			}
			nS = 0;
			// Recording happens before each advance, so sample 0 is the state just after
			// setSource.
			while (nS < sampleEnd)
			{
				System.out.println(String.format(strings[10],
					nS,sampleEnd,sampleRate,sampleInterval));
				// every second output trace is sampled from the grid
				for (int tn = 1; tn < outputEnsemble.traceCount();tn += 2)
				{
					EnsembleTrace  tr = outputEnsemble.trace(tn);
					// Positions come from the second set of x/y/z header fields, not the ones that
					// set the grid centre.
					double  x = tr.header().getDouble(dXVoutput);
					double  y = tr.header().getDouble(dYVoutput);
					double  z = tr.header().getDouble(dZVoutput);
					grid.setPosition(x,y,z,true);
					// targetData has sampleEnd entries, matching the length written when the trace
					// was created, so nS stays in range.
					tr.data().copyToArray(targetData);
					targetData[nS] = grid.getValue(strings[1]);
					tr.data().insertArray(targetData,targetData.length);
				}
				if (mode == 0) 
				{
					kernelA.advance(grid,sampleRate);
				}
				if (mode == 1) 
				{
					kernelB.advance(grid,sampleRate);
				}
				if (mode == 2) 
				{
					kernelC.advance(grid,sampleRate,0);
				}
				if (mode == 3)
				{
					// Modes 2 and 3 differ only in this last argument.
					kernelC.advance(grid,sampleRate,1);
				}
				nS++;
			}
		}
		catch (Exception ex)
		{
			// Any exception ends the build, leaving the output traces and grid partly filled.
			ExceptionMonitor.add(ex);
		}
	}
}
