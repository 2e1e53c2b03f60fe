/*
 * Builds a Swing menu with a tools submenu, registers itself as the listener of each item, and
 * routes clicks to panels, dialogs and tasks. All visible text comes from a 26-entry label table,
 * which a static block fills by XOR-ing characters with a five-step mask cycle. The constructor
 * adds the menu to the given bar and then creates the items, and actionPerformed compares the
 * event source with the stored item fields to choose an action. Failures while building or
 * handling are passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu3 implements ActionListener
  {
  /**
   * Instance initializers run after the class's static block, so labels is already filled when
   * this reads index 24.
   */
  protected JMenu mainMenu = new JMenu( MainMenu3.labels[24] );
  protected JMenuItem startItem;
  protected JMenuItem stopItem;
  protected JMenuItem picksItem;
  protected JMenuItem tracesItem;
  protected JMenu toolsMenu = new JMenu( MainMenu3.labels[13] );
  protected JMenuItem dispatchItem;
  protected JMenuItem reportItem;
  protected JMenuItem resultItem;
  protected JMenuItem settingsItem;
  protected JMenuItem helpItem;
  protected JMenuItem infoItem;
  protected JMenuItem aboutItem;
  protected JMenuItem closeItem;
  protected JCheckBoxMenuItem expertModeItem;
  protected ShotDataMenu recentMenu;
  protected ResultWindow helperDialog = null;

  /**
   * Items are appended in call order, so the order of these calls is the order on screen, and
   * separators split the groups. An exception stops the rest of the build and goes to
   * ExceptionMonitor, which leaves every later item field null.
   */
  public MainMenu3(JMenuBar jmb) {
    try {
        jmb.add( mainMenu );
        picksItem = createItem( mainMenu, MainMenu3.labels[17] );
        tracesItem = createItem( mainMenu, MainMenu3.labels[23] );
        mainMenu.addSeparator();
        resultItem = createItem( mainMenu, MainMenu3.labels[15] );
        mainMenu.addSeparator();
        startItem = createItem( mainMenu, MainMenu3.labels[21] );
        stopItem = createItem( mainMenu, MainMenu3.labels[25] );
        mainMenu.addSeparator();
        mainMenu.add( toolsMenu );
        dispatchItem = createItem( toolsMenu, MainMenu3.labels[18] );
        mainMenu.addSeparator();
        settingsItem = createItem( mainMenu, MainMenu3.labels[19] );
        reportItem = createItem( mainMenu, MainMenu3.labels[22] );
        mainMenu.addSeparator();
        expertModeItem = createCheckItem( mainMenu, MainMenu3.labels[7] );
        recentMenu = new ShotDataMenu( mainMenu );
        mainMenu.addSeparator();
        helpItem = createItem( mainMenu, MainMenu3.labels[16] );
        closeItem = createItem( mainMenu, MainMenu3.labels[20] );
        infoItem = createItem( mainMenu, MainMenu3.labels[14] );
        aboutItem = createItem( mainMenu, MainMenu3.labels[3] );
      } catch (Exception e) {
        ExceptionMonitor.add( e );
        }
    }

  /**
   * Works like createItem but makes a check-box item, whose state actionPerformed later sets from
   * SharedApplicationData.ExpertMode. If creation or registration fails, it reports the exception
   * and returns null.
   */
  protected JCheckBoxMenuItem createCheckItem(JMenu menu, String text) {
    try {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem( text );
        menu.add( item );
        item.addActionListener( this );
        return item;
      } catch (Exception ex) {
        ExceptionMonitor.add( ex );
        return null;
        }
    }

  /**
   * Creates a plain item, appends it to the given menu and registers this object as its listener,
   * so its clicks reach actionPerformed. If that fails, it reports the exception and returns null.
   */
  protected JMenuItem createItem(JMenu menu, String text) {
    try {
        JMenuItem item = new JMenuItem( text );
        menu.add( item );
        item.addActionListener( this );
        return item;
      } catch (Exception ex) {
        ExceptionMonitor.add( ex );
        return null;
        }
    }


  /**
   * Chooses an action by comparing the event source by identity with the item fields. Each branch
   * returns, so at most one action runs per event. The component manager is fetched first and used
   * by the branches that open panels.
   */
  @Override
  public void actionPerformed(final ActionEvent event)
    {
    // DebugFlags.enabled is read once, so the whole event uses one consistent value.
    boolean debugMode = DebugFlags.enabled;
    try {
        IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
        // With the debug flag set only two of the items react, and differently
        if (debugMode)
          {
          // In this mode the result item runs ActionTaskAlt instead of opening the result window,
          // and the expert-mode item opens the about panel instead of toggling.
          if (event.getSource() == resultItem)
            {
            new ActionTaskAlt().run();
            return;
            }
          if (event.getSource() == expertModeItem)
            componentManager.showComponent( AboutPanel2.class.getName(), MainMenu3.labels[0], MainMenu3.labels[3], true );
          return;
          }
        try {
            if (event.getSource() == resultItem)
              {
              try {
                  // A new ResultWindow(false) is created only when helperDialog is null; otherwise
                  // the existing window is reused. refresh runs in both cases.
                  if (debugMode || helperDialog == null)
                    helperDialog = new ResultWindow( false );
                  }
                catch(final Exception ex)
                  {
                  // The inner catch blocks rethrow the exception unchanged, so it reaches the
                  // outer handler as if it had not been caught here.
                  final Exception rethrown = ex;
                  throw rethrown;
                  }
              helperDialog.refresh();
              return;
              }
            }
          catch(final Exception ex)
            {
            final Exception rethrown = ex;
            throw rethrown;
            }
        try {
            if (event.getSource() == closeItem)
              {
              // The close item opens ComponentView and passes labels[2] as both text arguments.
              componentManager.showComponent( ComponentView.class.getName(), MainMenu3.labels[2], MainMenu3.labels[2], true );
              return;
              }
            }
          catch(final Exception ex)
            {
            final Exception rethrown = ex;
            throw rethrown;
            }
        try {
            if (event.getSource() == stopItem)
              {
              // Stop runs ActionTask, while start below runs ActionTaskAlt, the same task the
              // result item runs in debug mode.
              new ActionTask().run();
              return;
              }
            }
          catch(final Exception ex)
            {
            final Exception rethrown = ex;
            throw rethrown;
            }
        try {
            if (event.getSource() == startItem)
              {
              new ActionTaskAlt().run();
              return;
              }
            }
          catch(final Exception ex)
            {
            final Exception rethrown = ex;
            throw rethrown;
            }
        try {
            if (event.getSource() == expertModeItem)
              {
              // The current flag is read first. Outside debug mode the shared ExpertMode is
              // flipped, then the item's check state and text follow the new value: labels[12]
              // when on, and labels[7] when off, which is the text the item was created with. For
              // example, false becomes true, the item is checked, shows labels[12] and the method
              // returns. A second click makes the flag false and falls through to labels[7].
              final boolean expertMode = SharedApplicationData.ExpertMode;
              if (!debugMode) {
                  SharedApplicationData.ExpertMode = !expertMode;
                  }
              try {
                  expertModeItem.setState( SharedApplicationData.ExpertMode );
                  if (SharedApplicationData.ExpertMode)
                    {
                    try {
                        expertModeItem.setText( MainMenu3.labels[12] );
                        if (!debugMode)
                          return;
                        }
                      catch(Exception inner)
                        {
                        Exception rethrown = inner;
                        throw rethrown;
                        }
                    }
                  }
                catch(final Exception ex)
                  {
                  final Exception rethrown = ex;
                  throw rethrown;
                  }
              expertModeItem.setText( MainMenu3.labels[7] );
              return;
              }
            }
          catch(final Exception ex)
            {
            final Exception rethrown = ex;
            throw rethrown;
            }
        // None of the remaining branches has a rethrow wrapper, so an exception from any of them
        // goes straight to the outer catch.
        if (event.getSource() == reportItem)
          {
          componentManager.showComponent( SelectionPanel.class.getName(), MainMenu3.labels[5], MainMenu3.labels[11], true );
          return;
          }
        if (event.getSource() == dispatchItem)
          {
          // dispatch is called with the fixed arguments 2 and 1.
          Dispatcher.instance().dispatch( 2, 1 );
          return;
          }
        if (event.getSource() == settingsItem)
          {
          componentManager.showComponent( GainCorrection.class.getName(), MainMenu3.labels[8], MainMenu3.labels[1], true );
          return;
          }
        if (event.getSource() == tracesItem)
          {
          // Traces and picks both use PicksDialog and differ only in the PickType passed. The
          // dialog is constructed but not kept in a field.
          new PicksDialog( PickType.Traces, false );
          return;
          }
        if (event.getSource() == picksItem)
          {
          new PicksDialog( PickType.Picks, false );
          return;
          }
        if (event.getSource() == infoItem)
          {
          componentManager.showComponent( InfoPanel.class.getName(), MainMenu3.labels[9], MainMenu3.labels[4], true );
          return;
          }
        if (event.getSource() == helpItem)
          {
          componentManager.showComponent( HelpPanel.class.getName(), MainMenu3.labels[10], MainMenu3.labels[6], true );
          return;
          }
        if (event.getSource() == aboutItem)
          componentManager.showComponent( AboutPanel2.class.getName(), MainMenu3.labels[0], MainMenu3.labels[3], true );
        }
      catch(final Exception ex)
        {
        // The exception is reported instead of rethrown, so no Exception from a menu action
        // escapes this listener.
        final Exception caught = ex;
        ExceptionMonitor.add( caught );
        }
    }
    /**
     * Fills a 26-slot table with a state-machine loop. next starts at -1, so the default case
     * stores the first result in slot 0 and moves to step 0. Each step k then stores into slot k+1
     * and sets next to k+1, until step 24 stores into slot 25 and publishes the table.
     */
    private static final String[] labels;
    static {
      // XOR-decode the masked label table
      String[] table = new String[26];
      String[] target = table;
      int slot = 0;
      String encoded = "";
      int next = -1;
      while (true) {
            int step = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            // Each character is XOR-ed with a mask chosen by its index modulo 5, cycling 114, 124,
            // 82, 71, 37. For example, index 7 gives 7 % 5 = 2 and mask 82.
            for ( int index = 0; length > index; index ++ ) {
              char[] work = buffer;
              int position = index;
              char current = work[position];
              int mask;
              switch ( index % 5 )
                {
                  case 0:
                    mask = 114;
                    break;
                  case 1:
                    mask = 124;
                    break;
                  case 2:
                    mask = 82;
                    break;
                  case 3:
                    mask = 71;
                    break;
                  default:
                    mask = 37;
                  }
              work[position] = (char)( current ^ mask );
              }
            // Interning makes equal labels share one String instance.
            String decoded = new String( buffer ).intern();
            switch ( step )
              {
                case 0:
                    target[slot] = decoded;
                    target = table;
                    slot = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[slot] = decoded;
                    target = table;
                    slot = 3;
                    encoded = "";
                    next = 2;
                    continue;
                case 2:
                    target[slot] = decoded;
                    target = table;
                    slot = 4;
                    encoded = "";
                    next = 3;
                    continue;
                case 3:
                    target[slot] = decoded;
                    target = table;
                    slot = 5;
                    encoded = "";
                    next = 4;
                    continue;
                case 4:
                    target[slot] = decoded;
                    target = table;
                    slot = 6;
                    encoded = "";
                    next = 5;
                    continue;
                case 5:
                    target[slot] = decoded;
                    target = table;
                    slot = 7;
                    encoded = "";
                    next = 6;
                    continue;
                case 6:
                    target[slot] = decoded;
                    target = table;
                    slot = 8;
                    encoded = "";
                    next = 7;
                    continue;
                case 7:
                    target[slot] = decoded;
                    target = table;
                    slot = 9;
                    encoded = "";
                    next = 8;
                    continue;
                case 8:
                    target[slot] = decoded;
                    target = table;
                    slot = 10;
                    encoded = "";
                    next = 9;
                    continue;
                case 9:
                    target[slot] = decoded;
                    target = table;
                    slot = 11;
                    encoded = "";
                    next = 10;
                    continue;
                case 10:
                    target[slot] = decoded;
                    target = table;
                    slot = 12;
                    encoded = "";
                    next = 11;
                    continue;
                case 11:
                    target[slot] = decoded;
                    target = table;
                    slot = 13;
                    encoded = "";
                    next = 12;
                    continue;
                case 12:
                    target[slot] = decoded;
                    target = table;
                    slot = 14;
                    encoded = "";
                    next = 13;
                    continue;
                case 13:
                    target[slot] = decoded;
                    target = table;
                    slot = 15;
                    encoded = "";
                    next = 14;
                    continue;
                case 14:
                    target[slot] = decoded;
                    target = table;
                    slot = 16;
                    encoded = "";
                    next = 15;
                    continue;
                case 15:
                    target[slot] = decoded;
                    target = table;
                    slot = 17;
                    encoded = "";
                    next = 16;
                    continue;
                case 16:
                    target[slot] = decoded;
                    target = table;
                    slot = 18;
                    encoded = "";
                    next = 17;
                    continue;
                case 17:
                    target[slot] = decoded;
                    target = table;
                    slot = 19;
                    encoded = "";
                    next = 18;
                    continue;
                case 18:
                    target[slot] = decoded;
                    target = table;
                    slot = 20;
                    encoded = "";
                    next = 19;
                    continue;
                case 19:
                    target[slot] = decoded;
                    target = table;
                    slot = 21;
                    encoded = "";
                    next = 20;
                    continue;
                case 20:
                    target[slot] = decoded;
                    target = table;
                    slot = 22;
                    encoded = "";
                    next = 21;
                    continue;
                case 21:
                    target[slot] = decoded;
                    target = table;
                    slot = 23;
                    encoded = "";
                    next = 22;
                    continue;
                case 22:
                    target[slot] = decoded;
                    target = table;
                    slot = 24;
                    encoded = "";
                    next = 23;
                    continue;
                case 23:
                    target[slot] = decoded;
                    target = table;
                    slot = 25;
                    encoded = "";
                    next = 24;
                    continue;
                case 24:
                    target[slot] = decoded;
                    // Only this case assigns labels and leaves the switch with break. The break
                    // after the switch then exits the while loop, while every other case continues
                    // it.
                    labels = table;
                    break;
                default:
                    target[slot] = decoded;
                    target = table;
                    slot = 1;
                    encoded = "";
                    next = 0;
                    continue;
                }
          break;
          }
      }

  }

// END OF FILE
