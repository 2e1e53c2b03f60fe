/*
 * Builds Swing menus on a given menu bar and turns their clicks into application actions. The
 * outer class adds one menu with three items and registers itself as their listener. Its
 * actionPerformed compares the event source with its item fields by reference and either opens a
 * panel through the Workbench navigator or runs exportData, which writes up to 100 test records to
 * a chosen folder. The nested SecondMenu has its own strings and item factory; it builds a File
 * menu holding Tools and View submenus, gating some items on a setting and on canWrite, and its
 * handler opens dialogs, navigates pages, edits the data table, runs optimizations or submits
 * jobs. Constructors, handlers and action routines catch exceptions and pass them to an error
 * reporter instead of throwing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.DataTable2;
import com.ErrorHandler;
import com.Navigator;
import com.OutputFolder;
import com.RenderContext;
import com.Workbench;
import com.AppContext2;
import com.AppEvent;
import com.BaseType;
import com.ErrorLog;
import com.EventBus;
import com.InputPrompt;

/**
 * The main menu
 */
public class MainMenu implements ActionListener {
	/**
	 * The menu added to the main menu bar
	 */
	protected JMenu menu = new JMenu(strings[3]);

	protected JMenuItem openItem;

	protected JMenuItem saveItem;

	protected JMenuItem printItem;

	protected JMenuItem exportItem;

	protected JMenuItem helpItem;

	protected JMenuItem runItem;

	protected JMenuItem exitItem;

	protected JMenuItem aboutItem;
	
