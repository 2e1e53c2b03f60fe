package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;


// Chart3DRenderer.java - grid-based rendering of source rows
//
// Overview:
//   Each row of the source table is copied twice into the secondary table,
//   carrying a fixed-length frame of its samples and its coordinates.
//   A 3D grid is then built around the last source position, filled from
//   the probe, and advanced step by step with the selected solver. After
//   each step the grid value at every second secondary row's position is
//   written into that row's frame.

public class Chart3DRenderer {

   // === Data Tables ===
   protected Ensemble primaryTable = new Ensemble();
   protected Ensemble secondaryTable = new Ensemble();
   protected Ensemble sourceTable = new Ensemble();

   // Grid holding the simulated field
   protected SimulationGrid grid = new SimulationGrid();

   // === Solvers ===
   // The one used is chosen by mode.
   public WaveSimulator solverA = new WaveSimulator();
   public WavePropagator solverB = new WavePropagator();
   public WaveSimulator2 solverC = new WaveSimulator2();

   // === Rendering Parameters ===
   public double maxValue = 1000.0;         // Source rows at or beyond this distance are skipped
   public double spacing = 300.0;           // Frame length = 0.5 + spacing / sample interval
   public double stepSize = 50.0;           // Grid spacing (distance between cells in world units)
   public double threshold = 0.25;          // Solver time step, adjusted to divide the sample interval

   // === Internal State ===
   public int margin = 10;                  // Extra cells around the simulated region
   public int mode = 0;                     // 0=solverA, 1=solverB, 2/3=solverC

