/*
 * Runs a 3D wave simulation and records it into traces. render reads beams from thirdStore and
 * copies each beam within range into two new secondStore traces. It then sizes a grid around the
 * last kept beam's source, fills the grid from the application's velocity model and sets up the
 * solver selected by mode. On each time step it writes the grid value at every other trace's end
 * position into that step's sample and then advances the solver.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class Scene
{
  protected com.SoldeBex.Ensemble.Ensemble firstStore = new com.SoldeBex.Ensemble.Ensemble();
  protected com.SoldeBex.Ensemble.Ensemble secondStore = new com.SoldeBex.Ensemble.Ensemble();
  protected com.SoldeBex.Ensemble.Ensemble thirdStore = new com.SoldeBex.Ensemble.Ensemble();
  protected SimulationGrid grid = new SimulationGrid();
  public WaveSolver pipeline = new WaveSolver();
  public WaveSimulator2 stage = new WaveSimulator2();
  public WaveFieldSolver tracer = new WaveFieldSolver();
  /**
   * maxRange both filters beams and sets the grid's horizontal half-width, minRange fixes the
   * number of output samples, and stepSize is the grid cell size.
   */
  public double maxRange = 1000.0D;
  public double minRange = 300.0D;
  public double stepSize = 50.0D;
  /**
   * threshold is the solver time step; render overwrites it, so later calls start from the
   * adjusted value.
   */
  public double threshold = 0.25D;
  /**
   * iterations adds this many cells of padding on each side of the grid and is passed to each
   * solver's boundary setup.
   */
  public int iterations = 10;
  /**
   * mode 0 uses pipeline, 1 uses stage, and 2 and 3 use tracer with advanceTime's last argument 0
   * or 1; any other value sets up and steps no solver but still records samples.
   */
  public int mode = 0;
  
public com.SoldeBex.Ensemble.Ensemble getFirstStore()
  {
    return this.firstStore;
  }
  
public com.SoldeBex.Ensemble.Ensemble getSecondStore()
  {
    return this.secondStore;
  }
  
public com.SoldeBex.Ensemble.Ensemble getThirdStore()
  {
    return this.thirdStore;
  }
  
public SimulationGrid getGrid()
  {
    return this.grid;
  }
  
/**
 * An exception from the stores, the model or a solver ends the run and is passed to
 * ExceptionMonitor, leaving secondStore with whatever traces were written up to that point.
 */
