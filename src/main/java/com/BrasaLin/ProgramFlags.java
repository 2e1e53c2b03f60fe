/*
 * Shows two check boxes in a one-column grid: one sets the shared expert-mode flag, and the other
 * converts the open project to feet or to meters when the user toggles it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The program's main switches: expert mode and feet units of the open project. */
public class ProgramFlags extends JPanel implements ActionListener
{
	protected JCheckBox expertBox = new JCheckBox();
	protected JCheckBox feetBox = new JCheckBox();

	public ProgramFlags()
	{
		super(new GridLayout(0, 1));
		try
		{
			expertBox.setSelected(SharedApplicationData.ExpertMode);
			// The box starts in the project's current unit state, so the first click converts away
			// from that unit.
			feetBox.setSelected(AppContext.getInstance().units_feet());
			expertBox.addActionListener(this);
			feetBox.addActionListener(this);
			add(expertBox);
			add(feetBox);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The event source picks the box; for the feet box, its state after the click chooses
			// the direction of the conversion.
			if (e.getSource() == expertBox)
				SharedApplicationData.ExpertMode = expertBox.isSelected();
			else if (e.getSource() == feetBox && feetBox.isSelected())
				AppContext.getInstance().convertToFeet();
			else if (e.getSource() == feetBox)
				AppContext.getInstance().convertToMeters();
		}
		catch (Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}
}
