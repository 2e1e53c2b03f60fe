/*
 * Normalizes the sample data of an ensemble's traces in place and offers that same ensemble as its
 * single output. work() keeps the ensemble, copies each trace that has data into a reusable float
 * buffer, runs ArrayRenormalization.rms on it and writes the result back into the trace.
 * outputValid, outputName and output then report on the stored ensemble. The worker has no editor
 * widget, its parameter callbacks do nothing, and its ID, labels and output names come from the
 * static string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class RmsNormalizeWorker extends EnsembleWorker_Base implements IParameterWidgetListener {
   /**
    * One normalizer is reused for every trace and every call to work.
    */
   protected ArrayRenormalization rmsNormalizer = new ArrayRenormalization();
   /**
    * Set by work and returned as output 0; it stays null until work has run.
    */
   protected Ensemble             ensemble      = null;
   /**
    * A scratch array shared across traces and calls, so traces of equal length cause no new
    * allocation.
    */
   protected float[] buffer = null;

   public RmsNormalizeWorker() {
      super();

      // Any failure while setting the descriptive fields is recorded rather than thrown, so
      // construction still completes.
      try {
         Abbreviation = RmsNormalizeWorker.strings[1];
         ShortDescription = RmsNormalizeWorker.strings[3];
         WorkerType = RmsNormalizeWorker.strings[2];
         InteractiveFlowsOkay = true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * The ID is the fixed strings[0], the same for every instance.
    */
   @Override
   public String uniqueID() {
      return RmsNormalizeWorker.strings[0];
   }

   /**
    * Left empty because the worker has no parameters to read.
    */
   @Override
   public void getParametersFromWidget() {

   }

   @Override
   public boolean hasEditorWidget() {
      return false;
   }

   @Override
   public void handleParameterWidgetChanged(Object source) {

   }

   @Override
   public JComponent editorWidget() throws Exception {
      return null;
   }

   @Override
   protected void work(Ensemble ensemble) throws Exception {
      int count = RmsNormalizeWorker.invocations;
      try {
         this.ensemble = ensemble;

         for (int i = 0; i < ensemble.traceCount(); i++) {
            EnsembleTrace trace = ensemble.trace(i);

            if (count != 0)
               break;

            if (trace.hasData()) {
               FloatArrayWrapper wrapper = trace.data();

               // The buffer is created on first use and replaced whenever a trace's length
               // differs. For example, traces of 1000, 1000 and 500 samples allocate twice: once
               // for the first trace and again for the third.
               if (buffer == null)
                  buffer = new float[wrapper.length()];

               if (buffer.length != wrapper.length())
                  buffer = new float[wrapper.length()];

               // Data is copied out, normalized in the buffer and inserted back at the full buffer
               // length, which equals the trace length after the checks above.
               wrapper.copyToArray(buffer);

               rmsNormalizer.rms(buffer);

               wrapper.insertArray(buffer, buffer.length);
            }
         }
      } catch (Exception e) {
         // The first exception leaves the loop, so later traces keep their original data. The
         // failure is reported through Success and Reason.
         ExceptionMonitor.add(e);
         Success = false;
         Reason = e.getMessage();
      }

      if (AppContext.altMode) {
         count++;
         RmsNormalizeWorker.invocations = count;
      }

      return;
   }

   public int outputCount() {
      return 1;
   }

   /**
    * With invocations at zero, index 0 is valid once work has stored an ensemble, and every other
    * index is invalid.
    */
   public boolean outputValid(int which) throws Exception {
      try {
         if (RmsNormalizeWorker.invocations != 0)
            return (which & 1) != 0;
         if (which == 0)
            return ensemble != null;
         return false;
      } catch (Exception e) {
         throw e;
      }

   }

   /**
    * Index 0 is named by strings[4]; any other index falls through to strings[5].
    */
   public String outputName(int which) throws Exception {
      try {
         if (which == 0)
            return RmsNormalizeWorker.strings[4];
      } catch (Exception e) {
         throw e;
      }

      return RmsNormalizeWorker.strings[5];
   }

   /**
    * Output 0 is the ensemble given to the last work call, or null before any; any other index
    * yields null.
    */
   @Override
   public Ensemble output(int which) throws Exception {
      try {
         if (which == 0)
            return ensemble;
      } catch (Exception e) {
         throw e;
      }

      return null;
   }

   /**
    * Shared by all instances; work increments it only when AppContext.altMode is set.
    */
   public static int invocations = 0;

   /**
    * The slots hold the ID (0), abbreviation (1), worker type (2), short description (3) and the
    * two output names (4 and 5).
    */
   private static final String[] strings;
   // Decodes the string table.
   static {
      String[] decoded = new String[6];
      String[] target = decoded;
      int index = 0;
      String segment = "";
      int mode = -1;
      // Each pass XORs the segment's characters with a key chosen by position modulo 5. The mode
      // advances the target slot from 0 through 5, and the final pass assigns the array and
      // leaves.
      while (true) {
         int current = mode;
         char[] chars = segment.toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 116;
                  break;
               case 1:
                  key = 38;
                  break;
               case 2:
                  key = 120;
                  break;
               case 3:
                  key = 5;
                  break;
               default:
                  key = 52;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         String plain = new String(chars).intern();
         switch (current) {
            case 0:
               target[index] = plain;
               target = decoded;
               index = 2;
               segment = "";
               mode = 1;
               continue;
            case 1:
               target[index] = plain;
               target = decoded;
               index = 3;
               segment = "";
               mode = 2;
               continue;
            case 2:
               target[index] = plain;
               target = decoded;
               index = 4;
               segment = "";
               mode = 3;
               continue;
            case 3:
               target[index] = plain;
               target = decoded;
               index = 5;
               segment = "";
               mode = 4;
               continue;
            case 4:
               target[index] = plain;
               strings = decoded;
               break;
            default:
               target[index] = plain;
               target = decoded;
               index = 1;
               segment = "";
               mode = 0;
               continue;
         }
         break;
      }
   }
}
