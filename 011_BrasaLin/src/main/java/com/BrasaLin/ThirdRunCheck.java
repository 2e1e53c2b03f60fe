package com.BrasaLin;

/**
 * The licence check before another of the project's native runs (as FirstRunCheck): the
 * feature's licence is checked out; a refused licence is shown and the run does not go on.
 */
public class ThirdRunCheck extends FirstRunCheck
	{
	public ThirdRunCheck(String feature,String licensePath,String userName,String password,int port,Editor project)
		{
		super(feature,licensePath,userName,password,port,project);
		}
	}
