/*
 * Builds a grid from the shared trace table for one chosen line and shows it on both displays.
 * execute checks the line index, feeds qualifying rows to the cleared grid, interpolates and
 * smooths it, and inverts each cell before reloading the displays and saving a history entry. The
 * static block fills the string table that supplies the name, parameter keys and messages.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class IntParamRow extends AbstractWorkerTask
{

	public boolean enabled3;
	public int selectedIndex;

	public IntParamRow()
	{
		this.enabled3 = true;

		// The smoothing pass count is used only when enabled3 is off.
		this.selectedIndex = 1;

		this.running = true;
		this.name = STRINGS[0];
		this.completed = true;
		this.capacity = 512;
		this.enabled = false;
		this.dirty = true;
	}

	@Override
	public boolean execute( final IProgressMonitor progressMonitor )
	{
		try
		{
			final AppContext appHub = AppContext.getInstance();
			// In feet the ratio limits are 400 to 29000; otherwise both are divided by 3.1, giving
			// about 129.0 to 9354.8.
			double maxRatio = 29000.0;
			double minRatio = 400.0;
			// The ratio limits are scaled down when the project does not use feet
			if ( !appHub.units_feet() )
			{
				maxRatio /= 3.1;
				minRatio /= 3.1;
			}
			final TraceTable table = ProjectState.traceTable;
			this.parameters.string_get( STRINGS[1], STRINGS[3] );
			final int int_get = this.parameters.int_get( STRINGS[4], 1 );
			// An index outside 1 to maxVelocityIndex fails the task before the shared grid is
			// cleared.
			if ( int_get < 1 || int_get > ProjectState.maxVelocityIndex )
			{
				this.failureReason = STRINGS[2];
				this.failed = true;
				return false;
			}
			final ProjectState.VelocityGrid grid = ProjectState.binGeometry;
			grid.clear();
			int rejected = 0;
			for ( int row = 0; row < table.rowCount(); ++row )
			{
				final int id = table.getInt( row, ProjectState.lineColumn );
				final float time = table.getFloat( row, ProjectState.timeColumn );
				final float depth = table.getFloat( row, ProjectState.offsetColumn );
				final int flag = table.getInt( row, ProjectState.flagColumn );
				// Rows with a nonzero flag or another line id are skipped and are not counted as
				// rejected.
				if ( flag != 0 || int_get != id )
				{
					continue;
				}
				if ( time >= 0.1f && time < 6000.0f && depth >= 10.0f )
				{
					// Depth 2000 at time 1000 gives a ratio of 2000, which lies inside both sets
					// of limits; rows that fail the time or depth test above are neither added nor
					// counted.
					final double ratio = 1000.0 * depth / time;
					// Only rows whose ratio lies within the limits feed the grid; the others are counted
					if ( ratio >= minRatio && ratio <= maxRatio )
					{
						grid.addPoint( table.getInt( row, ProjectState.inlineColumn ), table.getInt( row, ProjectState.crosslineColumn ), depth, time, 1.0f );
					}
					else
					{
						++rejected;
					}
				}
			}
			System.out.println( STRINGS[6] + rejected );
			if ( this.enabled3 )
			{
				// The default path interpolates with 7.0 and five smoothing passes, while enabled3
				// off uses 2.0 and selectedIndex passes.
				grid.interpolate( 7.0, true );
				grid.smoothPasses( 5 );
			}
			else
			{
				grid.interpolate( 2.0, true );
				grid.smoothPasses( this.selectedIndex );
			}
			final float[][] output = grid.getGrid();
			final float[][] values = grid.values;
			final int numInline = grid.numInline();
			final int numCrossline = grid.numCrossline();
			for ( int inline = 0; inline < numInline; ++inline )
			{
				for ( int crossline = 0; crossline < numCrossline; ++crossline )
				{
					// Each output cell becomes 1000 divided by the matching cell of values, so
					// 2500 becomes 0.4.
					output[inline][crossline] = 1000.0f / values[inline][crossline];
				}
			}
			ProjectState.primaryDisplay.loadGrid( grid, int_get );
			ProjectState.secondaryDisplay.loadGrid( grid, int_get );
			ProjectState.primaryDisplay.refresh();
			ProjectState.secondaryDisplay.refresh();
			ProjectState.primaryDisplay.dirty = true;
			ProjectState.secondaryDisplay.dirty = true;
			final History history = ProjectHistory.get();
			history.addWithTime( String.valueOf( STRINGS[5] ) + Integer.toString( int_get ) );
			history.save();
			return true;
		}
		catch ( Exception ex )
		{
			ExceptionMonitor.add( ex );
			// Any exception is recorded and becomes a false return, with its message as the
			// failure reason.
			this.failureReason = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

	private static final String[] STRINGS;

	static
	{
		// Seven passes each XOR the characters of encoded with keys cycling 5, 109, 12, 54, 55 by
		// position, and store the interned result at the next index.
		final String[] strings = new String[7];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int step = -1;
		while ( true )
		{
			final int current = step;
			final char[] chars = encoded.toCharArray();
			final int length = chars.length;
			for ( int pos = 0; length > pos; ++pos )
			{
				final char c = chars[pos];
				int key;
				switch ( pos % 5 )
				{
					case 0:
					{
						key = 5;
						break;
					}
					case 1:
					{
						key = 109;
						break;
					}
					case 2:
					{
						key = 12;
						break;
					}
					case 3:
					{
						key = 54;
						break;
					}
					default:
					{
						key = 55;
						break;
					}
				}
				chars[pos] = (char)( c ^ key );
			}
			final String decoded = new String( chars ).intern();
			// step starts at -1, so the default case fills index 0; cases 0 to 4 fill indices 1 to
			// 5, and case 5 fills index 6, publishes the array and leaves the loop.
			switch ( current )
			{
				default:
				{
					target[index] = decoded;
					target = strings;
					index = 1;
					encoded = "";
					step = 0;
					continue;
				}
				case 0:
				{
					target[index] = decoded;
					target = strings;
					index = 2;
					encoded = "";
					step = 1;
					continue;
				}
				case 1:
				{
					target[index] = decoded;
					target = strings;
					index = 3;
					encoded = "";
					step = 2;
					continue;
				}
				case 2:
				{
					target[index] = decoded;
					target = strings;
					index = 4;
					encoded = "";
					step = 3;
					continue;
				}
				case 3:
				{
					target[index] = decoded;
					target = strings;
					index = 5;
					encoded = "";
					step = 4;
					continue;
				}
				case 4:
				{
					target[index] = decoded;
					target = strings;
					index = 6;
					encoded = "";
					step = 5;
					continue;
				}
				case 5:
				{
					target[index] = decoded;
					STRINGS = strings;
					break;
				}
			}
			break;
		}
	}
}
