package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;

import java.nio.ByteBuffer;

/** Run-time flags of the program. */
public class RuntimeFlags
	{
	public static int mode=0;
	public static int guardFlag=0;
	public static int strictMode=0;
	public static boolean flowFlag=false;
	public static boolean halted=false;
	public static boolean enabled=false;
	public static boolean flag=false;
	public static boolean altMode=false;
	public static boolean toggle=false;
	public static boolean strict=false;
	public static boolean flipped=false;
	public static boolean skipChecks=false;
	public static boolean bypass=false;
	public static int counter=0;

	// ---- one trace record of part 019's external trace sorter (ExternalTraceSorter's buckets) ----
	/** The record's sort keys, the trace's row in the trace table and its samples. */
	public int primaryKey, secondaryKey;
	public long traceIndex;
	public float[] samples;

	/** A record holding up to sampleCount samples. */
	public RuntimeFlags(int sampleCount)
		{
		samples=new float[sampleCount];
		}

	/** Fills the record with the trace's keys, row and samples (cut or padded with 0 to the record's length). */
	public void add(int primary,int secondary,long index,FloatArrayWrapper data)
		{
		primaryKey=primary;
		secondaryKey=secondary;
		traceIndex=index;
		for (int i=0; i<samples.length; i++) samples[i]=data!=null && i<data.length() ? data.getSample(i) : 0f;
		}

	/** Writes the record at the offset: keys, row, sample scale (20 bytes spare, 40 in all), then each sample as a scaled short. */
	public void writeTo(ByteBuffer buffer,int offset)
		{
		float max=1e-25f;
		for (float v : samples) max=Math.max(max,Math.abs(v));
		float scale=32000f/max;
		buffer.putInt(offset,primaryKey);
		buffer.putInt(offset+4,secondaryKey);
		buffer.putLong(offset+8,traceIndex);
		buffer.putFloat(offset+16,scale);
		for (int i=20; i<40; i+=4) buffer.putInt(offset+i,0);
		for (int i=0; i<samples.length; i++) buffer.putShort(offset+40+2*i,(short)Math.round(samples[i]*scale));
		}
	}
