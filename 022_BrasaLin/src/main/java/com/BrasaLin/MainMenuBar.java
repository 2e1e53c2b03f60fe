/*
 * Builds the main window's menu tree and acts on its selections. Menu labels come from a static
 * string table that a class-load initializer decodes before any instance exists. The constructor
 * attaches one top menu to the given JMenuBar, with options, project and tools submenus nested
 * inside it, and registers this object as the listener on every item it creates. actionPerformed
 * matches the event source against those item fields by identity and opens windows, dialogs or
 * panels, runs backup and export work, saves parameters, or runs the native-library license
 * checks. Every step catches its own exceptions and passes them to ExceptionMonitor instead of
 * throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Top menu bar for the main application window.
 */
public class MainMenuBar implements ActionListener
{
	/**
	 * The static initializer has already filled the string table when this initializer runs,
	 * because static initializers complete at class load before any constructor. Declaring the
	 * table below these fields therefore does not leave these labels unset.
	 */
	protected JMenu             toolsMenu = new JMenu(strings[9]);
	protected JMenuItem         newItem;
	protected JMenuItem         backupItem;
	protected JMenuItem         stackingBarItem;
	protected JMenuItem         inputPanelItem;
	protected JMenuItem         viewerBarItem;
	protected JMenuItem         viewerPanelItem;
	protected JMenuItem         dualThreadViewerItem;
	protected JMenuItem         inputBarItem;
	protected JCheckBoxMenuItem parameterCheckItem;
	protected JMenuItem         parameterDialogItem;
	protected JMenuItem         databaseBarItem;
	protected JMenuItem         historyBarItem;
	protected JMenuItem         exDataBarItem;
	protected JMenuItem         comparisonDatabaseBarItem;
	protected JMenuItem         comparisonItem;
	protected JMenu             projectMenu = new JMenu(strings[4]);
	protected JMenuItem         saveProjectAsItem;
	protected JMenuItem         openProjectItem;
	protected JMenuItem         saveProjectItem;
	protected JMenuItem         reportItem;
	protected JMenu             helpMenu = new JMenu(strings[23]);
	protected JMenu             optionsMenu = new JMenu(strings[3]);
	protected JMenuItem         optionsBarItem;
	protected JMenuItem         licenseItem;
	protected JMenuItem         documentationItem;
	protected JMenuItem         aboutItem;
	protected JMenuItem         printManagerItem;
	protected JMenuItem         infoItem;
	protected JMenuItem         formDialogItem;
	protected JMenuItem         exitItem;
	protected JMenuItem         refreshItem;
	protected JMenuItem         sessionItem;
	protected JMenuItem         utilitiesItem;
	protected JMenu             toolsSubMenu = new JMenu(strings[5]);
	protected JMenuItem         statisticsItem;
	protected JMenuItem         settingsItem;
	protected JMenuItem         tableWindowItem;
	protected JMenuItem         importWindowItem;
	protected JMenuItem         logItem;
	protected JMenuItem         importerItem;
	protected JMenuItem         exportTablesItem;
	protected JMenuItem         closeAllItem;
	protected JMenuItem         sessionDialogItem;
	
	protected SessionData projectHandler;
	
