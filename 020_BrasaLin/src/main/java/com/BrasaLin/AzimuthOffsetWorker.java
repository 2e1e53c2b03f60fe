/*
 * Wraps one ensemble computation as a worker with no parameters and no editor widget. work stores
 * the incoming ensemble, runs Tools_Ensemble.computeAzimuthAndOffset on it and records any failure
 * in the inherited Success and Reason fields. The worker has exactly one output, index
 * Outputs.Main, and that output is the same ensemble it was given, so output means something only
 * after work has run. All labels and identifiers come from the static strings table, which is
 * filled once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class AzimuthOffsetWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
	/**
	 * Set by work and read by outputValid and output; it stays null until work runs.
	 */
	protected Ensemble ensemble = null;
	
	public AzimuthOffsetWorker()
	{
		try													
		{
			// The indexes into strings are fixed slots filled by the static initializer, which
			// finishes before any constructor can run.
			Abbreviation			= strings[ 1  ];
			ShortDescription		= strings[ 0  ];
			WorkerType				= strings[ 2  ];
			InteractiveFlowsOkay	= true;
		}
		
		catch( Exception e )
	    {
			ExceptionMonitor.add( e );
	    }
	}
	
	//---------------------------------------------------------------------------------------------------------------- uniqueID
	
	@Override	public String uniqueID()
	{
		return strings[ 5  ];
	}
	
	public void handleParameterWidgetChanged( Object source )
	{
	}

	@Override public void getParametersFromWidget()
	{
		// do nothing: there is no widget
	}
	
	@Override	public boolean hasEditorWidget()
	{
		return false;
	}
	
	@Override	public JComponent editorWidget() throws Exception
	{
		try													
		{
			// Always throws, consistent with hasEditorWidget returning false; the exception is
			// recorded with ExceptionMonitor and then rethrown to the caller.
			throw new Exception( strings[ 7  ]);
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
			throw e;
		}
	}
	
	protected void work( Ensemble ensemble ) throws Exception
	{
		try													
		{
			// Stored before the computation, so output returns this ensemble even when
			// computeAzimuthAndOffset returns false or throws.
			this.ensemble = ensemble;
			
			boolean b = Tools_Ensemble.computeAzimuthAndOffset( ensemble );
			// A false result is not an exception: it marks the run unsuccessful with a fixed
			// reason from the table, while a thrown exception uses its own message instead.
			if( b == false )
			{
				Success = false;
				Reason = strings[ 6  ];
			}
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
			Success = false;
			Reason = e.getMessage();
		}
	}
	
	public int outputCount()
	{
		return 1;
	}
	
	public boolean outputValid( int ndx ) throws Exception
	{
		boolean _return = false;
		try													
		{
			// True only for index 0, and only once work has stored a non-null ensemble; any other
			// index gives false.
			if( ndx == Outputs.Main )
				_return = ensemble != null;
		}
		
		catch( Exception e )
		{
			throw e;
		}
		
		return _return;
	}
	
	public String outputName( int ndx ) throws Exception
	{
		String _return = null;
		try													
		{
			switch( ndx )
			{
				case Outputs.Main:
				{
					_return = strings[ 4  ];
					break;
				}
				// Every index other than Main, negative ones included, gets the same fallback
				// label rather than an error.
				default:
				{
					_return = strings[ 3  ];
					break;
				}
			}
		}
		
		catch( Exception e )
		{
			throw e;
		}
		
		return _return;
	}
	
	@Override public Ensemble output( int ndx ) throws Exception
	{
		Ensemble _return = null;
		try													
		{
			switch( ndx )
			{
				// Any other index falls through the switch and returns null.
				case Outputs.Main:
				{
					_return = ensemble;
					break;
				}
			}
		}
		
		catch( Exception e )
		{
			throw e;
		}
		
		return _return;
	}
	
//	output indices	
	
	class Outputs
	{
		public static final	int	
			Main	= 0;
	}
	
// class strings	
	
	private static final String[] strings;
	
	/**
	 * Fills the eight-slot table with a state machine. State -1 writes slot 0, each state n from 0
	 * to 6 writes slot n+1, and state 6 publishes the array as strings and leaves the loop. Each
	 * pass XORs every character with one of five keys picked by position modulo 5, so position 7
	 * uses the key for 7 % 5 = 2, which is 125. The result is then interned.
	 */
	static
	{
		String[] decoded = new String[8];
		String[] current = decoded;
		int index = 0;
		String input = "";
		int state = -1;
		while (true) {
			final int mode = state;
			final char[] chars = input.toCharArray();
			final int len = chars.length;
			for (int pos = 0; len > pos; pos++) {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 123;
					break;
				}
				chars[pos] ^= key;
			}
			final String decodedStr = new String(chars).intern();
			switch (mode) {
			case 0:
				current[index] = decodedStr;
				current = decoded;
				index = 2;
				input = "";
				state = 1;
				continue;
			case 1:
				current[index] = decodedStr;
				current = decoded;
				index = 3;
				input = "";
				state = 2;
				continue;
			case 2:
				current[index] = decodedStr;
				current = decoded;
				index = 4;
				input = "";
				state = 3;
				continue;
			case 3:
				current[index] = decodedStr;
				current = decoded;
				index = 5;
				input = "";
				state = 4;
				continue;
			case 4:
				current[index] = decodedStr;
				current = decoded;
				index = 6;
				input = "";
				state = 5;
				continue;
			case 5:
				current[index] = decodedStr;
				current = decoded;
				index = 7;
				input = "";
				state = 6;
				continue;
			case 6:
				current[index] = decodedStr;
				strings = decoded;
				break;
			default:
				current[index] = decodedStr;
				current = decoded;
				index = 1;
				input = "";
				state = 0;
				continue;
			}
			break;
		}
	}
}
