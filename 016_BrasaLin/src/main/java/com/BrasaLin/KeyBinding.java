/*
 * Holds a key code, its display text and shift, ctrl and alt toggle states for an owning session.
 * The constructor first sets fallback values and then assigns the arguments inside a try. If the
 * text lookup throws, the binding keeps the given key code but empty text and all modes Off, and
 * the exception is logged.
 */
package com.BrasaLin;

import java.awt.event.KeyEvent;

import com.SoldeBex.Shared.ExceptionMonitor;

public class KeyBinding {

	public String keyText;
	public int keyCode;
	public Toggle shiftMode;
	public Toggle ctrlMode;
	public Toggle altMode;
	final Session owner;
	
	public KeyBinding(Session owner, int keyCode, String text, Toggle shiftMode, Toggle ctrlMode, Toggle altMode)
	{
		this.owner = owner;
		this.keyCode = 48; // KeyEvent.VK_0
		this.keyText = "";
		this.shiftMode = Toggle.Off;
		this.ctrlMode = Toggle.Off;
		this.altMode = Toggle.Off;
		try
		{
			this.keyCode = keyCode;
			// A null text falls back to the platform key name, and the checks below run
			// afterwards, so they override even a supplied text for comma, period, semicolon and
			// slash.
			this.keyText = text != null ? text : KeyEvent.getKeyText(keyCode);
			
			if (keyCode == KeyEvent.VK_COMMA)
				keyText = strings[1];
			if (keyCode == KeyEvent.VK_PERIOD)
				keyText = strings[0];
			if (keyCode == KeyEvent.VK_SEMICOLON)
				keyText = "";
			if (keyCode == KeyEvent.VK_SLASH)
				keyText = "";
			
			this.shiftMode = shiftMode;
			this.ctrlMode = ctrlMode;
			this.altMode = altMode;
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	// decoded once when the class is loaded
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				// Uses the same position-cycled XOR scheme as the other decoding blocks, with this
				// class's own five masks.
				int mask;
				switch (k % 5)
				{
					case 0: mask = 89; break;
					case 1: mask = 110; break;
					case 2: mask = 35; break;
					case 3: mask = 126; break;
					default: mask = 110; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
}
