/*
 * Index and visibility pair, defaulting to index -1 and visible.
 */
package com.BrasaLin;

public class ItemSetting {
	public int index;
	public Boolean visible;
	
	public ItemSetting(){
		index=-1;
		visible=true;
	}
}
