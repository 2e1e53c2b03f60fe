package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * One processing step of an EnsembleWorker_Sequence: work() takes the input ensemble, the
 * results are read back through output(). A step reports failure by clearing Success and
 * giving a Reason.
 */
public abstract class EnsembleWorker_Base {
    public String Abbreviation = "";
    public String ShortDescription = "";
    public String WorkerType = "";
    public boolean InteractiveFlowsOkay = false;
    public boolean RequiresRefractionStaticsProject = false;
    public boolean Success = true;
    public String Reason = "";
    /** Data shared by the steps of one sequence (set by EnsembleWorker_Sequence.add()) */
    public EnsembleWorker_SharedData SharedData = new EnsembleWorker_SharedData();
    /** The step's settings */
    protected ParameterTree m_parameterTree = new ParameterTree();

    public abstract String uniqueID();

    protected abstract void work(Ensemble ensemble) throws Exception;

    public abstract int outputCount();

    public abstract boolean outputValid(int index) throws Exception;

    public abstract String outputName(int index) throws Exception;

    public abstract Ensemble output(int index) throws Exception;

    public boolean hasEditorWidget() {
        return false;
    }

    public JComponent editorWidget() throws Exception {
        return null;
    }

    public void getParametersFromWidget() {
    }

    public void reloadEditorWidgetFromParams() {
    }

    /**
     * Text naming the step in menus: abbreviation and short description
     */
    public String concat() {
        return Abbreviation + strings[0] + ShortDescription;
    }

    /**
     * Runs the step on the ensemble
     * @return true when the step succeeded
     */
    public boolean execute(Ensemble ensemble) {
        Success = true;
        Reason = "";
        try {
            work(ensemble);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
        return Success;
    }

    private static final String[] strings = { "" };
}
