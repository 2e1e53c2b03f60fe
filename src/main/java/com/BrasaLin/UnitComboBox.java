/*
 * A non-editable combo box that lists the DisplayUnit constants by name, in enum order, and keeps
 * its selection in step with the display unit held by AppContext2. A user's choice is written to
 * the context through itemStateChanged. Changes from the context arrive through
 * handleGenericObjectListener, which sets the selection and then tells this box's own listeners.
 * The updating flag blocks the echo between these two paths.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

//=============================================================================
//==== UNITCOMBOBOX CLASS =====================================================
//=============================================================================

public class UnitComboBox
	extends JComboBox<String>
	implements
		ItemListener,
		GenericObjectListener.Listener
	{

	/**
	 * Starts true so that the items added and the selection set during construction do not reach
	 * itemStateChanged; it is cleared at the end of a construction that completes.
	 */
	public boolean updating = true;
	
	//-----------------------------------------------------------------------------------
	
	protected GenericObjectListener	listeners = new GenericObjectListener();		// notified when the selection is synchronized with the display unit

	public GenericObjectListener getListeners() { return listeners; }

	//-----------------------------------------------------------------------------------

	public
	UnitComboBox()
		{
		try
			{
			//	Look up items from enumeration.

			setEditable( false );

			for ( DisplayUnit unit : DisplayUnit.values() )
				{
				addItem( unit.name() );
				if ( (ExceptionMonitor.a != 0) ) return;
				}

			//	Set to current item.

			setSelectedItem( ( AppContext2.getInstance().getDisplayUnit() ).name() );

			//	Unblock events and register as listener.

			addItemListener(this);
			// Registering here lets handleGenericObjectListener follow unit changes made elsewhere
			// in the application.
			AppContext2.getInstance().getUnitListeners().addListener( this );

			updating = false;
			}
		
		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}
	
	//-----------------------------------------------------------------------------------

	public void
	handleGenericObjectListener(
		Object  source,
		Object  parameter )
		{
		if ( (ExceptionMonitor.a != 0) ) return;
		
		try
			{
			// With AppContext2.syncUnits off, this box keeps its own selection and its listeners
			// are not told.
			if ( ! AppContext2.getInstance().syncUnits ) return;

			// Raising the flag before setSelectedItem stops itemStateChanged from writing the same
			// unit straight back to the context.
			updating = true;
			setSelectedItem( ( AppContext2.getInstance().getDisplayUnit() ).name() );
			// Listeners are told only after the selection matches the context's unit.
			listeners.broadcast( this, null );
			updating = false;
			}
		
		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}
	
	//-----------------------------------------------------------------------------------

	@Override
	public void
	itemStateChanged(
		ItemEvent ev )
		{
		try
			{
			if ( updating  ) return;
				
			DisplayUnit[] units = DisplayUnit.values();
			
			// Items were added in DisplayUnit.values() order, so index 2 maps to the third
			// constant; an index of -1, with nothing selected, makes the array access throw, and
			// the exception is reported.
			int sel = this.getSelectedIndex();

			AppContext2.getInstance().setDisplayUnit( units[sel] );
			}
		
		catch ( Exception ex ) { ExceptionMonitor.add( ex ); }
		}

	//-----------------------------------------------------------------------------------

	} // end class UnitComboBox
	
//=============================================================================
