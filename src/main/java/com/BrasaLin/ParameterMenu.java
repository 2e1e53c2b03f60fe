/*
 * Adds one menu to the menu bar and, when the application allows it, a single item that opens a
 * dialog for four curve settings. If the dialog is accepted, actionPerformed copies its four
 * values into a CurveSettings and passes it to AppController.applySettings. Errors are reported to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ParameterMenu implements ActionListener {

    protected JMenu menu;

    protected JMenuItem curveSettingsItem;

    public ParameterMenu(JMenuBar menuBar) {

        // The menu is built outside the try block, so the field is set even if adding it to the
        // bar throws.
        this.menu = new JMenu(strings[6]);

        try {

            menuBar.add(menu);

            // When disabled, the menu stays on the bar with no items and curveSettingsItem stays
            // null.
            if ( !AppController.instance().isParameterMenuEnabled() ) {
                return;
            }

            this.curveSettingsItem = createItem(menu, strings[2]);

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    protected JMenuItem createItem(JMenu parentMenu, String text) {

        try {

            JMenuItem menuItem = new JMenuItem(text);

            parentMenu.add(menuItem);

            menuItem.addActionListener(this);

            return menuItem;

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

            return null;

        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {

            SharedApplicationData.singleton().getComponentManager();

            // Only the settings item opens the dialog; any other source returns here.
            if ( e.getSource() != this.curveSettingsItem ) {
                return;
            }

            FitDialog dlg = new FitDialog(null, strings[2], strings[1], strings[5],
                    strings[3], strings[4]);

            dlg.showDialog(strings[0]);

            // If the dialog closes without acceptance, nothing is applied.
            if ( dlg.accepted ) {

                CurveSettings settings = new CurveSettings();

                // Field indices 0 to 3 map in order to velocity, spacing, minimum offset and
                // maximum offset; each call also passes three fixed numbers, such as 2000, 200 and
                // 12000 for velocity.
                settings.velocity = dlg.getValue(0, 2000.0, 200.0, 12000.0);
                settings.spacing = dlg.getValue(1, 100.0, 25.0, 2000.0);
                settings.minimumOffset = dlg.getValue(2, 0.0, 0.0, 50000.0);
                settings.maximumOffset = dlg.getValue(3, 20000.0, 0.0, 50000.0);

                AppController.instance().applySettings(settings);

            }

        }
        catch (Exception ex) {

            ExceptionMonitor.add(ex);

        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static
    {
        // Entries are turned into text by XOR with a five-value key that repeats by position;
        // index 6 labels the menu, and index 2 both labels the item and is the dialog's first
        // string argument.
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
