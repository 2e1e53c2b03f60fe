package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

//=============================================================================
//==== STATISTICSPANEL CLASS ==================================================
//=============================================================================

public class StatisticsPanel
	extends LinearLayoutWidget
	{

	public StatisticsModel model;

	//-----------------------------------------------------------------------------------

	public ComboStringListWrapper stringList;
	public JComboBox<String> comboBox;
	public ButtonGroup	buttonGroup;
	public JRadioButton	firstRadio, secondRadio;
	public JButton		runButton;

	public JTextField	inputField;

	public JLabel
		countLabel, sumLabel, otherLabel,
		percentLabel;
	
	//-----------------------------------------------------------------------------------

	final LinearLayoutWidget parent;

	//-----------------------------------------------------------------------------------
	//	Strings, stored XOR-encoded.

	private static final String[] strings;

	static
		{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };

		strings = new String[encoded.length];

		for ( int n = 0; n < encoded.length; n++ )
			{
			char[] chars = encoded[n].toCharArray();

			for ( int k = 0; k < chars.length; k++ )
				{
				int key;

				switch ( k % 5 )
					{
					case 0:  key = 7;  break;
					case 1:  key = 24; break;
					case 2:  key = 77; break;
					case 3:  key = 91; break;
					default: key = 35; break;
					}

				chars[k] = (char)( chars[k] ^ key );
				}

			strings[n] = new String( chars ).intern();
			}
		}

	//-----------------------------------------------------------------------------------

	public
	StatisticsPanel(
		LinearLayoutWidget	parent,
		Color				viewBackground,
		ActionListener		listener )
		{
		super(
			LinearLayoutWidget.Direction.Horizontal, 0, null );

		//	Save stuff.

		this.parent = parent;

		//	Allocate model.

		model = new StatisticsModel( parent );

		//	Allocate shared controls.

		stringList = new ComboStringListWrapper();
		comboBox = new JComboBox<String>();

		//	Allocate controls used by first radio.

		buttonGroup = new ButtonGroup();
		firstRadio = new JRadioButton( strings[7] );

		//	Allocate controls used by second radio.

		secondRadio = new JRadioButton( strings[4] );

		inputField = new JTextField( strings[6] );

		//	Allocate labels.

		countLabel = new JLabel( " " );
		sumLabel = new JLabel( " " );
		otherLabel = new JLabel( " " );
		percentLabel = new JLabel( " " );
		
		//-------------------------------------------------------------------------------
		//	Initialize the GUI.

		try
			{
			LinearLayoutWidget
				layout, vertical;

			layout = createVertical( 0, null, 0 );

			//	Add combobox.

			vertical = layout.createVertical( 0, strings[2], 0 );

			vertical.addComponent( stringList, 0 );
			vertical.addComponent( comboBox, 0 );

			//	Add radio buttons, fields, and labels.

			vertical = layout.createVertical( 0, strings[1], 0 );

			//------------------------------------------
			//	First radio button and control.

			vertical.addComponent( firstRadio, 0 );

			//------------------------------------------
			//	Second radio button and controls.

			vertical.addComponent( secondRadio, 0 );

			//------------------------------------------
			//	Group radio buttons.

			buttonGroup.add( firstRadio );
			buttonGroup.add( secondRadio );

			//------------------------------------------
			//	Select second button.

			secondRadio.setSelected( true );

			//------------------------------------------
			//	Listen for clicks.

			firstRadio.addActionListener( listener );
			secondRadio.addActionListener( listener );

			//------------------------------------------
			//	Add labels.

			vertical = layout.createVertical( 0, strings[3], 0 );

			vertical.addComponent( countLabel, 0 );
			vertical.addComponent( sumLabel, 0 );
			vertical.addComponent( otherLabel, 0 );
			vertical.addComponent( percentLabel, 0 );

			//-------------------------------------------------------------------
			//	Add button and input field.

			vertical = layout.createVertical( 0, strings[0], 0 );

			//------------------------------------------
			//	Add button.

			runButton = vertical.createButton( strings[0], listener, 0 );

			//------------------------------------------
			//	Add input field.

			vertical.addComponent( new JLabel( strings[5] ), 0 );
			vertical.addComponent( inputField, 0 );

			//	Add stretch.

			layout.addStretch( 10 );

			//-------------------------------------------------------------------
			//	Add model.

			addComponent( model, 10 );

			model.backgroundColor = viewBackground;
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Show the counts up to and including the given bin, the counts above it, and
	//	the percentage of all counts up to and including it.

	public void
	showStatistics(
		int  percent )
		{
		try
			{
			clearLabels();
			if ( model.histogram == null ) return;

			//	If percent value is out of range, just select the top or bottom.

			percent = Math.max( percent, 0 );
			percent = Math.min( percent, model.histogram.counts.length - 1 );

			int sumbelow = 0;
			int sumabove = 0;

			//	Sum the counts below the percentage.

			for ( int i = 0; i <= percent; i++ )
				{ sumbelow += model.histogram.counts[i]; }

			//	Sum the counts above the percentage.

			for ( int i = percent + 1; i < model.histogram.counts.length; i++ )
				{ sumabove += model.histogram.counts[i]; }

			//	Sum the number of items.

			int total = sumbelow + sumabove;

			//	Compute percent above and below.

			double pcentbelow = 100.0 * sumbelow / ( 0.001 + total );
			double pcentabove = 100.0 * sumabove / ( 0.001 + total );

			//	Get string representation of percent.

			String pcent = Tools_Strings.getString( pcentbelow, 3 );

			//	Set labels.

			countLabel.setText( strings[10] + Integer.toString( percent + 1 ) );
			sumLabel.setText( strings[9] + Integer.toString( sumbelow ) );

			otherLabel.setText( strings[11] + Integer.toString( sumabove ) );

			percentLabel.setText( strings[12] + pcent );
			}

		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------
	//	Reset all labels.

	public void
	clearLabels()
		{
		countLabel.setText( strings[8] );
		sumLabel.setText( strings[8] );
		otherLabel.setText( strings[8] );
		percentLabel.setText( strings[8] );
		}
	
	//-----------------------------------------------------------------------------------

	} // end class StatisticsPanel

//=============================================================================
