package com.BrasaLin;

public interface Session {
	public void start();
	public void stop();
	public boolean isActive();
	public void refresh();
	
	public com.ActionHandler getModel();
}
