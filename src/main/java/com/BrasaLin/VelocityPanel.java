package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

//=============================================================================
//==== VELOCITYPANEL CLASS ====================================================
//=============================================================================

public class VelocityPanel
	extends LinearLayoutWidget
	implements ActionListener
	{

	//	Analysis objects.
	
	protected TimeSource settings;		// velocity settings
	protected VelocityMode mode;				// whether to show velocity or time
	
	//	Graphical objects.
	
	protected ChannelPanel view;					// ChannelPanel object to display values
	
	//	Parameter controls.

	protected JTextField	valueField;			// text field for value
	protected JButton		applyButton;		// Apply button
	
	//-----------------------------------------------------------------------------------
	//	Strings, stored XOR-encoded.

	private static final String[] strings;

	static
		{
		String[] encoded = { "", "", "", "", "" };

		strings = new String[encoded.length];

		for ( int n = 0; n < encoded.length; n++ )
			{
			char[] chars = encoded[n].toCharArray();

			for ( int k = 0; k < chars.length; k++ )
				{
				int key;

				switch ( k % 5 )
					{
					case 0:  key = 53;  break;
					case 1:  key = 57;  break;
					case 2:  key = 10;  break;
					case 3:  key = 119; break;
					default: key = 112; break;
					}

				chars[k] = (char)( chars[k] ^ key );
				}

			strings[n] = new String( chars ).intern();
			}
		}

	//-----------------------------------------------------------------------------------

	public
	VelocityPanel(
		TimeSource settings,
		VelocityMode mode )
		{
		super(
			LinearLayoutWidget.Direction.Vertical, 0, null );

		//	Allocate stuff.

		this.settings = new TimeSource();
		this.mode = VelocityMode.Velocity;

		view = new ChannelPanel( false );
		
		//	Create fields and controls.

		valueField = new JTextField( strings[2] );

		//	Initialize the GUI.

		try
			{
			this.settings = settings;
			this.mode = mode;

			LinearLayoutWidget layout = this;

			//-------------------------------------------------------------------
			//	Add horizontal layout at top.

			{
			LinearLayoutWidget horizontal;

			horizontal = createLinearLayoutWidget(
				 Direction.Horizontal, 3, (String)null, 0 );

			//	Add label and value field.

			horizontal.addComponent( new JLabel( strings[4] ), 0 );

			valueField.setMinimumSize( new Dimension( 200, 20 ) );
			valueField.setPreferredSize( new Dimension( 200, 20 ) );

			horizontal.addComponent( valueField, 0 );

			//	Add buttons and stretch.

			applyButton = horizontal.createButton( strings[3], this, 0 );
			horizontal.addStretch( 10 );
			}

			//-------------------------------------------------------------------
			//	Add view at bottom.

			layout.addComponent( view, 10 );

			//-------------------------------------------------------------------
			//	Initialize view.

			view.getPlot().refresh();
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); };
		}

	//-----------------------------------------------------------------------------------
	//	Method: getCurrentModel()
	//	Return the current DatabaseAccess object from the application context.
	//-----------------------------------------------------------------------------------

	protected DataSource2
	getCurrentModel()
		{
		//	Get model from application context.

		try { return AppContext.getInstance().database(); }

		catch ( Exception ex )
			{ ExceptionMonitor.add( ex ); return null; }
		}

	//-----------------------------------------------------------------------------------
	//	This is the Handler method for the Apply button. It fills every bin with the
	//	velocity or time for the entered value and redraws the view.
	//-----------------------------------------------------------------------------------

	@Override
	public void
	actionPerformed(
		ActionEvent ev )
		{
		try
			{
			//-----------------------------------------------------------------------
			//	Get value from text entry line.
			
			double value = Tools_Widget.extractDouble( valueField, 1000.0, 1.0, 30000.0 );
			
			//-----------------------------------------------------------------------
			//	Get bin geometry.
	
			BinGeometry binGeom = AppContext.getInstance().binGeometry();
			float[][] binValues = binGeom.getValues();
	
			//-----------------------------------------------------------------------
			//	Set each bin to the velocity or time at its location.

			for ( int iI = 0; iI < binGeom.numInline(); iI++ )
				for ( int iC = 0; iC < binGeom.numCrossline(); iC++ )
					{
					//	Get x-y coordinates.
					
					double x = binGeom.getX( iI, iC );
					double y = binGeom.getY( iI, iC );
	
					//	Get velocity.
			
					if ( mode == VelocityMode.Velocity )
						binValues[iI][iC] = settings.getVelocity( x, y, (float)value );
			
					//	Get time.
			
					else
						binValues[iI][iC] = settings.getTime( x, y, (float)value, true );
					}
	 
			//-----------------------------------------------------------------------
			//	Set values.

			view.getPlot().clear();

			//	Add binned values.

			view.getPlot().addLayer(
				binGeom, -9999 );
			
			//	Add labels.

			view.getPlot().addLayer( new MarkerOverlay( strings[1] ), -9999 );
			view.getPlot().addLayer( new MarkerOverlay( strings[0] ), -9999 );
	
			view.getPlot().setOrientation( AxisOrientation.Basemap );
	
			//	Update the view.

			view.getPlot().redraw();
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}
	
	//-----------------------------------------------------------------------------------

	} // end class VelocityPanel

//=============================================================================
