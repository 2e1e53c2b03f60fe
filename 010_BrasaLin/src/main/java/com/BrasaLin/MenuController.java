/*
 * Builds one menu on a supplied menu bar and turns clicks on its items into calls on the shared
 * application session. The constructor decides which items exist: only the bare menu when
 * ConfigEntry.instanceCount is nonzero, otherwise clear and save, plus load, pause and solve when
 * the session reports ready. Every item comes from createItem, which registers this object as its
 * listener, so actionPerformed receives every click and matches the event source against the
 * stored item fields. Labels come from a static string table filled before any instance exists,
 * and exceptions are logged to ExceptionMonitor rather than passed back to Swing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds a menu on the given menu bar and dispatches clicks on its items
 * to the application session.
 */
public class MenuController implements ActionListener {
    // --- Menu attached to the menu bar ---
    protected JMenu menu = new JMenu(MenuController.strings[1]);

    // --- Actions rendered inside the menu ---
    protected JMenuItem loadItem;
    /**
     * An item field stays null when its item was not created; actionPerformed then cannot match
     * it, because each click comes from a created item.
     */
    protected JMenuItem saveItem;
    protected JMenuItem solveItem;
    protected JMenuItem pauseItem;
    protected JMenuItem clearItem;

    // -------------------------------------------------
    // Constructor that builds and attaches the menu
    // -------------------------------------------------
    public MenuController(JMenuBar menuBar) {

        // Any failure below, including one rethrown from the readiness check, is caught once at
        // the end and logged, leaving the menu with whatever items were added before it.
        try {
            // Attach the menu to the parent menu bar.
            menuBar.add(menu);

            // When the count is nonzero no items are added, so the menu shows only its title and
            // all item fields stay null.
            if (ConfigEntry.instanceCount == 0) {

                // Session-dependent items are only offered when the session is ready.
                try {
                    // Creation order sets the visible order: load, pause, a separator, solve, a
                    // separator, then clear and save.
                    if (AppContext.session().isReady()) {
                        loadItem = createItem(menu, strings[5]);
                        pauseItem = createItem(menu, strings[3]);
                        menu.addSeparator();
                        solveItem = createItem(menu, strings[2]);
                        menu.addSeparator();
                    }
                } catch (Exception error) {
                    // Rethrowing sends a failed readiness check to the outer handler, which also
                    // skips adding clear and save.
                    throw error;
                }

                // Clear and save are added whether or not the session is ready, as long as the
                // readiness check did not throw.
                clearItem = createItem(menu, strings[0]);
                saveItem = createItem(menu, strings[4]);
            }

        } catch (Exception error) {
            // Errors are recorded instead of thrown, so construction always returns a controller
            // even if the menu is only partly built.
            com.SoldeBex.Shared.ExceptionMonitor.add(error);
        }
    }

    // -------------------------------------------------
    // Utility that creates an item and adds an action listener
    // -------------------------------------------------
    protected JMenuItem createItem(JMenu menu, String text) {

        JMenuItem item;

        // Registering this controller as listener ties every created item to actionPerformed,
        // which tells the items apart by the identity of the event source.
        try {
            // Create a new menu item with the supplied label.
            item = new JMenuItem(text);

            // Attach the item to the target menu.
            menu.add(item);

            // Route clicks through this controller.
            item.addActionListener(this);

            // Return the constructed item to the caller.
            return item;

        } catch (Exception error) {
            // On failure the error is logged and null is returned; the constructor stores that
            // null in its item field.
            com.SoldeBex.Shared.ExceptionMonitor.add(error);
        }
        return null;
    }

    // -------------------------------------------------
    // Dispatch menu actions to the session
    // -------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent event) {

        Object source;

