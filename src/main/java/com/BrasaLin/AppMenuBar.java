/*
 * Builds an application menu into a given JMenuBar and dispatches its clicks. The constructor
 * fills a root menu, with a nested tools submenu, through helpers that register this object as
 * each item's listener. actionPerformed then matches the event source against the stored item
 * fields to open dialogs, show components through the shared component manager, run actions or
 * flip expert mode. Labels and titles come from a static string table built when the class loads.
 * Exceptions are handed to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * This class is a collection of Menu items
 *
 */

public class AppMenuBar implements ActionListener
{	protected JMenu rootMenu = new JMenu(strings[0]);
		protected JMenuItem stopItem;
		protected JMenuItem refreshItem;
    protected JMenuItem picksItem;
    protected JMenuItem tracesItem;
  protected JMenu toolsMenu = new JMenu(strings[10]);
			protected JMenuItem analysisItem;
		protected JMenuItem statisticsItem;
  		protected JMenuItem resultsItem;
  	protected JMenuItem levelItem;
	protected JMenuItem importItem;
  	protected JMenuItem catalogItem;
	protected JMenuItem aboutViewItem;
	protected JMenuItem startItem;
	protected JMenuItem helpItem;
	protected JMenuItem aboutItem;
  protected JCheckBoxMenuItem expertModeItem;
	protected MainMenuActions dataMenu;
  protected ResultDialog dialog = null;

	/**
	 * Read by fixed index in the field initializers, the constructor and actionPerformed, so the
	 * entries must keep their order.
	 */
	private static final String[] strings;

	// menu texts are stored XOR-encoded with a five-character key
	static
	{
		// Character j of each entry is XORed with key[j % 5], so the key repeats every five
		// characters. Because XOR is its own inverse, the same loop and key also produce the
		// stored form.
		final char[] key = { 16, 2, 66, 35, 93 };
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// The static block runs at class initialization, before any instance field initializer, so
		// rootMenu and toolsMenu can already read strings[0] and strings[10].
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			// Interning makes equal labels share one String instance.
			strings[i] = new String(chars).intern();
		}
	}

	/**
	 * Items appear in the menu in call order, so reordering these calls reorders the menu. If a
	 * step throws, the single catch skips the rest and their fields stay null. actionPerformed
	 * still works then, because a null field never equals an event source.
	 */
	public AppMenuBar(JMenuBar mb)
	{
		try
		{	mb.add(rootMenu);
        picksItem = createItem(rootMenu, strings[11]);
        tracesItem = createItem(rootMenu, strings[14]);
        rootMenu.addSeparator();
        resultsItem = createItem(rootMenu, strings[1]);
        rootMenu.addSeparator();
			stopItem = createItem(rootMenu, strings[7]);
			refreshItem = createItem(rootMenu, strings[9]);
      rootMenu.addSeparator();

      // The tools submenu is nested inside the root menu, not added to the menu bar.
      rootMenu.add(toolsMenu);

      analysisItem = createItem(toolsMenu, strings[16]);

      rootMenu.addSeparator();

      levelItem = createItem(rootMenu, strings[6]);
      	statisticsItem = createItem(rootMenu, strings[5]);
      	rootMenu.addSeparator();
	  expertModeItem = createCheckBoxItem(rootMenu, strings[13]);
	  	dataMenu = new MainMenuActions(rootMenu);
      	rootMenu.addSeparator();
      	importItem = createItem(rootMenu, strings[3]);
	  	startItem = createItem(rootMenu, strings[4]);
	  	catalogItem = createItem(rootMenu, strings[15]);
	  	aboutViewItem = createItem(rootMenu, strings[12]);
	  rootMenu.addSeparator();
	  	helpItem = createItem(rootMenu, strings[2]);
	  	aboutItem = createItem(rootMenu, strings[8]);
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}

  //----------------------------------------
  protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String name)
  {
    // Works like createItem but for a check-box item, and returns null after logging a failure.
    // Callers store that null without checking it.
    try
    {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
      menu.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception err) { ExceptionMonitor.add(err); }

    return null;
  }

	//----------------------------------------
	protected JMenuItem createItem(JMenu menu, String name)
	{
		// Registering this object as the listener routes every created item to actionPerformed,
		// which tells items apart only by identity. Returns null when an exception is logged.
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception err) { ExceptionMonitor.add(err); }

		return null;
	}

	//----------------------------------------
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{	
			// The component manager is fetched on every click, before the source is known, even
			// for items that do not use it.
			final IComponentManager c = SharedApplicationData.singleton().getComponentManager();
			// Sources are compared by reference in a chain where the first match wins.
			if(e.getSource() == resultsItem){
            // The result dialog is created once, on first use, and later clicks redisplay the same
            // instance.
            if(dialog == null){ dialog = new ResultDialog(false);}
            dialog.display();}
			else if(e.getSource() == startItem) 
				c.showComponent(StartComponent.class.getName(), strings[17], strings[17], true);
			else if(e.getSource() == refreshItem)
				new RefreshAction().execute();
			else if(e.getSource() == stopItem)
				new StopAction().execute();
            else if(e.getSource() ==  expertModeItem) {
                // The global flag is toggled instead of being read from the check box, and
                // setState then forces the box to match it. For example, with the flag false a
                // click sets it true, checks the box and switches the label to strings[18]. A
                // second click restores strings[13].
                SharedApplicationData.ExpertMode=!SharedApplicationData.ExpertMode;
                expertModeItem.setState(SharedApplicationData.ExpertMode);
                if (SharedApplicationData.ExpertMode) {
                    expertModeItem.setText(strings[18]);
                } else {
                    expertModeItem.setText(strings[13]);
                }

            }
            else if (e.getSource()==statisticsItem)
				c.showComponent(SettingsWidget.class.getName(), strings[24], strings[27], true);
			else if (e.getSource()==analysisItem)
				AnalysisRunner.getInstance().run(2, 1);
			else if (e.getSource()==aboutItem)
				new AboutDialog2(null, strings[8], AppContext.getInstance().getFrame(), false);
			else if (e.getSource()==helpItem)
				new AboutDialog2(null, strings[2], AppContext.getInstance().getFrame(), false);
			else if (e.getSource()==levelItem)
				c.showComponent(LevelCalculator.class.getName(), strings[21], strings[22], true);
			else if (e.getSource()==tracesItem)
                new PickDialog(PickType.Traces,false);
          else if(e.getSource()==picksItem)
                new PickDialog(PickType.Picks, false);

            else if (e.getSource()==catalogItem)
				c.showComponent(CatalogComponent.class.getName(), strings[20], strings[23], true);
			else if (e.getSource()==importItem)
				c.showComponent(ImportComponent.class.getName(), strings[26], strings[19], true);
			else if (e.getSource()==aboutViewItem)
				c.showComponent(AboutComponent.class.getName(), strings[25], strings[12], true);
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}
}