	// string table, decoded once at class load
	private static final String[] strings= new String[92];
	static {
		// Each pass through the forever loop decodes one string and stores it. Every character is
		// XORed with a five-entry key chosen by its position modulo 5, then interned. The state
		// variable ii starts at -1, so the first pass takes the default branch and stores slot 0.
		// Each later case stores the current slot, advances both _i and ii by one, and starts the
		// next string. Case 90 stores slot 91 and breaks, so all 92 slots are written exactly
		// once, in order from 0 to 91.
		int _i=0, ii= -1;
		String _s= "";
		char[] _c;
		for(;;) {
			_c= _s.toCharArray();
			for(int _j= 0, _m= _c.length;   _m> _j;   _j+= 1) {
				int _d;
				// The key repeats every five characters. Characters at positions 0, 5, 10 and so
				// on use the first key value, positions 1, 6, 11 use the second, and so on.
				switch(_j % 5) {
				   case 0: _d= 13;  break;
				   case 1: _d=100;  break;
				   case 2: _d= 54;  break;
				   case 3: _d= 52;  break;
				   default:_d= 62;
				}  // end switch
				_c[_j]= (char)(_c[_j]^ _d);
			}
			_s= new String(_c).intern();
			// ii is always one less than _i when this switch runs, so each case writes
			// strings[ii+1]. The exception is the default entry pass, which writes index 0.
			switch(ii) {
			   case 0: strings[_i]= _s; _i= 2; _s= "";    ii= 1;  continue;
			   case 1: strings[_i]= _s; _i= 3; _s= "";    ii= 2;  continue;
			   case 2: strings[_i]= _s; _i= 4; _s= "";    ii= 3;  continue;
			   case 3: strings[_i]= _s; _i= 5; _s= "";    ii= 4;  continue;
			   case 4: strings[_i]= _s; _i= 6; _s= "";    ii= 5;  continue;
			   case 5: strings[_i]= _s; _i= 7; _s= "";    ii= 6;  continue;
			   case 6: strings[_i]= _s; _i= 8; _s= "";    ii= 7;  continue;
			   case 7: strings[_i]= _s; _i= 9; _s= "";    ii= 8;  continue;
			   case 8: strings[_i]= _s; _i= 10; _s= "";    ii= 9;  continue;
			   case 9: strings[_i]= _s; _i= 11; _s= "";    ii= 10;  continue;
			   case 10: strings[_i]= _s; _i= 12; _s= "";    ii= 11;  continue;
			   case 11: strings[_i]= _s; _i= 13; _s= "";    ii= 12;  continue;
			   case 12: strings[_i]= _s; _i= 14; _s= "";    ii= 13;  continue;
			   case 13: strings[_i]= _s; _i= 15; _s= "";    ii= 14;  continue;
			   case 14: strings[_i]= _s; _i= 16; _s= "";    ii= 15;  continue;
			   case 15: strings[_i]= _s; _i= 17; _s= "";    ii= 16;  continue;
			   case 16: strings[_i]= _s; _i= 18; _s= "";    ii= 17;  continue;
			   case 17: strings[_i]= _s; _i= 19; _s= "";    ii= 18;  continue;
			   case 18: strings[_i]= _s; _i= 20; _s= "";    ii= 19;  continue;
			   case 19: strings[_i]= _s; _i= 21; _s= "";    ii= 20;  continue;
			   case 20: strings[_i]= _s; _i= 22; _s= "";    ii= 21;  continue;
			   case 21: strings[_i]= _s; _i= 23; _s= "";    ii= 22;  continue;
			   case 22: strings[_i]= _s; _i= 24; _s= "";    ii= 23;  continue;
			   case 23: strings[_i]= _s; _i= 25; _s= "";    ii= 24;  continue;
			   case 24: strings[_i]= _s; _i= 26; _s= "";    ii= 25;  continue;
			   case 25: strings[_i]= _s; _i= 27; _s= "";    ii= 26;  continue;
			   case 26: strings[_i]= _s; _i= 28; _s= "";    ii= 27;  continue;
			   case 27: strings[_i]= _s; _i= 29; _s= "";    ii= 28;  continue;
			   case 28: strings[_i]= _s; _i= 30; _s= "";    ii= 29;  continue;
			   case 29: strings[_i]= _s; _i= 31; _s= "";    ii= 30;  continue;
			   case 30: strings[_i]= _s; _i= 32; _s= "";    ii= 31;  continue;
			   case 31: strings[_i]= _s; _i= 33; _s= "";    ii= 32;  continue;
			   case 32: strings[_i]= _s; _i= 34; _s= "";    ii= 33;  continue;
			   case 33: strings[_i]= _s; _i= 35; _s= "";    ii= 34;  continue;
			   case 34: strings[_i]= _s; _i= 36; _s= "";    ii= 35;  continue;
			   case 35: strings[_i]= _s; _i= 37; _s= "";    ii= 36;  continue;
			   case 36: strings[_i]= _s; _i= 38; _s= "";    ii= 37;  continue;
			   case 37: strings[_i]= _s; _i= 39; _s= "";    ii= 38;  continue;
			   case 38: strings[_i]= _s; _i= 40; _s= "";    ii= 39;  continue;
			   case 39: strings[_i]= _s; _i= 41; _s= "";    ii= 40;  continue;
			   case 40: strings[_i]= _s; _i= 42; _s= "";    ii= 41;  continue;
			   case 41: strings[_i]= _s; _i= 43; _s= "";    ii= 42;  continue;
			   case 42: strings[_i]= _s; _i= 44; _s= "";    ii= 43;  continue;
			   case 43: strings[_i]= _s; _i= 45; _s= "";    ii= 44;  continue;
			   case 44: strings[_i]= _s; _i= 46; _s= "";    ii= 45;  continue;
			   case 45: strings[_i]= _s; _i= 47; _s= "";    ii= 46;  continue;
			   case 46: strings[_i]= _s; _i= 48; _s= "";    ii= 47;  continue;
			   case 47: strings[_i]= _s; _i= 49; _s= "";    ii= 48;  continue;
			   case 48: strings[_i]= _s; _i= 50; _s= "";    ii= 49;  continue;
			   case 49: strings[_i]= _s; _i= 51; _s= "";    ii= 50;  continue;
			   case 50: strings[_i]= _s; _i= 52; _s= "";    ii= 51;  continue;
			   case 51: strings[_i]= _s; _i= 53; _s= "";    ii= 52;  continue;
			   case 52: strings[_i]= _s; _i= 54; _s= "";    ii= 53;  continue;
			   case 53: strings[_i]= _s; _i= 55; _s= "";    ii= 54;  continue;
			   case 54: strings[_i]= _s; _i= 56; _s= "";    ii= 55;  continue;
			   case 55: strings[_i]= _s; _i= 57; _s= "";    ii= 56;  continue;
			   case 56: strings[_i]= _s; _i= 58; _s= "";    ii= 57;  continue;
			   case 57: strings[_i]= _s; _i= 59; _s= "";    ii= 58;  continue;
			   case 58: strings[_i]= _s; _i= 60; _s= "";    ii= 59;  continue;
			   case 59: strings[_i]= _s; _i= 61; _s= "";    ii= 60;  continue;
			   case 60: strings[_i]= _s; _i= 62; _s= "";    ii= 61;  continue;
			   case 61: strings[_i]= _s; _i= 63; _s= "";    ii= 62;  continue;
			   case 62: strings[_i]= _s; _i= 64; _s= "";    ii= 63;  continue;
			   case 63: strings[_i]= _s; _i= 65; _s= "";    ii= 64;  continue;
			   case 64: strings[_i]= _s; _i= 66; _s= "";    ii= 65;  continue;
			   case 65: strings[_i]= _s; _i= 67; _s= "";    ii= 66;  continue;
			   case 66: strings[_i]= _s; _i= 68; _s= "";    ii= 67;  continue;
			   case 67: strings[_i]= _s; _i= 69; _s= "";    ii= 68;  continue;
			   case 68: strings[_i]= _s; _i= 70; _s= "";    ii= 69;  continue;
			   case 69: strings[_i]= _s; _i= 71; _s= "";    ii= 70;  continue;
			   case 70: strings[_i]= _s; _i= 72; _s= "";    ii= 71;  continue;
			   case 71: strings[_i]= _s; _i= 73; _s= "";    ii= 72;  continue;
			   case 72: strings[_i]= _s; _i= 74; _s= "";    ii= 73;  continue;
			   case 73: strings[_i]= _s; _i= 75; _s= "";    ii= 74;  continue;
			   case 74: strings[_i]= _s; _i= 76; _s= "";    ii= 75;  continue;
			   case 75: strings[_i]= _s; _i= 77; _s= "";    ii= 76;  continue;
			   case 76: strings[_i]= _s; _i= 78; _s= "";    ii= 77;  continue;
			   case 77: strings[_i]= _s; _i= 79; _s= "";    ii= 78;  continue;
			   case 78: strings[_i]= _s; _i= 80; _s= "";    ii= 79;  continue;
			   case 79: strings[_i]= _s; _i= 81; _s= "";    ii= 80;  continue;
			   case 80: strings[_i]= _s; _i= 82; _s= "";    ii= 81;  continue;
			   case 81: strings[_i]= _s; _i= 83; _s= "";    ii= 82;  continue;
			   case 82: strings[_i]= _s; _i= 84; _s= "";    ii= 83;  continue;
			   case 83: strings[_i]= _s; _i= 85; _s= "";    ii= 84;  continue;
			   case 84: strings[_i]= _s; _i= 86; _s= "";    ii= 85;  continue;
			   case 85: strings[_i]= _s; _i= 87; _s= "";    ii= 86;  continue;
			   case 86: strings[_i]= _s; _i= 88; _s= "";    ii= 87;  continue;
			   case 87: strings[_i]= _s; _i= 89; _s= "";    ii= 88;  continue;
			   case 88: strings[_i]= _s; _i= 90; _s= "";    ii= 89;  continue;
			   case 89: strings[_i]= _s; _i= 91; _s= "";    ii= 90;  continue;
			   // This is the only case that leaves the loop, through the break that follows the
			   // switch. Adding more table entries would need more cases and a larger array.
			   case 90: strings[_i]= _s; break;
			   default: strings[_i]= _s; _i= 1; _s= "";    ii= 0;  continue;
			}
			break;
		}  // end forever loop
	}  // end static initializer block
	
