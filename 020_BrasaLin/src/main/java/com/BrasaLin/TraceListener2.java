package com.BrasaLin;

public interface TraceListener2 {
	public void register(TraceEvent msg);
	public void unregister(TraceEvent msg);
}