   // === Rendering Algorithm ===
   public void render()
   {
      try
      {
         // === Initialize Tables ===
         sourceTable.sortDouble(0, strings[1], strings[8]);

         // Clear secondary table (destination for the copied rows)
         secondaryTable.clearTraces(false);

         // === Cache Column Indices ===
         // Retrieve indices once to avoid repeated lookups in inner loops.
         int outPosition = secondaryTable.dictionary().addEntry(strings[1], strings[4], DataType.Double);
         int srcDistance = sourceTable.dictionary().addEntry(strings[1], strings[8], DataType.Double);
         int outDistance = secondaryTable.dictionary().addEntry(strings[1], strings[8], DataType.Double);
         int srcFirstX = sourceTable.dictionary().addEntry(strings[2], strings[9], DataType.Double);
         int outFirstX = secondaryTable.dictionary().addEntry(strings[2], strings[9], DataType.Double);
         int srcFirstY = sourceTable.dictionary().addEntry(strings[2], strings[5], DataType.Double);
         int outFirstY = secondaryTable.dictionary().addEntry(strings[2], strings[5], DataType.Double);
         int srcFirstZ = sourceTable.dictionary().addEntry(strings[2], strings[0], DataType.Double);
         int outFirstZ = secondaryTable.dictionary().addEntry(strings[2], strings[0], DataType.Double);
         int srcSecondX = sourceTable.dictionary().addEntry(strings[10], strings[9], DataType.Double);
         int outSecondX = secondaryTable.dictionary().addEntry(strings[10], strings[9], DataType.Double);
         int srcSecondY = sourceTable.dictionary().addEntry(strings[10], strings[5], DataType.Double);
         int outSecondY = secondaryTable.dictionary().addEntry(strings[10], strings[5], DataType.Double);
         int srcSecondZ = sourceTable.dictionary().addEntry(strings[10], strings[0], DataType.Double);
         int outSecondZ = secondaryTable.dictionary().addEntry(strings[10], strings[0], DataType.Double);

         // === Initialize Bounds ===
         // These track the vertical extent of all source positions.
         float[] frame = new float[2];
         float[] samples = new float[2];
         double minZ = Double.MAX_VALUE;
         double maxZ = -Double.MAX_VALUE;
         double centerX = 0.0;
         double centerY = 0.0;
         double centerZ = 0.0;
         float interval = 4.0F;
         int frameLength = 20;

         // === Copy Source Rows ===
         for(int row = 0; row < sourceTable.traceCount(); row++)
         {
            EnsembleTrace source = sourceTable.trace(row);

            if(samples.length != source.data().length())
            {
               samples = new float[source.data().length()];
            }
            source.data().copyToArray(samples);
            interval = source.data().getSampleInterval();

            frameLength = (int)(0.5 + spacing / interval);
            if(frame.length != frameLength)
            {
               frame = new float[frameLength];
            }

            // Clear frame buffer
            for(int k = 0; k < frame.length; k++)
            {
               frame[k] = 0.0F;
            }

            // Copy samples up to frame size
            for(int k = 0; k < Math.min(frameLength, samples.length); k++)
            {
               frame[k] = samples[k];
            }

            if(!(source.header().getDouble(srcDistance) < maxValue))
            {
               continue;  // Skip rows beyond max render distance
            }

            // Each kept source row becomes two output rows, just before and just after its index
            for(int side = 0; side <= 1; side++)
            {
               double offset = row - .15;
               if(side == 1)
               {
                  offset = row + .15;
               }

               EnsembleTrace target = secondaryTable.addTrace();
               target.data().setSampleInterval(interval);
               target.data().insertArray(frame, frameLength);

               centerX = source.header().getDouble(srcFirstX);
               centerY = source.header().getDouble(srcFirstY);
               centerZ = source.header().getDouble(srcFirstZ);
               minZ = Math.min(Math.min(minZ, source.header().getDouble(srcFirstZ)), source.header().getDouble(srcSecondZ));
               maxZ = Math.max(Math.max(maxZ, source.header().getDouble(srcFirstZ)), source.header().getDouble(srcSecondZ));

               // === Transfer Data to Secondary Table Entry ===
               target.header().putDouble(outPosition, offset);
               target.header().putDouble(outFirstX, source.header().getDouble(srcFirstX));
               target.header().putDouble(outFirstY, source.header().getDouble(srcFirstY));
               target.header().putDouble(outFirstZ, source.header().getDouble(srcFirstZ));
               target.header().putDouble(outSecondX, source.header().getDouble(srcSecondX));
               target.header().putDouble(outSecondY, source.header().getDouble(srcSecondY));
               target.header().putDouble(outSecondZ, source.header().getDouble(srcSecondZ));
               target.header().putDouble(outDistance, source.header().getDouble(srcDistance));
            }
         }

         // === Compute Grid Dimensions ===
         int halfSize = margin + (int)(maxValue / stepSize);
         int gridSize = 1 + 2 * halfSize;

         VelocityModel probe = AppContext.getInstance().getVelocityModel();
         float[] levels = probe.getDepths();
         float lastLevel = levels[levels.length - 1];
         double bottom = minZ - lastLevel - margin * stepSize;
         int depth = margin + (int)((maxZ - bottom) / stepSize);

         System.out.format(strings[3], minZ, maxZ, bottom, lastLevel, depth);

         double originX = centerX - halfSize * stepSize;
         double originY = centerY - halfSize * stepSize;

         // === Prepare Grid for Simulation ===
         grid.setSize(gridSize, gridSize, depth);
         grid.setAngle(0.0);
         grid.setSpacing(stepSize);
         grid.setOrigin(originX, originY, bottom);

         // === Fill Grid From Probe ===
         // Each cell holds 1000 divided by the probe's value at that cell.
         float[][][] field = grid.getProperty(strings[11]);
         for(int x = 0; x < gridSize; x++)
         {
            for(int y = 0; y < gridSize; y++)
            {
               for(int level = 0; level < depth; level++)
               {
                  probe.evaluate(originX + x * stepSize, originY + y * stepSize, bottom + level * stepSize, true, true);
                  float value = (float)probe.velocity;
                  field[x][y][level] = 1000.0F / value;
               }
            }
         }

         // The time step may not exceed the sample interval and otherwise divides it evenly.
         if(threshold >= interval)
         {
            threshold = interval;
         }
         else
         {
            int steps = (int)(0.5 + interval / threshold);
            threshold = interval / steps;
         }

         // === Initialize Solver ===
         if(mode == 0)
         {
            solverA.setSource(grid, centerX, centerY, centerZ, threshold);
            solverA.initAbsorbingBoundary(grid, margin, 0.5);
         }

         if(mode == 1)
         {
            solverB.placeSource(grid, centerX, centerY, centerZ, threshold);
            solverB.initDampingWeights(grid, margin, 0.5);
         }

         if(mode == 2 || mode == 3)
         {
            solverC.placeSource(grid, centerX, centerY, centerZ, threshold);
            solverC.initDampingProfiles(grid, margin, .006);
         }

         // === Main Time Loop ===
         // For each frame sample:
         //   1. Record the grid value at each second output row's position
         //   2. Advance the field one step with the selected solver
         for(int step = 0; step < frameLength; step++)
         {
            System.out.println(String.format(strings[6], step, frameLength, interval, threshold));

            for(int row = 1; row < secondaryTable.traceCount(); row += 2)
            {
               EnsembleTrace target = secondaryTable.trace(row);
               double x = target.header().getDouble(outSecondX);
               double y = target.header().getDouble(outSecondY);
               double z = target.header().getDouble(outSecondZ);
               grid.moveTo(x, y, z, true);

               target.data().copyToArray(frame);
               frame[step] = grid.sample(strings[7]);
               target.data().insertArray(frame, frame.length);
            }

            // === Execute Solver Step ===
            if(mode == 0)
            {
               solverA.advanceTime(grid, interval);
            }

            if(mode == 1)
            {
               solverB.simulate(grid, interval);
            }

            if(mode == 2)
            {
               solverC.propagate(grid, interval, 0);
            }

            if(mode == 3)
            {
               solverC.propagate(grid, interval, 1);
            }
         }
      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   // === Accessors ===
   public Ensemble getPrimaryTable() { return(primaryTable); }
   public Ensemble getSecondaryTable() { return(secondaryTable); }
   public Ensemble getSourceTable() { return(sourceTable); }
   public SimulationGrid getGrid() { return(grid); }

   // String constants (XOR-obfuscated)
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
      strings = new String[encoded.length];
      for(int n = 0; n < encoded.length; n++)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   // XOR-decodes a string with a key repeating every five characters
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      for(int n = 0; n < chars.length; n++)
      {
         int key;
         switch(n % 5)
         {
            case 0:
               key = 74;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 54;
               break;
            default:
               key = 90;
               break;
         }
         chars[n] = (char)(chars[n] ^ key);
      }
      return new String(chars).intern();
   }
}
