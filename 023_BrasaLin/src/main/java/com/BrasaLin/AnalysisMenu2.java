/*
 * Adds an analysis menu to the main menu bar and dispatches each item's clicks to setup,
 * ray-parameter, travel-time and dialog actions. The constructor builds the items and registers
 * this object as their listener, so actionPerformed picks the action by comparing the event source
 * with each stored item. computeRays and computeTravelTimes share the per-layer scratch arrays and
 * column-index arrays, refilled on every call for one table. runComputation must set settings
 * before computeTravelTimes reads it. Every action catches its own exceptions and passes them to
 * ExceptionMonitor, so a failure leaves a partial result instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
* Menu to handle analysis functions.
*/

public class AnalysisMenu2 implements ActionListener
{
	//------------------------------------------------------------------------
	// Variables
	//------------------------------------------------------------------------

	protected JMenu menu = new JMenu( strings[9] );

	/**
	 * Each item is compared by identity with the event source in actionPerformed; one stays null
	 * if createItem failed for it.
	 */
	protected JMenuItem dialogItem;
	protected JMenuItem picksItem;
	protected JMenuItem runItem;
	protected JMenuItem reportItem;
	protected JMenuItem computeItem;

	protected JMenuItem componentItem;

	/**
	 * Per-row scratch buffers indexed by layer boundary 0..layerCount, so the layer count must
	 * stay at or below 19; a larger count throws ArrayIndexOutOfBoundsException, which
	 * ExceptionMonitor records.
	 */
	protected double[] elevations = new double[ 20 ];
	protected double[] delays = new double[ 20 ];
	protected double[] elevDiffs = new double[ 20 ];
	protected double[] velocities = new double[ 20 ];
	protected double[] rayParams = new double[ 20 ];

	/**
	 * Column indices looked up or appended per table; computeRays and computeTravelTimes both
	 * overwrite them, so they are valid only for the table of the latest call.
	 */
	protected int[] elevCols = new int[ 20 ];
	protected int[] dtCols = new int[ 20 ];
	protected int[] velCols = new int[ 20 ];
	protected int[] outCols = new int[ 20 ];

	/**
	 * Assigned by runComputation; computeTravelTimes reads it without a null check, so calling
	 * that method first throws and the exception is only recorded.
	 */
	protected ComputeSettings settings;
	/**
	 * Created lazily on the first dialog click and reused afterwards.
	 */
	protected PreferencesDialog resultDialog = null;

	//------------------------------------------------------------------------

	public static boolean skipChecks = false;

	/**
	 * Static, so the array is filled when the class loads, before the instance field menu reads
	 * entry 9.
	 */
	private static final String[] strings = new String[]
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	//------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------

