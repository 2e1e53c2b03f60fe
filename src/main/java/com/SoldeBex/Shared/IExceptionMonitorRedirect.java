package com.SoldeBex.Shared;

//-----------------------------------------------------//
public interface IExceptionMonitorRedirect
//-----------------------------------------------------//
{	public void addException( Exception e ); } // IExceptionMonitorRedirect