public void render()
  {
    try
    {
     int flags = com.SoldeBex.Shared.ExceptionMonitor.a;
    
      this.thirdStore.sortDouble(0, strings[9], strings[8]);
      this.secondStore.clearTraces(false);
      
      // addEntry returns an int column index used with getDouble and putDouble. Every thirdStore
      // column has a secondStore partner registered under the same two keys, and the beam loop
      // copies values across these pairs. outRangeCol exists only in secondStore and receives each
      // copy's position.
      int outRangeCol = this.secondStore.dictionary().addEntry(strings[9], strings[1], com.SoldeBex.Data.DataType.Double);
      int outDepthCol = this.thirdStore.dictionary().addEntry(strings[9], strings[8], com.SoldeBex.Data.DataType.Double);
      int outDateCol = this.secondStore.dictionary().addEntry(strings[9], strings[8], com.SoldeBex.Data.DataType.Double);
      
      int outBeamPolarCol = this.thirdStore.dictionary().addEntry(strings[5], strings[11], com.SoldeBex.Data.DataType.Double);
      int outBeamRangeCol = this.secondStore.dictionary().addEntry(strings[5], strings[11], com.SoldeBex.Data.DataType.Double);
      
      int outBeamRGrazeCol = this.thirdStore.dictionary().addEntry(strings[5], strings[10], com.SoldeBex.Data.DataType.Double);
      int outBeamGrazeCol = this.secondStore.dictionary().addEntry(strings[5], strings[10], com.SoldeBex.Data.DataType.Double);
      
      int outBeamDepthCol = this.thirdStore.dictionary().addEntry(strings[5], strings[7], com.SoldeBex.Data.DataType.Double);
      int outBeamTravelCol = this.secondStore.dictionary().addEntry(strings[5], strings[7], com.SoldeBex.Data.DataType.Double);
      
      
      int outEndRangeCol = this.thirdStore.dictionary().addEntry(strings[3], strings[11], com.SoldeBex.Data.DataType.Double);
      int outEndDateCol = this.secondStore.dictionary().addEntry(strings[3], strings[11], com.SoldeBex.Data.DataType.Double);
      
      int outEndRGrazeCol = this.thirdStore.dictionary().addEntry(strings[3], strings[10], com.SoldeBex.Data.DataType.Double);
      int outEndGrazeCol = this.secondStore.dictionary().addEntry(strings[3], strings[10], com.SoldeBex.Data.DataType.Double);
      
      int outEndDepthCol = this.thirdStore.dictionary().addEntry(strings[3], strings[7], com.SoldeBex.Data.DataType.Double);
      int outEndTravelCol = this.secondStore.dictionary().addEntry(strings[3], strings[7], com.SoldeBex.Data.DataType.Double);
   
      double fRangeBase = 0.0D;
      float[] sourceSAD = new float[2];
      float[] step = new float[2];
      
      // These defaults only hold if thirdStore has no traces; otherwise the beam loop sets both
      // from the last beam read.
      float inSim = 4.0F;
      int steps = 20;
      
      double minZ = Double.MAX_VALUE;
      double maxZ = Double.MIN_VALUE;
      double fSourceX = 0.0D;
      double fSourceY = 0.0D;
      double fSourceZ = 0.0D;
      
      
      for (int v = 0; v < this.thirdStore.traceCount(); v++)
      {
      	// read in the beam data in the beam frame
        com.SoldeBex.Ensemble.EnsembleTrace tmpBeam = this.thirdStore.trace(v);
        if (step.length != tmpBeam.data().length()) {
          step = new float[tmpBeam.data().length()];
        }
        tmpBeam.data().copyToArray(step);
        
        inSim = tmpBeam.data().getSampleInterval();
        // The output length is minRange expressed in samples, rounded to the nearest whole sample:
        // minRange 300 with interval 4 gives (int)(0.5 + 75) = 75 samples.
        steps = (int)(0.5D + this.minRange / inSim);
        if (sourceSAD.length != steps) {
          sourceSAD = new float[steps];
        }
        // select only the range of interest from the beam data

        for (int t = 0; t < sourceSAD.length; t++) {
          sourceSAD[t] = 0.0F;
        }
        // After zeroing, only the first min(steps, beam length) samples are copied, so a short
        // beam is zero-padded and a long one is truncated: with 75 steps and a 50-sample beam,
        // samples 50 to 74 stay 0.
        for (int t = 0; t < Math.min(steps, step.length); t++) {
          sourceSAD[t] = step[t];
        }
        // A beam whose outDepthCol value is not below maxRange adds no traces and moves neither
        // the source position nor the depth bounds.
        if (tmpBeam.header().getDouble(outDepthCol) < this.maxRange) {
          for (int p = 0; p <= 1; p++) {
            // Each kept beam yields two traces with identical samples and headers, first at v -
            // 0.15 and then at v + 0.15; beam 3, for example, gives positions 2.85 and 3.15.
            double position = (p == 1 ? v + 0.15D : v - 0.15D);
            
            com.SoldeBex.Ensemble.EnsembleTrace beamTrajectory = this.secondStore.addTrace();
            beamTrajectory.data().setSampleInterval(inSim);
            beamTrajectory.data().insertArray(sourceSAD, steps);
            
            
            fSourceX = tmpBeam.header().getDouble(outBeamPolarCol);
            fSourceY = tmpBeam.header().getDouble(outBeamRGrazeCol);
            fSourceZ = tmpBeam.header().getDouble(outBeamDepthCol);
            
            // minZ and maxZ cover both the start and end depth columns of every kept beam, and
            // they later set the grid's vertical extent.
            minZ = Math.min(Math.min(minZ, tmpBeam.header()
              .getDouble(outBeamDepthCol)), tmpBeam.header()
              .getDouble(outEndDepthCol));
            maxZ = Math.max(Math.max(maxZ, tmpBeam.header()
              .getDouble(outBeamDepthCol)), tmpBeam.header()
              .getDouble(outEndDepthCol));
            
            // copy the position columns of the source beam to the new trace
            beamTrajectory.header().putDouble(outRangeCol, position);
            beamTrajectory.header().putDouble(outBeamRangeCol, tmpBeam.header()
              .getDouble(outBeamPolarCol));
            beamTrajectory.header().putDouble(outBeamGrazeCol, tmpBeam.header()
              .getDouble(outBeamRGrazeCol));
            beamTrajectory.header().putDouble(outBeamTravelCol, tmpBeam.header()
              .getDouble(outBeamDepthCol));
            beamTrajectory.header().putDouble(outEndDateCol, tmpBeam.header()
              .getDouble(outEndRangeCol));
            beamTrajectory.header().putDouble(outEndGrazeCol, tmpBeam.header()
              .getDouble(outEndRGrazeCol));
            beamTrajectory.header().putDouble(outEndTravelCol, tmpBeam.header()
              .getDouble(outEndDepthCol));
            beamTrajectory.header().putDouble(outDateCol, tmpBeam.header()
              .getDouble(outDepthCol));
          }
        }
      }
      // The half-width in cells is the padding plus maxRange in cells: with the defaults, 10 +
      // (int)(1000 / 50) = 30, which gives a 61-cell side.
      int halfSize = this.iterations + (int)(this.maxRange / this.stepSize);
      int meshSize = 2 * halfSize + 1;
      
      VelocityModel TriColNmb2 = AppContext.getInstance().getVelocityModel();
      float[] oceanDepths = TriColNmb2.getDepths();
      // oceanDepth is the last entry of the model's depth array; an empty array throws here and
      // ends the run through the catch.
      float oceanDepth = oceanDepths[(oceanDepths.length - 1)];
      // With minZ 100, maxZ 400, oceanDepth 2000 and the defaults, zFloor = 100 - 2000 - 10 * 50 =
      // -2400, and zRange = 10 + (int)(2800 / 50) = 66 cells.
      double zFloor = minZ - oceanDepth - this.iterations * this.stepSize;
      int zRange = this.iterations + (int)((maxZ - zFloor) / this.stepSize);
      System.out.format(strings[0], new Object[] {Double.valueOf(minZ), Double.valueOf(maxZ), Double.valueOf(zFloor), Float.valueOf(oceanDepth), Integer.valueOf(zRange) });
      


      // Offsetting by halfSize cells centres the horizontal mesh on the source, so index 30 (with
      // the defaults) falls exactly on fSourceX and fSourceY.
      double xOrigin = fSourceX - halfSize * this.stepSize;
      double yOrigin = fSourceY - halfSize * this.stepSize;
      float[][][] gridCube = null;
      
      this.grid.setSize(meshSize, meshSize, zRange);
      this.grid.fillProperty(strings[6], 0f);
      this.grid.setSpacing(this.stepSize);
      this.grid.setOrigin(xOrigin, yOrigin, zFloor);
      gridCube = this.grid.volume(strings[6]);
      


      for (int ix = 0; ix < meshSize; ix++) {
        for (int iy = 0; iy < meshSize; iy++) {
          for (int iz = 0; iz < zRange; iz++) {
            // evaluate leaves its result in the model's velocity field, so that field must be read
            // after each call, before the next one.
            TriColNmb2.evaluate(xOrigin + ix * this.stepSize, yOrigin + iy * this.stepSize, zFloor + iz * this.stepSize, true, true);
            float speed = (float) TriColNmb2.velocity;
            

            // Each cell holds 1000 divided by the speed: a speed of 1500 gives about 0.667, and a
            // speed of 0 gives float Infinity rather than an exception.
            gridCube[ix][iy][iz] = (1000.0F / speed);
          }
        }
      }
      // the time step is clamped to the sample interval and otherwise divides it evenly
      if (this.threshold >= inSim) {
        this.threshold = inSim;
      } else {
        // Rounding keeps the step close to the requested value: interval 4 with threshold 0.3
        // gives (int)(0.5 + 13.33) = 13 divisions and a step of 4 / 13, about 0.308.
        int divisions = (int)(0.5D + inSim / this.threshold);
        this.threshold = inSim / divisions;
      }
      // Every solver is given the last kept beam's source position, the step and the padding
      // width; the final setup argument is 0.5 for modes 0 and 1 and 0.006 for modes 2 and 3.
      if (this.mode == 0)
      {
        this.pipeline.setSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.pipeline.initAbsorbingBoundary(this.grid, this.iterations, 0.5D);
      }
      if (this.mode == 1)
      {
        this.stage.placeSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.stage.initDampingProfiles(this.grid, this.iterations, 0.5D);
      }
      if (this.mode == 2)
      {
        this.tracer.setSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.tracer.initTaper(this.grid, this.iterations, 0.006D);
      }
      if (this.mode == 3)
      {
        this.tracer.setSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.tracer.initTaper(this.grid, this.iterations, 0.006D);
      }
      for (int k = 0; k < steps; k++) {
        System.out.println(String.format(strings[2], new Object[] { Integer.valueOf(k), Integer.valueOf(steps), Float.valueOf(inSim), Double.valueOf(this.threshold) }));
        

        // Starting at index 1 and stepping by 2 visits every second trace. If secondStore holds
        // only the pairs just added, these are the v + 0.15 copies, and the grid is sampled at
        // each one's end-position columns.
        for (int i = 1; i < this.secondStore.traceCount(); i += 2)
        {
    		  com.SoldeBex.Ensemble.EnsembleTrace currentBeam = this.secondStore.trace(i);
          
          double m = currentBeam.header().getDouble(outEndDateCol);
          double n = currentBeam.header().getDouble(outEndGrazeCol);
          double nz = currentBeam.header().getDouble(outEndTravelCol);
          
          // store the grid value at this position as sample k of the trace
          this.grid.moveTo(m, n, nz, true);
          // The whole trace is read out, sample k is replaced and the array is written back. Once
          // at least one beam has been read, sourceSAD holds exactly steps values, so k stays
          // within it.
          currentBeam.data().copyToArray(sourceSAD);
          sourceSAD[k] = this.grid.sample(strings[4]);
          currentBeam.data().insertArray(sourceSAD, sourceSAD.length);
        }
        // Sampling happens before each advance, so sample 0 records the grid right after source
        // setup and sample k records the state after k steps.
        if (this.mode == 0) {
          this.pipeline.simulate(this.grid, inSim);
        }
        if (this.mode == 1) {
          this.stage.propagate(this.grid, inSim, 0);
        }
        if (this.mode == 2) {
          this.tracer.advanceTime(this.grid, inSim, 0);
        }
        if (this.mode == 3) {
          this.tracer.advanceTime(this.grid, inSim, 1);
        }
      }
      return;
    }
    catch (Exception x)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(x);
    }
  }

