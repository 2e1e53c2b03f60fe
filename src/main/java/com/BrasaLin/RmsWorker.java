/*
 * An ensemble worker that rewrites each trace's samples with the renormalizer's rms result and
 * passes the same ensemble on as its single output. work walks the traces in order, copies each
 * trace that has data into a reusable float buffer, runs rms on the buffer and writes it back into
 * the trace, so the input ensemble is changed in place. The output methods report that ensemble
 * only after work has stored it. The worker has no parameters and no editor widget.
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

public class RmsWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	protected ArrayRenormalization renormalizer = new ArrayRenormalization();
	protected Ensemble ensemble = null;
    /**
     * Reused across traces and calls; it is reallocated only when a trace's length differs from
     * the current buffer length.
     */
    protected float [] buffer = null;
	
	//string table, decoded once at class load
	private static final String[] STRINGS =
	{
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	//=============================================================================================================================
	private static String decode(String encoded)
	{
		// Uses the same position-cycled XOR scheme as the panel's string table, but with its own
		// five keys.
		char[] chars = encoded.toCharArray();
		for (int n=0; n<chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 93; break;
				case 1: key = 82; break;
				case 2: key = 7; break;
				case 3: key = 84; break;
				default: key = 70; break;
			}
			chars[n] = (char)(chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	//=============================================================================================================================
	public RmsWorker()
	{
		try
		{
			// The abbreviation, description and type come from the decoded table, and interactive
			// flows are allowed.
			Abbreviation = STRINGS[0];
			ShortDescription = STRINGS[2];
			WorkerType = STRINGS[1];
			InteractiveFlowsOkay = true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//=============================================================================================================================
	@Override 
	public String uniqueID()
	{
		return STRINGS[3];
	}
	
	//=============================================================================================================================
	public void handleParameterWidgetChanged(Object caller)
	{

	}
	
	//=============================================================================================================================
	@Override 
	public void getParametersFromWidget()
	{
	}
	
	//=============================================================================================================================
	@Override 
	public boolean hasEditorWidget()
	{
		return false;
	}
	
	//=============================================================================================================================
	@Override
	public JComponent editorWidget() throws Exception 
	{
		return null;
	}
	
	//=============================================================================================================================
	public void reloadEditorWidgetFromParams()
	{
	}
	
	//=============================================================================================================================
	protected void work(Ensemble input) throws Exception
	{
		try
		{
			// Stored before any processing, so output 0 is reported as valid even if a later trace
			// fails.
			ensemble = input;
		
			for (int i=0; i<input.traceCount(); i++)
			{
				EnsembleTrace trace = input.trace(i); 
			
				// Traces without data are left untouched.
				if (trace.hasData())
				{
					FloatArrayWrapper waveformData = trace.data();
                    // The first allocation sizes the buffer to the first trace with data; after
                    // that, the length check reallocates only when lengths change. For example,
                    // lengths 1000 then 1000 reuse the buffer, while 1000 then 1200 allocate a new
                    // one.
                    if(buffer == null) buffer = new float[waveformData.length()];
                    if(buffer.length != waveformData.length())
                    	buffer = new float[waveformData.length()];
                    waveformData.copyToArray(buffer);
					renormalizer.rms(buffer);
					// Writes buffer.length samples back, which equals the trace length because of
					// the resize above.
					waveformData.insertArray(buffer, buffer.length);	
				}
			} //for everything
		}
		catch(Exception e)
		{
			// A failure stops the loop, so traces processed before it keep their new values;
			// Success and Reason report the error.
			ExceptionMonitor.add(e);
			Success = false;
			Reason = e.getMessage();
		}
	}
	
	//=============================================================================================================================
	public int outputCount() 
	{
		return 1;
	}
	
	//=============================================================================================================================
	public boolean outputValid(int index) throws Exception
	{
		switch(index)
		{
			case 0: 
				// Valid as soon as work has stored an ensemble, whether or not Success was
				// cleared.
				return ensemble != null;
		}
		return false;
	}
	
	//=============================================================================================================================
	public String outputName(int index) throws Exception
	{
		switch(index)
		{
			case 0: 
				return STRINGS[4];
			// Any other index gets the fallback name, even though output and outputValid return
			// null and false for it.
			default:
				return STRINGS[5];
		}
	}
	
	//=============================================================================================================================
	@Override
	public Ensemble output(int index) throws Exception 
	{
		switch(index)
		{
			case 0:
				return ensemble;
		}
		return null;
	}
}
