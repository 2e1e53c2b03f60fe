package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/** The panel the launch menu shows: its button starts the program that LaunchMenu finds in the user's folder. */
public class LaunchComponent extends JPanel implements ActionListener
	{
	protected JButton launchButton = new JButton("");

	public LaunchComponent()
		{
		super(new FlowLayout(FlowLayout.LEFT));
		add(launchButton);
		launchButton.addActionListener(this);
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try {new LaunchMenu(new JMenuBar()).launchFile();}
		catch (Exception x) {ExceptionMonitor.add(x);}
		}
	}
