package com.BrasaLin.Echos;

import com.BrasaLin.AppPaths;
import com.BrasaLin.ErrorDialogs;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * High-level facade simplifying Echos SDK usage.
 *
 * Initialization sequence:
 * 1. Load the native shared library
 * 2. Initialize Echos via XtParadigmEnvironment.initialize()
 * 3. Set current user via EposUser.setCurrentUser()
 */
public class EchosFacade {
	static boolean initialized = false;
	static boolean libraryLoaded = false;
	static UnsatisfiedLinkError linkError = null;
	static Exception loadError = null;
	static String currentUser = null;
	public static XtParadigmEnvironment environment = null;
	private static final String[] stringTable = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

	/**
	 * XOR-decodes an entry of the string table.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static UnsatisfiedLinkError getLinkError() {
		return linkError;
	}

	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public static boolean isInitialized() {
		return initialized;
	}
	public static  String getCurrentUser() {
		return currentUser;
	}
	/**
	 * List available surveys in the Echos environment.
	 * 
	 * Requires loadLibrary() to have been called first.
	 */
	public static XtStudyInfoList getStudyInfoList() {
		if (environment == null)
			return null;
		return environment.getStudyInfoList();	
	}
	
	/**
	 * Open a survey and return a handle for further operations.
	 * Sets the active survey before opening.
	 * 
	 * @param siteId The first part of the survey name
	 * @param year The second part of the survey name
	 * @param mode Passed on to the XtParadigmSurvey constructor
	 * @return An XtParadigmSurvey object
	 * @throws Exception if the survey can't be opened
	 */
	public static XtParadigmSurvey openSurvey(String siteId, String year, int mode) throws Exception {
		String surveyName = siteId + "" + year;
		ProjectHandle.setActiveSurvey(siteId, year);
		XtParadigmSurvey survey = new XtParadigmSurvey( surveyName, mode);  				

		boolean isSuccess = survey.isValid();
		String statusMessage = survey.getStatusMessage();
		if (!isSuccess)
				throw new Exception(stringTable[1] + siteId + " " + year + stringTable[0] + statusMessage);
		if (!isSuccess)
			System.out.println(stringTable[1]  + siteId + " " + year);
		int count = survey.getLineCount();
		for (int i = 0; i < count; i++) {
			XtLineInfo line = survey.getLine(i);
			String name =line.getName();
			long number = line.getNumber();
		}
		return survey;
	}
	public static List<XtLineInfo> listLines(String siteId, String year, int mode) throws Exception {
		if (environment == null)
			return null;		
		List<XtLineInfo> results = new ArrayList<>();
		String surveyName = siteId + "" + year;
		ProjectHandle.setActiveSurvey(siteId, year);
		XtParadigmSurvey survey = new XtParadigmSurvey( surveyName, mode);  				

		boolean isSuccess = survey.isValid();
		String statusMessage = survey.getStatusMessage();
		if (!isSuccess)
			throw new Exception(stringTable[1] + siteId + " " + year + stringTable[0] + statusMessage);
		int count = survey.getLineCount();
		for (int i = 0; i < count; i++) {
			XtLineInfo line = survey.getLine(i);
			String name =line.getName();
			results.add(line);
		}
		return results;
	}	
	public static XtParadigmFileRecList listFileRecords(String siteId, String year, int mode) throws Exception {
		if (environment == null)
			return null;
		String surveyName = siteId + "" + year;
		ProjectHandle.setActiveSurvey(siteId, year);
		XtParadigmSurvey survey = new XtParadigmSurvey( surveyName, mode);  				

		boolean isSuccess = survey.isValid();
		String statusMessage = survey.getStatusMessage();
		if (!isSuccess)
			throw new Exception(stringTable[1] + siteId + " " + year + stringTable[0] + statusMessage);
		int count = survey.getLineCount();
		for (int i = 0; i < count; i++) {
			XtLineInfo line = survey.getLine(i);
			String name =line.getName();
			long number = line.getNumber();
			System.out.println(name);
			System.out.println(number);
		}
		XtParadigmFileRecList files = survey.getFileRecList();
		int nfiles = files.getCount();
		System.out.println(stringTable[7] + nfiles);
		return files;
	}
	/**
	 * Stores the given value as the current user.
	 */
	EchosFacade(String surveyName) {
		currentUser = surveyName;
	}
	public static boolean hasEnvironment() {
		if (environment == null)
			return false;
		return true;
	}

