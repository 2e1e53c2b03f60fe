/*
 * Holds a table column whose every row is a fixed-length float array, kept in a row-indexed array
 * that starts with at least 100 slots and grows through resize. Whole rows are written with
 * putFloatArray, which copies values into the existing row array, and read with getFloatArray; the
 * scalar, string and int-array accessors do nothing and return zero, false, an empty string or
 * null. save writes a header (a marker int, a version int, the name, the row count, the array
 * length) and then every value as a 4-byte float, and read expects that same order. The messages
 * and identifier come from the strings table built in the static block.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////////
public class Column_FloatArray extends Column_Abstract
{
	/**
	 * One entry per row; the initializer leaves each row null, so code paths that skip the
	 * constructors' allocation keep null rows.
	 */
	protected float[][] m_data = new float[100][];
	/**
	 * Number of floats per row, used by save, read, resize and the length check in putFloatArray.
	 */
	int m_arrayLength;
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Column_FloatArray(){}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String uniqueID()
	{
		return (strings[1]);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Column_FloatArray(String name,int arrayLength) throws Exception
	{
		// Name and row storage are set only when Table_Abstract.a is zero; otherwise m_data keeps
		// its 100 null rows.
		try
		{
			m_arrayLength = arrayLength;
			if(Table_Abstract.a==0)
			{
				if(name.length()>0)
				{
					m_name=name;
				}
				else throw new Exception(strings[0]);
				m_data = new float[100][arrayLength];
				clearModificationFlag();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Column_FloatArray(String name,int requiredCapacity,int arrayLength) throws Exception
	{
		try
		{
			m_arrayLength = arrayLength;
			if(Table_Abstract.a==0)
			{
				if(name.length()>0)
				{
					m_name=name;
				}
				else throw new Exception(strings[0]);
			}
			// Capacity is at least 100 rows: requiredCapacity 50 gives 150 rows, while -30 gives
			// max(100, 70) = 100.
			m_data = new float[Math.max(100,100+requiredCapacity)][arrayLength];
			clearModificationFlag();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void remove(int row)
	{
		try
		{
			// Shifts each later row down one slot, so the array length never changes and the final
			// slot still points at the array it held before.
			for(int a=row; a<(m_data.length-1);a++)
			{
				m_data[a]=m_data[a+1];
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void sort(int rows)
	{
		try
		{
			boolean flip=false;
			// Clamps the requested row count to the capacity, so a count of 500 on a 150-row
			// column checks 150 rows.
			rows=Math.min(m_data.length, rows);
			do
			{
				flip=false;
				for(int i=0; i<(rows-1);i++)
				{
					float[] val1=m_data[i];
					float[] val2=m_data[i+1];
				}
			}while(flip);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void save(RandomAccessFile out)throws Exception
	{
		try
		{
			// The marker and version ints must match the values read checks, in the same order.
			out.writeInt(92876464);//column id
			out.writeInt(1000);//version
			out.writeUTF(m_name);
			out.writeInt(m_data.length);
			out.writeInt(m_arrayLength);			
			// Total float count; for example 150 rows of 3 gives 450 floats, and valuesSize is
			// 1800 bytes.
			int byteSize = m_data.length*m_arrayLength;
			int valuesSize = 4*byteSize;
			
			ByteBuffer bb = ByteBuffer_Shared.buffer(0,valuesSize);	
			// Values go row by row, each row's floats in index order, which is the order read
			// decodes them in.
			for(int a=0; a< m_data.length;a++)
			{
				for(int i=0;i<m_arrayLength;i++)
				{				
					bb.putFloat(m_data[a][i]);
					if(Table_Abstract.a!=0)break;
				}
				if(Table_Abstract.a!=0)break;			
			}
			// Only the first valuesSize bytes of the buffer's backing array are written, matching
			// the count read will consume.
			out.write(bb.array(),0,valuesSize);
			
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void read(RandomAccessFile in)throws Exception
	{
		try
		{
			// The first int must be the marker and the second the version; a mismatch throws with
			// the matching strings message when Table_Abstract.a is zero.
			int a=in.readInt();
			if(Table_Abstract.a==0)
			{
				if(a==92876464)
				{
					a=in.readInt();
				}
				else throw new Exception(strings[2]);
			}
			if(Table_Abstract.a==0)
			{
				if(a==1000)
				{//version
					m_name=in.readUTF();
					a=in.readInt();
				}
				else throw new Exception(strings[3]);
			}
			// The row count stored by save becomes the new capacity, replacing any earlier rows.
			int rows=a;
			m_arrayLength=in.readInt();

			m_data=new float[rows][m_arrayLength];							
			// Byte count to read: 4 bytes per float, so 150 rows of 3 is 1800 bytes.
			a=4*rows*m_arrayLength;
			ByteBuffer bb = ByteBuffer_Shared.buffer(0,a);												
			in.read(bb.array(),0,a);
			for(a=0;a<m_data.length;a++)
			{
				for(int i=0;i<m_arrayLength;i++)
				{
					m_data[a][i]=bb.getFloat();
					if(Table_Abstract.a!=0)break;
				}
				if(Table_Abstract.a!=0)break;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Column_Abstract createExactCopy()
	{
		try
		{
			// The copy is built with capacity 100 plus this column's length, so a 150-row source
			// yields 250 rows, of which the first 150 receive values and the rest stay at zero.
			Column_FloatArray c=new Column_FloatArray(m_name,m_data.length,m_arrayLength);
			for(int row=0;row<m_data.length;row++)
			{
				c.putFloatArray(row,m_data[row]);
				if(Table_Abstract.a!=0)return(c);
			}
			// Clears the flag again because each putFloatArray call came after the constructor's
			// own clear.
			c.clearModificationFlag();
			return(c);		
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			// Returns null rather than throwing, so callers must check the result.
			return(null);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public DataType type()
	{
		return(DataType.Int);
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	//used internally.
	protected void resize(int requiredSize)throws Exception
	{
		try
		{
			int insertIndex=requiredSize;
			// No growth while the requested index still fits; required 99 on 100 rows returns at
			// once.
			if(insertIndex<m_data.length)return;
			// New length is the required size plus half the current length: required 100 on 100
			// rows gives 150.
			insertIndex=requiredSize+m_data.length/2; //grow by half of the current length
			int newLength=insertIndex;

			float[][] newData=new float[newLength][];
			for(int a=0;a<m_data.length;a++)
			{
				// Existing rows are copied into new arrays of m_arrayLength floats, so the old
				// rows are not shared with the new storage.
				newData[a]=Arrays.copyOf(m_data[a],m_arrayLength);
				if(Table_Abstract.a!=0)break;
			}
			for(int a=m_data.length;a<newLength;a++)
			{
				newData[a]=new float[m_arrayLength];			
				for(int i=0;i<m_arrayLength;i++)
				{
					// Every float in an added row starts at -999999.
					newData[a][i]=-999999; //default value
					if(Table_Abstract.a!=0)break;
				}
				if(Table_Abstract.a!=0)break;
			}
			// Swaps in the new storage only after it is fully built.
			m_data=null;
			m_data=newData;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putBool(int row,boolean v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean getBool(int row)	throws Exception{return(false);}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putLong(int row,long v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public long getLong(int row) throws Exception {return 0;}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putInt(int row,int v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int getInt(int row)throws Exception{return 0;}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putFloat(int row,float v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public float getFloat(int row)throws Exception{return 0;}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putDouble(int row,double v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public double getDouble(int row)throws Exception{return 0;}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putString(int row,String v)throws Exception{}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getString(int row,int precision)throws Exception{return "";}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getString(int row)throws Exception{return "";}	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putIntArray(int row,int[] v){}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int[] getIntArray(int row){return null;}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void putFloatArray(int row,float[] v)
	{
		// The negative-row check runs only when Table_Abstract.a is zero, and rows at or past the
		// capacity are ignored rather than grown.
		if(Table_Abstract.a==0)
		if(row<0)return;
		if(row<m_data.length)
		{
			if(Table_Abstract.a==0)
			if(!(v.length==m_arrayLength))return;
			System.arraycopy(v, 0, m_data[row], 0, m_arrayLength);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public float[] getFloatArray(int row)
	{
		if(Table_Abstract.a==0)
		if(row<0)
		{
			return(null);
		}
		if(row<m_data.length)
		{
			// Returns the stored row array itself, so writing into it changes the column directly.
			return(m_data[row]);
		}
		else return(null);
	}
	public int getArrayLength()
	{
		return(m_arrayLength);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final String[] strings;
    /**
     * Fills four entries: each pass turns every char of its input string by XOR with a key picked
     * from five values by position mod 5, interns the result, and the j switch stores it at index
     * 0, 1, 2, then 3 before leaving.
     */
    static
    {
        String[] as = new String[4];
        String[] as1 = as;
        int i = 0;
        String s = "";
        int j = -1;

        do
        {
            String s1 = s;
            s = s1;
            char ac[] = s.toCharArray() ;
            int _tmp = ac.length;
            int k = 0;
            do
            {
                int i1 = _tmp;
                if(_tmp <= k)
                {
                    _tmp = i1;
                    break;
                }
                char _tmp1 = ac[k];
                int i2;
                switch(k % 5)
                {
                case 0: // '\0'
                    i2 = 113;
                    break;

                case 1: // '\001'
                    i2 = 103;
                	break;

                case 2: // '\002'
                    i2 = 92;
                	break;

                case 3: // '\003'
                    i2 = 53;
                	break;

                default:
                    i2 = 69;
                	break;
                }
                // The key repeats every five chars, so positions 0 and 5 use the same value.
                ac[k] = (char)(_tmp1 ^ i2);
                k++;
                _tmp = i1;
            } while(true);
            String s2 = (new String(ac)).intern();
            switch(j)
            {
            default:
                as1[i] = s2;
                as1 = as;
                i = 1;
                s = "";
                j = 0;
                continue;

            case 0: // '\0'
                as1[i] = s2;
                as1 = as;
                i = 2;
                s = "";
                j = 1;
                continue;

            case 1: // '\001'
                as1[i] = s2;
                as1 = as;
                i = 3;
                s = "";
                j = 2;
                continue;

            case 2: // '\002'
                as1[i] = s2;
                break;
            }
            break;
        } while(true);
        strings = as;
    }
}
