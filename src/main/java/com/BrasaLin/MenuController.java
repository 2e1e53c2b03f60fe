/*
 * Builds the application's Tools menu with its Updates, Recent and Library submenus, and
 * dispatches every menu action to the dialog, page or job it starts. The constructor creates each
 * item through addMenuItem or addCheckBoxItem, which register this object as the single listener.
 * actionPerformed then compares the event source against the stored item fields one by one. Menu
 * texts and parameter keys come from the static strings table, which is filled when the class
 * loads and so is ready before any field initializer or constructor runs. The two environment
 * checks share one routine: read optional parameters, load the Echos library, then start a setup
 * client.
 */
package com.BrasaLin;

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

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

public class MenuController implements ActionListener    {

    /**
     * Class initialization, including the static block at the end of the file, finishes before any
     * instance is created, so strings is already filled when these field initializers index into
     * it.
     */
    protected JMenu toolsMenu = new JMenu( strings[81] );

    /**
     * Each item field is set once in the constructor and later matched by reference in
     * actionPerformed; a field left null never equals an event source, so its branch does not run.
     */
    protected JMenuItem closeProjectItem;
    protected JMenuItem backupItem;
    protected JMenuItem editorPanelItem;
    protected JMenuItem editorTabPanelItem;
    protected JMenuItem editorFormPanelItem;
    protected JMenuItem alternateGeometryItem;
    protected JMenuItem geometryItem;
    protected JMenuItem editorMainPanelItem;
    protected JCheckBoxMenuItem autoSaveBox;
    protected JMenuItem preferencesItem;
    protected JMenuItem viewItem;
    protected JMenuItem projectTableItem;
    protected JMenuItem projectGridItem;
    protected JMenuItem projectListItem;
    protected JMenuItem multiRowChartItem;

    protected JMenu recentMenu = new JMenu( strings[40] );

    protected JMenuItem exportAllProjectsItem;
    protected JMenuItem exportTablesItem;
    protected JMenuItem saveTablesItem;
    protected JMenuItem cleanupItem;

    protected JMenu exportMenu = new JMenu( strings[62] );

    protected JMenu updatesMenu = new JMenu( strings[86] );

    protected JMenuItem projectDetailItem;
    protected JMenuItem verifyItem;
    protected JMenuItem aboutItem;
    protected JMenuItem editorViewItem;

    protected JMenuItem editorListItem;
    protected JMenuItem importItem;
    protected JMenuItem selectionItem;
    protected JMenuItem unitsItem;
    protected JMenuItem sequenceSettingsItem;
    protected JMenuItem confirmCloseItem;
    protected JMenuItem validateItem;

    protected JMenu libraryMenu = new JMenu( strings[80] );

    protected JMenuItem outputItem;
    protected JMenuItem summaryItem;
    protected JMenuItem recordsItem;
    protected JMenuItem diagnosticsItem;

    protected JMenuItem helpAboutItem;
    protected JMenuItem shotFileItem;
    protected JMenuItem copyToHomeItem;
    protected JMenuItem settingsPaneItem;
    protected JMenuItem traceTableCsvItem;

    protected ParameterTree settings;

