/*
 * Builds one application menu on a Swing menu bar and routes its item clicks to windows or to a
 * trace export. The constructor adds the menu and creates three items through createItem, which
 * registers this object as each item's listener. actionPerformed then matches the event source
 * against the item fields to choose the action. exportTraces reads shot numbers from the shared
 * shot table, loads each shot's ensemble through AppContext and writes up to 100 of them with a
 * TraceWriter. Failures are handed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

//  ...................................................................
//  MainMenu
//  ...................................................................
public class MainMenu implements ActionListener {
	public MainMenu ( JMenuBar menuBar ) {
		try {
			// The menu field and the static strings are initialised before this body runs, so both
			// exist here; the separator splits the first two items from the log item.
			menuBar.add ( menu );
			processItem = createItem ( menu, strings[3] );
			viewItem = createItem ( menu, strings[0] );
			menu.addSeparator();
			logItem = createItem ( menu, strings[1] );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	/**
	 * Returns null if building or adding the item fails, because the exception is only recorded; a
	 * null item then matches no event source.
	 */
	protected JMenuItem createItem ( JMenu menu, String title ) {
		JMenuItem menuItem = null;

		try {
			menuItem = new JMenuItem ( title );
			menu.add ( menuItem );
			menuItem.addActionListener ( this );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}

		return menuItem;
		}

	/**
	 * The exception is caught in the same method and only recorded, so callers never receive it
	 * despite the throws clause.
	 */
	protected void throwNotSupported() throws Exception {
		try {
			throw new Exception ( strings[10] );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	protected void exportTraces() {
		boolean x = RuntimeFlags2.enabled;

		try {
			String fileName = Tools_Chooser.getFileName();
			Table_Abstract table = AppContext.instance().shotTable();
			int shotNumberIndex =	table.column_indexOfColumn ( strings[11] );
			// The shot on row 0 is loaded first only to learn the sample count of its first trace,
			// which is passed to the TraceWriter constructor.
			int shotNumber = table.getInt ( 0, shotNumberIndex );
			Ensemble ensemble = new Ensemble();
			AppContext.instance().ensemble_Shot ( ensemble, shotNumber, true );
			int traceLength = ensemble.trace ( 0 ).data().length();
			int shotCount = table.row_count();
			// Caps the export, so a 250-row table writes 100 shots and a 40-row table writes 40.
			shotCount =Math.min ( shotCount, 100 );
			TraceWriter traceWriter = new TraceWriter ( fileName, traceLength );
			traceWriter.writeHeader ( strings[12], strings[11], shotCount );

			for ( int row = 0; row < shotCount; ++row ) {
				// One Ensemble object is refilled for each shot, and -9999 is passed for the two
				// values the writer takes after the shot number.
				shotNumber = table.getInt ( row, shotNumberIndex );

				AppContext.instance().ensemble_Shot ( ensemble, shotNumber , true );
				traceWriter.writeEnsemble ( ensemble, shotNumber, -9999, -9999 );

				System.out.println ( String.format ( strings[13], row, table.row_count() ) );

				if ( x ) return;
				}

			traceWriter.close();
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	protected void onItemSelected() {}

	//  =================================================================
	//  Interface
	//  =================================================================
	public void actionPerformed ( ActionEvent event ) {
		boolean x = RuntimeFlags2.enabled;

		try {
			// Every window branch uses this one manager, keyed by the window class name, with the
			// same string passed for both title arguments.
			IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

			if ( x ) {
				if ( exportItem == event.getSource() ) exportTraces();
				else if ( monitorItem == event.getSource() ) manager.showComponent ( SettingsWindow.class.getName(), strings[4], strings[4], true );
				}
			else if ( exportItem == event.getSource() ) onItemSelected();
			else if ( runItem == event.getSource() ) exportTraces();
			else if ( monitorItem == event.getSource() ) manager.showComponent ( MonitorWindow.class.getName(), strings[7], strings[7], true );
			else if ( toolsItem == event.getSource() ) manager.showComponent ( ToolsWindow.class.getName(), strings[5], strings[5], true );
			else if ( logItem == event.getSource() ) manager.showComponent ( LogWindow.class.getName(), strings[8], strings[8], true );
			else if ( viewItem == event.getSource() ) manager.showComponent ( ViewerWindow.class.getName(), strings[6], strings[6], true );
			else if ( processItem == event.getSource() ) manager.showComponent ( ProcessWindow.class.getName(), strings[9], strings[9], true );
			else if ( settingsItem == event.getSource() ) manager.showComponent ( SettingsWindow.class.getName(), strings[4], strings[4], true );
			}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
			}
		}

	protected JMenu menu = new JMenu ( strings[2] );
	protected JMenuItem exportItem, logItem, monitorItem, processItem;
	protected JMenuItem runItem, settingsItem, statusItem, toolsItem, viewItem;

	private static final String[] strings = new String[14];

	static {
		for ( int index = 0; index < strings.length; ++index )
			strings[index] = decode ( "" );
		}

	//  XOR-decodes an obfuscated string literal
	private static String decode ( String encoded ) {
		// Each character is XORed with the mask for its position modulo 5, so index 7 uses the
		// case 2 mask; the result is interned.
		char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; ++index ) {
			int mask;
			switch ( index % 5 ) {
				case 0: mask = 51; break;
				case 1: mask = 25; break;
				case 2: mask = 82; break;
				case 3: mask = 65; break;
				default: mask = 99; break;
				}
			chars[index] = (char) ( chars[index] ^ mask );
			}
		return new String ( chars ).intern();
		}
	}
