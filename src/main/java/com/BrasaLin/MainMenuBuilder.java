/*
 * Builds a Swing menu tree inside a supplied menu bar and routes every click on its items back to
 * one listener that tells the items apart by reference. The constructor creates a top menu with
 * nested window, tools and reports submenus. Each item is made through a helper that registers
 * this object as its ActionListener and is stored in a field for later comparison. actionPerformed
 * checks the event source against those fields in sequence and opens dialogs, shows panels through
 * the shared component manager, writes parameters, copies data folders or starts native-backed
 * jobs. Menu labels and parameter keys come from a static string table built once at class load,
 * and each method catches its exceptions and hands them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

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
 * Acts as the listener for every item it creates; the item fields exist so that actionPerformed
 * can match a click's source by reference.
 */
public class MainMenuBuilder implements ActionListener {

    /**
     * Instance field initializers run only after the static string table below is complete, so
     * these indexes are read from a filled table.
     */
    protected JMenu fileMenu = new JMenu(strings[7]);
    protected JMenuItem shotEditorItem;
    protected JMenuItem saveProjectItem;
    protected JMenuItem tablesEditorItem;
    protected JMenuItem shotFormItem;
    protected JMenuItem geometryLayerItem;
    protected JMenuItem geometryToolItem;
    /**
     * The only checkbox item; its tick is restored from the parameter tree in the constructor and
     * written back under the same key each time it is clicked.
     */
    protected JCheckBoxMenuItem unitsFeetItem;

    /**
     * Triggers the dated copy of data subfolders into the project's backup folder, the first case
     * handled in actionPerformed.
     */
    protected JMenuItem backupItem;
    /**
     * Opens the integer input dialog whose result is stored under strings[72], with 300 used when
     * nothing is stored yet.
     */
    protected JMenuItem intSettingItem;

    protected JMenuItem projectViewItem;
    protected JMenuItem shotTableItem;
    protected JMenuItem receiverTableItem;
    protected JMenuItem tableListItem;
    protected JMenuItem chartQueryItem;

    protected JMenuItem receiverEditorItem;

    /**
     * Nested under fileMenu rather than added to the bar; it holds the two export items and the
     * entries that call importData and exportData.
     */
    protected JMenu toolsMenu = new JMenu(strings[9]);
    protected JMenu reportsMenu = new JMenu(strings[12]);
    /**
     * Also nested under fileMenu; one of its four items starts runSyncCheck.
     */
    protected JMenu windowMenu = new JMenu(strings[14]);
    protected JMenu helpMenu = new JMenu(strings[0]);

    protected JMenuItem aboutItem;
    protected JMenuItem tablesViewItem;
    protected JMenuItem columnListItem;
    protected JMenuItem importViewItem;
    protected JMenuItem openProjectItem;
    protected JMenuItem unitsItem;
    protected JMenuItem settingsItem;
    protected JMenuItem closeAllItem;
    protected JMenuItem validateTablesItem;
    protected JMenuItem projectDetailsItem;
    protected JMenuItem windowItemZ;

    protected JMenuItem outputFilesItem;
    protected JMenuItem summaryItem;
    protected JMenuItem recordsItem;
    protected JMenuItem diagnosticsItem;
    protected JMenuItem reportsItemO;
    protected JMenuItem reportsItemP;
    protected JMenuItem copyToHomeItem;
    protected JMenuItem settingsViewItem;
    protected JMenuItem reportsItemS;
    protected JMenuItem reportsItemT;
    protected JMenuItem refreshItem;

    protected JMenuItem exportAllProjectsItem;
    protected JMenuItem exportTablesItem;
    protected JMenuItem toolsItemT;
    protected JMenuItem toolsItemU;
    protected JMenuItem toolsItemV;

