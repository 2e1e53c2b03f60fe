/*
 * Builds a Tools menu, with one nested submenu, on a menu bar, and sends each item's click to the
 * panel, dialog or task it opens. Every item is made through createMenuItem or createCheckBoxItem,
 * which register this object as its listener. actionPerformed tells items apart by comparing the
 * event source with the stored fields. Labels come from a static table decoded when the class
 * loads, and the expert mode item also flips the global SharedApplicationData.ExpertMode flag and
 * swaps its own label to match.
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

public class ToolsMenu implements ActionListener
{   
	/**
	 * Static initialisers run before any instance exists, so this instance initialiser can read
	 * toolsMenuStrings even though the table is declared further down.
	 */
	protected JMenu menu = new JMenu(toolsMenuStrings[0]);
	protected JMenuItem listingItem;
	protected JMenuItem reportItem;
	protected JMenuItem tracesItem;
	protected JMenuItem picksItem;
	
	/**
	 * Built here but only attached to the menu in the constructor, where launchItem is placed
	 * inside it.
	 */
	protected JMenu submenu = new JMenu(toolsMenuStrings[4]);
	
	protected JMenuItem launchItem;
	protected JMenuItem selectionItem;
	protected JMenuItem analysisItem;
	
	protected JMenuItem adjusterItem;
	protected JMenuItem optionsItem;
	protected JMenuItem statusItem;
	protected JMenuItem infoItem;
	protected JMenuItem messagesItem;
	
	protected JCheckBoxMenuItem expertModeItem;
	
	protected ShotMenu shotMenu;
	/**
	 * Created on the first analysis click only; later clicks reopen the same dialog.
	 */
	protected AnalysisDialog analysisDialog = null;
	
	/**
	 * Items are added in display order, so moving these calls reorders the menu. If an exception
	 * stops the build part way, it is logged and the later fields stay null; the event source is
	 * never null, so such fields never match a click.
	 */
	public ToolsMenu(JMenuBar menuBar)
	{	try
		{   menuBar.add(menu);

			tracesItem = createMenuItem(menu, toolsMenuStrings[12]);
			picksItem  = createMenuItem(menu, toolsMenuStrings[14]);
			menu.addSeparator();
			
			analysisItem = createMenuItem(menu, toolsMenuStrings[9]);
			menu.addSeparator();
			
			listingItem = createMenuItem(menu, toolsMenuStrings[1]);
			reportItem = createMenuItem(menu, toolsMenuStrings[7]);
			menu.addSeparator();
			
			menu.add(submenu);
			launchItem = createMenuItem(submenu, toolsMenuStrings[3]);
            menu.addSeparator();
			
			adjusterItem = createMenuItem(menu, toolsMenuStrings[2]);
			selectionItem = createMenuItem(menu, toolsMenuStrings[13]);
			menu.addSeparator();
			
            expertModeItem = createCheckBoxItem(menu, toolsMenuStrings[10]);
            shotMenu = new ShotMenu(menu);          

            menu.addSeparator();
  
            optionsItem = createMenuItem(menu, toolsMenuStrings[11]);
            messagesItem= createMenuItem(menu, toolsMenuStrings[8]);
            statusItem= createMenuItem(menu, toolsMenuStrings[6]);            
            infoItem = createMenuItem(menu, toolsMenuStrings[5]);        
		}
		catch(Exception e) { ExceptionMonitor.add(e); }		
	}
	
	/**
	 * Same as createMenuItem but builds a check box item; on any exception it logs and returns
	 * null.
	 */
	protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String itemText)
	{   try
		{   JCheckBoxMenuItem item = new JCheckBoxMenuItem(itemText);
		    menu.add(item);
		    item.addActionListener(this);
		    return item;
		}
		catch(Exception e) { ExceptionMonitor.add(e); return null; }
	}
		
	protected JMenuItem createMenuItem(JMenu menu, String itemText)
	{   try
		{   JMenuItem item = new JMenuItem(itemText);
		    menu.add(item);
		    item.addActionListener(this);
	        return item;
		}
        catch(Exception e) { ExceptionMonitor.add(e); return null; }
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
    {   try
    	{   IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();            
            // A first-match chain of identity checks; each click runs at most one branch.
            if (event.getSource() == analysisItem)
            {   if (analysisDialog == null) analysisDialog = new AnalysisDialog(false); 
                analysisDialog.open();
            }
            else
            if (event.getSource() == messagesItem)
            {   componentManager.showComponent(MessagesPanel.class.getName(), toolsMenuStrings[20], toolsMenuStrings[20], true);
            }
            else 
            if (event.getSource() == reportItem)
            {   new ReportTask().execute();
            }
            else
            if (event.getSource() == listingItem)
            {  new ListingTask().execute();
            }
            else
            if (event.getSource() == expertModeItem) 
            {   SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
                // Sets the box from the flag just flipped, so the check mark and the global flag
                // stay in step.
                expertModeItem.setState(SharedApplicationData.ExpertMode);
                // Entry 22 labels the on state; entry 10 labels the off state and is also the
                // label given at construction.
                if (SharedApplicationData.ExpertMode)
                {   expertModeItem.setText(toolsMenuStrings[22]);
                }
                else
                {   expertModeItem.setText(toolsMenuStrings[10]);
                }
            }
            else
            if (event.getSource() == selectionItem) 
            {   componentManager.showComponent(SelectionPanel.class.getName(), toolsMenuStrings[25], toolsMenuStrings[24], true);
            }
            else
            if (event.getSource() == launchItem) 
            {   ModuleLauncher.getInstance().launch(2, 1); 
            }
            else
            if (event.getSource() == adjusterItem) 
            {   componentManager.showComponent(ShotTraceAdjuster.class.getName(), toolsMenuStrings[19], toolsMenuStrings[21], true);
            }
            else
            if (event.getSource() == picksItem) 
            {   new PicksDialog(PickType.Traces, false);
              
            }
            else
            if (event.getSource() == tracesItem) 
            {   new PicksDialog(PickType.Picks, false);
             
            }
            else
            if (event.getSource() == statusItem)
            {  componentManager.showComponent(StatusPanel.class.getName(), toolsMenuStrings[18], toolsMenuStrings[16], true);
            }
            else
            if (event.getSource() == optionsItem)
            {   componentManager.showComponent(OptionsPanel.class.getName(), toolsMenuStrings[15], toolsMenuStrings[23], true);
            }
            else
            if (event.getSource() == infoItem)
            {   componentManager.showComponent(InfoPanel.class.getName(), toolsMenuStrings[17], toolsMenuStrings[5], true);
            }
    	} 
        catch(Exception e) { ExceptionMonitor.add(e); }  
    }
	
	/**
	 * Twenty-six entries, indexed 0 to 25; the constructor and actionPerformed read them by
	 * position, so entries must not be reordered or removed.
	 */
	private final static String[] toolsMenuStrings = decode
	(new String[] 
    {	"", // 0
        "", // 1
        "", // 2
        "", // 3
        "", // 4
        "", // 5
        "", // 6
        "", // 7
        "", // 8
        "", // 9
        "", // 10
        "", // 11
        "", // 12
        "", // 13
        "", // 14
        "", // 15
        "", // 16
        "", // 17
        "", // 18
        "", // 19
        "", // 20
        "", // 21
        "", // 22
        "", // 23
        "", // 24
        ""  // 25
    },		
    
    new char[] { 126, 44, 33, 116, 62 }
    );

	// XORs every character with the key, cycling through the key.
	private static String[] decode(String[] encoded, char[] key)
	{   String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{   char[] chars = encoded[i].toCharArray();
			// Each string restarts at key[0], so the same text always decodes the same way
			// wherever it sits in the table.
			for (int j = 0; j < chars.length; j++)
			{   chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interning lets equal decoded labels share one String instance.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
