/*
 * Builds a menu on the given menu bar with three items and opens an application component when one
 * of them is chosen. The constructor adds the menu and creates each item through createItem, which
 * makes this object the item's action listener. actionPerformed then compares the event source
 * with the stored items to choose what the shared component manager shows. All labels and titles
 * come from decodedStrings, which the static block fills when the class loads, before any instance
 * exists.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/* Class used for application menu
 * 
 * Provides navigation to various components within the application
 */

public class ApplicationMenu implements ActionListener {

    /**
     * The menu field is already built by its initializer when this body runs. Items appear as
     * open, config, a separator, then about, and any failure goes to ExceptionMonitor instead of
     * being thrown.
     */
    public ApplicationMenu(JMenuBar menuBar) {
        
        try {
            menuBar.add(menu);
            openItem   = createItem(menu, decodedStrings[0]);
            configItem = createItem(menu, decodedStrings[3]);
            menu.addSeparator();
            aboutItem  = createItem(menu, decodedStrings[1]);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Returns the new item after adding it to the menu and routing its events to actionPerformed,
     * or null if that fails and the exception has been reported.
     */
    protected JMenuItem createItem(JMenu menu, String text) {
        
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
        return null;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        
        int flowFlag = ExecutionFlags.enabled;
               
        try {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            Object source = actionEvent.getSource();
            // With flowFlag zero, the source is tested against openItem, then aboutItem, then
            // configItem, and each match shows its own component and returns. With any other flag
            // value only openItem is tested, at the final check, and a match opens the
            // TraceValueWriter component.
            JMenuItem item = openItem;
            // With the flag set, only the first item is compared, against the last action
            if (flowFlag == 0) {
                if (source == item) {
                    componentManager.showComponent(ExecutionFlags.class.getName(), decodedStrings[2], decodedStrings[2], true);
                    return;
                }
                source = actionEvent.getSource();
                item = aboutItem;
                if (source == item) {
                    componentManager.showComponent(ProcessComponent.class.getName(), decodedStrings[5], decodedStrings[5], true);
                    return;
                }
                source = actionEvent.getSource();
                item = configItem;
            }
            if (source != item) return;
            // Unlike the other two branches, this call passes two different array entries as its
            // text arguments, indices 4 and 6.
            componentManager.showComponent(TraceValueWriter.class.getName(), decodedStrings[4], decodedStrings[6], true);
            return;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenu     menu = new JMenu(decodedStrings[2]);
    protected JMenuItem openItem;
    protected JMenuItem aboutItem;
    protected JMenuItem configItem;

private static final String[] decodedStrings;
static {
	// Fills the seven slots in a fixed order through a state machine. State -1 takes the default
	// branch and writes index 0, each numbered state writes the next index and advances, and state
	// 5 writes index 6, publishes the array and falls through to the break. Each pass XORs the
	// key's characters with a repeating five-value mask and interns the result.
	String[] targetArray = new String[7];
	String[] activeArray = targetArray;
	int activeIndex = 0;
	String key = "";
	int state = -1;
	while (true) {
		String decoded = key;
		char[] data = decoded.toCharArray();
		for (int i = 0; data.length > i; ++i)
			data[i] ^= (char) (switch (i % 5) {
			case 0 -> 99;
			case 1 -> 35;
			case 2 -> 10;
			case 3 -> 51;
			default -> 2;
			});
		decoded = new String(data).intern();
		switch (state) {
			case 0 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 2;
				key = "";
				state = 1;
				continue;
			}
			case 1 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 3;
				key = "";
				state = 2;
				continue;
			}
			case 2 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 4;
				key = "";
				state = 3;
				continue;
			}
			case 3 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 5;
				key = "";
				state = 4;
				continue;
			}
			case 4 -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 6;
				key = "";
				state = 5;
				continue;
			}
			case 5 -> {
				activeArray[activeIndex] = decoded;
				decodedStrings = targetArray;
			}
			default -> {
				activeArray[activeIndex] = decoded;
				activeArray = targetArray;
				activeIndex = 1;
				key = "";
				state = 0;
				continue;
			}
		}
		break;
	}
}
}
