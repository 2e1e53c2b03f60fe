/*
 * Adds a project menu to a Swing menu bar and routes clicks on its items. One item opens
 * ProjectWindow through the shared component manager; other branches prompt for a new project name
 * or show an about dialog. Captions and messages come from the static string table, which is built
 * when the class loads. The global ControlFlags.mode switches behaviour: when it is nonzero, the
 * component item shows the about dialog instead, and promptNewFile stops before creating anything.
 * Each method catches its own exceptions and reports them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ProjectMenu implements ActionListener
{
    protected JMenuItem newItem;
    protected JMenu menu;
    
    protected JMenuItem componentItem;
    
    protected JMenuItem aboutItem;
    
    public ProjectMenu( JMenuBar menuBar )
    {
        // The menu is added to the bar before its item is created, so if adding throws, the
        // exception is logged and componentItem stays null.
        this.menu = new JMenu( ( (strings[ 7 ] ) ));
        try
        {
            menuBar.add( this.menu );
            this.componentItem  = this.createItem( this.menu, ( (strings[ 6 ] ) ));
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    
    /**
     * Appends the item to menu and registers this object as its listener, so every item made here
     * is handled by actionPerformed; returns null if any step throws.
     */
    protected JMenuItem createItem( JMenu  menu, String  captionString )
    {
        try
        {
            JMenuItem  item = new JMenuItem( captionString );
            menu.add( item );
            item.addActionListener( this );
            return item;
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
        return null;
    }
    
    @Override
    public void actionPerformed( ActionEvent  event )
    {
        int flag = ControlFlags.mode;
        try
        {
            IComponentManager  componentManager = SharedApplicationData.singleton().getComponentManager();
            if ( flag != 0 )
            {
                if ( event.getSource() == this.componentItem )
                    this.showAbout();
                return;
            }
            if ( event.getSource() == this.componentItem )
            { 
                componentManager.showComponent( ProjectWindow.class.getName(), ( (strings[ 12 ] ) ), ( (strings[ 12 ] ) ), true );
                return ;
            }
            if ( event.getSource() == this.newItem )
            {
                this.promptNewFile();
                return;
            }
            if ( event.getSource() == this.aboutItem )
            { 
                this.showAbout();
                return;
            }
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    
    /**
     * With mode 0, a cancelled or empty entry is rejected, spaces are removed and the result is
     * checked for emptiness again. If the project path already exists, an error dialog is shown.
     * Otherwise a RequestSettings holding two false flags and the name is passed to createProject.
     */
    protected void promptNewFile()
    {
        int flag = ControlFlags.mode;
        try
        {
            String ensembleName = JOptionPane.showInputDialog( null, ( (strings[ 2 ] ) ), ( (strings[ 4 ] ) ), -1 );
            if ( flag == 0 && ensembleName == null )
                return;
            if ( ensembleName.length() < 1 )
                return;
            if ( flag == 0 )
            {
                ensembleName  = Tools_Strings.removeSpace( ensembleName );
                if ( ensembleName.length() < 1 )
                    return;
            }
            AppContext  settings = AppContext.getInstance();
            // No separator is inserted between the projects path and the name.
            String ensemblePath = settings.getProjectsPath() + "" + ensembleName;
            if ( flag != 0 )
                return;
            if ( Tools_FileSystem.exists_path( ensemblePath ) )
            {
                JOptionPane.showMessageDialog( null, ( (strings[ 5 ] ) ), ( (strings[ 5 ] ) ), JOptionPane.ERROR_MESSAGE );
                return;
            }
            RequestSettings  E = new RequestSettings();
            E.parameterTree.bool_put( ( (strings[ 1 ] ) ), false );
            E.parameterTree.bool_put( ( (strings[ 0 ] ) ), false );
            E.parameterTree.string_put( ( (strings[ 3 ] ) ), ensembleName );
            settings.createProject( E );
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    
    /**
     * Joins three table entries into one message and shows it in a modal information dialog with
     * no parent; setVisible blocks until the dialog closes.
     */
    protected void showAbout()
    {
        try
        {
            String messageHead = ( (strings[ 10 ] ) );
            String messageBody = ( (strings[ 9 ] ) );
            String  aboutMessage =messageHead+messageBody+( (strings[ 8 ] ) );
            JOptionPane  aboutWindow = new JOptionPane();
            aboutWindow.setMessage( aboutMessage );
            aboutWindow.setMessageType( JOptionPane.INFORMATION_MESSAGE );
            JDialog  dialog = aboutWindow.createDialog( null, ( (strings[ 11 ] ) ) );
            dialog.setVisible( true );
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }
    private static final String[] strings;
    
    // Builds the XOR-masked string table
    static
    {
        String[] decoded = new String[ 13 ];
        for ( int index = 0; index < decoded.length; ++index )
        {
            char[] chars = "".toCharArray();
            // Each character is XORed with one of five masks chosen by position % 5; for example,
            // position 7 gives 2 and uses 0x64. Interning lets equal entries share one instance.
            for ( int position = 0; position < chars.length; ++position )
            {
                int mask;
                switch ( position % 5 )
                {
                    case 0:
                        mask = 0x01;
                        break;
                    case 1:
                        mask = 0x4a;
                        break;
                    case 2:
                        mask = 0x64;
                        break;
                    case 3:
                        mask = 0x32;
                        break;
                    default:
                        mask = 0x16;
                        break;
                }
                chars[ position ] = (char) ( chars[ position ] ^ mask );
            }
            decoded[ index ] = new String( chars ).intern();
        }
        strings = decoded;
    }
}
