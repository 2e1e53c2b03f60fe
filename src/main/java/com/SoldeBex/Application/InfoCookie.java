package com.SoldeBex.Application;

// The details a user gives in the registration dialog.
public class InfoCookie {
	public String CompanyName = "";
	public String ContactName = "";
	public String Address = "";
	public String EmailAddress = "";
	public String Phone = "";
	public boolean UseFlatirons = false;
}
