package com.BrasaLin;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.BasePanel;
import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IntParser;
import com.Orientation;

public class ProfilePanel extends BasePanel implements ItemListener, ActionListener, Controllable
{
	protected SoilProfile profile;

	private static final String[] labels;

	// Labels are stored XOR-encoded and decoded once when the class loads.
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;

				switch (pos % 5)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 1;
						break;
					default:
						mask = 105;
						break;
				}

				chars[pos] = (char)(chars[pos] ^ mask);
			}

			labels[index] = new String(chars).intern();
		}
	}

	protected JComboBox<String> modeCombo;

	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();

	protected JTextField lengthField;

	protected BasePanel depthPanel;
	protected JTextField depthValueField = new JTextField(labels[7]);
	protected JTextField depthTextField = new JTextField("");

	protected BasePanel elevationPanel;
	protected JTextField elevationValueField = new JTextField(labels[0]);

	protected JTable primaryTable = new JTable();
	protected JTable secondaryTable = new JTable();

	public ProfilePanel(SoilProfile profile)
	{
		super(Orientation.Vertical, 0, null);

		try
		{
			this.profile = profile;

			addRow(new JLabel(labels[8]), 0);

			primaryTable.setShowGrid(true);
			primaryTable.setGridColor(Color.LIGHT_GRAY);
			primaryTable.setModel(new DataTableModel(this.profile.sourceTable));

			addRow(new JScrollPane(primaryTable), 11);

			addRow(new JLabel(labels[1]), 0);

			secondaryTable.setShowGrid(true);
			secondaryTable.setGridColor(Color.LIGHT_GRAY);
			secondaryTable.setModel(new DataTableModel(this.profile.resultTable));

			addRow(new JScrollPane(secondaryTable), 11);

			cardPanel.setLayout(cardLayout);
			depthPanel = new BasePanel(Orientation.Vertical, 0, null);
			elevationPanel = new BasePanel(Orientation.Vertical, 0, null);

			depthValueField = depthPanel.addField(labels[3], labels[7], null);
			depthTextField = depthPanel.addField(labels[4], "", null);
			depthPanel.addGap(10);

			elevationValueField = elevationPanel.addField(labels[5], "", null);
			elevationPanel.addGap(10);

			addSpacing(14);

			modeCombo = addCombo(labels[6], this);

			for (DepthKind kind : DepthKind.values())
				modeCombo.addItem(kind.Description);

			modeCombo.setSelectedIndex(0);

			cardPanel.add(elevationPanel, DepthKind.FixedElevation.Description);
			cardPanel.add(depthPanel, DepthKind.FixedDepth.Description);

			addRow(cardPanel, 10);

			lengthField = addField(labels[2], labels[0], null);
			addSpacing(14);

			AppContext.sync();

			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());

		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public void reset()
	{
		try
		{
			primaryTable.setModel(new DataTableModel(profile.sourceTable));
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}

	protected void commit()
	{
		try
		{
			start();
			CurveFactory.limit(profile.name, -8.88E2, 8.88E2);
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public ChangeBinder getState()
	{
		return null;
	}

	@Override
	public boolean isRunning()
	{
		return true;
	}

	@Override
	public void start()
	{
		try
		{
			int index = modeCombo.getSelectedIndex();

			profile.depthMode = DepthKind.values()[index];
			profile.scale = IntParser.parseRange(lengthField, 2.0E2, 10.0, 9.99999E5);
			profile.offset = IntParser.parseRange(depthValueField, 2.0E2, -9.99999E5, 9.99999E5);
			profile.spacing = IntParser.parseRange(depthTextField, 0.0, 0.0, 9.99999E5);
			profile.fixedLevel = IntParser.parseRange(elevationValueField, 0.0, -9.99999E5, 9.99999E5);
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public void stop()
	{
		try
		{
			primaryTable.setModel(new DataTableModel(profile.sourceTable));
			secondaryTable.setModel(new DataTableModel(profile.resultTable));

			Collections.sort(CurveFactory.loadNames(labels[9]));
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

}