        try {
            // The global context is reset before every click is examined, including clicks that
            // match no branch.
            com.GlobalContext.instance().reset();

            try {

                source = event.getSource();

                // Unlike the other branches this one does not return, so after configuring the
                // session the later comparisons still run but cannot match, since the source is
                // the solve item.
                if (source == solveItem) {

                    // The dialog gets a null parent and labels from the string table; accepted is
                    // read straight after construction and setHint, with no separate show call in
                    // this method.
                    ParameterDialog dialog = new ParameterDialog(
                        null,
                        strings[2],
                        strings[12],
                        strings[13],
                        strings[8],
                        strings[6]
                    );
                    dialog.setHint(strings[7]);

                    // A dialog that is not accepted leaves the session untouched.
                    if (!dialog.accepted) {
                        return;
                    }

                    // Dialog fields 0 to 3 fill the four parameter fields in order; each getValue
                    // call receives its numeric arguments exactly as written.
                    SolverParams params = new SolverParams();
                    params.first = dialog.getValue(0, 2000.0, 200.0, 12000.0);
                    params.second = dialog.getValue(1, 100.0, 25.0, 2000.0);
                    params.third = dialog.getValue(2, 0.0, 0.0, 50000.0);
                    params.fourth = dialog.getValue(3, 20000.0, 0.0, 50000.0);

                    // The filled parameters reach the session in a single configure call.
                    AppContext.session().configure(params);
                }

                source = event.getSource();

                if (source == pauseItem) {
                    // The pause item stops the session, while the save item below starts it.
                    AppContext.session().stop();
                    return;
                }

                source = event.getSource();

                if (source == saveItem) {
                    AppContext.session().start();
                    return;
                }

                source = event.getSource();

                if (source == clearItem) {
                    // Clear and load both configure the session with a CacheContext and then
                    // refresh it; they differ only in the strings passed, with clear giving null
                    // as the second argument.
                    CacheContext context = new CacheContext(strings[10], null);
                    AppContext.session().configure(context);
                    AppContext.session().refresh();
                    return;
                }

                if (event.getSource() == loadItem) {

                    CacheContext context = new CacheContext(strings[11], strings[9]);

                    AppContext.session().configure(context);

                    AppContext.session().refresh();
                }

            } catch (Exception error) {
                // The inner rethrow lets the outer handler log every dispatch exception, so none
                // of them propagates back into the Swing event thread.
                throw error;
            }

        } catch (Exception error) {
            com.SoldeBex.Shared.ExceptionMonitor.add(error);
        }
    }

    // --- Menu strings ---
    private static final String[] strings;

    static {
        // String table decoded once with a rotating XOR key.
        char[] chars;
        // Fills the fourteen-slot label table before any controller is constructed: each loop pass
        // XORs the characters of target with a key chosen by position modulo 5, interns the result
        // and stores it at stringIndex. The state starts at -1, so the default case fills index 0
        // and moves to state 0; states 0 through 11 each store one entry and advance both state
        // and index, and state 12 stores index 13 and leaves the loop.
        int length;
        String[] inlineStrings;
        int stringIndex;
        String target;
        int cipherState;
        String decodedValue;
        String[] result = new String[14];
        inlineStrings = result;
        stringIndex = 0;
        target = "";
        cipherState = -1;

        while (true) {
            int state = cipherState;
            chars = target.toCharArray();
            length = chars.length;
            // Positions that share the same remainder modulo 5, such as 0, 5 and 10, are XORed
            // with the same key.
            for (int i = 0; length > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded labels share one String instance.
            decodedValue = new String(chars).intern();
            switch (state) {
                case 0:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 2;
                    target = "";
                    cipherState = 1;
                    continue;
                case 1:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 3;
                    target = "";
                    cipherState = 2;
                    continue;
                case 2:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 4;
                    target = "";
                    cipherState = 3;
                    continue;
                case 3:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 5;
                    target = "";
                    cipherState = 4;
                    continue;
                case 4:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 6;
                    target = "";
                    cipherState = 5;
                    continue;
                case 5:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 7;
                    target = "";
                    cipherState = 6;
                    continue;
                case 6:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 8;
                    target = "";
                    cipherState = 7;
                    continue;
                case 7:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 9;
                    target = "";
                    cipherState = 8;
                    continue;
                case 8:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 10;
                    target = "";
                    cipherState = 9;
                    continue;
                case 9:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 11;
                    target = "";
                    cipherState = 10;
                    continue;
                case 10:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 12;
                    target = "";
                    cipherState = 11;
                    continue;
                case 11:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 13;
                    target = "";
                    cipherState = 12;
                    continue;
                case 12:
                    inlineStrings[stringIndex] = decodedValue;
                    break;
                default:
                    inlineStrings[stringIndex] = decodedValue;
                    inlineStrings = result;
                    stringIndex = 1;
                    target = "";
                    cipherState = 0;
                    continue;
            }
            break;
        }
        // The array is published to the static field only after all fourteen slots are written.
        strings = result;
    }
}
