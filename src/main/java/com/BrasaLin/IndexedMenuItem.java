package com.BrasaLin;

import javax.swing.JMenuItem;

/**
 * Extends {@link javax.swing.JMenuItem} with an integer {@code menuId} field
 * that identifies the menu entry.
 */
public class IndexedMenuItem extends JMenuItem {
// {{{ IndexedMenuItem -----------------------------------------------------------------------|

public IndexedMenuItem(int menuId) {
	this.menuId = -9999;
	this.menuId = menuId;
}
// }}} IndexedMenuItem

// {{{ properties ----------------------------------------------------------------------------|

/** identifier for the menu item */
public int  menuId;
// }}} properties
}
// }}} class IndexedMenuItem
