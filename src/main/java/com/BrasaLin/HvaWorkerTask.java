/*
 * Background task that goes through every ensemble of an EnsembleDataset. For each one it corrects
 * and refines the ensemble, runs the sequence worker on a copy, and passes the result through an
 * NMO profile into a semblance solver. recomputeFlag decides whether each ensemble's semblance
 * result is stored into the dataset output and announced. changed decides whether an HVA matrix
 * with one row per ensemble is built and published back to ensembleSet along with its range.
 * ensembleSet and sequenceWorker must be assigned before run, and hvaValues must also be assigned
 * when changed is set.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/************************************************/
/** Task to compute HVA for each ensemble.      */
/************************************************/
public class HvaWorkerTask extends WorkerTask
  { public NmoCorrector profile = new NmoCorrector();
    /**
     * The solver is built around this same profile instance, so the traces loaded into profile are
     * the ones compute works on.
     */
    public SemblanceSolver semblance = new SemblanceSolver(profile);
    public EnsembleDataset ensembleSet;
    public EnsembleWorker_Sequence sequenceWorker;
    public boolean recomputeFlag=true;
    public boolean changed=false;
    /**
     * Filled by run only when changed is set; each row belongs to one ensemble index.
     */
    protected float[][] hvaMatrix;
    public double[] hvaValues;

    /************************************************/
    /** getValues					                */
    /************************************************/
	public float[][] getHvaMatrix()
	  { return this.hvaMatrix; }

    /************************************************/
    /** Constructor					                */
    /************************************************/
    public HvaWorkerTask()
      { super(); cancelable=true; name = taskName; paused=false; priority=512;
        if (debugFlag2) ExceptionMonitor.a++;
      }

    /************************************************/
    /** Run the task. Return true if successful.    */
    /************************************************/
    @Override
	public boolean run(IProgressMonitor monitor)
	  { try { // Get the application context									
	    		  // If any step below throws, the exception is logged, its message goes into
	    		  // failureReason, failed is set and run returns false.
	    		  AppContext application = AppContext.getInstance();
    		  Ensemble baseEnsemble = new Ensemble();

    		  // Solver storage is sized from the ensemble count and the output before the loop;
    		  // storeResult later writes into that output by ensemble index.
    		  semblance.allocate(ensembleSet.getEnsembleCount(),ensembleSet.getOutput());
            // Unless debugFlag2 is set, first ends as 0 and every ensemble is processed. When
            // changed is set, the matrix is reallocated on each run with getValueCount() entries
            // per ensemble.
            int first = changed ? 1 : 0;
            if (!debugFlag2)
              { if (changed)
			        hvaMatrix = new float[ensembleSet.getEnsembleCount()][semblance.getValueCount()];
                first = 0;
              }

            // Process each ensemble into the parameter file
            for (int i=first; i<ensembleSet.getEnsembleCount(); i++)
              { // Get the base ensemble and clear its contents
                // baseEnsemble is created once and reused, so its previous traces are cleared
                // before each load.
                baseEnsemble.clearTraces(false);

                // Load the base
                ensembleSet.loadEnsemble(i,baseEnsemble);

                // Get the target ensemble
                application.correctEnsemble(baseEnsemble,true,true);
                application.refineEnsemble(baseEnsemble);

                // The sequence worker is given a clone, which leaves baseEnsemble free to be
                // cleared on the next pass.
                Ensemble targetEnsemble = this.sequenceWorker.work(baseEnsemble.clone());
                profile.loadTraces(targetEnsemble,true);

                // Reset the HVA calculation for each frame
                semblance.compute(80,8);
                // With debugFlag2 set, run returns after computing the first processed ensemble,
                // before anything is stored.
                if (debugFlag2) return recomputeFlag;

    	          if (recomputeFlag) semblance.storeResult(i,ensembleSet.getOutput());
				    // hvaValues is read at the same index as the matrix row, so it needs at least
				    // as many entries as there are ensembles.
				    if (changed) semblance.computeHva(hvaValues[i],hvaMatrix[i]);
					// Progress uses the index before the current ensemble counts as done: with 10
					// ensembles it reports 0, 10, up to 90 percent.
					monitor.setPercentDone((100.0*i)/ensembleSet.getEnsembleCount());
              }

              if (debugFlag2) return recomputeFlag;
	          // The output is refreshed and the recompute message is sent once, after every
	          // ensemble has been stored.
	          if (recomputeFlag) ensembleSet.getOutput().refresh();
	          if (recomputeFlag) Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed,null,null);
    	      // Without changed, the HVA fields of ensembleSet keep their previous values.
    	      if (!changed) return true;

		      // Update local values
			  ensembleSet.hvaValues=hvaMatrix;
			  // The solver's range is published together with the matrix, so readers of
			  // ensembleSet get values and range from the same run.
			  ensembleSet.hvaRangeEnd=semblance.getRangeEnd();
			  ensembleSet.hvaRangeStart=semblance.getRangeStart();

	          // Notify the application
	          Messenger.broadcast(Messenger.Message.HvaComputed,this,null);
              return true;
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); failureReason = ex.getMessage(); failed = true; return false; }
	  }

    public static boolean debugFlag2;
    private static final String taskName;

    @Override
	protected void onParametersLoaded()
      { }

    /************************************************/
    /** Decode the task name                        */
    /************************************************/
    static
      { char[] chars = "".toCharArray();
        // Decoded the same way as the WorkerTask table, with this class's own five-character key.
        // Static initialization finishes before any constructor reads taskName.
        char[] key = new char[]{65,27,109,113,1};
        for (int m=0; m<chars.length; m++) chars[m] = (char) (chars[m]^key[m%5]);
        taskName = new String(chars).intern();
      }

  }
