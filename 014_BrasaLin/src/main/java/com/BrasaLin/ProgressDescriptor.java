/*
 * Wraps an item node with its data context so that a list or tree can show it as text. toString
 * reads the context's scan state and, when the scan index is in range, appends the item's primary
 * or secondary value and count at that index to the child key's text; otherwise it shows the child
 * key alone. Separators and the value format come from a static string table filled when the class
 * is loaded.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ProgressDescriptor
	{
	ItemNode item;
	ChildKey child;
	DataContext context;
	private static final String[] lookupStrings;


	//------------------------------------------------------------------------------
	//
	//   Name:     ProgressDescriptor
	//
	//   Function: Class constructor
	//

	public ProgressDescriptor(final ItemNode item, final DataContext dt)
		{
		context = dt;
		this.item = item;
		// The child key is read once here, so toString keeps showing it even if the item later
		// reports another.
		child = item.getChildKey();

		return;
		}


	//------------------------------------------------------------------------------
	//
	//   Name:     getItem
	//
	//   Function: Create data access
	//
	//   Note: Returns the item data
	//

	public ItemNode getItem()
		{
		return item;
		}


	//------------------------------------------------------------------------------
	//
	//   Name:     toString
	//
	//   Function: Formatting and outputting of information
	//
	//   Note: Appends the value and count of the current scan position when it
	//         lies within range
	//

	@Override
	public String toString()
		{
		int limit;
		boolean flag = DataContext.active;
		try
			{
			ScanState state = context.getScanState();

			// limit is first 1 or 0 from the primary flag; when DataContext.active is set it
			// serves directly as the bound for the secondary branch below.
			limit = state.primary.booleanValue() ? 1 : 0;

			if (!flag)
				{
				if (limit != 0)
					{
					int count = context.getPrimaryLimit();

					// With a primary limit of 10, index 3 shows the child key, a separator, the
					// formatted value, another separator and the count; index 10 or -1 shows the
					// child key alone.
					if (state.index >= 0 && state.index < count)
						{
						double value = item.primaryValue(state.index);

						int amount = item.primaryCount(state.index);

						return child.toString() + lookupStrings[4] + String.format(lookupStrings[2], Double.valueOf(value)) +
							lookupStrings[3] + Integer.toString(amount);
						}

					return child.toString();
					}

				// In the secondary case, a negative index shows only the child key before the
				// upper bound is checked.
				limit = context.getSecondaryLimit();

				if (state.index < 0)
					{
					return child.toString();
					}
				}

			if (state.index < limit)
				{
				double value = item.secondaryValue(state.index);

				int amount = item.secondaryCount(state.index);

				return child.toString() + lookupStrings[4] + String.format(lookupStrings[2], Double.valueOf(value)) + lookupStrings[0] +
					Integer.toString(amount);
				}

			return child.toString();
			}
		catch  (Exception ex)
			{
			// Any exception, including a null primary flag being unboxed, is logged and the
			// fallback text from the table is returned.
			ExceptionMonitor.add(ex);
			}

		return lookupStrings[1];
		}

	static
		{
		String[] strings;
		char c;
		int index;
		int next;
		int pos;
		int step;
		int length;
		String s;
		char[] chars;
		int key;
		strings = new String[5];
		index = 0;
		// Passes fill the five slots in the order 0, 1, 2, 3, 4, the step value selecting which
		// slot comes next.
		for (s = "", next = -1; ;)
			{
			step = next;
			chars = s.toCharArray();
			length = chars.length;
			for (pos = 0; length > pos; ++pos)
				{
				c = chars[pos];
				switch (pos % 5)
					{
					case 0: key = 94; break;
					case 1: key = 76; break;
					case 2: key = 97; break;
					case 3: key = 125; break;
					default: key = 19; break;
					}
				chars[pos] = (char)(c ^ key);
				}
			s = new String(chars).intern();
			switch (step)
				{
				case 0:
					strings[index] = s;
					index = 2;
					s = "";
					next = 1;

					continue;
				case 1:
					strings[index] = s;
					index = 3;
					s = "";
					next = 2;

					continue;
				case 2:
					strings[index] = s;
					index = 4;
					s = "";
					next = 3;

					continue;
				case 3:
					strings[index] = s;

					break;
				default:
					strings[index] = s;
					index = 1;
					s = "";
					next = 0;

					continue;
				}
			break;
			}
		lookupStrings = strings;
		}
	}
