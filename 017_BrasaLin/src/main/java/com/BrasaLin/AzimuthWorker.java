/*
 * Wraps one ensemble computation as a worker. work stores the given Ensemble and has
 * Tools_Ensemble.computeAzimuthAndOffset update it, and marks the run failed through Success and
 * Reason when that call returns false or throws. The worker exposes a single output, index 0,
 * which is the stored Ensemble once work has run. Its labels and ID come from a static string
 * table that the static initializer fills when the class loads. It offers no editor widget, and
 * its parameter listener methods do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class AzimuthWorker extends EnsembleWorker_Base implements IParameterWidgetListener {

   public AzimuthWorker() {

      try {

      // The string table is filled by the static initializer before any constructor runs; any
      // exception here is logged, not thrown.
      Abbreviation = strings[3];
      ShortDescription = strings[4];
      WorkerType = strings[2];
      InteractiveFlowsOkay = true;

      }
      catch(Exception e) { ExceptionMonitor.add(e); }
   }//ctor

   @Override public String uniqueID() { return strings[5]; }

   @Override public boolean hasEditorWidget() { return false; }

   /**
    * Matches hasEditorWidget returning false: asking for the widget always logs and throws.
    */
   @Override public JComponent editorWidget() throws Exception {
      try {

      throw new Exception(strings[0]);

      }
      catch(Exception e) { ExceptionMonitor.add(e); throw e; }
   }//editorWidget

   public void handleParameterWidgetChanged(Object sender) { }
   @Override public void getParametersFromWidget() { }

   /**
    * e is stored before the computation, so outputValid(0) and output(0) report it even when the
    * computation fails; failures are reported through Success and Reason, never thrown.
    */
   protected void work(Ensemble e) throws Exception {
      try {

      // Compute azimuth and offset for the Ensemble:
      workingEnsemble = e;
      boolean result = Tools_Ensemble.computeAzimuthAndOffset(e);
      if(!result) { Success = false; Reason = strings[1]; return; }

      }
      catch(Exception ex) { ExceptionMonitor.add(ex); Success = false; Reason = ex.getMessage(); }
   }//work

   public int outputCount() { return 1; }

   public boolean outputValid(int i) throws Exception {
      try {
      return (i == 0) ? (workingEnsemble != null) : false;
      }
      catch(Exception e) { throw e; }
   }//outputValid

   public String outputName(int i) throws Exception {
      try {
      // Any index other than 0 gets strings[6], though outputValid is false for those indexes.
      return (i == 0) ? strings[7] : strings[6];
      }
      catch(Exception e) { throw e; }
   }//outputName

   @Override public Ensemble output(int index) throws Exception {
      try {
      return (index == 0 ? workingEnsemble : null);
      } catch(Exception e) { throw e; }
   }//output

   protected Ensemble workingEnsemble = null;
   private static final String[] strings = new String[8];
   static { int[] r = new int[] {61, 115, 81, 54, 115}; String[] enc = new String[] {"", "", "", "", "", "", "", ""}; for(int i=0; i<enc.length; i++) { char[] c = enc[i].toCharArray(); for(int n=0; n<c.length; n++) { c[n] ^= r[n % 5]; } strings[i] = new String(c).intern(); } }

}//AzimuthWorker
