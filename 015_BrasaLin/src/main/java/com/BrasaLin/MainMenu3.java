/*
 * Builds one top-level menu, with a nested submenu, on a given menu bar and acts as the single
 * listener for every item in it. The constructor creates the items in display order and keeps a
 * reference to each. actionPerformed then compares the event source with those references and
 * starts the matching action: it opens a page through the shared Navigator, shows a dialog, runs a
 * task or flips the global print flag. Labels and page arguments come from one static string table
 * filled at class load. Failures at any step are logged through com.ErrorLog and never thrown to
 * the caller.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu3 implements ActionListener
{
    /**
     * Built when the instance is created, which is after the static table below is filled; index 8
     * is the menu title and 13 is the submenu title.
     */
    protected JMenu mainMenu = new JMenu(strings[8]);
    protected JMenuItem migrateItem;
    protected JMenuItem importItem;
    protected JMenuItem picksItem;
    protected JMenuItem tracesItem;

    protected JMenu subMenu = new JMenu(strings[13]);
    protected JMenuItem spreadsheetItem;
    protected JMenuItem chartItem;
    protected JMenuItem frameItem;
    protected JMenuItem rateUpdateItem;

    protected JMenuItem extremesItem;
    protected JMenuItem slaveItem;
    protected JMenuItem modelItem;
    protected JMenuItem insertionsItem;

    protected JMenuItem producerTestItem;
    protected JMenuItem krigingItem;
    protected JCheckBoxMenuItem toggleItem;
    protected ToolMenu sideMenu;

    // created on first use and reused afterwards
    protected ResultDialog frameWindow = null;

    private static final String[] strings;
    /**
     * Fills all 28 slots of strings in order: each pass XORs every character with a key chosen by
     * its position mod 5 (position 7 gives 7 % 5 = 2, so key 24), interns the result and stores it
     * at slot i; the pass for slot 27 publishes the array and exits.
     */
    static
    {
        String[] strings2 = new String[28];
        String string2 = "";
        decode:
        for (int i=-1; ; )
        {
            i ++;
            char[] charSet = string2.toCharArray();
            int counter = charSet.length;
            for (int j=0; counter>j; j++)
            {
                switch(j%5)
                {
                    case 0:
                        charSet[j] = (char)(((int)charSet[j]) ^ 82);
                        break;
                    case 1:
                        charSet[j] = (char)(((int)charSet[j]) ^ 87);
                        break;
                    case 2:
                        charSet[j] = (char)(((int)charSet[j]) ^ 24);
                        break;
                    case 3:
                        charSet[j] = (char)(((int)charSet[j]) ^ 67);
                        break;
                    default:
                        charSet[j] = (char)(((int)charSet[j]) ^ 106);
                }
            }
            String string3 = new String(charSet).intern();
            switch (i)
            {
                case 0:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 1:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 2:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 3:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 4:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 5:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 6:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 7:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 8:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 9:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 10:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 11:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 12:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 13:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 14:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 15:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 16:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 17:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 18:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 19:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 20:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 21:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 22:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 23:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 24:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 25:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 26:
                    strings2[i] = string3;
                    string2 = "";
                    break;
                case 27:
                    strings2[i] = string3;
                    strings = strings2;
                    break decode;
            }
        }
    }

    /**
     * Insertion order here is the on-screen order. Everything sits in one try, so if any call
     * throws, the rest of the menu is not built and the later item fields stay null; a null field
     * never equals an event source, so its branch in actionPerformed cannot fire.
     */
    public MainMenu3(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(mainMenu);
            picksItem = addItem(mainMenu, strings[3]);
            tracesItem = addItem(mainMenu, strings[14]);
            mainMenu.addSeparator();
            frameItem = addItem(mainMenu, strings[12]);
            mainMenu.addSeparator();
            migrateItem = addItem(mainMenu, strings[7]);
            importItem = addItem(mainMenu, strings[15]);
            mainMenu.addSeparator();
            // The submenu is attached before its item is added; spreadsheetItem is its only entry.
            mainMenu.add(subMenu);
                spreadsheetItem = addItem(subMenu, strings[2]);
            mainMenu.addSeparator();
            rateUpdateItem = addItem(mainMenu, strings[16]);
            chartItem = addItem(mainMenu, strings[1]);
            mainMenu.addSeparator();
            toggleItem = addCheckItem(mainMenu, strings[6]);
            // ToolMenu receives mainMenu at this point, between the print toggle and the next
            // separator.
            sideMenu = new ToolMenu(mainMenu);
            mainMenu.addSeparator();
            extremesItem = addItem(mainMenu, strings[0]);
            insertionsItem = addItem(mainMenu, strings[10]);
            slaveItem = addItem(mainMenu, strings[5]);
            modelItem = addItem(mainMenu, strings[11]);
            mainMenu.addSeparator();
            producerTestItem = addItem(mainMenu, strings[4]);
            krigingItem = addItem(mainMenu, strings[9]);
        }
        catch (Exception e) { com.ErrorLog.log(e); }
    }
    /**
     * Works like addItem but creates a check-box item; the check mark is then set by
     * actionPerformed from AppContext2.printEnabled, not left to Swing's own toggling.
     */
    protected JCheckBoxMenuItem addCheckItem(JMenu menu, String text)
    {
        try
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e) { com.ErrorLog.log(e); }
        return(null);
    }
    /**
     * Creates the item, attaches it and subscribes this listener in one step; it returns null
     * after logging if any step fails.
     */
    protected JMenuItem addItem(JMenu menu, String text)
    {
        try
        {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e) { com.ErrorLog.log(e); }
        return(null);
    }

    /**
     * Routes a click by comparing the event source with each stored item using ==, and the first
     * match wins. DebugFlags.enabled is read once per event; when it is set, only the two branches
     * inside that block can run and every other item does nothing. The whole body is wrapped, so
     * failures are logged and never reach the Swing event thread.
     */
    public void actionPerformed(ActionEvent event)
    {
        boolean flag = DebugFlags.enabled;
        try
        {
            // The navigator is fetched before any branch, even for items that do not use it, so a
            // failure here logs the error and skips every action for that click.
            com.Navigator navigator = com.AppContext2.getInstance().getNavigator();
            if (flag)
            {
                // with the flag set only these two items react, each with a different action
                if (event.getSource() == frameItem)
                {
                    new MigrateRun().run();
                }
                else if (event.getSource() == this.toggleItem)
                {
                    navigator.openPage(ModelPage.class.getName(), strings[20], strings[11], true);
                }
            }
            else if (event.getSource() == frameItem)
            {
                if (this.frameWindow == null)
                {
                    this.frameWindow = new ResultDialog(false);
                }
                // showDialog runs on every click, including the one that just created the dialog.
                this.frameWindow.showDialog();
            }
            else if (event.getSource() == insertionsItem)
            {
                // Index 26 is passed for both text arguments, while the other pages take two
                // different entries.
                navigator.openPage(InsertionsPage.class.getName(), strings[26], strings[26], true);
            }
            else if (event.getSource() == importItem)
            {
                new ImportRun().run();
            }
            else if (event.getSource() == migrateItem)
            {
                // This action is also reached from frameItem when DebugFlags.enabled is set.
                new MigrateRun().run();
            }
            else if (event.getSource() == this.toggleItem)
            {
                // Flips the shared AppContext2.printEnabled flag and then matches the check mark
                // to it, so the item follows the global value. Example: with the flag false, a
                // click sets it true, checks the item and relabels it strings[25]; the next click
                // restores false, clears the check and puts back strings[6], the label it was
                // created with.
                com.AppContext2.printEnabled = !com.AppContext2.printEnabled;
                this.toggleItem.setState(com.AppContext2.printEnabled);
                this.toggleItem.setText(com.AppContext2.printEnabled ? strings[25] : strings[6]);
            }
            else if (event.getSource() == chartItem)
            {
                navigator.openPage(ChartOwner.class.getName(), strings[17], strings[21], true);
            }
            else if (event.getSource() == spreadsheetItem)
            {
                // The arguments 2 and 1 are passed straight to the shared SpreadsheetView
                // instance.
                SpreadsheetView.getInstance().show(2, 1);
            }
            else if (event.getSource() == krigingItem)
            {
                // These dialogs are built new on every click, unlike frameWindow.
                new KrigingDialog();
            }
            else if (event.getSource() == producerTestItem)
            {
                new ProducerTestDialog();
            }
            else if (event.getSource() == this.rateUpdateItem)
            {
                navigator.openPage(RateUpdateTask.class.getName(), strings[18], strings[19], true);
            }
            else if (event.getSource() == this.tracesItem)
            {
                // The picks and traces items share ImageHost and differ only in the ValueTable
                // constant they pass.
                new ImageHost(ValueTable.Traces, false);
            }
            else if (event.getSource() == this.picksItem)
            {
                new ImageHost(ValueTable.Picks, false);
            }
            else if (event.getSource() == slaveItem)
            {
                navigator.openPage(SlavePage.class.getName(), strings[22], strings[23], true);
            }
            else if (event.getSource() == extremesItem)
            {
                navigator.openPage(ExtremesPage.class.getName(), strings[24], strings[27], true);
            }
            else if (event.getSource() == modelItem)
            {
                // This is the same call, with the same arguments, as the toggleItem branch taken
                // when the debug flag is set.
                navigator.openPage(ModelPage.class.getName(), strings[20], strings[11], true);
            }
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }

}
