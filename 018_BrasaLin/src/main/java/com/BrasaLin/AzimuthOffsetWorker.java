/*
 * Runs the azimuth and offset computation of Tools_Ensemble on the ensemble passed to work, then
 * exposes that same ensemble as the worker's single output. Failures are recorded in the inherited
 * Success and Reason fields rather than thrown. Output 0 counts as valid only once work has stored
 * a non-null ensemble. There is no parameter editor, and the labels and identifier come from a
 * string table built once in a static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

/** worker to compute azimuth and offset for an ensemble **/
public class AzimuthOffsetWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	/** constructor **/
	public AzimuthOffsetWorker()
	{
		try
		{
			// Any exception from these assignments is reported to ExceptionMonitor and swallowed,
			// so construction itself never throws.
			Abbreviation = ABBREVIATION;
			ShortDescription = SHORT_DESCRIPTION;
			WorkerType = WORKER_TYPE;
			InteractiveFlowsOkay = true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/** handle parameter widget changed **/
	public void handleParameterWidgetChanged(Object o) {}

	/** get parameters from widget **/
	public void getParametersFromWidget() {}

	/** returns true if worker uses a parameter editor widget **/
	public boolean hasEditorWidget() {return false;}

	/** returns editor widget **/
	public JComponent editorWidget() throws Exception 
	{
		// Always throws after reporting the error, in line with hasEditorWidget returning false.
		try {throw new Exception(EDITOR_ERROR);}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/** unique id **/
	public String uniqueID() {return UNIQUE_ID;}	

	/// ///////// ///
	/// VARIABLES ///
	/// ///////// ///
	
	/** output ensemble **/
	protected Ensemble ensemble = null;	
	
	/// /////// ///
	/// METHODS ///
	/// /////// ///
	
	/** worker to consume inputs to compute output(s) **/
	protected void work(Ensemble ensemble) throws Exception
	{
		try 
		{			
			// remember ensemble
			this.ensemble = ensemble;
			
			// compute
			boolean ok = Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			// A false result becomes a failure flag with a fixed reason instead of an exception.
			if (!ok)
			{
				Success = false;
				Reason = FAILURE_REASON;
			}
		}
		catch (Exception ex)
		{
			// failed
			ExceptionMonitor.add(ex);
			Success = false;			
			Reason = ex.getMessage();
		}
	}

	/** return single output **/
	public int outputCount() {return 1;}
	
	/** check if an output is available **/
	public boolean outputValid(int iOutput) throws Exception {return iOutput == 0 ? ensemble != null : false;}
	
	/** return name for an output **/
	public String outputName(int iOutput) throws Exception {return (iOutput == 0) ? OUTPUT_NAME : OTHER_OUTPUT_NAME;}
	
	/** return an output **/
	public Ensemble output(int iOutput) throws Exception
	{
		// Any index other than 0 yields null, consistent with outputCount returning 1.
		if (iOutput == 0)
			return ensemble;
		else
			return null;
	}	

	/// /////////////// ///
	/// OBFUSCATED TEXT ///
	/// /////////////// ///
	static private final String[] strings = new String[8];
	/**
	 * Each pass XORs the characters of text with a five-entry key chosen by position modulo 5,
	 * then interns and stores the result. Step counts up from -1, so the default branch fills
	 * slots 0 to 6 and step 6 fills slot 7 and ends the loop, filling all eight entries.
	 */
	static
	{
		int i = 0;
		int step = -1;
		java.lang.String text = "";
		while (true)
		{
			char[] chars = text.toCharArray();
			int length = chars.length;
			for (int k = 0; length > k; k++)
			{
				char c = chars[k];
				switch (k % 5)
				{
					case 0 : c ^= '&'; break;
					case 1 : c ^= 0x5; break;
					case 2 : c ^= 'G'; break;
					case 3 : c ^= '2'; break;
					default : c ^= 'E'; break;
				}
				chars[k] = c;
			}
			java.lang.String string = new java.lang.String(chars).intern();
			switch (step)
			{
				case 6 : strings[i] = string; break;
				default : strings[i++] = string; text = ""; step++; continue;
			}
			break;
		}
	}
	/**
	 * These reads rely on the static block above having already run, which textual order
	 * guarantees.
	 */
	static private final String EDITOR_ERROR = strings[0];
	static private final String FAILURE_REASON = strings[1];
	static private final String OTHER_OUTPUT_NAME = strings[2];
	static private final String OUTPUT_NAME = strings[3];
	static private final String ABBREVIATION = strings[4];
	static private final String SHORT_DESCRIPTION = strings[5];
	static private final String WORKER_TYPE = strings[6];
	static private final String UNIQUE_ID = strings[7];
}
