/*
 * Builds one menu with two items on a given menu bar and turns clicks on those items into class
 * launches through the registry's launcher. The constructor adds the menu and creates both items,
 * each wired to this listener. actionPerformed picks OpenAction or SaveAction from the clicked
 * item and OpenAction.mode. Labels come from the static strings table, which the static block
 * fills at class load, before the menu field initialiser reads it.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.AppRegistry;
import com.ClassLauncher;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A menu whose two items launch {@link OpenAction} and {@link SaveAction}
 */
public class MainMenu3 implements ActionListener {

    /**
     * Items are added in the order open item, separator, save item. A failure is reported to
     * ExceptionMonitor instead of leaving the constructor.
     */
    public MainMenu3(JMenuBar mb){
        try {
            mb.add(menu);
            openItem = createItem(menu, strings[2]);
            menu.addSeparator();
            saveItem = createItem(menu, strings[3]);
        } catch (Exception e) { ExceptionMonitor.add(e);}
    }
    /**
     * Returns the new item, or null if any step throws. actionPerformed compares event sources
     * against these returned references.
     */
    protected JMenuItem createItem(JMenu m, String text){
        try {
            JMenuItem item = new JMenuItem(text);
            m.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }//createItem

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            ClassLauncher cf = AppRegistry.getInstance().getLauncher();
            // With mode 0 the open item launches OpenAction and the save item launches SaveAction.
            // With any other mode the save item matches neither branch and launches nothing.
            if (OpenAction.mode == 0 && e.getSource() == openItem) cf.launch(OpenAction.class.getName(),
                    strings[0], strings[0], true);
            // with the mode flag set, the first item launches SaveAction
            else if (e.getSource() == (OpenAction.mode != 0 ? openItem : saveItem)) cf.launch(SaveAction.class.getName(),
                    strings[1], strings[1], true);
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }//action pref

    protected JMenu menu = new JMenu(strings[0]);
    protected JMenuItem openItem, saveItem;
    /**
     * Slots 0 and 1 are passed to launch, and slot 0 also labels the menu. Slots 2 and 3 label the
     * two items.
     */
    private static final String[] strings;
    static {
        String[] obfuscated = new String[4],
                decoded = obfuscated;
        int x = 0;
        String w = "";
        int y = -1;
        // Starting at y = -1, each pass goes through default and then case 0 and case 1. Each pass
        // stores w in slot x and moves y and x on by one, so slots 0 to 3 fill in order before
        // case 2 assigns the array to strings and the break ends the loop.
        do {
            switch(y) {
                case 0: decoded[x] = w; y = 1; x = 2; w = ""; continue;
                case 1: decoded[x] = w; y = 2; x = 3; w = ""; continue;
                case 2: decoded[x] = w; strings = obfuscated; break;
                default: decoded[x] = w; y = 0; x = 1; w = ""; continue;
            }
            break;
        } while(true);
    }
}//class MainMenu3
