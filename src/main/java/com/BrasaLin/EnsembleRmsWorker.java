package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

/**
 * Normalizes each trace by its root-mean-square
 * amplitude.
 */
public class EnsembleRmsWorker extends EnsembleWorker_Base implements IParameterWidgetListener {
    /**
     * Array utility class
     */
    protected ArrayRenormalization      renormalizer = new ArrayRenormalization();

    /**
     * Ensemble input and output is cached
     */
    protected Ensemble                  ensemble = null;

    /**
     * Trace data is written to this buffer before processing
     */
    protected float[]                   buffer = null;

    /**
     * When set, work returns without processing
     */
    public static boolean               stopFlag;

    private static final String[] lookupStrings;

    static {
        final String[] strings = new String[6];
        int stringIndex = 0;
        String string = "";
        int state = -1;
        decode:
        while (true) {
            char[] chars = string.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                int xorValue;
                switch (i % 5) {
                    case 0:
                        xorValue = 20;
                        break;
                    case 1:
                        xorValue = 5;
                        break;
                    case 2:
                        xorValue = 36;
                        break;
                    case 3:
                        xorValue = 90;
                        break;
                    default:
                        xorValue = 47;
                        break;
                }
                chars[i] = (char)(chars[i] ^ xorValue);
            }
            strings[stringIndex] = new String(chars).intern();
            switch (state) {
                case -1:
                    stringIndex = 1;
                    string = "";
                    state = 0;
                    continue;
                case 0:
                    stringIndex = 2;
                    string = "";
                    state = 1;
                    continue;
                case 1:
                    stringIndex = 3;
                    string = "";
                    state = 2;
                    continue;
                case 2:
                    stringIndex = 4;
                    string = "";
                    state = 3;
                    continue;
                case 3:
                    stringIndex = 5;
                    string = "";
                    state = 4;
                    continue;
                case 4:
                    break decode;
            }
        }
        lookupStrings = strings;
    }

    /**
     * The worker has no editor widget.
     */
    @Override public boolean hasEditorWidget() { return false; }

    /**
     * The worker has no editor
     */
    @Override public JComponent editorWidget() throws Exception {
        return null;
    }

    /**
     * Called when an editor component has changed, to force the parameters to update from it
     */
    public void handleParameterWidgetChanged(Object o) { }

    /**
     * Reloads the editor widget from the parameters
     */
    public void reloadEditorWidgetFromParams() { }

    /**
     * Reads the parameters from the editor widget
     */
    @Override public void getParametersFromWidget() {
        //Since worker has no editor, there
        //are no parameter fields to update.
    }

    /**
     * Constructor
     */
    public EnsembleRmsWorker() {
        try {
            this.Abbreviation = lookupStrings[0];
            this.ShortDescription = lookupStrings[1];
            this.WorkerType = lookupStrings[2];
            this.InteractiveFlowsOkay = true;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Provides a unique identifier for the worker.
     */
    @Override public String uniqueID() {
        return lookupStrings[3];
    }

    /**
     * Data transformer routine. Renormalizes every trace
     * of the ensemble that has data.
     */
    protected void work(Ensemble e) throws Exception {
        boolean returnNow = EnsembleRmsWorker.stopFlag;
        try {
            //Initialization
            this.ensemble = e;

            //Loop through all traces in ensemble
            for (int i = 0; i < e.traceCount(); ++i) {
                EnsembleTrace currentTrace = e.trace(i);

                //Handle stop
                if (returnNow) return;

                //Skip traces without data
                if (!currentTrace.hasData()) continue;

                //Reallocate buffer when missing or of a different length
                FloatArrayWrapper data = currentTrace.data();
                if (null == this.buffer)
                    this.buffer = new float[data.length()];
                if (this.buffer.length != data.length())
                    this.buffer = new float[data.length()];

                //Renormalize the trace
                data.copyToArray(this.buffer);
                this.renormalizer.rms(this.buffer);
                data.insertArray(this.buffer, this.buffer.length);
            }
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            this.Success = false;
            this.Reason = e2.getMessage();
        }
    }

    /**
     * Returns 1, since this worker always modifies an ensemble
     * and makes no other output.
     */
    public int outputCount() { return 1; }

    /**
     * Returns whether an ensemble is cached for "outputIndex=0", false for all others.
     */
    public boolean outputValid(int outputIndex) throws Exception {
        try {
            if (EnsembleRmsWorker.stopFlag)
                return (outputIndex & 1) != 0;
            switch (outputIndex) {
                case 0:
                    return this.ensemble != null;
            }
            return false;
        }
        catch (Exception e) { throw e; }
    }

    /**
     * Returns one name for outputIndex==0 and another for all other outputs.
     */
    public String outputName(int outputIndex) throws Exception {
        String outName;
        try {
            switch (outputIndex) {
                default:
                    outName = lookupStrings[4];
                    return outName;
                case 0:
                    break;
            }
            outName = lookupStrings[5];
            return outName;
        }
        catch (Exception e) { throw e; }
    }

    /**
     * Returns ensemble for outputIndex==0. All other outputs are invalid.
     */
    @Override public Ensemble output(int outputIndex) throws Exception {
        try {
            switch (outputIndex) {
                case 0:
                    return this.ensemble;
            }
            return null;
        }
        catch (Exception e) { throw e; }
    }
}
