/*
 * Describes one key combination for an InputPanel: key code, display label and Shift, Ctrl and Alt
 * states. The constructor takes the label from the caller, from the platform key name, or from
 * fixed punctuation overrides, and reports failures to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.KeyEvent;

public class KeyBinding
	{
	//Members
	public int       keyCode;
	public String    keyText;
	public KeyState  shiftState;
	public KeyState  ctrlState;
	public KeyState  altState;
	final InputPanel owner;
	
	private static final String[] strings;
	
	//Constructor
	public KeyBinding(InputPanel  panel,
			          int         key,
			          String      text,
			          KeyState    shift,
			          KeyState    ctrl,
			          KeyState    alt)
		{
		//Save the members
		owner      = panel;
		// Defaults come first so every field holds a defined value even if the try block fails
		// partway.
		keyCode    = KeyEvent.VK_0;
		keyText    = "";
		shiftState = KeyState.Off;
		ctrlState  = KeyState.Off;
		altState   = KeyState.Off;
		try
			{
			keyCode   = key;
			keyText   = text;
			if(text == null){keyText = KeyEvent.getKeyText(key);}
			// These overrides run after the null fallback, so for comma, period, semicolon and
			// slash they replace any caller text.
			if(key == KeyEvent.VK_COMMA){keyText = strings[0];}
			if(key == KeyEvent.VK_PERIOD){keyText = strings[1];}
			if(key == KeyEvent.VK_SEMICOLON){keyText = "";}
			if(key == KeyEvent.VK_SLASH){keyText = "";}
			shiftState = shift;
			ctrlState  = ctrl;
			altState   = alt;
			}
		catch(Exception e)
			{ExceptionMonitor.add(e);}

		}


//********************************************************************************************************************************
//IDs for the strings used in this class
//********************************************************************************************************************************
	//Reverses the XOR encoding of the stored strings
	private static String decode(String text)
	{
	char[] chars = text.toCharArray();
	for(int i = 0; i < chars.length; i++)
		{
		int key;
		// The key cycles every five characters; index 7 gives 7 % 5 = 2, so that character is
		// XORed with 76.
		switch(i % 5)
			{
			case 0:  key = 18;  break;
			case 1:  key = 120; break;
			case 2:  key = 76;  break;
			case 3:  key = 126; break;
			default: key = 96;  break;
			}
		chars[i] = (char)(chars[i] ^ key);
		}
	return new String(chars).intern();
	}

	/**
	 * Runs once at class load, so strings[0] and strings[1] exist before any constructor reads
	 * them.
	 */
	static
	{
	int i = 0;
	strings = new String[2];
	strings[i++] = decode("");
	strings[i++] = decode("");
	}
	}
