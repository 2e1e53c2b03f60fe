/*
 * Builds a Swing menu of six items on a given menu bar and routes every click through one listener
 * to a view, a dialog, a print export, or one of two table computations over the receiver and shot
 * tables. The angle pass reads per-layer velocity, elevation and time columns, appends one output
 * column per layer, solves each unmarked row layer by layer, then fills marked rows by
 * distance-weighted interpolation. The residual pass reads the settings that runComputation
 * gathers, so it must run after a settings dialog is accepted. Both passes share fixed 20-slot
 * working arrays held as fields, and every failure is reported to ExceptionMonitor instead of
 * being thrown.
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

public class CalibrationMenu implements ActionListener
{

	// CONSTRUCTOR
	public CalibrationMenu(JMenuBar menuBar) 
	{
		try 
		{
			// The menu field is already built here because field initializers run before the
			// constructor body, and the items appear in the menu in the order of the calls below.
			menuBar.add(menu);
			resultsItem = createMenuItem(menu, strings[3]);
			pickItem = createMenuItem(menu, strings[6]); 
			printViewItem = createMenuItem(menu, strings[1]); 
			convWaveVelocityItem = createMenuItem(menu, strings[5]);
			computeItem = createMenuItem(menu, strings[2]);
			menu.addSeparator();
			viewItem = createMenuItem(menu, strings[4]);
		} 
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override 
	public void actionPerformed(ActionEvent e) 
	{ 
		// DOES: execute the click for the menu item associated with event e
		try
		{
			// Items are told apart by object identity with the source, so each field must keep the
			// exact instance that createMenuItem returned.
			IComponentManager mgr = SharedApplicationData.singleton().getComponentManager();
			
			if (e.getSource() == viewItem)
			{
				mgr.showComponent(ComponentView.class.getName(), strings[10], strings[10], true);
			}
			else if (e.getSource() == computeItem)
			{
				runComputation();
			}
			else if (e.getSource() == convWaveVelocityItem)
			{
				processTables();
			}
			else if (e.getSource() == printViewItem)
			{
				showCalibration();
			}
			else if (e.getSource() == pickItem)
			{
				new PickDialog(PickType.Picks, true);
			}
			else if (e.getSource() == resultsItem)
			{
				// The result dialog is created on first use and reused on later clicks, while a
				// new pick dialog is built on every click.
				if (resultDialog == null)
					resultDialog = new ResultDialog(false);
				
				resultDialog.showDialog();
			}
		}
		catch (Exception x) { ExceptionMonitor.add(x); }
	}
	protected void processTables() 
	{ 
		// DOES: process all of the receiver and shot tables
		try
		{
			JOptionPane.showMessageDialog(
					null,
					strings[18],
					"",
					JOptionPane.INFORMATION_MESSAGE); 
			
			// Angles are computed for the receiver table first and then for the shot table, each
			// independently, with the same shared working arrays reused.
			AppContext c = AppContext.getInstance();
			ProjectSession.getProject().getLayerCount();
			computeAngles(c.receiverTable());
			computeAngles(c.shotTable());
			
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	protected void computeResiduals(Table_Abstract table) 
	{ 
		// DOES: compute the residual for each data row in [table]
		
		try
		{
			int n;
			// Reads the settings field, so it depends on runComputation having just assigned an
			// accepted ComputeSettings; called any other way it sees the previous or a null value.
			ProjectSession c = ProjectSession.getInstance();
			String colNameOut = settings.getColumnName();
			double shotCDP = settings.getShotCdp();
			double shotElev = settings.getShotElevation();
            int geoCount = ProjectSession.getProject().getLayerCount();
			
			// Index 0 holds only velocity and elevation, while indices 1 to geoCount also hold a
			// time column, so geoCount must stay at or below 19 to fit the 20-slot arrays.
			velocityColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
			elevationColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
			for (n = 1; n <= geoCount; n++)
			{
				velocityColumns[n] = table.column_indexOfColumn(Pecos.getColNameVel(n));
				elevationColumns[n] = table.column_indexOfColumn(Pecos.getColNameElev(n));
				timeColumns[n] = table.column_indexOfColumn(Pecos.getConvWave_DT(n));
			}
			for (n = 0; n < geoCount; n++)
				outputColumns[n] = table.column_append(Pecos.getConvWave_Vel(n), DataType.Double);
			
			// compute residuals for each row
			int col = table.column_append(colNameOut, DataType.Double);
			// For each row the residual is 1000 times the drop from the shot elevation to the
			// deepest elevation, divided by the shot CDP setting, minus the sum over layers of
			// 1000 times each layer's elevation difference divided by that layer's output column
			// value.
			for (int row = 0; row < table.row_count(); row++)
			{
				double geoSum = 0;
				for (int g = 0; g < geoCount; g++)
				{
					double elevA = table.getDouble(row, elevationColumns[g]);
					double elevB = table.getDouble(row, elevationColumns[g+1]);
					geoSum += 1000 * (elevA - elevB) / table.getDouble(row, outputColumns[g]);
						
				}
				double res = 1000 * (shotElev - table.getDouble(row, elevationColumns[geoCount])) / shotCDP - geoSum;
				table.putDouble(row, col, res);
			}
			
			// update table and plotter
			c.getColumnManager().registerColumn(table.name(), colNameOut, DataType.Double);
			c.getColumnManager().updateColumn(table, colNameOut);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
		
	}
	protected void computeAngles(Table_Abstract table) 
	{ 
		// DOES: compute the angle for each layer in a data set
		
		try
		{
			int n;
			ProjectSession c = ProjectSession.getInstance();
            int geoCount = ProjectSession.getProject().getLayerCount();
			
			velocityColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
			elevationColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
			for (n = 1; n <= geoCount; n++)
			{
				velocityColumns[n] = table.column_indexOfColumn(Pecos.getColNameVel(n));
				elevationColumns[n] = table.column_indexOfColumn(Pecos.getColNameElev(n));
				timeColumns[n] = table.column_indexOfColumn(Pecos.getConvWave_DT(n));
			}
			// One output column per layer is appended and registered, so running this pass twice
			// appends a second set of columns.
			for (n = 0; n < geoCount; n++)
			{
				outputColumns[n] = table.column_append(Pecos.getConvWave_Vel(n), DataType.Double);
				c.getColumnManager().registerColumn(table.name(), Pecos.getConvWave_Vel(n), DataType.Double);
			}
			
			// compute angles for each row
			int col = table.column_indexOfColumn(strings[7]);
			int cdpCol = table.column_indexOfColumn(strings[9]);
			int elevCol = table.column_indexOfColumn(strings[8]);
			for (int row = 0; row < table.row_count(); row++)
			{
				int register;
				boolean isMark = table.getBool(row, col);
				int g;
				
				// marked rows are filled in afterwards
				if (!isMark)
				{
					// Slot 0 holds the surface elevation and velocity; the loop below fills slots
					// 1 to geoCount, and deltas[g-1] becomes the thickness between elevations g-1
					// and g.
					elevations[0] = table.getDouble(row, elevationColumns[0]);
					speeds[0] = table.getDouble(row, velocityColumns[0]);
					register = 1;
				}
				else
					continue;
				
				for (g = register; g <= geoCount; g++)
				{
					elevations[g] = table.getDouble(row, elevationColumns[g]);
					// The table's time value is scaled by 0.001 before use.
					times[g] = 0.001 * table.getDouble(row, timeColumns[g]);
					speeds[g] = table.getDouble(row, velocityColumns[g]);
					deltas[g-1] = elevations[g-1] - elevations[g];
				}
				
				// Layers are solved top down because the offset for layer g uses the angles
				// already found for layers 0 to g-1 in the same row; for g equal to 0 the inner
				// loop is empty and the offset is just times[1].
				for (g = 0; g < geoCount; g++)
				{
					double topSpeed = speeds[g+1];
					double tOffset = 0;
					int t;
					
					for (t = 0; t <= g-1; t++)
						tOffset += deltas[t] * Math.sqrt(topSpeed * topSpeed - angles[t] * angles[t]) / (topSpeed * angles[t]);
					
					// The remaining time is floored at 0.001 so the root below never sees a zero
					// or negative time term.
					tOffset = Math.max(0.001, times[g+1] - tOffset);
					// Example: a thickness of 10, a speed of 1000 and a time of 0.01 give a
					// product of 10, so the result is 10*1000/sqrt(100+100), about 707.1.
					angles[g] =  deltas[g] * topSpeed / Math.sqrt(deltas[g] * deltas[g] + topSpeed * topSpeed * tOffset * tOffset);
				}
				for (g = 0; g < geoCount; g++)
					table.putDouble(row, outputColumns[g], angles[g]);
			}
			
			// replace the angles of marked rows with a distance-weighted average of the unmarked rows
			for (int r = 0; r < table.row_count(); r++)
			{
				// Only marked rows are rewritten, and they draw only on unmarked rows, so the
				// order in which rows are visited does not change the result.
				if (table.getBool(r, col))
				{
					double x1 = table.getDouble(r, cdpCol);
					double y1 = table.getDouble(r, elevCol);
					for (int g = 0; g < geoCount; g++)
					{
						double sum = 0;
						// The tiny starting weight keeps the division finite, so a marked row with
						// no unmarked rows to draw on gets 0.
						double sumD = 1e-20;
						for (int r2 = 0; r2 < table.row_count(); r2++)
						{
							if (!table.getBool(r2, col))
							{
								double x2 = table.getDouble(r2, cdpCol);
								double y2 = table.getDouble(r2, elevCol);
								double a2 = table.getDouble(r2, outputColumns[g]);
								double dX = x1-x2;
								double dY = y1-y2;
								// The weight falls with squared distance in CDP and elevation:
								// distance 0 gives 1, and distance 10 gives 100/200, or 0.5.
								double w = 100 / (100 + dX*dX+dY*dY);
								sum += a2 * w;
								sumD += w;
							}
						}
						table.putDouble(r, outputColumns[g], sum / sumD);
					}
				}
			}

			for (int g = 0; g < geoCount; g++)
				c.getColumnManager().updateColumn(table, Pecos.getConvWave_Vel(g));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	protected void showCalibration() 
	{ 
		// DOES: notify the user, then submit a configured request and run it
		
		try
		{
			JOptionPane.showMessageDialog(null,
	        		strings[16],
	        		"",
	        		JOptionPane.INFORMATION_MESSAGE); 
			
			AppContext c = AppContext.getInstance();
            ProjectSession.getProject().getLayerCount();
			    
		    RequestBatch bk = c.getRequestBatch();
			// The batch is cleared first so that only this single request runs.
			bk.clear();
			
			ExportRequest req;
			
			req = new ExportRequest();
		    	
			// The request starts on its own, does not append, and uses fixed layout values:
			// resolution 200, scale 100 percent, fit to page, portrait, no border and no title.
			req.autoStart = true;
			req.append = false;        	
			req.resolution = 200.0;       	
			
			req.options.string_put(strings[14], strings[17]);
			req.options.int_put(strings[13], 12);
			req.options.bool_put(strings[12], false);
			req.options.bool_put(strings[11], false);
			req.showBorder = false;
			req.showTitle = false;
			req.scalePercent = 100;
			req.fitToPage = true;
			req.landscape = false;
			req.options.bool_put(strings[15], false);
			
	        bk.add(req);
	        
	        c.runRequests();
	    }
	    catch (Exception e) { ExceptionMonitor.add(e); }
	}

	protected void runComputation() 
	{ 
		// DOES: compute all the required residuals and then refresh any active plots
		
		try
		{
			// use settings dialog to gather necessary settings from user
			settings = new ComputeSettings();
			// If the user cancels the dialog, nothing is computed and no plots are refreshed.
			if (!settings.accepted)
				return;
		
			// compute residuals for all loaded data
			AppContext c = AppContext.getInstance();			
		    // Residuals are computed for the receiver table and then the shot table, and plots are
		    // refreshed once after both are done.
		    computeResiduals(c.receiverTable());
		    computeResiduals(c.shotTable());			
			
			// update any active plots
		    c.refreshPlots();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	// INSTANCE METHODS
	protected void onReset() { }
	protected JMenuItem createMenuItem(JMenu menu, String name) 
	{ 
		// DOES: create a menu item with the specified name and add it to the specified menu
		// RETURN: the menu item is returned
		
		try
		{
			// Each item reports to this object, so every click arrives at actionPerformed; on
			// failure null is returned, and that item's field then matches no event.
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
		return null;
	}
	
	// INSTANCE ATTRIBUTES
	protected JMenu menu = new JMenu(strings[0]);
	protected JMenuItem resultsItem;
	protected JMenuItem pickItem;
	protected JMenuItem printViewItem;
	protected JMenuItem convWaveVelocityItem;
	protected JMenuItem computeItem;
	protected JMenuItem viewItem;
	/**
	 * These working arrays are shared across rows and tables and are overwritten on each pass, so
	 * their contents are only meaningful during a single computation.
	 */
	protected double[] elevations = new double[20];
	protected double[] times = new double[20];
	protected double[] deltas = new double[20];
	protected double[] speeds = new double[20];
	protected double[] angles = new double[20];
	protected int[] elevationColumns = new int[20];
	protected int[] timeColumns = new int[20];
	protected int[] velocityColumns = new int[20];
	protected int[] outputColumns = new int[20];
	/**
	 * This is set only by runComputation and read by computeResiduals.
	 */
	protected ComputeSettings settings;
	protected ResultDialog resultDialog = null;
	
	// CLASS ATTRIBUTES
	public static boolean flag;
	private static final String[] strings;
	static
	{
		// decode the string table
		String[] decoded = new String[19];
		String s = "";
		int state = -1;
        char[] text;
        int len;
        decode:
        while (true)
        {
            text = s.toCharArray();
            len = text.length;
            for (int i = 0; len > i; ++i)
            {
                final int key = i % 5;
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5, so positions 0, 5 and 10 share the first key.
                text[i] = (char)(text[i] ^ (key == 0 ? 93 : (key == 1 ? 73 : (key == 2 ? 41 : (key == 3 ? 2 : 90)))));
            }
            s = new String(text).intern();
            // The first pass runs in state -1 and fills slot 0; each state k then fills slot k+1
            // and moves to k+1, until state 17 fills slot 18 and leaves the loop with all 19 slots
            // set.
            switch (state)
            {
                case 0:
                    decoded[1] = s;
                    s = "";
                    state = 1;
                    break;
                case 1:
                    decoded[2] = s;
                    s = "";
                    state = 2;
                    break;
                case 2:
                    decoded[3] = s;
                    s = "";
                    state = 3;
                    break;
                case 3:
                    decoded[4] = s;
                    s = "";
                    state = 4;
                    break;
                case 4:
                    decoded[5] = s;
                    s = "";
                    state = 5;
                    break;
                case 5:
                    decoded[6] = s;
                    s = "";
                    state = 6;
                    break;
                case 6:
                    decoded[7] = s;
                    s = "";
                    state = 7;
                    break;
                case 7:
                    decoded[8] = s;
                    s = "";
                    state = 8;
                    break;
                case 8:
                    decoded[9] = s;
                    s = "";
                    state = 9;
                    break;
                case 9:
                    decoded[10] = s;
                    s = "";
                    state = 10;
                    break;
                case 10:
                    decoded[11] = s;
                    s = "";
                    state = 11;
                    break;
                case 11:
                    decoded[12] = s;
                    s = "";
                    state = 12;
                    break;
                case 12:
                    decoded[13] = s;
                    s = "";
                    state = 13;
                    break;
                case 13:
                    decoded[14] = s;
                    s = "";
                    state = 14;
                    break;
                case 14:
                    decoded[15] = s;
                    s = "";
                    state = 15;
                    break;
                case 15:
                    decoded[16] = s;
                    s = "";
                    state = 16;
                    break;
                case 16:
                    decoded[17] = s;
                    s = "";
                    state = 17;
                    break;
                case 17:
                    decoded[18] = s;
                    break decode;
                default:
                    decoded[0] = s;
                    s = "";
                    state = 0;
                    break;
            }
        }
        // The table is published only after every slot is filled, so every index from 0 to 18 used
        // above is safe to read.
        strings = decoded;
	}
}
