/*
 * Builds a set of output traces from the input ensemble, then runs a grid time-stepping loop that
 * writes grid values into those traces one sample per step. run first sorts the input traces and
 * registers matching header keys in both ensembles. It then copies a fixed-length window of each
 * input trace into two output traces, but only for traces whose kd1 value is below depthLimit.
 * Next it sizes and places the grid around the last kept trace, fills the grid from the shared
 * Report, and picks a time step. Finally it prepares and steps the stage chosen by mode. Any
 * exception in run is passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceProcessor
{
  protected Ensemble primaryEnsemble;
  protected Ensemble outputEnsemble;
  protected Ensemble inputEnsemble;
  /**
   * grid is resized, moved and refilled on every run call, and getGrid returns this same object.
   */
  protected Grid3D   grid;

  public WaveSimulation      stageOne;
  public AcousticWaveSolver  stageTwo;
  public ThresholdFilter     stageThree;

  /**
   * Used twice in run: input traces with a kd1 value at or above depthLimit are dropped, and
   * depthLimit / gridSpacing sets the grid half-width in nodes.
   */
  public double depthLimit   = 1000.0;
  /**
   * Divided by each trace's sample interval and rounded to give ia, the number of samples kept per
   * output trace; for example 300 / 4.0 = 75.
   */
  public double windowLength = 300.0;
  public double gridSpacing  = 50.0;
  /**
   * run overwrites this with the sample interval divided by a whole number, so a later run starts
   * from the adjusted value.
   */
  public double voxelSize    = 0.25;

  /**
   * Adds extra grid nodes beyond the depth-limit span, and is also the width passed to
   * initDampingProfile.
   */
  public int margin = 10;
  /**
   * Selects the stage in run: 0 uses stageOne, 1 uses stageTwo, and 2 or 3 use stageThree with
   * propagate flag 0 or 1; any other value prepares and steps nothing.
   */
  public int mode   = 0;

  private static final String[] strings;

  // Decodes the obfuscated string table.
  static
    {
      String[] texts = {"", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[texts.length];

      // Each character of each entry is XORed with a key chosen by its position modulo 5, and the
      // result is interned once for the life of the class.
      for (int n = 0; n < texts.length; n++)
        {
          char[] charArray = texts[n].toCharArray();

          for (int i = 0; i < charArray.length; i++)
            {
              int key;

              switch (i % 5)
                {
                  case 0:
                    key = 10;
                    break;
                  case 1:
                    key = 39;
                    break;
                  case 2:
                    key = 46;
                    break;
                  case 3:
                    key = 68;
                    break;
                  default:
                    key = 111;
                    break;
                }

              charArray[i] = (char) (charArray[i] ^ key);
            }

          decoded[n] = new String(charArray).intern();
        }

      strings = decoded;
    }

  public Ensemble getPrimaryEnsemble()
  {return primaryEnsemble;}

  public Ensemble getOutputEnsemble()
  {return outputEnsemble;}

  public Ensemble getInputEnsemble()
  {return inputEnsemble;}

  public Grid3D getGrid()
  {return grid;}

  public TraceProcessor()
    {
      primaryEnsemble = new Ensemble();
      outputEnsemble  = new Ensemble();
      inputEnsemble   = new Ensemble();
      grid            = new Grid3D();

      stageOne   = new WaveSimulation();
      stageTwo   = new AcousticWaveSolver();
      stageThree = new ThresholdFilter();
    }

  public void run()
    {
      try
        {
          // Input traces are ordered by the same header key that kd1 later reads, so the output
          // pairs follow that order.
          inputEnsemble.sortDouble(0, strings[10], strings[2]);

          // Clearing first makes output indices start at zero, which the odd-index loop further
          // down relies on.
          outputEnsemble.clearTraces(false);

          // The same ks and kr key names are registered in both ensembles, so header values can be
          // copied across by index.
          int k1 = outputEnsemble.dictionary().addEntry(strings[10], strings[6], DataType.Double);

          int kd1 = inputEnsemble.dictionary().addEntry(strings[10], strings[2], DataType.Double);

          int kd2 = outputEnsemble.dictionary().addEntry(strings[10], strings[2], DataType.Double);

          int ks1id = inputEnsemble.dictionary().addEntry(strings[5], strings[0], DataType.Double);

          int ks1od = outputEnsemble.dictionary().addEntry(strings[5], strings[0], DataType.Double);

          int ks2id = inputEnsemble.dictionary().addEntry(strings[5], strings[7], DataType.Double);

          int ks2od = outputEnsemble.dictionary().addEntry(strings[5], strings[7], DataType.Double);

          int ks3id = inputEnsemble.dictionary().addEntry(strings[5], strings[3], DataType.Double);

          int ks3od = outputEnsemble.dictionary().addEntry(strings[5], strings[3], DataType.Double);

          int kr1id = inputEnsemble.dictionary().addEntry(strings[11], strings[0], DataType.Double);

          int kr1od = outputEnsemble.dictionary().addEntry(strings[11], strings[0], DataType.Double);

          int kr2id = inputEnsemble.dictionary().addEntry(strings[11], strings[7], DataType.Double);

          int kr2od = outputEnsemble.dictionary().addEntry(strings[11], strings[7], DataType.Double);

          int kr3id = inputEnsemble.dictionary().addEntry(strings[11], strings[3], DataType.Double);

          int kr3od = outputEnsemble.dictionary().addEntry(strings[11], strings[3], DataType.Double);

          double xsa = 0.0, ysa = 0.0;

          // ma and na start at opposite extremes so the first compared value replaces each; if no
          // trace is kept they stay at those extremes.
          double ma = -Double.MAX_VALUE;
          double na = Double.MAX_VALUE;

          double oa = 0.0;

          // After the loop, ta and ia hold the last input trace's values, and these drive the time
          // step and the sample loop.
          float ta = 4.0f;

          int ia = 20;

          float[] ua = new float[2];
          float[] va = new float[2];

          for (int qa =  0; qa < inputEnsemble.traceCount(); qa++)
            {
              EnsembleTrace et = inputEnsemble.trace(qa);

              // va is reallocated only when the trace length changes, so traces of equal length
              // reuse one buffer.
              if (va.length != et.data().length())
                {va = new float[et.data().length()];}

              et.data().copyToArray(va);

              ta = et.data().getSampleInterval();

              ia = (int) (0.5 + windowLength / ta);

              if (ua.length != ia)
                {ua = new float[ia];}

              // ua is zeroed before the copy, so traces shorter than ia samples are padded with
              // zeros and longer ones are cut off at ia.
              for (int wa = 0; wa < ua.length; wa++)
                {ua[wa] = 0.0f;}

              for (int za = 0; za < Math.min(ia, va.length); za++)
                {ua[za] = va[za];}

              double wa = et.header().getDouble(kd1);

              if (wa < depthLimit)
                {
                  // Two output traces per input trace, numbered just below and above it.
                  for (int xa = 0; xa <= 1; xa++)
                    {
                      if (xa == 1)
                        {wa = (double) qa + 0.15;}

                      else
                        {wa = (double) qa - 0.15;}

                      // Each pair is added minus copy first, then plus copy, so every plus copy
                      // lands at an odd output index.
                      EnsembleTrace de = outputEnsemble.addTrace();

                      de.data().setSampleInterval(ta);

                      de.data().insertArray(ua, ia);

                      // xsa, ysa and oa are overwritten for every kept trace, so they end with the
                      // last kept trace's values, or 0.0 if no trace was kept.
                      xsa = et.header().getDouble(ks1id);

                      ysa = et.header().getDouble(ks2id);

                      oa = et.header().getDouble(ks3id);

                      // na and ma track the smallest and largest of all ks3 and kr3 values across
                      // the kept traces.
                      na = Math.min(na, et.header().getDouble(ks3id));
                      na = Math.min(na, et.header().getDouble(kr3id));

                      ma = Math.max(ma, et.header().getDouble(ks3id));
                      ma = Math.max(ma, et.header().getDouble(kr3id));

                      de.header().putDouble(k1, wa);

                      de.header().putDouble(ks1od, et.header().getDouble(ks1id));
                      de.header().putDouble(ks2od, et.header().getDouble(ks2id));
                      de.header().putDouble(ks3od, et.header().getDouble(ks3id));

                      de.header().putDouble(kr1od, et.header().getDouble(kr1id));
                      de.header().putDouble(kr2od, et.header().getDouble(kr2id));
                      de.header().putDouble(kr3od, et.header().getDouble(kr3id));

                      de.header().putDouble(kd2, et.header().getDouble(kd1));
                    }
                }
            }

         // With the defaults, da = 10 + 1000 / 50 = 30 and fa = 61, so the grid spans 30 nodes on
         // either side of the last ks1/ks2 position.
         int da = margin + (int) (depthLimit / gridSpacing);

         int fa = 2 * da + 1;

         Report g = AppContext.getInstance().getReport();

         float[] str = g.getDepths();

         // An empty depth array throws here, and the catch at the end logs it.
         float stringSecond = str[str.length - 1];

         // For example, with na 100, last depth 50, margin 10 and spacing 50, pa = 100 - 50 - 500
         // = -450; if ma is 900, fanj = 10 + 1350 / 50 = 37 depth nodes.
         double pa = na - stringSecond - margin * gridSpacing;

         int fanj = margin + (int) ((ma - pa) / gridSpacing);

         System.out.format(
               strings[9],
               na, ma, pa, stringSecond, fanj);

         double fanx = xsa - da * gridSpacing;
         double fany = ysa - da * gridSpacing;
         double fanz = pa;

         double boatAngle = 0.0;

         grid.setDimensions(fa, fa, fanj);
         grid.setAngle(boatAngle);
         grid.setSpacing(gridSpacing);
         grid.setOrigin(fanx, fany, fanz);

         float[][][] ocean = grid.getVolume(strings[4]);

         // Fill the grid with 1000 / value sampled from the model at each node.
         for (int i = 0; i < fa; i++)
           {
             for (int j = 0; j < fa; j++)
               {
                 for (int k = 0; k < fanj; k++)
                   {
                     // evaluate must run before g.value is read, because value holds the result of
                     // the latest call; a zero result gives an infinite float rather than an
                     // exception.
                     g.evaluate(
                           fanx + (double) (i * gridSpacing),
                           fany + (double) (j * gridSpacing),
                           fanz + (double) (k * gridSpacing),
                           true, true
                           );

                     double temp = g.value;

                     ocean[i][j][k] = (float) (1000.0 / temp);
                   }
               }
           }

        // Time step must divide the sample interval evenly.
        int c;

        // If voxelSize exceeds ta, one step per sample is used and voxelSize becomes ta. Otherwise
        // ta 4.0 with voxelSize 0.25 gives c = 16 and voxelSize stays 0.25, while ta 1.1 gives c =
        // 4 and voxelSize becomes 0.275.
        if (voxelSize > ta)
          {c = 1;}

        else
          {c = (int) (0.5 + ta / voxelSize);}

        voxelSize = ta / c;

        // Only the selected stage gets placeSource and a damping profile; stageThree is given
        // 0.006 where the other two get 0.5.
        if ((mode == 0))
          {
            stageOne.placeSource(grid, xsa, ysa, oa, voxelSize);
            stageOne.initDampingProfile(grid, margin, 0.5);
          }

        if ((mode == 1))
          {
            stageTwo.placeSource(grid, xsa, ysa, oa, voxelSize);
            stageTwo.initDampingProfile(grid, margin, 0.5);
          }

        if ((mode == 2) || (mode == 3))
          {
            stageThree.placeSource(grid, xsa, ysa, oa, voxelSize);
            stageThree.initDampingProfile(grid, margin, 0.006);
          }

        // Each pass records sample i before propagating, so sample i holds the grid state after i
        // propagate calls.
        for (int i = 0; i < ia; i++)
          {
            System.out.println(String.format(
                strings[8], i, ia, ta, voxelSize));

            // Only every second output trace is sampled.
            for (int j = 1; j < outputEnsemble.traceCount(); j += 2)
              {
                EnsembleTrace et2 = outputEnsemble.trace(j);

                double px = et2.header().getDouble(kr1od);

                double py = et2.header().getDouble(kr2od);

                double pz = et2.header().getDouble(kr3od);

                // The grid position comes from the kr values that were copied into this output
                // trace.
                grid.setPosition(px, py, pz, true);

                // The whole trace is read into ua, one sample is replaced, and the trace is
                // written back.
                et2.data().copyToArray(ua);

                ua[i] = grid.getValue(strings[1]);

                et2.data().insertArray(ua, ua.length);
              }

              if ((mode == 0))
                {stageOne.propagate(grid, ta);}

              if ((mode == 1))
                {stageTwo.propagate(grid, ta);}

              if ((mode == 2))
                {stageThree.propagate(grid, ta, 0);}

              if (mode == 3)
                {stageThree.propagate(grid, ta, 1);}

          }
      }
    catch (Exception e)
      {ExceptionMonitor.add(e);}
  }
}
