/*
 * Builds a Swing menu tree on a supplied menu bar and sends every item's click through one
 * ActionListener, this object. The constructor adds the items in display order through createItem
 * and createCheckItem, and each item registers this object as its listener. actionPerformed then
 * matches the event source against the stored fields. A match opens a dialog, shows a panel
 * through the shared component manager, writes a parameter-tree setting, copies project
 * directories, or starts one of three checks that need the native library. All labels and setting
 * keys are indexes into the static strings table, and exceptions are passed to ExceptionMonitor
 * rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosLoader;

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

// the top menu with most of the application GUI links
public class MainMenu implements ActionListener {

  // main menu
  protected JMenu menu                   = new JMenu(strings[67]);
  /**
   * Each item field stays null until the constructor creates it, and stays null if createItem
   * fails; a null field never equals an event source, so its branch in actionPerformed is simply
   * never taken.
   */
  protected JMenuItem backupItem;
  protected JMenuItem copyProjectItem;
  protected JMenuItem geoItem;
  protected JMenuItem unitsItem;
  protected JMenuItem importItem;
  protected JMenuItem exportItem;
  protected JMenuItem reportItem;

  protected JMenuItem windowItemI;

  protected JCheckBoxMenuItem settingToggleItem;
  protected JMenuItem intSettingItem;

  protected JMenuItem receiverItem;
  protected JMenuItem shotItem;
  protected JMenuItem sourceItem;
  protected JMenuItem peItem;
  protected JMenuItem pageItem;

  /**
   * This submenu and the two below are created with the instance but only attached under the main
   * menu partway through the constructor, so their position follows the separators added before
   * them.
   */
  protected JMenu toolsMenu             = new JMenu(strings[9]);
  protected JMenuItem exportSubItem;
  protected JMenuItem importSubItem;
  protected JMenuItem openSubItem;
  protected JMenuItem chartItem;
  protected JMenuItem mapItem;

  protected JMenu helpMenu               = new JMenu(strings[70]);
  protected JMenu dataMenu              = new JMenu(strings[56]);
  protected JMenuItem logItem;
  protected JMenuItem closeAllItem;
  protected JMenuItem aboutItem;
  protected JMenuItem licenseItem;

  protected JMenuItem bulkItem;
  protected JMenuItem exitItem;

  protected JMenuItem projectItem;
  protected JMenuItem settingsItem;
  protected JMenuItem databaseItem;
  protected JMenuItem optionsItem;

  protected JMenuItem cleanItem;

  protected JMenu analysisMenu          = new JMenu(strings[80]);
  protected JMenuItem analysisItemK;
  protected JMenuItem analysisItemL;

  protected JMenuItem newProjectItem;
  protected JMenuItem openProjectItem;
  protected JMenuItem saveItem;
  protected JMenuItem resetItem;
  protected JMenuItem saveTablesItem;
  protected JMenuItem extraItem;
  protected JMenuItem checkItem;
  protected JMenuItem closeItem;
  protected JMenuItem quitItem;

  /**
   * Never assigned in the code shown, so it keeps the default null.
   */
  protected ParentPanel handler;

  /**
   * Builds the whole menu in one pass, and insertion order is display order. A failure partway
   * stops the build, and every item after that point stays null.
   */
  public MainMenu( JMenuBar menuBar ) {

    try {

      // The returned context is discarded; the call only makes sure the shared context is obtained
      // before any item is built.
      AppContext.getInstance();
      menuBar.add( menu );

      backupItem = createItem( menu, strings[88] );
      copyProjectItem = createItem( menu, strings[78] );
      menu.addSeparator();

      // The check item is created before its state is set, so setState below fires no handler for
      // this object's listener; actionPerformed reacts only to user toggles.
      settingToggleItem = createCheckItem( menu, strings[89] );
      intSettingItem = createItem( menu, strings[63] );

      // Reads the same parameter-tree key that the toggle branch in actionPerformed writes, with
      // false when the key is absent, so the checkbox shows the last saved choice across sessions.
      boolean isCal = SharedApplicationData.singleton().getParameterTree().bool_get(strings[23], false);
      settingToggleItem.setState(isCal);

      menu.addSeparator();
      windowItemI = createItem( menu, strings[26] );
      geoItem = createItem( menu, strings[18] );
      unitsItem = createItem( menu, strings[84] );
      importItem = createItem( menu, strings[45] );
      exportItem = createItem( menu, strings[17] );
      reportItem = createItem( menu, strings[34] );
      menu.addSeparator();
      databaseItem = createItem( menu, strings[87] );
      menu.addSeparator();
      extraItem =  createItem( menu, strings[66] );
      menu.addSeparator();
      receiverItem = createItem( menu, strings[65] );
      shotItem = createItem( menu, strings[59] );
      sourceItem = createItem( menu, strings[86] );
      peItem = createItem( menu, strings[82] );
      pageItem = createItem( menu, strings[71] );
      menu.addSeparator();
      optionsItem = createItem( menu, strings[79] );
      menu.addSeparator();
      projectItem = createItem( menu, strings[68] );
      settingsItem = createItem( menu, strings[91] );
      menu.addSeparator();
      newProjectItem = createItem( menu, strings[74] );
      menu.addSeparator();
      openProjectItem = createItem( menu, strings[83] );
      menu.addSeparator();
      menu.add( dataMenu );
      aboutItem = createItem( dataMenu, strings[73] );
      logItem = createItem( dataMenu, strings[75] );
      licenseItem = createItem( dataMenu, strings[57] );
      closeAllItem = createItem( dataMenu, strings[90] );
      // These two items are added to the main menu, not to dataMenu, even though they come right
      // after the dataMenu entries.
      exitItem = createItem( menu, strings[81] );
      bulkItem = createItem( menu, strings[61] );
      menu.addSeparator();
      menu.add( toolsMenu );
      importSubItem = createItem( toolsMenu, strings[76] );
      exportSubItem = createItem( toolsMenu, strings[69] );
      chartItem = createItem( toolsMenu, strings[60] );
      mapItem = createItem( toolsMenu, strings[85] );
      menu.addSeparator();
      cleanItem = createItem( menu, strings[64] );
      menu.addSeparator();
      menu.add( analysisMenu );
      analysisItemK = createItem( analysisMenu, strings[72] );
      analysisItemL = createItem( analysisMenu, strings[62] );
      saveTablesItem = createItem( analysisMenu, strings[92] );
      menu.addSeparator();
      saveItem = createItem( menu, strings[58] );
      quitItem = createItem( menu, strings[77] );

    } catch (Exception e) {
      ExceptionMonitor.add( e );
    }
  }

  /**
   * Same as createItem but builds a checkbox item; on failure the error is recorded and null is
   * returned, so the caller's field stays null.
   */
  protected JCheckBoxMenuItem createCheckItem( JMenu menu, String name ) {

    try {

      JCheckBoxMenuItem item = new JCheckBoxMenuItem( name );
      menu.add( item );
      item.addActionListener( this );
      return item;

    } catch (Exception e) {
      ExceptionMonitor.add( e );
      return null;
    }

  }

  /**
   * Adds a plain item to the given menu and registers this object as its listener, which is how
   * all clicks reach actionPerformed. Returns null after recording any exception.
   */
  protected JMenuItem createItem( JMenu menu, String name ) {

    try {

      JMenuItem item = new JMenuItem( name );
      menu.add( item );
      item.addActionListener( this );
      return item;

    } catch (Exception e) {
      ExceptionMonitor.add( e );
      return null;
    }

  }

  /**
   * Opens a ProjectPrompt owned by the main window. Any exception is caught here, so the declared
   * throws clause never actually passes anything to the caller.
   */
  protected void showAbout() throws Exception {

      try {

      AppContext app = AppContext.getInstance();
      new ProjectPrompt(null, strings[94], app.getMainWindow(), false);
      } catch (Exception e) {
          ExceptionMonitor.add( e );
      }
  }

  /**
   * Shows a three-button option dialog; the returned index picks the branch. Index 0 is the first
   * option, 1 the second, and the third button or closing the dialog (-1) changes nothing.
   */
  protected void chooseUnits() {

    try {

      Object[] options = { strings[7],
                           strings[5],
                           strings[4]
                          };

      int n = JOptionPane.showOptionDialog(null,
                                           strings[6],
                                           strings[3],
                                           JOptionPane.YES_NO_CANCEL_OPTION,
                                           JOptionPane.QUESTION_MESSAGE,
                                           null,     //do not use a custom Icon
                                           options,  //the titles of buttons
                                           options[0]); //default button title

      AppContext app = AppContext.getInstance();

      // Each branch first checks units_feet and only then calls a setter and shows a confirmation
      // message; when the check fails, the click ends silently.
      if (n == 0) {

        if (!app.units_feet()) {
          app.setUnitsMeters();
          JOptionPane.showMessageDialog( null, strings[1], strings[2], JOptionPane.INFORMATION_MESSAGE );
        }

      } else if (n == 1) {

        if (app.units_feet()) {
          app.setUnitsFeet();
          JOptionPane.showMessageDialog( null, strings[1], strings[0], JOptionPane.INFORMATION_MESSAGE );
        }
      }

    } catch (Exception e) {
      ExceptionMonitor.add( e );
    }

  }

  /**
   * A chain of identity checks on the event source. Most branches return; those that do not fall
   * through the remaining comparisons, which cannot match because each item is a distinct object.
   */
  @Override
  public void actionPerformed( ActionEvent e ) {

    try {

    // Fetched up front for the branches below; a failure here skips every branch and goes to the
    // catch block.
    AppContext app = AppContext.getInstance();
    IComponentManager gui = SharedApplicationData.singleton().getComponentManager();

    // Copies each project subdirectory of the backup path into a new dated folder under a fixed
    // subdirectory of the project path.
    if (e.getSource() == this.copyProjectItem) {

    	// source dir that should be copied
    	String backupPath = AppContext.getInstance().getBackupPath();

    	// create copied directory at backupRoot/dateDir
    	String backupRoot = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings[40]);

    	// Calendar.MONTH is zero-based, so one is added below to get 1 to 12.
    	int year = Calendar.getInstance().get(Calendar.YEAR);
    	int month = Calendar.getInstance().get(Calendar.MONTH);
    	month += 1;
    	int day = Calendar.getInstance().get(Calendar.DATE);

    	// The folder name is year, month, day and a counter starting at 1. Months below 10 put the
    	// strings[29] entry between year and month, which keeps names for one- and two-digit
    	// months distinct.
    	int count = 1;
    	String dateDir;

    	if(month < 10) {
    		dateDir = year + strings[29] + month + "" + day + "" + count;
    	} else {
    		dateDir = year + "" + month + "" + day + "" + count;
    	}

    	// Raises the counter until the name is unused. For example, if the names ending in 1 and 2
    	// already exist, the loop stops at 3.
    	while( Tools_FileSystem.exists_path(backupRoot + "" + dateDir) ) {
    		count++;
	    	if(month < 10) {
	    		dateDir = year + strings[29] + month + "" + day + "" + count;
	    	} else {
	    		dateDir = year + "" + month + "" + day + "" + count;
	    	}
    	}

    	backupRoot = Tools_FileSystem.confirmSubDirectoryExists(backupRoot, dateDir );

    	// create subdir for each project
    	Iterator iterator = Tools_FileSystem.subdirectories(backupPath, false).iterator();

    	// Only the names of the immediate subdirectories are listed; each name is joined to
    	// backupPath by plain concatenation, so backupPath must already end with a separator.
    	while (iterator.hasNext()) {

    		String dir = (String) iterator.next();
    		String sourceRoot = backupPath + "" + dir;

    		// project file name
    		String fn = sourceRoot + "" + strings[32];
    		// A subdirectory without the project file is not copied at all.
    		if( Tools_FileSystem.exists_file(fn) ) {
    			// A project file of 70,000,000 bytes is above the 65,000,000-byte limit, so its
    			// project is logged to standard output and skipped; a file of exactly 65,000,000
    			// bytes is still copied.
    			long length = new File(fn).length();
    			// projects whose file exceeds the size limit are skipped
    			if( length > 65000000L) {
    				System.out.println( strings[21] + length + strings[12]);
    				continue;
    			}

    			Tools_FileSystem.copySubdirectory( backupPath, backupRoot, dir );
    		}

    	}

    }

    // Edits an integer setting through a one-field dialog, starting from the stored value or 300
    // when unset.
    if (e.getSource() == this.intSettingItem) {

	        CalibrationDialog cal = new CalibrationDialog( null, strings[13], strings[48] );

	        int calValue = SharedApplicationData.singleton().getParameterTree().int_get(strings[36], 300);

	        cal.setField( 0, Integer.toString(calValue) );
	        cal.display(strings[39]);

	        // Cancelling returns before anything is stored, so the saved setting is unchanged.
	        boolean accepted = cal.accepted;

	        if(!accepted) {
	        	return;
	        }

	        // The typed field is read through getIntField with 300, 100 and 1000 as arguments;
	        // whatever it returns becomes the new stored value.
	        int userVal = cal.getIntField(0, 300, 100, 1000);

	        calValue = userVal;

	        // The new value is put into the tree and then written out; without saveParameterTree
	        // the change would last only for this session.
	        SharedApplicationData.singleton().getParameterTree().int_put(strings[36], calValue);
	        SharedApplicationData.singleton().saveParameterTree();

	}

		// Stores the checkbox state under the key the constructor reads, and saves right away so
		// the next start shows it.
		if( e.getSource() == settingToggleItem ) {

			final boolean isCalChecked = settingToggleItem.getState();

			SharedApplicationData.singleton().getParameterTree().bool_put(strings[23], isCalChecked);
	        SharedApplicationData.singleton().saveParameterTree();
	        return;
		}


      if (e.getSource() == this.settingsItem) {
        this.chooseUnits();
        return;
      }

      // The dialog is constructed before refreshAll runs, so the views reload only after the
      // dialog has been created.
      if (e.getSource() == this.databaseItem) {
        new SettingsDialog();
        app.refreshAll();
        return;
      }

      if (e.getSource() == this.saveItem) {
        new SaveDialog();
        return;
      }

	  if (e.getSource() == this.analysisItemL) {
        new ProfileDialog();
        return;
      }

      // Asks for a directory and exports the primary and secondary tables into it; a cancelled or
      // missing directory ends the branch before any export.
      if (e.getSource() == this.importSubItem) {

		ShotTraceExporter pl = new ShotTraceExporter();
		String root = Tools_Chooser.getDirectory(strings[33]);

		if( !Tools_FileSystem.exists_path(root) ) {
			return;
		}

		String shotName = app.getPrimaryTableName();
		String recName = app.getSecondaryTableName();

		pl.export(root, shotName, recName, null);
      }

      // Sets the exporter's output directory from the chooser, checks it exists, and hands the
      // exporter to runTask to run.
      if (e.getSource() == this.exportSubItem) {

		ShotTraceExporter pl = new ShotTraceExporter();
		pl.outputDirectory = Tools_Chooser.getDirectory(strings[33]);

		if( !Tools_FileSystem.exists_path(pl.outputDirectory) ) {
			return;
		}

		AppContext.getInstance().runTask(pl);
      }

	// Writes both tables as binary files into a subdirectory of the project path;
	// confirmSubDirectoryExists returns the path used as the file name prefix.
	if( e.getSource() == this.openSubItem ) {

		Table_Abstract tableA = AppContext.getInstance().shotTable();
		Table_Abstract prodTable = AppContext.getInstance().receiverTable();

		String projPath = AppContext.getInstance().projectPath();
		projPath = Tools_FileSystem.confirmSubDirectoryExists(projPath, strings[9]);

		String picksBinaryFileName = projPath + "" + strings[31];
		String prodBinaryFileName = projPath + "" + strings[28];

		tableA.saveBinary( picksBinaryFileName );
		prodTable.saveBinary( prodBinaryFileName );
      }

		// Copies the strings[42] subdirectory of the project path into the home directory, under
		// the same name.
		if (e.getSource() == this.saveTablesItem) {

			final String workspaceName = SharedApplicationData.singleton().homeDirectory();
			final String dirName = strings[42];

			Tools_FileSystem.copySubdirectory( AppContext.getInstance().projectPath(), workspaceName, dirName );

			return;
		}

      if( e.getSource() == this.cleanItem ) {

        Resources.reset();

        return;
      }

	  if( e.getSource() == this.resetItem ) {
        ReceiverShotLoader.run();
        return;
      }

      if (e.getSource() == this.analysisItemK) {
        new ReportDialog();
        return;
      }

      if (e.getSource() == this.projectItem) {
        new SelectionDialog(true, false);
        return;
      }

      if (e.getSource() == this.pageItem) {
        gui.showComponent( QueryPanel.class.getName(), strings[16], strings[16], false );
        return;
      }

      if (e.getSource() == this.receiverItem) {
        gui.showComponent( PeViewer.class.getName(), strings[43], strings[43], false );
        return;
      }

      if (e.getSource() == this.peItem) {
        gui.showComponent( OutputViewer.class.getName(), strings[30], strings[30], false );
        return;
      }

      if (e.getSource() == this.shotItem) {
        gui.showComponent( FieldViewer.class.getName(), strings[22], strings[22], false );
        return;
      }

      // Closes the project and then every open component, but only when the ConfirmClose dialog
      // reports confirmed.
      if (e.getSource() == this.optionsItem) {

		ConfirmClose dialog = new ConfirmClose( null );
		if( dialog.confirmed ) {
			AppContext.getInstance().closeProject();
			gui.closeAllComponents();
		}

	  }

      if( e.getSource() == this.closeItem ) {

        TraceExporter task = new TraceExporter();
        AppContext.getInstance().runTask(task);

        return;
      }

      if (e.getSource() == this.openProjectItem) {
        new ImportTool();
        return;
      }

	  if( e.getSource() == this.newProjectItem ) {
        new ToolsDialog();
		return;
	  }

	  if( e.getSource() == this.backupItem ) {
        AppContext.getInstance().closeProject();
		return;
	  }

      if (e.getSource() == this.extraItem) {
        gui.showComponent( GeometryViewer.class.getName(), strings[24], strings[24], true );
        return;
      }

	  if( e.getSource( ) == this.geoItem ) {
	  		gui.showComponent( ItemViewer.class.getName(), strings[18], strings[18], true );
            return;
	  }


	  if( e.getSource() == this.unitsItem ) {
	  		gui.showComponent( NoteViewer.class.getName(), strings[35], strings[35], true );
            return;
	  }

      if (e.getSource() == this.bulkItem) {
	  		gui.showComponent( MapViewer.class.getName(), strings[10], strings[10], true );
            return;
	  }

	  if( e.getSource() == this.sourceItem ) {
	  		gui.showComponent( JobViewer.class.getName(), strings[47], strings[47], false );
            return;
	  }

      // The ImportDialog leaves its choice in the shared SharedString field, which is read right
      // after it is constructed; null means nothing was chosen.
      if (e.getSource() == this.exitItem) {
        new ImportDialog(null, strings[14], AppContext.getInstance().getMainWindow() );

		final String result = SharedApplicationData.singleton().SharedString;
		if( result == null ) {
			return;
		}

		// Three accepted answers, compared without regard to case, open the same module that
		// reportItem opens; the next check does the same for exportItem's layer.
		if( result.equalsIgnoreCase(strings[38]) || result.equalsIgnoreCase(strings[37]) || result.equalsIgnoreCase(strings[11]) ) {
		  gui.showComponent( GeometryModule.class.getName(), strings[38], strings[34], true );
		  return;
		}

		if( result.equalsIgnoreCase(strings[15]) || result.equalsIgnoreCase(strings[41]) || result.equalsIgnoreCase(strings[20]) ) {
          gui.showComponent( GeometryLayer.class.getName(), strings[15], strings[17], true );
          return;
		}

		// Any other answer becomes both the panel's name and its title, in a JobListView built for
		// import.
		JobListView panel = new JobListView(AppContext.getInstance().getMainWindow(), result, LayerType.Import);
		gui.showComponent( panel, result, result );
      }

      if( e.getSource( ) == this.importItem ) {
	  		gui.showComponent( DataViewer.class.getName(), strings[19], strings[45], true );
		        return;
	  }

      if( e.getSource( ) == this.reportItem ) {
	  		gui.showComponent( GeometryModule.class.getName(), strings[38], strings[34], true );
		        return;
	  }

      if( e.getSource( ) == this.exportItem ) {
	  		gui.showComponent( GeometryLayer.class.getName(), strings[15], strings[17], true );
		        return;
	  }

      if( e.getSource( ) == this.aboutItem ) {
	  		showAbout();
		        return;
	  }

      if( e.getSource( ) == this.licenseItem ) {
	  			gui.showComponent( VelocityViewer.class.getName(), strings[46], strings[44], true );
		        return;
	  }

      if( e.getSource( ) == this.logItem ) {
	  		gui.showComponent( AnalysisViewer.class.getName(), strings[27], strings[25], false );
		        return;
	  }

      if( e.getSource( ) == this.windowItemI ) {
        		gui.showComponent( ChartViewer.class.getName(), strings[8], strings[26], true );
	        return;
	  }

      // These three items start the native-library checks defined below; each method catches its
      // own errors.
      if( e.getSource( ) == this.chartItem ) {
        runLegacyCheck();
		return;
      }

	if( e.getSource() == this.closeAllItem ) {
        runValidation();
		return;
	}

      if( e.getSource( ) == this.mapItem ) {
        runPrecheck();
		return;
      }

	  if( e.getSource() == this.checkItem ) {
        return;
      }

      if ( e.getSource() == this.quitItem ) {

        AppContext.getInstance().quit();

        return;

      }

    } catch (Exception e1) {
      // Any exception from the chain, including one thrown by a dialog or a task, is recorded here
      // instead of reaching Swing's event thread.
      ExceptionMonitor.add( e1 );

    }


  	}

    /**
     * Reads connection settings, loads the native library, and runs a PrecheckRunner on the first
     * project path. If the library fails to load, an error dialog is shown and nothing runs.
     */
    void runPrecheck() {
        try {

        AppContext app = AppContext.getInstance();
        ProjectContext project = app;

        // Fallbacks when a setting is missing: empty user and password and port -1. These values
        // are passed to the runner as they are.
        String user = "";
        String pwd = "";

        int port = -1;

        if (app.getSettings().string_exists(strings[52]) ) {
            user = app.getSettings().string_get(strings[52]);
        }

        if (app.getSettings().string_exists(strings[53]) ) {
            pwd = app.getSettings().string_get(strings[53]);
        }

        if (app.getSettings().string_exists(strings[51]) ) {
            port = app.getSettings().int_get(strings[51]);
        }

       // load the native database library
        boolean loaded = EchosLoader.loadNative();

        if (!loaded) {
            Exception e = EchosLoader.getLoadException();

            boolean found = EchosLoader.isLibraryFound();
            boolean ready = EchosLoader.isReady();
            // Message choice: the default is strings[55], replaced when the library is not found,
            // then replaced again when it is not ready. So when both are false, the not-ready
            // message wins.
            String message = strings[55];

            if (!found) {
              message = strings[49];
            }
            if (!ready) {
              message = strings[54];
            }

            // The load exception's message becomes the dialog title, and the title is empty when
            // there is no exception.
            String cause = "";
            if (e != null) {
              cause = e.getMessage();
            }

            JOptionPane.showMessageDialog( null, message, cause, JOptionPane.ERROR_MESSAGE);

            return;
        }

      // Index 0 selects the first project path; the same lookup is used by the other two check
      // methods.
      String path = project.getPath( 0 );
      PrecheckRunner checker = new PrecheckRunner(strings[50], path, user, pwd, port, project );
      checker.run();

        } catch (Exception e) {
            ExceptionMonitor.add( e );
        }
    }


	/**
	 * Same steps as runPrecheck, including the settings fallbacks and the error dialog, but it
	 * ends by running a LegacyCheckRunner.
	 */
	void runLegacyCheck() {

    try {

    AppContext app = AppContext.getInstance();
    ProjectContext project = app;

    String user = "";
    String pwd = "";
    int port = -1;

        if (app.getSettings().string_exists( strings[52] )) {
            user = app.getSettings().string_get( strings[52] );
        }

        if (app.getSettings().string_exists( strings[53] )) {
            pwd = app.getSettings().string_get( strings[53] );
        }

        if (app.getSettings().string_exists( strings[51] )) {
          port = app.getSettings().int_get( strings[51] );
       }

       // load the native database library
        boolean loaded = EchosLoader.loadNative();

        if (!loaded) {
        Exception e = EchosLoader.getLoadException();

        boolean found = EchosLoader.isLibraryFound();
        boolean ready = EchosLoader.isReady();
        String message = strings[55];

        if (!found) {
            message = strings[49];
        }
        if (!ready) {
            message = strings[54];
        }

        String cause = "";
        if (e != null) {
            cause = e.getMessage();
        }

        JOptionPane.showMessageDialog( null, message, cause, JOptionPane.ERROR_MESSAGE );

        return;
      }

      String path = project.getPath( 0 );
	  LegacyCheckRunner checker = new LegacyCheckRunner(strings[50], path, user, pwd, port, project );
        checker.run();

        } catch (Exception e) {
            ExceptionMonitor.add( e );
        }
  }

    /**
     * Like runPrecheck, but first requires SystemCheck.checkProperty to pass, and returns without
     * any message when it fails. The runner is started with execute rather than run.
     */
    void runValidation() {

    try {

    AppContext app = AppContext.getInstance();

    String user = "";
    String pwd = "";
    int port = -1;

      if (app.getSettings().string_exists( strings[52] ) ) {
        user = app.getSettings().string_get( strings[52] );
      }

      if (app.getSettings().string_exists( strings[53] ) ) {
        pwd = app.getSettings().string_get( strings[53] );
      }

      if (app.getSettings().string_exists( strings[51] ) ) {
        port = app.getSettings().int_get( strings[51] );
      }

	  ProjectContext proj = app;

      String path = proj.getPath( 0 );

	  // Checked before the native library is loaded, so a failed check also skips the load
	  // attempt.
	  boolean ok = SystemCheck.checkProperty( strings[93] );
	  if( !ok ) {
	  return;
      }
       // load the native database library
        boolean loaded = EchosLoader.loadNative();

        if (!loaded) {
        Exception e = EchosLoader.getLoadException();

        boolean found = EchosLoader.isLibraryFound();
        boolean ready = EchosLoader.isReady();
        String message = strings[55];

        if (!found) {
        message = strings[49];
        }
        if (!ready) {
        message = strings[54];
        }

        String cause = "";
        if (e != null) {
            cause = e.getMessage();
        }

          JOptionPane.showMessageDialog( null, message, cause, JOptionPane.ERROR_MESSAGE );

        return;
       }

	  ValidationRunner checker = new ValidationRunner( strings[50], path, user, pwd, port, proj );
        checker.execute();

        } catch (Exception e) {
            ExceptionMonitor.add( e );
        }
  }


	/**
	 * Indexed by every label and key in this class; the static block fills it before any instance
	 * field initializer uses it.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};
		// Sized at 95 to cover indexes 0 to 94, the highest index used above; decoding is position
		// for position, so the encoded list must hold at least 95 entries or the loop throws
		// during class setup.
		String[] s = new String[95];
		for ( int i = 0; i < s.length; i++ ) {
			s[i] = decode( encoded[i] );
		}
		strings = s;
	}

	// each character is XOR-ed with a value cycling through five masks
	private static String decode( String text ) {
		// Works on a copy of the characters, and the input string itself is left as it is.
		char[] chars = text.toCharArray();
		for ( int i = 0; i < chars.length; i++ ) {
			int mask;
			// The mask depends only on the position modulo 5, so positions 0, 5 and 10 share the
			// first mask. Applying the same XOR twice gives back the original character.
			switch (i % 5) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// intern returns the pooled instance, so equal decoded strings are the same object.
		return new String(chars).intern();
	}
}
