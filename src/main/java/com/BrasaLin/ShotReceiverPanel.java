package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Ensemble.Ensemble;

/** A panel with two radio buttons, each followed by its option groups */
public class ShotReceiverPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	/** Input form for configuring panel contents */
	protected ParameterBinder inputForm = new ParameterBinder();

	/** Current shot/receiver mode */
	protected PickPlaneEnum mode = PickPlaneEnum.Shot;
	
	/** Panel settings */
	protected EnsembleGroupManager shotConfig = new EnsembleGroupManager();
	/** Gets the panel settings */
	public EnsembleGroupManager getShotConfig()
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
	protected LoopFlags shotPanel;

	/** Receiver options group */
	protected LoopFlags receiverPanel;
		
	/** File selection panel */
	protected LoopFlags filePanel;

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

			filePanel = new LoopFlags(3, strings[6]);

			shotPanel = new LoopFlags(3, strings[9]);
			shotPanel.addPlaneDefault(PickPlaneEnum.Shot, strings[14], strings[5]);
			shotPanel.addPlaneDefault(PickPlaneEnum.Receiver, strings[15], strings[5]);

			receiverPanel = new LoopFlags(3, strings[7]);
			receiverPanel.addPlaneDefault(PickPlaneEnum.Shot, strings[14], strings[8]);
			receiverPanel.addPlaneDefault(PickPlaneEnum.Receiver, strings[15], strings[8]);

			shotPanel.getListener().addListener(this);
			receiverPanel.getListener().addListener(this);
			filePanel.getListener().addListener(this);

			addComponent(shotRadio, 0);
			addComponent(shotPanel, 0);
			addComponent(receiverPanel, 0);
			addSpace(15);
			
			addComponent(receiverRadio, 0);
			addComponent(filePanel, 0);
			addSpace(15);

			addStretch(12);
			ComponentUtils.applyLayout(this, -2, null, true);

			/******************
			** Add input forms
			******************/
			inputForm.bind(strings[11], 0);
			inputForm.bind(strings[11], shotRadio);
			inputForm.bind(strings[11], receiverRadio);
			inputForm.bind(strings[10], filePanel, strings[13], strings[2]);
			inputForm.bind(strings[3], shotPanel, strings[14], strings[5]);
			inputForm.bind(strings[12], receiverPanel, strings[14], strings[8]);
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
	public String getFileName() { return filePanel.getHeaderName(); }
	
	/** Gets the key of the file panel */
	public String getFilePath() { return filePanel.getHeaderKey(); }
	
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
			String key = shotPanel.getHeaderKey();
			if (key.equalsIgnoreCase(strings[5]) || key.equalsIgnoreCase(strings[8]) || key.equalsIgnoreCase(strings[16]))
			{
				rs.sortInt(0, shotPanel.getHeaderName(), shotPanel.getHeaderKey(), receiverPanel.getHeaderName(), receiverPanel.getHeaderKey());
			}
			else
			{
				rs.sortDouble(0, shotPanel.getHeaderName(), shotPanel.getHeaderKey());
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Applies units to panel */
	public void applySettings(EnsembleHeaderDictionary u)
	{
		try
		{
			shotPanel.setDictionary(u);
			receiverPanel.setDictionary(u);
			filePanel.setDictionary(u);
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
			inputForm.load(fr.ParameterTree_get(strings[0]));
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
			inputForm.reset();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Sets shot/receiver mode */
	public void setMode(PickPlaneEnum m)
	{
		try
		{
			mode = m;
			shotPanel.setPickPlane(mode);
			receiverPanel.setPickPlane(mode);
			filePanel.setPickPlane(mode);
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
