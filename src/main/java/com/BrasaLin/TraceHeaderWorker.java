/*
 * Ensemble worker with no editor. setHeaderName stores a header name in the parameter tree, and
 * work reads it back under the same key. work keeps the incoming ensemble as its only output, then
 * passes it with the name to the survey's trace table when a project is open. outputValid reports
 * index 0 as valid once a non-null ensemble has been taken. Errors mark the run failed with
 * Success and Reason.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class TraceHeaderWorker extends EnsembleWorker_Base {
   /**
    * Null until work receives a non-null ensemble; output(0) and outputValid(0) read it.
    */
   protected Ensemble outputEnsemble = null;

   public TraceHeaderWorker() {
      try {
         this.Abbreviation = strings[3];
         this.ShortDescription = strings[4];
         this.WorkerType = strings[2];
         // The worker declares that it needs a refraction statics project and does not run in
         // interactive flows.
         this.RequiresRefractionStaticsProject = true;
         this.InteractiveFlowsOkay = false;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public String uniqueID() {
      return strings[1];
   }

   public void setHeaderName(String name) {
      try {
         // The name must be set before work runs, because work reads this same key.
         this.m_parameterTree.string_put(strings[0], name);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void getParametersFromWidget() {
   }

   @Override
   public boolean hasEditorWidget() {
      return false;
   }

   @Override
   public JComponent editorWidget() throws Exception {
      return null;
   }

   protected void work(Ensemble ensemble) throws Exception {
      int flag = TraceExportWorker.flag;

      try {
         if (flag == 0) {
            if (ensemble == null) {
               // A null ensemble returns early and leaves any earlier output in place.
               return;
            }

            this.outputEnsemble = ensemble;
         }

         // Reads the name stored by setHeaderName, with a default when none was set.
         String header = this.m_parameterTree.string_get(strings[0], "");
         AppContext context = AppContext.getInstance();
         if (flag == 0 && !context.hasProject()) {
            // With no project open, the ensemble is already stored as output but nothing is
            // merged.
            return;
         }

         context.getSurvey().traceTable().mergeHeaderValue(this.outputEnsemble, header);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // Success goes false with the exception's message as Reason, and that message can be
         // null.
         this.Success = false;
         this.Reason = e.getMessage();
      }
   }

   public int outputCount() {
      // Exactly one output slot, index 0.
      return 1;
   }

   public boolean outputValid(int i) throws Exception {
      if (TraceExportWorker.flag != 0) {
         return (i & 1) != 0;
      }

      // Only index 0 can be valid, and only once an ensemble has been stored.
      if (i == 0) {
         return this.outputEnsemble != null;
      }

      return false;
   }

   public String outputName(int i) throws Exception {
      if (i == 0) {
         // Index 0 gets one name, and every other index shares a second name.
         return strings[6];
      }

      return strings[5];
   }

   @Override
   public Ensemble output(int i) throws Exception {
      if (i == 0) {
         return this.outputEnsemble;
      }

      return null;
   }

   public void reloadEditorWidgetFromParams() {
   }

   private static final String[] strings;

   static {
      // decodes the string table
      String[] table = new String[7];
      int index = 0;
      String encoded = "";
      // The default branch fills slot 0, then states 0 to 4 fill slots 1 to 5, and state 5 fills
      // slot 6 and publishes.
      int state = -1;
      while (true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; chars.length > pos; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 6;
                  break;
               case 1:
                  key = 15;
                  break;
               case 2:
                  key = 126;
                  break;
               case 3:
                  key = 42;
                  break;
               default:
                  key = 124;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         String decoded = new String(chars).intern();
         switch (current) {
            case 0:
               table[index] = decoded;
               index = 2;
               encoded = "";
               state = 1;
               continue;
            case 1:
               table[index] = decoded;
               index = 3;
               encoded = "";
               state = 2;
               continue;
            case 2:
               table[index] = decoded;
               index = 4;
               encoded = "";
               state = 3;
               continue;
            case 3:
               table[index] = decoded;
               index = 5;
               encoded = "";
               state = 4;
               continue;
            case 4:
               table[index] = decoded;
               index = 6;
               encoded = "";
               state = 5;
               continue;
            case 5:
               table[index] = decoded;
               strings = table;
               break;
            default:
               table[index] = decoded;
               index = 1;
               encoded = "";
               state = 0;
               continue;
         }
         break;
      }
   }
}