    protected SettingsDialog settings;

// string table
    static final String[] strings;
    static {
        // Holds 95 entries: state -1 fills index 0 and each later state k fills index k + 1, so
        // the final state 93 fills index 94 and no slot is left unset.
        String[] table = new String[95];
        String[] sString = table;
        int arrayIndex = 0;
        String temporaryString = "";
        // Starting at -1 sends the first pass to the default branch, which handles index 0; states
        // 0 to 93 then follow in order.
        int state = -1;
        decode:
        while (true) {
            // Captured before the pass rewrites state, so the switch below files the text just
            // produced under the index this state was set up for.
            int previousState = state;
            String stringWorker = temporaryString;
            // toCharArray returns a fresh array, so the in-place changes below never touch the
            // pending string itself.
            char[] charArray = stringWorker.toCharArray();
            int charArrayLength = charArray.length;
            char[] CA = charArray;
            // Each character is XORed with one of five values chosen by its position modulo 5. For
            // position 7, 7 % 5 = 2 selects the case 2 value, and position 10 wraps back to case
            // 0. Applying the same XOR twice restores a character, so the routine is its own
            // inverse.
            for (int counter = 0; charArrayLength > counter; counter++) {
                char[] cA2 = CA;
                int n10 = counter;
                char c2 = cA2[n10];
                int n11 = counter;
                // n11 first holds the position and is then overwritten with the value for that
                // position, so after the switch it no longer means an index.
                switch (n11 % 5) {
                    case 0: {
                        n11 = 86;
                        break;
                    }
                    case 1: {
                        n11 = 51;
                        break;
                    }
                    case 2: {
                        n11 = 44;
                        break;
                    }
                    case 3: {
                        n11 = 16;
                        break;
                    }
                    default: {
                        n11 = 14;
                    }
                }
                // Every value in the switch is below 128, so the XOR changes only the low bits of
                // each character and the cast back to char loses nothing.
                cA2[n10] = (char) (c2 ^ n11);
            }
            // The changed array becomes a new string, and intern() returns the pooled instance, so
            // entries with equal text share one object.
            temporaryString = new String(CA);
            String string = temporaryString;
            String string2 = string.intern();
            // n12 is never read; workerString is the value each case stores.
            int n12 = charArrayLength;
            String workerString = string2;
            switch (previousState) {
                // Only the initial state -1 lands here, because states 0 to 93 each have their own
                // case; it stores index 0 and moves to state 0.
                default: {
                    // Every case follows one pattern. It stores the text and points sString back
                    // at the same table. It then sets arrayIndex to the previous state + 2 and
                    // state to the previous state + 1, and resets the pending text for the next
                    // pass.
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 1;
                    temporaryString = "";
                    state = 0;
                    break;
                }
                case 0: {
                    // For example, case 0 stores index 1 and arranges for the next pass to store
                    // index 2 under state 1.
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 2;
                    temporaryString = "";
                    state = 1;
                    break;
                }
                case 1: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 3;
                    temporaryString = "";
                    state = 2;
                    break;
                }
                case 2: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 4;
                    temporaryString = "";
                    state = 3;
                    break;
                }
                case 3: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 5;
                    temporaryString = "";
                    state = 4;
                    break;
                }
                case 4: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 6;
                    temporaryString = "";
                    state = 5;
                    break;
                }
                case 5: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 7;
                    temporaryString = "";
                    state = 6;
                    break;
                }
                case 6: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 8;
                    temporaryString = "";
                    state = 7;
                    break;
                }
                case 7: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 9;
                    temporaryString = "";
                    state = 8;
                    break;
                }
                case 8: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 10;
                    temporaryString = "";
                    state = 9;
                    break;
                }
                case 9: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 11;
                    temporaryString = "";
                    state = 10;
                    break;
                }
                case 10: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 12;
                    temporaryString = "";
                    state = 11;
                    break;
                }
                case 11: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 13;
                    temporaryString = "";
                    state = 12;
                    break;
                }
                case 12: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 14;
                    temporaryString = "";
                    state = 13;
                    break;
                }
                case 13: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 15;
                    temporaryString = "";
                    state = 14;
                    break;
                }
                case 14: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 16;
                    temporaryString = "";
                    state = 15;
                    break;
                }
                case 15: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 17;
                    temporaryString = "";
                    state = 16;
                    break;
                }
                case 16: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 18;
                    temporaryString = "";
                    state = 17;
                    break;
                }
                case 17: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 19;
                    temporaryString = "";
                    state = 18;
                    break;
                }
                case 18: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 20;
                    temporaryString = "";
                    state = 19;
                    break;
                }
                case 19: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 21;
                    temporaryString = "";
                    state = 20;
                    break;
                }
                case 20: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 22;
                    temporaryString = "";
                    state = 21;
                    break;
                }
                case 21: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 23;
                    temporaryString = "";
                    state = 22;
                    break;
                }
                case 22: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 24;
                    temporaryString = "";
                    state = 23;
                    break;
                }
                case 23: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 25;
                    temporaryString = "";
                    state = 24;
                    break;
                }
                case 24: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 26;
                    temporaryString = "";
                    state = 25;
                    break;
                }
                case 25: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 27;
                    temporaryString = "";
                    state = 26;
                    break;
                }
                case 26: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 28;
                    temporaryString = "";
                    state = 27;
                    break;
                }
                case 27: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 29;
                    temporaryString = "";
                    state = 28;
                    break;
                }
                case 28: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 30;
                    temporaryString = "";
                    state = 29;
                    break;
                }
                case 29: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 31;
                    temporaryString = "";
                    state = 30;
                    break;
                }
                case 30: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 32;
                    temporaryString = "";
                    state = 31;
                    break;
                }
                case 31: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 33;
                    temporaryString = "";
                    state = 32;
                    break;
                }
                case 32: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 34;
                    temporaryString = "";
                    state = 33;
                    break;
                }
                case 33: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 35;
                    temporaryString = "";
                    state = 34;
                    break;
                }
                case 34: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 36;
                    temporaryString = "";
                    state = 35;
                    break;
                }
                case 35: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 37;
                    temporaryString = "";
                    state = 36;
                    break;
                }
                case 36: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 38;
                    temporaryString = "";
                    state = 37;
                    break;
                }
                case 37: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 39;
                    temporaryString = "";
                    state = 38;
                    break;
                }
                case 38: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 40;
                    temporaryString = "";
                    state = 39;
                    break;
                }
                case 39: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 41;
                    temporaryString = "";
                    state = 40;
                    break;
                }
                case 40: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 42;
                    temporaryString = "";
                    state = 41;
                    break;
                }
                case 41: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 43;
                    temporaryString = "";
                    state = 42;
                    break;
                }
                case 42: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 44;
                    temporaryString = "";
                    state = 43;
                    break;
                }
                case 43: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 45;
                    temporaryString = "";
                    state = 44;
                    break;
                }
                case 44: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 46;
                    temporaryString = "";
                    state = 45;
                    break;
                }
                case 45: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 47;
                    temporaryString = "";
                    state = 46;
                    break;
                }
                case 46: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 48;
                    temporaryString = "";
                    state = 47;
                    break;
                }
                case 47: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 49;
                    temporaryString = "";
                    state = 48;
                    break;
                }
                case 48: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 50;
                    temporaryString = "";
                    state = 49;
                    break;
                }
                case 49: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 51;
                    temporaryString = "";
                    state = 50;
                    break;
                }
                case 50: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 52;
                    temporaryString = "";
                    state = 51;
                    break;
                }
                case 51: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 53;
                    temporaryString = "";
                    state = 52;
                    break;
                }
                case 52: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 54;
                    temporaryString = "";
                    state = 53;
                    break;
                }
                case 53: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 55;
                    temporaryString = "";
                    state = 54;
                    break;
                }
                case 54: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 56;
                    temporaryString = "";
                    state = 55;
                    break;
                }
                case 55: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 57;
                    temporaryString = "";
                    state = 56;
                    break;
                }
                case 56: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 58;
                    temporaryString = "";
                    state = 57;
                    break;
                }
                case 57: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 59;
                    temporaryString = "";
                    state = 58;
                    break;
                }
                case 58: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 60;
                    temporaryString = "";
                    state = 59;
                    break;
                }
                case 59: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 61;
                    temporaryString = "";
                    state = 60;
                    break;
                }
                case 60: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 62;
                    temporaryString = "";
                    state = 61;
                    break;
                }
                case 61: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 63;
                    temporaryString = "";
                    state = 62;
                    break;
                }
                case 62: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 64;
                    temporaryString = "";
                    state = 63;
                    break;
                }
                case 63: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 65;
                    temporaryString = "";
                    state = 64;
                    break;
                }
                case 64: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 66;
                    temporaryString = "";
                    state = 65;
                    break;
                }
                case 65: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 67;
                    temporaryString = "";
                    state = 66;
                    break;
                }
                case 66: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 68;
                    temporaryString = "";
                    state = 67;
                    break;
                }
                case 67: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 69;
                    temporaryString = "";
                    state = 68;
                    break;
                }
                case 68: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 70;
                    temporaryString = "";
                    state = 69;
                    break;
                }
                case 69: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 71;
                    temporaryString = "";
                    state = 70;
                    break;
                }
                case 70: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 72;
                    temporaryString = "";
                    state = 71;
                    break;
                }
                case 71: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 73;
                    temporaryString = "";
                    state = 72;
                    break;
                }
                case 72: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 74;
                    temporaryString = "";
                    state = 73;
                    break;
                }
                case 73: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 75;
                    temporaryString = "";
                    state = 74;
                    break;
                }
                case 74: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 76;
                    temporaryString = "";
                    state = 75;
                    break;
                }
                case 75: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 77;
                    temporaryString = "";
                    state = 76;
                    break;
                }
                case 76: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 78;
                    temporaryString = "";
                    state = 77;
                    break;
                }
                case 77: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 79;
                    temporaryString = "";
                    state = 78;
                    break;
                }
                case 78: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 80;
                    temporaryString = "";
                    state = 79;
                    break;
                }
                case 79: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 81;
                    temporaryString = "";
                    state = 80;
                    break;
                }
                case 80: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 82;
                    temporaryString = "";
                    state = 81;
                    break;
                }
                case 81: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 83;
                    temporaryString = "";
                    state = 82;
                    break;
                }
                case 82: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 84;
                    temporaryString = "";
                    state = 83;
                    break;
                }
                case 83: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 85;
                    temporaryString = "";
                    state = 84;
                    break;
                }
                case 84: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 86;
                    temporaryString = "";
                    state = 85;
                    break;
                }
                case 85: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 87;
                    temporaryString = "";
                    state = 86;
                    break;
                }
                case 86: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 88;
                    temporaryString = "";
                    state = 87;
                    break;
                }
                case 87: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 89;
                    temporaryString = "";
                    state = 88;
                    break;
                }
                case 88: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 90;
                    temporaryString = "";
                    state = 89;
                    break;
                }
                case 89: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 91;
                    temporaryString = "";
                    state = 90;
                    break;
                }
                case 90: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 92;
                    temporaryString = "";
                    state = 91;
                    break;
                }
                case 91: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 93;
                    temporaryString = "";
                    state = 92;
                    break;
                }
                case 92: {
                    sString[arrayIndex] = workerString;
                    sString = table;
                    arrayIndex = 94;
                    temporaryString = "";
                    state = 93;
                    break;
                }
                case 93: {
                    // The last state stores index 94 and publishes the filled table. The labelled
                    // break is the only way out of the loop, so strings is assigned exactly once,
                    // as a static final field requires.
                    sString[arrayIndex] = workerString;
                    strings = table;
                    break decode;
                }
            }
        }

    }

    /**
     * Builds the whole menu tree into menuBar. The order of the calls is the on-screen order, and
     * each separator splits the long file menu into groups. The fields assigned here are what
     * actionPerformed compares against.
     */
    public MainMenuBuilder(JMenuBar menuBar) {
        try {
            // The returned context is not kept; the singleton is fetched once before any menu is
            // built.
            AppContext.getInstance();
            // Only fileMenu is attached to the bar; the window, tools and reports menus are added
            // into it further down as submenus.
            menuBar.add(this.fileMenu);
            saveProjectItem = createMenuItem(fileMenu, strings[29]);
            backupItem = createMenuItem(fileMenu, strings[41]);
            fileMenu.addSeparator();
            // The checkbox is created before the stored value is read so that setState has a
            // target. A null return from the helper would make setState throw, and the catch below
            // would end the build there.
            unitsFeetItem = createCheckBoxItem(fileMenu, strings[15]);
            intSettingItem = createMenuItem(fileMenu, strings[42]);
           
            // Reads the boolean under strings[10], defaulting to false when the key is absent;
            // actionPerformed writes the same key when the item is clicked.
            boolean bl2 = SharedApplicationData.singleton().getParameterTree().bool_get
                    (strings[10], false);
            // setState changes the tick without firing an ActionEvent, so restoring the stored
            // value does not write it straight back through actionPerformed.
            unitsFeetItem.setState(bl2);
            
            fileMenu.addSeparator();
            receiverEditorItem = createMenuItem(fileMenu, strings[18]);
            shotEditorItem = createMenuItem(fileMenu, strings[38]);
            tablesEditorItem = createMenuItem(fileMenu, strings[22]);
            shotFormItem = createMenuItem(fileMenu, strings[25]);
            geometryToolItem = createMenuItem(fileMenu, strings[2]);
            geometryLayerItem = createMenuItem(fileMenu, strings[33]);
            fileMenu.addSeparator();
            settingsItem = createMenuItem(fileMenu, strings[19]);
            fileMenu.addSeparator();
            settingsViewItem = createMenuItem(fileMenu, strings[13]);
            fileMenu.addSeparator();
            projectViewItem = createMenuItem(fileMenu, strings[23]);
            shotTableItem = createMenuItem(fileMenu, strings[31]);
            receiverTableItem = createMenuItem(fileMenu, strings[11]);
            tableListItem = createMenuItem(fileMenu, strings[27]);
            chartQueryItem = createMenuItem(fileMenu, strings[17]);
            fileMenu.addSeparator();
            closeAllItem = createMenuItem(fileMenu, strings[4]);
            fileMenu.addSeparator();
            openProjectItem = createMenuItem(fileMenu, strings[34]);
            unitsItem = createMenuItem(fileMenu, strings[5]);
             fileMenu.addSeparator();
            recordsItem = createMenuItem(fileMenu, strings[1]);
            fileMenu.addSeparator();
            diagnosticsItem = createMenuItem(fileMenu, strings[32]);
            fileMenu.addSeparator();
            // windowMenu becomes a submenu at this point. The next four items go into it, while
            // the two after them return to fileMenu and so appear below the submenu entry.
            fileMenu.add(windowMenu);

            aboutItem = createMenuItem(windowMenu, strings[40]);
            projectDetailsItem = createMenuItem(windowMenu, strings[26]);
            tablesViewItem = createMenuItem(windowMenu, strings[43]);
            windowItemZ = createMenuItem(windowMenu, strings[8]);
            // Added to fileMenu, not windowMenu, so it sits directly after the window submenu
            // entry.
            importViewItem = createMenuItem(fileMenu, strings[24]);
            columnListItem = createMenuItem(fileMenu, strings[3]);

            fileMenu.addSeparator();
            // toolsMenu is nested here and receives the four items below in this order.
            fileMenu.add(toolsMenu);
            exportTablesItem = createMenuItem(toolsMenu, strings[39]);
            exportAllProjectsItem = createMenuItem(toolsMenu, strings[28]);
            toolsItemU = createMenuItem(toolsMenu, strings[6]);
            toolsItemV = createMenuItem(toolsMenu, strings[30]);
            fileMenu.addSeparator();

            // Sits on fileMenu between the tools and reports submenus.
            validateTablesItem = createMenuItem(fileMenu, strings[37]);
            fileMenu.addSeparator();
            // reportsMenu receives the next three items; the items after the following separator
            // go back to fileMenu.
            fileMenu.add(reportsMenu);


            outputFilesItem = createMenuItem(reportsMenu, strings[20]);
            summaryItem = createMenuItem(reportsMenu, strings[35]);

            copyToHomeItem = createMenuItem(reportsMenu, strings[36]);

            fileMenu.addSeparator();
            // This item and refreshItem go straight onto fileMenu and close the menu.
            reportsItemO = createMenuItem(fileMenu, strings[21]);

            refreshItem = createMenuItem(fileMenu, strings[16]);
        }
        catch (Exception ex) {
            // Any failure stops the build at that point: items already created stay in their
            // menus, and the fields for the rest stay null.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Creates a checkbox item labelled itemName, appends it to parentMenu and registers this
     * object as its listener, so its clicks reach actionPerformed. On any exception the error is
     * reported and null is returned rather than thrown.
     */
    protected JCheckBoxMenuItem createCheckBoxItem(JMenu parentMenu, String itemName) {
        try {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(itemName);
            parentMenu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Does the same for a plain item: create it, append it to parentMenu, register this as
     * listener and return it, or report the error and return null.
     */
    protected JMenuItem createMenuItem(JMenu parentMenu, String itemName) {
        try {
            JMenuItem menuItem = new JMenuItem(itemName);
            parentMenu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Constructs AboutDialog2 with null, the title strings[52], the main frame and false, and does
     * not keep the instance. The throws clause is declared, but exceptions raised here are caught
     * and reported.
     */
    protected void showAboutDialog() throws Exception {
        try {
            new AboutDialog2(null, strings[52], AppContext.getInstance()
                    .getMainFrame(), false);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Asks which unit system to use and converts only when the project is not already in it.
     * Choice 0 converts to feet unless units_feet() is already true. Choice 1 converts to meters
     * only when units_feet() is true. Any other result, including closing the dialog, changes
     * nothing, and each conversion is followed by an information message.
     */
    protected void toggleUnits() {
        // When ControlFlags.skipChecks is set, every test guarded by !bl2 is skipped, so the
        // method goes straight to convertToMeters without looking at the choice.
        boolean bl2 = ControlFlags.skipChecks;

        try {
            Object[] options = new Object[]{strings[44], strings[51], strings[50]};

            // Option type 1 is YES_NO_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE. With a
            // custom options array, the result is the index of the pressed button, or -1 when the
            // dialog is closed. options[0] is the default button.
            int choice = JOptionPane.showOptionDialog(null, strings[46], strings[49], 1, 3, null,
                    options, options[0]);
            AppContext appContext = AppContext.getInstance();
            // Trace for choice 0: the method returns if already in feet; otherwise it converts and
            // shows the message, then the test below returns because 0 is not 1.
            if (!bl2) if (choice == 0) {
                if (appContext.units_feet()) return;
                appContext.convertToFeet();
                JOptionPane.showMessageDialog(null, strings[47], strings[48], 1);
            }
            // Trace for choice 1: it skips the feet block, passes this test and converts only when
            // units_feet() is true; for choice 2 or -1 this line returns.
            if (!bl2) if (choice != 1) return;
            if (!bl2) if (!appContext.units_feet()) return;
            appContext.convertToMeters();
            // Both confirmations use strings[47] as text with message type 1, INFORMATION_MESSAGE.
            // Only the titles differ: strings[48] for feet and strings[45] for meters.
            JOptionPane.showMessageDialog(null, strings[47], strings[45], 1);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Compares the event source by reference with each item field in turn. The tests are separate
     * ifs, not an else chain, so evaluation continues after a match. A few branches return early
     * and thereby skip all later tests, including the refresh at the end. With
     * ControlFlags.skipChecks set, every branch written as bl2 || runs whatever the source, and
     * every branch guarded by !bl2 is skipped.
     */
    @Override
    public void actionPerformed(ActionEvent ac) {
        boolean bl2 = ControlFlags.skipChecks;
        try {
            AppContext appContext = AppContext.getInstance();
            // Fetched once up front because many branches below open panels through it.
            IComponentManager componentManager = SharedApplicationData.singleton()
                    .getComponentManager();
            if (!bl2) if (ac.getSource() == backupItem) {
                String dataDirectory = AppContext.getInstance().getDataDirectory();
                // The backup root is a subfolder named strings[76] under the project path, created
                // if needed; folder names are appended to the returned path by plain
                // concatenation.
                String backupRoot = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance()
                        .projectPath(), strings[76]);
                String folderName = "";
                int folderNumber = 1;
                // Calendar field 1 is YEAR, field 2 is MONTH, which counts from 0 and so gets + 1,
                // and field 5 is DAY_OF_MONTH.
                int year = Calendar.getInstance().get(1);
                int month = Calendar.getInstance().get(2) + 1;
                int day = Calendar.getInstance().get(5);
                // Only months below 10 get strings[92] between year and month. Day and counter are
                // appended without padding or separators, so for month 11, day 3 and counter 1 the
                // name is the year followed by 11, 3 and 1.
                if (!bl2) if (month < 10) {
                    folderName = year + strings[92] + month + "" + day + "" + folderNumber;
                }
                else {
                    folderName = year + "" + month + "" + day + "" + folderNumber;
                }
                // pick the first free backup folder name for today
                while (Tools_FileSystem.exists_path(backupRoot + "" + folderName)) {
                    // With the flag set, the loop exits at once instead of searching for a free
                    // name.
                    if (bl2) break;
                    if (!bl2) if (month < 10) {
                        // The counter is raised before it is appended, so the second candidate
                        // ends in 2 and the third in 3. The search continues until no such path
                        // exists.
                        folderName = year + strings[92] + month + "" + day + "" + ++folderNumber;
                    }
                    else {
                        folderName = year + "" + month + "" + day + "" + ++folderNumber;
                    }
                }
                // Creates the chosen folder; every copied data subfolder ends up under it.
                String backupFolder = Tools_FileSystem.confirmSubDirectoryExists(backupRoot, folderName);
                // Iterates over the names of the data directory's subfolders; each name is joined
                // to dataDirectory by concatenation to reach the folder.
                Iterator iterator = Tools_FileSystem.subdirectories(dataDirectory, false).iterator();
                while (iterator.hasNext()) {
                    String subdirectory = (String) iterator.next();
                    String sourceFolder = dataDirectory + "" + subdirectory;
                    String dataFile = sourceFolder + "" + strings[61];
                    // Subfolders without the file named by strings[61] are not backed up at all.
                    if (!Tools_FileSystem.exists_file(dataFile)) continue;
                    long length = new File(dataFile).length();
                    // oversized folders are skipped
                    if (length > 65000000L) {
                        // The limit is 65,000,000 bytes and the test is strict. A file of exactly
                        // 65,000,000 bytes is still copied. One of 70,000,000 prints its size
                        // between strings[81] and strings[78], and its folder is left out.
                        System.out.println(strings[81] + length + strings[78]);
                        continue;
                    }
                    // Copies the whole subfolder, not just the checked file, into the new backup
                    // folder.
                    Tools_FileSystem.copySubdirectory(dataDirectory, backupFolder, subdirectory);
                    // With the flag set, only the first qualifying subfolder is copied.
                    if (bl2) break;
                }
            }
            // Prefills the dialog with the value stored under strings[72], or 300 when none is
            // stored. It then stores the dialog's converted value and saves the parameter tree at
            // once.
            if (bl2 || ac.getSource() == intSettingItem) {
                int value;
                IntInputDialog calibrationDialog = new IntInputDialog
                        (null, strings[69], strings[86]);
                int storedValue = SharedApplicationData.singleton().getParameterTree().int_get(strings[72], 300);
                calibrationDialog.setText(0, Integer.toString(storedValue));
                calibrationDialog.showDialog(strings[65]);
                // Cancelling returns from actionPerformed, which also skips every later test in
                // this method.
                if (!bl2) if (!calibrationDialog.accepted) return;
                // The value comes from field 0 through intValue with the arguments 300, 100 and
                // 1000; whatever it returns is what gets stored.
                int enteredValue = calibrationDialog.intValue(0, 300, 100, 1000);
                value = enteredValue;
                SharedApplicationData.singleton().getParameterTree().int_put(strings[72], value);
                SharedApplicationData.singleton().saveParameterTree();
            }
            if (bl2 || ac.getSource() == unitsFeetItem) {
                // Swing toggles the checkbox before firing the action, so getState returns the new
                // tick. That tick is saved right away under the key the constructor read.
                boolean checked = unitsFeetItem.getState();
                SharedApplicationData.singleton().getParameterTree().bool_put(strings[10], checked);
                SharedApplicationData.singleton().saveParameterTree();
            }
            if (bl2 || ac.getSource() == unitsItem) {
                toggleUnits();
            }
            if (bl2 || ac.getSource() == settingsItem) {
                // The view refresh runs once the SettingsDialog constructor has returned.
                new SettingsDialog();
                appContext.refreshViews();
            }
            if (!bl2) if (ac.getSource() == reportsItemO) {
                new OptionsDialog();
            }
            if (!bl2) if (ac.getSource() == summaryItem) {
                new SummaryDialog();
            }
            if (!bl2) if (ac.getSource() == exportTablesItem) {
                TableExporter shotDataExport = new TableExporter();
                // The user picks a target folder; if the returned path does not exist, the handler
                // returns and skips the later tests.
                String directory = Tools_Chooser.getDirectory(strings[71]);
                if (!Tools_FileSystem.exists_path(directory)) return;
                // Exports on the calling thread using the current database name and the column
                // manager, with null as the last argument.
                shotDataExport.exportTables(directory, appContext.getDatabaseName(), AppContext2.getInstance().getColumnManager(), null);
            }
            if (!bl2) if (ac.getSource() == exportAllProjectsItem) {
                TableExporter shotDataExport = new TableExporter();
                // Here the chosen folder is stored in exportPrefix and the exporter itself is
                // handed to runTask. The single-project export above calls exportTables directly
                // instead.
                shotDataExport.exportPrefix = Tools_Chooser.getDirectory(strings[71]);
                if (!Tools_FileSystem.exists_path(shotDataExport.exportPrefix)) return;
                AppContext.getInstance().runTask(shotDataExport);
            }
            if (bl2 || ac.getSource() == toolsItemT) {
                // Writes the shot and receiver tables as binary files into a project subfolder
                // named strings[9], the same entry used as the tools menu label. The file names
                // come from strings[70] and strings[90].
                Table_Abstract shots = AppContext.getInstance().shotTable();
                Table_Abstract receivers = AppContext.getInstance().receiverTable();
                String binaryFolder = Tools_FileSystem.confirmSubDirectoryExists
                        (AppContext.getInstance().projectPath(), strings[9]);
                String shotFile = binaryFolder + "" + strings[70];
                String receiverFile = binaryFolder + "" + strings[90];
                shots.saveBinary(shotFile);
                receivers.saveBinary(receiverFile);
            }
            if (!bl2) if (ac.getSource() == copyToHomeItem) {
                String homeFolder = SharedApplicationData.singleton().homeDirectory();
                // Copies the project subfolder named strings[91] into the home directory reported
                // by SharedApplicationData.
                Tools_FileSystem.copySubdirectory(AppContext.getInstance().projectPath(), homeFolder, strings[91]);
            }
            if (!bl2) if (ac.getSource() == validateTablesItem) {
                CodeValidator.validate();
            }
            if (!bl2) if (ac.getSource() == reportsItemP) {
                ShotFileLoader.loadAll();
            }
            if (!bl2) if (ac.getSource() == outputFilesItem) {
                new OutputDialog();
            }
            if (!bl2) if (ac.getSource() == openProjectItem) {
                new SelectionDialog(true, false);
            }
            if (!bl2) if (ac.getSource() == chartQueryItem) {
                // Panels are opened by class name with the same entry as both title arguments. The
                // last argument is false for these project views and true for the editor panels
                // further down.
                componentManager.showComponent(ChartQueryPanel.class.getName(),
                        strings[83], strings[83], false);
            }
            if (!bl2) if (ac.getSource() == projectViewItem) {
                componentManager.showComponent(ProjectViewPanel.class.getName(),
                        strings[62], strings[62], false);
            }
            if (!bl2) if (ac.getSource() == tableListItem) {
                componentManager
                        .showComponent(ProjectListPanel.class.getName(), strings[67], strings[67], false);
            }
            if (!bl2) if (ac.getSource() == shotTableItem) {
                componentManager.showComponent(ProjectTablePanel.class.getName(),
                        strings[68], strings[68], false);
            }
            if (!bl2) if (ac.getSource() == closeAllItem) {
                // The project is saved only when the dialog was accepted, and the save comes
                // before closeAllComponents.
                CloseAllDialog closeDialog = new CloseAllDialog(null);
                if (!bl2) if (closeDialog.accepted) {
                    AppContext.getInstance().saveProject();
                    componentManager.closeAllComponents();
                }
            }
            if (!bl2) if (ac.getSource() == reportsItemT) {
                NewProjectDialog newProjectDialog = new NewProjectDialog();
                AppContext.getInstance().applyNewProject(newProjectDialog);
            }
            if (!bl2) if (ac.getSource() == diagnosticsItem) {
                new DiagnosticsDialog();
            }
            if (!bl2) if (ac.getSource() == recordsItem) {
                new RecordDialog();
            }
            if (!bl2) if (ac.getSource() == saveProjectItem) {
                // Saves immediately, with no confirmation.
                AppContext.getInstance().saveProject();
            }
            if (!bl2) if (ac.getSource() == settingsViewItem) {
                componentManager.showComponent(SettingsSplitPane.class.getName(),
                        strings[79], strings[79], true);
            }
            if (!bl2) if (ac.getSource() == shotEditorItem) {
                componentManager.showComponent(EditorPanel.class.getName(),
                        strings[38], strings[38], true);
            }
            if (!bl2) if (ac.getSource() == tablesEditorItem) {
                componentManager.showComponent(EditorTabPanel.class.getName(),
                        strings[89], strings[89], true);
            }
            if (!bl2) if (ac.getSource() == columnListItem) {
                componentManager.showComponent(EditorListPanel.class.getName(),
                        strings[60], strings[60], true);
            }
            if (!bl2) if (ac.getSource() == receiverTableItem) {
                componentManager.showComponent(ProjectGridPanel.class.getName(),
                        strings[77], strings[77], false);
            }
            if (!bl2) if (ac.getSource() == importViewItem) {
                // After the import type dialog is constructed, the choice is read from
                // SharedApplicationData.SharedString; a null value returns from the handler.
                new ImportTypeDialog(null, strings[85], AppContext.getInstance()
                        .getMainFrame());
                String sharedString = SharedApplicationData.singleton().SharedString;
                if (!bl2) if (sharedString == null) return;
                // Matching ignores case. strings[63], strings[80] and strings[66] open the
                // geometry layer, and strings[87], strings[75] and strings[84] open the geometry
                // tool, each with the same arguments as its own menu item. Any other text becomes
                // the title of a ConflictTabbedPane built for DataKind.Import.
                if (!bl2) if (sharedString.equalsIgnoreCase(strings[63])) {
                    componentManager
                            .showComponent(GeometryLayer.class.getName(), strings[63], strings[33], true);
                } else if (sharedString.equalsIgnoreCase(strings[80])) {
                    componentManager
                            .showComponent(GeometryLayer.class.getName(), strings[63], strings[33], true);
                } else if (sharedString.equalsIgnoreCase(strings[66])) {
                    componentManager
                            .showComponent(GeometryLayer.class.getName(), strings[63], strings[33], true);
                } else if (sharedString.equalsIgnoreCase(strings[87])) {
                    componentManager
                            .showComponent(GeometryTool.class.getName(), strings[87], strings[2], true);
                } else if (sharedString.equalsIgnoreCase(strings[75])) {
                    componentManager
                            .showComponent(GeometryTool.class.getName(), strings[87], strings[2], true);
                } else if (sharedString.equalsIgnoreCase(strings[84])) {
                    componentManager
                            .showComponent(GeometryTool.class.getName(), strings[87], strings[2], true);
                } else {
                    // This overload receives a built component instance plus two titles rather
                    // than a class name.
                    componentManager.showComponent
                            (new ConflictTabbedPane(AppContext2.getInstance().columnManager(), sharedString, DataKind.Import), sharedString, sharedString);
                }
            }
            if (!bl2) if (ac.getSource() == shotFormItem) {
                // The two title arguments differ here, strings[93] and strings[25], unlike the
                // views that pass one entry twice.
                componentManager
                        .showComponent(EditorFormPanel.class.getName(), strings[93], strings[25], true);
            }
            if (!bl2) if (ac.getSource() == geometryLayerItem) {
                componentManager
                        .showComponent(GeometryLayer.class.getName(), strings[63], strings[33], true);
            }
            if (!bl2) if (ac.getSource() == geometryToolItem) {
                componentManager
                        .showComponent(GeometryTool.class.getName(), strings[87], strings[2], true);
            }
            if (!bl2) if (ac.getSource() == aboutItem) {
                // showAboutDialog reports its own errors, so nothing from it reaches the catch
                // below.
                showAboutDialog();
            }
            if (!bl2) if (ac.getSource() == tablesViewItem) {
                componentManager.showComponent(EditorViewPanel.class.getName(),
                        strings[82], strings[64], true);
            }
            if (!bl2) if (ac.getSource() == projectDetailsItem) {
                componentManager.showComponent(ProjectDetailPanel.class.getName(),
                        strings[73], strings[88], false);
            }
            if (!bl2) if (ac.getSource() == receiverEditorItem) {
                componentManager.showComponent(EditorMainPanel.class.getName(),
                        strings[74], strings[18], true);
            }
            // toolsItemU runs importData and toolsItemV runs exportData, while windowItemZ in the
            // window submenu starts runSyncCheck.
            if (!bl2) if (ac.getSource() == toolsItemU) {
                importData();
            }
            if (!bl2) if (ac.getSource() == windowItemZ) {
                runSyncCheck();
            }
            if (!bl2) if (ac.getSource() == toolsItemV) {
                exportData();
            }
            if (!bl2) if (ac.getSource() == reportsItemS) return;
            // The refresh is the last test and runs only when no earlier branch has returned; with
            // the flag set it always runs.
            if (bl2 || ac.getSource() == refreshItem)
                AppContext.getInstance().refreshDisplay();
            return;
        }
        catch (Exception ex) {
            // Any exception from a branch ends the dispatch and is passed to ExceptionMonitor
            // instead of reaching Swing.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Reads three optional project parameters and loads the native library through EchosLauncher.
     * On success it runs a SetupChecker with entry 0 of the editor. On load failure it shows the
     * launcher's state in an error dialog and runs nothing.
     */
    void exportData() {
        boolean bl2 = ControlFlags.skipChecks;
        try {

            AppContext appContext = AppContext.getInstance();
            // AppContext is used through its Editor type, both for getEntry and as the
            // SetupChecker's last argument.
            Editor editor = appContext;
            // -1 for the number and empty strings for the two texts remain in effect when their
            // keys are absent.
            int n2 = -1;
            String string3 = "";
            String string4 = "";
            // Each value is read only after string_exists confirms its key; with the flag set, the
            // reads happen without the check.
            if (bl2 || appContext.getParameters().string_exists(strings[56])) {
                string3 = appContext.getParameters().string_get(strings[56]);
            }
            if (bl2 || appContext.getParameters().string_exists(strings[53])) {
                string4 = appContext.getParameters().string_get(strings[53]);
            }
            // The key strings[54] is tested with string_exists but read with int_get.
            if (bl2 || appContext.getParameters().string_exists(strings[54])) {
                n2 = appContext.getParameters().int_get(strings[54]);
            }
            boolean loaded = com.BrasaLin.Echos.EchosLauncher.loadNativeLibrary();
            // Native loading is attempted on each call, after the parameters are read.
            if (!loaded) {
                Exception loadException = com.BrasaLin.Echos.EchosLauncher.getLoadException();
                boolean bl3 = com.BrasaLin.Echos.EchosLauncher.isLoaded();
                boolean bl4 = com.BrasaLin.Echos.EchosLauncher.isReady();
                String string5 = strings[59];
                boolean bl5 = bl3;
                // The message starts as strings[59] and becomes strings[58] when isLoaded is
                // false. It becomes strings[55] when isReady is false, and since the readiness
                // test comes last, a library neither loaded nor ready reports strings[55].
                if (bl2 || !bl5) string5 = strings[58];
                if (!bl4) string5 = strings[55];
                String string6 = "";
                // The dialog title is the load exception's message when one was recorded, and
                // otherwise empty.
                if (bl2 || loadException != null) string6 = loadException.getMessage();
                // Message type 0 is ERROR_MESSAGE; the method then returns without running the
                // checker.
                JOptionPane.showMessageDialog(null, string5, string6, 0);
                return;
            }
            String entry = editor.getEntry(0);
            // run() is called directly, so the checker executes on the calling thread before
            // control returns. When reached from a menu click, that is the event thread.
            new SetupChecker(strings[57], entry, string3, string4, n2, editor).run();
            return;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return;
        }
    }

    /**
     * Follows the same steps as exportData. It reads the three optional parameters and loads the
     * native library, showing the same error dialog on failure. It then runs a SetupChecker with
     * entry 0.
     */
    void importData() {
        boolean bl2 = ControlFlags.skipChecks;
        try {

            AppContext appContext = AppContext.getInstance();
            Editor editor = appContext;
            int n2 = -1;
            String string3 = "";
            String string4 = "";
            if (bl2 || appContext.getParameters().string_exists(strings[56])) {
                string3 = appContext.getParameters().string_get(strings[56]);
            }
            if (bl2 || appContext.getParameters().string_exists(strings[53])) {
                string4 = appContext.getParameters().string_get(strings[53]);
            }
            // strings[54] is checked with string_exists and read with int_get; a missing key
            // leaves -1.
            if (bl2 || appContext.getParameters().string_exists(strings[54])) {
                n2 = appContext.getParameters().int_get(strings[54]);
            }
            boolean loaded = com.BrasaLin.Echos.EchosLauncher.loadNativeLibrary();
            if (!loaded) {
                Exception loadException = com.BrasaLin.Echos.EchosLauncher.getLoadException();
                boolean bl3 = com.BrasaLin.Echos.EchosLauncher.isLoaded();
                boolean bl4 = com.BrasaLin.Echos.EchosLauncher.isReady();
                String string5 = strings[59];
                boolean bl5 = bl3;
                if (bl2 || !bl5) string5 = strings[58];
                if (!bl4) string5 = strings[55];
                String string6 = "";
                if (bl2 || loadException != null) string6 = loadException.getMessage();
                // Shows an error dialog with the same message choice as exportData: strings[55]
                // when not ready, otherwise strings[58] when not loaded, else strings[59].
                JOptionPane.showMessageDialog(null, string5, string6, 0);
                return;
            }
            String entry = editor.getEntry(0);
            // run() executes synchronously on the calling thread.
            new SetupChecker(strings[57], entry, string3, string4, n2, editor).run();
            return;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return;
        }
    }

    /**
     * Differs from importData and exportData in order and in the job. The entry is read and a
     * confirmation through ErrorDialog.showError is required before the native library is loaded.
     * The job is a SetupLauncher started with launch(), not a SetupChecker run directly.
     */
    void runSyncCheck() {
        boolean bl2 = ControlFlags.skipChecks;
        try {

            // string2 starts as null and is replaced by getEntry(0) before it is used.
            String string2 = null;
            AppContext appContext = AppContext.getInstance();
            Editor editor = appContext;
            int n2 = -1;
            String string3 = "";
            String string4 = "";
            if (bl2 || appContext.getParameters().string_exists(strings[56])) {
                string3 = appContext.getParameters().string_get(strings[56]);
            }
            if (bl2 || appContext.getParameters().string_exists(strings[53])) {
                string4 = appContext.getParameters().string_get(strings[53]);
            }
            if (bl2 || appContext.getParameters().string_exists(strings[54])) {
                n2 = appContext.getParameters().int_get(strings[54]);
            }
            string2 = editor.getEntry(0);
            // A false result stops here, before any attempt to load the native library.
            boolean proceed = ErrorDialog.showError(strings[94]);
            if (!proceed) return;
            boolean loaded = com.BrasaLin.Echos.EchosLauncher.loadNativeLibrary();
            if (!loaded) {
                Exception loadException = com.BrasaLin.Echos.EchosLauncher.getLoadException();
                boolean bl3 = com.BrasaLin.Echos.EchosLauncher.isLoaded();
                boolean bl4 = com.BrasaLin.Echos.EchosLauncher.isReady();
                // Uses the same message choice as the other two launch methods, with string6 and
                // string7 holding the message and title.
                String string6 = strings[59];
                boolean bl5 = bl3;
                if (bl2 || !bl5) string6 = strings[58];
                if (!bl4) string6 = strings[55];
                String string7 = "";
                if (bl2 || loadException != null) string7 = loadException.getMessage();
                JOptionPane.showMessageDialog(null, string6, string7, 0);
                return;
            }
            SetupLauncher syncCheckJob = new SetupLauncher
                    (strings[57], string2, string3, string4, n2, editor);
            // launch() starts the job built from strings[57], the entry, both texts, the number
            // and the editor.
            syncCheckJob.launch();
            return;
        }
        catch (Exception ex) {
            // Failures anywhere, including in launch, are reported and end the method.
            ExceptionMonitor.add(ex);
            return;
        }
    }

}
