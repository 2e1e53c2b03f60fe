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
  { public TraceProcessor profile = new TraceProcessor();
    public SemblanceCalculator semblance = new SemblanceCalculator(profile);
    public EnsembleSet ensembleSet;
    public EnsembleWorker_Sequence sequenceWorker;
    public boolean recomputeFlag=true;
    public boolean changed=false;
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
        if (debugFlag2) AppContext.checkCounter++;
      }

    /************************************************/
    /** Run the task. Return true if successful.    */
    /************************************************/
    @Override
	public boolean run(IProgressMonitor monitor)
	  { try { // Get the application context									
	    		  AppContext application = AppContext.getInstance();
    		  Ensemble baseEnsemble = new Ensemble();

    		  semblance.init(ensembleSet.count(),ensembleSet.getSemblanceProfile());
            int first = changed ? 1 : 0;
            if (!debugFlag2)
              { if (changed)
			        hvaMatrix = new float[ensembleSet.count()][semblance.columnCount()];
                first = 0;
              }

            // Process each ensemble into the parameter file
            for (int i=first; i<ensembleSet.count(); i++)
              { // Get the base ensemble and clear its contents
                baseEnsemble.clearTraces(false);

                // Load the base
                ensembleSet.loadEnsemble(i,baseEnsemble);

                // Get the target ensemble
                application.prepareEnsemble(baseEnsemble,true,true);
                application.applyCorrections(baseEnsemble);

                Ensemble targetEnsemble = this.sequenceWorker.work(baseEnsemble.clone());
                profile.setEnsemble(targetEnsemble,true);

                // Reset the HVA calculation for each frame
                semblance.reset(80,8);
                if (debugFlag2) return recomputeFlag;

    	          if (recomputeFlag) semblance.computeSemblance(i,ensembleSet.getSemblanceProfile());
				    if (changed) semblance.computeHva(hvaValues[i],hvaMatrix[i]);
					monitor.setPercentDone((100.0*i)/ensembleSet.count());
              }

              if (debugFlag2) return recomputeFlag;
	          if (recomputeFlag) ensembleSet.getSemblanceProfile().refresh();
	          if (recomputeFlag) Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed,null,null);
    	      if (!changed) return true;

		      // Update local values
			  ensembleSet.hvaMatrix=hvaMatrix;
			  ensembleSet.hvaCurve=semblance.getHvaCurve();
			  ensembleSet.hvaSummary=semblance.getHvaSummary();

	          // Notify the application
	          Messenger.broadcast(Messenger.Message.HvaComputed,this,null);
              return true;
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); failureReason = ex.getMessage(); failed = true; return false; }
	  }

    public static boolean debugFlag2;
    private static final String taskName;

    @Override
	protected void onLoaded()
      { }

    /************************************************/
    /** Decode the task name                        */
    /************************************************/
    static
      { char[] chars = "".toCharArray();
        char[] key = new char[]{65,27,109,113,1};
        for (int m=0; m<chars.length; m++) chars[m] = (char) (chars[m]^key[m%5]);
        taskName = new String(chars).intern();
      }

  }
