/*
 * Rewrites each trace of an ensemble in place. work copies a trace's samples into a reused float
 * buffer, passes the buffer to normalizer.rms and writes it back into the same trace. The ensemble
 * that work receives is kept and returned as the worker's single output, so output(0) is the
 * modified input. There is no editor widget. The static stopRequested flag ends work between
 * traces.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class RmsWorker extends EnsembleWorker_Base implements IParameterWidgetListener {

    protected ArrayRenormalization normalizer = new ArrayRenormalization();
    protected Ensemble ensemble = null;
    protected float[] buffer = null;

    /**
     * Static, so setting it stops every RmsWorker instance. work checks it before each trace, so
     * later traces stay unchanged while the ensemble is still kept for output.
     */
    public static boolean stopRequested = false;

    // Obfuscated string table, decoded once when the class is loaded
    private static final String[] STRINGS = decodeStrings(new String[] { "", "", "", "", "", "" });

    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5, and each
     * resulting string is interned.
     */
    private static String[] decodeStrings(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                  case 0:
                    key = 87;
                    break;

                  case 1:
                    key = 63;
                    break;

                  case 2:
                    key = 71;
                    break;

                  case 3:
                    key = 100;
                    break;

                  default:
                    key = 127;
                    break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /* --------------- UNIQUE ID --------------- */

    @Override
    public String uniqueID() {
        return STRINGS[2];
    }

    /* --------------- CONSTRUCTOR --------------- */

    public RmsWorker() {
        try {
            // Set the worker's descriptive members:
            this.Abbreviation = STRINGS[4];
            this.ShortDescription = STRINGS[5];
            this.WorkerType = STRINGS[3];
            this.InteractiveFlowsOkay = true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /* --------------- EDITOR WIDGET FUNCTIONS --------------- */

    public void handleParameterWidgetChanged(Object caller) {}

    public void reloadEditorWidgetFromParams() {}

    @Override
    public void getParametersFromWidget() {}

    @Override
    public boolean hasEditorWidget() {
        return false;
    }

    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }

    /* --------------- OVERRIDES --------------- */

    protected void work(Ensemble ensemble) throws Exception {
        try {
            // Stored first, so output(0) and outputValid(0) see this ensemble even if a stop or an
            // exception ends the loop early.
            this.ensemble = ensemble;

            for (int p = 0; p < ensemble.traceCount(); p++) {
                EnsembleTrace trace = ensemble.trace(p);
                if (stopRequested)
                    return;

                // Traces without data are skipped and left as they are.
                if (!trace.hasData())
                    continue;

                FloatArrayWrapper fa = trace.data();

                // The buffer survives across traces and calls and is reallocated only when it is
                // null or its length differs. For example, traces of 1000 samples share one array
                // until a 2000-sample trace forces a new one.
                if (buffer == null)
                    buffer = new float[fa.length()];
                if (buffer.length != fa.length())
                    buffer = new float[fa.length()];

                fa.copyToArray(buffer);
                normalizer.rms(buffer);

                // Writes the processed buffer back into the trace's own data wrapper, so no new
                // trace is created.
                fa.insertArray(buffer, buffer.length);
            }

        } catch (Exception e) {
            // The exception is not rethrown; Success and Reason report it instead, and traces
            // processed before the error stay changed.
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
    }

    public int outputCount() {
        return 1;
    }

    public boolean outputValid(int index) throws Exception {
        try {
            if (stopRequested)
                return ((index & 1) != 0);
            switch (index) {
              case 0:
                // Valid once work has stored an ensemble, even if that run stopped early or
                // failed.
                return (ensemble != null);

              default:
                return ((0 & 1) != 0);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public String outputName(int index) throws Exception {
        switch (index) {
          case 0:
            return STRINGS[0];

          default:
            return STRINGS[1];
        }
    }

    @Override
    public Ensemble output(int index) throws Exception {
        try {
            switch (index) {
              case 0:
                // Returns the same ensemble object that was passed to work.
                return ensemble;

              default:
                return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
