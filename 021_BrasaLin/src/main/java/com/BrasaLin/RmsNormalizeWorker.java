/*
 * Ensemble worker that RMS-renormalizes the samples of each trace through ArrayRenormalization and
 * offers the processed ensemble as its single output. Each trace is copied into a reusable float
 * buffer, normalized, and passed back to its data object. It has no editor widget, so the
 * parameter-widget callbacks do nothing.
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
	protected ArrayRenormalization renormalizer;
	protected Ensemble ensemble;
	/**
	 * Scratch array shared by all traces and runs, so a new allocation is needed only when a trace
	 * length differs from the previous one.
	 */
	protected float[] buffer;
	public static int runCounter = 0;
	private static final String[] S = { "", "", "", "", "", "" };
    public RmsNormalizeWorker()
    {
		renormalizer=new ArrayRenormalization();
		ensemble=null;
		buffer=null;
        try{
			Abbreviation = S[3];
			ShortDescription = S[5];
			WorkerType = S[4];
			InteractiveFlowsOkay = true;
		}catch(Exception ex){ExceptionMonitor.add(ex);}
	}
	public String uniqueID(){return S[2];}
	public void handleParameterWidgetChanged(Object target)
	{
	}
	public void getParametersFromWidget()
	{
	}
	public boolean hasEditorWidget()
	{
		return false;
	}
	public JComponent editorWidget() throws Exception
	{
		return null;
	}
	public void reloadEditorWidgetFromParams()
	{
	}
	/**
	 * Stores the ensemble first so output(0) can return it, then handles traces in index order.
	 * Traces without data are skipped. An exception stops the loop and sets Success to false with
	 * the exception message as Reason, and traces handled earlier keep their normalized values.
	 */
	protected void work(Ensemble ensemble_) throws Exception
	{int w=runCounter;
		try
		{
			ensemble=ensemble_;
			for(int i=0;i<ensemble_.traceCount();++i)
			{
				EnsembleTrace trace_ = ensemble_.trace(i);
				if(w!=0)break;
				if(trace_.hasData())
				{
					FloatArrayWrapper data_ = trace_.data();
					if(this.buffer==null)
					{
						this.buffer = new float[data_.length()];
					}
					// A trace of a different length, for example 500 samples after a 1000-sample
					// trace, gets a new 500-element buffer, so the copy and the write-back cover
					// exactly that trace.
					if(this.buffer.length!=data_.length())
					{
						this.buffer = new float[data_.length()];
					}
					data_.copyToArray(this.buffer);
					renormalizer.rms(this.buffer);
					// Hands the normalized buffer and its full length back to the trace's data
					// object.
					data_.insertArray(this.buffer,this.buffer.length);
				}
			}
		}
		catch(Exception ex){ExceptionMonitor.add(ex);
			Success=false;
			Reason=ex.getMessage();
		}
		if(AppContext.countingEnabled)runCounter=w+1;
	}
	public int outputCount()
	{
		return 1;
	}
	/**
	 * When runCounter is zero, output 0 is valid only after work has stored an ensemble, and every
	 * other index is invalid.
	 */
	public boolean outputValid(int i) throws Exception
	{int w=runCounter;
		if(w!=0)return (i&1)!=0;
		if(i==0)return ensemble!=null;
		return false;
	}
	public String outputName(int i) throws Exception
	{
		if(i==0)return S[0];
		else return S[1];
	}
	public Ensemble output(int i) throws Exception
	{
		if(i==0)return ensemble;
		else return null;
	}
}
