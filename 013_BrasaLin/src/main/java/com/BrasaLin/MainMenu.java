/*
 * Builds the application's main Swing menu bar and routes every menu click to the matching action.
 * A static initializer fills a 92-entry string table once per class load, and every menu label,
 * preference key, dialog text and property name below is an index into that table. The constructor
 * creates the tools menu with its report, view and history submenus and registers this object as
 * the single ActionListener for every item. actionPerformed then tests the event source against
 * each item field in turn, running the first match and usually returning straight away. The same
 * ParamSpec.invertFlag value is read at the top of each handler, and when it is true most steps
 * return early.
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

/**
 * This class controls the MainMenu and all associated events.
 */

public class MainMenu implements ActionListener
{
    /**
     * Top-level menu added to the menu bar by the constructor; every other item and submenu hangs
     * beneath it. Its label is read from the static table, which is filled during class
     * initialization, so it is ready before this instance initializer runs.
     */
    protected JMenu toolsMenu = new JMenu(strings[44]);

    /**
     * Each item field below is assigned by the constructor through addMenuItem, and
     * actionPerformed compares it by identity with the event source. A field stays null if
     * construction failed before reaching it.
     */
    protected JMenuItem openItem;
    protected JMenuItem saveItem;
    protected JMenuItem exportItem;
    protected JMenuItem printItem;
    protected JMenuItem closeItem;
    protected JMenuItem copyItem;
    protected JMenuItem pasteItem;
    protected JMenuItem deleteItem;
    /**
     * Check box whose state mirrors a boolean preference; the constructor loads the state and
     * actionPerformed writes it back on every toggle.
     */
    protected JCheckBoxMenuItem autoSaveItem;
    protected JMenuItem settingsItem;
    protected JMenuItem backupItem;
    protected JMenuItem restoreItem;
    protected JMenuItem syncItem;
    protected JMenuItem importItem;
    protected JMenuItem exitItem;

    /**
     * Submenu placed inside toolsMenu; its items are labelled like zoom actions, but
     * actionPerformed uses them to write entries to a chosen file, restore from one and run the
     * license check.
     */
    protected JMenu viewMenu = new JMenu(strings[24]);
    protected JMenuItem zoomInItem;
    protected JMenuItem zoomOutItem;
    /**
     * No assignment to this field appears here, so actionPerformed's table-saving branch matches
     * only if other code sets it.
     */
    protected JMenuItem fitItem;
    protected JMenuItem resetZoomItem;

    /**
     * No item is added to this menu in the constructor and it is never attached to the menu bar
     * here.
     */
    protected JMenu helpMenu = new JMenu(strings[42]);
    /**
     * Submenu inside toolsMenu holding four items; two open report panels, one opens the about
     * dialog and one runs validateUpdate.
     */
    protected JMenu reportMenu = new JMenu(strings[75]);
    protected JMenuItem htmlReportItem;
    protected JMenuItem pdfReportItem;
    protected JMenuItem csvReportItem;
    protected JMenuItem textReportItem;
    protected JMenuItem aboutItem;
    protected JMenuItem updateItem;
    protected JMenuItem dictionaryItem;
    protected JMenuItem glossaryItem;
    protected JMenuItem aboutInfoItem;
    protected JMenuItem languageItem;
    protected JMenuItem licenseItem;

    /**
     * Submenu inside toolsMenu whose three items clear history, show the export dialog and copy a
     * file into the session restore directory.
     */
    protected JMenu historyMenu = new JMenu(strings[71]);
    protected JMenuItem historyClearItem;
    protected JMenuItem historyShowItem;

    protected JMenuItem logItem;
    protected JMenuItem feedbackItem;
    protected JMenuItem registerItem;
    /**
     * Like refreshItem below, this item is never created by the constructor, so its branch in
     * actionPerformed only runs if other code assigns it.
     */
    protected JMenuItem checkItem;
    protected JMenuItem historyExportItem;
    protected JMenuItem reloadItem;
    protected JMenuItem refreshItem;

    /**
     * Not read or assigned anywhere in this class.
     */
    protected Renderer renderer;

    /**
     * Table of 92 strings filled once by the static initializer; indexes into it appear throughout
     * the class.
     */
    private static final String[] strings;

