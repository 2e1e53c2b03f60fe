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

public class MenuController implements ActionListener    {

    protected JMenu toolsMenu = new JMenu( strings[81] );

    protected JMenuItem helpItem;
    protected JMenuItem checkUpdatesItem;
    protected JMenuItem backupItem;
    protected JMenuItem importItem;
    protected JMenuItem reportItem;
    protected JMenuItem aboutItem;
    protected JMenuItem resetItem;
    protected JMenuItem statsItem;
    protected JCheckBoxMenuItem autoSaveBox;
    protected JMenuItem preferencesItem;
    protected JMenuItem viewItem;
    protected JMenuItem scanItem;
    protected JMenuItem tagItem;
    protected JMenuItem treeItem;
    protected JMenuItem logItem;

    protected JMenu recentMenu = new JMenu( strings[40] );

    protected JMenuItem sendItem;
    protected JMenuItem reportMenuItem;
    protected JMenuItem uploadItem;
    protected JMenuItem cleanupItem;

    protected JMenu exportMenu = new JMenu( strings[62] );

    protected JMenu updatesMenu = new JMenu( strings[86] );

    protected JMenuItem licenseItem;
    protected JMenuItem verifyItem;
    protected JMenuItem registerItem;
    protected JMenuItem dialogItem;

    protected JMenuItem backupAllItem;
    protected JMenuItem deleteItem;
    protected JMenuItem printItem;
    protected JMenuItem confirmItem;
    protected JMenuItem analyzeItem;
    protected JMenuItem syncItem;
    protected JMenuItem exitItem;

    protected JMenu libraryMenu = new JMenu( strings[80] );

    protected JMenuItem searchItem;
    protected JMenuItem filterItem;
    protected JMenuItem listItem;
    protected JMenuItem colorItem;

    protected JMenuItem helpAboutItem;
    protected JMenuItem refreshItem;
    protected JMenuItem resetPathsItem;
    protected JMenuItem clearItem;
    protected JMenuItem reloadItem;

    protected Settings settings;

    public MenuController( JMenuBar add_to )  {

        try {
            Constants.getInstance();

            add_to.add( toolsMenu );

            helpItem = addMenuItem( toolsMenu, strings[61] );
            checkUpdatesItem = addMenuItem( toolsMenu, strings[59] );

            toolsMenu.addSeparator();
            autoSaveBox = addCheckBoxItem( toolsMenu, strings[70] );
            preferencesItem = addMenuItem( toolsMenu, strings[84] );

            boolean auto_save_on = com.AppContext2.getInstance().getSettings().getBoolean( strings[51], false );
            autoSaveBox.setState( auto_save_on );
            toolsMenu.addSeparator();

            statsItem = addMenuItem( toolsMenu, strings[28] );

            backupItem = addMenuItem( toolsMenu, strings[46] );
            importItem = addMenuItem( toolsMenu, strings[68] );
            reportItem = addMenuItem( toolsMenu, strings[29] );

            aboutItem = addMenuItem( toolsMenu, strings[32] );
            resetItem = addMenuItem( toolsMenu, strings[42] );
            toolsMenu.addSeparator();

            analyzeItem = addMenuItem( toolsMenu, strings[63] );

            toolsMenu.addSeparator();

            clearItem = addMenuItem( toolsMenu, strings[65] );

            toolsMenu.addSeparator();

            viewItem = addMenuItem( toolsMenu, strings[69] );
            scanItem = addMenuItem( toolsMenu, strings[85] );
            tagItem = addMenuItem( toolsMenu, strings[75] );
            treeItem = addMenuItem( toolsMenu, strings[92] );

            logItem = addMenuItem( toolsMenu, strings[66] );

            toolsMenu.addSeparator();
            syncItem = addMenuItem( toolsMenu, strings[72] );

            toolsMenu.addSeparator();

            printItem = addMenuItem( toolsMenu, strings[71] );

            confirmItem = addMenuItem( toolsMenu, strings[82] );

            toolsMenu.addSeparator();
            listItem = addMenuItem( toolsMenu, strings[73] );
            toolsMenu.addSeparator();

            colorItem = addMenuItem( toolsMenu, strings[64] );

            toolsMenu.addSeparator();

            toolsMenu.add( updatesMenu );

            registerItem = addMenuItem( updatesMenu, strings[89] );
            licenseItem = addMenuItem( updatesMenu, strings[91] );
            dialogItem = addMenuItem( updatesMenu, strings[90] );
            verifyItem = addMenuItem( updatesMenu, strings[58] );

            deleteItem = addMenuItem( toolsMenu, strings[79] );
            backupAllItem = addMenuItem( toolsMenu, strings[67] );
            toolsMenu.addSeparator();

            toolsMenu.add( recentMenu );

            reportMenuItem = addMenuItem( recentMenu, strings[76] );
            sendItem = addMenuItem( recentMenu, strings[87] );
            cleanupItem = addMenuItem( recentMenu, strings[74] );

            toolsMenu.addSeparator();
            exitItem = addMenuItem( toolsMenu, strings[83] );
            toolsMenu.addSeparator();
            toolsMenu.add( libraryMenu );

            searchItem = addMenuItem( libraryMenu, strings[77] );
            filterItem = addMenuItem( libraryMenu, strings[60] );
            resetPathsItem = addMenuItem( libraryMenu, strings[78] );

            toolsMenu.addSeparator();
            helpAboutItem = addMenuItem( toolsMenu, strings[88] );
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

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
            new PreferencesDialog( null, strings[56], Constants.getInstance().getFrame(), false );
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add( e );
        }
    }

