/*
 * Builds a Tools menu on the given menu bar and handles all its items in one actionPerformed.
 * Which items exist is decided once at construction from FlowControl.mode and whether AppContext
 * allows calibration; item fields that are not created stay null. On a click, the handler reads
 * FlowControl.mode again and compares the event source with the stored items to choose an action
 * on the AppContext singleton: storing calibration values from a dialog, save, reset, or setting
 * and applying an ExternalTraceSorter with one or two keys. Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenu implements ActionListener
{
    /**
     * This initializer uses strings, which the static block fills during class initialisation
     * before any instance field is set.
     */
    protected JMenu menu = new JMenu(strings[5]);

    /**
     * Each stays null unless the constructor creates it; a null field never equals an event
     * source, so its branch cannot run.
     */
    protected JMenuItem settingsItem;
    protected JMenuItem twoKeySortItem;
    protected JMenuItem saveItem;
    protected JMenuItem oneKeySortItem;
    protected JMenuItem resetItem;

    public ToolsMenu(JMenuBar menuBar)
    {
        try
        {
            // The menu is attached even when mode is not 0, in which case it gets no items.
            menuBar.add(menu);

            if (FlowControl.mode == 0)
            {
                // Read once; without this permission the two-key sort, save and settings items are
                // not created.
                boolean calibrationAllowed = AppContext.getInstance().isCalibrationAllowed();

                if (calibrationAllowed)
                {
                    twoKeySortItem = createMenuItem(menu, strings[1]);
                    saveItem = createMenuItem(menu, strings[0]);

                    menu.addSeparator();

                    settingsItem = createMenuItem(menu, strings[4]);

                    menu.addSeparator();
                }

                // Created in mode 0 whatever the permission, so one-key sort and reset are present
                // whenever the menu has items.
                oneKeySortItem = createMenuItem(menu, strings[2]);
                resetItem = createMenuItem(menu, strings[3]);

                menu.addSeparator();
            }

        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Adds a new item to menu with this as its action listener, so every item reaches
     * actionPerformed; returns null on failure, leaving the caller's field null.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text)
    {
        try
        {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);

            return menuItem;
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }

        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Read fresh on every click, so it can differ from the mode used to build the menu.
        int flowMode = FlowControl.mode;

        try
        {
            SharedApplicationData.singleton().getComponentManager();

            //  Outside the default flow only the settings item reacts, running the load sorter
            if (flowMode != 0)
            {
                // Builds the same two-key sorter as twoKeySortItem does in the default flow, then
                // stores and applies it.
                if (event.getSource() == settingsItem)
                {
                    ExternalTraceSorter sorter = new ExternalTraceSorter(strings[11], strings[6]);
                    AppContext.getInstance().setSorter(sorter);

                    AppContext.getInstance().applySorter();
                }
                return;
            }

            // Checked on its own before the else-if chain; the items are distinct objects, so at
            // most one branch matches a given source.
            if (event.getSource() == settingsItem)
            {
                // strings[4], also the settings item's text, is passed first along with four more
                // table entries, and fields are later read back by index 0 to 3.
                FitDialog inputDialog = new FitDialog(null, strings[4], strings[9], strings[8], strings[10], strings[7]);
                inputDialog.showDialog(strings[12]);

                // Cancelling returns before any CurveSettings is built, so the stored calibration
                // is left unchanged.
                if (!inputDialog.accepted)
                    return;

                CurveSettings calibrationData = new CurveSettings();
                // Fields 0 to 3 fill velocity, spacing, minimum offset and maximum offset in that
                // order; in each call the first number lies between the other two, as 2000 lies
                // between 200 and 12000, and both offsets share the 0 to 50000 pair.
                calibrationData.velocity = inputDialog.getValue(0, 2000.0, 200.0, 12000.0);
                calibrationData.spacing = inputDialog.getValue(1, 100.0, 25.0, 2000.0);
                calibrationData.minimumOffset = inputDialog.getValue(2, 0.0, 0.0, 50000.0);
                calibrationData.maximumOffset = inputDialog.getValue(3, 20000.0, 0.0, 50000.0);

                AppContext.getInstance().setCalibration(calibrationData);
            }

            if (event.getSource() == saveItem)
            {
                AppContext.getInstance().save();
            }
            else if (event.getSource() == resetItem)
            {
                AppContext.getInstance().reset();
            }
            else if (event.getSource() == oneKeySortItem)
            {
                // Passes null as the second key, where the two-key item passes strings[6].
                ExternalTraceSorter sorter = new ExternalTraceSorter(strings[13], null);
                AppContext.getInstance().setSorter(sorter);

                AppContext.getInstance().applySorter();
            }
            else if (event.getSource() == twoKeySortItem)
            {
                ExternalTraceSorter sorter = new ExternalTraceSorter(strings[11], strings[6]);
                AppContext.getInstance().setSorter(sorter);

                AppContext.getInstance().applySorter();
            }
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    //  Decodes the string table; each character is XORed with a five-value key
    private static final String[] strings;
    /**
     * Same scheme as the panel's table with other key values: after case 12 sets index 13, the
     * next pass writes slot 13 and default exits, so slots 0 to 13 are filled.
     */
    static
    {
        String[] decryptedStrings = new String[14];
        int index = 0;
        String encryptedString = "";

        int i = 0;
        decode:
        while (true)
        {
            char[] byteString = encryptedString.toCharArray();
            for (int j = 0; j < byteString.length; j++)
            {
                // Position j takes one of five keys in turn through j modulo 5.
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 119;
                        break;
                }
                byteString[j] ^= key;
            }

            decryptedStrings[index] = new String(byteString).intern();

            switch (i)
            {
                case 0:
                    index = 1;
                    encryptedString = "";
                    i = 1;
                    break;
                case 1:
                    index = 2;
                    encryptedString = "";
                    i = 2;
                    break;
                case 2:
                    index = 3;
                    encryptedString = "";
                    i = 3;
                    break;
                case 3:
                    index = 4;
                    encryptedString = "";
                    i = 4;
                    break;
                case 4:
                    index = 5;
                    encryptedString = "";
                    i = 5;
                    break;
                case 5:
                    index = 6;
                    encryptedString = "";
                    i = 6;
                    break;
                case 6:
                    index = 7;
                    encryptedString = "";
                    i = 7;
                    break;
                case 7:
                    index = 8;
                    encryptedString = "";
                    i = 8;
                    break;
                case 8:
                    index = 9;
                    encryptedString = "";
                    i = 9;
                    break;
                case 9:
                    index = 10;
                    encryptedString = "";
                    i = 10;
                    break;
                case 10:
                    index = 11;
                    encryptedString = "";
                    i = 11;
                    break;
                case 11:
                    index = 12;
                    encryptedString = "";
                    i = 12;
                    break;
                case 12:
                    index = 13;
                    encryptedString = "";
                    i = 13;
                    break;
                default:
                    break decode;
            }
        }
        strings = decryptedStrings;
    }
}
