/*
 * Adds a project menu to a given menu bar and handles its clicks. The constructor places one item,
 * which shows the project component through the shared component manager. The handler also routes
 * two more item fields to creating a project or showing an about dialog. Creating a project
 * prompts for a name, strips its spaces, refuses a name whose path under the projects path already
 * exists, and registers new settings with the application context. Text comes from a string table
 * decoded at class load, and every exception goes to ExceptionMonitor.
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

public class ProjectMenu implements ActionListener {

    public ProjectMenu(JMenuBar myMainMenu) {
        try {
            myMainMenu.add(menu);
            showItem = createItem(menu, strings[6]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers this object as the item's listener so actionPerformed sees its clicks. Returns
     * null if anything throws.
     */
    protected JMenuItem createItem(JMenu menu, String menuLabel) {
        try {
            JMenuItem mItem = new JMenuItem(menuLabel);
            menu.add(mItem);
            mItem.addActionListener(this);
            return mItem;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == showItem) {
                componentManager.showComponent(ProjectComponent.class.getName(), strings[8], strings[8], true);
            } else if (e.getSource() == newItem) {
                createNewProject();
            } else if (e.getSource() == aboutItem) {
                showAbout();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void createNewProject() {
        try {
            // showInputDialog returns null when the user cancels, so both a cancel and an empty
            // entry end here without any message.
            String projectName = JOptionPane.showInputDialog(null, strings[0], strings[2], JOptionPane.PLAIN_MESSAGE);
            if (projectName == null) {
                return;
            }
            if (projectName.length() < 1) {
                return;
            }
            // Spaces are removed before the name goes into a path. A name made only of spaces
            // becomes empty and is dropped by the second check; for example, three spaces pass the
            // first check but fail this one.
            projectName = Tools_Strings.removeSpace(projectName);
            if (projectName.length() < 1) {
                return;
            }
            // Check whether the project path exists already,
            // and if so then show an error and return.
            AppContext appContext = AppContext.getInstance();
            String projectPath = appContext.getProjectsPath() + "" + projectName;
            // The existence check comes before any settings are built, so a name that already has
            // a path on disk is never passed to addProject.
            if (Tools_FileSystem.exists_path(projectPath)) {
                JOptionPane.showMessageDialog(null, strings[3], strings[3], JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The new settings carry two boolean properties set to false and the cleaned name as a
            // string property, each keyed by an entry of the string table.
            ProjectSettings newProjectSettings = new ProjectSettings();
            newProjectSettings.properties.bool_put(strings[5], false);
            newProjectSettings.properties.bool_put(strings[1], false);
            newProjectSettings.properties.string_put(strings[4], projectName);
            appContext.addProject(newProjectSettings);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void showAbout() {
        try {
            // The message joins three table entries in order. The dialog from createDialog is
            // modal, so setVisible blocks until the user closes it.
            String sStrVersion = strings[9] + strings[11] + strings[12];
            JOptionPane op = new JOptionPane();
            op.setMessage(sStrVersion);
            op.setMessageType(JOptionPane.INFORMATION_MESSAGE);
            JDialog aboutDialog = op.createDialog(null, strings[10]);
            aboutDialog.setVisible(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // COMPONENTS
    protected JMenu menu = new JMenu(strings[7]);
    protected JMenuItem aboutItem;
    protected JMenuItem newItem;
    protected JMenuItem showItem;

    /**
     * Built by the static block before any instance exists; the menu field initializer reads it.
     */
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Works like MainMenu2.decode but with its own cycle of five keys. Each character is XORed
     * with the key for its index modulo five, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
