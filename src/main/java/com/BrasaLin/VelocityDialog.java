/*
 * Builds and shows a modal dialog with one row per column of AppContext's column source, each row
 * holding a label, a text field and a button. A row's button reads its field as a number and runs
 * two formatted statements on the current database. It then refreshes the views and records the
 * change in the project history. The OK button disposes the dialog.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
    static { String[] s=new String[11]; int i=0, l=-1; String r=""; for (; true; r="") { char[] t=r.toCharArray(); for (int j=0, k=t.length; j<k; j++) t[j]^=(char)(((j%5==0)?(60):(j%5==1)?(65):(j%5==2)?(94):(j%5==3)?(14):(104)));
    String o=new String(t).intern(); switch (l) { case -1: {s[i++]=o; l=0; continue;} case 0: {s[i++]=o; l=1; continue;}
    case 1: {s[i++]=o; l=2; continue;} case 2: {s[i++]=o; l=3; continue;} case 3: {s[i++]=o; l=4; continue;} case 4: {s[i++]=o; l=5; continue;} case 5: {s[i++]=o; l=6; continue;}
    case 6: {s[i++]=o; l=7; continue;} case 7: {s[i++]=o; l=8; continue;} case 8: {s[i++]=o; l=9; continue;}
    default: s[i++]=o; } break; } strings=s; }

    public VelocityDialog()
    {
    	// When ExceptionMonitor.a is nonzero, construction stops after the first row, before the
    	// dialog is laid out or shown.
    	int b=ExceptionMonitor.a;
        try
	{
            getContentPane().setLayout(new BorderLayout());

	    int n=AppContext.getInstance().getColumnSource().getColumnCount();
	    GridLayoutWidget g=new GridLayoutWidget(3);
	    // Columns are numbered from 1 for the labels, while grid rows use i-1. With 3 columns
	    // there are rows 0 to 2, labelled 1 to 3.
	    for (int i=1;i<=n;i++)
	    {
	    
		String s=String.format(strings[4],i);
		JTextField f=new JTextField(strings[10]);
		JButton bb=new JButton(strings[5]);
		bb.addActionListener(this);
		// buttons and fields are filled in the same order, so index i links a button to its text
		// field.
		buttons.add(bb);
		fields.add(f);
		g.addComponent(new JLabel(s),i-1,0,1.0,0.0);
		g.addComponent(f,i-1,1,1.,2.);
		g.addComponent(bb,i-1,2,1.,0.);
	    	if (b!=0) return;
	    }
	    LinearLayoutWidget p=new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null);
	    p.addStretch(10);
	    p.addComponent(okButton,0);
	    p.addStretch(10);
	    okButton.addActionListener(this);

	    getContentPane().add(g,strings[8]);
	    getContentPane().add(p,strings[7]);
	    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    pack();

	    // Widens the packed size by 100 pixels and keeps the packed height.
	    setSize(getSize().width+100, getSize().height);

	    setTitle(strings[9]);

	    setLocationRelativeTo(null);
	    // Because the dialog is application modal, this call blocks the constructor until the
	    // dialog is closed.
	    setVisible(true);
	    requestFocus();
	} catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void handleGenericObjectListener(Object f, Object v) { }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    	int b=ExceptionMonitor.a;
	try
	{
            AppContext g=AppContext.getInstance();
	    // A linear search over buttons finds the pressed one. Its index selects the matching
	    // field, and the column number is the index plus one.
	    for (int i=0, n=buttons.size();i<n; i++)
	    {
		Object source=e.getSource();
		if (b!=0||source==buttons.get(i))
		{
		    JTextField f=(b!=0)?(JTextField)source:fields.get(i);
		    double v=Tools_Widget.extractDouble(f,2000.,10.,50000.);
		    int j=i+1;
		    String s=Pecos.getColNameVel(j);
		    String c=String.format(strings[3],s,v);
		    // Each statement is run through its own RuntimeConfig.open call on the current
		    // database name.
		    RuntimeConfig.open(false,g.getDatabaseName()).execute(c);
		    c=String.format(strings[1],s,v);
		    RuntimeConfig.open(false,g.getDatabaseName()).execute(c);
		    g.refreshViews();
		    History history=ProjectHistory.get();
		    history.addWithTime(strings[2]);
		    // The history gets a timestamped entry and then the column name joined with the value.
		    history.add(s+strings[0]+Double.toString(v));
		}
		if (b!=0) break;
	    }
	    // The OK button is not in the buttons list, so only this check reacts to it.
	    if (e.getSource()==okButton)
	    {
		dispose();
	    }
	}
	catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected JButton okButton=new JButton(strings[6]);
    protected ArrayList<JButton> buttons=new ArrayList<JButton>();
    protected ArrayList<JTextField> fields=new ArrayList<JTextField>();
    private static final String[] strings;
}
