/*
 * Adds one menu to a given menu bar and handles clicks on its items, routing by event source to a
 * component window, a file-name prompt that submits a job, or a help dialog. Items made by
 * createMenuItem register this object as their listener. FlowState.mode picks the path: at zero
 * all routes apply, otherwise only the open item reacts, and it shows help.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu2 implements ActionListener {
protected JMenu menu=new JMenu(strings[0]);
protected JMenuItem helpItem,addItem,openItem;

/**
 * Adds a new item to parentMenu and wires this listener to it; if any step throws, the caller gets
 * null instead of an item.
 */
protected JMenuItem createMenuItem(JMenu parentMenu,String name) {
	try {
		JMenuItem menuItem=new JMenuItem(name);
		parentMenu.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}
	catch (Exception e) {
		ExceptionMonitor.add(e);
		return null;
	}
}

/**
 * Asks the user for a file name, strips its spaces and joins it to the project directory; if no
 * such path exists, it submits a JobRequest carrying the name and two false flags to AppContext.
 */
protected void addFile() {
	int mode=FlowState.mode;
	String strFileName,strPathName;
	String projectDirectory;
	AppContext jk;
	
	try {
		strFileName=JOptionPane.showInputDialog(null,strings[5],strings[2],JOptionPane.PLAIN_MESSAGE);
		// A cancelled dialog yields null, and an entry that is empty, or empty once spaces are
		// removed, also ends without a job.
		if (mode==0 && strFileName==null)
			return;
		if (strFileName.length()<1)
			return;
		if (mode==0) {
			strFileName=Tools_Strings.removeSpace(strFileName);
			if (strFileName.length()<1)
				return;
		}
		
		jk=AppContext.instance();
		projectDirectory=jk.getProjectDirectory();
		strPathName=projectDirectory+""+strFileName;
		if (mode!=0)
			return;
		// An existing path ends here with an error dialog and no job.
		if (Tools_FileSystem.exists_path(strPathName)) {
			JOptionPane.showMessageDialog(null,strings[4],strings[4],JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		JobRequest job=new JobRequest();
		
		job.parameters.bool_put(strings[7],false);
		job.parameters.bool_put(strings[3],false);
		job.parameters.string_put(strings[6],strFileName);
		jk.submit(job);
	}
	catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}

protected void showHelp() {
	String strText;
	
	try {
		// The message is three table entries joined in this order, shown in a modal information
		// dialog.
		strText=strings[11];
		strText+=strings[8];
		strText+=strings[9];
	
		JOptionPane pane=new JOptionPane();
		pane.setMessage(strText);
		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog=pane.createDialog(null,strings[10]);
		dialog.setVisible(true);
	}
	catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}

@Override
public void actionPerformed(ActionEvent e) {
	int mode=FlowState.mode;
	IComponentManager computerManager;
	
	try {
		computerManager=SharedApplicationData.singleton().getComponentManager();
		// in the alternate mode only the open item reacts, and it shows the help
		if (mode!=0) {
			if (e.getSource()==openItem)
				showHelp();
			return;
		}
		if (e.getSource()==openItem) {
			computerManager.showComponent(InfoWindow.class.getName(),strings[12],strings[12],true);
			return;
		}
		if (e.getSource()==addItem) {
			addFile();
			return;
		}
		if (e.getSource()==helpItem) {
			showHelp();
			return;
		}
	}
	catch (Exception exception) {
		ExceptionMonitor.add(exception);
	}
}



public MainMenu2(JMenuBar mainMenuBar) {
	try {
		mainMenuBar.add(menu);
		
		// Only the open item is created here; addItem and helpItem stay null unless set elsewhere.
		openItem=createMenuItem(menu,strings[1]);
	}
	catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}

private static final String[] strings;

// decodes the XOR-masked string table
static
{
	String[] s = new String[13];
	int i = 0;
	int j = -1;
	String str = "";
	for (;;)
	{
		char[] arrayOfChar = str.toCharArray();
		int k = arrayOfChar.length;
		for (int m = 0; k > m; m++)
		{
			int key = (m % 5 != 0 ? m % 5 != 1 ? m % 5 != 2 ? m % 5 != 3 ? 114 : 62 : 66 : 115 : 18);
			arrayOfChar[m] = (char)(arrayOfChar[m] ^ key);
		}
		String str2 = new String(arrayOfChar).intern();
		// Each case stores the current entry and moves to the next index; case 11 fills the last
		// of the 13 slots and publishes the array.
		switch (j)
		{
		case 0: 
			s[i] = str2;i = 2;str = "";j = 1; continue;
		case 1: 
			s[i] = str2;i = 3;str = "";j = 2; continue;
		case 2: 
			s[i] = str2;i = 4;str = "";j = 3; continue;
		case 3: 
			s[i] = str2;i = 5;str = "";j = 4; continue;
		case 4: 
			s[i] = str2;i = 6;str = "";j = 5; continue;
		case 5: 
			s[i] = str2;i = 7;str = "";j = 6; continue;
		case 6: 
			s[i] = str2;i = 8;str = "";j = 7; continue;
		case 7: 
			s[i] = str2;i = 9;str = "";j = 8; continue;
		case 8: 
			s[i] = str2;i = 10;str = "";j = 9; continue;
		case 9: 
			s[i] = str2;i = 11;str = "";j = 10; continue;
		case 10: 
			s[i] = str2;i = 12;str = "";j = 11; continue;
		case 11: 
			s[i] = str2;strings = s; break;
		default:
			s[i] = str2;i = 1;str = "";j = 0; continue;
		}
		break;
	}
}
}