	public AnalysisMenu2( JMenuBar mainMenu )
	{
		try
		{
			mainMenu.add( menu );

			// Items appear in the order created; the separator puts componentItem in its own
			// group.
			dialogItem = createItem( menu, strings[15] );
			picksItem = createItem( menu, strings[12] );
			runItem = createItem( menu, strings[14] );
			reportItem = createItem( menu, strings[11] );
			computeItem = createItem( menu, strings[13] );

			menu.addSeparator();
			componentItem = createItem( menu, strings[10] );
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------

	// XOR-decodes one of the menu's stored strings.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for ( int i = 0; i < chars.length; i++ )
		{
			int key;

			// The key cycles through five values by position, so characters 0 and 5 use the same
			// key; applying the same XOR again restores the input.
			switch ( i % 5 )
			{
				case 0:
					key = 18;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 51;
					break;
			}

			chars[i] = (char) ( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}

	//------------------------------------------------------------------------

	protected JMenuItem createItem( JMenu target, String name )
	{
		try
		{
			JMenuItem result = new JMenuItem( name );
			target.add( result );

			// Without this registration, clicks on the item never reach actionPerformed.
			result.addActionListener( this );

			return result;
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
			return null;
		}
	}

	//------------------------------------------------------------------------
	// Actions
	//------------------------------------------------------------------------

	protected void runSetup()
	{
		try
		{
			JOptionPane.showMessageDialog( null, strings[1], "", JOptionPane.INFORMATION_MESSAGE );

			AppContext pd = AppContext.instance();
			AppContext.model().layers().count();

			FlagsList flagsList = pd.flagsList();
			// The list is cleared first, so it ends holding exactly the one entry built below.
			flagsList.clear();

			Flags flags = new Flags();

			flags.enabled = true;
			flags.locked = false;
			flags.maxValue = 200.0;

			flags.properties.string_put( strings[6], strings[2] );
			flags.properties.int_put( strings[0], 12 );

			flags.properties.bool_put( strings[4], false );
			flags.properties.bool_put( strings[5], false );

			flags.showDetails = false;
			flags.autoRange = false;
			flags.scale = 100.0;
			flags.visible = true;
			flags.inverted = false;
			flags.properties.bool_put( strings[3], false );

			flagsList.add( flags );
			// Applies the new list once it is fully populated.
			pd.update();
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------

	protected void computeRays( Table_Abstract table )
	{
		int layerCount = 0;
		boolean skip = skipChecks;

		try
		{
			int i, j, row;

			AppContext pd = AppContext.instance();
			layerCount = AppContext.model().layers().count();

			// Find the columns we need.
			velCols[0] = table.column_indexOfColumn( Pecos.getColNameVel( 0 ) );
			elevCols[0] = table.column_indexOfColumn( Pecos.getColNameElev( 0 ) );

			// Delay columns exist only for boundaries 1..layerCount, so index 0 of dtCols is never
			// set here.
			for ( i = 1; ( i <= layerCount ) && !skip; i++ )
			{
				velCols[i] = table.column_indexOfColumn( Pecos.getColNameVel( i ) );
				elevCols[i] = table.column_indexOfColumn( Pecos.getColNameElev( i ) );
				dtCols[i] = table.column_indexOfColumn( Pecos.getConvWave_DT( i ) );
			}

			// Add the new columns to hold the computed ray parameters.

			for ( i = 0; ( i < layerCount ) && !skip; i++ )
			{
				outCols[i] = table.column_append(
					Pecos.getConvWave_Vel( i ), DataType.Double );

				// Each appended column is also registered by table name, and updateColumn at the
				// end refreshes it after the values are written.
				pd.columns().addColumn( table.name(),
					Pecos.getConvWave_Vel( i ), DataType.Double );
			}

			int picksCol = table.column_indexOfColumn( strings[17] );
			int stnCol = table.column_indexOfColumn( strings[18] );
			int rprojCol = table.column_indexOfColumn( strings[16] );

			// Now compute all of those rays.
			for ( row = 0; ( row < table.row_count() ) && !skip; row++ )
			{
				// Rows whose flag is true are skipped here and filled by the averaging pass below.
				boolean outOfBounds = table.getBool( row, picksCol );

				if ( !outOfBounds )
				{
					elevations[0] = table.getDouble( row, elevCols[0] );
					velocities[0] = table.getDouble( row, velCols[0] );

					for ( i = 1; ( i <= layerCount ) && !skip; i++ )
					{
						elevations[i] = table.getDouble( row, elevCols[i] );
						delays[i] = 0.001 * table.getDouble( row, dtCols[i] );
						velocities[i] = table.getDouble( row, velCols[i] );

						// elevDiffs[k] is the thickness between boundary k and k+1, filled for k
						// from 0 to layerCount-1.
						elevDiffs[i - 1] = ( elevations[i - 1] - elevations[i] );
					}

					// p(i) = dz(i) * V(i+1) / sqrt( dz(i)^2 + ( V(i+1) * t )^2 ),
					//	where t is the delay left after the layers above.

					for ( i = 0; ( i < layerCount ) && !skip; i++ )
					{
						double thisVelocity = velocities[i + 1];
						double subValue = 0.0;

						// Uses rayParams of the shallower layers of this same row, so layers must
						// be computed in increasing order.
						for ( j = 0; ( j <= ( i - 1 ) ) && !skip; j++ )
						{
							subValue +=
								( elevDiffs[j] * Math.sqrt( thisVelocity * thisVelocity -
								rayParams[j] * rayParams[j] ) / ( thisVelocity * rayParams[j] ) );
						}

						// Clamping to 0.001 keeps the delay positive when the shallower layers use
						// up the whole delay.
						double subDelay = Math.max( 0.001, delays[i + 1] - subValue );

						// Example: thickness 10, velocity 2000 and delay 0.005 give V*t = 10, so
						// 10*2000/sqrt(100+100) is about 1414.2.
						rayParams[i] = elevDiffs[i] * thisVelocity /
							Math.sqrt( ( elevDiffs[i] * elevDiffs[i] ) +
							( thisVelocity * thisVelocity * subDelay * subDelay ) );
					}

					// Store the results.
					for ( i = 0; ( i < layerCount ) && !skip; i++ )
						table.putDouble( row, outCols[i], rayParams[i] );
				}
			}

			// Now do the averaging for the rows skipped above.
			for ( row = 0; ( row < table.row_count() ) && !skip; row++ )
			{
				boolean outOfBounds = table.getBool( row, picksCol );

				if ( outOfBounds )
				{
					double x = table.getDouble( row, stnCol );
					double y = table.getDouble( row, rprojCol );

					// Go through each layer...
					for ( i = 0; ( i < layerCount ) && !skip; i++ )
					{
						double sumVrMinus2 = 0.0;
						// The tiny start keeps the division defined; if no row has its flag false,
						// the result is 0.
						double sumWt = 1.0e-20;
						double wt;

						// For this layer...
						for ( j = 0; ( j < table.row_count() ) && !skip; j++ )
						{
							outOfBounds = table.getBool( j, picksCol );

							if ( !outOfBounds )
							{
								// Compute square of distance, adding a fudge factor.
								double dx = x - table.getDouble( j, stnCol );
								double dy = y - table.getDouble( j, rprojCol );
								double relParam = table.getDouble( j, outCols[i] );

								// Weight falls with squared distance: distance 0 gives 1, squared
								// distance 100 gives 0.5.
								wt = 100.0 / ( 100.0 + dx * dx + dy * dy );

								sumVrMinus2 += wt * relParam;
								sumWt += wt;
							}
						}

						// Weighted mean of the values already stored in the unflagged rows, so
						// this pass must run after the first one.
						table.putDouble( row, outCols[i], sumVrMinus2 / sumWt );
					}
				}
			}

			// Let the column registry know about the new columns.
			for ( i = 0; ( i < layerCount ) && !skip; i++ )
				pd.columns().updateColumn( table, Pecos.getConvWave_Vel( i ) );
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------

	protected void computeAll()
	{
		try
		{
			JOptionPane.showMessageDialog( null, strings[8], "", JOptionPane.INFORMATION_MESSAGE );

			AppContext pd = AppContext.instance();
			AppContext.model().layers().count();

			// The receiver table is processed before the shot table, and each call refills the
			// shared column-index arrays.
			computeRays( pd.receiverTable() );
			computeRays( pd.shotTable() );
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------
	// Stuff to compute with the reported velocity info.
	//------------------------------------------------------------------------

	protected void reset()
	{
	}

	//------------------------------------------------------------------------

	protected void computeTravelTimes( Table_Abstract table )
	{
		boolean skip = skipChecks;

		try
		{
			int outCol, i, row;

			AppContext pd = AppContext.instance();
			// Output name, replacement velocity and datum all come from the settings chosen in
			// runComputation.
			String outName = settings.outputName();
			double replacement = settings.replacementVelocity();
			double refDatum = settings.datum();
			int layerCount = AppContext.model().layers().count();

			velCols[0] = table.column_indexOfColumn( Pecos.getColNameVel( 0 ) );
			elevCols[0] = table.column_indexOfColumn( Pecos.getColNameElev( 0 ) );

			for ( i = 1; ( i <= layerCount ) && !skip; i++ )
			{
				velCols[i] = table.column_indexOfColumn( Pecos.getColNameVel( i ) );
				elevCols[i] = table.column_indexOfColumn( Pecos.getColNameElev( i ) );
				dtCols[i] = table.column_indexOfColumn( Pecos.getConvWave_DT( i ) );
			}

			// Add the new columns to hold the computed ray parameters.

			for ( i = 0; ( i < layerCount ) && !skip; i++ )
				outCols[i] = table.column_append(
					Pecos.getConvWave_Vel( i ), DataType.Double );

			// The total goes into one extra column named by the settings.
			outCol = table.column_append( outName, DataType.Double );

			// Now compute the travel times.
			for ( row = 0; ( row < table.row_count() ) && !skip; row++ )
			{
				double replSum = 0.0;

				// replSum adds 1000 times each layer's thickness divided by the value in that
				// layer's outCols column.
				for ( i = 0; ( i < layerCount ) && !skip; i++ )
					replSum += 1000.0 *
						( table.getDouble( row, elevCols[i] ) -
						table.getDouble( row, elevCols[i + 1] ) ) / table.getDouble( row, outCols[i] );

				// Example: datum 100, deepest elevation 80 and replacement 2000 give 1000*20/2000
				// = 10, from which replSum is subtracted.
				table.putDouble( row, outCol,
					1000.0 * ( refDatum - table.getDouble( row, elevCols[layerCount] ) ) / replacement - replSum );
			}

			// Let the column registry know about the new column.

			pd.columns().addColumn( table.name(), outName, DataType.Double );
			pd.columns().updateColumn( table, outName );
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------

	protected void runComputation()
	{
		try
		{
			settings = new ComputeSettings();

			// A settings object that is not confirmed ends the action before any table is changed.
			if ( !settings.confirmed )
				return;

			AppContext pd = AppContext.instance();

			computeTravelTimes( pd.receiverTable() );
			computeTravelTimes( pd.shotTable() );

			// Refreshes once, after both tables have their new columns.
			pd.refreshAll();
		}
		catch ( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	//------------------------------------------------------------------------
	// Events
	//------------------------------------------------------------------------

	@Override
	public void actionPerformed( ActionEvent e )
	{
		boolean skip = skipChecks;

		try
		{
			IComponentManager cm =  SharedApplicationData.singleton().getComponentManager();

			// When skipChecks is true, every branch is bypassed and the click does nothing.
			if ( !skip && ( e.getSource() == componentItem ) )
			{
				cm.showComponent( ComponentPanel.class.getName(), strings[7], strings[7], true );
				return;
			}

			if ( !skip && ( e.getSource() == computeItem ) )
			{
				runComputation();
				return;
			}

			if ( !skip && ( e.getSource() == reportItem ) )
			{
				computeAll();
				return;
			}

			if ( !skip && ( e.getSource() == runItem ) )
			{
				runSetup();
				return;
			}

			if ( !skip && ( e.getSource() == picksItem ) )
			{
				// Show the picks dialog.
				new DisplayDialog( DisplayType.Picks, true );
				return;
			}

			if ( !skip && ( e.getSource() == dialogItem ) )
			{
				// Creates the dialog on first use only, so later clicks reopen the same instance.
				if ( !skip && ( resultDialog == null ) )
					resultDialog = new PreferencesDialog( false );

				resultDialog.open();
				return;
			}
		}
		catch ( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	//------------------------------------------------------------------------
}

//----------------------------------------------------------------------------
