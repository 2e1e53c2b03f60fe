/*
 * A Swing form that shows a layer profile's two tables and edits its depth settings. A combo box
 * of DepthMode descriptions picks which of two input cards is visible. start copies the combo
 * choice and the text fields into the shared LayerModel, commit calls start and then limits the
 * survey column, and stop rebuilds both tables from the model and sorts a shared name list. Every
 * method reports exceptions to ExceptionMonitor instead of throwing.
 */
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

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ProfilePanel extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable
{
	protected LayerModel profile;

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

				// The mask repeats every five characters, so each character is XORed with the key
				// entry for its position modulo five.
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

			// Interning lets repeated labels share one String instance.
			labels[index] = new String(chars).intern();
		}
	}

	protected JComboBox<String> modeCombo;

	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();

	protected JTextField lengthField;

	protected LinearLayoutWidget depthPanel;
	protected JTextField depthValueField = new JTextField(labels[7]);
	protected JTextField depthTextField = new JTextField("");

	protected LinearLayoutWidget elevationPanel;
	protected JTextField elevationValueField = new JTextField(labels[0]);

	protected JTable primaryTable = new JTable();
	protected JTable secondaryTable = new JTable();

	public ProfilePanel(LayerModel profile)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);

		try
		{
			this.profile = profile;

			addComponent(new JLabel(labels[8]), 0);

			primaryTable.setShowGrid(true);
			primaryTable.setGridColor(Color.LIGHT_GRAY);
			// The table models wrap the profile's tables at build time; reset and stop install new
			// models to show later changes.
			primaryTable.setModel(new DataTableModel(this.profile.layerTable));

			addComponent(new JScrollPane(primaryTable), 11);

			addComponent(new JLabel(labels[1]), 0);

			secondaryTable.setShowGrid(true);
			secondaryTable.setGridColor(Color.LIGHT_GRAY);
			secondaryTable.setModel(new DataTableModel(this.profile.summaryTable));

			addComponent(new JScrollPane(secondaryTable), 11);

			cardPanel.setLayout(cardLayout);
			depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

			depthValueField = depthPanel.createSubTextField(labels[3], labels[7], null);
			depthTextField = depthPanel.createSubTextField(labels[4], "", null);
			depthPanel.addStretch(10);

			elevationValueField = elevationPanel.createSubTextField(labels[5], "", null);
			elevationPanel.addStretch(10);

			createGapLabel(14);

			modeCombo = createSubComboBox(labels[6], this);

			// The combo items follow DepthMode.values() order, which start relies on to turn the
			// selected index back into a mode.
			for (DepthMode kind : DepthMode.values())
				modeCombo.addItem(kind.Description);

			modeCombo.setSelectedIndex(0);

			// Cards are keyed by the same Description strings the combo shows, so the selected
			// item can name the card directly.
			cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
			cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);

			addComponent(cardPanel, 10);

			lengthField = createSubTextField(labels[2], labels[0], null);
			createGapLabel(14);

			AppContext.getInstance();

			// Both cards exist only from this point, so the card matching the initial selection is
			// shown explicitly here.
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());

		}

		catch (Exception error)
		{
			// An exception midway leaves the rest of the form unbuilt, since later steps in the
			// try block are skipped.
			ExceptionMonitor.add(error);
		}

	}

	@Override
	public void reset()
	{
		try
		{
			// Only the layer table is refreshed here; the summary table keeps its current model.
			primaryTable.setModel(new DataTableModel(profile.layerTable));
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
			// Running start first copies the current form values into the profile before the
			// column is limited.
			start();
			// The layer column is bounded to the range from -888 to 888.
			profile.getSurvey().limitColumn(profile.layerColumn, -8.88E2, 8.88E2, PolygonUsage.NotUsed);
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
	public GenericObjectListener getListener()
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

			// This index lookup is valid only while the combo items stay in DepthMode declaration
			// order; it fails if nothing is selected, because getSelectedIndex then returns -1.
			profile.thicknessMode = DepthMode.values()[index];
			profile.velocityScale = Tools_Widget.extractDouble(lengthField, 2.0E2, 10.0, 9.99999E5);
			profile.thicknessOffset = Tools_Widget.extractDouble(depthValueField, 2.0E2, -9.99999E5, 9.99999E5);
			profile.thicknessLimit = Tools_Widget.extractDouble(depthTextField, 0.0, 0.0, 9.99999E5);
			profile.fixedThickness = Tools_Widget.extractDouble(elevationValueField, 0.0, -9.99999E5, 9.99999E5);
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
			primaryTable.setModel(new DataTableModel(profile.layerTable));
			secondaryTable.setModel(new DataTableModel(profile.summaryTable));

			// The list returned for this label is sorted in place, so other holders of the same
			// list see the new order.
			Collections.sort(AppContext.getInstance().namesFor(labels[9]));
		}

		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}

	}

}
