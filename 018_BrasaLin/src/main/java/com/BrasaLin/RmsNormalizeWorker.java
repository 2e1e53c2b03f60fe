/*
 * Applies RMS renormalization to every trace of an ensemble in place and exposes that ensemble as
 * its single output. work stores the ensemble, then for each trace holding data copies the samples
 * into a reused float array, hands it to renormalizer.rms and writes the result back. The static
 * bypass flag is sampled at the start of work and stops processing before the first trace;
 * outputValid reads it again when deciding which outputs count as valid.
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

public class RmsNormalizeWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{

	protected ArrayRenormalization renormalizer = new ArrayRenormalization();
	protected Ensemble ensemble = null;
	protected float[] rmsBuffer = null;

	public static boolean bypass;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// strings are stored XOR-masked with a five-value key
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 72; break;
				case 1: key = 4; break;
				case 2: key = 109; break;
				case 3: key = 60; break;
				default: key = 62; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}


	// constructor =====================================================================================================
	//
	public RmsNormalizeWorker()
	{
		try
		{
			Abbreviation = STRINGS[5];
			ShortDescription = STRINGS[3];
			WorkerType = STRINGS[4];
			InteractiveFlowsOkay = true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	@Override
	public String uniqueID()
	{
		return STRINGS[2];
	}
	
	
	// parameter widget ================================================================================================
	//
	@Override
	public void getParametersFromWidget()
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
		return null;
	}
	@Override
	public void handleParameterWidgetChanged(Object parent)
	{
	}
	

	// EnsembleWorker_Base overrides ===================================================================================
	//
	protected void work(Ensemble ensemble) throws Exception
	{	
		// Copied once so the whole run sees one value even if the static flag changes meanwhile.
		boolean bypass = RmsNormalizeWorker.bypass;
		
		try
		{
			// Stored before the loop, so output(0) returns this ensemble even when bypass or an
			// error ends the run early.
			this.ensemble = ensemble;
			
			for (int t = 0; t < ensemble.traceCount(); t++)
			{
				EnsembleTrace trace = ensemble.trace(t);
				if (bypass) return;
				
				if (trace.hasData() == false) continue;
				
				FloatArrayWrapper a = trace.data();
				
				// Reallocated only when the trace length changes, so 300 traces of 500 samples
				// share one array.
				if (rmsBuffer == null || rmsBuffer.length != a.length()) rmsBuffer = new float[a.length()];
				a.copyToArray(rmsBuffer);
				renormalizer.rms(rmsBuffer);
				a.insertArray(rmsBuffer, rmsBuffer.length);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Failure is reported through Success and Reason rather than thrown to the caller.
			Success = false;
			Reason = ex.getMessage();
		}
	}
	public int outputCount()
	{
		return 1;
	}
	public boolean outputValid(int i) throws Exception
	{
		if(bypass == false)
		{
			return i == 0 ? ensemble != null : false;
		}
		else
		{
			// In bypass mode odd indices are valid: 1 gives true and 0 gives false.
			return (i & 1) != 0;
		}
	}
	public String outputName(int i) throws Exception
	{
		return i == 0 ? STRINGS[1] : STRINGS[0];
	}
	@Override
	public Ensemble output(int i) throws Exception
	{
		return i == 0 ? ensemble : null;
	}
}
