/*
 * Wraps Tools_Ensemble.computeAzimuthAndOffset as an ensemble worker with no parameters or editor.
 * work stores the incoming ensemble in a field and runs the computation on it, recording Success
 * and Reason on failure. The output methods then expose that same stored ensemble as the single
 * output at index 0. Callers should run work before output, since the field starts null and
 * output(0) returns whatever was last stored.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class AzimuthOffsetWorker extends EnsembleWorker_Base
		implements IParameterWidgetListener {

	/**
	 * Set by work and returned by output(0); it stays null until work runs, which outputValid(0)
	 * reports as invalid.
	 */
	protected Ensemble ensemble = null;

	public AzimuthOffsetWorker() {
		try {
			super.Abbreviation = strings[5];
			super.ShortDescription = strings[6];
			super.WorkerType = strings[4];
			super.InteractiveFlowsOkay = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public String uniqueID() {
		return strings[1];
	}

	// Parameters.
	public void handleParameterWidgetChanged(Object parameter) {
	}

	@Override
	public void getParametersFromWidget() {
	}

	// Editor widget.
	@Override
	public boolean hasEditorWidget() {
		return false;
	}

	@Override
	public JComponent editorWidget() throws Exception {
		// hasEditorWidget returns false, so asking for the editor always throws after logging the
		// exception.
		try {
			throw new Exception(strings[0]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	// Work.
	protected void work(Ensemble ensemble) throws Exception {
		try {
			this.ensemble = ensemble;
			boolean returnValue = Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			if (!RunState.headless) {
				// The empty true branch means a successful computation leaves Success untouched
				// and passes the ensemble on.
				if (returnValue) {
				} else {
					Success = false;
					Reason = strings[7];
				}
			} else {
				Reason = strings[7];
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			Success = false;
			Reason = e.getMessage();
		}
		if (RunState.headless) {
            AppContext.busy = !AppContext.busy;
        }
	}

	// Output members.
	public int outputCount() {
		return 1;
	}

	public boolean outputValid(int index) throws Exception {
		if (RunState.headless) {
			return (index & 1) != 0;
		}
		return (index == 0) ? ensemble != null : false;
	}

	public String outputName(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return strings[3];
			default:
				break;
			}
		} catch (Exception e) {
			throw e;
		}
		// Any index other than 0 falls through to this fallback name.
		return strings[2];
	}

	@Override
	public Ensemble output(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return ensemble;
			default:
				break;
			}
		} catch (Exception e) {
			throw e;
		}
		return null;
	}

	// String table, decoded with a repeating XOR key.
	@SuppressWarnings("all")
	private static final String[] strings; static { String[] s = new String[8]; String k = ""; char c[]; for(int i = 0; i < s.length; i++) { k = ""; c = k.toCharArray(); for(int x = 0, y = c.length; x < y; x++) c[x] = (char)(c[x] ^ "\u005e\u001b\u004b\u007a\u0069".charAt(x % 5)); s[i] = new String(c).intern(); } strings = s; }
}