	/**
	 * Decodes one string per pass of an endless loop and stores it at the next index of the table,
	 * using i1 as the index of the last slot written.
	 */
	static
	{
        // Backing array with room for exactly 92 entries, indexes 0 through 91; the last switch
        // case writes index 91.
        String[] s=new String[92];

        // Alias of s used for writes; each case re-points it at s, so it always refers to the same
        // array.
        String[] t = s;
        char[] c;
        // Starts at -1 so the first pass falls to the default case, which writes slot 0.
        int i1 = -1;
        // Holds the literal for the current pass; each case reassigns it before continuing, and
        // that value is decoded on the next pass.
        String s1 = "";

        for(;;) {
        	// Snapshot of the previous slot index taken before decoding; the switch below selects
        	// its case from it.
        	int i2 = i1;
        	c=s1.toCharArray();
            // Initial key value; it is replaced inside the loop before every use, so it matters
            // only when the string is empty and the loop body never runs.
            int aV=0x5c;

            // XORs each character with a key that repeats every five positions; for example
            // position 7 gives 7 % 5 = 2, so that character is XORed with 124.
            for (int i3 = 0, length = c.length; i3 < length; i3++) {
                switch (i3 % 5) {
                    case 0: aV=88; break;
                    case 1: aV=62; break;
                    case 2: aV=124; break;
                    case 3: aV=74; break;
                    default: aV=92; break;
                }

                // XOR with the same key undoes itself, so encoding and decoding use this one step;
                // the cast keeps the result a 16-bit char.
                c[i3] = (char)(c[i3] ^ aV);
            }

        	// Interning makes equal decoded strings share one instance, which lets later ==
        	// comparisons on these values match, though this class compares labels through
        	// equalsIgnoreCase.
        	s1 = new String(c).intern();

        	// Dispatches on the previous index: the default case covers the starting value -1 and
        	// writes slot 0; each numbered case k writes slot k+1 and sets i1 to k+1 for the next
        	// pass.
        	switch (i2) {
            // Reached only on the first pass, when i2 is -1.
            default: {
				t[0] = s1;
                t = s;

            	// Moves the cursor to slot 0 so the next pass takes case 0 and fills slot 1.
            	i1=0;
                s1 = "";
            	// Restarts the outer loop so the next literal is decoded; without it control would
            	// reach the break below and stop after one entry.
            	continue;
            }
        	// Each case from here on has the same shape: store the decoded text, advance i1 by
        	// one, load the next literal and continue.
        	case 0: {
				t[1] = s1;
                t = s;

            	i1=1;
                s1 = "";
            	continue;
            }
			case 1: {
				t[2] = s1;
                t = s;

            	i1=2;
                s1 = "";
            	continue;
            }
        	case 2: {
				t[3] = s1;
                t = s;

            	i1=3;
                s1 = "";
            	continue;
            }
			case 3: {
				t[4] = s1;
                t = s;

            	i1=4;
                s1 = "";
            	continue;
            }
			case 4: {
				t[5] = s1;
                t = s;

            	i1=5;
                s1 = "";
            	continue;
            }
			case 5: {
				t[6] = s1;
                t = s;

            	i1=6;
                s1 = "";
            	continue;
            }
			case 6: {
				t[7] = s1;
                t = s;

            	i1=7;
                s1 = "";
            	continue;
            }
			case 7: {
				t[8] = s1;
                t = s;

            	i1=8;
                s1 = "";
            	continue;
            }
			case 8: {
				t[9] = s1;
                t = s;

            	i1=9;
                s1 = "";
            	continue;
            }
			case 9: {
				t[10] = s1;
                t = s;

            	i1=10;
                s1 = "";
            	continue;
            }
			case 10: {
				t[11] = s1;
                t = s;

            	i1=11;
                s1 = "";
            	continue;
            }
			case 11: {
				t[12] = s1;
                t = s;

            	i1=12;
                s1 = "";
            	continue;
            }
			case 12: {
				t[13] = s1;
                t = s;

            	i1=13;
                s1 = "";
            	continue;
            }
			case 13: {
				t[14] = s1;
                t = s;

            	i1=14;
                s1 = "";
            	continue;
            }
			case 14: {
				t[15] = s1;
                t = s;

            	i1=15;
                s1 = "";
            	continue;
            }
			case 15: {
				t[16] = s1;
                t = s;

            	i1=16;
                s1 = "";
            	continue;
            }
			case 16: {
				t[17] = s1;
                t = s;

            	i1=17;
                s1 = "";
            	continue;
            }
			case 17: {
				t[18] = s1;
                t = s;

            	i1=18;
                s1 = "";
            	continue;
            }
			case 18: {
				t[19] = s1;
                t = s;

            	i1=19;
                s1 = "";
            	continue;
            }
			case 19: {
				t[20] = s1;
                t = s;

            	i1=20;
                s1 = "";
            	continue;
            }
			case 20: {
				t[21] = s1;
                t = s;

            	i1=21;
                s1 = "";
            	continue;
            }
			case 21: {
				t[22] = s1;
                t = s;

            	i1=22;
                s1 = "";
            	continue;
            }
			case 22: {
				t[23] = s1;
                t = s;

            	i1=23;
                s1 = "";
            	continue;
            }
			case 23: {
				t[24] = s1;
                t = s;

            	i1=24;
                s1 = "";
            	continue;
            }
			case 24: {
				t[25] = s1;
                t = s;

            	i1=25;
                s1 = "";
            	continue;
            }
			case 25: {
				t[26] = s1;
                t = s;

            	i1=26;
                s1 = "";
            	continue;
            }
			case 26: {
				t[27] = s1;
                t = s;

            	i1=27;
                s1 = "";
            	continue;
            }
			case 27: {
				t[28] = s1;
                t = s;

            	i1=28;
                s1 = "";
            	continue;
            }
			case 28: {
				t[29] = s1;
                t = s;

            	i1=29;
                s1 = "";
            	continue;
            }
			case 29: {
				t[30] = s1;
                t = s;

            	i1=30;
                s1 = "";
            	continue;
            }
			case 30: {
				t[31] = s1;
                t = s;

            	i1=31;
                s1 = "";
            	continue;
            }
			case 31: {
				t[32] = s1;
                t = s;

            	i1=32;
                s1 = "";
            	continue;
            }
			case 32: {
				t[33] = s1;
                t = s;

            	i1=33;
                s1 = "";
            	continue;
            }
			case 33: {
				t[34] = s1;
                t = s;

            	i1=34;
                s1 = "";
            	continue;
            }
			case 34: {
				t[35] = s1;
                t = s;

            	i1=35;
                s1 = "";
            	continue;
            }
			case 35: {
				t[36] = s1;
                t = s;

            	i1=36;
                s1 = "";
            	continue;
            }
			case 36: {
				t[37] = s1;
                t = s;

            	i1=37;
                s1 = "";
            	continue;
            }
			case 37: {
				t[38] = s1;
                t = s;

            	i1=38;
                s1 = "";
            	continue;
            }
			case 38: {
				t[39] = s1;
                t = s;

            	i1=39;
                s1 = "";
            	continue;
            }
			case 39: {
				t[40] = s1;
                t = s;

            	i1=40;
                s1 = "";
            	continue;
            }
			case 40: {
				t[41] = s1;
                t = s;

            	i1=41;
                s1 = "";
            	continue;
            }
			case 41: {
				t[42] = s1;
                t = s;

            	i1=42;
                s1 = "";
            	continue;
            }
			case 42: {
				t[43] = s1;
                t = s;

            	i1=43;
                s1 = "";
            	continue;
            }
			case 43: {
				t[44] = s1;
                t = s;

            	i1=44;
                s1 = "";
            	continue;
            }
			case 44: {
				t[45] = s1;
                t = s;

            	i1=45;
                s1 = "";
            	continue;
            }
			case 45: {
				t[46] = s1;
                t = s;

            	i1=46;
                s1 = "";
            	continue;
            }
			case 46: {
				t[47] = s1;
                t = s;

            	i1=47;
                s1 = "";
            	continue;
            }
			case 47: {
				t[48] = s1;
                t = s;

            	i1=48;
                s1 = "";
            	continue;
            }
			case 48: {
				t[49] = s1;
                t = s;

            	i1=49;
                s1 = "";
            	continue;
            }
			case 49: {
				t[50] = s1;
                t = s;

            	i1=50;
                s1 = "";
            	continue;
            }
			case 50: {
				t[51] = s1;
                t = s;

            	i1=51;
                s1 = "";
            	continue;
            }
			case 51: {
				t[52] = s1;
                t = s;

            	i1=52;
                s1 = "";
            	continue;
            }
			case 52: {
				t[53] = s1;
                t = s;

            	i1=53;
                s1 = "";
            	continue;
            }
			case 53: {
				t[54] = s1;
                t = s;

            	i1=54;
                s1 = "";
            	continue;
            }
			case 54: {
				t[55] = s1;
                t = s;

            	i1=55;
                s1 = "";
            	continue;
            }
			case 55: {
				t[56] = s1;
                t = s;

            	i1=56;
                s1 = "";
            	continue;
            }
			case 56: {
				t[57] = s1;
                t = s;

            	i1=57;
                s1 = "";
            	continue;
            }
			case 57: {
				t[58] = s1;
                t = s;

            	i1=58;
                s1 = "";
            	continue;
            }
			case 58: {
				t[59] = s1;
                t = s;

            	i1=59;
                s1 = "";
            	continue;
            }
			case 59: {
				t[60] = s1;
                t = s;

            	i1=60;
                s1 = "";
            	continue;
            }
			case 60: {
				t[61] = s1;
                t = s;

            	i1=61;
                s1 = "";
            	continue;
            }
			case 61: {
				t[62] = s1;
                t = s;

            	i1=62;
                s1 = "";
            	continue;
            }
			case 62: {
				t[63] = s1;
                t = s;

            	i1=63;
                s1 = "";
            	continue;
            }
			case 63: {
				t[64] = s1;
                t = s;

            	i1=64;
                s1 = "";
            	continue;
            }
			case 64: {
				t[65] = s1;
                t = s;

            	i1=65;
                s1 = "";
            	continue;
            }
			case 65: {
				t[66] = s1;
                t = s;

            	i1=66;
                s1 = "";
            	continue;
            }
			case 66: {
				t[67] = s1;
                t = s;

            	i1=67;
                s1 = "";
            	continue;
            }
			case 67: {
				t[68] = s1;
                t = s;

            	i1=68;
                s1 = "";
            	continue;
            }
			case 68: {
				t[69] = s1;
                t = s;

            	i1=69;
                s1 = "";
            	continue;
            }
			case 69: {
				t[70] = s1;
                t = s;

            	i1=70;
                s1 = "";
            	continue;
            }
			case 70: {
				t[71] = s1;
                t = s;

            	i1=71;
                s1 = "";
            	continue;
            }
			case 71: {
				t[72] = s1;
                t = s;

            	i1=72;
                s1 = "";
            	continue;
            }
			case 72: {
				t[73] = s1;
                t = s;

            	i1=73;
                s1 = "";
            	continue;
            }
			case 73: {
				t[74] = s1;
                t = s;

            	i1=74;
                s1 = "";
            	continue;
            }
			case 74: {
				t[75] = s1;
                t = s;

            	i1=75;
                s1 = "";
            	continue;
            }
			case 75: {
				t[76] = s1;
                t = s;

            	i1=76;
                s1 = "";
            	continue;
            }
			case 76: {
				t[77] = s1;
                t = s;

            	i1=77;
                s1 = "";
            	continue;
            }
			case 77: {
				t[78] = s1;
                t = s;

            	i1=78;
                s1 = "";
            	continue;
            }
			case 78: {
				t[79] = s1;
                t = s;

            	i1=79;
                s1 = "";
            	continue;
            }
			case 79: {
				t[80] = s1;
                t = s;

            	i1=80;
                s1 = "";
            	continue;
            }
			case 80: {
				t[81] = s1;
                t = s;

            	i1=81;
                s1 = "";
            	continue;
            }
			case 81: {
				t[82] = s1;
                t = s;

            	i1=82;
                s1 = "";
            	continue;
            }
			case 82: {
				t[83] = s1;
                t = s;

            	i1=83;
                s1 = "";
            	continue;
            }
			case 83: {
				t[84] = s1;
                t = s;

            	i1=84;
                s1 = "";
            	continue;
            }
			case 84: {
				t[85] = s1;
                t = s;

            	i1=85;
                s1 = "";
            	continue;
            }
			case 85: {
				t[86] = s1;
                t = s;

            	i1=86;
                s1 = "";
            	continue;
            }
			case 86: {
				t[87] = s1;
                t = s;

            	i1=87;
                s1 = "";
            	continue;
            }
			case 87: {
				t[88] = s1;
                t = s;

            	i1=88;
                s1 = "";
            	continue;
            }
			case 88: {
				t[89] = s1;
                t = s;

            	i1=89;
                s1 = "";
            	continue;
            }
			case 89: {
				t[90] = s1;
                t = s;

            	i1=90;
                s1 = "";
            	continue;
            }
			// Final case: slot 91 is the last index of the 92-entry array, so the table is
			// complete and is published to the static field.
			case 90: {
				t[91] = s1;
                // strings is final and must be assigned exactly once; only this path assigns it,
                // after every slot has been written.
                strings = t;

            	// Leaves only the switch; the break after the switch then ends the outer loop.
            	break;
            }

			}
            // Reached only after case 90, because every other case continues, so the outer loop
            // runs exactly 92 times.
            break;
        }
    }

