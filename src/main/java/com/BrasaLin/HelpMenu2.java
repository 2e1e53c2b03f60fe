/*
 * Adds a menu to the given menu bar with a single about item whose clicks come back to this
 * listener and open AboutDialog2 over the application frame. Labels come from a small table
 * decoded at class initialization, and failures are reported to ExceptionMonitor rather than
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class HelpMenu2 implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem aboutItem;

    protected JMenu toolsMenu;

    /**
     * The menus are created outside the try block, so they exist even if adding to the bar fails.
     */
    public HelpMenu2(JMenuBar menuBar) {
		menu = new JMenu(strings[1]);
		toolsMenu = new JMenu(strings[0]);

		try {
            menuBar.add(menu);
			aboutItem = createMenuItem(menu, strings[2]);
		} catch(Exception e) {
		    ExceptionMonitor.add(e);
		}
    }
    
    /**
     * Returns null after reporting a failure; otherwise the item is attached and wired to
     * actionPerformed.
     */
    protected JMenuItem createMenuItem(JMenu parentMenu, String text) {
        try {
            JMenuItem mi = new JMenuItem(text);
            parentMenu.add(mi);
            mi.addActionListener(this);
            return mi;
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * The exception is caught right where it is thrown, so callers never receive it despite the
     * throws clause; the only effect is an ExceptionMonitor entry carrying strings[3].
     */
    protected void throwError() throws Exception {
        try {
            throw new Exception(strings[3]);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Only the about item is handled, and a new AboutDialog2 is created on each click.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            if(event.getSource() == aboutItem) {
                new AboutDialog2(null, strings[2], AppContext.getInstance().getFrame(), false);
            }
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }

	private static final String[] strings = new String[] {"", "", "", ""};

	static {
		for(int n = 0; n < strings.length; n++) {
			strings[n] = decode(strings[n]);
		}
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		// Same position-cycled XOR as the other menus but with its own five keys, so each table
		// decodes only with its own routine.
		char[] cs = s.toCharArray();
		for(int n = 0; n < cs.length; n++) {
			int key;
			switch(n % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 37;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
