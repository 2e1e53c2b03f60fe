/*
 * Vertical panel of three check boxes that are enabled only while AppContext has a project open.
 * Callers read the choices through the three is...Selected getters. updateState recomputes the
 * enabled states and the status label text, and the constructor runs it once after adding the
 * boxes, so later project changes show only when it is called again.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel3 extends LinearLayoutWidget
{
	private static final String[] strings;

	// Decode the string table
	static {
		// Uses the same position-keyed conversion as other string tables, with its own five key
		// values; it fills seven slots and stops after slot 6.
		String[] _dst;
		String _buf = "";
		int _key;
		char[] _cs;
		_dst = new String[7];
		_key = -1;
		while (true) {
			_cs = _buf.toCharArray();
			for (int _i = 0; _i < _cs.length; _i++) {
				int _k;
				switch (_i % 5) {
					case 0: _k = 0x2d; break;
					case 1: _k = 0x42; break;
					case 2: _k = 0x5b; break;
					case 3: _k = 0x78; break;
					default: _k = 0x1b; break;
				}
				_cs[_i] = (char) (_cs[_i] ^ _k);
			}
			_buf = new String(_cs).intern();
			switch (_key) {
				default:
				case -1:
					_dst[0] = _buf;
					_buf = ""; _key = 0; break;
				case 0:
					_dst[1] = _buf;
					_buf = ""; _key = 1; break;
				case 1:
					_dst[2] = _buf;
					_buf = ""; _key = 2; break;
				case 2:
					_dst[3] = _buf;
					_buf = ""; _key = 3; break;
				case 3:
					_dst[4] = _buf;
					_buf = ""; _key = 4; break;
				case 4:
					_dst[5] = _buf;
					_buf = ""; _key = 5; break;
				case 5:
					_dst[6] = _buf;
					_key = 6; break;
			}
			if (_key == 6) break;
		}
		strings = _dst;
	}

	protected JLabel		statusLabel		= new JLabel(strings[2]);
	/**
	 * The labels come from the table by index; note that the third box uses entry 5 and the second
	 * uses entry 6.
	 */
	protected JCheckBox		firstCheckBox	= new JCheckBox(strings[4]);
	protected JCheckBox		secondCheckBox	= new JCheckBox(strings[6]);
	protected JCheckBox		thirdCheckBox	= new JCheckBox(strings[5]);
	
	public 
	OptionsPanel3()
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, strings[3]); 

		try
		{
			addComponent(firstCheckBox, 0);
			addComponent(secondCheckBox, 0);
			addComponent(thirdCheckBox, 0);
			// This sets the initial enabled states before the panel is shown.
			updateState();
		}
		catch (Exception ex)
		{ExceptionMonitor.add(ex);}
	}
	
	public boolean 
	isThirdSelected()
	{
		return thirdCheckBox.isSelected();
	}

	public boolean 
	isSecondSelected()
	{
		return secondCheckBox.isSelected();
	}
	
	public boolean 
	isFirstSelected()
	{
		return firstCheckBox.isSelected();
	}
	
	/**
	 * Re-calculate the appearance of the widget.
	 */
	public void
	updateState()
	{	
		// The flag is read on each call; while it is set, the third box keeps its previous enabled
		// state.
		boolean _skip = RuntimeFlags.flag;
		
		try
		{
			// The layer must have data
			boolean _isEnabled = AppContext.instance().hasProject();

			// Choose based on whether there's data to work with
			firstCheckBox.setEnabled(_isEnabled);
			secondCheckBox.setEnabled(_isEnabled);
			if (!_skip)
				thirdCheckBox.setEnabled(_isEnabled);
			
			// For example, a project that is open with the flag clear gives entry 1, and every
			// other combination gives entry 0.
			if (_isEnabled && !_skip)
				statusLabel.setText(strings[1]);
			else
				statusLabel.setText(strings[0]);
		}
		catch (Exception ex)
		{ExceptionMonitor.add(ex);}
	}
}
