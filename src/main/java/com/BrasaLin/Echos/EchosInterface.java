package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.LicenseCheck;
import com.BrasaLin.AppPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class interfaces with the Echos library.
 * 
 * All functions are called statically.
 * 
 */
public class EchosInterface
{
	static String userName;

	static UnsatisfiedLinkError linkError;

	public static XtParadigmEnvironment environment = null;

	static Exception initError = null;

	static boolean loaded = false;

	/**
	 * Flag to indicate whether the system is ready for use.
	 */
	static boolean ready = false;
	
	private static final String[] strings = new String[14];

	/**
	 * Returns the link error raised while loading the native library, if any.
	 * @return the java.lang.UnsatisfiedLinkError, or null
	 */
	public static UnsatisfiedLinkError getLinkError() {
		return linkError;
	}

	/**
	 * Returns a boolean indicating whether the native library load succeeded.
	 * @return true if the native library was loaded
	 */
	public static boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns a boolean indicating whether the system is ready for use.
	 * @return the ready flag
	 */
	public static boolean isReady() {
		return ready;
	}

	/**
	 * Returns the currently provided user name
	 * @return the user name as a string
	 */
	public static String getUserName() {
		return userName;
	}

	/**
	 * Returns an XtStudyInfoList from the software.
	 * @return the study information list
	 */
	public static XtStudyInfoList getStudyInfo() {
		final XtParadigmEnvironment env = environment;
		if (env == null) {
			return null;
		}
		return env.getStudyInfoList();
	}

	/**
	 * @param path1
	 * 		First part of the survey path
	 * @param path2
	 * 		Second part of the survey path
	 * @param readOption
	 * 		The read option passed to the survey
	 * @return
	 * 		A survey object
	 * @throws Exception
	 * 		if the survey could not be opened
	 */
	public static XtParadigmSurvey getSurvey(final String path1, final String path2, final int readOption) throws Exception {
		final String surveyName = path1 + "" + path2;
		SurveyLogger.log(path1, path2);
		final XtParadigmSurvey survey = new XtParadigmSurvey(surveyName, readOption);
		boolean wasOpened = survey.isOpen();
		
		final String msgText = survey.getMessageText();
		if(!wasOpened) {
			throw new Exception(strings[8] + path1 + " " + path2 + strings[7] + msgText);
		}
		if(!wasOpened) {
			System.out.println(strings[8] + path1 + " " + path2);
		}
		try {
			final int lineCount = survey.getLineCount();
			for (int i = 0; i < lineCount; i++) {
				final XtLineInfo info = survey.getLineInfo(i);
				final String lineName = info.getLineName();
				final long firstShot = info.getLineNumber();
			}
		} catch (final Exception e) {
			throw e;
		}
		return survey;
	}

	/**
	 * Find the lines attached to a particular survey and return them as a list.
	 * 
	 * @param day
	 * 		First part of the survey path.
	 * @param name
	 * 		Second part of the survey path.
	 * @param readOption
	 * 		The read option passed to the survey
	 * @return
	 * 		A list of XTLineInfo objects describing the various lines.
	 * @throws Exception
	 * 		if the survey could not be opened
	 */
	public static List<XtLineInfo> getLines(final String day, final String name, final int readOption) throws Exception {
		if (environment == null) {
			return null;
		}
		final String surveyName = day + "" + name;
		SurveyLogger.log(day, name);
		final XtParadigmSurvey survey = new XtParadigmSurvey(surveyName,
				readOption);
		final boolean wasOpened = survey.isOpen();
		final String msgText = survey.getMessageText();
		if (!wasOpened)
			throw new Exception(strings[8] + day + " " + name
					+ strings[7] + msgText);
		final List<XtLineInfo> lines = new ArrayList<XtLineInfo>();
		try {
			final int lineCount = survey.getLineCount();
			for (int i = 0; i < lineCount; i++) {
				final XtLineInfo info = survey.getLineInfo(i);
				final String lineName = info.getLineName();
				lines.add(info);
			}
		} catch (final Exception e) {
			throw e;
		}
		return lines;
	}