	/**
	 * Builds the whole menu tree under toolsMenu and adds it to the supplied bar. Items are
	 * attached in the order written here, which is the order the user sees, with separators
	 * between groups. The options, project and tools submenus are nested inside toolsMenu rather
	 * than added to the bar. One try block covers the whole build, so an exception part-way
	 * through is logged and every item field after that point stays null.
	 */
	public MainMenuBar(JMenuBar menuBar) {
		try {
			// The returned instance is not kept. Session.getInstance() is simply called before any
			// menu is built.
			Session.getInstance();
			menuBar.add(toolsMenu);

			newItem = createMenuItem(toolsMenu, strings[34]);
			backupItem = createMenuItem(toolsMenu, strings[32]);
			toolsMenu.addSeparator();
			// The check box is created before its saved state is restored. setState goes through
			// setSelected, which does not fire an ActionEvent, so restoring the state does not
			// call back into actionPerformed and re-save it.
			parameterCheckItem = createCheckBoxItem(toolsMenu, strings[2]);
			parameterDialogItem = createMenuItem(toolsMenu, strings[20]);
			// This reads the same parameter-tree key that the check-box branch of actionPerformed
			// writes, with false when the key is absent. The tick therefore survives restarts.
			boolean _b= SharedApplicationData.singleton().getParameterTree().bool_get(strings[36], false);
			parameterCheckItem.setState(_b);
			toolsMenu.addSeparator();
			inputBarItem = createMenuItem(toolsMenu, strings[22]);
			stackingBarItem = createMenuItem(toolsMenu, strings[18]);
			inputPanelItem = createMenuItem(toolsMenu, strings[12]);
			viewerBarItem = createMenuItem(toolsMenu, strings[11]);
			viewerPanelItem = createMenuItem(toolsMenu, strings[24]);
			dualThreadViewerItem= createMenuItem(toolsMenu, strings[40]);
			toolsMenu.addSeparator();
			refreshItem = createMenuItem(toolsMenu, strings[10]);
			toolsMenu.addSeparator();
			closeAllItem = createMenuItem(toolsMenu, strings[31]);
			toolsMenu.addSeparator();
			databaseBarItem= createMenuItem(toolsMenu, strings[27]);
			historyBarItem= createMenuItem(toolsMenu, strings[8]);
			exDataBarItem= createMenuItem(toolsMenu, strings[33]);
			comparisonDatabaseBarItem= createMenuItem(toolsMenu, strings[30]);
			comparisonItem= createMenuItem(toolsMenu, strings[13]);
			
			toolsMenu.addSeparator();
			sessionItem = createMenuItem(toolsMenu, strings[28]);
			toolsMenu.addSeparator();
			formDialogItem = createMenuItem(toolsMenu, strings[37]);
			exitItem = createMenuItem(toolsMenu, strings[42]);
			toolsMenu.addSeparator();
			tableWindowItem= createMenuItem(toolsMenu, strings[35]);
			toolsMenu.addSeparator();
			importWindowItem = createMenuItem(toolsMenu, strings[19]);
			toolsMenu.addSeparator();

			toolsMenu.add(optionsMenu);
			documentationItem = createMenuItem(optionsMenu, strings[1]);
			optionsBarItem = createMenuItem(optionsMenu, strings[16]);
			aboutItem = createMenuItem(optionsMenu, strings[7]);
			licenseItem= createMenuItem(optionsMenu, strings[14]);
			// Although these two items come after the options submenu entries, they are added to
			// toolsMenu itself, below the nested options submenu.
			infoItem = createMenuItem(toolsMenu, strings[26]);
			printManagerItem = createMenuItem(toolsMenu, strings[29]);
			
			toolsMenu.addSeparator();
			toolsMenu.add(projectMenu);
			openProjectItem    = createMenuItem(projectMenu, strings[25]);
			saveProjectAsItem  = createMenuItem(projectMenu, strings[41]);
			reportItem         = createMenuItem(projectMenu, strings[17]);
			
			toolsMenu.addSeparator();
			utilitiesItem = createMenuItem(toolsMenu, strings[21]);
			
			toolsMenu.addSeparator();
			toolsMenu.add(toolsSubMenu);
			statisticsItem = createMenuItem(toolsSubMenu, strings[39]);
			settingsItem = createMenuItem(toolsSubMenu, strings[6]);
			exportTablesItem = createMenuItem(toolsSubMenu, strings[15]);
			
			toolsMenu.addSeparator();
			logItem = createMenuItem(toolsMenu, strings[38]);
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}

	/**
	 * Creates a check-box item, appends it to the given menu and registers this listener on it. On
	 * any exception it logs the error and returns null, so callers can receive null.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String label)
	{
		try {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch( Exception ex ) { ExceptionMonitor.add(ex);  return null; }
	}
	
	/**
	 * Same pattern as createCheckBoxItem but for a plain item. Each item registers this object,
	 * which is why actionPerformed has to tell items apart by event source.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String label)
	{
		try {
			JMenuItem item = new JMenuItem(label);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch( Exception ex ) { ExceptionMonitor.add(ex);  return null; }
	}
	
	/**
	 * The constructed dialog is not kept. Constructing it, with the main window as its owner, is
	 * the only action taken.
	 */
	protected void showDocumentation() throws Exception
	{
		try {
			AboutDialog ad= new AboutDialog(null, strings[0], Session.getInstance().getMainWindow(), false);
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}

	/**
	 * Asks the user through a three-button option dialog and acts on the chosen button's index.
	 * Index 0 saves and returns at once on success; if the save fails, it resets the project and
	 * reports. Index 1 saves, and only if that succeeds closes the session and reports. Index 2,
	 * or -1 when the dialog is closed without a choice, does nothing.
	 */
	protected void confirmSaveAndExit()
	{
		try {
			// The order of this array fixes the indices that showOptionDialog returns. The first
			// entry is both index 0 and the default button.
			Object[] options = { strings[88], strings[83], strings[90] };
			int _i= JOptionPane.showOptionDialog(null, strings[89],
					strings[84],
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null, options, options[0]);
			Session session= Session.getInstance();

			if( _i==0 ) {
				if( session.saveProject() ) {
					return;
				}
				session.resetProject();
				JOptionPane.showMessageDialog(null, 
						strings[87],
						strings[86],
						JOptionPane.INFORMATION_MESSAGE);
			}
		
			// This branch is not reached after the index 0 branch above, because _i cannot be both
			// 0 and 1.
			if( _i==1 ) {
				if (session.saveProject()) {
					session.closeSession();
					JOptionPane.showMessageDialog(null, 
							strings[87],
							strings[85],
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}

	/**
	 * Processes menu selections.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Exactly one branch matches a given event, because each item object is distinct. The
		// backup and parameter-dialog tests are separate if statements ahead of the else-if chain,
		// but their sources match none of the later tests. Any exception in any branch is caught
		// once at the bottom.
		try {
			Session session= Session.getInstance();
			IComponentManager componentManager= SharedApplicationData.singleton().getComponentManager();
			// The backup creates a new numbered folder under a fixed subdirectory of the project
			// path. It then copies into that folder every data subdirectory whose marker file
			// exists and is no larger than 65,000,000 bytes.
			if( e.getSource()== backupItem ) { 
				String  _dataPath= Session.getInstance().getDataPath();
				String  _backupPath= Session.getInstance().projectPath();
				_backupPath= Tools_FileSystem.confirmSubDirectoryExists(_backupPath, strings[55]);
				int _y= (Calendar.getInstance()).get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so the +1 gives the calendar month number 1 to 12.
				int _m= (Calendar.getInstance()).get(Calendar.MONTH) +1;
				int _d= (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
				int _j= 1;
				String _now;
				// The counter starts at 1 and goes up until the name built from year, month, day
				// and counter does not exist. If folders ending in 1 and 2 already exist for
				// today, the loop settles on 3. The loop has no upper bound.
				for(;;) {  // find a folder number that is not in use
					if (_m< 10) {
						_now= ""+ _y+ ""+ ""+ _m+ ""+ _d+ ""+ _j;
					} else {
						_now= ""+ _y+ ""+ _m+ ""+ _d+ ""+ _j;
					}
					if (Tools_FileSystem.exists_path(_backupPath+ ""+ _now) ==false) {
						break;
					}
					_j+= 1;
				}
			    _backupPath= Tools_FileSystem.confirmSubDirectoryExists(_backupPath, _now);
			   	// subdirectories returns raw entries, so each name is cast to String and joined to
			   	// the data path to locate the folder and its marker file.
			   	Iterator _f= Tools_FileSystem.subdirectories(_dataPath, false).iterator();
			   	while (_f.hasNext()) {
			   		String _k= (String) _f.next();
					String _d1= _dataPath+ ""+ _k;
					String _d2= _d1+ ""+ strings[66];
					// Folders without the marker file are skipped silently and are not copied at
					// all.
					if( Tools_FileSystem.exists_file(_d2)==false) {
						continue;
					}
					long fileLength= (new File(_d2)).length();
				    // The size limit applies only to the marker file, not to the whole folder. For
				    // example, a 70,000,000-byte file is over the 65,000,000 limit, so its folder
				    // is reported and skipped, while a 64,000,000-byte file lets the whole folder
				    // be copied.
				    if (fileLength> 65000000) {
				    	// too large to back up; report and skip this folder
				    	System.out.println(
				    			strings[61]
				    		  + fileLength + strings[51]
				    		);
				    	continue;
				    }
				    Tools_FileSystem.copySubdirectory(_dataPath, _backupPath, _k);
			    } 
			}
			if (e.getSource()== parameterDialogItem ) {
				ParameterDialog _pd= new ParameterDialog(null, strings[65], strings[44]);
				// The stored integer, or 300 when the key is absent, is passed to the dialog as
				// text, so the dialog opens showing the current value.
				int _i= SharedApplicationData.singleton().getParameterTree().int_get(strings[60], 300);
				_pd.getSurvey(0, Integer.toString(_i));
				_pd.getLines(strings[64]);
				// If getFileRecords is false after the dialog, the method returns and nothing is
				// written.
				if (_pd.getFileRecords==false) {
					return;
				}
				// The value read back from the dialog overwrites the same key that was read above.
				// saveParameterTree then writes the tree out, so the change persists.
				_i= _pd.getSurvey(0, 300, 100, 1000);
				SharedApplicationData.singleton().getParameterTree().int_put(strings[60], _i);
				SharedApplicationData.singleton().saveParameterTree();
			}
			// This mirrors the constructor. The check box's new state is written under the key the
			// constructor reads, then saved at once.
			if( e.getSource()== parameterCheckItem ) {
				boolean _br= parameterCheckItem.getState();
				SharedApplicationData.singleton().getParameterTree().bool_put(strings[36], _br);
				SharedApplicationData.singleton().saveParameterTree();
			}
			else if( e.getSource()== exitItem ) {
				confirmSaveAndExit();
			}
			else if( e.getSource()== refreshItem ) {
				// The RefreshParameters object is created but not kept. After that, the session
				// refreshes its own parameters.
				new RefreshParameters();
				session.refreshParameters();
			}
			else if( e.getSource()== logItem ) {
				new LogWindow();
			}
			else if( e.getSource()== settingsItem ) {
				new SettingsWindow2();
			}
			else if( e.getSource()== openProjectItem ) {
				// Returns without exporting when the chosen directory does not exist. Otherwise
				// the tables are exported into that folder using the session's current project and
				// output names.
				ExportTask  exportTask= new ExportTask();
				String _suggestedPath= Tools_Chooser.getDirectory(strings[67]);
				if (Tools_FileSystem.exists_path(_suggestedPath)==false) {
					return;
				}
				exportTask.exportFolderTables(_suggestedPath, session.getProjectName(), session.getOutputName(), null);
			}
			else if( e.getSource()== saveProjectAsItem ) {
				ExportTask  exportTask= new ExportTask();
				// The chosen directory is stored on the task before it runs, and the path is
				// checked for existence first. The task itself is handed to the session to run.
				exportTask.exportPrefix= Tools_Chooser.getDirectory(strings[67]);
				if (Tools_FileSystem.exists_path(exportTask.exportPrefix)==false) {
					return;
				}
				Session.getInstance().runTask(exportTask);
			}
			else if( e.getSource()== saveProjectItem ) {
				Table_Abstract _shotTable= Session.getInstance().shotTable();
				Table_Abstract _recTable= Session.getInstance().receiverTable();

				// The project subdirectory is confirmed or created first, and its returned path is
				// used as the prefix for both binary table files.
				String _projectPath= Tools_FileSystem.confirmSubDirectoryExists(Session.getInstance().projectPath(), strings[4]);
				String  _shotFilePath= _projectPath + "" + strings[59];
				String _recFilePath= _projectPath + "" + strings[54];
				_shotTable.saveBinary(_shotFilePath);
				_recTable.saveBinary(_recFilePath);
			}
			else if( e.getSource()== exportTablesItem ) {
				String _home= SharedApplicationData.singleton().homeDirectory();
				// Copies the project subdirectory named by this table entry into the application's
				// home directory.
				Tools_FileSystem.copySubdirectory(Session.getInstance().projectPath(), _home, strings[69]);
			}
			else if( e.getSource()== utilitiesItem ) {
				CollectionUtils.show();
			}
			else if( e.getSource()== importerItem ) {
				DataImporter.run();
			}
			else if( e.getSource()== statisticsItem ) {
				new StatisticsWindow();
			}
			else if( e.getSource()== formDialogItem ) {
				new FormDialog(true, false);
			}
			else if( e.getSource()== comparisonItem ) {
				componentManager.showComponent(ComparisonSplitPanel.class.getName(),
						     strings[48], strings[48], false);
			}
			else if( e.getSource()== databaseBarItem ) {
				componentManager.showComponent(DatabaseControlBar.class.getName(),
						strings[62], strings[62], false);
			}
			else if( e.getSource()== comparisonDatabaseBarItem ) {
				componentManager.showComponent(ComparisonDatabaseControlBar.class.getName(),
						strings[43], strings[43], false);
			}
			else if( e.getSource()== historyBarItem ) {
				componentManager.showComponent(HistoryControlBar.class.getName(),
						strings[57], strings[57], false);
			}
			else if( e.getSource()== sessionItem ) {
				// The window is constructed and its accepted flag is read right after. Only on
				// acceptance is the session state cleared and every component closed, in that
				// order.
				SessionWindow sessionWindow= new SessionWindow(null);
				if (sessionWindow.accepted==true) {
					Session.getInstance().clearState();
					componentManager.closeAllComponents();
				}
			}
			else if( e.getSource()== sessionDialogItem ) {
				TraceTableCsvExporter _task= new TraceTableCsvExporter();
				Session.getInstance().runTask(_task);
			}
			else if( e.getSource()== importWindowItem ) {
				new ImportWindow();
			}
			else if( e.getSource()== tableWindowItem	) {
				new TableWindow(); 
			}
			else if( e.getSource()== newItem	) {
				// Unlike the session branch, this clears the session state but leaves open
				// components in place.
				Session.getInstance().clearState();
			}
			else if( e.getSource()== closeAllItem ) {
				componentManager.showComponent(SplitViewPanel.class.getName(),
						                                  strings[58], strings[58], true);
			}
			else if( e.getSource()== stackingBarItem ) {
				componentManager.showComponent(StackingControlBar.class.getName(),
						   strings[18], strings[18], true);
			}
			else if( e.getSource()== inputPanelItem ) {
				componentManager.showComponent(InputPanel.class.getName(),
						   strings[53], strings[53], true);
			}
			else if( e.getSource()== printManagerItem ) {
				componentManager.showComponent(PrintManagerControlBar.class.getName(),
						   strings[68], strings[68], true);
			}
			else if( e.getSource()== exDataBarItem ) {
				componentManager.showComponent(ExDataControlBar.class.getName(),
						                   strings[52], strings[52], false);
			}
			else if( e.getSource()== infoItem ) {
				// After the dialog is built, the branch reads the shared string it leaves behind.
				// A null result means there is no selection and nothing happens.
				new InfoDialog2(null, strings[50], Session.getInstance().getMainWindow());
				// the dialog leaves its selection in SharedString
				String inputString= SharedApplicationData.singleton().SharedString;
				if (inputString==null) {
					return;
				}
				// Each group of three labels is compared case-insensitively. Any match in the
				// first group opens the dual-thread viewer panel, and any match in the second
				// group opens the viewer panel, using the same arguments as the dedicated menu
				// items.
				if( inputString.equalsIgnoreCase(strings[75])
						|| inputString.equalsIgnoreCase(strings[63])
						|| inputString.equalsIgnoreCase(strings[49])) {
					componentManager.showComponent(DualThreadViewerPanel.class.getName(),
							strings[75], strings[40], true);
					return;
				}
				if( inputString.equalsIgnoreCase(strings[72])
						|| inputString.equalsIgnoreCase(strings[47])
						|| inputString.equalsIgnoreCase(strings[46])) {
					componentManager.showComponent(ViewerPanel.class.getName(),
							strings[72], strings[24], true);
					return;
				}
				// Any other input opens a new ConflictTabs instance, passing the input string as
				// both the component's title arguments. This overload takes a component instance
				// rather than a class name.
				componentManager.showComponent(new ConflictTabs(Session.getInstance().getMainWindow(),
						inputString, TransferType.Import),
						inputString, inputString);
			}
			else if( e.getSource()== viewerBarItem ) {
				componentManager.showComponent(ViewerControlBar.class.getName(),
						strings[70], strings[11], true);
			}
			else if( e.getSource()== dualThreadViewerItem ) {
				componentManager.showComponent(DualThreadViewerPanel.class.getName(),
						strings[75], strings[40], true);
			}
			else if( e.getSource()== viewerPanelItem ) {
				componentManager.showComponent(ViewerPanel.class.getName(),
						strings[72], strings[24], true);
			}
			else if( e.getSource()== documentationItem) {
				showDocumentation();
			}
			else if( e.getSource()== this.aboutItem) {
				componentManager.showComponent(AboutPanel.class.getName(),
						strings[71], strings[74], true);
			}
			else if( e.getSource()== this.optionsBarItem) {
				componentManager.showComponent(OptionsControlBar.class.getName(),
						strings[45], strings[73], false);
			}
			else if( e.getSource()== this.inputBarItem) {
				componentManager.showComponent(InputControlBar.class.getName(),
						strings[56], strings[22], true);
			}
			else if( e.getSource()== this.reportItem) {
				checkLicense();
			}
			else if( e.getSource()== this.licenseItem) {
				verifyLicense();
			}
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}
	
	/**
	 * Reads three optional settings, falling back to empty strings and -1 when a key is absent. It
	 * then loads the native library and, on success, runs LicenseCheck2 with those values and the
	 * session's first label. If loading fails, it shows an error dialog and stops before any
	 * check.
	 */
	void checkLicense() {
		try {
		    Session session= Session.getInstance();
		    SessionBase sessionBase= session;
			String _string1= "";
			String _string2= "";
			int _integer1= -1;
			if (session.getSettings().string_exists(strings[82])) {
				_string1= session.getSettings().string_get(strings[82]);
			}
			if (session.getSettings().string_exists(strings[81])) {
				_string2= session.getSettings().string_get(strings[81]);
			}
			if (session.getSettings().string_exists(strings[78])) {
				_integer1= session.getSettings().int_get(strings[78]);
			}
			// On failure, the message starts as the generic entry. It is replaced when the library
			// is not loaded, and replaced again when it is not ready, so not-ready wins when both
			// are false. The dialog title is the init error's message, or empty when there is no
			// error.
			boolean _b= EchosInterface.loadNativeLibrary();
			if( !_b ) {
			       Exception _e2= EchosInterface.getInitError();
			       boolean _b1= EchosInterface.isLoaded();
			       boolean _b2= EchosInterface.isReady();
			       String _s1= strings[77];
				   if (!_b1)
				   {
				      _s1= strings[80];
				   }
				   if (!_b2)
				   {
				      _s1= strings[79];
				   }
				   String _s2= "";
				   if( _e2!=null ) {
				       _s2= _e2.getMessage();
				   }
				   JOptionPane.showMessageDialog(null, _s1, _s2, JOptionPane.ERROR_MESSAGE);
				return;
			}
			String _label1= sessionBase.getLabel(0);
			LicenseCheck2 licenseCheck= new LicenseCheck2(strings[76], _label1, _string1, _string2, _integer1, sessionBase);
			licenseCheck.check();
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}
	
	/**
	 * Reads the same three settings with the same fallbacks as checkLicense, but adds an
	 * environment check first and runs TrialCheck instead of LicenseCheck2.
	 */
	void verifyLicense() {
		try {
		    Session session= Session.getInstance();
			String _string1= "";
			String _string2= "";
			int _integer1= -1;
			if (session.getSettings().string_exists(strings[82])) {
				_string1= session.getSettings().string_get(strings[82]);
			}
			if (session.getSettings().string_exists(strings[81])) {
				_string2= session.getSettings().string_get(strings[81]);
			}
			if (session.getSettings().string_exists(strings[78])) {
				_integer1= session.getSettings().int_get(strings[78]);
			}
			SessionBase sessionBase= session;
			String _label1= sessionBase.getLabel(0);
			// Runs before the native library is loaded. If this returns false, the method stops,
			// so neither the library load nor the trial check happens.
			boolean _b1= LicenseCheck.warnUnlessEnvSet(
					strings[91]);
			if (!_b1) {
				return;
			}
			// The failure handling matches checkLicense. The message moves from the generic entry
			// to the not-loaded entry, then to the not-ready entry, and the title is taken from
			// the init error's message when there is one.
			boolean _b= EchosInterface.loadNativeLibrary();
			if( !_b ) {
			       Exception _e2= EchosInterface.getInitError();
			       boolean _b2= EchosInterface.isLoaded();
			       boolean _b3= EchosInterface.isReady();
			       String _s1= strings[77];
				   if (!_b2)
				   {
				      _s1= strings[80];
				   }
				   if (!_b3)
				   {
				      _s1= strings[79];
				   }
				   String _s2= "";
				   if( _e2!=null ) {
				       _s2= _e2.getMessage();
				   }
				   JOptionPane.showMessageDialog(null, _s1, _s2, JOptionPane.ERROR_MESSAGE);
				   return;
			}
			// Receives the same arguments that checkLicense passes to LicenseCheck2: the shared
			// table entry, the first session label, the two settings strings, the integer setting
			// and the session.
			TrialCheck _tc= new TrialCheck(strings[76], _label1, _string1, _string2, _integer1, sessionBase);
			_tc.check();
		} catch( Exception ex ) { ExceptionMonitor.add(ex); };
	}
}
