package com.BrasaLin;

import com.macrovision.flexlm.FlexlmException;

import javax.swing.JOptionPane;

/**
 * Checks the licence of a feature before the project's native run: the feature is checked out
 * through the licensing library; a refused licence is shown and the run does not go on.
 */
public class FirstRunCheck
	{
	protected String feature;
	protected String licensePath;
	protected String userName;
	protected String password;
	protected int port;
	protected Editor project;

	public FirstRunCheck(String feature,String licensePath,String userName,String password,int port,Editor project)
		{
		this.feature=feature;
		this.licensePath=licensePath;
		this.userName=userName;
		this.password=password;
		this.port=port;
		this.project=project;
		}

	/** true when the licence of the feature was granted; a refusal is shown to the user */
	public boolean run()
		{
		try
			{
			new LicenseVendor().checkout(feature);
			return(true);
			}
		catch(FlexlmException e)
			{
			JOptionPane.showMessageDialog(null,e.getMessage(),licensePath,JOptionPane.ERROR_MESSAGE);
			return(false);
			}
		}
	}
