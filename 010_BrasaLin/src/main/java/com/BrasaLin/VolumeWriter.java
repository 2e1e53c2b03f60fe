/*
 * Writes an Optimizer's grid to a little-endian binary file: a format ID and version, the sizes of
 * two header tables, an int table and a double table indexed by GridIndex and GridDouble ordinals,
 * then four nx·ny·nz float volumes and three nx·ny float slices. One ByteBuffer, sized for a full
 * volume, is reused for every section. Each section is put from offset 0 and written out before
 * the next one fills the buffer.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VolumeWriter
{	
	private static final String[] strings;

	static
	{
		strings = new String[] { decode (""), decode ("") };
	}

	//the literals are stored XOR-encoded
	private static String decode (String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 108; break;
				case 1: key = 111; break;
				case 2: key = 22; break;
				case 3: key = 78; break;
				default: key = 27; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Floats go with x fastest, then y, then z, so f[x][y][z] sits at byte 4·(x + nx·(y + ny·z));
	 * with nx=ny=2, f[1][1][0] lands at byte 12. Exceptions are printed and not rethrown.
	 */
	protected static void writeFloatVolume (RandomAccessFile rfOut, float[][][] f, ByteBuffer bb, int nx, int ny, int nz)
	{
		try
		{
			int v = 0;
			for (int z = 0; z < nz; z++) for (int y = 0; y < ny; y++) for (int x = 0; x < nx; x++)
			{
				float vvv = f[x][y][z];
				bb.putFloat (v, (float) vvv); 
				v+=4;				
			}				
			rfOut.write (bb.array(), 0, v);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the same x-fastest layout for one nx·ny plane and relies on the shared buffer holding
	 * at least nx·ny floats.
	 */
	protected static void writeFloatSlice (RandomAccessFile rfOut, float[][] f, ByteBuffer bb, int nx, int ny)
	{
		try
		{
		  int v = 0;
			for (int y = 0; y < ny; y++) for (int x = 0; x < nx; x++)
			{
				bb.putFloat (v, (float) f[x][y]); v+=4;				
			}				
			rfOut.write (bb.array(), 0, v);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	static public void writeVolume(Optimizer o, String path) throws Exception
	{		
		try
		{
			RandomAccessFile rfOut = new RandomAccessFile (path, strings[0]);
			int nx = o.getNodeCountX ();
			int ny = o.getNodeCountY ();
			int nz = o.getNodeCountZ ();
			// The product is taken in long so it cannot wrap before the check. At most 500,000,000
			// cells times 4 bytes stays below the int limit used by the cast when allocating.
			long capacity = (long) nx * ny * nz;
			if (capacity > 500000000L) throw new Exception (strings[1]);
			
			ByteBuffer b = ByteBuffer.allocate ((int) (4L * capacity));
			// This byte order applies to every later put, header and floats alike.
			b.order(ByteOrder.LITTLE_ENDIAN);
  	 	int kformatID = 2003004;

			int kformatVersion = 1000;
			b.putInt (0,kformatID);
			b.putInt (4,kformatVersion);

			rfOut.write (b.array(), 0, 4*2);			
	
			// The version is fixed at 1000, so this layout is the one written.
			if (kformatVersion == 1000)
			{
				// The table sizes come first so a reader knows how many ints and doubles follow.
				b.putInt (0,    GridIndex.gdi_Total.ordinal () );
				b.putInt (1*4,  GridDouble.gdd_Total.ordinal () );
				rfOut.write (b.array(), 0, 4*2);				
				
				int kvolCount = 4;
				int kmemCount = 3;

				b.putInt (GridIndex.gdi_NodeCountX.ordinal ()*4, (int) nx);
				b.putInt (GridIndex.gdi_NodeCountY.ordinal ()*4, (int) ny);
				b.putInt (GridIndex.gdi_NodeCountZ.ordinal ()*4, (int) nz);
				b.putInt (GridIndex.gdi_VolumeCount.ordinal ()*4, kvolCount);
				b.putInt (GridIndex.gdi_MembraneCount.ordinal ()*4, kmemCount);
				
				rfOut.write (b.array(), 0,(int) 4*GridIndex.gdi_Total.ordinal ());
			
				b.putDouble (GridDouble.gdd_OriginX.ordinal ()*8,      o.getOriginX () );
				b.putDouble (GridDouble.gdd_OriginY.ordinal ()*8,      o.getOriginY () );
				b.putDouble (GridDouble.gdd_OriginZ.ordinal ()*8,      o.getOriginZ ());

				// Both the X and Y spacings come from the single XY spacing.
				b.putDouble (GridDouble.gdd_NodeSpacingX.ordinal ()*8, o.getNodeSpacingXY() );
				b.putDouble (GridDouble.gdd_NodeSpacingY.ordinal ()*8, o.getNodeSpacingXY() );
				b.putDouble (GridDouble.gdd_NodeSpacingZ.ordinal ()*8, o.getNodeSpacingZ());
				b.putDouble (GridDouble.gdd_Angle.ordinal ()*8,         o.getAngle() );

				rfOut.write (b.array(), 0, (int) 8*GridDouble.gdd_Total.ordinal ());
				
				// A reader must take the volumes and membranes in this same order.
				writeFloatVolume (rfOut, o.getFirstVolume(), b, nx, ny, nz);
				writeFloatVolume (rfOut, o.getSecondVolume(), b, nx, ny, nz);
				writeFloatVolume (rfOut, o.getThirdVolume(), b, nx, ny, nz);
				writeFloatVolume (rfOut, o.getFourthVolume(), b, nx, ny, nz);
				
				writeFloatSlice (rfOut, o.getFirstMembrane(), b, nx, ny);
				writeFloatSlice (rfOut, o.getSecondMembrane(), b, nx, ny);
				writeFloatSlice (rfOut, o.getThirdMembrane(), b, nx, ny);
						
			}

			// Dropping the buffer reference before asking for collection lets the buffer of up to
			// about 2,000,000,000 bytes be reclaimed.
			rfOut.close();
			b = null;
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}
