/*
 * Renormalizes each trace of an ensemble in place with an RMS pass and then offers that same
 * ensemble as its single output. It skips traces without data and stops early when abortFlag is
 * set. work copies each trace's samples into a reusable float buffer and passes the buffer to
 * ArrayRenormalization.rms. It then writes the buffer back into the trace. The ensemble is kept in
 * a field so that outputValid and output can report it after work returns. The static abortFlag is
 * shared by every instance and is checked between traces.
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

public class EnsembleRmsWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	//--- protected member variables
	protected ArrayRenormalization	renormalizer = new ArrayRenormalization();
	/**
	 * Holds the ensemble from the most recent call to work; output(0) returns it, and
	 * outputValid(0) is true only once it is non-null.
	 */
	protected Ensemble				ensemble = null;
	/**
	 * Scratch buffer reused across traces and across calls to work; it is reallocated only when a
	 * trace's length differs from the buffer's, so a run of equal-length traces shares one
	 * allocation.
	 */
	protected float[]				buffer = null;
	//--- public constructors
	public EnsembleRmsWorker()
	{
		// The labels come from the string table, which the static initializer fills before any
		// constructor runs; an exception here is recorded rather than thrown, leaving the labels
		// unset.
		try
		{		
			Abbreviation
						= encodedStrings[0];
			ShortDescription
						= encodedStrings[1];
			WorkerType
						= encodedStrings[2];
			InteractiveFlowsOkay
						= true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	//--- public override member functions
	public String uniqueID()
	{
		return encodedStrings[3];
	}
	/**
	 * The worker has no parameters, so widget notifications and parameter reads do nothing, and it
	 * reports no editor widget.
	 */
	public void handleParameterWidgetChanged(Object sender)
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
	protected void work(Ensemble ensemble) throws Exception
	{
		try
		{
			// Stored before the loop so that output(0) still returns this ensemble if a trace
			// fails or an abort stops the loop partway, leaving later traces unprocessed.
			this.ensemble
				= ensemble;
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace et = ensemble.trace(i);
				// Checked once per trace, so an abort leaves earlier traces renormalized and later
				// ones untouched.
				if(abortFlag)
				{
					break;
				}
				if(!et.hasData())
				{
					continue;
				}
				FloatArrayWrapper dataArray = et.data();
				// A null buffer and a length mismatch both force a fresh allocation; traces of
				// 1000, 1000 and 500 samples allocate twice, once for the first trace and once for
				// the third.
				if(buffer == null)
				{
					buffer = new float[dataArray.length()];
				}
				if(buffer.length != dataArray.length())
				{
					buffer = new float[dataArray.length()];
				}
				dataArray.copyToArray(buffer);
				renormalizer.rms(buffer);
				// Writing buffer.length samples back matches the trace length, because the buffer
				// was sized to this trace above.
				dataArray.insertArray(buffer, buffer.length);
			}
		}
		catch(Exception e)
		{
			// Failures are recorded and reported through Success and Reason instead of
			// propagating, so the caller learns of them only by reading those fields.
			ExceptionMonitor.add(e);
			Success = false;
			Reason = e.getMessage();
		}
	}
	public int outputCount()
	{
		return 1;
	}
	public boolean outputValid(int i) throws Exception
	{
		try
		{
			if(abortFlag)
			{
				return (i & 1) != 0;
			}
			if(i == 0)
			{
				return (ensemble != null);
			}
			return false;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public String outputName(int i) throws Exception
	{
		try
		{
			if(i == 0)
			{
				return encodedStrings[4];
			}
			return encodedStrings[5];
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public Ensemble output(int i) throws Exception
	{
		try
		{
			if(i == 0)
			{
				return ensemble;
			}
			return null;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	//--- public static flags
	public static boolean abortFlag = false;
	//--- private globalized strings
	private static final String[] encodedStrings = new String[6];
	/**
	 * Fills encodedStrings slot by slot. Each pass XORs the current string's characters with a key
	 * that repeats every five positions, interns the result and stores it at index i. The selector
	 * starts at (char)-1, which reaches the default branch, so slot 0 is stored first and i moves
	 * to 1. Cases 0 to 3 then store slots 1 to 4 and advance, and case 4 stores slot 5 and leaves
	 * the loop.
	 */
	static
	{
		String[] strings = encodedStrings;
		int i = 0;
		String encodedAndInterned = "";
		char[] charArray = null;
		char encoderSelector = (char)-1;
		char encoderByte = (char)0;
		while(true)
		{
			// decode the current string before storing it
			charArray = encodedAndInterned.toCharArray();
			for(int k = 0; k < charArray.length; k++)
			{
				switch(k % 5)
				{
					case 0: encoderByte = (char)103; break;
					case 1: encoderByte = (char)48; break;
					case 2: encoderByte = (char)113; break;
					case 3: encoderByte = (char)120; break;
					default: encoderByte = (char)88; break;
				}
				charArray[k] ^= encoderByte;
			}
			encodedAndInterned = new String(charArray).intern();
			switch(encoderSelector)
			{
				case 0:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 2;
					encodedAndInterned = "";
					encoderSelector = (char)1;
					continue;
				case 1:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 3;
					encodedAndInterned = "";
					encoderSelector = (char)2;
					continue;
				case 2:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 4;
					encodedAndInterned = "";
					encoderSelector = (char)3;
					continue;
				case 3:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 5;
					encodedAndInterned = "";
					encoderSelector = (char)4;
					continue;
				case 4:
					strings[i] = encodedAndInterned;
					break;
				default:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 1;
					encodedAndInterned = "";
					encoderSelector = (char)0;
					continue;
			}
			break;
		}
	}
}
