package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** Picks the field a query filters on, among the fields given; tells its listeners (getNotifier()) when the pick changes. */
public class ControlFlags3 extends JPanel implements ActionListener
	{
	protected JComboBox<String> fields = new JComboBox<String>();
	protected GenericObjectListener notifier = new GenericObjectListener();

	public ControlFlags3()
		{
		super(new BorderLayout());
		add(fields, BorderLayout.CENTER);
		fields.addActionListener(this);
		}

	public void setCaption(String caption)
		{
		setBorder(BorderFactory.createTitledBorder(caption));
		}

	public GenericObjectListener getNotifier() { return notifier; }

	/** Offers the fields, keeping the field picked when it is still among them. */
	public void setFields(ArrayList<String> names)
		{
		Object picked = fields.getSelectedItem();
		fields.removeAllItems();
		for (String name : names)
			fields.addItem(name);
		if (picked != null && names.contains(picked))
			fields.setSelectedItem(picked);
		}

	public String getSelectedField()
		{
		Object picked = fields.getSelectedItem();
		return picked == null ? "" : picked.toString();
		}

	@Override
	public void actionPerformed(ActionEvent event)
		{
		notifier.broadcast(this, getSelectedField());
		}
	}
