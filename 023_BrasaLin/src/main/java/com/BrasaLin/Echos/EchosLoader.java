/*
 * Loads a native library once per process, builds a shared environment object from it, and offers
 * static helpers that open surveys by project and survey name and read their lines and file
 * records. ensureAvailable runs a system check, then calls loadNative, and shows an error dialog
 * built from the recorded load state when loadNative returns false. loadNative stores any
 * exception it catches in loadException and rethrows it on later calls, so a load that ended in an
 * exception is not retried. A non-null environment makes later loadNative calls return true at
 * once. getSurveyLines and getFileRecords return null while environment is null.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.PathHelper;
import com.BrasaLin.SystemCheck;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLoader
{
   /**
    * Set only when System.load throws; the error is also wrapped into the exception kept in
    * loadException.
    */
   static UnsatisfiedLinkError linkError;
   /**
    * While non-null, every loadNative call rethrows it into its own catch instead of trying again.
    */
   static Exception loadException;
   /**
    * Non-null only once initialize has returned code 0; hasEnvironment and the survey helpers test
    * it.
    */
   public static XtParadigmEnvironment environment;
   /**
    * Set right after System.load succeeds and before initialization, so it can be true while
    * environment is null.
    */
   static boolean loaded;
   /**
    * ensureAvailable reads this through isReady, and its message choice overrides the one made
    * from isLoaded.
    */
   static boolean ready;
   static String user;

   /**
    * Writes the static field, so the value is shared by every instance and by getUser.
    */
   EchosLoader( String user )
   {
	   EchosLoader.user = user;
   }
   
   /**
    * Scans lines in index order and returns the text of the first line whose number equals
    * lineNum, or "" when none matches. For example, with lines numbered 100, 101 and 102 and
    * lineNum 101, it returns the second line's text after two iterations.
    */
   public static String findLineText( int lineNum, XtParadigmSurvey survey ) throws Exception
   {
	   int i, n;
	   String name = "";
	   XtLineInfo lineInfo;
	   
	   n = survey.getLineCount();

	   for( i = 0; i< n; i += 1) {
		   lineInfo = survey.getLine(i);
		   if(lineInfo.getLineNumber() == lineNum) {
			   name = lineInfo.getText();
			   return name;
		   }
	   }

	   return name;
   }
   
   /**
    * Returns null rather than throwing when no environment exists. Otherwise it opens the survey,
    * throws with the proxy's error message if it is invalid, and copies every line into a new list
    * in index order.
    */
   public static List<XtLineInfo> getSurveyLines( String project, String survey, int mode ) throws Exception
   {
	   int i, n;
	   XtLineInfo lineInfo;
	   boolean ok;
	   ArrayList<XtLineInfo> result = null;
	   
	   if(environment == null) {
		   result = null;
	   }
	   else {
		   // Joins the names with no separator, so "A" and "B" give the path "AB".
		   String path = project + "" + survey;
		   // The active survey is set before validity is known, so it changes even when the open
		   // then fails.
		   Project.setActiveSurvey(project, survey);
		   XtParadigmSurvey proxy = new XtParadigmSurvey( path, mode );
		   ok = proxy.isValid();
		   String errMsg = proxy.getErrorMessage();
		   
		   if(!ok) {
			   throw new Exception( strings[4] + project + " " + survey + strings[5] +
					   errMsg );
		   }

		   // Fill the result
		   result = new ArrayList<XtLineInfo>();
		   n = proxy.getLineCount();
		   
		   for(i=0; i<n; i+=1 ) {
			   lineInfo = proxy.getLine(i);
			   String sTemp = lineInfo.getName();
			   
			   result.add( lineInfo );
		   }
	   }

	   return result;

   }
   

   
   /**
    * Uses the same open and validation steps as getSurveyLines. It prints each line's name and
    * number to standard output, then returns the proxy's file record list and prints its size.
    */
   public static XtParadigmFileRecList getFileRecords( String project, String survey, int mode ) throws Exception
   {
	   int i, n;
	   XtLineInfo lineInfo;
	   boolean ok;
	   XtParadigmFileRecList result = null;
	   if(environment == null) {
		   result = null;
	   }
	   else {
		   String path = project + "" + survey;
		   Project.setActiveSurvey(project, survey);
		   XtParadigmSurvey proxy = new XtParadigmSurvey( path, mode );
		   ok = proxy.isValid();
		   String errMsg = proxy.getErrorMessage();
		   
		   if(!ok) {
			   throw new Exception( strings[4] + project + " " + survey + strings[5] +
					   errMsg );
		   }

		   // Dump the line numbers and names
		   n = proxy.getLineCount();
		   long lineNum;
		   String debugLine;
		   for(i=0; i<n; i+=1) {
			   lineInfo = proxy.getLine(i);
			   debugLine = lineInfo.getName();
			   lineNum = lineInfo.getLineNumber();
			   System.out.println( debugLine );
			   System.out.println( lineNum );
		   }
		   
		   result = proxy.getFileRecList();
		   n = result.size();
		   System.out.println( strings[30] + n );
	   }
	   return result;
   }

   /**
    * True exactly when environment is non-null.
    */
   public static boolean hasEnvironment()
   {
	   boolean bool = false;
		   bool = environment == null;
		   bool = !bool;
	   return bool;
   }

   /**
    * Returns false with no dialog when the system check fails.
    */
   public static boolean ensureAvailable()
	{
	   boolean continueIt = SystemCheck.isAvailable( strings[2] );

	   if(!continueIt) {
		   return false;
	   }
	   
	   if(loadNative()) {
		   continueIt = true;
	   }
	   else {
		   // This local hides the static field but holds the same value, read through the getter.
		   Exception loadException = getLoadException();
		   continueIt = isLoaded();
		   boolean continue2 = isReady();
		   String msg = strings[1],
				  tail = "";
	   	   if(!continueIt) {
			   msg = strings[3];
	   	   }
		   // Checked after isLoaded, so a not-ready state replaces the not-loaded message.
		   if(!continue2) {
			   msg = strings[0];
		   }
		   if(loadException != null) {
			   tail = loadException.getMessage();
		   }
		   // The load exception's message, when there is one, becomes the dialog title.
		   JOptionPane.showMessageDialog( null, msg, tail, JOptionPane.ERROR_MESSAGE );
		   continueIt = false;
	   }
	   
	   return continueIt;
	}
   
	public static boolean loadNative()
	{
		boolean b = false;

		try {
			// This jumps straight to the catch below while b is still false, so the call returns
			// false.
			if(loadException != null) {
				throw loadException;
			}

			if(environment != null) {
				return true;
			}

			String user = SharedApplicationData.singleton().getEchosUser();

			// Prompts once; if the user is still blank afterwards, a dialog is shown and false is
			// returned without setting loadException, so a later call prompts again.
			if(user.equals( "" )) 			// If not set
			{
				UserPrompts.promptForUser();			// the user has to set it

				user = SharedApplicationData.singleton().getEchosUser();
			}

			if(user.equals( "" ))
			{
				JOptionPane.showMessageDialog( null,
											strings[14],
											strings[16], JOptionPane.ERROR_MESSAGE);
				return b;
			}

			// A missing variable, or a value outside the five accepted ones, ends with a dialog
			// and false.
			String envValue=System.getenv(strings[19]);
			if (envValue==null){
				StringBuilder builder=new StringBuilder();
				builder.append(strings[18]);
				builder.append(strings[17]);
				builder.append(strings[9]);
				builder.append(strings[12]);

				JOptionPane.showMessageDialog(null, builder.toString(),strings[16], JOptionPane.ERROR_MESSAGE);
				return b;
			}
			b=envValue.equals(strings[27])||envValue.equals(strings[7])||envValue.equals(strings[20])||envValue.equals(strings[8])||envValue.equals(strings[21])?true:false;
			if(!b){
				StringBuilder builder=new StringBuilder();
				builder.append(strings[29]+envValue+strings[26]);
				JOptionPane.showMessageDialog(null,builder.toString(),strings[16],JOptionPane.ERROR_MESSAGE);
				return b;
			}
			// Knowing the variable value, can find the desired library.
			String basePath = PathHelper.getBasePath();
			// The default file sits under basePath; one accepted value uses its own fixed file
			// instead. The library name prefix varies between two specific values and all others.
			String simpleName = strings[13] + envValue + strings[10],
			fileName = basePath + strings[25] +
					   simpleName;

			if(envValue.equals( strings[27] ))
			{
				fileName = basePath + strings[11];
			}

			String baseLibName = strings[23] +
								 simpleName;

			if(envValue.equals( strings[27] ))
			{
				baseLibName = strings[22] + simpleName;
			}
			else if(envValue.equals( strings[20] ))
			{
				baseLibName = strings[28] + simpleName;
			}

			try {
				// A copy in the program folder takes precedence when it exists. Whichever path
				// results must exist, or the exception names it.
				File f = Paths.get( basePath, baseLibName ).toFile();		// Try local library in the program's folder
				if( f.exists() ) {
					fileName = f.getAbsolutePath();
				}
				f = new File( fileName);		// Try standard library

				if(!f.exists()) {
					throw new Exception( strings[15] + fileName );
				}

				System.load( fileName );
			} catch (UnsatisfiedLinkError x) {
				linkError = x;					// This is a DLL error
				// Wrapping the link error lets the outer catch record it like any other failure.
				throw new Exception( strings[6] + x.getMessage() );
			}

			loaded = true;
			EchosLoader.user = user;

			// Assigned before initialize, then reset to null on a nonzero code so hasEnvironment
			// never reports a failed environment.
			environment = new XtParadigmEnvironment();
			XtStringList reserved = new XtStringList();

			// initialize receives a list of four entries.
			reserved.add( "" );
			reserved.add( "" );
			reserved.add( "" );
			reserved.add( "" );

			Result result =
			environment.initialize( reserved );
			int ires = result.getCode();

			if(ires != 0)
			{
				environment = null;
				throw new Exception( strings[24] + result.getMessage() );
			}

			// Set current user
			EposUser.setCurrentUser( user );

			b = true;

		} catch(Exception x) {
			// Replaces any earlier exception. The method returns whatever b held when the
			// exception was thrown.
			loadException = x;
		}

		return b;
	}

	public static UnsatisfiedLinkError getLinkError()
	{
		return linkError;
	}

	public static Exception getLoadException()
	{
		return loadException;
	}

	public static boolean isLoaded()
	{
		return loaded;
	}

	public static boolean isReady()
	{
		return ready;
	}

	public static String getUser()
	{
		return user;
	}

	public static XtStudyInfoList getStudyInfoList()
	{
		XtStudyInfoList result = null;

		// Reads the field once into a local so the null check and the call use the same reference.
		XtParadigmEnvironment useEnv = environment;
		if(useEnv == null)
		{
			return result;
		}

		result = useEnv.getStudyInfoList();

		return result;
	}


	/**
	 * Unlike the other survey helpers, this does not check environment first. The path is built
	 * and validated the same way.
	 */
	public static XtParadigmSurvey openSurvey( String project, String survey, int mode ) throws Exception
	{
		String path = project + "" + survey;
		Project.setActiveSurvey(project, survey);
		XtParadigmSurvey result = new XtParadigmSurvey( path, mode );

		boolean ok = result.isValid();
		String errMsg = result.getErrorMessage();

		if(!ok) {
			throw new Exception( strings[4] + project + " " + survey + strings[5] +
								 errMsg );
		}

		if(!ok) {
			System.out.println( strings[4] + project + " " + survey );
		}
		else {
			int i, n = result.getLineCount();
			long lineNum;
			String debugLine;
			for(i=0; i<n; i += 1) {
				XtLineInfo lineInfo = result.getLine( i );
				debugLine = lineInfo.getName();
				lineNum = lineInfo.getLineNumber();
			}

		}

		return result;
	}

	/**
	 * Filled during class initialization, before any static method can read it.
	 */
	private static final String[] strings = constructStringArray();

	// Decodes the 31 message strings with a rotating XOR key.
	private static String[] constructStringArray()
	{
		String[] array = new String[31];
		char[] ctemp;
		String source = "";

		// Starts at -1, so the first pass takes the default case and fills slot 0. Each later pass
		// fills the next slot, and state 29 fills slot 30 and stops.
		int state=-1;

		for (;;){
			ctemp= source.toCharArray();

			int length=ctemp.length;

			char[] chars=ctemp;

			for (int j=0;  j<length; j += 1) {
				char ch=chars[j];
				int key=28;
				// The key cycles with j%5; for example j=7 gives 2 and key 13. Because j%5 is
				// always 0 to 4, the starting value 28 is always replaced.
				switch (j%5) {
					case 0: key=39; break;
					case 1: key=35; break;
					case 2: key=13; break;
					case 3: key=72; break;
					case 4: key=68; break;
				}
				chars[j]=(char) (ch^key);
			}

			String decoded=new String(ctemp).intern();

			switch (state){
				case 0:	array[1]=decoded; source=""; state=1; continue;
				case 1:	array[2]=decoded; source=""; state=2; continue;
				case 2:	array[3]=decoded; source=""; state=3; continue;
				case 3:	array[4]=decoded; source=""; state=4; continue;
				case 4:	array[5]=decoded; source=""; state=5; continue;
				case 5:	array[6]=decoded; source=""; state=6; continue;
				case 6:	array[7]=decoded; source=""; state=7; continue;
				case 7:	array[8]=decoded; source=""; state=8; continue;
				case 8:	array[9]=decoded; source=""; state=9; continue;
				case 9:	array[10]=decoded; source=""; state=10; continue;
				case 10:	array[11]=decoded; source=""; state=11; continue;
				case 11:	array[12]=decoded; source=""; state=12; continue;
				case 12:	array[13]=decoded; source=""; state=13; continue;
				case 13:	array[14]=decoded; source=""; state=14; continue;
				case 14:	array[15]=decoded; source=""; state=15; continue;
				case 15:	array[16]=decoded; source=""; state=16; continue;
				case 16:	array[17]=decoded; source=""; state=17; continue;
				case 17:	array[18]=decoded; source=""; state=18; continue;
				case 18:	array[19]=decoded; source=""; state=19; continue;
				case 19:	array[20]=decoded; source=""; state=20; continue;
				case 20:	array[21]=decoded; source=""; state=21; continue;
				case 21:	array[22]=decoded; source=""; state=22; continue;
				case 22:	array[23]=decoded; source=""; state=23; continue;
				case 23:	array[24]=decoded; source=""; state=24; continue;
				case 24:	array[25]=decoded; source=""; state=25; continue;
				case 25:	array[26]=decoded; source=""; state=26; continue;
				case 26:	array[27]=decoded; source=""; state=27; continue;
				case 27:	array[28]=decoded; source=""; state=28; continue;
				case 28:	array[29]=decoded; source=""; state=29; continue;
				case 29:	array[30]=decoded; break;
				default:	array[0]=decoded; source=""; state=0; continue;
			}
			// Reached only after case 29, whose break leaves the switch but not the loop.
			break;
		}

	   return array;
	}

}
