/*
 * Callback that receives the menu container an action came from and the action's name.
 */
package com.BrasaLin;

public interface ActionHandler {
	
	public void onAction(java.awt.MenuContainer source, String actionName);		
}
