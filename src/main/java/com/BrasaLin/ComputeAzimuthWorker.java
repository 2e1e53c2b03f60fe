/*
 * Worker that runs Tools_Ensemble.computeAzimuthAndOffset on the ensemble it is given and exposes
 * that same ensemble as its single output. work() stores the ensemble and records failure through
 * Success and Reason. outputValid, outputName and output then report on the stored ensemble. There
 * is no editor widget: hasEditorWidget answers false, and editorWidget always throws.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class ComputeAzimuthWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	/**
	 * Stays null until work() runs; output 0 and its validity both depend on it.
	 */
	protected Ensemble ensemble=null;

	public ComputeAzimuthWorker()
	{
		try {
			Abbreviation=strings[2];
			ShortDescription=strings[3];
			WorkerType=strings[4];
			InteractiveFlowsOkay=true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String uniqueID()
	{
		return strings[0];
	}

	@Override
	public void getParametersFromWidget()
	{
	}

	public void handleParameterWidgetChanged(Object sender)
	{
	}

	@Override
	public boolean hasEditorWidget()
	{
		return false;
	}

	@Override
	public JComponent editorWidget() throws Exception
	{
		try {

			// This always throws, consistent with hasEditorWidget returning false.
			throw new Exception(strings[7]);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// The exception is rethrown after logging, so the caller still sees the failure.
			throw(ex);
		}
	}

	protected void work(Ensemble sequence) throws Exception
	{
		// The mode is read once, so the branches and the counter update below all use the same
		// value.
		int flow=WorkerFlow.mode;

		try {

			ensemble=sequence;

			boolean a=Tools_Ensemble.computeAzimuthAndOffset(sequence);

			// With a nonzero mode, Reason is set but Success is left unchanged whatever the
			// computation returned.
			if (flow!=0) {
				Reason=strings[1];
			} else if (!a) {
				Success=false;
				Reason=strings[1];
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			Success=false;
			// Reason takes the exception's message, which may be null.
			Reason=ex.getMessage();
		}

		// This sits outside the try block, so the counter also advances when the computation
		// threw.
		if (flow!=0) ProjectSession.flowCounter++;
	}

	public int outputCount() {return 1;}

	public boolean outputValid(int i) throws Exception
	{
		try {

			// With a nonzero mode, odd indices count as valid; for example 1 is valid and 0 is
			// not.
			if (WorkerFlow.mode!=0) return(i&1)!=0;

			// Otherwise only index 0 is valid, and only once work() has stored an ensemble.
			if (i==0) return(ensemble!=null);
			return false;

		} catch (Exception ex) {
			throw(ex);
		}
	}

	public String outputName(int i) throws Exception
	{
		try {

			if (i==0) return(strings[5]);
			// Every index other than 0 gets the same name.
			return(strings[6]);

		} catch (Exception ex) {
			throw(ex);
		}
	}

	@Override
	public Ensemble output(int i) throws Exception
	{
		try {

			if (i==0) return ensemble;
			return null;

		} catch (Exception ex) {
			throw(ex);
		}
	}

	public void reloadEditorWidgetFromParams()
	{
	}

	private static final String[] strings;

	static {
		String[] encoded={"","","","","","","",""};
		strings=new String[encoded.length];
		for(int i=0;i<encoded.length;i++) strings[i]=decode(encoded[i]);
	}

	// each character is XORed with a repeating five-value key
	static String decode(String s){
		int[] key={78,67,63,27,90};
		char[] cs=s.toCharArray();
		for(int i=0;i<cs.length;i++) cs[i]^=key[i%5];
		return new String(cs).intern();
	}

}
