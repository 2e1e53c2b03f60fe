package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.BoxLayout;

/**
 * How a FilterRequest edits, asked while traces are open:
 * checkE replaces outliers by the median (else clips them to the limit), checkB edits the shot and
 * the receiver table, checkC writes each edit into the project's history, checkD edits every layer.
 */
public class FilterOptions {

	public JCheckBox checkE = new JCheckBox("", true);
	public JCheckBox checkB = new JCheckBox();
	public JCheckBox checkC = new JCheckBox();
	public JCheckBox checkD = new JCheckBox();

	protected final boolean ask;
	protected JPanel panel = new JPanel();

	/** ask: prepare() shows the options to the user. */
	public FilterOptions(boolean ask) {
		this.ask = ask;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(checkE);
		panel.add(checkB);
		panel.add(checkC);
		panel.add(checkD);
	}

	/** Lets the user set the options (kept from the last time). */
	public void prepare() {
		if (ask) {
			JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), panel, "", JOptionPane.PLAIN_MESSAGE);
		}
	}
}
