/*
 * Vertical panel with two exclusive radio buttons. The first is followed by a shot selector and a
 * receiver selector, the second by a source selector. Every button click or selector change is
 * rebroadcast through one GenericObjectListener with this widget as sender. sortEnsemble reads
 * only the shot and receiver selectors, while the getters expose the source selector and which
 * button is on. A ParameterBinder ties the buttons and selectors to keys for loadParameters and
 * resetLayout. Every public method with a try block reports exceptions to ExceptionMonitor instead
 * of throwing.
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

public class SortWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	//
	//       Variables
	//

	protected ParameterBinder        pageFrame    = new ParameterBinder ();

	/**
	 * Starts as Shot and changes only through setPickPlane.
	 */
	protected PickPlaneEnum          pickPlane    = PickPlaneEnum.Shot;
	protected EnsembleGroupManager   groupManager = new EnsembleGroupManager ();
	protected GenericObjectListener  listener     = new GenericObjectListener ();
	protected JRadioButton           firstRadio,
	                                 secondRadio;
	protected ButtonGroup            buttonGroup  = new ButtonGroup ();
	protected LoopFlags              shotSelector,
	                                 receiverSelector,
	                                 sourceSelector;

	private static final String[] texts;

	// Strings are stored XOR-encoded and decoded once at class load.
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		texts = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			texts[index] = decode (encoded[index]);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the keys
	 * repeat every five characters. The result is interned.
	 */
	private static String decode (String text)
	{
		char[] chars = text.toCharArray();
		for (int position = 0; position < chars.length; position++)
		{
			int key;
			switch (position % 5)
			{
				case 0:  key = 124; break;
				case 1:  key = 56;  break;
				case 2:  key = 54;  break;
				case 3:  key = 70;  break;
				default: key = 26;  break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String (chars).intern();
	}

	//
	//       Constructor
	//
	
	public SortWidget ()
	{
		super (LinearLayoutWidget.Direction.Vertical, 4, null);
		try {
			firstRadio   = new JRadioButton (texts[5]);
			secondRadio  = new JRadioButton (texts[8]);
			firstRadio.addActionListener (this);
			secondRadio.addActionListener (this);
			// Sharing one ButtonGroup makes the two buttons exclusive. The first starts selected,
			// so isFirstSelected returns true until a click or setSelection changes it.
			buttonGroup.add              (firstRadio);
			buttonGroup.add              (secondRadio);
			firstRadio.setSelected       (true);
			
			sourceSelector = new LoopFlags (3, texts[11]);
			shotSelector   = new LoopFlags (3, texts[4]);
			// The shot and receiver selectors each get defaults for the Shot and Receiver planes;
			// the source selector gets no plane defaults here.
			shotSelector.addPlaneDefault (PickPlaneEnum.Shot,     texts[14], texts[2]);
			shotSelector.addPlaneDefault (PickPlaneEnum.Receiver, texts[12], texts[2]);
			
			
			receiverSelector = new LoopFlags (3, texts[10]);
			receiverSelector.addPlaneDefault (PickPlaneEnum.Shot,     texts[14], texts[1]);
			receiverSelector.addPlaneDefault (PickPlaneEnum.Receiver, texts[12], texts[1]);

			// All three selectors report their changes back to this widget, which rebroadcasts
			// them in handleGenericObjectListener.
			shotSelector.getListener().addListener     (this);
			receiverSelector.getListener().addListener (this);
			sourceSelector.getListener().addListener   (this);
			
			// The order of these calls fixes the layout from top to bottom: first button, its two
			// selectors and a gap of 15, then second button, source selector, another gap and a
			// stretch.
			addComponent (firstRadio,       0);
			addComponent (shotSelector,     0);
			addComponent (receiverSelector, 0);
			createGapLabel (15);
			
			addComponent (secondRadio,  0);
			addComponent (sourceSelector,    0);
			createGapLabel (15);
			
			addStretch (12);
			Tools_FontChanger.changeSizeOfFont (this, -2, null, true);
			
			
			// One key is bound three times, to 0 and to each radio button.
			pageFrame.bind (texts[6], 0);
			pageFrame.bind  (texts[6], firstRadio);
			pageFrame.bind  (texts[6], secondRadio);
			
			pageFrame.bind (texts[9], sourceSelector, texts[7], texts[3]);
			pageFrame.bind (texts[13], shotSelector, texts[14], texts[2]);
			pageFrame.bind (texts[15], receiverSelector, texts[14], texts[1]);
			
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
	
	//
	//       Settings
	//
	
	public void setSelection (String key, String value)
	{
		try {
			sourceSelector.setSelection (key, value);
			// Selecting a button from code fires no ActionEvent, so actionPerformed does not run
			// for this change.
			secondRadio.setSelected  (true);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}

	public EnsembleGroupManager getGroupManager () {
return groupManager; }

	public GenericObjectListener getListener ()
	{
		return listener;
	}

	public String getSelectedKey ()
	{
		// The returned key is the source selector's header name, and getSelectedValue returns its
		// header key.
		return sourceSelector.getHeaderName();
	}
	
	public String getSelectedValue ()
	{
		return sourceSelector.getHeaderKey();
	}
	
	public boolean isFirstSelected ()
	{
		return firstRadio.isSelected();
	}

	//
	//       Execution
	//

	public void sortEnsemble (Ensemble ensemble)
	{try {
		// A null ensemble is left alone and nothing is reported.
		if (ensemble == null) return;
	
		String shotKey = shotSelector.getHeaderKey();
		// A null header key makes equalsIgnoreCase throw a NullPointerException, which the catch
		// block reports. The integer sort is chosen when the key matches any of three table
		// entries, ignoring case.
		boolean useIntegerSort = (shotKey.equalsIgnoreCase (texts[2]) ||
		                          shotKey.equalsIgnoreCase (texts[1]) ||
		                          shotKey.equalsIgnoreCase (texts[0]));

			
		if (!useIntegerSort)
		{
			// The double sort uses only the shot selector's name and key; the receiver selector
			// plays no part in this branch.
			ensemble.sortDouble (0, 
			                     shotSelector.getHeaderName(),
			                     shotSelector.getHeaderKey());
		}
		else
		{
			ensemble.sortInt (0, 
			                     shotSelector.getHeaderName(),
			                     shotSelector.getHeaderKey(),
			                     receiverSelector.getHeaderName(),
			                     receiverSelector.getHeaderKey());
		}
	}
catch (Exception e) {
ExceptionMonitor.add (e);
}
}

	public void updateHeaders (EnsembleHeaderDictionary headers)
	{
		try {
			// All three selectors get the same dictionary, so their header choices come from one
			// source.
			shotSelector.setDictionary     (headers);
			receiverSelector.setDictionary (headers);
			sourceSelector.setDictionary   (headers);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
	
	//
	//       Storage
	//
	
	public void loadParameters (ParameterTree tree)
	{
		try {
			// Only the subtree stored under one fixed key is handed to the binder.
			pageFrame.load (tree.ParameterTree_get (texts[16]));
		}catch (Exception e) {
	ExceptionMonitor.add (e);
}
	}

	//
	//       Layout
	//

	public void resetLayout ()
	{
		try {
			pageFrame.reset();
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}

	public void setPickPlane (PickPlaneEnum plane)
	{
		try {
			// The plane is stored first and then pushed to each selector in turn. If one selector
			// throws, the selectors after it keep the old plane while pickPlane already holds the
			// new one.
			pickPlane = plane;
			shotSelector.setPickPlane        (plane);
			receiverSelector.setPickPlane       (plane);
			sourceSelector.setPickPlane         (plane);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}

	//
	//       Listening
	//

	@Override
	public void actionPerformed (ActionEvent event)
	{
		try {
			// Null user data means listeners learn only that this widget changed and must read its
			// getters for details.
			listener.broadcast   (this, null);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
	
	public void handleGenericObjectListener (Object sender, Object userData)
	{
		try {
			// Selector changes are forwarded like button clicks, with this widget replacing the
			// selector as sender.
			listener.broadcast (this, null);
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
}