	/**
	 * Get the file records for a survey as a single object.
	 * 
	 * @param path1
	 * 		First part of the survey path
	 * @param path2
	 * 		Second part of the survey path
	 * @param readOption
	 * 		The read option passed to the survey
	 * @return
	 * 		An XtParadigmFileRecList rec_list describing the desired objects.
	 * @throws Exception
	 * 		if the survey could not be opened
	 */
	public static XtParadigmFileRecList getFileRecords(final String path1, final String path2, final int readOption)
			throws Exception {
		if (environment == null) {
			return null;
		}
		final String surveyName = path1 + "" + path2;
		SurveyLogger.log(path1, path2);
		final XtParadigmSurvey survey = new XtParadigmSurvey(surveyName, readOption);
		final boolean wasOpened = survey.isOpen();
		final String msgText = survey.getMessageText();
		if (!wasOpened) {
			throw new Exception(strings[8] + path1 + " " + path2 + strings[7] + msgText);
		}
		final int lineCount = survey.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			final XtLineInfo info = survey.getLineInfo(i);
			final String lineName = info.getLineName();
			final long firstShot = info.getLineNumber();
			System.out.println(lineName);
			System.out.println(firstShot);
		}
		final XtParadigmFileRecList rec_list = survey.getFileRecords();
		final int num_records = rec_list.getRecordCount();
		System.out.println(strings[9] + num_records);
		return rec_list;
	}

	/**
	 * Constructor
	 * @param eName
	 * 		The Echos user name.
	 */
	EchosInterface(String eName) {
		userName = eName;
	}

	/**
	 * Returns whether the environment exists.
	 * @return true if the environment exists
	 */
	public static boolean hasEnvironment() {
		if (environment == null) {
			return false;
		}
		return true;
	}

	/**
	 * Makes sure the Echos library has been loaded, loading it if necessary.
	 * 
	 * @return
	 * 		true if the library has been loaded, false if not
	 */
	public static boolean ensureLoaded()
	{
		try
		{
			boolean loaded = 
					LicenseCheck.warnUnlessEnvSet(
							EchosInterface.strings[13]
					)
			;
			
			if ( loaded )
			{
				// make sure the interface is loaded and ready
				loaded = loadNativeLibrary();
				// if not, give a message describing the problem
				if ( !loaded )
				{
					final Exception error = getInitError();
					final boolean libraryLoaded = isLoaded();
					boolean ready = isReady();
					
					String msg = strings[ 12 ];
					if ( !libraryLoaded )
					{
						msg = strings[ 11 ];
					}
					if ( !ready )
					{
						msg = strings[ 10 ];
					}
					
					String title = "";
					if ( error != null )
					{
						title = error.getMessage();
					}
					
					JOptionPane.showMessageDialog( 
							null, 
							msg, 
							title, 
							JOptionPane.ERROR_MESSAGE 
					);
				}
			}
			
			return loaded;
		}
		catch ( UnsatisfiedLinkError e )
		{
			throw e;
		}
	}
	
	/**
	 * Load the native library which is used to interface with the Echos API.
	 * 
	 * @return whether the load succeeded  
	 */
	public static boolean loadNativeLibrary()
	{
		try
		{
			// check the error on the first load.
			if ( initError != null )
			{
				return false;
			}
			// if all is well, don't try to re-load.
			else if ( environment != null )
			{
				return true;
			}

			// get the Echos user name
			String
				//	most recent user name entered
				lastUserName 
					= SharedApplicationData.singleton().getEchosUser()
			;
			
			// if the user name has not been established, prompt for it
			if ( lastUserName.equals( "" ) )
			{
				EchosUserDialog.showUserDialog();
			}
			lastUserName 
				= SharedApplicationData
					.singleton()
					.getEchosUser();
			if ( lastUserName.equals( "" ) )
			{
				JOptionPane.showMessageDialog(
						null,
						EchosInterface.strings[ 2 ], // msg
						EchosInterface.strings[ 5 ], // title
						JOptionPane.ERROR_MESSAGE
				);
				return false;
			}

			String
				//	Path of the native library in the work directory
				libPath =
					AppPaths.getBasePath()
						+ EchosInterface.strings[ 1 ]
			;
			final File libFile = Paths.get( AppPaths.getBasePath(), EchosInterface.strings[ 4 ] ).toFile();
			if ( libFile.exists() )
				libPath = libFile.getAbsolutePath();
			try
			{
				File l = new File( libPath );
				if ( !l.exists() )
					throw new Exception(
							EchosInterface.strings[ 3 ] + libPath
					) ;
				System.load( libPath );
			}
			catch ( UnsatisfiedLinkError e )
			{
				linkError = e;
				throw new Exception(
						EchosInterface.strings[ 0 ] + e.getMessage()
				);
			}
			loaded = true;
			
			userName = lastUserName;
			
			environment 
				= new XtParadigmEnvironment()
			;
			final XtStringList useString = new XtStringList();
			useString.add( "" );
			useString.add( "" );
			useString.add( "" );
			useString.add( "" );
			final Result result
				= environment.initialize( 
						useString 
				)
			;
			int status = result.getStatus();
			if ( status != 0 )
			{
				environment = null;
				throw new Exception( 
						EchosInterface.strings[ 6 ] 
						+ result.getMessage()
				);
			}
			UserRegistry.register( userName );
			return true;
		}
		catch ( Exception e )
		{
			initError = e;
			return false;
		}
	}
	
	/**
	 * Return any exception thrown while trying to load the Echos library
	 * @return the exception if it occurred
	 */
	public static Exception getInitError()
	{
		return initError;
	}
	
	/**
	 * Look through an input survey for line information, comparing against
	 * lineNumber. If the line is found, return the text that identifies it.
	 * 
	 * @param lineNumber
	 * 		A line number, assumed to be an integer
	 * @param survey
	 * 		A survey object from the Echos package
	 * @return
	 * 		A line number, as a string
	 * @throws Exception
	 * 		if the survey cannot be read
	 */
	public static String findLineText( final int lineNumber, final XtParadigmSurvey survey) throws Exception {
		String text = "";
		final int m = survey.getLineCount();
		for (int k = 0; k < m; k++) {
			final XtLineInfo lineInfo = survey.getLineInfo(k);
			final long temp = lineInfo.getLineNumber();
			if (temp == lineNumber) {
				text = lineInfo.getLineText();
				break;
			}
		}
		return text;
	}

	// decode the stored strings
	static{
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for ( int n = 0; n < encoded.length; n++ )
		{
			final char[] chars = encoded[ n ].toCharArray();
			for ( int k = 0; k < chars.length; k++ )
			{
				int mask;
				switch ( k % 5 )
				{
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 88;
					break;
				}
				chars[ k ] = (char) ( chars[ k ] ^ mask );
			}
			strings[ n ] = new String( chars ).intern();
		}
	}
}
