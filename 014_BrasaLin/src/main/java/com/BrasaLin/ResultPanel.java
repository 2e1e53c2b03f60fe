/*
 * A vertical panel with a button row on top and a zoomable, pannable chart view below it. Pressing
 * the run button calls rebuildView, which clears the chart's series and adds a layer built from
 * the active model's data. It then adds the shared options layer, switches to the basemap render
 * style and redraws. Each public method catches its own exceptions and reports them to
 * ExceptionMonitor, so a failure leaves the panel in whatever state it had reached.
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

//=============================================================================
//===== RESULTPANEL CLASS =====================================================
//=============================================================================

public class ResultPanel
	extends LinearLayoutWidget
	implements
		ActionListener,
		ItemListener
	{

	/**
	 * Created in the constructor; rebuildView and refresh both work through its ChartSeries, so it
	 * must exist before either runs.
	 */
	public PlotView view;

	//-----------------------------------------------------------------------------------
	//	Button row.

	public JButton runButton;

	public AppSettings mapSettings;

	/**
	 * Created once and re-added to the series on every rebuild; refresh only clears its active
	 * flag.
	 */
	public PlotOptions options;

	public LinearLayoutWidget buttonRow;

	//-----------------------------------------------------------------------------------
	//	Local stuff.

	protected Layer layer = null;

	final Plot owner;

	//-----------------------------------------------------------------------------------
	//	Strings, stored XOR-encoded.

	private static final String[] strings;

	/**
	 * Decodes each entry with five keys picked by character position modulo 5. strings[0] and
	 * strings[1] become the layer's name and title, and strings[2] becomes the run button's label.
	 */
	static
		{
		String[] encoded = { "", "", "" };

		strings = new String[encoded.length];

		for ( int n = 0; n < encoded.length; n++ )
			{
			char[] chars = encoded[n].toCharArray();

			for ( int k = 0; k < chars.length; k++ )
				{
				int key;

				switch ( k % 5 )
					{
					case 0:  key = 1;   break;
					case 1:  key = 92;  break;
					case 2:  key = 110; break;
					case 3:  key = 9;   break;
					default: key = 82;  break;
					}

				chars[k] = (char)( chars[k] ^ key );
				}

			strings[n] = new String( chars ).intern();
			}
		}

	//-----------------------------------------------------------------------------------

	public
	ResultPanel(
		Plot		owner,
		boolean		largeForm )
		{
		// The layout is vertical, so the button row is added first and sits above the view, which
		// is added later with a factor of 10.
		super(
			LinearLayoutWidget.Direction.Vertical, 0, null );

		//	Allocate stuff.

		options = new PlotOptions();

		//	Save parameters.

		this.owner = owner;

		//	Initialize the GUI.

		try
			{
			//-------------------------------------------------------------------
			//	Add button row.

			buttonRow = createHorizontal( 0, (String)null, 0 );

			// This panel is the button's ActionListener, so a click goes to actionPerformed and
			// then to rebuildView.
			runButton = buttonRow.createButton( strings[2], this, 0 );
			buttonRow.addStretch( 10 );

			//	Make buttons smaller.

			Tools_FontChanger.changeSizeOfFont(
				buttonRow, -2, null, true );

			//-------------------------------------------------------------------
			//	Add chart panel.

			view = new PlotView( true );
			view.setZoomEnabled( true, true );
			view.setPanEnabled( true, true );

			//	Initialize the view.

			view.getChartSeries().initialize();

			addComponent( view, 10 );
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Reset the options flag.

	public void
	refresh()
		{
		try
			{
			// Only the flag is reset here; exceptions from the context lookup are reported, not
			// thrown.
			options.active = false;
			if ( AppContext.getInstance().getActiveModel() == null ) return;
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Method: rebuildView()
	//	Rebuild whole view. This clears the chart and creates new layers.
	//-----------------------------------------------------------------------------------

	public void
	rebuildView()
		{
		try
			{
			// Cleared first so that, if createLayer throws below, the field does not keep the
			// layer from the previous rebuild.
			layer = null;
			ChartSeries series = view.getChartSeries();
			// Clearing before the model check means that with no active model the early redraw
			// shows an empty chart, not stale layers.
			series.clear();

			//	Don't draw anything if there is no current model.

			if ( AppContext.getInstance().getActiveModel() == null )
				{ series.redraw(); return; }

			//	Add a selection layer, if there is one.

			BinGeometry selectionGeom = null;
			
			if ( selectionGeom != null )
				{
				selectionGeom.selection = true;
				series.addLayer( selectionGeom, 0 );
				}
						
			//	Add the layer for the current model.

			try {
				// This inner catch lets the options layer, the render style and the redraw still
				// run when building the model layer fails.
				layer = createLayer();
				series.addLayer( layer, 0 );
				}

			catch ( Exception ex ) { ex.printStackTrace(); }

			//	Add the options.

			series.addLayer( options, 0 );

			//	Set the basemap style, and request redraw.

			series.getPlotArea().setRenderStyle( RenderStyle.Basemap );
			// Redraw comes last so the chart paints with every layer and the basemap style already
			// in place.
			series.redraw();
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Method: itemStateChanged( e )
	//	Item changes are ignored.
	//-----------------------------------------------------------------------------------

	@Override
	public void
	itemStateChanged(
		ItemEvent  ev )
		{
		}

	//-----------------------------------------------------------------------------------
	//	Rebuild the view when the button is pressed.
	//-----------------------------------------------------------------------------------

	@Override
	public void
	actionPerformed(
		ActionEvent ev )
		{
		// rebuildView already catches its own exceptions; this catch covers anything that still
		// escapes it.
		try	{ rebuildView(); }
		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Create new layer from the current model.
	//-----------------------------------------------------------------------------------

	public Layer
	createLayer()
		{
		try
			{
			// Null means no layer; the catch below also returns null, so callers cannot tell the
			// two cases apart.
			if ( AppContext.getInstance().getActiveModel() == null ) return null;

			Layer layer = new Layer();

			layer.setData( AppContext.getInstance().getActiveModel().getData() );
			layer.setName( strings[0] );
			layer.setTitle( strings[1] );
			// The layer is drawn as an unfilled black outline with a line width of 3.
			layer.filled = false;
			layer.color = Color.BLACK;
			layer.lineWidth = 3;
	
			return layer;
			}

		catch ( Exception ex )
			{ ExceptionMonitor.add( ex ); return null; }
		}

	//-----------------------------------------------------------------------------------

	} // end class ResultPanel

//=============================================================================
