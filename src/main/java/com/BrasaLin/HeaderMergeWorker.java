/*
 * Defines an ensemble worker that merges a named header value into the open workspace's trace
 * table for each ensemble it processes. The header name is kept in the inherited parameter tree by
 * `setHeaderName` and read back in `work`. It has no editor widget, so that setter is the only way
 * the name gets in. The worker exposes one output, the last ensemble it worked on. Failures in
 * `work` are recorded in the inherited `Success` and `Reason` fields.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class HeaderMergeWorker extends EnsembleWorker_Base {
    /**
     * Holds the most recent ensemble passed to `work`, and is the only thing the worker outputs.
     * It stays null until `work` receives a non-null ensemble.
     */
    protected Ensemble ensemble = null;
    
    public HeaderMergeWorker() {
        try {
            Abbreviation = strings[3];
            ShortDescription = strings[1];
            WorkerType = strings[2];
            // Flags the worker as needing a refraction statics project and as unsuitable for
            // interactive flows. The surrounding framework is what checks these flags.
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public String uniqueID()
    {
        return strings[6];
    }
    
    /**
     * Stores the name under key entry 0 of the parameter tree, the same key `work` reads. Later
     * calls overwrite earlier ones.
     */
    public void setHeaderName(String headerName)
    {
        try {
            m_parameterTree.string_put(strings[0],headerName);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    
    @Override
    public void getParametersFromWidget() {
    }
    @Override
    public boolean hasEditorWidget() { return false; }
    @Override
    public JComponent editorWidget() throws Exception { return null; }
    
    protected void work(Ensemble ensemble) throws Exception
    {
        try {
            // A null ensemble returns before the field is set, so the previous ensemble, if any,
            // stays as the output.
            if (ensemble == null) {
                return;
            }

            // The ensemble is stored before the project check. Output 0 is therefore valid even
            // when no project is open and no merge happened.
            this.ensemble = ensemble;

            // Header
            String headerName = m_parameterTree.string_get(strings[0], "");

            AppContext2 appContext = AppContext2.getInstance();
            if (!appContext.isProjectOpen()) {
                return;
            }

            // The merge acts on the workspace's trace table using the ensemble and header name.
            // Its result is not checked here, so only a thrown exception marks the worker as
            // failed.
            appContext.getWorkspace().traceTable().mergeHeaderValue(this.ensemble, headerName);

        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            // Any exception marks the run as failed and keeps its message as the reason, instead
            // of propagating despite the `throws` clause.
            Success = false;
            Reason = e.getMessage();  
        }
    }
    
    
    
    public int outputCount() { return 1; }
    /**
     * Only index 0 can be valid, and only once `work` has stored a non-null ensemble.
     */
    public boolean outputValid(int index) throws Exception { 
        if (index == 0)
            return ensemble != null;
        else
            return false;
    }
    public String outputName(int index) throws Exception { 
        // Index 0 is named by entry 4, and every other index, including negative ones, shares
        // entry 5.
        if (index == 0)
            return strings[4];
        else
            return strings[5];
    }
    @Override
    public Ensemble output(int index) throws Exception { 
        if (index == 0)
            return ensemble;
        else
            return null;
    }
    
    private static final String[] strings;
    // Builds the string table, XOR-decoding each entry with a five-value key
    static {
        // Same scheme as the other string tables, with seven slots. States -1 through 4 fill slots
        // 0 through 5 and advance, and state 5 fills slot 6 and exits.
        String[] decoded = new String[7];
        String[] currentArray = decoded;
        int currentIndex = 0;
        String currentString = "";
        int state = -1;
        decoding:
        while (true) {
            String decodedString = currentString;
            char[] chars = decodedString.toCharArray();
            int charsLength = chars.length;
            for (int i = 0; charsLength > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decodedString = (String) new String(chars).intern();
            switch (state) {
                case 0:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 2;
                    currentString = "";
                    state = 1;
                    break;
                case 1:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 3;
                    currentString = "";
                    state = 2;
                    break;
                case 2:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 4;
                    currentString = "";
                    state = 3;
                    break;
                case 3:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 5;
                    currentString = "";
                    state = 4;
                    break;
                case 4:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 6;
                    currentString = "";
                    state = 5;
                    break;
                case 5:
                    currentArray[currentIndex] = decodedString;
                    break decoding;
                default:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 1;
                    currentString = "";
                    state = 0;
                    break;
            }
        }
        strings = decoded;
    }
}
