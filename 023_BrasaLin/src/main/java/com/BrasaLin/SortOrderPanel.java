/*
 * Vertical panel for choosing how an ensemble is sorted. It holds an ascending/descending radio
 * pair and three key selectors: primary, secondary and group. A click on either button, or a
 * change event from any of the three selectors, is rebroadcast to this panel's own listeners with
 * the panel as source and null data. Listeners must therefore read the state back through the
 * getters. A ComboOwner registers every control so loadParameters and resetSettings restore them
 * together, and a new pick plane is forwarded to all three selectors.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SortOrderPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	protected ComboOwner settings;
	protected PickPlaneEnum pickPlane;
	protected EnsembleGroupManager groupManager;
	protected GenericObjectListener listeners;
	protected JRadioButton ascendingButton;
	protected JRadioButton descendingButton;
	protected ButtonGroup buttonGroup;
	protected KeySelectorPanel groupSortPanel;
	protected KeySelectorPanel primarySortPanel;
	protected KeySelectorPanel secondarySortPanel;


	public EnsembleGroupManager getGroupManager()
	{
		return groupManager;
	}
	public GenericObjectListener getListeners()
	{
		return listeners;
	}

	public SortOrderPanel()
	{
		super(Direction.Vertical, 4, null);
		// These objects are built outside the try block, so the getters and the settings owner
		// exist even if building the widgets later throws.
		settings = new ComboOwner();
		pickPlane = PickPlaneEnum.Shot;
		groupManager = new EnsembleGroupManager();
		listeners = new GenericObjectListener();
		buttonGroup = new ButtonGroup();
		try
		{
			String ascendingString = strings[7];
			ascendingButton = new JRadioButton(ascendingString);
			descendingButton = new JRadioButton(strings[6]);
			ascendingButton.addActionListener(this);
			descendingButton.addActionListener(this);
			// Grouping the two buttons makes them exclusive, so selecting one clears the other;
			// ascending starts selected.
			buttonGroup.add(ascendingButton);
			buttonGroup.add(descendingButton);
			ascendingButton.setSelected(true);

			groupSortPanel = new KeySelectorPanel(3, strings[10]);

			primarySortPanel = new KeySelectorPanel(3, strings[8]);
			// The primary and secondary selectors each get one preset for the shot plane and one
			// for the receiver plane, both sharing a label with the second string given.
			primarySortPanel.addPreset(PickPlaneEnum.Shot, strings[16], strings[1]);
			primarySortPanel.addPreset(PickPlaneEnum.Receiver, strings[14], strings[1]);
			secondarySortPanel = new KeySelectorPanel(3, strings[15]);
			secondarySortPanel.addPreset(PickPlaneEnum.Shot, strings[16], strings[2]);
			secondarySortPanel.addPreset(PickPlaneEnum.Receiver, strings[14], strings[2]);
			// All three selectors report changes to this panel, which relays them through
			// handleGenericObjectListener.
			primarySortPanel.getListeners().addListener(this);
			secondarySortPanel.getListeners().addListener(this);
			groupSortPanel.getListeners().addListener(this);

			addComponent(ascendingButton, 0);

			addComponent(primarySortPanel, 0);
			addComponent(secondarySortPanel, 0);
			createGapLabel(15);
			// The descending button sits beside the group selector, and setGroupSort selects it
			// whenever a group key is set.
			addComponent(descendingButton, 0);
			addComponent(groupSortPanel, 0);
			createGapLabel(15);
			addStretch(12);
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);


			// Registration ties each control to a settings key, so load and reset can restore the
			// buttons and the three selectors.
			settings.register(strings[5], 0);
			settings.register(strings[5], ascendingButton);
			settings.register(strings[5], descendingButton);
			settings.register(strings[9], groupSortPanel, strings[13], strings[12]);
			settings.register(strings[11], primarySortPanel, strings[16], strings[1]);
			settings.register(strings[4], secondarySortPanel, strings[16], strings[2]);


		}
		catch  (Exception e) {ExceptionMonitor.add(e);}
	}
	private static final String[] strings = new String[]
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// For example, index 8 gives 8 % 5 = 3 and so key 9.
			switch (i % 5)
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one canonical instance.
		return new String(chars).intern();
	}

	public void setGroupSort(String key, String groupSortGroups)
	{
		try
		{
			groupSortPanel.setSelection(key, groupSortGroups);
			// Because the buttons are grouped, this clears the ascending button, so isAscending
			// returns false afterwards.
			descendingButton.setSelected(true);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	public String getGroupKey()
	{
		return groupSortPanel.getKey();
	}
	public String getGroupLabel()
	{
		return groupSortPanel.getLabel();
	}
	public boolean isAscending()
	{
		// The buttons are exclusive, so false here means the descending button is selected.
		return ascendingButton.isSelected();
	}

	public void sortEnsemble(Ensemble ensemble)
	{
		try
		{

			// A null ensemble is ignored without sorting or reporting.
			if (ensemble == null) return;
			String key = primarySortPanel.getLabel();
			// The flag is true when the primary label matches any of three table strings, ignoring
			// case. True selects the integer sort using both primary and secondary keys; false
			// selects the double sort on the primary key only.
			boolean ascending = key.equalsIgnoreCase(strings[1]) || key.equalsIgnoreCase(strings[2]) || key.equalsIgnoreCase(strings[0]);
			if (ascending == true)
				ensemble.sortInt(0, primarySortPanel.getKey(), primarySortPanel.getLabel(), secondarySortPanel.getKey(), secondarySortPanel.getLabel());
			else
				ensemble.sortDouble(0, primarySortPanel.getKey(), primarySortPanel.getLabel());
		}
		catch (Exception e) { ExceptionMonitor.add(e); }}
	public void applyHeaders(EnsembleHeaderDictionary dictionary)
	{
		try
		{
			// All three selectors receive the same header dictionary so their key lists stay
			// consistent.
			primarySortPanel.setHeaders(dictionary);
			secondarySortPanel.setHeaders(dictionary);
			groupSortPanel.setHeaders(dictionary);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	public void loadParameters(ParameterTree parameters)
	{
		try
		{
			// Only the subtree under one fixed key is handed to the settings owner, which applies
			// it to the registered controls.
			settings.load(parameters.ParameterTree_get(strings[3]));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	public void resetSettings()
	{
		try
		{
			settings.reset();
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	public void setPickPlane(PickPlaneEnum newPickPlane)
	{
		try
		{
			// The plane is stored before it is forwarded, so this panel and its selectors agree
			// even if a later forward throws.
			pickPlane = newPickPlane;
			primarySortPanel.setPickPlane(newPickPlane);
			secondarySortPanel.setPickPlane(newPickPlane);
			groupSortPanel.setPickPlane(newPickPlane);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// A radio click and a selector change produce the same broadcast, so listeners cannot
			// tell which control changed.
			listeners.broadcast(this, null);
		}
		catch (Exception ee) { ExceptionMonitor.add(ee); }
	}
	@Override
	public void handleGenericObjectListener(Object sourceObject, Object data)
	{
		try
		{
			listeners.broadcast(this, null);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
