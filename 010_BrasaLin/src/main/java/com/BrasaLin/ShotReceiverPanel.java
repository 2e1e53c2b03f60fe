package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ParameterTree;
import com.PanelSettings;
import com.SoldeBex.Ensemble.Ensemble;
import com.units;

/** A panel with two radio buttons, each followed by its option groups */
public class ShotReceiverPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	/** Input form for configuring panel contents */
	protected Form inputForm = new Form();

	/** Current shot/receiver mode */
	protected Config2 mode = Config2.Shot;
	
	/** Panel settings */
	protected PanelSettings shotConfig = new PanelSettings();
	/** Gets the panel settings */
	public PanelSettings getShotConfig()
	{
		return shotConfig;
	}

	/** Gets the update handler*/
	protected GenericObjectListener updateHandler = new GenericObjectListener();

	/** Gets the update handler*/
	public GenericObjectListener getUpdateHandler()
	{
		return updateHandler;
	}
	
	/** Shot mode radio button */
	protected JRadioButton shotRadio;

	/** Receiver mode radio button */
	protected JRadioButton receiverRadio;

	/** Shot/rec group */
	protected ButtonGroup radioGroup = new ButtonGroup();

	/** Shot options group */
	protected Flags4 shotPanel;

	/** Receiver options group */
	protected Flags4 receiverPanel;
		
	/** File selection panel */
	protected Flags4 filePanel;

	/** Encoded strings used by the panel */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/** Decodes a stored string */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** Constructor */
	public ShotReceiverPanel()
	{
		super(LinearLayoutWidget.Direction.Vertical, 4, null);

		try
		{
			/***************
			** Setup panel
			***************/
			shotRadio = new JRadioButton(strings[4]);
			receiverRadio = new JRadioButton(strings[1]);

			shotRadio.addActionListener(this);
			receiverRadio.addActionListener(this);

			radioGroup.add(shotRadio);
			radioGroup.add(receiverRadio);
			shotRadio.setSelected(true);

			filePanel = new Flags4(3, strings[6]);

			shotPanel = new Flags4(3, strings[9]);
			shotPanel.setName1(Config2.Shot, strings[14], strings[5]);
			shotPanel.setName1(Config2.Receiver, strings[15], strings[5]);

			receiverPanel = new Flags4(3, strings[7]);
			receiverPanel.setName1(Config2.Shot, strings[14], strings[8]);
			receiverPanel.setName1(Config2.Receiver, strings[15], strings[8]);

			shotPanel.getUpdateHandler().addListener(this);
			receiverPanel.getUpdateHandler().addListener(this);
			filePanel.getUpdateHandler().addListener(this);

			addComponent(shotRadio, 0);
			addComponent(shotPanel, 0);
			addComponent(receiverPanel, 0);
			addSpace(15);
			
			addComponent(receiverRadio, 0);
			addComponent(filePanel, 0);
			addSpace(15);

			addMargin(12);
			Layout.autoSizeBottom(this, -2, null, true);

			/******************
			** Add input forms
			******************/
			inputForm.add(strings[11], 0);
			inputForm.add(strings[11], shotRadio);
			inputForm.add(strings[11], receiverRadio);
			inputForm.add(strings[10], filePanel, strings[13], strings[2]);
			inputForm.add(strings[3], shotPanel, strings[14], strings[5]);
			inputForm.add(strings[12], receiverPanel, strings[14], strings[8]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Sets the file selection; Also selects the receiver radio button */
	public void setFileSelection(String label, String filePath)
	{
		try
		{
			filePanel.setSelection(label, filePath);
			receiverRadio.setSelected(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Gets the value of the file panel */
	public String getFileName() { return filePanel.getValue(); }
	
	/** Gets the key of the file panel */
	public String getFilePath() { return filePanel.getKey(); }
	
	/** Gets whether the shot radio button is selected */
	public boolean isShotSelected()	{
		return shotRadio.isSelected();
	}
	
	/** Copies panel data to record set.
	 * @param rs Record set to write data to
	 */
	public void writeTo(Ensemble rs)
	{
		try
		{
			if (rs == null)
				return;

			// Keys that need both shot and receiver values
			String key = shotPanel.getKey();
			if (key.equalsIgnoreCase(strings[5]) || key.equalsIgnoreCase(strings[8]) || key.equalsIgnoreCase(strings[16]))
			{
				rs.setColumnPair(0, shotPanel.getValue(), shotPanel.getKey(), receiverPanel.getValue(), receiverPanel.getKey());
			}
			else
			{
				rs.setColumn(0, shotPanel.getValue(), shotPanel.getKey());
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Applies units to panel */
	public void applySettings(units u)
	{
		try
		{
			shotPanel.applySettings(u);
			receiverPanel.applySettings(u);
			filePanel.applySettings(u);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Loads panel content from file */
	public void loadSettings(ParameterTree fr)
	{
		try
		{
			inputForm.loadSettings(fr.getSection(strings[0]));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/** Refreshes the input form */
	public void refreshTree()
	{
		try
		{
			inputForm.refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Sets shot/receiver mode */
	public void setMode(Config2 m)
	{
		try
		{
			mode = m;
			shotPanel.setMode(mode);
			receiverPanel.setMode(mode);
			filePanel.setMode(mode);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

			
	/** If the user toggles radio buttons. */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			// Broadcast to listeners
			updateHandler.broadcast(this, null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/** Handles events received from this object's listeners.
	 * @param src Object that generated the event
	 * @param args Event arguments; May be null
	 */
	@Override
	public void handleGenericObjectListener(Object src, Object args)
	{
		try
		{
			// Repeat to listeners
			updateHandler.broadcast(this, null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

}
