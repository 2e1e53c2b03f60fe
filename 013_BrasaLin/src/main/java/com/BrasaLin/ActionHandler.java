package com.BrasaLin;

public interface ActionHandler {
	
	public void onAction(MenuHost source, String actionName);		
}
