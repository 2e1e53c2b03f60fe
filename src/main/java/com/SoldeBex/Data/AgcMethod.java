package com.SoldeBex.Data;

// Where the AGC window stands relative to the sample it scales (ArrayRenormalization.applyAGC)
public enum AgcMethod {
	Center,
	Bottom
}
