/*
 * Builds a synthetic record section by forward modelling. buildTomogram sorts the input ensemble,
 * copies each input trace whose distance header is below thresholdLimit into the result ensemble
 * twice, and lays out a grid around the last accepted trace. It fills the grid with 1000/velocity
 * from the application's velocity model. One of the three solvers, chosen by mode, is then stepped
 * through time. At every step the grid is sampled at each odd result trace's receiver coordinates,
 * so the odd copies are overwritten with modelled samples while the even copies keep the windowed
 * input.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TomographyRunner
{
   protected Ensemble      workEnsemble    = new Ensemble();
   /**
    * Cleared and refilled on each build: entry 2n holds the windowed input data of the n-th
    * accepted trace and entry 2n+1 receives the modelled samples.
    */
   protected Ensemble      resultEnsemble  = new Ensemble();
   protected Ensemble      inputEnsemble   = new Ensemble();
   /**
    * Resized, positioned and filled on each build; the active solver advances its wavefield
    * through it.
    */
   protected SimulationGrid volume         = new SimulationGrid();
   
   public AcousticWaveSolver  rayModelA   = new AcousticWaveSolver();
   public WavePropagator      rayModelB   = new WavePropagator();
   public WaveFieldSolver     rayModelC   = new WaveFieldSolver();
   
   /**
    * Input traces whose distance header is below this are accepted; it also sets the grid
    * half-width in cells, together with cellSize and padding.
    */
   public double    thresholdLimit        = 1000.0F;
   /**
    * Window length in the units of the trace sample interval; with a 4 ms interval, 300 gives nt =
    * (int)(0.5 + 75) = 75 samples.
    */
   public double    windowLength          = 300.0;
   
   public double    cellSize              = 50.0;
   /**
    * Overwritten by buildTomogram, so a later call starts from the adjusted value.
    */
   public double    stepSize              = 0.25;
 
   /**
    * Extra cells added around and below the grid, also passed to the solvers as damping-taper
    * width.
    */
   public int       padding               = 10;
   
   /**
    * Values 0 to 3 select a solver; any other value sets up and advances none, so the grid is
    * sampled unchanged.
    */
   public int       mode                  = 0;
   
   public Ensemble getWorkEnsemble()
   {
      return workEnsemble;
   }
   
   public Ensemble getResultEnsemble()
   {
      return resultEnsemble;
   }

   public Ensemble getInputEnsemble()
   {
      return inputEnsemble;
   }
   
   public SimulationGrid getVolume()
   {
      return volume;
   }
   
	public void buildTomogram()
	{
      try
      {
         // Sorted on the same header entry later read at index2, so the loop index i, and the
         // positions built from it, follow that order.
         inputEnsemble.sortDouble(0, strings[0], strings[9]);
         
         resultEnsemble.clearTraces(false);
         
		   // Each entry is registered in both dictionaries, because values are read through the
		   // input indices and written through the matching result indices.
		   int index1 = resultEnsemble.dictionary().addEntry(strings[0], strings[8], DataType.Double);
         int index2 = inputEnsemble.dictionary().addEntry(strings[0], strings[9], DataType.Double);
         int index3 = resultEnsemble.dictionary().addEntry(strings[0], strings[9], DataType.Double);
         
         int index4 = inputEnsemble.dictionary().addEntry(strings[5], strings[10], DataType.Double);
         int index5 = resultEnsemble.dictionary().addEntry(strings[5], strings[10], DataType.Double);
                  
         int index6 = inputEnsemble.dictionary().addEntry(strings[5], strings[7], DataType.Double);
         int index7 = resultEnsemble.dictionary().addEntry(strings[5], strings[7], DataType.Double);
         
         int index8 = inputEnsemble.dictionary().addEntry(strings[5], strings[2], DataType.Double);
         int index9 = resultEnsemble.dictionary().addEntry(strings[5], strings[2], DataType.Double);
         
         int index10 = inputEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);
         int index11 = resultEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);
                  
         int index12 = inputEnsemble.dictionary().addEntry(strings[6], strings[7], DataType.Double);
         int index13 = resultEnsemble.dictionary().addEntry(strings[6], strings[7], DataType.Double);
         
         int index14 = inputEnsemble.dictionary().addEntry(strings[6], strings[2], DataType.Double);
         int index15 = resultEnsemble.dictionary().addEntry(strings[6], strings[2], DataType.Double);
                  
         
         double     value1, value2;
         double     value3, value4, value5;
         double     offset, distance;
         double     position;
         
         float      sampleInterval;
         float      top;
         
         double     sx, sy, sz;
         
         double     x0, y0, z0;
         
         int        half, dimension, count1;
         
         float[]    input = new float[2];
         float[]    temp  = new float[2];
         
         int        nt = 20;
         
         EnsembleTrace   trace1, trace2;
         
         value1 = Double.MAX_VALUE;
         value2 = Double.MIN_VALUE;
         
         offset  = 0.0;
         
         value3  = 0.0;
         value4  = 0.0;
         value5  = 0.0;
         
         // Defaults kept when there are no input traces: nt stays 20 and the interval stays 4.
         sampleInterval = 4.0F;
         
         for (int i = 0; i < inputEnsemble.traceCount(); i++)
         { 
            trace1 = inputEnsemble.trace(i);
            
            if (temp.length != trace1.data().length()) temp = new float[trace1.data().length()];
            
            trace1.data().copyToArray(temp);
            sampleInterval = trace1.data().getSampleInterval();
            
            nt = (int)(0.5 + this.windowLength / sampleInterval);
            
            if (input.length != nt) input = new float[nt];
            
            // Zero-filling first pads short traces: a 50-sample trace with nt = 75 leaves samples
            // 50 to 74 at zero.
            for (int k = 0; k < input.length; k++) input[k] = 0.0F;
            
            for (int k = 0; k < Math.min(nt, temp.length); k++) input[k] = temp[k];
            
            distance = trace1.header().getDouble(index2);
            
            if (distance < thresholdLimit)
            {
               // each accepted trace is written twice, at positions just below and above its index
               for (int k = 0; k <= 1; k++)
               {
                  // Trace 3 yields positions 2.85 and 3.15, so the two copies plot side by side at
                  // the input trace's index.
                  position = (k == 1) ? i + 0.15 : i - 0.15;
                  
                  trace2 = resultEnsemble.addTrace();
                  trace2.data().setSampleInterval(sampleInterval);
                  
                  trace2.data().insertArray(input, nt);
                  
                  // These are overwritten by every accepted trace, so the last accepted trace
                  // supplies the grid centre and the source point.
                  value3 = trace1.header().getDouble(index4);
                  value4 = trace1.header().getDouble(index6);
                  value5 = trace1.header().getDouble(index8);
                  
                  // Running min and max over the two values read at index8 and index14 of every
                  // accepted trace set the vertical extent of the grid.
                  value1 = Math.min(Math.min(value1, trace1.header().getDouble(index8)), trace1.header().getDouble(index14));
                  value2 = Math.max(Math.max(value2, trace1.header().getDouble(index8)), trace1.header().getDouble(index14));
                  
                  trace2.header().putDouble(index1, position);
                  trace2.header().putDouble(index5, trace1.header().getDouble(index4));
                  trace2.header().putDouble(index7, trace1.header().getDouble(index6));
                  trace2.header().putDouble(index9, trace1.header().getDouble(index8));
                  trace2.header().putDouble(index11, trace1.header().getDouble(index10));
                  trace2.header().putDouble(index13, trace1.header().getDouble(index12));
                  trace2.header().putDouble(index15, trace1.header().getDouble(index14));
                  trace2.header().putDouble(index3, trace1.header().getDouble(index2));
               }
            }
         }          
         
         // With padding 10, thresholdLimit 1000 and cellSize 50, half = 10 + 20 = 30 and dimension
         // = 61 cells, centred on the source.
         half       = padding + (int)(thresholdLimit / cellSize);
         dimension  = 1 + 2 * half;
         
         VelocityModel model = AppContext.current().getVelocityModel();
         
         float[] depths = model.getDepths();
         
         // Uses the last entry of the model's depth array.
         top = depths[depths.length - 1];
         
         z0 = value1 - top - padding * cellSize;
         
         // Counts cells from z0 down past value2, plus padding more cells below.
         count1 = padding + (int)((value2 - z0) / cellSize);
      
         System.out.format(strings[1], value1, value2, z0, top, count1);          
         
         x0 = value3 - half * cellSize;
         y0 = value4 - half * cellSize;
         
         volume.setSize(dimension, dimension, count1);
         volume.setAngle(0.0);
         volume.setSpacing(cellSize);
         volume.setOrigin(x0, y0, z0);
         float[][][] array = volume.getProperty(strings[11]);
         
         for (int i = 0; i < dimension; i++)
         {
            for (int j = 0; j < dimension; j++)
            {
               for (int k = 0; k < count1; k++)
               {
                  // Each cell is evaluated at its grid coordinates and stores 1000 divided by the
                  // evaluated velocity.
                  model.evaluate(x0 + i * cellSize, y0 + j * cellSize, z0 + k * cellSize, true, true);
                  
                  array[i][j][k] = (float)(1000.0 / model.velocity);
               }
            }
         }
         
         // Clamps the step to at most one sample interval.
         stepSize = (stepSize > sampleInterval) ? sampleInterval : stepSize;
         
         // use a whole fraction of the sample interval as time step
         if (stepSize < sampleInterval) stepSize = sampleInterval / (int)(0.5 + sampleInterval / stepSize);
         
         if (mode == 0) rayModelA.setSource(volume, value3, value4, value5, stepSize);
         if (mode == 0) rayModelA.initDampingTapers(volume, padding, 0.5);
         
         if (mode == 1) rayModelB.placeSource(volume, value3, value4, value5, stepSize);
         if (mode == 1) rayModelB.initDampingWeights(volume, padding, 0.5);
         
         if (mode == 2) rayModelC.setSource(volume, value3, value4, value5, stepSize);
         // Modes 2 and 3 share the same solver and setup; they differ only in the last argument to
         // advanceTime.
         if (mode == 2) rayModelC.initTaper(volume, padding, 0.006);
         
         if (mode == 3) rayModelC.setSource(volume, value3, value4, value5, stepSize);
         if (mode == 3) rayModelC.initTaper(volume, padding, 0.006);
         
         // Runs nt steps, using nt and sampleInterval from the last input trace read.
         for (int t = 0; t < nt; t++)
         {
            System.out.println(String.format(strings[3], t, nt, sampleInterval, stepSize));
            
            // Stops early while ExceptionMonitor.a is nonzero; samples not yet reached keep their
            // copied input values.
            if (ExceptionMonitor.a != 0) break;
            
            // Odd indices pick the second copy of each accepted trace, whose receiver coordinates
            // were copied from index10, index12 and index14.
            for (int i = 1; i < resultEnsemble.traceCount(); i += 2)
            {
               trace1 = resultEnsemble.trace(i);
               
               sx = trace1.header().getDouble(index11);
               sy = trace1.header().getDouble(index13);
               sz = trace1.header().getDouble(index15);
               
               volume.moveTo(sx, sy, sz, true);
               
               // Reads the whole trace, replaces sample t with the grid value at the receiver, and
               // writes it back, one sample per time step.
               trace1.data().copyToArray(input);
               
               input[t] = volume.sample(strings[4]);
               
               trace1.data().insertArray(input, input.length);
            }
            
            // The wavefield advances one sample interval after all receivers are sampled, so
            // sample 0 reflects the field as initialised.
            if (mode == 0) rayModelA.propagate(volume, sampleInterval);
            if (mode == 1) rayModelB.simulate(volume, sampleInterval);
            if (mode == 2) rayModelC.advanceTime(volume, sampleInterval, 0);
            if (mode == 3) rayModelC.advanceTime(volume, sampleInterval, 1);
         }         
      }
      
      catch (Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

/**
 * ############################## Protected Encoded Strings ###############################
 */
   
 private static final String[] strings;
 
 static
 {
  String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
  String[] arrayOfString = new String[12];
  
  for (int k = 0; k < arrayOfString.length; k++)
  {
   char[] arrayOfChar = encoded[k].toCharArray();
   
   for (int i = 0; i < arrayOfChar.length; i++)
   {
    arrayOfChar[i] ^= "2n7Sx".charAt(i % 5);
   }
   
   arrayOfString[k] = new String(arrayOfChar).intern();
  }
  
  strings = arrayOfString;
 }
}
