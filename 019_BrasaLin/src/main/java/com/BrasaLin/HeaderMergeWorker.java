/*
 * An ensemble worker with no editor widget and one parameter, a header value kept in the parameter
 * tree, which work merges into the given ensemble through the loaded project's trace table.
 * Callers set the value with setHeaderValue before work runs. Work then records the ensemble as
 * the single output, so outputValid is true only after work has received a non-null ensemble.
 * Exceptions inside work are logged and set Success to false, with the exception message as
 * Reason.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class HeaderMergeWorker extends EnsembleWorker_Base {
    protected Ensemble outputEnsemble;
    
    public HeaderMergeWorker() {
        try {
            outputEnsemble = null;
            
            Abbreviation = strings[3];
            ShortDescription = strings[4];
            WorkerType = strings[2];
            RequiresRefractionStaticsProject = true;
            
            InteractiveFlowsOkay = false;

        }catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return strings[1];
    }
    
    @Override
    public void getParametersFromWidget() {
    }

    public void reloadEditorWidgetFromParams() {
    }

    public void setHeaderValue(String headerValue) {
        try {
            m_parameterTree.string_put(strings[0], headerValue);
        }catch (Exception e) {
            ExceptionMonitor.add(e);
        }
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
        try {
        
            if(ensemble == null) {
                return;
            }
            
            // The ensemble is stored before the project check, so output 0 is valid even when no
            // project is loaded and the merge is skipped.
            outputEnsemble = ensemble;
            
            // Defaults to an empty string when setHeaderValue was never called.
            String headerValue = m_parameterTree.string_get(strings[0], "");

            AppContext appContext = AppContext.getInstance();
            
            if(!appContext.isProjectLoaded()) {
                return;
            }

            appContext.project().traceTable().mergeHeaderValue(outputEnsemble, headerValue);
            
        
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }	
    }
    
    
    public int outputCount() {
        return 1;
    }
    
    public boolean outputValid(int index) throws Exception {
        if(index == 0) {
            return (outputEnsemble != null);
        }
        return false;
    }
    
    /**
     * Index 0 gets the name of the single output, and every other index gets one second fixed name
     * from the string table.
     */
    public String outputName(int index) throws Exception {
        if(index == 0) {
            return strings[5];
        }
        
        return strings[6];
    }
    
    @Override
    public Ensemble output(int index) throws Exception {
        if(index == 0) {
            return outputEnsemble;
        }
        return null;
    }

// string table, XOR-decoded at class load
private static final String[] strings = new String[] {"", "", "", "", "", "", ""};
private static final Integer[] keys = new Integer[] {50, 52, 108, 54, 4};

static {
  int keyIndex = -1;
  int stringIndex = 0;
  String newString = "";
  for(String s : strings) {
    keyIndex = -1;
    newString = "";
    for(char c : s.toCharArray()) {
      // The key index resets for each string, so every string is XORed from the first key onward,
      // cycling every five characters.
      int offset = keys[(++keyIndex) % keys.length];
      newString += "" + (char)(c ^ offset);
    }
    strings[stringIndex++] = newString.intern();
  }
}
}
