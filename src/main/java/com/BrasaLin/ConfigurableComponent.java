/*
 * A worker component that takes one Ensemble as its target and exposes it as its only output. work
 * stores the record set and runs Tools_Ensemble.computeAzimuthAndOffset on it. When that returns
 * false or throws, work sets Success to false and fills Reason. output(0) and outputValid(0) then
 * reflect whether a target was stored. There is no editor widget, and parameter-widget changes are
 * ignored. Names and descriptions come from the strings table filled by the static initializer.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

/** Page component that holds one target record set.
*/
public class ConfigurableComponent
  extends EnsembleWorker_Base
  implements IParameterWidgetListener {

   public ConfigurableComponent () {
      super ();
      try {
         // The identity fields are set from the strings table; a failure here is logged and
         // construction still completes.
         this.Abbreviation = strings[6];
         this.ShortDescription = strings[7];
         this.WorkerType = strings[5];
         InteractiveFlowsOkay = true;
      }
      catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

   /**
   * Does nothing.
   */
   public void handleParameterWidgetChanged(Object obj) {
   }
   @Override
   public void getParametersFromWidget () {
   }
   @Override
   public boolean hasEditorWidget(){
      return false;
   }

   /** Not supported; always throws.
   */
   @Override
   public javax.swing.JComponent editorWidget() throws Exception {
      try {
         // The exception is logged to ExceptionMonitor and then rethrown, so callers still receive
         // it.
         throw new Exception(strings[4]);
      }
      catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
         throw e;
      }
   }

  /** Sets the target record set and marks this component invalid if the target is not accepted.
*/
   protected void work(Ensemble recordSet) throws Exception {
          try {
            // The target is stored before the check, so output(0) returns it even when the check
            // fails or throws.
            target = recordSet;
            // A false result marks the run failed with the fixed reason strings[0]; the record set
            // stays as the target.
            if(!Tools_Ensemble.computeAzimuthAndOffset(recordSet)) {
               Success = false;
               Reason = strings[0];
            }
         }
         catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            Success = false;
            // On an exception the reason is the exception's message, which may be null.
            Reason = e.getMessage();
         }
         // This runs only when ExceptionMonitor.a is nonzero. The negated test is then false, so
         // AppContext.toggled is set to false.
         if (ExceptionMonitor.a != 0) {
            AppContext.toggled = !(ExceptionMonitor.a != 0);
         }
      }

   public int outputCount () {
      return 1;
   }

  /** Only position 0 is valid, and only while a target is set.
*/
   public boolean outputValid (final int state) throws Exception {
      try {
         if (state == 0) {
            // Index 0 is valid once work has stored a non-null target; any other index, such as 1,
            // gives false.
            return target != null;
         }
         else {
            return false;
         }
      }
      catch (Exception e) {
         throw e;
      }
   }

   public String outputName (int pos) throws Exception {
      try {
         // Index 0 gets strings[2]; every other index, negative ones included, gets strings[3].
         return (pos == 0 ? strings[2] : strings[3]);
      }
      catch (Exception e) {
         throw e;
      }
   }

   @Override
   public String uniqueID() {
     return strings[1];
   }

   @Override
   public Ensemble output (int pos) throws Exception {
      try {
         // Any index other than 0 returns null.
         return pos == 0 ? target : null;
      }
      catch (Exception e) {
         throw e;
      }
   }

   /**
    * Shared by work and the output methods; it stays null until work runs.
    */
   protected Ensemble target = null;
   private static final String[] strings;
   static {
      int len;
      int pos;
      char[] ln;
      char tp;
      String rt;
      String[] all = new String[8];
      String[] ret = all;
      int i = 0;
      String text = "";
      int val = -1;

      // Each pass XORs the text with a key cycling by position mod 5, interns it and stores it at
      // slot i. Step -1 fills slot 0, each step k from 0 to 5 fills slot k+1, and step 6 fills
      // slot 7 and publishes all eight.
      decode:
      while(true) {
         int step = val;
         ln = text.toCharArray();

         for(len = ln.length, pos = 0; len > pos; ++pos) {
            tp = ln[pos];

            switch(pos % 5) {
            case 0:
               val = 63;
               break;
            case 1:
               val = 14;
               break;
            case 2:
               val = 6;
               break;
            case 3:
               val = 97;
               break;
            default:
               val = 93;
            }

            ln[pos] = (char)(tp ^ val);
         }

         rt = (new String(ln)).intern();

         switch(step) {
         case 0:
            ret[i] = rt;
            text = "";
            val = 1;
            ret = all;
            i = 2;
            break;
         case 1:
            ret[i] = rt;
            text = "";
            val = 2;
            ret = all;
            i = 3;
            break;
         case 2:
            ret[i] = rt;
            text = "";
            val = 3;
            ret = all;
            i = 4;
            break;
         case 3:
            ret[i] = rt;
            text = "";
            val = 4;
            ret = all;
            i = 5;
            break;
         case 4:
            ret[i] = rt;
            text = "";
            val = 5;
            ret = all;
            i = 6;
            break;
         case 5:
            ret[i] = rt;
            text = "";
            val = 6;
            ret = all;
            i = 7;
            break;
         case 6:
            ret[i] = rt;
            strings = ret;
            break decode;
         default:
            ret[i] = rt;
            text = "";
            val = 0;
            ret = all;
            i = 1;
         }
      }
   }
}
