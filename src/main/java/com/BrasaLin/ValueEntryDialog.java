/*
 * Builds one row per column reported by appContext.getColumnSource(), each row holding a title, a
 * value field and a button. Pressing a row's button reads that field as a number and runs two
 * formatted statements on the current database with the row's column name and that number. It then
 * refreshes the application and records the change in the project history. The OK button disposes
 * the dialog. Because the dialog is application-modal and made visible inside the constructor, the
 * constructor does not return until the dialog is closed.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

// Modal dialog with one value field and one button per entry
//
public class ValueEntryDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
	protected JButton okButton = new JButton(strings[8].intern());

	/**
	 * Parallel to valueFields: index i of both lists belongs to row i, and actionPerformed relies
	 * on that pairing.
	 */
	protected ArrayList<JButton>	 editButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField>	 valueFields = new ArrayList<JTextField>();

	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n)
			strings[n] = decode(encoded[n]);
	}

	// Reverses the XOR applied to the stored text, using a repeating five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; ++n)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 103; break;
				case 1: key = 109; break;
				case 2: key = 110; break;
				case 3: key = 42; break;
				default: key = 93; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}


	public ValueEntryDialog()
	{
		super();
		try
		{			
			Container content = this.getContentPane();
			content.setLayout(new BorderLayout());

			AppContext appContext = AppContext.getInstance();
			int gridSize =  appContext.getColumnSource().getColumnCount();

			GridLayoutWidget form = new GridLayoutWidget(3);

			// g starts at 1 so titles count from 1, while grid rows are g - 1; with a column count
			// of 3, rows 0, 1 and 2 are built.
			for(int g = 1; g <= gridSize; ++g)
			{
				String title = String.format(strings[10].intern(), g );

				JTextField field = new JTextField(strings[6].intern() );
				JButton    button = new JButton(strings[5].intern() );
				
				button.addActionListener(this);
			
				editButtons.add(button);
				valueFields.add(field);

				form.addComponent(new JLabel(title),  g - 1, 0, 1.0, 0.0);
				form.addComponent(field,  g - 1, 1, 1.0, 2.0);
				form.addComponent(button, g - 1, 2, 1.0, 0.0);
				
			}

			LinearLayoutWidget bottom = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null);
			bottom.addStretch(10);
			bottom.addComponent(okButton,0);
			bottom.addStretch(10);

			okButton.addActionListener(this);
		
			content.add(form, strings[7].intern() );
			content.add(bottom, strings[9].intern() );

			// Set before setVisible, because an application-modal dialog blocks inside
			// setVisible(true) until it is closed.
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );

			this.pack();
			int width = this.getSize().width;
			// A packed width of 300 becomes 400; the height stays as packed.
			this.setSize(width + 100, this.getSize().height); // increase it a bit		
			this.setTitle(strings[4].intern() );
			this.setLocationRelativeTo(null);
			this.setVisible(true);
			this.requestFocus();

		}
		catch(Exception err) {ExceptionMonitor.add(err);};
	}

	@Override
	public void actionPerformed(ActionEvent  e){ try
	{
		AppContext appContext = AppContext.getInstance();

		for(int idx = 0; idx < editButtons.size(); ++idx)
		{
			// The list position of the pressed button selects the matching field and column.
			if( e.getSource() == editButtons.get(idx))
			{
				JTextField field = valueFields.get(idx);
				
				double cohesion = Tools_Widget.extractDouble(field, 2000.0, 10.0, 50000.0);	

				// Columns are numbered from 1, so the button in row 0 addresses column 1.
				String layerName = Pecos.getColNameVel(idx + 1);	

				String command1 = String.format( strings[2], layerName, cohesion );
				
				// The two statements run one after the other on the same database name, and
				// refresh is called only after both have run.
				appContext.database(appContext.getDatabaseName()).execute(command1);
				String command2 = String.format( strings[0], layerName, cohesion );
				
				appContext.database(appContext.getDatabaseName()).execute(command2);

				appContext.refresh();	

				History console = ProjectHistory.get();

				// The history gets a timed entry first, then a line joining the column name, a
				// separator and the value.
				console.addWithTime(strings[1].intern() ); 
				console.add( layerName + strings[3].intern() + Double.toString(cohesion));							
			}	
		}	

		// The OK button is not in editButtons, so the loop above passes over it and only this line
		// handles it.
		if( e.getSource() == okButton) this.dispose();
	}catch(Exception err){ExceptionMonitor.add(err);}}

	/**
	 * Empty: events arriving through GenericObjectListener are accepted and ignored.
	 */
	public void handleGenericObjectListener(Object sender, Object parms)
	{
	}
}
