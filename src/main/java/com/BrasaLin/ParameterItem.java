/*
 * Defines an ensemble worker that merges a stored string parameter into the open project's
 * trace-table header values for the ensemble handed to work, then passes that ensemble on as its
 * single output. The constructor fills the inherited descriptive fields from the decoded string
 * table. setStringSetting writes the parameter under the same key that work reads back, so it must
 * run before work for the value to take effect. work keeps the ensemble in content, which the
 * output methods expose, and records failures in Success and Reason instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;


public class ParameterItem extends EnsembleWorker_Base {
    protected Ensemble content;

    /**
     * Decoded once at class load; index 0 is the parameter key shared by work and
     * setStringSetting, 1 and 2 are output names, 3 is the unique ID, and 4 to 6 fill the
     * descriptive fields.
     */
    private static final String[] strings
     = new String[] {ParameterItem.decode(""), ParameterItem.decode(""), ParameterItem.decode(""), ParameterItem.decode(""), ParameterItem.decode(""), ParameterItem.decode(""), ParameterItem.decode("")};

    public ParameterItem() {
        try {
            Abbreviation = strings[4];
            ShortDescription = strings[6];
            WorkerType = strings[5];
            // Sets inherited flags so the worker requires a refraction statics project and is
            // marked as unsuitable for interactive flows.
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public String uniqueID() {
        return strings[3];
    }

    @Override
    public void getParametersFromWidget() {
    }

    @Override
    public boolean hasEditorWidget() {
        // There is no editor widget, so the parameter is set through setStringSetting instead of
        // through a form.
        return false;
    }

    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }

    protected void work(Ensemble rc) throws Exception {
        try {
            // Stored before anything can fail, so the ensemble remains available as output even if
            // the merge below throws.
            content = rc;
            // Passes "" as the fallback for string_get when the key was never set.
            String s = m_parameterTree.string_get(strings[0], "");

            AppContext2 context = AppContext2.getInstance();
            // Without an open project the merge is skipped and the ensemble passes through
            // untouched, without Success being set to false.
            if (context.isProjectOpen()) {
                context.getWorkspace().traceTable().mergeHeaderValue(content, s);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Marks the run as failed and keeps the exception message as the reason; the exception
            // is not rethrown to the caller.
            Success = false;
            Reason = ex.getMessage();
        }
    }

    public int outputCount() {
        return 1;
    }

    public boolean outputValid(int kind) throws Exception {
        // True only for output 0 and only after work has stored an ensemble.
        return kind == 0 && content != null;
    }

    public String outputName(int index) throws Exception {
        // Any index other than 0 gets the name at index 2.
        return (index == 0) ? strings[1] : strings[2];
    }

    @Override
    public Ensemble output(int index) throws Exception {
        return (index == 0) ? content : null;
    }

    public void setStringSetting(String value) {
        try {
            m_parameterTree.string_put(strings[0], value);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Restores a stored text by XOR-ing each character with a five-step mask.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
