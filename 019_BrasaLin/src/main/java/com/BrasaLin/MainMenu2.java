/*
 * Builds a main menu on a given menu bar, with a tools submenu nested inside it, and sends every
 * item's clicks to one handler, actionPerformed, which finds the clicked item by comparing the
 * event source with the stored item fields. The texts come from a static label table, and both the
 * constructor and the handler pick entries by index, so the table's order matters. Items are made
 * through addMenuItem and addCheckBox, which add the item and register this object as its
 * listener. Exceptions are handed to ExceptionMonitor and not thrown, so an item field can stay
 * null. When FlowSwitch.enabled is set, the handler runs a reduced dispatch.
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

public class MainMenu2 implements ActionListener {
    /**
     * Each entry is produced by decode and addressed only by position: index 12 is the check box's
     * starting and off-state text, index 1 its on-state text, and index 4 serves both as the help
     * item's text and as an argument to showComponent.
     */
    private static final String[] labels = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode("")
    };
    /**
     * The top menu takes label 14 and the tools submenu label 13; the constructor attaches the
     * submenu inside the top menu.
     */
    protected JMenu mainMenu = new JMenu(labels[14]);
    protected JMenu toolsMenu = new JMenu(labels[13]);
    /**
     * Item fields start null and are filled in by the constructor; the handler compares them with
     * the event source by identity, so a field left null never matches a click.
     */
    protected JMenuItem settingsItem = null;
    protected JMenuItem aboutItem = null;
    protected JMenuItem picksItem = null;
    protected JMenuItem tracesItem = null;
    protected JMenuItem applyItem = null;
    protected JMenuItem viewItem = null;
    protected JMenuItem reportItem = null;
    protected JMenuItem optionsItem = null;
    protected JMenuItem mapItem = null;
    protected JMenuItem headerItem = null;
    protected JMenuItem helpItem = null;
    protected JMenuItem infoItem = null;
    protected JCheckBoxMenuItem expertModeItem = null;
    protected ShotMenu toolbarMenu = null;
    /**
     * Created on the first report click and reused after that, so later clicks show the same
     * window.
     */
    protected ReportWindow reportDialog = null;

    /**
     * XORs each character with a key chosen by its position mod 5 (95, 61, 23, 120, 102), so the
     * keys repeat every five characters; index 7 gives 7 % 5 = 2 and uses 23. The result is
     * interned, so equal labels share one instance.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The order of these calls sets the order of the items on screen, and the separators split
     * them into groups; an exception stops the remaining steps and leaves the later fields null.
     */
    public MainMenu2(JMenuBar mainMenuBar) {
        try {
            mainMenuBar.add(this.mainMenu);
            this.picksItem = addMenuItem(this.mainMenu, labels[21]);
            this.tracesItem = addMenuItem(this.mainMenu, labels[19]);
            this.mainMenu.addSeparator();
            this.reportItem = addMenuItem(this.mainMenu, labels[20]);
            this.mainMenu.addSeparator();
            this.settingsItem = addMenuItem(this.mainMenu, labels[18]);
            this.aboutItem = addMenuItem(this.mainMenu, labels[24]);
            this.mainMenu.addSeparator();
            this.mainMenu.add(this.toolsMenu);
            this.applyItem = addMenuItem(this.toolsMenu, labels[23]);
            this.mainMenu.addSeparator();
            this.optionsItem = addMenuItem(this.mainMenu, labels[16]);
            this.viewItem = addMenuItem(this.mainMenu, labels[17]);
            this.mainMenu.addSeparator();
            this.expertModeItem = addCheckBox(this.mainMenu, labels[12]);
            // ShotMenu receives the top menu at this point, so anything it adds there comes after
            // the expert-mode check box and before the next separator.
            this.toolbarMenu = new ShotMenu(this.mainMenu);
            this.mainMenu.addSeparator();
            this.mapItem = addMenuItem(this.mainMenu, labels[25]);
            this.infoItem = addMenuItem(this.mainMenu, labels[15]);
            this.headerItem = addMenuItem(this.mainMenu, labels[22]);
            this.helpItem = addMenuItem(this.mainMenu, labels[4]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns null after logging if building or adding the check box fails.
     */
    protected JCheckBoxMenuItem addCheckBox(JMenu menu, String label) {
        try {
            JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(label);
            menu.add(checkBox);
            checkBox.addActionListener(this);
            return checkBox;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Same steps as addCheckBox for a plain item, again returning null on failure.
     */
    protected JMenuItem addMenuItem(JMenu menu, String label) {
        try {
            JMenuItem menuItem = new JMenuItem(label);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        // Read once per click and before the try block, so the whole dispatch of one event sees a
        // single value.
        boolean switched = FlowSwitch.enabled;
        try {
            // If getting the manager throws, the exception is logged and no branch runs.
            IComponentManager mgr = SharedApplicationData.singleton().getComponentManager();
            // with the switch set only two items react
            if (switched) {
                // In this mode the report item opens the settings dialog, and the expert-mode item
                // opens the same help panel with the same labels as the help item.
                if (e.getSource() == this.reportItem) {
                    new SettingsDialog().display();
                } else if (e.getSource() == this.expertModeItem) {
                    mgr.showComponent(HelpPanel.class.getName(), labels[3], labels[4], true);
                }
                // Returning here keeps the normal dispatch below from acting on the same click.
                return;
            }
            if (e.getSource() == this.reportItem) {
                if (this.reportDialog == null) {
                    this.reportDialog = new ReportWindow(false);
                }
                this.reportDialog.display();
            } else if (e.getSource() == this.infoItem) {
                mgr.showComponent(InfoPanel.class.getName(), labels[8], labels[8], true);
            } else if (e.getSource() == this.aboutItem) {
                new AboutDialog().display();
            } else if (e.getSource() == this.settingsItem) {
                new SettingsDialog().display();
            } else if (e.getSource() == this.expertModeItem) {
                // Flips the shared flag, then sets the check box from that flag so the box matches
                // it whatever state the click left, and swaps the text between label 1 when on and
                // label 12 when off.
                SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
                this.expertModeItem.setState(SharedApplicationData.ExpertMode);
                if (SharedApplicationData.ExpertMode) {
                    this.expertModeItem.setText(labels[1]);
                } else {
                    this.expertModeItem.setText(labels[12]);
                }
            } else if (e.getSource() == this.viewItem) {
                mgr.showComponent(SelectionPanel.class.getName(), labels[10], labels[2], true);
            } else if (e.getSource() == this.applyItem) {
                ApplyManager.getInstance().apply(2, 1);
            } else if (e.getSource() == this.optionsItem) {
                mgr.showComponent(TraceWindowCalculator.class.getName(), labels[6], labels[7], true);
            } else if (e.getSource() == this.tracesItem) {
                // The loader is not kept; the DataKind argument is the only difference between the
                // traces and picks items.
                new DataLoader(DataKind.Traces, false);
            } else if (e.getSource() == this.picksItem) {
                new DataLoader(DataKind.Picks, false);
            } else if (e.getSource() == this.headerItem) {
                mgr.showComponent(HeaderPanel.class.getName(), labels[0], labels[11], true);
            } else if (e.getSource() == this.mapItem) {
                mgr.showComponent(MapPanel.class.getName(), labels[5], labels[9], true);
            } else if (e.getSource() == this.helpItem) {
                mgr.showComponent(HelpPanel.class.getName(), labels[3], labels[4], true);
            }
        } catch (Exception ex) {
            // Any failure in a branch is logged, and the menu stays usable for the next click.
            ExceptionMonitor.add(ex);
        }
    }
}