	protected JMenuItem source;

	
	/**
	 * The menu goes on the bar before its items are created, and items appear in creation order:
	 * two items, a separator, then a third. An exception leaves every later item null.
	 */
	public MainMenu(JMenuBar menuBar) {
		try {
			// Define the initial menu structure
			menuBar.add(menu);

			// Define the menu items and add them
			openItem = createItem(menu, strings[0]);
			saveItem = createItem(menu, strings[2]);
			menu.addSeparator();
			exitItem = createItem(menu,strings[1]);
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	/**
	 * Convenience method to create JMenuItem with provided text and
	 * add to the provided menure.  Also, adds the newly created menu
	 * items to this as an ActionListener
	 * @param menure The menure containing the new Item.
	 * @param text The text to include in the Item.
	 * @return The newly created JMenuItem.
	 */
	protected JMenuItem createItem(JMenu menure, String text) {
		// Adding this object as a listener is what routes the item's clicks to actionPerformed. On
		// failure the error is reported and null is returned, so the caller's field stays null.
		try {
			JMenuItem item = new JMenuItem(text);
			menure.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
		return null;
	}

	/**
	 * The exception carrying strings[10] is caught right here and reported, so callers never
	 * receive it despite the throws clause.
	 */
	protected void raiseError() throws Exception {
		try {
			throw new Exception(strings[10]);
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	
	/**
	 * Extract data to a file.
	 */
	protected void exportData() {
		try {
			// Determine the folder to receive the exported data.
			String exportPath = OutputFolder.choose();
			
			// Load the first record to obtain the point count.
			DataTable2 testDescriptions = AppContext2.getInstance().getTestTable();
			// The column named strings[12] holds each test row's record index; row 0's record is
			// loaded first only to learn the point count.
			int testIndexFile = testDescriptions.findColumn(strings[12]);
			int testRecordIndex = testDescriptions.getInt(0,testIndexFile);
			RenderContext inputContext = new RenderContext();
			AppContext2.getInstance().loadRecord(inputContext,testRecordIndex,true);
			// The point count comes from the header of the loaded context's first row and is
			// passed to ExportWriter before any record is written.
			int testPointCount = inputContext.getRow(0).getHeader().getPointCount();
			
			// Export at most 100 records.
			int rowCount = Math.min(100,testDescriptions.getRowCount());
			
			// Initialize the export file, beginning with the header.
			ExportWriter writer = new ExportWriter(exportPath,testPointCount);
			// The header gets the capped count, e.g. 100 for a 250-row table or 40 for a 40-row
			// table, which matches the writeRecord calls when none fail.
			writer.writeHeader(strings[11],strings[12],rowCount);
			
			// Write the records to the export file
			for (int rowIndex=0; rowIndex<rowCount; rowIndex++) {
				// Each row's record index is read from the same column, and the single
				// inputContext is loaded again for each record before it is written.
				int record = testDescriptions.getInt(rowIndex,testIndexFile);
				try {
					AppContext2.getInstance().loadRecord(inputContext,record,true);
					writer.writeRecord(inputContext,record,-9999,-9999);
					// Progress shows the zero-based row against the full table size, so a 250-row
					// table prints 0 to 99 out of 250.
					System.out.println(String.format(strings[13], rowIndex, testDescriptions.getRowCount()));
				}
				catch (Exception e) {
					// Rethrowing sends the first failing record to the outer catch, which ends the
					// export there, skips writer.finish and reports the error once.
					throw e;
				}
			}
			
			// Finish the export.
			writer.finish();
		}
		catch (Exception e) {
			ErrorHandler.report(e);
		}
	}
	
	
	protected void onCancel() {
		// Do nothing.
	}
	
	/**
	 * Describes the action method on an ActionEvent e
	 * @param e The triggering ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The navigator is fetched before any comparison, so a failure there is reported even for
		// clicks that match no branch. Sources are compared by reference and the first matching
		// branch wins; each panel branch passes the panel class name, one strings entry twice, and
		// true.
		try {
			Navigator controller = Workbench.getInstance().getNavigator();
			// Specify the action method for each menu item
			if (this.source == e.getSource()) {
				onCancel();
			}
			else if (aboutItem==e.getSource()) {
				exportData();
			}
			else if (runItem==e.getSource()) {
				controller.openPanel(RunPanel.class.getName(), strings[8],strings[8],true);
			}
			else if (helpItem==e.getSource()) {
				controller.openPanel(HelpPanel.class.getName(), strings[9],strings[9],true);
			}
			else if (exitItem==e.getSource()) {
				controller.openPanel(ExitPanel.class.getName(), strings[7],strings[7],true);
			}
			else if (saveItem==e.getSource()) {
				controller.openPanel(SavePanel.class.getName(), strings[4],strings[4],true);
			}
			else if (openItem==e.getSource()) {
				controller.openPanel(OpenPanel.class.getName(), strings[6],strings[6],true);
			}
			else if (this.exportItem==e.getSource()) {
				controller.openPanel(ExportPanel.class.getName(), strings[5],strings[5],true);
			}
		}
		catch (Exception ex) {
			ErrorHandler.report(ex);
		}
	}
	
	/**
	 * String table for protection
	 */
	private static final String[] strings;
	static {
		// Fills the fourteen slots one per pass: each pass XORs the text by position, interns it
		// and stores it at q. The first pass (m = -1, default) fills slot 0, case k fills slot k +
		// 1, and case 12 fills slot 13 and publishes the array.
		String[] es = new String[14];
		int q=0;
		int m=-1;
		String s = "";
		while (true) {
		char[] cs = s.toCharArray();
		int x=cs.length;
		for (int p=0;x>p;p++) {
		int i =0;
		// The key depends on p % 5, so positions 0, 5 and 10 share one key, positions 1, 6 and 11
		// share the next, and so on.
		switch(p%5) {
		case 0:
			i=34;
			break;
		case 1:
			i=37;
			break;
		case 2:
			i=58;
			break;
		case 3:
			i=57;
			break;
		default:
			i=113;
		}
		cs[p] =(char)(cs[p]^i);
		}

		String t= new String(cs);
		t=t.intern();
		switch (m) {
		case 0:
			es[q]=t;s="";
			m=1;q=2;
			continue;
		case 1:
			es[q]=t;s="";
			m=2;q=3;
			continue;
		case 2:
			es[q]=t;s="";
			m=3;q=4;
			continue;
		case 3:
			es[q]=t;s="";
			m=4;q=5;
			continue;
		case 4:
			es[q]=t;s="";
			m=5;q=6;
			continue;
		case 5:
			es[q]=t;s="";
			m=6;q=7;
			continue;
		case 6:
			es[q]=t;s="";
			m=7;q=8;
			continue;
		case 7:
			es[q]=t;s="";
			m=8;q=9;
			continue;
		case 8:
			es[q]=t;s="";
			m=9;q=10;
			continue;
		case 9:
			es[q]=t;s="";
			m=10;q=11;
			continue;
		case 10:
			es[q]=t;s="";
			m=11;q=12;
			continue;
		case 11:
			es[q]=t;s="";
			m=12;q=13;
			continue;
		case 12:
			es[q]=t;  strings=es;
			break;
		default:
			es[q]=t;s="";
			m=0;q=1;
			continue;
		}
		break;
		}
	}

   /** The second main menu of this part (its piece MainMenu.2.java, merged here) */
   public static class SecondMenu implements ActionListener
{
   /**
    * Only fileMenu is added to the bar; toolsMenu and viewMenu become submenu entries inside it.
    */
   protected JMenu fileMenu;
   protected JMenuItem openItem;
   protected JMenuItem saveItem;
   protected JMenuItem saveAsItem;
   protected JMenuItem exportItem;
   protected JMenuItem printItem;
   protected JMenuItem newItem;
   protected JMenuItem closeItem;
   protected JMenuItem helpItem;
   protected JMenuItem settingsItem;
   protected JMenuItem recentItem;
   protected JMenuItem reloadItem;
   protected JMenuItem cacheItem;
   protected JMenuItem optionsItem;
   protected JMenuItem aboutItem;
   protected JMenuItem preferencesItem;
   protected JMenuItem exitItem;
   protected JMenuItem advancedItem;
   protected JMenuItem runItem;

   protected JMenu toolsMenu;
   protected JMenuItem zoomInItem;
   protected JMenuItem zoomOutItem;
   protected JMenuItem fitItem;
   protected JMenuItem resetItem;
   protected JMenuItem calibrateItem;
   protected JMenuItem alignItem;

   protected JMenu viewMenu;
   protected JMenuItem gridItem;
   protected JMenuItem pickItem;
   protected JMenuItem pointItem;
   protected JMenuItem selectItem;
   protected JMenuItem columnItem;
   protected JMenuItem filterItem;

   protected JMenuItem layerItem;
   protected JMenuItem colorItem;

   /**
    * These are built once in the constructor, so every click reopens the same instances.
    */
   protected PickColumnDialog pickColumnDialog;
   protected FeatureDialog featureDialog;

   /**
    * picksDialog is built with false and opened by selectItem; picksDialogAlt is built with true
    * and opened by columnItem.
    */
   protected PicksDialog picksDialog;
   protected PicksDialog picksDialogAlt;

   protected TaskDialog taskDialog;

   /**
    * Both start null and are built on the first single or multi optimization run, then reused on
    * later runs.
    */
   ParameterDialog optimizer;
   ParameterDialog multiOptimizer;

   protected ToolDialog toolDialog;

   /**
    * Holds 83 entries, indexed directly by the constructor and handlers; the indices used here run
    * up to 82.
    */
   private static final String[] STRINGS;

   static
   {
      // Encoded texts, decoded with a repeating five-value XOR key
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", ""
      };

      // Each entry is decoded on its own with the key restarting at position 0 and lands at the
      // same index, so STRINGS[n] always comes from encoded[n].
      STRINGS = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int k = 0; k < chars.length; k++)
         {
            int key;
            // The key cycles every five characters; position 7, for example, uses the case-2 key
            // since 7 % 5 is 2.
            switch (k % 5)
            {
               case 0:
                  key = 6;
                  break;
               case 1:
                  key = 11;
                  break;
               case 2:
                  key = 47;
                  break;
               case 3:
                  key = 12;
                  break;
               default:
                  key = 64;
                  break;
            }
            chars[k] = (char) (chars[k] ^ key);
         }
         STRINGS[n] = new String(chars).intern();
      }
   }

   public SecondMenu(JMenuBar mb)
   {
      // Menus and the eager dialogs are made before the try, so a failure while adding items still
      // leaves these fields set.
      fileMenu = new JMenu(STRINGS[44]);
      toolsMenu = new JMenu(STRINGS[39]);
      viewMenu = new JMenu(STRINGS[33]);

      pickColumnDialog = new PickColumnDialog();
      featureDialog = new FeatureDialog();

      picksDialog = new PicksDialog(false);
      picksDialogAlt = new PicksDialog(true);

      try
      {
         AppContext c = AppContext.getInstance();

         // A setting decides whether the extra items and features are available
         boolean featureEnabled = false;
         // The setting named STRINGS[47] is read with STRINGS[32] passed as its default and
         // compared with STRINGS[31] ignoring case. Only a match enables advancedItem and runItem
         // below.
         String setting = c.getSettings().getString(STRINGS[47], STRINGS[32]);
         if (setting.equalsIgnoreCase(STRINGS[31]))
         {
            featureEnabled = true;
         }

         // When canWrite is false, exportItem and printItem stay null. An ActionEvent source is
         // never null, so their branches in actionPerformed cannot fire.
         boolean canWrite = c.canWrite();

         mb.add(fileMenu);
         {
            openItem = createMenuItem(fileMenu, STRINGS[42]);

            fileMenu.addSeparator();

            saveItem = createMenuItem(fileMenu, STRINGS[43]);
            saveAsItem = createMenuItem(fileMenu, STRINGS[50]);

            if (canWrite)
            {
               exportItem = createMenuItem(fileMenu, STRINGS[20]);
               printItem = createMenuItem(fileMenu, STRINGS[36]);
            }

            fileMenu.addSeparator();

            newItem = createMenuItem(fileMenu, STRINGS[18]);
            closeItem = createMenuItem(fileMenu, STRINGS[48]);

            fileMenu.addSeparator();

            recentItem = createMenuItem(fileMenu, STRINGS[19]);
            reloadItem = createMenuItem(fileMenu, STRINGS[41]);

            fileMenu.addSeparator();

            settingsItem = createMenuItem(fileMenu, STRINGS[49]);

            fileMenu.addSeparator();
         }

         fileMenu.add(toolsMenu);
         {
            zoomInItem = createMenuItem(toolsMenu, STRINGS[21]);
            zoomOutItem = createMenuItem(toolsMenu, STRINGS[38]);

            toolsMenu.addSeparator();

            fitItem = createMenuItem(toolsMenu, STRINGS[46]);
            resetItem = createMenuItem(toolsMenu, STRINGS[35]);

            toolsMenu.addSeparator();

            calibrateItem = createMenuItem(toolsMenu, STRINGS[29]);
            alignItem = createMenuItem(toolsMenu, STRINGS[45]);
         }

         fileMenu.add(viewMenu);
         {
            gridItem = createMenuItem(viewMenu, STRINGS[27]);

            pickItem = createMenuItem(viewMenu, STRINGS[52]);
            pointItem = createMenuItem(viewMenu, STRINGS[40]);
            selectItem = createMenuItem(viewMenu, STRINGS[26]);
            columnItem = createMenuItem(viewMenu, STRINGS[28]);

            viewMenu.addSeparator();
         }

         // layerItem and colorItem go into viewMenu after its closing separator; layerItem starts
         // the single optimization and colorItem the multi one.
         layerItem = createMenuItem(viewMenu, STRINGS[23]);
         colorItem = createMenuItem(viewMenu, STRINGS[25]);

         fileMenu.addSeparator();

         preferencesItem = createMenuItem(fileMenu, STRINGS[51]);

         optionsItem = createMenuItem(fileMenu, STRINGS[37]);

         aboutItem = createMenuItem(fileMenu, STRINGS[30]);
         exitItem = createMenuItem(fileMenu, STRINGS[34]);

         // advancedItem and runItem exist only if the feature was on at construction; a later
         // change to the setting does not add them.
         if (featureEnabled)
         {
            fileMenu.addSeparator();

            advancedItem = createMenuItem(fileMenu, STRINGS[24]);

            runItem = createMenuItem(fileMenu, STRINGS[22]);
         }
      }
      catch (Exception e)
      {
         // Creation stops at the failing step, leaving every later item field null.
         ErrorLog.report(e);
      }
   }

   protected JMenuItem createMenuItem(JMenu parent, String options)
   {
      try
      {
         // Adding this object as a listener routes the item's clicks to actionPerformed. A failure
         // is logged and null is returned, leaving the caller's field null.
         JMenuItem item = new JMenuItem(options);
         parent.add(item);
         item.addActionListener(this);
         return item;
      }
      catch (Exception e)
      {
         ErrorLog.report(e);
         return null;
      }
   }

   protected void doubleSampleValues()
   {
      try
      {
         AppContext c = AppContext.getInstance();

         com.Table table = c.getData().getTable();

         // Without the STRINGS[14] column the method returns before touching any row or calling
         // refresh.
         int valuesCol = -1;
         if (table.hasColumn(STRINGS[14]))
         {
            valuesCol = table.getColumnIndex(STRINGS[14]);
         }
         else
         {
            return;
         }

         for (long r = 0; r < table.getRowCount(); r++)
         {
            float value = table.getFloat(r, valuesCol);

            // Only non-negative values are doubled: 2.5 becomes 5.0, while -1.0 and NaN stay as
            // they are. Running it twice quadruples the non-negative values.
            if (value >= 0)
            {
               table.setFloat(r, valuesCol, value * 2.0f);
            }

            // Progress output
            if (r % 200000 == 0)
            {
               // Prints at rows 0, 200000, 400000 and so on, so a 500000-row table prints three
               // times.
               System.out.println(STRINGS[13] + r);
            }
         }

         // refresh runs once after the loop. If a row throws, rows already doubled keep their new
         // values and refresh is skipped.
         table.refresh();
      }
      catch (Exception ex)
      {
         ErrorLog.report(ex);
      }
   }

   protected void runSingleOptimization()
   {
      try
      {
         // showConfirmDialog returns 0 for OK, so Cancel or closing the window (-1) ends the
         // method with nothing changed.
         int n = JOptionPane.showConfirmDialog(null,
                 STRINGS[8],
                 STRINGS[10],
                 JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE,
                 null);

         if (n != 0) return;

         if (optimizer == null)
         {
            optimizer = new ParameterDialog(null, STRINGS[17], STRINGS[6], STRINGS[16], STRINGS[15]);
         }
         optimizer.showDialog();

         // confirmed is read after showDialog returns; false leaves the table untouched.
         boolean ok = optimizer.confirmed;
         if (!ok) return;

         double stepTime = 3000;
         // Fields are read by position with a default followed by two limit arguments: field 0
         // defaults to 3000 with 500 and 10000, and field 1 defaults to 500 with 100 and 2000.
         stepTime = optimizer.getValue(0, stepTime, 500, 10000);

         double stepMove = 500;
         stepMove = optimizer.getValue(1, stepMove, 100, 2000);

         // endTime must be read after stepTime, since its default (stepTime + 100) and lower limit
         // (stepTime + 50) derive from it.
         double endTime = optimizer.getValue(2, stepTime + 100, stepTime + 50, 30000);
         // Example: stepTime 3000, endTime 3100 and stepMove 500 give (3100 - 3000) / 500 = 0.2 as
         // the rate.
         double gunSpeed = (endTime - stepTime) / stepMove;

         SingleOptimization optimization = new SingleOptimization();
         optimization.rate = gunSpeed;
         optimization.start = stepTime;
         // The completion message shows only when run returns without throwing; a failure goes to
         // the catch below instead.
         optimization.run(AppContext.getInstance().getData().getTable(), null);

         JOptionPane.showMessageDialog(null, STRINGS[12], STRINGS[12], JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      catch (Exception ex)
      {
         ErrorLog.report(ex);
      }
   }

   protected void runMultiOptimization()
   {
      try
      {
         int n = JOptionPane.showConfirmDialog(null,
                 STRINGS[8],
                 STRINGS[10],
                 JOptionPane.OK_CANCEL_OPTION,
                 JOptionPane.WARNING_MESSAGE,
                 null);

         if (n != 0) return;

         if (multiOptimizer == null)
         {
            // Built once with six text arguments after the leading null, then reused. The setText
            // calls below reset the texts of all five fields on every run, clearing field 3.
            multiOptimizer = new ParameterDialog(null, STRINGS[11], STRINGS[6], STRINGS[0], STRINGS[1], STRINGS[5], STRINGS[7]);
         }

         multiOptimizer.setText(0, STRINGS[9]);
         multiOptimizer.setText(1, STRINGS[3]);
         multiOptimizer.setText(2, STRINGS[4]);
         multiOptimizer.setText(3, "");
         multiOptimizer.setText(4, STRINGS[2]);
         multiOptimizer.showDialog();

         boolean ok = multiOptimizer.confirmed;
         if (!ok) return;

         double point0 = 3000;
         point0 = multiOptimizer.getValue(0, point0, 500, 10000);

         double level1 = 100;
         level1 = multiOptimizer.getValue(1, level1, -100, 100000);

         // Each default and limit derives from the value read before it, so the reads must keep
         // this order. Example: point0 3000 and level1 100 give point1 a default of 3100 with
         // lower limit 3050, level2 a default of -300 with limits -4900 and 50, and point2 a
         // default of point1 + 100.
         double point1 = point0 + 100;
         point1 = multiOptimizer.getValue(2, point1, point0 + 50, 30000);

         double level2 = level1 - 400;
         level2 = multiOptimizer.getValue(3, level2, level1 - 5000, level1 - 50);

         double point2 = point1 + 100;
         point2 = multiOptimizer.getValue(4, point2, point1 + 50, 30000);

         // Only points 0 to 2 and levels 1 and 2 are set here; levels[0] is left as
         // MultiOptimization holds it.
         MultiOptimization optimization = new MultiOptimization();
         optimization.points[0] = point0;
         optimization.points[1] = point1;
         optimization.points[2] = point2;
         optimization.levels[1] = level1;
         optimization.levels[2] = level2;
         optimization.run(AppContext.getInstance().getData().getTable(), null);

         JOptionPane.showMessageDialog(null, STRINGS[12], STRINGS[12], JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      catch (Exception ex)
      {
         ErrorLog.report(ex);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         AppContext c = AppContext.getInstance();

         // Recomputed on each click with the constructor's test, so pointItem follows the current
         // setting even though advancedItem and runItem were fixed at construction.
         boolean featureEnabled = false;
         String setting = c.getSettings().getString(STRINGS[47], STRINGS[32]);
         if (setting.equalsIgnoreCase(STRINGS[31]))
         {
            featureEnabled = true;
         }

         // Navigation uses AppContext2's navigator, while data, access checks and job submission
         // use AppContext.
         Navigator n = AppContext2.getInstance().getNavigator();

         // Each branch compares the source by reference and returns when done, so one click runs
         // at most one action.
         if (e.getSource() == colorItem)
         {
            runMultiOptimization();
            return;
         }

         if (e.getSource() == layerItem)
         {
            runSingleOptimization();
            return;
         }

         if (e.getSource() == openItem)
         {
            c.openProject();
            return;
         }

         if (e.getSource() == calibrateItem)
         {
            // calibrateItem, fitItem and zoomInItem pass false with FFIDPointNumber, FFID and
            // Coords; alignItem, resetItem and zoomOutItem pass true with the same three types.
            KeyMappingDialog dialog = new KeyMappingDialog(false, KeyType.FFIDPointNumber);
            dialog.open();
            return;
         }

         if (e.getSource() == fitItem)
         {
            KeyMappingDialog dialog = new KeyMappingDialog(false, KeyType.FFID);
            dialog.open();
            return;
         }

         if (e.getSource() == zoomInItem)
         {
            KeyMappingDialog dialog = new KeyMappingDialog(false, KeyType.Coords);
            dialog.open();
            return;
         }

         if (e.getSource() == runItem)
         {
            // runItem checks, in order, access for STRINGS[81], a table column named STRINGS[82]
            // and a non-null id. Any failure ends the handler before the level dialog.
            boolean enableAllJobs = c.getAccess().isEnabled(STRINGS[81]);
            if (!enableAllJobs)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[58],
                       STRINGS[70],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            boolean hasColumn = c.getData().getTable().hasColumn(STRINGS[82]);
            if (!hasColumn)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[71],
                       STRINGS[70],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            String id = InputPrompt.prompt();
            if (id == null) return;

            ParameterDialog d = new ParameterDialog(null, STRINGS[62], STRINGS[54]);
            d.setText(0, "");
            d.showWithHint(STRINGS[78]);
            if (!d.confirmed) return; // Cancelled

            LevelJob j = new LevelJob();
            j.id = id;

            double level = 0;
            level = d.getValue(0, level, -10000, 10000);
            j.level = level;

            c.submit(j);

            return;
         }

         if (e.getSource() == advancedItem)
         {
            // advancedItem repeats runItem's access check but not its column check, and it always
            // targets the STRINGS[14] column that doubleSampleValues edits.
            boolean enableAllJobs = c.getAccess().isEnabled(STRINGS[81]);
            if (!enableAllJobs)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[58],
                       STRINGS[63],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            String id = InputPrompt.promptFor(STRINGS[55]);
            if (id == null) return;

            ColumnJob job = new ColumnJob();
            job.id = id;
            job.column = STRINGS[14];
            c.submit(job);

            return;
         }

         if (e.getSource() == zoomOutItem)
         {
            KeyMappingDialog dialog = new KeyMappingDialog(true, KeyType.Coords);
            dialog.open();
            return;
         }

         if (e.getSource() == alignItem)
         {
            // alignItem and resetItem check access for STRINGS[73] instead; resetItem also needs
            // the STRINGS[82] column, as runItem does.
            boolean enableAllJobs = c.getAccess().isEnabled(STRINGS[73]);
            if (!enableAllJobs)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[66],
                       STRINGS[63],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            KeyMappingDialog dialog = new KeyMappingDialog(true, KeyType.FFIDPointNumber);
            dialog.open();
            return;
         }

         if (e.getSource() == resetItem)
         {
            boolean enableAllJobs = c.getAccess().isEnabled(STRINGS[73]);
            if (!enableAllJobs)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[66],
                       STRINGS[63],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            boolean hasColumn = c.getData().getTable().hasColumn(STRINGS[82]);
            if (!hasColumn)
            {
               JOptionPane.showMessageDialog(null,
                       STRINGS[71],
                       STRINGS[63],
                       JOptionPane.ERROR_MESSAGE);
               return;
            }

            KeyMappingDialog dialog = new KeyMappingDialog(true, KeyType.FFID);
            dialog.open();
            return;
         }

         if (e.getSource() == filterItem)
         {
            // Doubles the STRINGS[14] values in place with no confirmation step.
            doubleSampleValues();
            return;
         }

         if (e.getSource() == cacheItem)
         {
            if (taskDialog == null)
            {
               taskDialog = new TaskDialog();
            }

            taskDialog.open();
            if (!taskDialog.confirmed) return;

            taskDialog.apply();
            return;
         }

         if (e.getSource() == reloadItem)
         {
            new ReloadWindow();
            return;
         }

         if (e.getSource() == recentItem)
         {
            new RecentWindow(false);
            return;
         }

         if (e.getSource() == settingsItem)
         {
            // settingsItem is the only navigation here that passes true as the last argument.
            n.navigate(SettingsPage.class.getName(), STRINGS[49], STRINGS[49], true);
            return;
         }

         if (e.getSource() == helpItem)
         {
            n.navigate(HelpPage.class.getName(), STRINGS[65], STRINGS[65], false);
            return;
         }

         if (e.getSource() == printItem)
         {
            // pageMode is set before navigating, so each of the four items opens JobPage with its
            // own mode value already in place.
            AppContext2.getInstance().pageMode = STRINGS[53];
            n.navigate(JobPage.class.getName(), STRINGS[68], STRINGS[61], false);
            return;
         }

         if (e.getSource() == exportItem)
         {
            AppContext2.getInstance().pageMode = STRINGS[80];
            n.navigate(JobPage.class.getName(), STRINGS[77], STRINGS[75], false);
            return;
         }

         if (e.getSource() == saveAsItem)
         {
            AppContext2.getInstance().pageMode = STRINGS[74];
            n.navigate(JobPage.class.getName(), STRINGS[72], STRINGS[72], false);
            return;
         }

         if (e.getSource() == saveItem)
         {
            AppContext2.getInstance().pageMode = STRINGS[69];
            n.navigate(JobPage.class.getName(), STRINGS[76], STRINGS[76], false);
            return;
         }

         if (e.getSource() == newItem)
         {
            n.navigate(NewPage.class.getName(), STRINGS[67], STRINGS[67], false);
            return;
         }

         if (e.getSource() == closeItem)
         {
            n.navigate(Parent.class.getName(), STRINGS[60], STRINGS[60], false);
            return;
         }

         if (e.getSource() == gridItem)
         {
            // gridItem needs a Float column; without one an error dialog shows instead.
            // PickColumnAdded is posted only when the dialog was accepted.
            boolean enableAllJobs = c.getData().getTable().hasColumnOfType(BaseType.Float);
            if (enableAllJobs)
            {
               pickColumnDialog.showDialog();
               boolean ok = pickColumnDialog.accepted;
               if (ok)
               {
                  EventBus.post(AppEvent.PickColumnAdded, null, null);
               }
            }
            else
            {
               JOptionPane.showMessageDialog(null, STRINGS[59], STRINGS[64], JOptionPane.ERROR_MESSAGE);
            }
            return;
         }

         if (e.getSource() == columnItem)
         {
            // The picks dialogs and PickManager post PicksChanged only when their changed flag is
            // set after opening.
            picksDialogAlt.open();
            if (picksDialogAlt.changed)
            {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }
            return;
         }

         if (e.getSource() == selectItem)
         {
            picksDialog.open();
            if (picksDialog.changed)
            {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }
            return;
         }

         if (e.getSource() == pickItem)
         {
            PickManager.getInstance().open(null);
            if (PickManager.getInstance().changed)
            {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }
            return;
         }

         if (e.getSource() == pointItem)
         {
            // Uses the featureEnabled value computed at the top of this call, not the one from
            // construction.
            if (!featureEnabled)
            {
               JOptionPane.showMessageDialog(null, STRINGS[56], STRINGS[79], JOptionPane.WARNING_MESSAGE);
               return;
            }

            featureDialog.open();
            return;
         }

         if (e.getSource() == preferencesItem)
         {
            c.submit(new PreferencesJob());
            return;
         }

         if (e.getSource() == aboutItem)
         {
            c.submit(new InfoJob());
            return;
         }

         if (e.getSource() == optionsItem)
         {
            // This branch has no return; the exitItem test below then returns, since the source is
            // not exitItem.
            if (toolDialog == null)
            {
               toolDialog = new ToolDialog();
            }

            toolDialog.open();
            if (toolDialog.confirmed)
            {
               toolDialog.apply();
            }
         }

         // Every source not handled above stops here; only exitItem prompts for an id and submits
         // a NamedJob when one is given.
         if (e.getSource() != exitItem) return;

         String id = InputPrompt.promptFor(STRINGS[57]);
         if (id != null)
         {
            NamedJob command = new NamedJob();
            command.id = id;
            c.submit(command);
         }
      }
      catch (Exception ex)
      {
         ErrorLog.report(ex);
      }
   }
}
}
