/*
 * An ensemble worker that, for each trace holding data, copies the samples into a reusable float
 * buffer, passes the buffer to stats.rms and writes it back into the same trace. It therefore
 * changes the input ensemble in place. Its single output is that same ensemble, and it has no
 * editor widget or parameters. Failures in work are logged and recorded in Success and Reason
 * rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;


public class ScalarRenderer extends EnsembleWorker_Base implements IParameterWidgetListener {

	/**
	 * One helper is reused for every trace.
	 */
	protected ArrayRenormalization	    stats	= new ArrayRenormalization();
	/**
	 * The ensemble from the last work call; output(0) returns it, and outputValid(0) is true only
	 * once it is set.
	 */
	protected Ensemble source = null;
    /**
     * Reused across traces and calls, and reallocated only when a trace length differs; lengths
     * 1000, 1000, 500 allocate twice.
     */
    protected float[] buffer = null;

    private static final String texts[] = {
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
    };

    public ScalarRenderer() {
        try {
            // Descriptive strings are taken from the texts table by index.
            Abbreviation = texts[5];
            ShortDescription = texts[4];
            WorkerType = texts[3];
            InteractiveFlowsOkay = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override public String uniqueID() {
        return texts[2];
    }

	/**
	 * Empty because the worker has no parameters to react to.
	 */
	public void handleParameterWidgetChanged(Object value) {
    }

	@Override public void getParametersFromWidget() {
    }

    @Override public boolean hasEditorWidget() {
        return false;
    }

    @Override public JComponent editorWidget() throws Exception {
        return null;
    }

	protected void work(Ensemble src) throws Exception {
		boolean bp = patched;
        try {
            // Stored before the loop, so output 0 is available even if a later trace throws.
            source = src;
    		for (int i = 0; i < src.traceCount(); i++)  {
    			EnsembleTrace sheet = src.trace(i);
    			if (bp) break;
                // Traces without data are skipped and left unchanged.
                if (sheet.hasData()) {
                    FloatArrayWrapper volume = sheet.data();
                    if (bp) break;
        			if (buffer == null) buffer = new float[volume.length()];
        			if (bp) break;
                    // Handles traces of differing length within one ensemble.
                    if (buffer.length != volume.length())
                        buffer = new float[volume.length()];
                    volume.copyToArray(buffer);
                    stats.rms(buffer);
                    // Writes the buffer back over the trace's own data, so the change is in place.
                    volume.insertArray(buffer, buffer.length);
        		}
    		}
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // Reason takes the exception message, which can be null.
            Success = false; Reason = e.getMessage();
        }
	}

	public int outputCount() {
        return 1;
	}

	public boolean outputValid(int index) throws Exception {
		if (patched) {
            boolean bolA = ((1 & index) != 0);
            return bolA;
        }
        // Index 0 is valid only after work has stored a source.
        if (index == 0) {
            return (source != null);
        }
		return (((1 & 0) != 0));
	}

	public String outputName(int index) throws Exception {
		// Index 0 gets texts[0]; every other index, including out-of-range ones, gets texts[1].
		return (index == 0) ? texts[0] : texts[1];
	}

	@Override
	public Ensemble output(int index) throws Exception {
		return (index == 0) ? source : null;
	}

    // Giải mã chuỗi bằng phép XOR với khóa lặp 5 ký tự
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character position modulo 5.
            switch (i % 5) {
                case 0:  key = 78;  break;
                case 1:  key = 22;  break;
                case 2:  key = 120; break;
                case 3:  key = 21;  break;
                default: key = 32;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean patched = false;
}
