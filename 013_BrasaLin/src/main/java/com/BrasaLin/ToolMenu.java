/*
 * Adds one menu to a given menu bar and creates items whose clicks come back to this listener. On
 * a click it asks the session's action logger to open the window class tied to that item. Menu and
 * item labels come from STRINGS, decoded once when the class loads.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolMenu implements ActionListener {
    private static final String[] STRINGS = decode(new String[] {"", "", "", "", ""});

    protected javax.swing.JMenu menu = new javax.swing.JMenu(STRINGS[0]);
    protected javax.swing.JMenuItem toolItem, offsetItem;
        /**
         * Failures while attaching the menu or its item are reported, not thrown, so toolItem
         * stays null if creation fails.
         */
        public ToolMenu(javax.swing.JMenuBar mMenuBar) {
        try {
            mMenuBar.add(menu);
            toolItem = createItem(menu, STRINGS[1]);
        } catch(Exception e) {
            com.ErrorLog.report(e);
        }
    }

    /**
     * After reporting any exception this returns null, so callers must allow for a missing item.
     */
    protected javax.swing.JMenuItem createItem(javax.swing.JMenu menu, String menuText) {
        try {
            javax.swing.JMenuItem item = new javax.swing.JMenuItem(menuText);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch(Exception e) {
            com.ErrorLog.report(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            com.ActionLogger log = com.Session2.getInstance().getActionLogger();
            // Items are matched by reference against the event source.
            if (event.getSource() == toolItem)
                log.open(ToolWindow.class.getName(), STRINGS[3], STRINGS[3], true);
            else if (event.getSource() == offsetItem)
                log.open(OffsetAdjuster.class.getName(), STRINGS[2], STRINGS[4], true);
        } catch(Exception e) {
            com.ErrorLog.report(e);
        }
    }

    /**
     * Each character is XORed with key[i % 5], and each result is interned.
     */
    private static String[] decode(String[] encoded) {
        int[] key = {35, 69, 124, 47, 88};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            result[n] = new String(chars).intern();
        }
        return result;
    }
}  // end ToolMenu class
