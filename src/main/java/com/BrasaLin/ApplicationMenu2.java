/*
 * Builds an application menu inside the menu bar it is given and handles every click on it. The
 * constructor appends the items in display order, and each item registers this object as its
 * listener. actionPerformed compares the event source against the item fields and runs the
 * matching action: it opens a component, runs an action object, toggles expert mode or shows a
 * dialog. All labels come from the static strings table, which is filled when the class loads. Any
 * exception is passed to ExceptionMonitor instead of being thrown to Swing.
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

public class ApplicationMenu2 implements ActionListener {
	/**
	 * Reading strings[5] here works even though the array is declared further down, because the
	 * static initializer runs when the class loads, before any instance field initializer.
	 */
	protected JMenu mainMenu = new JMenu(strings[5]);

	protected JMenuItem stopItem;
	protected JMenuItem refreshItem;
	protected JMenuItem pickTimesItem;
	protected JMenuItem traceHeadersItem;

	/**
	 * The submenu holds only analysisItem and is nested inside mainMenu by the constructor.
	 */
	protected JMenu subMenu = new JMenu(strings[7]);
	protected JMenuItem analysisItem;
	protected JMenuItem layerStatisticsItem;

	protected JMenuItem resultsItem;
	protected JMenuItem shotTimeItem;
	protected JMenuItem importFilesItem;

	protected JMenuItem projectFilesItem;
	protected JMenuItem aboutItem;
	protected JMenuItem infoItem;

	protected JCheckBoxMenuItem expertModeItem;
	protected MenuActions2 extraMenu;

	/**
	 * Stays null until the first click on resultsItem; after that the same dialog is shown again
	 * on each click.
	 */
	protected ResultDialog resultDialog = null;

	/**
	 * The order of the calls below is the order shown on screen, with separators between groups.
	 * If a call throws, the items after it stay null, and actionPerformed then never matches them
	 * because no event source equals null.
	 */
	public ApplicationMenu2(JMenuBar menuBar) {
	    try {
	        menuBar.add(mainMenu);

            pickTimesItem	= createMenuItem(mainMenu, strings[12]);
            traceHeadersItem 	= createMenuItem(mainMenu, strings[4]);
            mainMenu	.addSeparator();
            resultsItem = createMenuItem(mainMenu, strings[13]);
            mainMenu	.addSeparator();
            stopItem	= createMenuItem(mainMenu, strings[9]);
            refreshItem 	= createMenuItem(mainMenu, strings[11]);

            mainMenu	.addSeparator();
            // The submenu is attached before its item is created; Swing menus accept items added
            // afterwards.
            mainMenu	.add(subMenu);
            analysisItem	= createMenuItem(subMenu, strings[10]);

            mainMenu	.addSeparator();
            shotTimeItem	= createMenuItem(mainMenu, strings[0]);
            layerStatisticsItem	= createMenuItem(mainMenu, strings[6]);

            mainMenu.addSeparator();
            // Starts with the strings[14] label, which is the same label actionPerformed sets when
            // expert mode is switched off.
            expertModeItem = createCheckBoxItem(mainMenu, strings[14]);
            extraMenu = new MenuActions2(mainMenu);

            mainMenu	.addSeparator();
            importFilesItem		= createMenuItem(mainMenu, strings[1]);
            infoItem	= createMenuItem(mainMenu, strings[2]);
            projectFilesItem	= createMenuItem(mainMenu, strings[8]);
            aboutItem	= createMenuItem(mainMenu, strings[3]);
        } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
        }

	}//end of constructor ApplicationMenu2

	/**
	 * Creates the check box item, registers this menu as its listener and appends it to addedTo.
	 * If anything throws, it logs the exception and returns null.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(JMenu addedTo, String Name) {
	    try {
	        JCheckBoxMenuItem mItem;
            (mItem = new JCheckBoxMenuItem(Name)).addActionListener(this);
            addedTo.add(mItem);
            return mItem;
        } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
            return null;
        }
	}

	/**
	 * Does the same as createCheckBoxItem for a plain item: create, register this listener,
	 * append, and return null after logging on failure.
	 */
	protected JMenuItem createMenuItem(JMenu addedTo, String Name) {
	    try {
	        JMenuItem mItem;
            (mItem = new JMenuItem(Name)).addActionListener(this);
            addedTo.add(mItem);
            return mItem;
        } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
            return null;
        }
	}

	// End of function createMenuItem

	// ========================================================================
	// 		void actionPerformed()
	// ========================================================================
	public void actionPerformed(ActionEvent e) {
	    // The dispatch compares the source by reference against each field, so at most one branch
	    // runs and an unknown source does nothing.
	    try {

            // Fetched before the dispatch on every event, even for branches that never use it.
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == resultsItem)
            {
                // The dialog is created lazily on the first request and then reused.
                if(resultDialog == null)
                    resultDialog = new ResultDialog(false);

                resultDialog.showDialog();
            }
            else if (e.getSource() == infoItem)
                componentManager.showComponent(StartComponent.class.getName(), strings[17], strings[17], true);
            else if (e.getSource() == refreshItem)
            {
                // A new action object is created and executed on each click, so no action state is
                // kept between clicks.
                RefreshAction refreshAction = new RefreshAction();
                refreshAction.execute();
            }
            else if (e.getSource() == stopItem)
            {
                StopAction stopAction = new StopAction();
                stopAction.execute();
            }
            else if (e.getSource() == expertModeItem)
            {
                // Flips the shared global flag, then sets the check mark from that flag rather
                // than from Swing's own toggle. For example, a flag of false becomes true, the
                // mark is set on, and the label changes to strings[22].
                SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
                expertModeItem.setState(SharedApplicationData.ExpertMode);
                if(SharedApplicationData.ExpertMode)
                    expertModeItem.setText(strings[22]);
                else
                    expertModeItem.setText(strings[14]);
            }
            else if (e.getSource() == layerStatisticsItem)
                componentManager.showComponent(ChannelSelectionPanel.class.getName(), strings[20], strings[25], true);
            else if (e.getSource() == analysisItem)
                AnalysisRunner.getInstance().run(2, 1);
            else if (e.getSource() == shotTimeItem)
                componentManager.showComponent(ShotTimeAdjuster.class.getName(), strings[15], strings[16], true);
            else if (e.getSource() == traceHeadersItem)
                new PickDialog(PickType.Traces, false);
            else if (e.getSource() == pickTimesItem)
                new PickDialog(PickType.Picks, false);
            else if (e.getSource() == projectFilesItem)
                componentManager.showComponent(CatalogComponent.class.getName(), strings[19], strings[24], true);
            else if (e.getSource() == importFilesItem)
                componentManager.showComponent(ImportComponent.class.getName(), strings[21], strings[23], true);
            else if (e.getSource() == aboutItem)
                componentManager.showComponent(AboutComponent.class.getName(), strings[18], strings[3], true);
        } catch (Exception ex) {
	        // A failing action is only logged, so the click has no further effect.
	        ExceptionMonitor.add(ex);
        }
	}

	/**
	 * Twenty-six slots, filled at indices 0 through 25 by the static block below.
	 */
	private static final String[] strings	= new String[26];
		// Decodes the menu label table.
		static {
			// The slot that the current pass of the loop writes to.
			int		index = 0;
			String	encoded = "";
			// Starting at -1 sends the first pass to the default branch, which fills slot 0.
			int		nextState = -1;
		decode:
		while (true) {
			int state = nextState;
			// Each character is XORed with a key that cycles every five positions: position 0 uses
			// 'x', 1 uses 'C', 2 uses 'b', 3 uses 'C', 4 uses 0x5, and position 5 starts again
			// with 'x'.
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				switch (pos % 5) {
					case 0: c = (char)(c ^ 'x'); break;
					case 1: c = (char)(c ^ 'C'); break;
					case 2: c = (char)(c ^ 'b'); break;
					case 3: c = (char)(c ^ 'C'); break;
					default: c = (char)(c ^ 0x5);
				}
				chars[pos]	= c;
			}
			String decoded = new String(chars);

			// Interning makes equal labels share one String instance.
			decoded = decoded.intern();
			// Each case stores the decoded text at index, then sets the next index and the next
			// state. Trace: state -1 writes slot 0, state 0 writes slot 1, and in general state k
			// writes slot k+1, until state 24 writes slot 25. That is 26 passes for 26 slots.
			switch (state) {
			case 0: strings[index] = decoded;
				index = 2;
				encoded = "";
				nextState = 1;
				break;
			case 1: strings[index] = decoded;
				index = 3;
				encoded = "";
				nextState = 2;
				break;
			case 2: strings[index] = decoded;
				index = 4;
				encoded = "";
				nextState = 3;
				break;
			case 3: strings[index] = decoded;
				index = 5;
				encoded = "";
				nextState = 4;
				break;
			case 4: strings[index] = decoded;
				index = 6;
				encoded = "";
				nextState = 5;
				break;
			case 5: strings[index] = decoded;
				index = 7;
				encoded = "";
				nextState = 6;
				break;
			case 6: strings[index] = decoded;
				index = 8;
				encoded = "";
				nextState = 7;
				break;
			case 7: strings[index] = decoded;
				index = 9;
				encoded = "";
				nextState = 8;
				break;
			case 8: strings[index] = decoded;
				index = 10;
				encoded = "";
				nextState = 9;
				break;
			case 9: strings[index] = decoded;
				index = 11;
				encoded = "";
				nextState = 10;
				break;
			case 10: strings[index] = decoded;
				index = 12;
				encoded = "";
				nextState = 11;
				break;
			case 11: strings[index] = decoded;
				index = 13;
				encoded = "";
				nextState = 12;
				break;
			case 12: strings[index] = decoded;
				index = 14;
				encoded = "";
				nextState = 13;
				break;
			case 13: strings[index] = decoded;
				index = 15;
				encoded = "";
				nextState = 14;
				break;
			case 14: strings[index] = decoded;
				index = 16;
				encoded = "";
				nextState = 15;
				break;
			case 15: strings[index] = decoded;
				index = 17;
				encoded = "";
				nextState = 16;
				break;
			case 16: strings[index] = decoded;
				index = 18;
				encoded = "";
				nextState = 17;
				break;
			case 17: strings[index] = decoded;
				index = 19;
				encoded = "";
				nextState = 18;
				break;
			case 18: strings[index] = decoded;
				index = 20;
				encoded = "";
				nextState = 19;
				break;
			case 19: strings[index] = decoded;
				index = 21;
				encoded = "";
				nextState = 20;
				break;
			case 20: strings[index] = decoded;
				index = 22;
				encoded = "";
				nextState = 21;
				break;
			case 21: strings[index] = decoded;
				index = 23;
				encoded = "";
				nextState = 22;
				break;
			case 22: strings[index] = decoded;
				index = 24;
				encoded = "";
				nextState = 23;
				break;
			case 23: strings[index] = decoded;
				index = 25;
				encoded = "";
				nextState = 24;
				break;
			case 24: strings[index] = decoded;
				// The labeled break leaves the while loop; a plain break would only leave the
				// switch, and the loop would never end.
				break decode;
			default: strings[index] = decoded;
				index = 1;
				encoded = "";
				nextState = 0;
				break;
			}
		}
	}
}
