package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

public class VariableDescriptor
{
	public int index = 0;
	public DataType dataType = DataType.Int;
	public Segy_Dictionary.Modification alignment = Segy_Dictionary.Modification.None;
	public int width = 0;
	public String name = strings[0];
	public String label = strings[0];
	public DataType format = DataType.Int;
	public int decimals = 0;
	public DataType informat = DataType.Int;
	public boolean numeric = false;
	public boolean visible = true;

	public double value;
	protected String sourceName = "";
	protected String sourceFormat = "";

	public void writeRecord(byte[] writer, int offset)
	{
		boolean v =  (ExceptionMonitor.a != 0);
		try
		{
			for (int i = 0; i < 40; i++)
			{
				writer[i + offset] = 0x20;
				if (v)
					break;
			}

			String tmp = name;
			
			if (v)
			{
				if (name.equalsIgnoreCase(strings[9]))
				{
					tmp = strings[5];
				}
			}
			else
			{
				if (name.equalsIgnoreCase(strings[9]))
				{
					tmp = strings[7];
				}
				if (name.equalsIgnoreCase(strings[12]))
				{
					tmp = strings[2];
				}
				if (name.equalsIgnoreCase(strings[6]))
				{
					tmp = strings[8];
				}
				if (name.equalsIgnoreCase(strings[13]))
				{
					tmp = strings[5];
				}
			}
			
			byte[] bytes = tmp.getBytes();
			for (int i = 0; i < bytes.length; i++)
			{
				writer[i + offset] = bytes[i];
				if (v)
					break;
			}
			// an early break out of a copy loop leaves the offset where it was
			if (!v || bytes.length == 0)
			{
				offset += 4;
				writer[offset - 1] = 0x20;

				bytes = label.getBytes();
			}
			for (int i = 0; i < bytes.length; i++)
			{
				writer[i + offset] = bytes[i];
				if (v)
					break;
			}
			if (!v || bytes.length == 0)
			{
				offset += 22;
				writer[offset - 1] = 0x20;
			}

			String indexStr = Integer.toString(this.index + 1);
			bytes = indexStr.getBytes();
			for (int i = 0; i < bytes.length; i++)
			{
				writer[i + offset] = bytes[i];
				if (v)
					break;
			}
			if (!v || bytes.length == 0)
			{
				offset += 5;
			}

			String typeStr = indexStr;

			if (v)
			{
				if (dataType == DataType.Int)
				{
					typeStr = strings[11];
				}
			}
			else if (dataType == DataType.Int)
			{
				typeStr = strings[10];
			}
			else if (dataType == DataType.Float)
			{
				typeStr = strings[3];
			}

			else if (dataType == DataType.Short)
			{
				typeStr = strings[4];
			}

			else if (dataType == DataType.FloatIBM)
			{
				typeStr = strings[11];
			}

			bytes = typeStr.getBytes();
			for (int i = 0; i < bytes.length; i++)
			{
				writer[i + offset] = bytes[i];
				if (v)
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String toString()
	{
		try
		{
			String line = String.format(
			        strings[1],
			        this.name,
			        this.label);
			return line;
		}
		catch (Exception e)
		{
			return strings[0];
		}
	}

	private static final String[] strings;
	static
	{
		String[] decStrings = new String[14];
		decStrings[0] = "";
		decStrings[1] = "";
		decStrings[2] = "";
		decStrings[3] = "";
		decStrings[4] = "";
		decStrings[5] = "";
		decStrings[6] = "";
		decStrings[7] = "";
		decStrings[8] = "";
		decStrings[9] = "";
		decStrings[10] = "";
		decStrings[11] = "";
		decStrings[12] = "";
		decStrings[13] = "";

		{
			{
				// strings are stored XOR-encoded with a five-character key
				for (int i = 0; i < decStrings.length; i++)
				{
					char[] tmp = decStrings[i].toCharArray();
					for (int j = 0; j < tmp.length; j++)
					{
						tmp[j] = (char) (tmp[j] ^ "\u007fs\u0006m%".charAt(j % 5));
					}
					decStrings[i] = new String(tmp).intern();
				}
			}
		}
		strings = decStrings;
	}

}
