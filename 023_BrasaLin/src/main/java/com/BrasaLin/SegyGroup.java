package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;

import java.util.ArrayList;

// Referenced classes of package com.BrasaLin:
//			SegyFile, Trace

public class SegyGroup
{

	protected SegyGroup(SegyFile segyfile)
	{
		owner = segyfile;
		segy = null;
		entries = new ArrayList<>();
	}

	public Segy segy;
	public ArrayList<Trace> entries;
	final SegyFile owner;
}
