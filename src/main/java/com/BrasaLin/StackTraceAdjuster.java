package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

//********************************************************************************************************************************
//Description
/**Adds a scaled header offset to the static shift of the shots and receivers.
 */
public class StackTraceAdjuster extends AbstractTraceTask implements Describable
	{
	//==============================================================================================================================
	//Members 
	//==============================================================================================================================
	private static final String[] strings;
	

	
	//**************************************************************************************************
	//--------------------------------------------------------------------------------------------------
	//Implementation of the ChartDataSource interface.
	@Override
	public String   getTableName()  {return strings[6];}
	@Override
	public String   getColumnName()       {return strings[4];}
	@Override
	public String   getUnitName()        {return strings[7];}
	@Override
	public boolean  isEnabled()          {return  true;}
	
	//**************************************************************************************************
	
//****************************************************************************************************
//Function
	/**Default constructor */
	public StackTraceAdjuster()
		{
		super(3000);
		
		try
			{
			AppContext data = AppContext.getInstance();
			
			data.ensureShotColumn(strings[3],0.0);
			data.ensureReceiverColumn(strings[3],0.0);
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}
	
	
//****************************************************************************************************
//Function
	/**Updates the shot table's static shift value.*/
	@Override
	public void recordShotValues()
		{
		try
			{
			//Check if there are any traces to update
			if(ensemble.traceCount() < 1){return;}
			
			AppContext data = AppContext.getInstance();
			data.ensureShotColumn(strings[3],0.0);
			data.ensureReceiverColumn(strings[3],0.0);

			//Look up the header entries
			int  offsetDictKey  = ensemble.dictionary().getEntryIndex(strings[2], strings[0]);
			int  shiftDictKey   = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);

			HashMap_Integer stackToShot = data.shotIndexMap();
			

			//Loop through the traces
			EnsembleTrace trace;
			double        stackOffset;
			double        altitudePart;
			double        offsetPart;
			double        calibrationFactor;
			Table_Abstract tab = data.shotTable();
			int            col = tab.column_indexOfColumn(strings[3]);
			calibrationFactor  = 0.01*Tools_Widget.extractDouble(factorWidget,50.0,5.0,100.0);
			

			for(int i=0; i<ensemble.traceCount(); i++)
				{
				//Get a handle to the next trace
				trace = ensemble.trace(i);
				
				int shotRecord = stackToShot.get(trace.StackTraceID);
				
				//Get the offset and the current shift
				stackOffset  = trace.header().getDouble(offsetDictKey);
				altitudePart = trace.header().getDouble(shiftDictKey);

				//Only offsets between -3000 and 3000 are applied
				if((stackOffset > -3000.0) && (stackOffset < 3000.0))
					{
					offsetPart = stackOffset * calibrationFactor;
					
					//Add the shift and the scaled offset and update the shot table and data
					stackOffset  = (altitudePart + offsetPart);
					tab.putDouble(shotRecord,col,stackOffset);
					changeLog().logValue(strings[1],strings[3],trace.StackTraceID,stackOffset);
					}
				}
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}



//****************************************************************************************************
//Function
	/**Updates the receiver table's static shift value.*/
	@Override
	public void recordReceiverValues()
		{
		try
			{
			//Check if there are any traces to update
			if(ensemble.traceCount() < 1) {return;}
			
			AppContext data = AppContext.getInstance();
			data.ensureShotColumn(strings[3],0.0);
			data.ensureReceiverColumn(strings[3],0.0);

			//Look up the header entries
			int  offsetDictKey  = ensemble.dictionary().getEntryIndex(strings[2],strings[0]);
			int  shiftDictKey   = ensemble.dictionary().getEntryIndex(strings[5],strings[3]);

			HashMap_Integer stackToReceiver = data.receiverIndexMap();

			//Loop through the traces
			EnsembleTrace trace;
			double        stackOffset;
			double        altitudePart;
			double        offsetPart;
			double        calibrationFactor;

			Table_Abstract tab = data.receiverTable();
			int            col = tab.column_indexOfColumn(strings[3]);
			calibrationFactor  = 0.01*Tools_Widget.extractDouble(factorWidget,50.0,5.0,100.0);
			

			for(int i=0; i<ensemble.traceCount(); i++)
				{
				//Get a handle to the next trace
				trace = ensemble.trace(i);
				
				int shotRecord = stackToReceiver.get(trace.StackTraceID);
								
				//Get the offset and the current shift
				stackOffset  = trace.header().getDouble(offsetDictKey);
				altitudePart = trace.header().getDouble(shiftDictKey);

				//Only offsets between -3000 and 3000 are applied
				if((stackOffset > -3000.0) && (stackOffset < 3000.0))
					{
					offsetPart = stackOffset * calibrationFactor;
					
					//Add the shift and the scaled offset and update the receiver table and data
					stackOffset  = (altitudePart + offsetPart);
					tab.putDouble(shotRecord,col,stackOffset);
					changeLog().logValue(strings[5],strings[3],trace.StackTraceID,stackOffset);
					}
				}
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}
		}

//******************************************************************************************
//IDs for the strings used in this class
//******************************************************************************************
	//Reverses the XOR encoding of the stored strings
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++)
			{
			int key;
			switch(i % 5)
				{
				case 0:  key = 109; break;
				case 1:  key = 65;  break;
				case 2:  key = 10;  break;
				case 3:  key = 22;  break;
				default: key = 17;  break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return new String(chars).intern();
		}

	static
		{
		int i = 0;
		strings = new String[8];
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		strings[i++] = decode("");
		}
	}
