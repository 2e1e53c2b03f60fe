/*
 * Ensemble worker with no editor widget that stores one string parameter and, when run, passes the
 * input ensemble and that string to the main window's trace table through mergeHeaderValue.
 * setParameterValue writes the string into the parameter tree under a fixed key, and work reads it
 * back under the same key, defaulting to an empty string. The same ensemble is then exposed as the
 * worker's single output. Failures inside work are logged and recorded in Success and Reason
 * instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

/**
 * {@link TraceHeaderWorker} merges a parameter value into the headers of the
 * input ensemble in the trace table.
 */
public class TraceHeaderWorker extends EnsembleWorker_Base {
	/**
	 * Default constructor.
	 */
	public TraceHeaderWorker() {
		super();
		try {
			// The static strings table is filled when the class loads, so these lookups already
			// have their decoded values here.
			Abbreviation = strings[XS_Abbreviation];
			ShortDescription = strings[XS_ShortDescription];
			WorkerType = strings[XS_WorkerType];

			RequiresRefractionStaticsProject = true;
			InteractiveFlowsOkay = false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public String uniqueID() {
		return strings[XS_uniqueID];
	}

	public void setParameterValue(String strvalue) {
		try {
			m_parameterTree.string_put(strings[XS_VALUE_KEY], strvalue);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void getParametersFromWidget() {
	}

	public boolean hasEditorWidget() {
		return false;
	}

	public JComponent editorWidget() throws Exception {
		return null;
	}

	public void reloadEditorWidgetFromParams() {
	}

	protected void work(Ensemble ensemble) throws Exception {
		try {
			// Get input if available
			if (ensemble == null)
				return;
			// Stored before the trace table check, so outputValid(0) is true even when the table
			// cannot be shown and nothing is merged.
			this.ensemble = ensemble;

			// Get parameters
			String strval = m_parameterTree.string_get(strings[XS_VALUE_KEY], "");

			// Fill target pane
			AppContext app = AppContext.getInstance();
			// If the trace table cannot be made visible, work returns quietly, leaving Success and
			// Reason unchanged.
			if (!app.ensureTraceTableVisible())
				return;
			app.getMainWindow().traceTable().mergeHeaderValue(this.ensemble, strval);
		} catch (Exception excep) {
			ExceptionMonitor.add(excep);
			// Marks the run as failed, with the exception message as the reason.
			Success = false;
			Reason = excep.getMessage();
		}
	}

	public int outputCount() {
		return 1;
	}

	public boolean outputValid(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				// Stays false until work has received a non-null ensemble.
				return ensemble != null;
			default:
				return false;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public String outputName(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return strings[XS_OUTPUT_NAME];
			default:
				// Every index other than 0 gets the default name, while output and outputValid
				// return null and false for those indexes.
				return strings[XS_OUTPUT_NAME_DEFAULT];
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public Ensemble output(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return ensemble;
			default:
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	// Protected data members
	protected Ensemble ensemble = null;

	// /////////////////////////////////////////////////////////////////////////
	// String support
	//
	private static final int XS_VALUE_KEY = 0;
	private static final int XS_OUTPUT_NAME = 1;
	private static final int XS_OUTPUT_NAME_DEFAULT = 2;
	private static final int XS_uniqueID = 3;
	private static final int XS_Abbreviation = 4;
	private static final int XS_ShortDescription = 5;
	private static final int XS_WorkerType = 6;

	private static final String[] strings;
	static {
		// Seven slots, matching the indexes 0 through 6 defined above.
		strings = new String[7];
		strings[XS_VALUE_KEY] = XS("");
		strings[XS_OUTPUT_NAME] = XS("");
		strings[XS_OUTPUT_NAME_DEFAULT] = XS("");
		strings[XS_uniqueID] = XS("");
		strings[XS_Abbreviation] = XS("");
		strings[XS_ShortDescription] = XS("");
		strings[XS_WorkerType] = XS("");
	}

	// Decodes a stored string by XOR with a five-character key
	private static String XS(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by position modulo 5, so characters 0 and 5 share key 33.
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 40;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
