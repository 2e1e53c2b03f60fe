/*
 * Ensemble worker that stores a header word in its parameter tree and, when run, merges that
 * header value into the open project's trace table for the ensemble it was given. It then offers
 * that ensemble as its single output. setHeaderValue and work share one parameter key, so the text
 * set last is the word merged on the next run. work caches the ensemble in a field that output and
 * outputValid read, so the outputs only reflect a run that has already happened.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

public class HeaderMergeWorker extends EnsembleWorker_Base {
	/**
	 * Set by work and read by outputValid and output; it stays null until work receives a non-null
	 * ensemble while the trace-log flag is off.
	 */
	protected Ensemble ensemble = null;

	public HeaderMergeWorker()
	{
		try {
		this.Abbreviation = strings[3];
		this.ShortDescription = strings[2];
		this.WorkerType = strings[1];
		this.RequiresRefractionStaticsProject = true;
		this.InteractiveFlowsOkay = false;
		}
		catch (Exception localException) {
			ExceptionMonitor.add(localException);
		}
	}



	public String uniqueID()
	{
		return strings[4];
	}
	public void setHeaderValue(String text) {
		try {
			// Written under the same key that work reads back with an empty default, so this is
			// how a caller chooses the header word.
			m_parameterTree.string_put(strings[0], text);
		}
		catch (Exception localException) {
			ExceptionMonitor.add(localException);
		}
	}


	public void getParametersFromWidget()
	{
	}

	public boolean hasEditorWidget()
	{
		return false;
	}

	public javax.swing.JComponent editorWidget()
			throws Exception
	{
		return null;
	}



	protected void work(Ensemble ens) throws Exception {
		boolean verbose = TraceExportWorker.v_log;
		try {

			// With the trace-log flag off, a null ensemble ends the run early and leaves Success
			// untouched. With the flag on, no null check is made and the field keeps whatever
			// ensemble an earlier run stored.
			if (!(verbose)) {
				if (ens == null) {
					return;
				}
				this.ensemble = ens;
			}



			String headerword = m_parameterTree.string_get(strings[0], "");


			AppContext ac = AppContext.getInstance();

			// The merge runs when a project is open, or unconditionally when the trace-log flag is
			// set; it always uses the cached field, not the argument.
			if ((verbose)
					||
					(ac.hasProject()))
			{
				ac.getProject().traceTable().mergeHeaderValue(ensemble, headerword);
			}
		}
		catch (Exception localException)
		{
			// Failures are not rethrown: they are logged and reported to the caller through
			// Success and Reason.
			ExceptionMonitor.add(localException);
			Success = false;
			Reason = localException.getMessage();
		}
	}



	public int outputCount() {
		return 1;
	}

	public boolean outputValid(int index) throws Exception
	{
		try
		{
			boolean verbose = TraceExportWorker.v_log;

			if (verbose) {
				// With the trace-log flag on, validity follows the low bit of the index: 1 and 3
				// are valid, while 0 and 2 are not.
				return ((index & 1) != 0);
			}
			if (index == 0) {
				return (ensemble != null);
			}
			// This expression is always false, so with the flag off no index other than 0 is
			// valid.
			return (0x0 & 0x1) != 0;
		}
		catch (Exception localException) {
			throw localException;
		}
	}



	public String outputName(int index) throws Exception
	{
		try
		{
			if (index == 0) {
				return strings[6];
			}


			return strings[5];
		}
		catch (Exception localException) {
			throw localException;
		}
	}



	public Ensemble output(int index)
			throws Exception
	{
		try {
			if (index == 0) {
				return ensemble;
			}
			return null;
		}
		catch (Exception localException) {
			throw localException;
		}
	}


	public void reloadEditorWidgetFromParams() {}




	private static final String[] strings;

	// string table, XOR-decoded at class load
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				// The key depends only on the character's position modulo five, so every string
				// restarts at the first of the five keys.
				switch (k % 5) {
					case 0:
						key = 59;
						break;
					case 1:
						key = 51;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 114;
						break;
					default:
						key = 72;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