    /**
     * Items appear in the order they are added, and separators split the groups. If any step
     * throws, the exception is logged and every item after that point stays null, leaving a partly
     * built menu.
     */
    public MenuController( JMenuBar add_to )  {

        try {
            // The returned context is discarded; only the call is made here.
            AppContext.getInstance();

            add_to.add( toolsMenu );

            closeProjectItem = addMenuItem( toolsMenu, strings[61] );
            backupItem = addMenuItem( toolsMenu, strings[59] );

            toolsMenu.addSeparator();
            autoSaveBox = addCheckBoxItem( toolsMenu, strings[70] );
            preferencesItem = addMenuItem( toolsMenu, strings[84] );

            // The check box starts from the stored flag under strings[51], defaulting to off. It
            // is the same key that the autoSaveBox branch of actionPerformed writes, so the menu
            // shows the saved state at startup.
            boolean auto_save_on = SharedApplicationData.singleton().getParameterTree().bool_get( strings[51], false );
            autoSaveBox.setState( auto_save_on );
            toolsMenu.addSeparator();

            editorMainPanelItem = addMenuItem( toolsMenu, strings[28] );

            editorPanelItem = addMenuItem( toolsMenu, strings[46] );
            editorTabPanelItem = addMenuItem( toolsMenu, strings[68] );
            editorFormPanelItem = addMenuItem( toolsMenu, strings[29] );

            alternateGeometryItem = addMenuItem( toolsMenu, strings[32] );
            geometryItem = addMenuItem( toolsMenu, strings[42] );
            toolsMenu.addSeparator();

            sequenceSettingsItem = addMenuItem( toolsMenu, strings[63] );

            toolsMenu.addSeparator();

            settingsPaneItem = addMenuItem( toolsMenu, strings[65] );

            toolsMenu.addSeparator();

            viewItem = addMenuItem( toolsMenu, strings[69] );
            projectTableItem = addMenuItem( toolsMenu, strings[85] );
            projectGridItem = addMenuItem( toolsMenu, strings[75] );
            projectListItem = addMenuItem( toolsMenu, strings[92] );

            multiRowChartItem = addMenuItem( toolsMenu, strings[66] );

            toolsMenu.addSeparator();
            confirmCloseItem = addMenuItem( toolsMenu, strings[72] );

            toolsMenu.addSeparator();

            selectionItem = addMenuItem( toolsMenu, strings[71] );

            unitsItem = addMenuItem( toolsMenu, strings[82] );

            toolsMenu.addSeparator();
            recordsItem = addMenuItem( toolsMenu, strings[73] );
            toolsMenu.addSeparator();

            diagnosticsItem = addMenuItem( toolsMenu, strings[64] );

            toolsMenu.addSeparator();

            // The submenu is attached to toolsMenu before its items are added; only the items'
            // parent is updatesMenu, not toolsMenu.
            toolsMenu.add( updatesMenu );

            aboutItem = addMenuItem( updatesMenu, strings[89] );
            projectDetailItem = addMenuItem( updatesMenu, strings[91] );
            editorViewItem = addMenuItem( updatesMenu, strings[90] );
            verifyItem = addMenuItem( updatesMenu, strings[58] );

            importItem = addMenuItem( toolsMenu, strings[79] );
            editorListItem = addMenuItem( toolsMenu, strings[67] );
            toolsMenu.addSeparator();

            toolsMenu.add( recentMenu );

            exportTablesItem = addMenuItem( recentMenu, strings[76] );
            exportAllProjectsItem = addMenuItem( recentMenu, strings[87] );
            cleanupItem = addMenuItem( recentMenu, strings[74] );

            toolsMenu.addSeparator();
            validateItem = addMenuItem( toolsMenu, strings[83] );
            toolsMenu.addSeparator();
            toolsMenu.add( libraryMenu );

            outputItem = addMenuItem( libraryMenu, strings[77] );
            summaryItem = addMenuItem( libraryMenu, strings[60] );
            copyToHomeItem = addMenuItem( libraryMenu, strings[78] );

            toolsMenu.addSeparator();
            helpAboutItem = addMenuItem( toolsMenu, strings[88] );
        }
        catch ( Exception e_ )  {
            // Errors are handed to ExceptionMonitor rather than rethrown, so building the menu bar
            // never fails the caller.
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    /**
     * Same as addMenuItem but creates a check box item, whose state Swing toggles before
     * actionPerformed reads it with getState. Returns null if creation or registration throws.
     */
    protected JCheckBoxMenuItem addCheckBoxItem( JMenu add_to, String item_name )  {

        try {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem( item_name );
            add_to.add( item );
            item.addActionListener( this );
            return item;
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
            return null;
        }
    }

    /**
     * Creates the item, appends it to the given menu and registers this controller as its
     * listener, so every item routes to actionPerformed. Returns null if anything throws, and the
     * caller stores that null in the item field.
     */
    protected JMenuItem addMenuItem( JMenu add_to, String item_name )  {

        try {
            JMenuItem item = new JMenuItem( item_name );
            add_to.add( item );
            item.addActionListener( this );
            return item;
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
            return null;
        }
    }

    /**
     * Show the user the preferences dialog
     */
    protected void showPreferencesDialog() throws Exception
    {
        try
        {
            // The dialog is created with the application frame and a false flag, and no reference
            // to it is kept; whatever it shows is handled by its own constructor.
            new AboutDialog2( null, strings[56], AppContext.getInstance().getFrame(), false );
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
        }
    }

    /**
     * Asks the user to pick a unit system and converts the project only when the choice differs
     * from the current one.
     */
    protected void confirmAndReset()  {

        try {
            Object[] options = { strings[13], strings[9], strings[15] };
            // showOptionDialog returns the index of the chosen option (0, 1 or 2) or -1 if the
            // dialog is closed. Only 0 and 1 act, so cancelling or closing changes nothing.
            int response = JOptionPane.showOptionDialog(
                null, strings[8], strings[11], JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]
            );

            AppContext context = AppContext.getInstance();

            // Option 0 means feet. If units_feet already reports feet, the method returns before
            // converting or showing the confirmation.
            if ( response == 0 )  {
                if ( context.units_feet() )  {
                    return;
                }
                context.convertToFeet();
                JOptionPane.showMessageDialog( null, strings[14], strings[12], JOptionPane.INFORMATION_MESSAGE );
            }

            // Option 1 means meters and mirrors the branch above. If the project is already in
            // meters, neither the conversion nor the message happens.
            if ( response == 1 )  {
                if ( !context.units_feet() )  {
                    return;
                }
                context.convertToMeters();
                JOptionPane.showMessageDialog( null, strings[14], strings[10], JOptionPane.INFORMATION_MESSAGE );
            }
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    /**
     * The branches are independent ifs rather than else-if, so each compares the source in turn; a
     * return inside one ends the whole handler. Any exception from a branch is logged to
     * ExceptionMonitor instead of reaching Swing.
     */
    @Override
    public void actionPerformed( ActionEvent e )    {

        try {
            AppContext context = AppContext.getInstance();
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            // Copies each project subdirectory that holds a data file into a fresh, dated backup
            // folder under the project's backup subdirectory.
            if ( e.getSource() == backupItem )  {

                String src_path = AppContext.getInstance().getDataDirectory();
                String prefix = Tools_FileSystem.confirmSubDirectoryExists( AppContext.getInstance().projectPath(), strings[19] );

                int year_no = Calendar.getInstance().get( Calendar.YEAR );
                // Calendar.MONTH counts from 0, so adding 1 gives the usual month number, e.g. an
                // index of 2 becomes 3.
                int month_no = 1 + Calendar.getInstance().get( Calendar.MONTH );
                int date_no = Calendar.getInstance().get( Calendar.DATE );

                int version = 1;
                // The stamp is year, month, day and version joined with no separators. For year Y,
                // month 3, day 7 and version 1 it is Y followed by "371".
                String date_stamp = "" + year_no + "" + "" + month_no + "" + "" + date_no + "" + "" + version;

                if ( month_no < 10 )    {
                    date_stamp = "" + year_no + "" + "" + "" + month_no + "" + "" + date_no + "" + "" + version;
                }

                // count the version up until the backup name is still free
                while ( Tools_FileSystem.exists_path( prefix + "" + date_stamp ) )  {

                    // For example, if the stamps ending in version 1 and 2 already exist, the loop
                    // stops at 3 and that name is used.
                    version++;

                    date_stamp = "" + year_no + "" + "" + month_no + "" + "" + date_no + "" + "" + version;

                    if ( month_no < 10 )  {
                        date_stamp = "" + year_no + "" + "" + "" + month_no + "" + "" + date_no + "" + "" + version;
                    }
                }

                // Creates the new backup folder, or confirms it exists, and returns its path,
                // which is the copy target.
                String target = Tools_FileSystem.confirmSubDirectoryExists( prefix, date_stamp );

                // Only the names of the data directory's direct subdirectories are listed; the
                // false flag is passed through to subdirectories as is.
                Iterator names = Tools_FileSystem.subdirectories( src_path, false ).iterator();

                while ( names.hasNext() )  {

                    String item_name_ = (String) names.next();
                    // Paths are built by plain string concatenation with no separator added, so
                    // the pieces must already carry any separator they need.
                    String source_path = src_path + "" + item_name_;
                    String data_file_path = source_path + "" + strings[24];

                    if ( Tools_FileSystem.exists_file( data_file_path ) )  {

                        File dfp = new File( data_file_path );

                        long byte_size = dfp.length();

                        // data files above this size are not copied
                        if ( byte_size > 65000000 )  {

                            // A directory whose data file is larger than 65,000,000 bytes is
                            // skipped, and the size is printed to the console. For example, a
                            // 70,000,000-byte file is not copied, while a 64,000,000-byte file is.
                            System.out.println( strings[54] + byte_size + strings[26] );
                            continue;
                        }

                        Tools_FileSystem.copySubdirectory( src_path, target, item_name_ );
                    }
                }
            }

            if ( e.getSource() == preferencesItem )    {

                // Edits the integer parameter under strings[55], showing its stored value (300 if
                // unset) in field 0 of the dialog.
                IntInputDialog op = new IntInputDialog( null, strings[35], strings[34] );

                int max_points_on_lines = SharedApplicationData.singleton().getParameterTree().int_get( strings[55], 300 );
                op.setText( 0, Integer.toString( max_points_on_lines ) );
                op.showDialog( strings[30] );

                // If the dialog is not accepted, the handler returns and the stored value is
                // untouched.
                if ( !op.accepted )  {
                    return;
                }

                max_points_on_lines = op.intValue( 0, 300, 100, 1000 );

                // The value read back from the dialog is written and the parameter tree saved
                // immediately, so the change persists without a separate save step.
                SharedApplicationData.singleton().getParameterTree().int_put( strings[55], max_points_on_lines );
                SharedApplicationData.singleton().saveParameterTree();
            }

            if ( e.getSource() == autoSaveBox )  {

                // getState already reflects the click, so the new on or off value is stored under
                // the key the constructor reads.
                SharedApplicationData.singleton().getParameterTree().bool_put( strings[51], autoSaveBox.getState() );
                SharedApplicationData.singleton().saveParameterTree();
            }

            if ( e.getSource() == unitsItem )  {
                confirmAndReset();
            }

            if ( e.getSource() == sequenceSettingsItem )  {

                // The dialog object is not used afterwards; the views are refreshed once its
                // constructor returns.
                SettingsDialog dialog = new SettingsDialog();

                context.refreshViews();
            }

            if ( e.getSource() == helpAboutItem )  {
                new OptionsDialog();
            }

            if ( e.getSource() == summaryItem )  {
                new SummaryDialog();
            }

            // Exports entries for the current database into a chosen directory, calling
            // exportEntries directly inside the handler instead of going through runTask as the
            // next branch does.
            if ( e.getSource() == exportTablesItem )  {

                ExportJob job = new ExportJob();
                String base_dir = Tools_Chooser.getDirectory( strings[38] );

                // If the chooser's result is not an existing path, nothing is exported.
                if ( !Tools_FileSystem.exists_path( base_dir ) )  {
                    return;
                }

                job.exportEntries( base_dir, context.getDatabaseName(), AppContext2.getInstance().getColumnManager(), null );
            }

            if ( e.getSource() == exportAllProjectsItem )  {

                ExportJob job = new ExportJob();
                job.baseDir = Tools_Chooser.getDirectory( strings[38] );

                if ( !Tools_FileSystem.exists_path( job.baseDir ) )  {
                    return;
                }

                // Here the export job gets its directory through the baseDir field and is handed
                // to runTask instead of being run inline.
                AppContext.getInstance().runTask( job );
            }

            if ( e.getSource() == saveTablesItem )    {

                // Writes the shot and receiver tables as binary files into the project
                // subdirectory named by strings[40], creating it if needed.
                com.SoldeBex.Data.Table_Abstract shot_table = AppContext.getInstance().shotTable();
                com.SoldeBex.Data.Table_Abstract receiver_table = AppContext.getInstance().receiverTable();

                String root_dir = Tools_FileSystem.confirmSubDirectoryExists( AppContext.getInstance().projectPath(), strings[40] );
                String shot_table_location = root_dir + "" + strings[17];
                String receiver_table_location = root_dir + "" + strings[47];

                shot_table.saveBinary( shot_table_location );
                receiver_table.saveBinary( receiver_table_location );
            }

            if ( e.getSource() == copyToHomeItem )  {

                String default_path = SharedApplicationData.singleton().homeDirectory();

                // Copies the project subdirectory named by strings[22] into the user's home
                // directory.
                Tools_FileSystem.copySubdirectory( AppContext.getInstance().projectPath(), default_path, strings[22] );
            }

            if ( e.getSource() == validateItem )    {

                CodeValidator.validate();
            }

            if ( e.getSource() == shotFileItem )  {

                ShotFileLoader.loadAll();
            }

            if ( e.getSource() == outputItem )  {

                OutputDialog outputDialog = new OutputDialog();
            }

            if ( e.getSource() == selectionItem )    {

                SelectionDialog modalDialog_ = new SelectionDialog( true, false );
            }

            if ( e.getSource() == multiRowChartItem )  {

                componentManager.openPage( MultiRowPanel.class.getName(), strings[49], strings[49], false );
            }

            if ( e.getSource() == viewItem )  {

                componentManager.openPage( ProjectViewPanel.class.getName(), strings[53], strings[53], false );
            }

            if ( e.getSource() == projectListItem )  {

                componentManager.openPage( ProjectListPanel.class.getName(), strings[31], strings[31], false );
            }

            if ( e.getSource() == projectTableItem )  {

                componentManager.openPage( ProjectTablePanel.class.getName(), strings[52], strings[52], false );
            }

            // The project is closed and all components are closed only when the dialog reports it
            // was accepted; otherwise nothing changes.
            if ( e.getSource() == confirmCloseItem )  {

                CloseAllDialog closeDialog = new CloseAllDialog( null );

                if ( closeDialog.accepted )  {
                    AppContext.getInstance().closeProject();
                    componentManager.closeAllComponents();
                }
            }

            if ( e.getSource() == traceTableCsvItem )  {
                PageExporter exporter = new PageExporter();
                AppContext.getInstance().runTask( exporter );
            }

            if ( e.getSource() == diagnosticsItem )  {
                new DiagnosticsDialog();
            }

            if ( e.getSource() == recordsItem )  {
                new RecordDialog();
            }

            if ( e.getSource() == closeProjectItem )  {

                AppContext.getInstance().closeProject();
            }

            if ( e.getSource() == settingsPaneItem )    {

                componentManager.openPage( SettingsSplitPane.class.getName(), strings[18], strings[18], true );
            }

            if ( e.getSource() == editorPanelItem )  {

                componentManager.openPage( EditorPanel.class.getName(), strings[46], strings[46], true );
            }

            if ( e.getSource() == editorTabPanelItem )  {

                componentManager.openPage( EditorTabPanel.class.getName(), strings[27], strings[27], true );
            }

            if ( e.getSource() == editorListItem )  {

                componentManager.openPage( EditorListPanel.class.getName(), strings[33], strings[33], true );
            }

            if ( e.getSource() == projectGridItem )  {

                componentManager.openPage( ProjectGridPanel.class.getName(), strings[45], strings[45], false );
            }

            if ( e.getSource() == importItem )  {

                // After the import-type dialog is created, the selection is read from the shared
                // SharedString field rather than from the dialog, and a null value ends the
                // handler.
                ImportTypeDialog dialog = new ImportTypeDialog( null, strings[16], AppContext.getInstance().getFrame() );

                String selected = SharedApplicationData.singleton().SharedString;

                if ( selected == null )  {
                    return;
                }

                // Three names (strings[23], [21], [44]) open the same GeometryLayer page, and the
                // next three ([50], [37], [41]) open the same GeometryTool page. Matching ignores
                // case.
                if ( selected.equalsIgnoreCase( strings[23] ) )  {

                    componentManager.openPage( GeometryLayer.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[21] ) )  {

                    componentManager.openPage( GeometryLayer.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[44] ) )  {

                    componentManager.openPage( GeometryLayer.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[50] ) )  {

                    componentManager.openPage( GeometryTool.class.getName(), strings[50], strings[32], true );
                }
                else if ( selected.equalsIgnoreCase( strings[37] ) )  {

                    componentManager.openPage( GeometryTool.class.getName(), strings[50], strings[32], true );
                }
                else if ( selected.equalsIgnoreCase( strings[41] ) )  {

                    componentManager.openPage( GeometryTool.class.getName(), strings[50], strings[32], true );
                }
                else  {

                    // Any other name opens a tabbed data view of kind Import, using the selected
                    // name both as its source and as its title.
                    componentManager.showComponent( new TabbedDataView( AppContext2.getInstance().columnManager(), selected, DataKind.Import ), selected, selected );
                }
            }

            if ( e.getSource() == editorFormPanelItem )  {

                componentManager.openPage( EditorFormPanel.class.getName(), strings[43], strings[29], true );
            }

            if ( e.getSource() == geometryItem )  {

                componentManager.openPage( GeometryLayer.class.getName(), strings[23], strings[42], true );
            }

            if ( e.getSource() == alternateGeometryItem )  {

                componentManager.openPage( GeometryTool.class.getName(), strings[50], strings[32], true );
            }

            if ( e.getSource() == aboutItem )  {

                showPreferencesDialog();
            }

            if ( e.getSource() == editorViewItem )    {

                componentManager.openPage( EditorViewPanel.class.getName(), strings[20], strings[25], true );
            }

            if ( e.getSource() == projectDetailItem )  {

                componentManager.openPage( ProjectDetailPanel.class.getName(), strings[48], strings[39], false );
            }

            if ( e.getSource() == editorMainPanelItem )    {

                componentManager.openPage( EditorMainPanel.class.getName(), strings[36], strings[28], true );
            }

            if ( e.getSource() == cleanupItem )    {

                checkEnvironment();
            }

            if ( e.getSource() == verifyItem )  {

                checkEnvironmentAndLaunch();
            }
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    /**
     * Runs the setup check. It reads three optional parameters, loads the Echos library and, on
     * success, runs a SetupChecker with them; on failure it shows an error dialog and stops.
     */
    void checkEnvironment()   {

        try {

            AppContext cnstrs = AppContext.getInstance();

            // Defaults used when a parameter is missing: empty license and user name, and -1 for
            // the audit flags.
            String _license = "";
            String _user_name = "";
            int _audit_flags = -1;

            if ( cnstrs.parameters().string_exists( strings[1] ) )  {
                _license = cnstrs.parameters().string_get( strings[1] );
            }
            if ( cnstrs.parameters().string_exists( strings[3] ) )  {
                _user_name = cnstrs.parameters().string_get( strings[3] );
            }
            if ( cnstrs.parameters().string_exists( strings[0] ) )  {
                _audit_flags = cnstrs.parameters().int_get( strings[0] );
            }

            // A false result from loadLibrary stops the check here, so SetupChecker is created
            // only once the library loads.
            if ( !com.BrasaLin.Echos.EchosLoader.loadLibrary() )  {

                Exception throwable_ = com.BrasaLin.Echos.EchosLoader.getInitError();
                String title_ = strings[2];
                String message_ = "";

                boolean true_ = com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean calc_ = com.BrasaLin.Echos.EchosLoader.isReady();

                // The title starts as strings[2] and is replaced by strings[6] if the library is
                // not loaded, then by strings[7] if it is not ready. When both hold, the not-ready
                // title is the one shown.
                if ( !true_ )  {
                    title_ = strings[6];
                }
                if ( !calc_ )  {
                    title_ = strings[7];
                }

                // The message is the init error's text when there is one; otherwise it stays
                // empty.
                if ( throwable_ != null )  {
                    message_ = throwable_.getMessage();
                }

                javax.swing.JOptionPane.showMessageDialog(
                    null, title_, message_,
                    javax.swing.JOptionPane.ERROR_MESSAGE
                );

                return;
            }

            // The first entry of the context is passed to the checker together with the parameter
            // values and the context itself.
            String info_ = cnstrs.getEntry( 0 );

            SetupChecker client = new SetupChecker( strings[5],
                                            info_, _license, _user_name, _audit_flags, cnstrs );

            client.run();
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    /**
     * Same steps as checkEnvironment, with two differences: a warning dialog must return true
     * before the library is loaded, and a SetupLauncher is started with launch instead of a
     * SetupChecker being run.
     */
    void checkEnvironmentAndLaunch()   {

        try {

            AppContext cnstrs = AppContext.getInstance();

            String _license = "";
            String _user_name = "";
            int _audit_flags = -1;

            if ( cnstrs.parameters().string_exists( strings[1] ) )  {
                _license = cnstrs.parameters().string_get( strings[1] );
            }
            if ( cnstrs.parameters().string_exists( strings[3] ) )  {
                _user_name = cnstrs.parameters().string_get( strings[3] );
            }
            if ( cnstrs.parameters().string_exists( strings[0] ) )  {
                _audit_flags = cnstrs.parameters().int_get( strings[0] );
            }

            // The entry is read before the warning dialog, so it is fetched even when the user
            // then stops at the warning.
            String info_ = cnstrs.getEntry( 0 );

            // A false answer from the warning ends the method before the library is touched.
            boolean valid = ErrorDialogs.showUnsetVariableWarning( strings[57] );

            if ( !valid ) return;

            if ( !com.BrasaLin.Echos.EchosLoader.loadLibrary() )  {

                Exception throwable_ = com.BrasaLin.Echos.EchosLoader.getInitError();
                String title_ = strings[2];
                String message_ = "";

                boolean true_ = com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean calc_ = com.BrasaLin.Echos.EchosLoader.isReady();

                if ( !true_ )  {
                    title_ = strings[6];
                }
                if ( !calc_ )  {
                    title_ = strings[7];
                }

                if ( throwable_ != null )  {
                    message_ = throwable_.getMessage();
                }

                javax.swing.JOptionPane.showMessageDialog(
                    null, title_, message_,
                    javax.swing.JOptionPane.ERROR_MESSAGE
                );

                return;
            }

            SetupLauncher client = new SetupLauncher( strings[5],
                                            info_, _license, _user_name, _audit_flags, cnstrs );

            client.launch();
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    /**
     * Holds every menu text and parameter key used above, indexed by position. It is filled once
     * by the static block below and shared by all instances.
     */
    private static final String[] strings;

    // the menu texts are stored XOR-encoded and decoded once when the class loads
    static  {
        // Holds 93 entries; the highest index the class reads is 92, the last one.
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
            "", "", ""
        };

        String[] decoded = new String[ encoded.length ];

        // Each character is XORed with one of five keys chosen by its position modulo 5. Positions
        // 0, 5, 10 use 10; 1, 6 use 120; 2, 7 use 45; 3, 8 use 42; and 4, 9 use 92. For example,
        // position 7 gives 7 % 5 = 2 and so key 45.
        for ( int i = 0; i < encoded.length; i++ )  {
            char[] t = encoded[ i ].toCharArray();
            for ( int l = 0; l < t.length; l++ )  {
                int c = t[ l ];
                switch ( l % 5 )  {
                    case 0 :  c ^= 10;  break;
                    case 1 :  c ^= 120;  break;
                    case 2 :  c ^= 45;  break;
                    case 3 :  c ^= 42;  break;
                    default:  c ^= 92;
                }
                // XOR with the same key is its own inverse, so this step restores each character
                // and leaves the string's length unchanged.
                t[ l ] = (char) c;
            }
            // Interning makes equal texts share one String instance across the application.
            decoded[ i ] = new String( t ).intern();
        }

        // The field is assigned only after every entry is processed, so a failure in the loop
        // leaves the class uninitialized rather than partly filled.
        strings = decoded;
    }
}