	/**
	 * Typically called at startup to verify the native library is functioning
	 * 
	 * 		boolean ok = EchosFacade.verifyLibrary();
	 * 		if (!ok) 
	 * 			handle error as needed
	 * 
	 * Shows an error dialog if loading fails.
	 *     
	 * @return success or failure
	 */
		public static boolean verifyLibrary() {
		if (!ErrorDialogs.showUnsetVariableWarning(stringTable[10]))
			return false;
		boolean ok = loadLibrary(System.getProperty(stringTable[11]));
        if (!ok) {
        	Exception error = EchosFacade.getLoadError();
        	boolean linkOK = EchosFacade.isLibraryLoaded();
	    	boolean initOK = EchosFacade.isInitialized();
	    	String message = stringTable[12]; 	
	    	if (!linkOK) 
	    		message = stringTable[9]; 
	    	if (!initOK) 
	    		message = stringTable[8]; 
	    	String errorText = "" ;
	    	if (error != null)
	    		errorText = error.getMessage();
			JOptionPane.showMessageDialog(null, message, errorText, JOptionPane.ERROR_MESSAGE);
        } 
        return ok;
	}
	
	/**
	 * Load the native shared library and initialize Echos and the current user.
	 * 
	 * This must be called once before any other EchosFacade operations.
	 * 
	 * Sequence:
	 * 1. System.load(library) - loads native library
	 * 2. XtParadigmEnvironment.initialize(empty arguments) - initializes Echos
	 * 3. EposUser.setCurrentUser(surveyName) - sets user
	 * 
	 * @return true on success, false on failure (check getLoadError())
	 */
	public static boolean loadLibrary(String surveyName) {
		try {
			if (loadError != null)
				return  false;
			if (environment != null)
				return true;
			// Step 1: Load the shared library
	        String dir = AppPaths.getBasePath();
	        String lib = dir + stringTable[6];
			File f = Paths.get(dir, stringTable[4]).toFile();
			if (f.exists())
				lib = f.getAbsolutePath();
			else
				f = new File(lib);
			if (!f.exists())
				throw new Exception (stringTable[5]  + lib);
			try {
				System.load(lib);
			} catch (UnsatisfiedLinkError e) {
				linkError = e;
				throw new Exception(stringTable[2] + e.getMessage());
			}
			libraryLoaded = true;
			// Step 2: Initialize the Echos environment
			currentUser = surveyName;
			environment = new XtParadigmEnvironment( );
			XtStringList args = new XtStringList();
			// Four empty arguments
			args.add("");
			args.add("");
			args.add("");
			args.add("");

	
			Result result = environment.initialize(args); 
			if (result.getCode() != 0) {
					environment = null;
					throw new Exception(stringTable[3] + result.getMessage());
			}
			// Step 3: Set current EPOS user
			EposUser.setCurrentUser(surveyName);
			return true;
		} catch (Exception e) {
			loadError = e;
		}
		return false;
	}
	
	/**
	 * Get the last error if loadLibrary() failed.
	 * For UnsatisfiedLinkError, returns an exception with the diagnostic message.
	 * 
	 * @return Last Exception, or null if no error
	 */
	public static Exception getLoadError() {
		return loadError;
	}	
	/**
	 * Find the line name for a given line number.
	 */
	public static String findLineName(int lineId, XtParadigmSurvey survey) throws Exception {
		String name = "";
		for (int i = 0, count = survey.getLineCount(); i < count; i++) {
			XtLineInfo line = survey.getLine(i);
			if (line.getNumber() == lineId) {
				name =line.getName();
				break;
			}
		}
		
		return name;
	}
}