/**
 * Twelve entries, built once by the static block below and used as column keys, grid property
 * names and format strings for the progress output.
 */
private static final String[] strings;

/**
 * Each pass XORs result's characters with a key chosen by position modulo 5, interns the text and
 * stores it at index. value advances from -1 to 10, so the passes fill slots 0 through 11, and the
 * array is published only after the last slot.
 */
static 
  {
	  char[] inChars;
	  int integer = 0;
	  int index = 0;
	  char character;
	  String result = "";
	  int value = -1;
	  String[] decoded = new String[12];
      while(true)
      {
        inChars = result.toCharArray();        
        for(integer = 0; inChars.length > integer; integer++)
        {
        	character = inChars[integer];
            switch((integer % 5))
            {            
	            case 0 :   character = (char) (character^51);
	          		   break;            
	            case 1 :   character = (char) (character^72);
	          		   break;            
	            case 2 :   character = (char) (character^107);
	          		   break;            
	            case 3 :   character = (char) (character^38);
	          		   break;            
	            default :  character = (char) (character^86);
	            break;  
            }
        	inChars[integer] = character;
        }
        result = new String(inChars).intern();
        switch(value)
        {
            case 0:
              decoded[index] = result;
              index = 2;
              result = "";
              value = 1;
            continue;
            case 1:
              decoded[index] = result;
              index = 3;
              result = "";
              value = 2;
            continue;
            case 2:
              decoded[index] = result;
              index = 4;
              result = "";
              value = 3;
            continue;
            case 3:
              decoded[index] = result;
              index = 5;
              result = "";
              value = 4;
            continue;
            case 4:
              decoded[index] = result;
              index = 6;
              result = "";
              value = 5;
          continue;
          case 5:
            decoded[index] = result;
            index = 7;
            result = "";
            value = 6;
          continue;
          case 6:
            decoded[index] = result;
            index = 8;
            result = "";
            value = 7;
          continue;
          case 7:
            decoded[index] = result;
            index = 9;
            result = "";
            value = 8;
          continue;
          case 8:
            decoded[index] = result;
            index = 10;
            result = "";
            value = 9;
          continue;
          case 9:
            decoded[index] = result;
            index = 11;
            result = "";
            value = 10;
          continue;
          case 10:
            decoded[index] = result;
          strings = decoded;
          break;
          default:
            decoded[index] = result;
            index = 1;
            result = "";
            value = 0;
          continue;
          	
        }
        break;
      }
  }
}
