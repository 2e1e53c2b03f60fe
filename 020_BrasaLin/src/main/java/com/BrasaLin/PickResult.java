package com.BrasaLin;

public class PickResult {

	public Layer target = null;
	public int index = -9999;
}
