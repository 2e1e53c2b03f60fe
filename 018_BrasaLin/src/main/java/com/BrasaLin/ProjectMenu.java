/*
 * Adds a project menu to a given menu bar and handles clicks on its items. Items are made through
 * addItem, which registers this object as each item's listener. actionPerformed compares the event
 * source with the stored item fields to choose an action: showing a component through the shared
 * component manager, prompting for a new project, or showing a help dialog. Creating a project
 * asks for a name, removes spaces, refuses a path that already exists and passes initial settings
 * to AppContext2. Menu labels and dialog text come from a static string table.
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
    /**
     * This instance field initializer can read the string table because static initialization
     * finishes before any instance is built.
     */
    protected JMenu menu = new JMenu(strings[1]);

    protected JMenuItem helpItem;
    protected JMenuItem newItem;
    protected JMenuItem openItem;

    public ProjectMenu(JMenuBar mainMenu) {
        try {
            mainMenu.add(menu);

            // addItem returns null on failure, which leaves openItem null, so no later event
            // source matches it.
            openItem = addItem(menu, strings[2]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Creates an item with the given label, appends it to the menu and registers this object as
     * its listener, so its clicks reach actionPerformed; returns null if anything throws.
     */
    protected JMenuItem addItem(JMenu menu, String name) {
        try {
            JMenuItem item = new JMenuItem(name);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }


    /**
     * Dispatch works by identity comparison of the event source with each item field. The first
     * match handles the event and returns, and a source that matches none is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == openItem) {
                // The component is looked up by ComponentPanel's fully qualified class name, with
                // table entry 0 passed as both of the next two arguments.
                manager.showComponent(ComponentPanel.class.getName(), strings[0], strings[0],
                        true);
                return;
            }

            if (e.getSource() == newItem) {
                promptNewFile();
                return;
            }
            if (e.getSource() == helpItem) {
                showHelp();
                return;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void promptNewFile() {
        try {
            // Message type -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown; a null result
            // means the user cancelled or closed the dialog.
            String value = JOptionPane.showInputDialog(null, strings[4], strings[6], -1);

            if (value == null) {
                return;
            }

            if (value.length() < 1) {
                return;
            }

            value = Tools_Strings.removeSpace(value);

            // The length is checked again after removeSpace, because the cleaned name can be
            // shorter than the input.
            if (value.length() < 1) {
                return;
            }

            AppContext2 context = AppContext2.getInstance();

            // The path is the project folder string followed directly by the cleaned name, and
            // creation goes ahead only if nothing exists at that path.
            String path = context.getProjectFolder() + "" + value;

            boolean exists_db = Tools_FileSystem.exists_path(path);

            if (exists_db) {
                // The same table entry serves as both the message and the dialog title.
                JOptionPane.showMessageDialog(null, strings[5], strings[5], JOptionPane.ERROR_MESSAGE);

                return;
            }

            // A new project starts with two flags set to false and the cleaned name stored under
            // its key; createProject receives these settings.
            ProjectSettings settings = new ProjectSettings();

            settings.values.bool_put(strings[3], false);

            settings.values.bool_put(strings[8], false);

            settings.values.string_put(strings[7], value);

            context.createProject(settings);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    protected void showHelp() {
        try {
            // The help text joins table entries in the order 10, 9, 12, so changing the entries'
            // order changes the text.
            String message = (strings[10]
                    + strings[9]
                    + strings[12]
            );

            JOptionPane pane = new JOptionPane();
            pane.setMessage(message);
            pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

            // createDialog returns a modal dialog, so setVisible blocks until the user closes it.
            JDialog dialog = pane.createDialog(null, strings[11]);
            dialog.setVisible(true);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Thirteen entries, each written by the pass of the static loop whose counter equals its
     * index.
     */
    private static final String[] strings;

    static {
        String[] init = new String[13];
        String[] sp = init;

        String str = "";
        int offset = -1;

        // Passes run with offset 0 through 12 in order; the pass for offset 12 assigns the array
        // to the field and exits the loop.
        decode:
        while (true) {
            offset++;
            char[] charArray = str.toCharArray();
            int xorKey;
            int len = charArray.length;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        xorKey = 115;
                        break;
                    case 1:
                        xorKey = 64;
                        break;
                    case 2:
                        xorKey = 33;
                        break;
                    case 3:
                        xorKey = 64;
                        break;
                    default:
                        xorKey = 28;
                }
                charArray[i] = (char) (charArray[i] ^ xorKey);
            }

            String result = new String(charArray);
            result = result.intern();

            switch (offset) {
                case 0:
                    sp[0] = result;
                    sp = init;
                    str = "";
                    break;
                case 1:
                    sp[1] = result;
                    sp = init;
                    str = "";
                    break;
                case 2:
                    sp[2] = result;
                    sp = init;
                    str = "";
                    break;
                case 3:
                    sp[3] = result;
                    sp = init;
                    str = "";
                    break;
                case 4:
                    sp[4] = result;
                    sp = init;
                    str = "";
                    break;
                case 5:
                    sp[5] = result;
                    sp = init;
                    str = "";
                    break;
                case 6:
                    sp[6] = result;
                    sp = init;
                    str = "";
                    break;
                case 7:
                    sp[7] = result;
                    sp = init;
                    str = "";
                    break;
                case 8:
                    sp[8] = result;
                    sp = init;
                    str = "";
                    break;
                case 9:
                    sp[9] = result;
                    sp = init;
                    str = "";
                    break;
                case 10:
                    sp[10] = result;
                    sp = init;
                    str = "";
                    break;
                case 11:
                    sp[11] = result;
                    sp = init;
                    str = "";
                    break;
                case 12:
                    sp[12] = result;
                    strings = init;
                    break decode;
                default:
                    sp[0] = result;
                    sp = init;
                    str = "";
            }
        }
    }

}
