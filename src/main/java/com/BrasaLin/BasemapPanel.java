/*
 * Shows a map: a button row above an interactive ChartPlot that takes the remaining height.
 * Clicking the run button calls refreshMap. It clears the chart, and when AppContext has a survey
 * it adds a basemap layer from createBasemapLayer and then the overlay layers, sets Normal mode
 * and repaints. The basemap outlines the context's bounds as an unfilled black line of width 3. A
 * failure while building the basemap is printed, and the overlays are still added; other
 * exceptions go to ExceptionMonitor.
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

//==============================================================================
//
//==============================================================================
public class BasemapPanel extends LinearLayoutWidget implements ActionListener, ItemListener
//==============================================================================
	{
	/**
	 * Cleared and repopulated with layers on every refreshMap.
	 */
	public ChartPlot mapWidget;
	public JButton runButton;
	/**
	 * Created once and re-added on every refresh, so its contents carry over from one refresh to
	 * the next; resetLayers only sets its enabled flag to false.
	 */
	public OverlayLayer layers = new OverlayLayer ();
	public Config2 selection;
	/**
	 * Set to null at the start of each refresh, so it holds only the layer built by the latest
	 * refresh, or null if that build returned nothing.
	 */
	protected BasemapLayer basemapLayer = null;
	public LinearLayoutWidget buttonRow;
	
	final MainWindow owner;
	
	
	public BasemapPanel (MainWindow owner, boolean xrayVsStructure)
	//============================================================
		{
		super (LinearLayoutWidget.Direction.Vertical, 0, null);
		this.owner = owner;
		try
			{
			buttonRow = createHorizontal (0, null, 0);
			// Registers this panel as the listener, so clicks reach actionPerformed.
			runButton = buttonRow.createButton(strings[0], this, 0);
			buttonRow.addStretch (10);
			Tools_FontChanger.changeSizeOfFont (buttonRow, -2, null, true);
			
			mapWidget = new ChartPlot();
			// Interactivity is turned on and the chart is fitted before it is added to the layout
			// with weight 10, which lets it take the panel's spare height.
			mapWidget.interactive = true;
			mapWidget.fit();
			addComponent(mapWidget, 10);
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}		// end of constructor
	
	public void resetLayers ()
	//============================================================
		{
		try
			{
			// The flag is cleared before the survey check, so the overlays end up disabled even
			// when no survey is loaded.
			layers.enabled = false;
			if (AppContext.instance().getSurvey() == null) return;
			
			
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}		// end of resetLayers method

	
	
	public void refreshMap ()
	//============================================================
		{
		try
			{
			basemapLayer = null;
			ChartPlot chartLayer = mapWidget;
			chartLayer.clear();
			// With no survey, the cleared chart is repainted empty and no layers are added.
			if (AppContext.instance().getSurvey() == null)
				{
				chartLayer.repaint();
				return;
				}
			
			QueryOverlay flag = null;
			if (flag != null)
				{
				flag.active = true;
				chartLayer.addLayer(flag, 0);
				}

			
			// This inner catch only prints the stack trace, so refreshMap goes on to add the
			// overlay layers and repaint even if the basemap fails.
			try
				{
				basemapLayer = createBasemapLayer();
				chartLayer.addLayer(basemapLayer, 0);
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}

			// Added after the basemap, so the overlays come later in the chart's layer order.
			chartLayer.addLayer(layers, 0);

			chartLayer.getSettings().setMode(ChartMode.Normal);
			chartLayer.repaint();
			}
		catch (Exception e)
			{
			ExceptionMonitor.add(e);
			}
		}		// end of refreshMap method
	
	
	@Override
	public void itemStateChanged(ItemEvent e)
		{

		}		// end of itemStateChanged method
	
@Override
public void actionPerformed (ActionEvent evt)
//########################################## 
	{
	try
		{
		// Any action event delivered here rebuilds the map; in this class only the run button is
		// registered.
		refreshMap();
		}
	catch (Exception e)
		{
		ExceptionMonitor.add(e);
		}
	}		// end of actionPerformed method




	public BasemapLayer createBasemapLayer ()
	//****************************************
		{
		try
			{
			// Returns null with no survey, the same condition under which refreshMap returns
			// before calling this.
			if (AppContext.instance().getSurvey() == null)
				{
				return(null);
				}
			BasemapLayer layer = new BasemapLayer();
			// The outline comes from AppContext's bounds at the time of the call; a later refresh
			// builds a new layer from the bounds current then.
			layer.setSource(AppContext.instance().getBounds());
			layer.setName(strings[2]);
			layer.setType(strings[1]);
			layer.filled = false;
			layer.color = Color.BLACK;
			layer.lineWidth = 3;
			return(layer);
			}
		catch(Exception e)
			{
			ExceptionMonitor.add(e);
			return(null);
			}
		}			// end of createBasemapLayer method


	// undoes the character masking of the text table
	private static String decode (String text)
	//****************************************
		{
		// Uses the same five-position XOR cycle as the other text tables, with this class's own
		// five keys; for example, position 4 uses key 3.
		char[] chars = text.toCharArray();
		for (int i=0; i<chars.length; i++)
			{
			int key;
			switch (i % 5)
				{
				case 0: key = 60; break;
				case 1: key = 19; break;
				case 2: key = 84; break;
				case 3: key = 95; break;
				default: key = 3; break;
				}
			chars[i] = (char)(chars[i] ^ key);
			}
		return(new String(chars).intern());
		}			// end of decode method

//============================================================
//
//============================================================
   private static final String[] strings =
      {
      decode(""),				//  0
      decode(""),				//  1
      decode(""),				//  2
      };		// end of strings text array


} 			// end of BasemapPanel class definition
