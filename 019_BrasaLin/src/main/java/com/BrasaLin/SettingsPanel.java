/*
 * Builds a vertical settings form and copies its values into the shared ProjectContext given to
 * the constructor. The project-name, data and page widgets are stacked first, then a grid holding
 * a checkbox, a width field, a direction combo box and a max field. applySettings writes every
 * widget value into that context, and isInputValid checks only the project-name widget. Each step
 * catches its own exceptions and reports them to ExceptionMonitor instead of throwing. Reset,
 * refresh and the listener callback do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Settings panel with data, project and page selectors plus display options.
 *
 */
public class SettingsPanel extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener
{
	/**
	 * Built once at class load; the widgets below read texts from it by index, so reordering
	 * entries changes which text lands where.
	 */
	private static final String[] labels = {
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ),
			decode( "" )
	};

	/**
	 * Field initializers run after the super call and before the constructor body, so these
	 * widgets already exist when they are added below.
	 */
	protected JTextField 	 maxField 			= new JTextField( labels[11] );
	protected JTextField 	 widthField 		= new JTextField( labels[9] );
	protected JCheckBox 	 enabledBox 		= new JCheckBox( labels[6] );
	protected DataSelectorWidget dataSelector 	= new DataSelectorWidget( 3, labels[7] );
	protected JComboBox<String> directionBox 	= new JComboBox<>();
	protected ProjectNameWidget sizeField 		= new ProjectNameWidget( 3, Flags3.Statics );
	protected ProjectContext settings;
	protected PageSelectorWidget pageSelector 	= new PageSelectorWidget( 3 );

	/**
	 * Creates the settings panel.
	 *
	 * @param projectContext target of the applied settings.
	 */
	public SettingsPanel( ProjectContext projectContext )
	{
		super( LinearLayoutWidget.Direction.Vertical, 3, null );

		try
		{
			settings = projectContext;

			// Call order sets the top-to-bottom order of these three widgets, and the grid created
			// afterwards follows them.
			addComponent( sizeField, 0 );
			addComponent( dataSelector, 0 );
			addComponent( pageSelector, 0 );

			enabledBox.setSelected( false );
			GridLayoutWidget gridLayout = createGridLayoutWidget( 0, labels[10], 0 );

			int row 		= 0;

			// The post-increment gives the four grid rows indices 0 to 3 in the order they are
			// added.
			gridLayout.addSimple( row++, new JLabel( " " ), 	   enabledBox, new JLabel( " " ));
			gridLayout.addSimple( row++, new JLabel( labels[12] ), widthField, new JLabel( " " ));
			gridLayout.addSimple( row++, new JLabel( labels[0] ),  directionBox, new JLabel( labels[3] ));
			gridLayout.addSimple( row++, new JLabel( labels[13] ), maxField, new JLabel( labels[14], SwingConstants.LEFT ) );

			// Item order is significant because applySettings stores index plus one; the first
			// item becomes direction 1 and the sixth becomes direction 6.
			directionBox.addItem(labels[4] );
			directionBox.addItem(labels[15] );
			directionBox.addItem(labels[2] );
			directionBox.addItem(labels[8] );
			directionBox.addItem(labels[1] );
			directionBox.addItem(labels[5] );

			addStretch( 10 );

			dataSelector.getSelectionListener().addListener( this );
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	/**
	 * Selection changes need no handling here.
	 *
	 * @param param1 first event parameter.
	 * @param param2 second event parameter.
	 */
	@Override
	public void handleGenericObjectListener( Object param1, Object param2 )
	{
	}

	/**
	 * Forwards action events to the listener handler.
	 *
	 * @param e event payload.
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			handleGenericObjectListener( null, null );
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	/**
	 * Nothing to reset.
	 */
	@Override
	public void onReset()
	{
	}

	/**
	 * This panel has no listener.
	 *
	 * @return always null.
	 */
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}

	/**
	 * Validates settings inputs for apply.
	 *
 	 * @return true when the form is valid.
 	 */
	@Override
	public boolean isInputValid()
	{
		try
		{
			// Only the project name is checked here; the width and max fields are handed to
			// Tools_Widget with fixed limits in applySettings.
			return sizeField.isInputValid();
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}

		// Reached only after an exception, so a failed check counts as invalid.
		return false;
	}
	
	/**
	 * Applies current UI values into shared context.
	 */
	@Override
	public void applySettings()
	{
		try
		{
			// Assignments run in order, so an exception partway through keeps the earlier context
			// fields updated and leaves the later ones unchanged.
			settings.dataSelection	= dataSelector.getSelectedData();
			settings.projectName    = sizeField.getProjectName();
			settings.pageSelection  = pageSelector.getSelectedPage();
			// The double from the width field is narrowed to float for the context field.
			settings.width          = (float)Tools_Widget.extractDouble( widthField, 25.0d, 10.0d, 200.0d );
			settings.enabled        = enabledBox.isSelected();
			// getSelectedIndex returns -1 when nothing is selected, which stores 0; otherwise the
			// value is 1 to 6.
			settings.direction      = 1 + directionBox.getSelectedIndex();
			settings.maxValue       = Tools_Widget.extractInteger( maxField, 0, 0, 100000);
		}
		catch( Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	/**
	 * Nothing to refresh.
	 */
	@Override
	public void refresh()
	{
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for( int i = 0; i < chars.length; i++ )
		{
			int key;

			switch( i % 5 )
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 67;
					break;
			}

			// Each character is XORed with the key chosen by its position modulo 5, so position 7
			// uses the key for case 2.
			chars[i] = (char)( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}
}
