package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LayerSettings extends Event 
{
	final LayerEditor owner;

	public com.DataSet firstBuffer = new com.DataSet();
	public com.DataSet secondBuffer = new com.DataSet();
	public com.DataSet thirdBuffer = new com.DataSet();
	public Statistics stats = new Statistics();
	public String label = strings[1];
	public int version = 1;

	private static final String[] strings;

	// The texts are kept XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded =
		{ "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++)
			{
				int key;
				switch (c % 5)
				{
				case 0:
					key = 23;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 126;
					break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public LayerSettings(LayerEditor theOwner)
	{
		super(1);

		owner = theOwner;
		try
		{
			if (AppContext.getInstance().isSimpleMode())
			{
				mode = 0;
				setPosition(0, 1);
				setText(0, 0, strings[0], strings[1]);
			}
			else
			{
				mode = 1;
				setPosition(0, 0);
				setText(0, 0, strings[0], strings[1]);
			}
			editable = true;
			modified = false;

			attach(owner.layer);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
		}
	}

}
