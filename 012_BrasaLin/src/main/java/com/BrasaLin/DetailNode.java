/*
 * Wraps an item node for display, and its toString text depends on the range settings in the
 * shared flags. When the guard is clear and the range is enabled, the text reports the item's
 * primary distance and closest index for the selected range index. Otherwise it reports the
 * secondary ones. If the index is out of bounds, the text is just the key.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DetailNode
{

	ItemNode item;
	NodeKey key;
	ControlFlags2 flags;

	public DetailNode(ItemNode item, ControlFlags2 flags)
	{
		this.flags = flags;
		this.item = item;
		// The key is taken once, at construction.
		this.key = item.getKey();
	}

	public ItemNode getItem()
	{
		return item;
	}

	public String toString()
	{
		// The guard is read once so both branches below see the same value.
		int guard = ControlFlags2.guard;
		try
		{
			RangeInfo info = flags.getRangeInfo();
			boolean enabled = info.enabled;

			if (guard == 0 && enabled)
			{
				int primaryCount = flags.getPrimaryCount();
				// Example: primaryCount 3 with index 3 or -1 falls through to the plain key.
				if(info.index >= 0 && info.index < primaryCount)
				{
					double dist = item.getPrimaryDistance(info.index);
					int closestIndex = item.getPrimaryIndex(info.index);

					return key.toString() + 
							S(2) + 
							String.format(S(1), dist) + 
							S(4) + 
							Integer.toString(closestIndex);
				}

				return key.toString();
			}

			// with the guard set, the enabled flag itself serves as the limit
			int secondaryCount = guard != 0 ? (enabled ? 1 : 0) : flags.getSecondaryCount();

			// Example: guard clear, range disabled, index 2 and secondaryCount 5 gives the
			// secondary text; with the guard set and the range enabled, only index values below 1
			// pass.
			if ((guard != 0 || info.index >= 0) && info.index < secondaryCount)
			{
				double dist = item.getSecondaryDistance(info.index);
				int closestIndex = item.getSecondaryIndex(info.index);

				return key.toString() + 
						S(2) + 
						String.format(S(1), dist) + 
						S(0) + 
						Integer.toString(closestIndex);
			}

			return key.toString();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		// Reached only after an exception has been logged.
		return S(3);
	}
	
	
	//====================================================================================
	// strings are XOR-decoded when the class is loaded
	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 16; break;
				case 1: mask = 11; break;
				case 2: mask = 76; break;
				case 3: mask = 103; break;
				default: mask = 33; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	private static String S(int i) { return strings[i]; }
}
