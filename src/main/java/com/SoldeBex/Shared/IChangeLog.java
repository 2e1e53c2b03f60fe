/*
 * Declares two string queries an implementation answers: current version and current date.
 */
package com.SoldeBex.Shared;

//-----------------------------------------------------//
public interface IChangeLog
//-----------------------------------------------------//
{ public String currentVersion();
	public String currentDate();
} // IChangeLog
