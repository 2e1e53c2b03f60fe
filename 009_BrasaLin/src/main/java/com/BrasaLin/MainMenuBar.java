/*
 * Builds one top-level menu with a nested view submenu and routes every item's click through a
 * single listener. The constructor appends items in a fixed order, and each item is made by a
 * helper that registers this object as its listener. actionPerformed finds the clicked item by
 * reference and then shows a panel through the shared component manager, runs an action, opens a
 * dialog or toggles expert mode. All captions come from a static label table that is filled when
 * the class loads.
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

public class MainMenuBar implements ActionListener  {
  /**
   * Instance initializers can index labels safely because the static block finishes at class load,
   * before any instance exists.
   */
  protected JMenu mainMenu = new JMenu(labels[14]);
  protected JMenuItem relaunchItem;
  protected JMenuItem launchItem;
  protected JMenuItem tracesItem;
  protected JMenuItem settingsItem;
  protected JMenu viewMenu = new JMenu(labels[17]);
  protected JMenuItem runItem;
  protected JMenuItem reportItem;
  protected JMenuItem panelItem;
  protected JMenuItem configItem;
  protected JMenuItem infoItem;
  protected JMenuItem picksItem;
  protected JMenuItem aboutItem;
  protected JMenuItem webItem;
  protected JCheckBoxMenuItem expertModeItem;
  protected PecosMenu subPanel;
  /**
   * Created on the first panel click and reused afterwards, so later clicks only redisplay the
   * same window.
   */
  protected ResultsWindow dialog = null;
  /**
   * Holds 26 entries from the static block, so every labels[k] used here needs k from 0 to 25.
   */
  private static final String[] labels;
  public MainMenuBar(JMenuBar bar) {
  // Items appear in the order they are appended here. If a step throws, the exception is logged,
  // the constructor returns normally, and any item fields not yet assigned stay null.
  try  {

    bar.add(mainMenu);

    tracesItem = createMenuItem(mainMenu, labels[16]);
    settingsItem = createMenuItem(mainMenu, labels[19]);

    mainMenu.addSeparator();

    panelItem = createMenuItem(mainMenu, labels[23]);

    mainMenu.addSeparator();

    relaunchItem = createMenuItem(mainMenu, labels[18]);
    launchItem = createMenuItem(mainMenu, labels[20]);

    mainMenu.addSeparator();

    mainMenu.add(viewMenu);

    runItem = createMenuItem(viewMenu, labels[25]);

    mainMenu.addSeparator();

    configItem = createMenuItem(mainMenu, labels[24]);
    reportItem = createMenuItem(mainMenu, labels[15]);

    mainMenu.addSeparator();

    expertModeItem = createCheckBoxItem(mainMenu, labels[7]);

    subPanel = new PecosMenu(mainMenu);

    mainMenu.addSeparator();

    infoItem = createMenuItem(mainMenu, labels[22]);
    webItem = createMenuItem(mainMenu, labels[13]);
    picksItem = createMenuItem(mainMenu, labels[21]);
    aboutItem = createMenuItem(mainMenu, labels[10]);
  } catch (Exception e){ ExceptionMonitor.add(e); } }

  /**
   * Registering this object as the listener is what lets actionPerformed receive the click. If
   * anything fails, the error is logged and null is returned.
   */
  protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String name) {try  {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
    menu.add(item);
    item.addActionListener(this);
    return item;
  } catch (Exception e){ ExceptionMonitor.add(e); } return null; }
  protected JMenuItem createMenuItem(JMenu menu, String name) {try  {
    JMenuItem item = new JMenuItem(name);
    menu.add(item);
    item.addActionListener(this);
    return item;
  } catch (Exception e){ ExceptionMonitor.add(e); } return null; }

  /**
   * Matching uses reference equality against the item fields. An item field left null by a failed
   * build never matches a real source, and any exception thrown by a branch is logged and
   * swallowed.
   */
  @Override
  public void actionPerformed(ActionEvent ev)  {try  {
    // Fetched on every click, including branches that never use it.
    final IComponentManager cm = SharedApplicationData.singleton().getComponentManager();

    if (ev.getSource() == panelItem) {
      if (dialog == null)
      dialog = new ResultsWindow(false);

      dialog.display();
    } else if (ev.getSource() == webItem) {
      cm.showComponent(WebPanel.class.getName(), labels[12], labels[12], true);
    } else if (ev.getSource() == launchItem) {
      LaunchAction launchBrowser = new LaunchAction();
      launchBrowser.execute();
    } else if (ev.getSource() == relaunchItem) {
      RelaunchAction relaunchBrowser = new RelaunchAction();
      relaunchBrowser.execute();
    } else if (ev.getSource() == expertModeItem) { // toggle expert mode

      // Flips the shared static flag first, so the check mark and caption below follow the new
      // value.
      SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode; // toggle expert mode

      // Resets the check state from the flag so it cannot drift from the shared value.
      expertModeItem.setState(SharedApplicationData.ExpertMode);

      // The caption is labels[5] when the mode is on and labels[7] when it is off, and labels[7]
      // is also the caption the constructor gives the item.
      if (SharedApplicationData.ExpertMode) {
        expertModeItem.setText(labels[5]);
      } else {
        expertModeItem.setText(labels[7]);
      }
    } else if (ev.getSource() == reportItem) {
      cm.showComponent(ParameterPanel.class.getName(), labels[3], labels[8], true);
    } else if (ev.getSource() == runItem) {
      RunManager.getInstance().run(2, 1);
    } else if (ev.getSource() == configItem) {
      cm.showComponent(TraceGainCorrection.class.getName(), labels[6], labels[9], true);
    } else if (ev.getSource() == settingsItem) {
      new PicksDialog(DataSetType.Traces, false);
    } else if (ev.getSource() == tracesItem) {
      new PicksDialog(DataSetType.Picks, false);
    } else if (ev.getSource() == picksItem) {
      cm.showComponent(PicksPanel.class.getName(), labels[4], labels[1], true);
    } else if (ev.getSource() == infoItem) {
      cm.showComponent(InfoPanel.class.getName(), labels[11], labels[0], true);
    } else if (ev.getSource() == aboutItem) {
      cm.showComponent(AboutPanel.class.getName(), labels[2], labels[10], true);
    }
  } catch (Exception e){ ExceptionMonitor.add(e); } }


  static {String[] table = new String[26];
// Fills the label table at class load using a state machine. Each pass transforms encoded, stores
// the result at table[i], then advances i and the case number.
String encoded = "";
int i = 0;
int arrayIndex = -1;

while(true){char[] chars = encoded.toCharArray();
// Each character is XORed with a key that repeats every five positions; pos%5 picks which of the
// five values applies.
for(int len = chars.length, pos = 0; len > pos; 
pos++){int c;
if ( (pos%5 == 0) ) c = (9);
else if ( (pos%5 == 1) ) c = (64);
else if ( (pos%5 == 2) ) c = (80);
else if ( (pos%5 == 3) ) c = (127);
else  c = (112);
chars[pos] = (char)(chars[pos]^c);
}
// The transformed text is interned before it is stored, so equal labels share one String instance.
;encoded = new String(chars).intern();

// arrayIndex starts at -1, so the default branch runs first and stores table[0]. Case k then
// stores table[k+1]; for example, case 0 stores table[1] and case 23 stores table[24].
switch (arrayIndex){

case 0: 
table[i] = encoded;
table = table;
i = 2;
encoded = "";
arrayIndex = 1;
continue;


case 1: 
table[i] = encoded;
table = table;
i = 3;
encoded = "";
arrayIndex = 2;
continue;


case 2: 
table[i] = encoded;
table = table;
i = 4;
encoded = "";
arrayIndex = 3;
continue;


case 3: 
table[i] = encoded;
table = table;
i = 5;
encoded = "";
arrayIndex = 4;
continue;


case 4: 
table[i] = encoded;
table = table;
i = 6;
encoded = "";
arrayIndex = 5;
continue;


case 5: 
table[i] = encoded;
table = table;
i = 7;
encoded = "";
arrayIndex = 6;
continue;


case 6: 
table[i] = encoded;
table = table;
i = 8;
encoded = "";
arrayIndex = 7;
continue;


case 7: 
table[i] = encoded;
table = table;
i = 9;
encoded = "";
arrayIndex = 8;
continue;


case 8: 
table[i] = encoded;
table = table;
i = 10;
encoded = "";
arrayIndex = 9;
continue;


case 9: 
table[i] = encoded;
table = table;
i = 11;
encoded = "";
arrayIndex = 10;
continue;


case 10: 
table[i] = encoded;
table = table;
i = 12;
encoded = "";
arrayIndex = 11;
continue;


case 11: 
table[i] = encoded;
table = table;
i = 13;
encoded = "";
arrayIndex = 12;
continue;


case 12: 
table[i] = encoded;
table = table;
i = 14;
encoded = "";
arrayIndex = 13;
continue;


case 13: 
table[i] = encoded;
table = table;
i = 15;
encoded = "";
arrayIndex = 14;
continue;


case 14: 
table[i] = encoded;
table = table;
i = 16;
encoded = "";
arrayIndex = 15;
continue;


case 15: 
table[i] = encoded;
table = table;
i = 17;
encoded = "";
arrayIndex = 16;
continue;


case 16: 
table[i] = encoded;
table = table;
i = 18;
encoded = "";
arrayIndex = 17;
continue;


case 17: 
table[i] = encoded;
table = table;
i = 19;
encoded = "";
arrayIndex = 18;
continue;


case 18: 
table[i] = encoded;
table = table;
i = 20;
encoded = "";
arrayIndex = 19;
continue;


case 19: 
table[i] = encoded;
table = table;
i = 21;
encoded = "";
arrayIndex = 20;
continue;


case 20: 
table[i] = encoded;
table = table;
i = 22;
encoded = "";
arrayIndex = 21;
continue;


case 21: 
table[i] = encoded;
table = table;
i = 23;
encoded = "";
arrayIndex = 22;
continue;


case 22: 
table[i] = encoded;
table = table;
i = 24;
encoded = "";
arrayIndex = 23;
continue;


case 23: 
table[i] = encoded;
table = table;
i = 25;
encoded = "";
arrayIndex = 24;
continue;


// As the last step, this case stores table[25] and publishes the full table to labels. Its break
// leaves only the switch.
case 24: 
table[i] = encoded;
labels = table;
break;



default: 
table[i] = encoded;
table = table;
i = 1;
encoded = "";
arrayIndex = 0;
continue;


}


// Reached only after case 24, because every other case continues the loop; this break ends the
// loop.
break;}

}
}
