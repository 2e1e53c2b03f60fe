package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class Scene
{
  protected com.DataSet firstStore = new com.DataSet();
  protected com.DataSet secondStore = new com.DataSet();
  protected com.DataSet thirdStore = new com.DataSet();
  protected GridField grid = new GridField();
  public WaveSolver pipeline = new WaveSolver();
  public WaveSimulator2 stage = new WaveSimulator2();
  public Tracer tracer = new Tracer();
  public double maxRange = 1000.0D;
  public double minRange = 300.0D;
  public double stepSize = 50.0D;
  public double threshold = 0.25D;
  public int iterations = 10;
  public int mode = 0;
  
public com.DataSet getFirstStore()
  {
    return this.firstStore;
  }
  
public com.DataSet getSecondStore()
  {
    return this.secondStore;
  }
  
public com.DataSet getThirdStore()
  {
    return this.thirdStore;
  }
  
public GridField getGrid()
  {
    return this.grid;
  }
  
public void render()
  {
    try
    {
     int flags = GridField.flags;
    
      this.thirdStore.sortBy(0, strings[9], strings[8]);
      this.secondStore.clear(false);
      
      int outRangeCol = this.secondStore.getSchema().addColumn(strings[9], strings[1], com.SoldeBex.Data.DataType.Double);
      int outDepthCol = this.thirdStore.getSchema().addColumn(strings[9], strings[8], com.SoldeBex.Data.DataType.Double);
      int outDateCol = this.secondStore.getSchema().addColumn(strings[9], strings[8], com.SoldeBex.Data.DataType.Double);
      
      int outBeamPolarCol = this.thirdStore.getSchema().addColumn(strings[5], strings[11], com.SoldeBex.Data.DataType.Double);
      int outBeamRangeCol = this.secondStore.getSchema().addColumn(strings[5], strings[11], com.SoldeBex.Data.DataType.Double);
      
      int outBeamRGrazeCol = this.thirdStore.getSchema().addColumn(strings[5], strings[10], com.SoldeBex.Data.DataType.Double);
      int outBeamGrazeCol = this.secondStore.getSchema().addColumn(strings[5], strings[10], com.SoldeBex.Data.DataType.Double);
      
      int outBeamDepthCol = this.thirdStore.getSchema().addColumn(strings[5], strings[7], com.SoldeBex.Data.DataType.Double);
      int outBeamTravelCol = this.secondStore.getSchema().addColumn(strings[5], strings[7], com.SoldeBex.Data.DataType.Double);
      
      
      int outEndRangeCol = this.thirdStore.getSchema().addColumn(strings[3], strings[11], com.SoldeBex.Data.DataType.Double);
      int outEndDateCol = this.secondStore.getSchema().addColumn(strings[3], strings[11], com.SoldeBex.Data.DataType.Double);
      
      int outEndRGrazeCol = this.thirdStore.getSchema().addColumn(strings[3], strings[10], com.SoldeBex.Data.DataType.Double);
      int outEndGrazeCol = this.secondStore.getSchema().addColumn(strings[3], strings[10], com.SoldeBex.Data.DataType.Double);
      
      int outEndDepthCol = this.thirdStore.getSchema().addColumn(strings[3], strings[7], com.SoldeBex.Data.DataType.Double);
      int outEndTravelCol = this.secondStore.getSchema().addColumn(strings[3], strings[7], com.SoldeBex.Data.DataType.Double);
   
      double fRangeBase = 0.0D;
      float[] sourceSAD = new float[2];
      float[] step = new float[2];
      
      float inSim = 4.0F;
      int steps = 20;
      
      double minZ = Double.MAX_VALUE;
      double maxZ = Double.MIN_VALUE;
      double fSourceX = 0.0D;
      double fSourceY = 0.0D;
      double fSourceZ = 0.0D;
      
      
      for (int v = 0; v < this.thirdStore.getBeamCount(); v++)
      {
      	// read in the beam data in the beam frame
        com.Beam tmpBeam = this.thirdStore.getBeam(v);
        if (step.length != tmpBeam.getTrace().getSampleCount()) {
          step = new float[tmpBeam.getTrace().getSampleCount()];
        }
        tmpBeam.getTrace().getSamples(step);
        
        inSim = tmpBeam.getTrace().getSampleInterval();
        steps = (int)(0.5D + this.minRange / inSim);
        if (sourceSAD.length != steps) {
          sourceSAD = new float[steps];
        }
        // select only the range of interest from the beam data

        for (int t = 0; t < sourceSAD.length; t++) {
          sourceSAD[t] = 0.0F;
        }
        for (int t = 0; t < Math.min(steps, step.length); t++) {
          sourceSAD[t] = step[t];
        }
        if (tmpBeam.getHeader().getDouble(outDepthCol) < this.maxRange) {
          for (int p = 0; p <= 1; p++) {
            double position = (p == 1 ? v + 0.15D : v - 0.15D);
            
            com.Beam beamTrajectory = this.secondStore.addBeam();
            beamTrajectory.getTrace().setSampleInterval(inSim);
            beamTrajectory.getTrace().setSamples(sourceSAD, steps);
            
            
            fSourceX = tmpBeam.getHeader().getDouble(outBeamPolarCol);
            fSourceY = tmpBeam.getHeader().getDouble(outBeamRGrazeCol);
            fSourceZ = tmpBeam.getHeader().getDouble(outBeamDepthCol);
            
            minZ = Math.min(Math.min(minZ, tmpBeam.getHeader()
              .getDouble(outBeamDepthCol)), tmpBeam.getHeader()
              .getDouble(outEndDepthCol));
            maxZ = Math.max(Math.max(maxZ, tmpBeam.getHeader()
              .getDouble(outBeamDepthCol)), tmpBeam.getHeader()
              .getDouble(outEndDepthCol));
            
            // copy the position columns of the source beam to the new trace
            beamTrajectory.getHeader().setDouble(outRangeCol, position);
            beamTrajectory.getHeader().setDouble(outBeamRangeCol, tmpBeam.getHeader()
              .getDouble(outBeamPolarCol));
            beamTrajectory.getHeader().setDouble(outBeamGrazeCol, tmpBeam.getHeader()
              .getDouble(outBeamRGrazeCol));
            beamTrajectory.getHeader().setDouble(outBeamTravelCol, tmpBeam.getHeader()
              .getDouble(outBeamDepthCol));
            beamTrajectory.getHeader().setDouble(outEndDateCol, tmpBeam.getHeader()
              .getDouble(outEndRangeCol));
            beamTrajectory.getHeader().setDouble(outEndGrazeCol, tmpBeam.getHeader()
              .getDouble(outEndRGrazeCol));
            beamTrajectory.getHeader().setDouble(outEndTravelCol, tmpBeam.getHeader()
              .getDouble(outEndDepthCol));
            beamTrajectory.getHeader().setDouble(outDateCol, tmpBeam.getHeader()
              .getDouble(outDepthCol));
          }
        }
      }
      int halfSize = this.iterations + (int)(this.maxRange / this.stepSize);
      int meshSize = 2 * halfSize + 1;
      
      Mesh TriColNmb2 = AppContext.getInstance().getMesh();
      float[] oceanDepths = TriColNmb2.getDepths();
      float oceanDepth = oceanDepths[(oceanDepths.length - 1)];
      double zFloor = minZ - oceanDepth - this.iterations * this.stepSize;
      int zRange = this.iterations + (int)((maxZ - zFloor) / this.stepSize);
      System.out.format(strings[0], new Object[] {Double.valueOf(minZ), Double.valueOf(maxZ), Double.valueOf(zFloor), Float.valueOf(oceanDepth), Integer.valueOf(zRange) });
      


      double xOrigin = fSourceX - halfSize * meshSize;
      double yOrigin = fSourceY - halfSize * meshSize;
      float[][][] gridCube = null;
      
      this.grid.setSize(meshSize, meshSize, zRange);
      this.grid.fill(0.0D);
      this.grid.setSpacing(this.stepSize);
      this.grid.setOrigin(xOrigin, yOrigin, zFloor);
      gridCube = this.grid.getVolume(strings[6]);
      


      for (int ix = 0; ix < meshSize; ix++) {
        for (int iy = 0; iy < meshSize; iy++) {
          for (int iz = 0; iz < zRange; iz++) {
            TriColNmb2.evaluate(xOrigin + ix * this.stepSize, yOrigin + iy * this.stepSize, zFloor + iz * this.stepSize, true, true);
            float speed = TriColNmb2.velocity;
            

            gridCube[ix][iy][iz] = (1000.0F / speed);
          }
        }
      }
      // the time step is clamped to the sample interval and otherwise divides it evenly
      if (this.threshold >= inSim) {
        this.threshold = inSim;
      } else {
        int divisions = (int)(0.5D + inSim / this.threshold);
        this.threshold = inSim / divisions;
      }
      if (this.mode == 0)
      {
        this.pipeline.placeSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.pipeline.initTaper(this.grid, this.iterations, 0.5D);
      }
      if (this.mode == 1)
      {
        this.stage.setSource(this.grid, fSourceX, fSourceY, fSourceZ, this.threshold);
        this.stage.initAbsorbingTaper(this.grid, this.iterations, 0.5D);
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
        

        for (int i = 1; i < this.secondStore.getBeamCount(); i += 2)
        {
    		  com.Beam currentBeam = this.secondStore.getBeam(i);
          
          double m = currentBeam.getHeader().getDouble(outEndDateCol);
          double n = currentBeam.getHeader().getDouble(outEndGrazeCol);
          double nz = currentBeam.getHeader().getDouble(outEndTravelCol);
          
          // store the grid value at this position as sample k of the trace
          this.grid.setPosition(m, n, nz, true);
          currentBeam.getTrace().getSamples(sourceSAD);
          sourceSAD[k] = this.grid.getValue(strings[4]);
          currentBeam.getTrace().setSamples(sourceSAD, sourceSAD.length);
        }
        if (this.mode == 0) {
          this.pipeline.simulate(this.grid, inSim);
        }
        if (this.mode == 1) {
          this.stage.simulate(this.grid, inSim);
        }
        if (this.mode == 2) {
          this.tracer.propagate(this.grid, inSim, 0);
        }
        if (this.mode == 3) {
          this.tracer.propagate(this.grid, inSim, 1);
        }
      }
      return;
    }
    catch (Exception x)
    {
      com.SoldeBex.Shared.ExceptionMonitor.add(x);
    }
  }

private static final String[] strings;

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
