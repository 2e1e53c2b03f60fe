/*
 * Hosts a vertical panel with a button row above a scrollable, zoomable ColorTile. A click reaches
 * actionPerformed, which runs runBasemapUpdate: it clears the tile's ChartSeries and, when
 * AppContext holds a grid, adds a TraceSeries from buildBasemapLayer and then the persistent
 * MapLayer before refreshing. The layer field outlives each update, and resetState only marks it
 * inactive. Each entry point sends errors to ExceptionMonitor instead of throwing, so a failed
 * step leaves the chart as far as it got.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

/**
 * Purpose: Panel that shows the basemap chart with a manual update button
 *
 **/
public class BasemapPanel extends LinearLayoutWidget implements ActionListener, ItemListener
{
	public ColorTile basemapView = null;
	public JButton button = null;
	public MapLayer layer = new MapLayer();
	public Filter filter = null;
	/**
	 * Last series built by buildBasemapLayer; runBasemapUpdate sets it to null first, so a failed
	 * build leaves no stale series.
	 */
	protected TraceSeries series = null;
	public LinearLayoutWidget buttonRow;
	
	/**
	 * Kept for callers; runBasemapUpdate reads the static DebugFlags.abort, not this instance.
	 */
	final DebugFlags debugFlags; 
	
	/**
	 * Resolved once at class load through decode: index 2 captions the button, and 0 and 1 name
	 * and caption the basemap series.
	 */
	private static final String[] strings = {decode(new char[] {}), decode(new char[] {}), decode(new char[] {})};

	public BasemapPanel(DebugFlags debugFlags, boolean trackQueries)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		
		this.debugFlags = debugFlags;
		
		try
		{
			//Top - Manual basemap button
			{
				this.buttonRow = createHorizontal(0, null, 0);
				this.button = this.buttonRow.createButton(strings[2], this, 0);
				this.buttonRow.addStretch(10);
				Tools_FontChanger.changeSizeOfFont(buttonRow, -2, null, true); 
			}
	
			this.basemapView = new ColorTile(true);
			this.basemapView.setScrollable(true, true);
			this.basemapView.setZoomable(true, true);
			// Initialized here so the first runBasemapUpdate has a series to clear.
			this.basemapView.getSeries().initialize();
	
			addComponent(this.basemapView, 10);
				
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}	
	}
	
	public void resetState()
	{
		try
		{
			// The layer stays the same object and is added again on the next update.
			this.layer.active = false;
			
			if(AppContext.getInstance().getGrid() == null)
				return;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}	
	}
	
	public void runBasemapUpdate()
	{
		// Read once so it cannot change midway; when set, the update stops right after clearing,
		// leaving an empty chart with no refresh.
		boolean debugFlag = DebugFlags.abort;
		
		try
		{
			this.series = null;
			
			ChartSeries chartSeries = this.basemapView.getSeries();
			
			try{ chartSeries.clear(); 
				if(debugFlag) return;
			}catch(Exception e){ throw e; }
			
			// With no grid there is nothing to draw, so the cleared chart is refreshed and the map
			// layer is not added.
			if(AppContext.getInstance().getGrid() == null)
			{
				chartSeries.refresh();
				return;
				
			}else
			{
				BinGrid tempBinGrid = null;  
				
				if(!debugFlag)
				{
					try{
						if( tempBinGrid != null ) 
						{
							tempBinGrid.selected = true;
							chartSeries.addLayer(tempBinGrid, 0);
						}
					}catch(Exception e){ throw e; }
		
					try
					{
						// buildBasemapLayer logs its own failures and returns null; this catch
						// only prints, so the map layer below is still added.
						this.series = buildBasemapLayer();
						chartSeries.addLayer(this.series, 0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		
			//Render the map layer
			chartSeries.addLayer(this.layer, 0);
			// The mode is set only after every layer is in, so a single refresh draws them
			// together.
			chartSeries.getView().setMode(DisplayMode.Basemap);
			chartSeries.refresh();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}	
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		//Do nothing
	}
		  
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			runBasemapUpdate();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * Builds an unfilled black series with line width 3 over the grid's extent; returns null when
	 * no grid is loaded or any step throws.
	 */
	public TraceSeries buildBasemapLayer()
	{
		try
		{
			TraceSeries series = null;
			
			if(AppContext.getInstance().getGrid() == null)
				return null;

			series = new TraceSeries();		
			series.setExtent(AppContext.getInstance().getGrid().getExtent());
			series.setName(strings[0]);
			series.setCaption(strings[1]);
			series.filled = false;
			series.color = Color.BLACK;
			series.lineWidth = 3;
					
			return series;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}
	
	/**
	 * Applies XOR to each char with one of five keys picked by index modulo 5 (index 7 uses the
	 * third key), writing into the given array and returning the interned result.
	 */
	private static String decode(final char[] cs) {
		char[] charArray = cs;
		for (int length = cs.length, i = 0; length > i; ++i) {
			switch(i%5) {
			case 0: { charArray[i] ^= 'd'; break; }
			case 1: { charArray[i] ^= ';'; break; }
			case 2: { charArray[i] ^= 'F'; break; }
			case 3: { charArray[i] ^= 5; break; }
			default: { charArray[i] ^= 27; }
			}
		}
		return new String(charArray).intern();
	}
}
