/*
 * Adds one menu to the menu bar and routes clicks on its items either to panels opened through the
 * shared component manager or to an export of shot ensembles to a file. addItem registers this
 * object on every item, so actionPerformed finds the clicked item by comparing the event source
 * with the stored item fields. Captions, titles, the column name and messages come from the
 * strings table. Failures are passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu3 implements ActionListener
{
	/**
	 * Static initialisers run before any instance field, so strings is already filled here even
	 * though it is declared further down.
	 */
	protected JMenu menu = new JMenu(strings[1]);
	protected JMenuItem fileItem, secondItem, thirdItem, fourthItem, fifthItem, sixthItem, seventhItem, exportItem, placeholderItem;

	public MainMenu3(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(menu);
			
			fileItem	= addItem(menu, strings[2]);
			secondItem	= addItem(menu, strings[0]);
			menu.addSeparator();
			seventhItem	= addItem(menu, strings[3]);
		}
		catch (Exception ex) 
		{ 
			ExceptionMonitor.add(ex); 
		}
	}
	
	/**
	 * Returns the new item, already added to the menu and wired to this listener, or records the
	 * error and returns null.
	 */
	protected JMenuItem addItem(JMenu menu, String caption) 
	{
		try
		{
			JMenuItem item = new JMenuItem(caption);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		return null;
	}
	
	/**
	 * The exception is caught and recorded right away, so a call only adds an entry to
	 * ExceptionMonitor and callers never receive it.
	 */
	protected void throwTestError() throws Exception
	{
		try { throw new Exception(strings[10]); } 
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * Writes one ensemble per row of the shot table into the file the user picks. The first row's
	 * ensemble is loaded beforehand only to learn the trace length the writer needs. After that,
	 * ensemble_Shot refills the same Ensemble object for every row.
	 */
	protected void exportEnsembles()
	{
		int mode = LibraryFlags.mode;
		try 
		{
			String fileName = Tools_Chooser.getFileName();
			
			Table_Abstract table = AppContext.current().shotTable();
			int shotColumn = table.column_indexOfColumn(strings[13]);
			int shotPK = table.getInt(0, shotColumn);
			
			Ensemble ensemble = new Ensemble();
			AppContext.current().ensemble_Shot(ensemble, shotPK, true);
			int wordsPerTrace = ensemble.trace(0).data().length();
			// Caps the export at 100 rows. With 250 rows, the header announces 100 and rows 0 to
			// 99 are written; with 40 rows, all 40 are written. The progress line still prints the
			// full row count.
			int rowCount = Math.min(100, table.row_count());
			
			EnsembleWriter writer = new EnsembleWriter(fileName,wordsPerTrace);
			writer.writeHeader(strings[11], strings[13], rowCount);
			
			for (int r=0; r<rowCount; r++)
			{
				shotPK = table.getInt(r, shotColumn);
				AppContext.current().ensemble_Shot(ensemble, shotPK, true);
				writer.writeEnsemble(ensemble, shotPK,-9999, -9999);
				System.out.println(String.format(strings[12], r, table.row_count()));
				
				// with the mode flag set the writer is left open
				if (mode != 0) return;
			}
			
			writer.close();
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	protected void onPlaceholder()
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int mode = LibraryFlags.mode;
		try
		{
			// Each showComponent call names the panel class and passes the same strings entry as
			// both text arguments.
			IComponentManager cm = SharedApplicationData.singleton().getComponentManager();
			
			// with the mode flag set only these two items are dispatched
			if (mode != 0)
			{
				if (placeholderItem == e.getSource()) {exportEnsembles(); return;}
				if (sixthItem == e.getSource()) {
					cm.showComponent(FourthItemComponent.class.getName(), strings[5],strings[5],true); 	return;}
				return;
			}
			
			// Tests the source against each item in turn and stops at the first match. An event
			// from an item not listed here falls through with no effect.
			if (placeholderItem == e.getSource()) {onPlaceholder(); return;}
			if (exportItem == e.getSource()) {exportEnsembles(); return;}
			
			if (sixthItem == e.getSource()) {

				cm.showComponent(SixthItemComponent.class.getName(),strings[9],strings[9],true); 
				return;}
			if (fifthItem == e.getSource()) {
				cm.showComponent(FifthItemComponent.class.getName(), strings[7],strings[7],true); 	return;}
			if (seventhItem == e.getSource()) {
				cm.showComponent(SeventhItemComponent.class.getName(), strings[8],strings[8],true); 	return;}
			if (secondItem == e.getSource()) {
				cm.showComponent(SecondItemComponent.class.getName(), strings[6],strings[6],true); 	return;}
			if (fileItem == e.getSource()) {
				cm.showComponent(FileComponent.class.getName(), strings[4],strings[4],true); 	return;}
			if (fourthItem == e.getSource()) {
				cm.showComponent(FourthItemComponent.class.getName(), strings[5],strings[5],true); 	return;}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	private static final String[] strings;
	/**
	 * Fills strings once at class load. Each pass copies one literal into a char buffer, XORs
	 * every character with a key that repeats every five positions, and interns the result into
	 * the next slot. Slot 13 ends the loop.
	 */
	static
	{
		String t;
		int i = ( t = "" ).length();
		char[] c = new char[ i ];
		int j = -1;
		String[] s = new String[14];
		decode:
		while (true)
		{
			t.getChars( 0, i, c, 0 );
			for ( int x=0; x < i; x++) c[x]^=( ((x%5) == 0) ? 101 : ((x%5) == 1) ? 68 : ((x%5) == 2) ? 93 : ((x%5) == 3) ? 59 : 54 );
			switch( ++j )
			{
			case 0: { s[0] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 1: { s[1] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 2: { s[2] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 3: { s[3] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 4: { s[4] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 5: { s[5] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 6: { s[6] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 7: { s[7] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 8: { s[8] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 9: { s[9] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 10: { s[10] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 11: { s[11] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 12: { s[12] = (new String( c )).intern(); i = ( t = "" ).length(); c = new char[ i ]; continue; }
			case 13: { s[13] = (new String( c )).intern(); break decode; }
			}
		}
		strings = s;
	}
}
