/*
 * Adds one menu to a given menu bar and handles clicks on its items. createItem makes each item
 * listen to this object, and actionPerformed tells the items apart by the event source. The open
 * item asks the command router to open a view. The add path prompts for a name and dispatches a
 * request through the application context. The about path shows an information dialog. Labels and
 * keys come from the static string table, and failures go to the exception monitor.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.AppShell;
import com.CommandRouter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.StringChecks;

public class MainMenu4  implements ActionListener {
	
	protected JMenu menu=new JMenu(MainMenu4.strings[11]);
	protected JMenuItem openItem;
	protected JMenuItem addItem;
	protected JMenuItem aboutItem;

	
	
	public MainMenu4(JMenuBar menuBar) {
		try {
			menuBar.add(menu);
			openItem=createItem(menu,strings[12]);

	
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Registers this object as the item's listener so its clicks reach actionPerformed; on any
	 * failure it reports the exception and returns null.
	 */
	protected JMenuItem createItem(JMenu menu,String text) {
		JMenuItem r;
		try {
			r=new JMenuItem(text);
			menu.add(r);
			r.addActionListener(this);
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
			 r=null;
		}
		return r;
	}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				
				CommandRouter router=AppShell.instance().router();
				
				// Items are matched by reference against the stored fields, so an item must be
				// kept in its field for its clicks to be handled.
				if (e.getSource()==openItem) {
					router.openView(OpenView.class.getName(), strings[10], strings[10], true);
				} else if (e.getSource()==addItem) {
					addEntry();
				} else if (e.getSource()==aboutItem) {
					showAbout();
				} 
			} catch (Exception ex) {
				ExceptionMonitor.add(ex);
			}
		}
		
		protected void addEntry() {
			try {
				{
					String name=JOptionPane.showInputDialog(null, strings[9],strings[7], JOptionPane.PLAIN_MESSAGE);
					// A null result means the dialog was cancelled; an empty name is rejected both
					// before and after cleaning, since cleaning may strip every character.
					if (name==null) return;
					if (name.length()<1) return;
					
					name=StringChecks.clean(name);
					if (name.length()<1) return;
					
					AppContext app=AppContext.instance();
					// The path is plain concatenation with no separator added, so any separator
					// must already end the data folder value.
					String path=app.dataFolder()+""+name;
					
					// An existing path stops the request after an error dialog, so nothing is
					// overwritten.
					if (FileUtil.pathExists(path)) {
						JOptionPane.showMessageDialog(null, strings[4],strings[4],JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					ActionRequest event=new ActionRequest();
					event.params.put(strings[8], false);
					event.params.put(strings[5], false);
					event.params.put(strings[6], name);
					app.dispatch(event);
				}
				
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}
		}

		
		protected void showAbout() {
			try {
				String appName=strings[0];
				
				String aboutText=appName+strings[3];
				
				aboutText+=strings[2];
				JOptionPane p=new JOptionPane();
				p.setMessage(aboutText);
				p.setMessageType(JOptionPane.INFORMATION_MESSAGE);
				// createDialog returns a modal dialog, so setVisible blocks until the user closes
				// it.
				JDialog dialog=p.createDialog(null, strings[1]);
				dialog.setVisible(true);
			} catch (Exception e) {
				ExceptionMonitor.add(e);
			}
		}

		/**
		 * Filled once at class load: each pass XORs the current characters with a mask repeating
		 * every five positions, interns the result and stores it at the next index, and the switch
		 * on k2 ends the loop after index 12.
		 */
		private static final String[] strings;
		 static {
		 	String[] strs=new String[13];
		 	int k1=0;
		 	{
		 	char[] symbols;{
		 	int k2=0;
		 	String intern=""
		 			;
		 	for (;;) {
		 	 	symbols= intern.toCharArray();
		 	 	int i=symbols.length;
		 	 	for(int j=0; i>j; ++j)
		 	 	{
		 	 		char value=symbols[j];
		 	 		char mask=
		 	 				j%5==0?'F':
		 	 				j%5==1?'4':
		 	 				j%5==2?':':
		 	 				j%5==3?'V':
		 	 					's';
		 	 		value^=mask;
		 	 		symbols[j]=value;
		 	 	}
		 		intern= new String(symbols).intern();
		 		switch (k2) {
		 		case 0:
		 			strs[k1++]=intern; k2=1;intern=""
		 	 					;continue;
		 		case 1:
		 			strs[k1++]=intern; k2=2;intern=""
		 	 					;continue;
		 		case 2:
		 			strs[k1++]=intern; k2=3;intern=""
		 	 					;continue;
		 		case 3:
		 			strs[k1++]=intern; k2=4;intern=""
		 	 					;continue;
		 		case 4:
		 			strs[k1++]=intern; k2=5;intern=""
		 	 					;continue;
		 		case 5:
		 			strs[k1++]=intern; k2=6;intern=""
		 	 					;continue;
		 		case 6:
		 			strs[k1++]=intern; k2=7;intern=""
		 	 					;continue;
		 		case 7:
		 			strs[k1++]=intern; k2=8;intern=""
		 	 					;continue;
		 		case 8:
		 			strs[k1++]=intern; k2=9;intern=""
		 	 					;continue;
		 		case 9:
		 			strs[k1++]=intern; k2=10;intern=""
		 	 					;continue;
		 		case 10:
		 			strs[k1++]=intern; k2=11;intern=""
		 	 					;continue;
		 		case 11:
		 			strs[k1++]=intern; k2=12;intern=""
		 	 					;continue;
		 		case 12:
		 			strs[k1++]=intern;break;
		 		}break;
		 	}{
		 	}}}
		 	strings=strs;
		 }
	}
