package com.BrasaLin;

public interface BinHandler
{
	public void onAdd(Gather gather);

	public void onRemove(Gather gather);
}