    /**
     * Builds the whole tools menu on the given bar in a fixed visual order, creating every item
     * through the helpers so each click reaches actionPerformed. Any exception goes to
     * ExceptionMonitor and construction ends normally, leaving the items not yet created as null.
     */
    public MainMenu(JMenuBar menuBar)
    {
        try
        {
            // Obtains the shared application context up front; the returned value is discarded
            // here.
            AppContext.getInstance();

            // The tools menu is attached before it is filled; Swing allows items to be added
            // afterwards.
            menuBar.add(toolsMenu);

            openItem = addMenuItem(toolsMenu, strings[52]);
            saveItem = addMenuItem(toolsMenu, strings[67]);

            toolsMenu.addSeparator();

            // Created as a check box so the menu shows a tick that is kept in step with the stored
            // preference.
            autoSaveItem = addCheckBoxItem(toolsMenu, strings[70]);
            settingsItem = addMenuItem(toolsMenu, strings[62]);

            // Restores the saved check state using strings[2] as the key, defaulting to unchecked
            // when the preference is absent; actionPerformed writes the same key back when the box
            // is toggled.
            boolean autoSave = com.Session2.getInstance().getPreferences().getBoolean(strings[2], false);
            // Calling setState does not fire an ActionEvent, so restoring the state here does not
            // trigger the save logic in actionPerformed.
            autoSaveItem.setState(autoSave);

            toolsMenu.addSeparator();

            deleteItem = addMenuItem(toolsMenu, strings[39]);
            exportItem = addMenuItem(toolsMenu, strings[29]);
            printItem = addMenuItem(toolsMenu, strings[41]);
            closeItem = addMenuItem(toolsMenu, strings[28]);
            // copyItem and pasteItem open panels that updateItem's file selection can also reach,
            // with the same class and text arguments.
            copyItem = addMenuItem(toolsMenu, strings[13]);
            pasteItem = addMenuItem(toolsMenu, strings[11]);

            toolsMenu.addSeparator();

            aboutInfoItem = addMenuItem(toolsMenu, strings[63]);

            toolsMenu.addSeparator();

            reloadItem = addMenuItem(toolsMenu, strings[59]);

            toolsMenu.addSeparator();

            backupItem = addMenuItem(toolsMenu, strings[74]);
            restoreItem = addMenuItem(toolsMenu, strings[51]);
            syncItem = addMenuItem(toolsMenu, strings[61]);
            importItem = addMenuItem(toolsMenu, strings[73]);
            exitItem = addMenuItem(toolsMenu, strings[66]);

            toolsMenu.addSeparator();

            languageItem = addMenuItem(toolsMenu, strings[57]);

            toolsMenu.addSeparator();

            dictionaryItem = addMenuItem(toolsMenu, strings[48]);
            glossaryItem = addMenuItem(toolsMenu, strings[60]);

            toolsMenu.addSeparator();

            logItem = addMenuItem(toolsMenu, strings[49]);

            toolsMenu.addSeparator();

            feedbackItem = addMenuItem(toolsMenu, strings[69]);
            toolsMenu.addSeparator();

            // The report submenu is added as an entry of toolsMenu, so it appears where it is
            // added among the separators.
            toolsMenu.add(reportMenu);
            csvReportItem = addMenuItem(reportMenu, strings[53]);
            htmlReportItem = addMenuItem(reportMenu, strings[50]);
            textReportItem = addMenuItem(reportMenu, strings[47]);
            pdfReportItem = addMenuItem(reportMenu, strings[68]);

            // updateItem and aboutItem go directly under toolsMenu, after the report submenu.
            updateItem = addMenuItem(toolsMenu, strings[54]);
            aboutItem = addMenuItem(toolsMenu, strings[45]);

            toolsMenu.addSeparator();

            // The view submenu is nested in toolsMenu; fitItem is not created here, so only three
            // items appear in it.
            toolsMenu.add(viewMenu);
            zoomOutItem = addMenuItem(viewMenu, strings[72]);
            zoomInItem = addMenuItem(viewMenu, strings[46]);
            resetZoomItem = addMenuItem(viewMenu, strings[64]);

            toolsMenu.addSeparator();

            licenseItem = addMenuItem(toolsMenu, strings[56]);

            toolsMenu.addSeparator();

            // The history submenu holds three items; historyExportItem copies a file into the
            // restore directory rather than opening a dialog.
            toolsMenu.add(historyMenu);
            historyClearItem = addMenuItem(historyMenu, strings[58]);
            historyShowItem = addMenuItem(historyMenu, strings[43]);
            historyExportItem = addMenuItem(historyMenu, strings[65]);

            toolsMenu.addSeparator();

            registerItem = addMenuItem(toolsMenu, strings[55]);
        }
        catch (Exception exception)
        {
            // Failures are logged and swallowed, so the caller always gets an object back, even
            // one with a partly built menu.
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    /**
     * Adds a check box item labelled s to jmenu and registers this object as its listener; returns
     * null if anything throws, so callers that use the result must allow for null.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu jmenu, String s)
    {
        try
        {
            JCheckBoxMenuItem jMenuItem = new JCheckBoxMenuItem(s);

            jmenu.add(jMenuItem);
            // Without this registration the click would never reach actionPerformed.
            jMenuItem.addActionListener(this);

            return jMenuItem;
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }

        return null;
    }

    /**
     * Same as addCheckBoxItem but for a plain item; the returned reference is what actionPerformed
     * compares event sources against, so it must be stored in the matching field.
     */
    protected JMenuItem addMenuItem(JMenu jmenu, String s)
    {
        try
        {
            JMenuItem jMenuItem = new JMenuItem(s);

            jmenu.add(jMenuItem);
            jMenuItem.addActionListener(this);

            return jMenuItem;
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }

        return null;
    }

    /**
     * Builds an AboutDialog with a title taken from the table and the application frame as owner;
     * the last argument is false. Errors inside are logged rather than thrown, even though the
     * method declares Exception.
     */
    protected void showAbout()
            throws Exception
    {
        try
        {
            // The dialog is only constructed and the local is not used afterwards, so any display
            // must happen inside the AboutDialog constructor.
            AboutDialog aboutDialog = new AboutDialog(
                    null,
                    strings[40],
                    AppContext.getInstance().getFrame(),
                    false);
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    /**
     * Asks the user a three-way question and switches the application context on or off to match.
     * Choice 0 activates it only if it is not active, choice 1 deactivates it only if it is, and
     * choice 2 or closing the dialog (which returns -1) changes nothing. Each real change is
     * followed by an information message.
     */
    protected void confirmReset()
    {
        // Read once so that every check in this method sees the same value.
        boolean invertFlag = ParamSpec.invertFlag;
        try
        {
            // The position of each option in this array is the index returned by showOptionDialog,
            // and the branches below test for 0 and 1.
            Object[] possibleValues = { strings[90], strings[83], strings[86] };

            // Blocks until the user answers; a null parent centres the dialog on the screen.
            int selectedValue = JOptionPane.showOptionDialog(null,
                    strings[89],
                    strings[88],
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    possibleValues,
                    possibleValues[0]);

            // Fetched after the dialog closes, so a slow dialog does not hold the context
            // reference.
            AppContext appContext = AppContext.getInstance();

            try
            {
                // When the flag is set the method returns before either branch, so neither
                // activation nor deactivation happens.
                if (invertFlag)
                {
                    return;
                }

                if (selectedValue == 0)
                {
                    // invertFlag is already known to be false here, so this reduces to the
                    // activity check and stops a second activate on an already active context.
                    if (invertFlag ||
                            !appContext.isActive())
                    {
                        // The state change comes before the message so the user is told only after
                        // it succeeded; if activate throws, the message is skipped and the
                        // exception is logged by the outer catch.
                        appContext.activate();
                        JOptionPane.showMessageDialog(
                                null,
                                strings[85],
                                strings[84],
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            catch (Exception exception)
            {
                // Rethrows unchanged so the outer catch logs it; the second block below is then
                // skipped.
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Reached only when choice 0 was not taken, so at most one of the two changes
                // happens per call.
                if (selectedValue == 1)
                {
                    if (invertFlag ||
                            appContext.isActive())
                    {
                        appContext.deactivate();
                        // Uses the same message text as activation but a different title.
                        JOptionPane.showMessageDialog(
                                null,
                                strings[85],
                                strings[87],
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }
        }
        catch (Exception exception)
        {
            // Every failure in this method ends here and is logged rather than shown to the user.
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    /**
     * Single handler for every item built by this class. It tests the event source against each
     * item field in a fixed order, usually returning after the first match. Each test sits in its
     * own try block that rethrows to the outer catch, which logs the exception. When invertFlag is
     * true the handler returns before any test runs.
     */
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // Cached once per click; each block below checks this same value.
        boolean invertFlag = ParamSpec.invertFlag;
        try
        {
            // Both shared services are fetched up front because several later branches use them; a
            // failure here skips every branch.
            AppContext appContext = AppContext.getInstance();
            com.ActionLogger actionLogger = com.Session2.getInstance().getActionLogger();

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Save: copies the data directory's files into a new dated folder under the home
                // directory, choosing a counter so the folder name is not already taken.
                if (actionevent.getSource() == saveItem)
                {
                    String fileSuffixOriginal;
                    String fileSuffix;
                    String dateSuffix;
                    int count;

                    // Despite its name, this holds the source data directory path; it stays
                    // unchanged while fileSuffix is reused below.
                    fileSuffixOriginal = AppContext.getInstance().getDataDir();
                    // Parent path for the dated folders; the date suffix is appended to it with an
                    // empty separator, so the result reads as one name.
                    fileSuffix = com.FileUtil.joinPath(AppContext.getInstance().getHomeDir(), strings[21]);

                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    // Calendar months count from 0, so one is added to get 1 to 12.
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                    // The counter starts at 1, so the first candidate folder ends in 1.
                    count = 1;

                    // Both branches build the same text: year, month, day and counter joined with
                    // no padding; for example month 11, day 5 and counter 2 give the year followed
                    // by 1152.
                    if (month < 10)
                    {
                        dateSuffix = year + "" + "" +
                                month + "" + day + "" + count;
                    }
                    else
                    {
                        dateSuffix = year + "" +
                                month + "" + day + "" + count;
                    }

                    // pick the first counter value whose target folder does not exist yet
                    while (com.FileUtil.exists(
                            fileSuffix +
                                    "" +
                                    dateSuffix))
                    {
                        // Tries the next counter until a name is free; with the year followed by
                        // 1151 taken, the next candidate ends in 1152.
                        count++;

                        try
                        {
                            // If the flag is set the loop stops before the free-name search
                            // finishes, and the copy goes into a name that may already exist.
                            if (invertFlag)
                            {
                                break;
                            }

                            if (month < 10)
                            {
                                dateSuffix = year + "" + "" +
                                        month + "" + day + "" + count;
                            }
                            else
                            {
                                dateSuffix = year + "" +
                                        month + "" + day + "" + count;
                            }

                            if (invertFlag)
                            {
                                break;
                            }
                        }
                        catch (Exception exception)
                        {
                            throw exception;
                        }
                    }

                    // Joined with the library path helper, unlike the existence test above, which
                    // used plain concatenation; both must resolve to the same location for the
                    // counter search to protect the target.
                    String folder = com.FileUtil.joinPath(
                            fileSuffix,
                            dateSuffix);

                    // Non-recursive listing of the data directory, per the false argument; each
                    // element is cast to String as a file name.
                    Iterator it = com.FileUtil.listFiles(fileSuffixOriginal, false).iterator();

                    while (it.hasNext())
                    {
                        String fileName = (String) it.next();

                        // fileSuffix is reused here as the full source path of the current file,
                        // built by plain concatenation.
                        fileSuffix = fileSuffixOriginal + "" + fileName;

                        // A file is copied only when this derived path (source path plus the
                        // suffix from strings[1]) is an existing file; other names are skipped.
                        if (com.FileUtil.isFile(
                                fileSuffix +
                                        "" + strings[1]))
                        {
                            File file = new File(fileSuffix +
                                    "" + strings[1]);
                            // The size is measured on the suffixed path, not on the file that is
                            // copied below.
                            long len = file.length();

                            try
                            {
                                if (invertFlag)
                                {
                                    break;
                                }

                                // Size limit of 65,000,000 bytes; anything larger is reported on
                                // standard output and skipped, so for example a 70,000,000-byte
                                // file is not copied.
                                if (len > 65000000)
                                {
                                    System.out.println(strings[3] + len + strings[18]);

                                    if (!invertFlag)
                                    {
                                        // invertFlag is false on this path, so the continue always
                                        // runs and the copy below is skipped for oversized files.
                                        continue;
                                    }
                                }
                                // Copies by name from the data directory into the new dated
                                // folder; the folder is expected to be created by the helper or to
                                // exist already.
                                com.FileUtil.copyFile(fileSuffixOriginal, folder, fileName);
                            }
                            catch (Exception exception)
                            {
                                throw exception;
                            }
                        }

                        if (invertFlag)
                        {
                            break;
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Settings: shows a one-field dialog holding an integer preference, stored under
                // strings[36] with a default of 300, and saves the edited value.
                if (actionevent.getSource() == settingsItem)
                {
                    ParameterDialog graphParameterDialog =
                            new ParameterDialog(
                                    null,
                                    strings[27],
                                    strings[15]);

                    // Read before the dialog opens so the field starts with the current value, or
                    // 300 when none is stored.
                    int cacheDuration = com.Session2.getInstance().getPreferences().getInt(strings[36], 300);

                    graphParameterDialog.setValue(
                            0,
                            Integer.toString(cacheDuration));

                    // Control continues only after the user closes the dialog; the confirmed flag
                    // tells whether the change was accepted.
                    graphParameterDialog.showDialog(strings[32]);

                    try
                    {
                        if (invertFlag)
                        {
                            return;
                        }

                        // Cancelling leaves the stored preference untouched and ends the handler.
                        if (!graphParameterDialog.confirmed)
                        {
                            return;
                        }
                    }
                    catch (Exception exception)
                    {
                        throw exception;
                    }

                    // Reads field 0 back as an integer with the arguments 300, 100 and 1000; 300
                    // is the same value used above as the preference default.
                    cacheDuration =
                            graphParameterDialog.getIntValue(0, 300, 100, 1000);

                    com.Session2.getInstance().getPreferences().putInt(
                            strings[36],
                            cacheDuration);

                    // Persists the session right away so the new value survives a restart.
                    com.Session2.getInstance().save();
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Auto-save toggle: Swing has already flipped the check box before this event, so
                // getState returns the new value to store.
                if (actionevent.getSource() == autoSaveItem)
                {
                    boolean autoSaveRecordValue = autoSaveItem.getState();

                    com.Session2.getInstance().getPreferences().putBoolean(
                            strings[2],
                            autoSaveRecordValue);

                    // Saved straight away, as in the settings branch.
                    com.Session2.getInstance().save();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // This item's click runs the activation prompt in confirmReset, which logs its own
                // errors, so nothing reaches the catch here.
                if (actionevent.getSource() == glossaryItem)
                {
                    confirmReset();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // The dialog is constructed and then the display is refreshed, so any changes made
                // through the dialog's constructor show straight away.
                if (actionevent.getSource() == aboutInfoItem)
                {
                    InfoDialog dialog = new InfoDialog();

                    appContext.refreshDisplay();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == registerItem)
                {
                    // Only the constructor runs; the dialog object is not used after this.
                    RegistrationDialog registrationDialog = new RegistrationDialog();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == historyShowItem)
                {
                    HistoryExportDialog historyExportDialog = new HistoryExportDialog();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Writes the context's entries and entry map to a user-chosen file through
                // DirectoryScanner; if the chosen path does not exist the branch returns without
                // writing.
                if (actionevent.getSource() == zoomOutItem)
                {
                    DirectoryScanner directoryScanner = new DirectoryScanner();

                    String chosenTargetFile =
                            com.FileDialogs.chooseFile(strings[20]);

                    // The file must already exist; a new name typed in the chooser fails this test
                    // and nothing is written.
                    if (com.FileUtil.exists(chosenTargetFile))
                    {
                        directoryScanner.writeEntries(
                                chosenTargetFile,
                                appContext.getEntries(),
                                appContext.getEntryMap(),
                                null);
                    }
                    else
                    {
                        return;
                    }
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Restores application state from a user-chosen file; the path is stored on the
                // scanner before restore is called, so the context reads it from there.
                if (actionevent.getSource() == zoomInItem)
                {
                    DirectoryScanner directoryScanner = new DirectoryScanner();
                    directoryScanner.basePath =
                            com.FileDialogs.chooseFile(strings[20]);

                    // A missing or cancelled choice ends the handler with no change.
                    if (com.FileUtil.exists(directoryScanner.basePath))
                    {
                        AppContext.getInstance().restore(
                                directoryScanner);
                    }
                    else
                    {
                        return;
                    }
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Saves the two data tables into files under the home directory; the folder name
                // reuses strings[24], the same text that labels viewMenu.
                if (actionevent.getSource() == fitItem)
                {
                    com.DataTable valueTableA =
                            AppContext.getInstance().getTableA();

                    com.DataTable valueTableB =
                            AppContext.getInstance().getTableB();

                    String saveDir =
                            com.FileUtil.joinPath(
                                    AppContext.getInstance().getHomeDir(),
                                    strings[24]);

                    // File names are built by plain concatenation onto saveDir, so the names in
                    // strings[4] and strings[34] must carry any separator they need.
                    String fileName1 =
                            saveDir +
                                    "" +
                                    strings[4];

                    String fileName2 =
                            saveDir +
                                    "" +
                                    strings[34];

                    // Table A is written before table B; if the first save throws, the second is
                    // skipped and the error is logged.
                    valueTableA.save(fileName1);
                    valueTableB.save(fileName2);
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Copies the file named by strings[25] from the home directory into the session's
                // restore directory.
                if (actionevent.getSource() == historyExportItem)
                {
                    String restoreDir =
                            com.Session2.getInstance().getRestoreDir();

                    com.FileUtil.copyFile(
                            AppContext.getInstance().getHomeDir(),
                            restoreDir,
                            strings[25]);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == licenseItem)
                {
                    // Calls a static entry point; no instance is needed.
                    CurveFactory.show();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // checkItem is never assigned by the constructor, so this branch runs only if
                // other code sets that field.
                if (actionevent.getSource() == checkItem)
                {
                    CheckRunner.run();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == historyClearItem)
                {
                    ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == dictionaryItem)
                {
                    // The two boolean flags are passed straight to the constructor; the dialog is
                    // not kept.
                    ModalDialog modalDialog = new ModalDialog(true, false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // The following showPanel calls open a panel by class name with a title and text
                // from the table; the last argument is false for some items and true for others.
                if (actionevent.getSource() == exitItem)
                {
                    actionLogger.showPanel(
                            ReportPanel.class.getName(),
                            strings[38],
                            strings[38],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Opens the chart panel; title and text are the same table entry.
                if (actionevent.getSource() == backupItem)
                {
                    actionLogger.showPanel(
                            Chart.class.getName(),
                            strings[12],
                            strings[12],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == importItem)
                {
                    actionLogger.showPanel(
                            ImportPanel.class.getName(),
                            strings[6],
                            strings[6],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == restoreItem)
                {
                    actionLogger.showPanel(
                            RestorePanel.class.getName(),
                            strings[30],
                            strings[30],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // After a confirmed language choice the context reloads and the logger refreshes,
                // in that order, so the refresh sees the reloaded context; a cancelled dialog
                // changes nothing.
                if (actionevent.getSource() == languageItem)
                {
                    LanguageDialog dialog = new LanguageDialog(null);

                    // Unlike most branches this one has no return, so on a match the remaining
                    // source tests also run; none can match the same source.
                    if (dialog.confirmed)
                    {
                        AppContext.getInstance().reload();

                        actionLogger.refresh();
                    }
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // refreshItem is never assigned by the constructor; if it were set, a click would
                // hand a new generator to the context to run.
                if (actionevent.getSource() == refreshItem)
                {
                    ModelGenerator modelGenerator = new ModelGenerator();
                    AppContext.getInstance().runGenerator(modelGenerator);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == feedbackItem)
                {
                    MessageDialog messageDialog = new MessageDialog();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == logItem)
                {
                    ErrorLogDialog errorLogDialog = new ErrorLogDialog();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == openItem)
                {
                    // Reloads the application context; languageItem also reloads, but then
                    // refreshes the logger too.
                    AppContext.getInstance().reload();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == reloadItem)
                {
                    // The main split pane is opened with true as the last argument, unlike backup,
                    // import and restore, which pass false.
                    actionLogger.showPanel(
                            MainSplitPane.class.getName(),
                            strings[8],
                            strings[8],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == exportItem)
                {
                    // The export panel uses the same table entry for title and text, which is also
                    // the label of exportItem.
                    actionLogger.showPanel(
                            ExportPanel.class.getName(),
                            strings[29],
                            strings[29],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == printItem)
                {
                    actionLogger.showPanel(
                            PrintPanel.class.getName(),
                            strings[10],
                            strings[10],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == aboutItem)
                {
                    actionLogger.showPanel(
                            AboutPanel.class.getName(),
                            strings[23],
                            strings[23],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == syncItem)
                {
                    actionLogger.showPanel(
                            SyncPanel.class.getName(),
                            strings[17],
                            strings[17],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Update: opens a selection dialog, then acts on the value it leaves in the
                // session. Three names open the geometry panel, three others open the copy panel,
                // and any other value starts an import job with that value as its target.
                if (actionevent.getSource() == updateItem)
                {
                    // Construction is expected to block until a choice is made, because the
                    // session selection is read on the very next line.
                    NodeManager nodeManager = new NodeManager(
                            null,
                            strings[19],
                            AppContext.getInstance().getFrame());

                    // A null selection, for example after cancelling, ends the handler without
                    // action.
                    String chosenTargetFile = com.Session2.getInstance().selection;

                    try
                    {
                        if (invertFlag)
                        {
                            return;
                        }

                        if (chosenTargetFile == null)
                        {
                            return;
                        }
                    }
                    catch (Exception exception)
                    {
                        throw exception;
                    }

                    // Case-insensitive match against three names; any of them opens the same panel
                    // as pasteItem.
                    if (chosenTargetFile
                            .equalsIgnoreCase(strings[0]) ||
                            chosenTargetFile
                                    .equalsIgnoreCase(strings[16]) ||
                            chosenTargetFile
                                    .equalsIgnoreCase(strings[22]))
                    {
                        actionLogger.showPanel(
                                GeometryPlugin.class.getName(),
                                strings[0],
                                strings[11],
                                true);

                        return;
                    }

                    // A second group of three names opens the same panel as copyItem.
                    if (chosenTargetFile
                            .equalsIgnoreCase(strings[26]) ||
                            chosenTargetFile
                                    .equalsIgnoreCase(strings[14]) ||
                            chosenTargetFile
                                    .equalsIgnoreCase(strings[35]))
                    {
                        actionLogger.showPanel(
                                CopyPanel.class.getName(),
                                strings[26],
                                strings[13],
                                true);

                        return;
                    }

                    // Fallback for any other value: an import job on the application frame, using
                    // the selection as both its target and its display labels.
                    ModelImportJob jobInfo =
                            new ModelImportJob(
                                    AppContext.getInstance().getFrame(),
                                    chosenTargetFile,
                                    Mode.Import);

                    actionLogger.showJob(
                            jobInfo,
                            chosenTargetFile,
                            chosenTargetFile);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Close panel; its title and text come from two different table entries.
                if (actionevent.getSource() == closeItem)
                {
                    actionLogger.showPanel(
                            ClosePanel.class.getName(),
                            strings[37],
                            strings[28],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == pasteItem)
                {
                    actionLogger.showPanel(
                            GeometryPlugin.class.getName(),
                            strings[0],
                            strings[11],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == copyItem)
                {
                    actionLogger.showPanel(
                            CopyPanel.class.getName(),
                            strings[26],
                            strings[13],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == csvReportItem)
                {
                    // The CSV report item opens the about dialog; showAbout logs its own errors,
                    // so nothing reaches the catch here.
                    showAbout();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == textReportItem)
                {
                    actionLogger.showPanel(
                            TextReportPanel.class.getName(),
                            strings[9],
                            strings[5],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == htmlReportItem)
                {
                    // The HTML report panel passes false as the last argument, while the text
                    // report panel above passes true.
                    actionLogger.showPanel(
                            HtmlReportPanel.class.getName(),
                            strings[31],
                            strings[33],
                            false);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == deleteItem)
                {
                    actionLogger.showPanel(
                            DeletePanel.class.getName(),
                            strings[7],
                            strings[39],
                            true);

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == resetZoomItem)
                {
                    // The reset zoom item starts the license request; checkLicense logs its own
                    // errors.
                    checkLicense();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }

            try
            {
                if (invertFlag)
                {
                    return;
                }

                if (actionevent.getSource() == pdfReportItem)
                {
                    // The PDF report item starts the update check instead.
                    validateUpdate();

                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }
        }
        catch (Exception exception)
        {
            // The only place errors from any branch end up; the user sees nothing and the click
            // simply has no effect.
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    /**
     * Reads optional connection settings from the context properties, ensures the native library
     * is loaded, then sends a license request tagged with the first network adapter's address. If
     * loading fails, an error dialog replaces the request. Missing properties fall back to empty
     * keys and a timeout of -1.
     */
    void checkLicense()
    {
        boolean invertFlag = ParamSpec.invertFlag;
        try
        {
            String localUID = null;

            AppContext appContext = AppContext.getInstance();
            // The application context is used through its PanelFrame type here, which supplies
            // getMacAddress below.
            PanelFrame projectFrame = appContext;

            // Server address from the table; both checkLicense and validateUpdate use the same
            // entry.
            String accessServer = strings[77];

            String key1 = "";
            String key2 = "";
            int timeout = -1;

            boolean hasMacValue =
                    appContext.getProperties().has(strings[79]);

            // Each property is read only when present, because a direct read of a missing key may
            // throw; when the flag is set the read runs whether or not the key exists.
            if (invertFlag ||
                    hasMacValue)
            {
                key1 = appContext.getProperties().getString(strings[79]);
            }

            boolean hasVolidValue =
                    appContext.getProperties().has(strings[82]);

            if (invertFlag ||
                    hasVolidValue)
            {
                key2 = appContext.getProperties().getString(strings[82]);
            }

            boolean hasTimeoutValue =
                    appContext.getProperties().has(strings[76]);

            if (invertFlag ||
                    hasTimeoutValue)
            {
                // The timeout stays -1 when the property is absent, and is passed on to the client
                // unchanged.
                timeout = appContext.getProperties().getInt(strings[76]);
            }

            // The native library must be loaded before the client is built; a false result means
            // the request is never sent.
            boolean loadSuccess =
                    com.BrasaLin.Echos.EchosLoader.loadNativeLibrary();

            if (!loadSuccess)
            {
                java.lang.Exception errorInstance =
                        com.BrasaLin.Echos.EchosLoader.getLoadError();
                boolean dllLoadStatus =
                        com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean dllFuntionInitStatus =
                        com.BrasaLin.Echos.EchosLoader.isInitialized();
                // Default message, overridden below by more specific ones; because the
                // initialization check comes last, its message wins when both checks fail.
                String msg1 = strings[81];

                try
                {
                    if (invertFlag)
                    {
                        return;
                    }

                    // A library that did not load at all selects the second message.
                    if (!dllLoadStatus)
                    {
                        msg1 = strings[80];
                    }
                }
                catch (Exception exception)
                {
                    throw exception;
                }

                // If loading succeeded but function setup did not, the third message is used.
                if (!dllFuntionInitStatus)
                {
                    msg1 = strings[78];
                }

                String errorMsg = "";
                if (!invertFlag)
                {
                    // The exception's message becomes the dialog title; a null load error leaves
                    // the title empty.
                    if (errorInstance != null)
                    {
                        errorMsg = errorInstance.getMessage();
                    }
                }

                // A null parent centres the dialog on screen; the method ends after it closes.
                JOptionPane.showMessageDialog(
                        null,
                        msg1,
                        errorMsg,
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            // Index 0 selects the first adapter known to the context; its address goes to the
            // client along with the two keys.
            final String physicalMacAddr =
                    projectFrame.getMacAddress(0);

            LicenseClient restClient =
                            new LicenseClient(
                                    accessServer,
                                    physicalMacAddr,
                                    key1,
                                    key2,
                                    timeout,
                                    appContext);

            // Sends the request; success or failure handling lives in the client, and exceptions
            // thrown here are logged below.
            restClient.execute();
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }

    /**
     * Builds an update request like checkLicense does, with two differences: it first asks
     * LibraryChecker whether the library named by strings[91] is available and returns silently if
     * not, and the address is read before the native load.
     */
    void validateUpdate()
    {
        boolean invertFlag = ParamSpec.invertFlag;
        try
        {
            String localUID = null;
            AppContext appContext = AppContext.getInstance();

            String accessServer = strings[77];

            // Same defaults as in checkLicense: empty strings and a timeout of -1 when the
            // properties are absent.
            String mac = "";
            String uid = "";
            int timeout = -1;
            boolean hasMacValue =
                    appContext.getProperties().
                            has(strings[79]);
            if (invertFlag ||
                    hasMacValue)
            {
                mac = appContext.
                        getProperties().getString(strings[79]);
            }

            boolean hasVolidValue =
                    appContext.getProperties().has(strings[82]);
            if (invertFlag ||
                    hasVolidValue)
            {
                uid = appContext.
                        getProperties().getString(strings[82]);
            }

            boolean hasTimeoutValue =
                    appContext.getProperties().has(strings[76]);
            if (invertFlag ||
                    hasTimeoutValue)
            {
                timeout = appContext.
                        getProperties().getInt(strings[76]);
            }

            // Read before any library check, so a failure in getMacAddress is logged even when the
            // library is not available.
            final String physicalMacAddr =
                    appContext.getMacAddress(0);

            boolean dllLoadStatus =
                    LibraryChecker.isAvailable(strings[91]);

            try
            {
                if (invertFlag)
                {
                    return;
                }

                // Returns without a message, unlike the load failure below, which shows an error
                // dialog.
                if (!dllLoadStatus)
                {
                    return;
                }
            }
            catch (Exception exception)
            {
                throw exception;
            }


            // Runs only after the availability check passes; it may still fail, for example when
            // initialization of the library's functions does not succeed.
            boolean loadSuccess =
                    com.BrasaLin.Echos.EchosLoader.loadNativeLibrary();

            if (!loadSuccess)
            {
                java.lang.Exception errorInstance =
                        com.BrasaLin.Echos.EchosLoader.getLoadError();
                boolean dllFileStatus =
                        com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean dllFuntionInitStatus =
                        com.BrasaLin.Echos.EchosLoader.isInitialized();
                // Same choice of message as in checkLicense: default, then not loaded, then not
                // initialized, with the last failing check deciding.
                String msg1 = strings[81];
                if (!dllFileStatus)
                {
                    msg1 = strings[80];
                }
                if (!dllFuntionInitStatus)
                {
                    msg1 = strings[78];
                }
                String errorMsg1 = "";
                // Here the flag is tested after the messages are chosen, so when it is set no
                // dialog appears at all.
                if (invertFlag)
                {
                    return;
                }
                if (errorInstance != null)
                {
                    errorMsg1 = errorInstance.getMessage();
                }

                JOptionPane.showMessageDialog(
                        null,
                        msg1,
                        errorMsg1,
                        JOptionPane.ERROR_MESSAGE);

                return;
            }

            // Same argument order as the license client, with the adapter address first and then
            // the two stored values and the timeout.
            UpdateClient restClient =
                    new UpdateClient(
                            accessServer,
                            physicalMacAddr,
                            mac,
                            uid,
                            timeout,
                            appContext);

            // Runs the update request; any exception is logged by the catch below.
            restClient.execute();
        }
        catch (Exception exception)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(exception);
        }
    }
}
