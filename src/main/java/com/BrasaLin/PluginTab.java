/*
 * Worker that stores the ensemble it is given and merges one saved string parameter into the
 * workspace trace table header for that ensemble. saveStatus writes the same parameter key that
 * work reads, so work uses the last value stored. Failures in work set Success to false and copy
 * the exception message into Reason. The worker has no editor widget and exposes one output, the
 * stored ensemble at index 0.
 */
package com.BrasaLin;

import javax.swing.JComponent;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

public class PluginTab extends EnsembleWorker_Base
{
    /**
     * Null until work runs; output(0) returns it.
     */
    protected Ensemble target;
    
    public PluginTab() {
        super();
        target = null;
        try {
            Abbreviation = PluginTab.TEXTS[3];
            ShortDescription = PluginTab.TEXTS[2];
            WorkerType = PluginTab.TEXTS[4];
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public String uniqueID() {
        return PluginTab.TEXTS[0];
    }
    
    /**
     * The target is stored first, so output(0) returns it even when the merge fails or is skipped.
     */
    protected void work(final Ensemble target) throws Exception {
        final boolean b = ExceptionMonitor.a != 0;
        try {
            this.target = target;
            // Reads the key saveStatus writes; an absent value falls back to "".
            final String b2 = m_parameterTree.string_get(PluginTab.TEXTS[1], "");
            AppContext2 c = AppContext2.getInstance();
            // On the path where b is false, a closed project ends the call with no merge and with
            // Success and Reason untouched.
            if (!b) {
                if (!c.isProjectOpen()) {
                    return;
                }
            }
            c.getWorkspace().traceTable().mergeHeaderValue(this.target, b2);
        }
        catch (Exception ex) {
            // The exception is reported and also recorded on the worker rather than rethrown.
            ExceptionMonitor.add(ex);
            this.Success = false;
            this.Reason = ex.getMessage();
        }
        if (b) {
            AppContext.toggle = !AppContext.toggle;
        }
    }
    
    /**
     * Stores the string that the next work call will merge.
     */
    public void saveStatus(final String s) {
        try {
            m_parameterTree.string_put(PluginTab.TEXTS[1], s);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Empty because hasEditorWidget is false and editorWidget returns null, so no widget exists to
     * read from.
     */
    @Override
    public void getParametersFromWidget() {
    }
    
    @Override
    public boolean hasEditorWidget() {
        return false;
    }
    
    /**
     * Matches output, which returns a value only for index 0.
     */
    public int outputCount() {
        return 1;
    }
    
    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }
    
    public boolean outputValid(final int n) throws Exception {
        if (ExceptionMonitor.a != 0) {
            return (n & 0x1) != 0x0;
        }
        // Index 0 counts as valid only after work has stored a non-null ensemble.
        if (n == 0) {
            return this.target != null;
        }
        return false;
    }
    
    public String outputName(final int n) throws Exception {
        // Index 0 gets its own name; every other index shares a second one.
        return (n == 0) ? PluginTab.TEXTS[5] : PluginTab.TEXTS[6];
    }
    
    @Override
    public Ensemble output(final int n) throws Exception {
        return (n == 0) ? this.target : null;
    }
    
    private static final String[] TEXTS;
    
    // Decodes the string table with a rotating XOR key.
    static {
        final String[] encoded = { "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                // Position 9 gives 9 % 5 = 4 and falls to the default key 28.
                switch (pos % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
