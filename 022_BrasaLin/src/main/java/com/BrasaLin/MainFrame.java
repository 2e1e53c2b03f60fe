/*
 * Builds the application window: an InfoPanel fills the content pane under a BorderLayout, and the
 * frame is sized 1100 by 950, centred, and ends the process when closed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Outer frame that holds an InfoPanel in its content pane. */
public class MainFrame extends JFrame {
protected InfoPanel panel;

public MainFrame() {
	try {
		panel=new InfoPanel();
		getContentPane().setLayout(new BorderLayout( ));
		// The constraint comes from the decoded table, and BorderLayout accepts only its own
		// region names here.
		getContentPane().add(panel,strings[0]);
		setSize(1100,950);
		// A null parent centres the frame on the screen, so this call must come after setSize for
		// the final size to count.
		setLocationRelativeTo(null);
		setTitle(strings[1]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}

private static final String[] strings;
// decodes the XOR-masked string table
static
{
	String[] s = new String[2];int i = 0;int j = -1;String str = "";for(;;){char[] c1 = str.toCharArray();int m = c1.length;for(int i2=0;m>i2;i2++){c1[i2]=(char)(c1[i2]^(i2%5!=0?i2%5!=1?i2%5!=2?i2%5!=3?24:49:27:52:116));}String str2 = new String(c1).intern();switch(j){
case 0:s[i]=str2;strings=s;break;
default:s[i]=str2;i=1;str="";j=0;continue;
}break;}
}
}
