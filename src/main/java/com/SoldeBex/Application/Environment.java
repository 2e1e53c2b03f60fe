package com.SoldeBex.Application;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;

/** 
 * The Environment class is designed to hold a global state and set of various 
 * system parameters describing the runtime environment.
 */
public class Environment {
	// VERSION
    public static String XT_VERSION = "";
    // OPERATING SYSTEM TYPE
    public static OperatingSystem OS_TYPE = OperatingSystem.OS_NONE;
    // XT EXECUTING DIRECTORY: parent of the library directory.
    public static String XT_EXECUTING_DIR = "";
    // XT LIBRARY DIRECTORY: location of the code source (.jar file).
    public static String XT_LIB_DIR = "";
    // Each of the arguments stored in a map
    public static HashMap<String, String> XT_ARGS;
    
 	// MAC ADDRESS
    public static String LOCAL_MAC_ADDRESS = "";
	
	// LOCAL IP ADDRESS
	public static String LOCAL_IP_ADDRESS = "";
	
	// EXTERNAL IP ADDRESS
	public static String EXT_IP_ADDRESS = "";
	
	// USER NAME
	public static String LOCAL_USER_NAME = "";
	
	// HOSTNAME 
	public static String LOCAL_HOST_NAME = "";
	
	// Strings used in this class
	private static final String[] strings = new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
	};
	
	// initialized
	private static boolean initialized = false;
	
	// _sExeDir
	static String _sExeDir = "";
	
	// DEBUG
	static boolean _bIsDebug = false;
	
	/** 
	 * Global flag; a non-zero value stops execution early.
	 */
	public static int flag = 0;

	/**
	 * Global flag read by the registration dialog; it stays false: nothing sets it.
	 */
	public static boolean a = false;
	
	/**
	 * Gets the root of the application.
	 * @return Returns a String object representing the Executeable Directory.
	 */
	public static String getExecuteableDirectory() 
	{
		return _sExeDir;
	}
	
	/**
	 * Optional Mutator for the application root setting.
	 * @param dir
	 */
	public static void setExecutableDirectory(String dir) 
	{
		_sExeDir = dir;
	} 
	
	/**
	 * Gets a boolean value indicating whether or not this is a debug build.
	 * @return Returns a true if this is a debug build false otherwise.
	 */
	public static boolean getIsDebug()
	{
		return _bIsDebug;
	}
	
	/**
	 * Optional Mutator for the debug flag. 
	 * @param _isDebug 
	 */
	public static void setIsDebug(boolean _isDebug)
	{
		_bIsDebug=_isDebug;
	}
	
	/**
	 * Dumps current baseline environmental variables.
	 * @return Returns a String representation of some basic environmental
	 * variables.
	 */
	public static String print() {
		if (initialized) {
			String result="";
			String mOutput = String.format(
					strings[8],
					XT_VERSION,
					OS_TYPE.toString(),
					XT_EXECUTING_DIR,
					XT_LIB_DIR);
			mOutput += "\n" + XT_ARGS.toString() + "\n";
			System.out.print(mOutput);
			result=mOutput;
			return result;
			}
		return "";

	}
	
	/** 
	 * Initializes the environment state from the runtime.
	 * @param args An array of string arguments
	 */
	public static void init(final String[] args) {

		try {
			// Initialize our Arguments Parser
			XT_ARGS = new HashMap<String, String>();	
			for (int i = 0; i < args.length; i++) {
				XT_ARGS.put(String.format(
						strings[0],
						i),
						args[i]);
				}	
			// VERSION 
			XT_VERSION = ChangeLog_Flatirons.singleton().currentVersion();
			
			// CHECK FOR OPERATING SYSTEM
			String OS_RAW_TYPE = System.getProperty(
					strings[7])
					.toUpperCase();
			if (OS_RAW_TYPE.contains(
					strings[2])) {
				OS_TYPE = OperatingSystem.OS_LINUX;
			} else if (OS_RAW_TYPE.contains(
					strings[6])) {
				OS_TYPE = OperatingSystem.OS_WINDOWS;
			} else if (OS_RAW_TYPE.contains(
					strings[3])) {
				OS_TYPE = OperatingSystem.OS_MAC;
			}

			final String temp = Environment.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath();
			final String mRootDir = temp.substring(0, temp.lastIndexOf(""));

			// this is the jar file
			XT_LIB_DIR = URLDecoder.decode(
					mRootDir,
					strings[4]);		
			
			// assuming the jar file is in fact in the 'extract'd folder.
			XT_EXECUTING_DIR = URLDecoder.decode(
					mRootDir.substring(0, mRootDir.lastIndexOf("")),
					strings[4]);		
			
			// take the MAC address of the first non-loopback interface
		    Boolean macFound = false;
		    for (NetworkInterface nic : Collections.list(
		            NetworkInterface.getNetworkInterfaces())) {		    		
		        byte[] hardwareAddress = nic.getHardwareAddress();
		        if (hardwareAddress != null && !macFound) {
		        	NetworkInterface current = nic;
		        	boolean bFlag = (current.isLoopback()) ? true : false;
		        	if(!bFlag){
		        		StringBuilder sb = new StringBuilder();
	        			for ( int i=0; i<hardwareAddress.length; i++ ) {
	        				sb.append( 
	        						String.format(
	        								strings[1], 
	        								hardwareAddress[i], 
	        								(i < hardwareAddress.length-1) ? 
	        										"" : ""
	        						)
	        				);
	        			}
	        			LOCAL_MAC_ADDRESS = sb.toString();
	        			macFound = true;
		        	}
		        }
		        for (InetAddress addr : Collections.list(
		        		nic.getInetAddresses())) {
		        	if (addr.isSiteLocalAddress()) {
		        		LOCAL_IP_ADDRESS = addr.getHostAddress();
		        	}
		        }
		    }			
		    // Lastly do the username and hostname
		    LOCAL_USER_NAME = System.getProperty(strings[5]);	
		    LOCAL_HOST_NAME = InetAddress.getLocalHost().getHostName();		
		    // Get the external IP address
		    getExtIP();
			
		    // Mark Clean
		    initialized = true;
			
		} catch (UnsupportedEncodingException | 
				SocketException |
				UnknownHostException ex1) {
			ex1.printStackTrace();
			ExceptionMonitor.add(ex1);
			initialized = false;
		}
	}
	
	public static void getExtIP() 
	{
		// Get the external IP of the client running the app.
		try {
			// get the input stream from the connection object.
			InputStream _history = ((HttpURLConnection)new URL(
					strings[10]).openConnection())
					.getInputStream();
			InputStreamReader _clio = new InputStreamReader(
					_history);
			BufferedReader in = new BufferedReader(
					_clio);
			String ip = in.readLine();
			if(Environment.XT_ARGS.containsValue(
					strings[11])){
				System.out.print(
						strings[9]+ip);
			}
			Environment.EXT_IP_ADDRESS = ip; 
		} catch (IOException ex) {
			ExceptionMonitor.add(ex);
			Environment.EXT_IP_ADDRESS = Environment.LOCAL_IP_ADDRESS;
		}		
	}
}