    protected void confirmAndReset()  {

        try {
            Object[] options = { strings[13], strings[9], strings[15] };
            int response = JOptionPane.showOptionDialog(
                null, strings[8], strings[11], JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]
            );

            Constants cnstrs = Constants.getInstance();

            if ( response == 0 )  {
                if ( cnstrs.hasPendingChanges() )  {
                    return;
                }
                cnstrs.resetSettings();
                JOptionPane.showMessageDialog( null, strings[14], strings[12], JOptionPane.INFORMATION_MESSAGE );
            }

            if ( response == 1 )  {
                if ( !cnstrs.hasPendingChanges() )  {
                    return;
                }
                cnstrs.resetData();
                JOptionPane.showMessageDialog( null, strings[14], strings[10], JOptionPane.INFORMATION_MESSAGE );
            }
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    @Override
    public void actionPerformed( ActionEvent e )    {

        try {
            Constants cnstrs = Constants.getInstance();
            com.Navigator navigator = com.AppContext2.getInstance().getNavigator();

            if ( e.getSource() == checkUpdatesItem )  {

                String src_path = Constants.getInstance().getDataDirectory();
                String prefix = com.PathUtils.join( Constants.getInstance().getBaseDirectory(), strings[19] );

                int year_no = Calendar.getInstance().get( Calendar.YEAR );
                int month_no = 1 + Calendar.getInstance().get( Calendar.MONTH );
                int date_no = Calendar.getInstance().get( Calendar.DATE );

                int version = 1;
                String date_stamp = "" + year_no + "" + "" + month_no + "" + "" + date_no + "" + "" + version;

                if ( month_no < 10 )    {
                    date_stamp = "" + year_no + "" + "" + "" + month_no + "" + "" + date_no + "" + "" + version;
                }

                // count the version up until the backup name is still free
                while ( com.PathUtils.exists( prefix + "" + date_stamp ) )  {

                    version++;

                    date_stamp = "" + year_no + "" + "" + month_no + "" + "" + date_no + "" + "" + version;

                    if ( month_no < 10 )  {
                        date_stamp = "" + year_no + "" + "" + "" + month_no + "" + "" + date_no + "" + "" + version;
                    }
                }

                String target = com.PathUtils.join( prefix, date_stamp );

                Iterator names = com.PathUtils.listNames( src_path, false ).iterator();

                while ( names.hasNext() )  {

                    String item_name_ = (String) names.next();
                    String target_path = src_path + "" + item_name_;
                    String data_file_path = target_path + "" + strings[24];

                    if ( com.PathUtils.isFile( data_file_path ) )  {

                        File dfp = new File( data_file_path );

                        long byte_size = dfp.length();

                        // data files above this size are not copied
                        if ( byte_size > 65000000 )  {

                            System.out.println( strings[54] + byte_size + strings[26] );
                            continue;
                        }

                        com.PathUtils.copy( src_path, target, item_name_ );
                    }
                }
            }

            if ( e.getSource() == preferencesItem )    {

                ParameterDialog op = new ParameterDialog( null, strings[35], strings[34] );

                int max_points_on_lines = com.AppContext2.getInstance().getSettings().getInt( strings[55], 300 );
                op.setValue( 0, Integer.toString( max_points_on_lines ) );
                op.open( strings[30] );

                if ( !op.accepted )  {
                    return;
                }

                max_points_on_lines = op.getIntValue( 0, 300, 100, 1000 );

                com.AppContext2.getInstance().getSettings().putInt( strings[55], max_points_on_lines );
                com.AppContext2.getInstance().saveSettings();
            }

            if ( e.getSource() == autoSaveBox )  {

                com.AppContext2.getInstance().getSettings().putBoolean( strings[51], autoSaveBox.getState() );
                com.AppContext2.getInstance().saveSettings();
            }

            if ( e.getSource() == confirmItem )  {
                confirmAndReset();
            }

            if ( e.getSource() == analyzeItem )  {

                SettingsDialog dialog = new SettingsDialog();

                cnstrs.applySettings();
            }

            if ( e.getSource() == helpAboutItem )  {
                new HelpAboutDialog();
            }

            if ( e.getSource() == filterItem )  {
                new FilterDialog();
            }

            if ( e.getSource() == reportMenuItem )  {

                ExportJob job = new ExportJob();
                String base_dir = com.DirectoryChooser.choose( strings[38] );

                if ( !com.PathUtils.exists( base_dir ) )  {
                    return;
                }

                job.run( base_dir, cnstrs.getExportData(), cnstrs.getExportOptions(), null );
            }

            if ( e.getSource() == sendItem )  {

                ExportJob job = new ExportJob();
                job.baseDir = com.DirectoryChooser.choose( strings[38] );

                if ( !com.PathUtils.exists( job.baseDir ) )  {
                    return;
                }

                Constants.getInstance().runExport( job );
            }

            if ( e.getSource() == uploadItem )    {

                com.DataTable main_table = Constants.getInstance().getMainTable();
                com.DataTable main_report = Constants.getInstance().getReportTable();

                String root_dir = com.PathUtils.join( Constants.getInstance().getBaseDirectory(), strings[40] );
                String main_table_location = root_dir + "" + strings[17];
                String main_report_location = root_dir + "" + strings[47];

                main_table.save( main_table_location );
                main_report.save( main_report_location );
            }

            if ( e.getSource() == resetPathsItem )  {

                String default_path = com.AppContext2.getInstance().getDefaultPath();

                com.PathUtils.copy( Constants.getInstance().getBaseDirectory(), default_path, strings[22] );
            }

            if ( e.getSource() == exitItem )    {

                MeshUtils.show();
            }

            if ( e.getSource() == refreshItem )  {

                Refresher.run();
            }

            if ( e.getSource() == searchItem )  {

                SearchDialog sd = new SearchDialog();
            }

            if ( e.getSource() == printItem )    {

                ModalDialog modalDialog_ = new ModalDialog( true, false );
            }

            if ( e.getSource() == logItem )  {

                navigator.openPage( MultiRowPanel.class.getName(), strings[49], strings[49], false );
            }

            if ( e.getSource() == viewItem )  {

                navigator.openPage( Grid2.class.getName(), strings[53], strings[53], false );
            }

            if ( e.getSource() == treeItem )  {

                navigator.openPage( TreePage.class.getName(), strings[31], strings[31], false );
            }

            if ( e.getSource() == scanItem )  {

                navigator.openPage( ScanPage.class.getName(), strings[52], strings[52], false );
            }

            if ( e.getSource() == syncItem )  {

                SyncDialog app_ = new SyncDialog( null );

                if ( app_.accepted )  {
                    Constants.getInstance().reload();
                    navigator.refresh();
                }
            }

            if ( e.getSource() == reloadItem )  {
                PageExporter printer = new PageExporter();
                Constants.getInstance().runPageExport( printer );
            }

            if ( e.getSource() == colorItem )  {
                new ColorDialog();
            }

            if ( e.getSource() == listItem )  {
                new ListDialog();
            }

            if ( e.getSource() == helpItem )  {

                Constants.getInstance().reload();
            }

            if ( e.getSource() == clearItem )    {

                navigator.openPage( ClearPage.class.getName(), strings[18], strings[18], true );
            }

            if ( e.getSource() == backupItem )  {

                navigator.openPage( BackupPage.class.getName(), strings[46], strings[46], true );
            }

            if ( e.getSource() == importItem )  {

                navigator.openPage( ImportPage.class.getName(), strings[27], strings[27], true );
            }

            if ( e.getSource() == backupAllItem )  {

                navigator.openPage( BackupAllPage.class.getName(), strings[33], strings[33], true );
            }

            if ( e.getSource() == tagItem )  {

                navigator.openPage( TagPage.class.getName(), strings[45], strings[45], false );
            }

            if ( e.getSource() == deleteItem )  {

                SelectionDialog dialog = new SelectionDialog( null, strings[16], Constants.getInstance().getFrame() );

                String selected = com.AppContext2.getInstance().selectedView;

                if ( selected == null )  {
                    return;
                }

                if ( selected.equalsIgnoreCase( strings[23] ) )  {

                    navigator.openPage( ResetPage.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[21] ) )  {

                    navigator.openPage( ResetPage.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[44] ) )  {

                    navigator.openPage( ResetPage.class.getName(), strings[23], strings[42], true );
                }
                else if ( selected.equalsIgnoreCase( strings[50] ) )  {

                    navigator.openPage( AboutPage.class.getName(), strings[50], strings[32], true );
                }
                else if ( selected.equalsIgnoreCase( strings[37] ) )  {

                    navigator.openPage( AboutPage.class.getName(), strings[50], strings[32], true );
                }
                else if ( selected.equalsIgnoreCase( strings[41] ) )  {

                    navigator.openPage( AboutPage.class.getName(), strings[50], strings[32], true );
                }
                else  {

                    navigator.addPage( new TabbedDataView( Constants.getInstance().getFrame(), selected, ViewType.Import ), selected, selected );
                }
            }

            if ( e.getSource() == reportItem )  {

                navigator.openPage( ReportPage.class.getName(), strings[43], strings[29], true );
            }

            if ( e.getSource() == resetItem )  {

                navigator.openPage( ResetPage.class.getName(), strings[23], strings[42], true );
            }

            if ( e.getSource() == aboutItem )  {

                navigator.openPage( AboutPage.class.getName(), strings[50], strings[32], true );
            }

            if ( e.getSource() == registerItem )  {

                showPreferencesDialog();
            }

            if ( e.getSource() == dialogItem )    {

                navigator.openPage( DialogPage.class.getName(), strings[20], strings[25], true );
            }

            if ( e.getSource() == licenseItem )  {

                navigator.openPage( LicensePage.class.getName(), strings[48], strings[39], false );
            }

            if ( e.getSource() == statsItem )    {

                navigator.openPage( StatsPage.class.getName(), strings[36], strings[28], true );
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

    void checkEnvironment()   {

        try {

            Constants cnstrs = Constants.getInstance();

            String _license = "";
            String _user_name = "";
            int _audit_flags = -1;

            if ( cnstrs.getProperties().has( strings[1] ) )  {
                _license = cnstrs.getProperties().getString( strings[1] );
            }
            if ( cnstrs.getProperties().has( strings[3] ) )  {
                _user_name = cnstrs.getProperties().getString( strings[3] );
            }
            if ( cnstrs.getProperties().has( strings[0] ) )  {
                _audit_flags = cnstrs.getProperties().getInt( strings[0] );
            }

            if ( !com.BrasaLin.Echos.EchosFacade.loadLibrary( System.getProperty( strings[4] ) ) )  {

                Exception throwable_ = com.BrasaLin.Echos.EchosFacade.getLoadError();
                String title_ = strings[2];
                String message_ = "";

                boolean true_ = com.BrasaLin.Echos.EchosFacade.isLibraryLoaded();
                boolean calc_ = com.BrasaLin.Echos.EchosFacade.isInitialized();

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

            String info_ = cnstrs.getInfo( 0 );

            EnvironmentClient client = new EnvironmentClient( strings[5],
                                            info_, _license, _user_name, _audit_flags, cnstrs );

            client.run();
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    void checkEnvironmentAndLaunch()   {

        try {

            Constants cnstrs = Constants.getInstance();

            String _license = "";
            String _user_name = "";
            int _audit_flags = -1;

            if ( cnstrs.getProperties().has( strings[1] ) )  {
                _license = cnstrs.getProperties().getString( strings[1] );
            }
            if ( cnstrs.getProperties().has( strings[3] ) )  {
                _user_name = cnstrs.getProperties().getString( strings[3] );
            }
            if ( cnstrs.getProperties().has( strings[0] ) )  {
                _audit_flags = cnstrs.getProperties().getInt( strings[0] );
            }

            String info_ = cnstrs.getInfo( 0 );

            boolean valid = EnvironmentFlags.isEnabled( strings[57] );

            if ( !valid ) return;

            if ( !com.BrasaLin.Echos.EchosFacade.loadLibrary( System.getProperty( strings[4] ) ) )  {

                Exception throwable_ = com.BrasaLin.Echos.EchosFacade.getLoadError();
                String title_ = strings[2];
                String message_ = "";

                boolean true_ = com.BrasaLin.Echos.EchosFacade.isLibraryLoaded();
                boolean calc_ = com.BrasaLin.Echos.EchosFacade.isInitialized();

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

            LaunchClient client = new LaunchClient( strings[5],
                                            info_, _license, _user_name, _audit_flags, cnstrs );

            client.launch();
        }
        catch ( Exception e_ )  {
            com.SoldeBex.Shared.ExceptionMonitor.add( e_ );
        }
    }

    private static final String[] strings;

    // the menu texts are stored XOR-encoded and decoded once when the class loads
    static  {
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
                t[ l ] = (char) c;
            }
            decoded[ i ] = new String( t ).intern();
        }

        strings = decoded;
    }
}
