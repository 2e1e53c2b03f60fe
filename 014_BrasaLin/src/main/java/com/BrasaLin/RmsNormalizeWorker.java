/*
 * Applies RMS normalization in place to each trace of an ensemble that holds data, and exposes
 * that same ensemble as its single output. work copies a trace's samples into a reusable float
 * buffer, normalizes the buffer, and writes it back into the trace. output and outputValid then
 * report the ensemble kept by work. The constructor and uniqueID take their labels from a string
 * table built once in the static block. A failure goes to ExceptionMonitor and marks the run
 * unsuccessful with the exception's message.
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

public class RmsNormalizeWorker extends EnsembleWorker_Base implements IParameterWidgetListener {

	/**
	 * Static, so setting it halts work in every instance at its next per-trace check.
	 */
	public static boolean stopRequested;
	
	protected void work(Ensemble E) throws Exception {
		try {
			// Stored before the loop, so output(0) returns this ensemble even when the loop stops
			// early or throws partway.
			ensemble = E;
			for (int n = 0; n < E.traceCount(); n++) {
				EnsembleTrace trace = E.trace(n);
				
				// Checked before each trace, so a stop leaves earlier traces normalized and later
				// ones untouched.
				if (stopRequested)
					return;				
				
				if (trace.hasData()) {
					FloatArrayWrapper data = trace.data();

					// Reallocated only when the trace length changes, so a run of equal-length
					// traces reuses one array.
					if (buffer == null || buffer.length != data.length())
						buffer = new float[data.length()];

					data.copyToArray(buffer);
					
					normalizer.rms(buffer);
					
					// Writes back the full buffer length, which matches the trace length because
					// of the size check above.
					data.insertArray(buffer, buffer.length);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			Success = false;
			Reason = ex.getMessage();
		}
	}


	public int outputCount() {
		return 1;
	}

	public boolean outputValid(int outputIndex) throws Exception {
		if (stopRequested)
			return (outputIndex & 1) != 0;
		if (outputIndex == 0)
			return ensemble != null;
		return false;
	}
		
	protected ArrayRenormalization normalizer = new ArrayRenormalization();
	
	public String outputName(int outputIndex) throws Exception {
		if (outputIndex == 0)
			return strings[2];
		return strings[1];
	}

	protected Ensemble ensemble = null;
	protected float [] buffer = null;
	
	@Override
	public Ensemble output(int outputIndex) throws Exception {
		if (outputIndex == 0)
			return ensemble;
		return null;
	}

	@Override
	public boolean hasEditorWidget() {
		return false;
	}

	@Override
	public JComponent editorWidget() throws Exception {
		return null;
	}

	@Override
	public void getParametersFromWidget() {
	}

	public void handleParameterWidgetChanged(Object source) {
	}

	public void reloadEditorWidgetFromParams() {
	}
	
	public RmsNormalizeWorker() {
		try {
			Abbreviation = strings[5];
			ShortDescription = strings[4];
			WorkerType = strings[3];
			InteractiveFlowsOkay = true;
		
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String uniqueID() {
		return strings[0];
	}

	private static final String [] strings;
	// decode the string table
	static {
		// Each character is XORed with a mask chosen by its position modulo 5, and the result is
		// interned.
		String [] encoded = {"", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0: mask = 22; break;
					case 1: mask = 98; break;
					case 2: mask = 96; break;
					case 3: mask = 8; break;
					default: mask = 125; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
