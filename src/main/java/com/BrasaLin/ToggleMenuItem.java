/*
 * A menu item holding a command string and a checked flag. Its displayed text stays empty, because
 * s only sets command.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class ToggleMenuItem extends JMenuItem
{
        public boolean checked = false;
        public String command = "";
        public ToggleMenuItem(String s)
        {
                command = s;
        }
}
