/*
 * A pipeline worker that takes each incoming ensemble, merges a header value from its parameter
 * tree into the active project's trace table for that ensemble, and passes the same ensemble on as
 * its only output. setHeaderValue writes under the same key that work reads, so it must run before
 * work for the value to apply. Failures inside work are logged and mark the worker unsuccessful
 * instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class HeaderMergeWorker extends EnsembleWorker_Base {
    protected Ensemble outputEnsemble = null;
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    // Reverses the XOR encoding of the stored string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Keys cycle by index mod 5, so index 8 uses 8 % 5 = 3 and key 127.
            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public HeaderMergeWorker() {
        try {
            this.Abbreviation = strings[2];
            this.ShortDescription = strings[1];
            this.WorkerType = strings[0];
            this.RequiresRefractionStaticsProject = true;
            this.InteractiveFlowsOkay = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return strings[4];
    }

    public void setHeaderValue(String headerValue) {
        try {
            this.m_parameterTree.string_put(strings[3], headerValue);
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

    public void reloadEditorWidgetFromParams() {
    }

    protected void work(Ensemble ensemble) throws Exception {
        // Copied once, so every test below sees the same value for the whole call.
        boolean flag = TraceFileWriter.traceFlag;

        try {
            // With the flag clear, a null ensemble ends the call unchanged and a non-null one
            // replaces outputEnsemble; with it set, both steps and the project check are skipped
            // and the merge uses whatever outputEnsemble already holds.
            if (!flag) {
                if (ensemble == null) {
                    return;
                }
                this.outputEnsemble = ensemble;
            }

            String headerValue = this.m_parameterTree.string_get(strings[3], "");
            AppContext context = AppContext.getInstance();
            // Without an active project the call returns quietly and leaves Success untouched.
            if (!flag && !context.hasActiveProject()) {
                return;
            }

            context.activeProject().traceTable().mergeHeaderValue(this.outputEnsemble, headerValue);
        } catch (Exception e) {
            // Success and Reason carry the failure back to the caller in place of a thrown
            // exception.
            ExceptionMonitor.add(e);
            this.Success = false;
            this.Reason = e.getMessage();
        }

    }

    public int outputCount() {
        return 1;
    }

    public boolean outputValid(int index) throws Exception {
        try {
            boolean flag = TraceFileWriter.traceFlag;
            if(flag) {
                // With the flag set, odd indices count as valid, so index 3 gives 3 & 1 = 1 and
                // true.
                return (index & 1) != 0;
            } else if(index == 0) {
                return this.outputEnsemble != null;
            } else {
                // Any nonzero index with the flag clear is forced to 0, so the bit test always
                // yields false.
                index = 0;
                return (index & 1) != 0;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public String outputName(int index) throws Exception {
        try {
            if(index == 0) {
                return strings[6];
            }
        } catch (Exception e) {
            throw e;
        }

        return strings[5];
    }

    @Override
    public Ensemble output(int index) throws Exception {
        try {
            return index == 0?this.outputEnsemble:null;
        } catch (Exception e) {
            throw e;
        }
    }
}
