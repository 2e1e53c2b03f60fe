/*
 * Loads a native library chosen by an environment variable, initializes one shared paradigm
 * environment from it, and opens surveys through that library to read their lines and file
 * records. All state is static, so every caller shares one environment, one recorded load error
 * and one user name. checkAndLoad runs a startup check, then loadNativeLibrary, and shows an error
 * dialog when loading fails. Callers must load successfully before getStudyInfo, listLines or
 * listFileRecords return anything other than null. Every message and path fragment comes from the
 * strings table that the static initializer fills when the class is first used.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.PathResolver;
import com.BrasaLin.StartupWarning;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLoader
   {
   /**
    * Non-null only after System.load succeeded and initialize returned status 0; set back to null
    * if initialization fails. It is public and mutable, so code outside this class can also
    * replace it.
    */
   public static XtParadigmEnvironment environment = null;
   /**
    * Sticky failure marker: once any exception is recorded here, loadNativeLibrary returns false
    * at once and never tries to load again.
    */
   static Exception loadError = null;
   /**
    * Kept separately so callers can inspect the raw linker failure; the same failure is also
    * wrapped into loadError.
    */
   static UnsatisfiedLinkError linkError = null;
   /**
    * Shared by all callers; written by the constructor and, after a successful library load, by
    * loadNativeLibrary.
    */
   static String echosUser;
   static boolean libraryLoaded = false;
   /**
    * Read through isDataReady, and checkAndLoad uses it to pick the dialog message.
    */
   static boolean dataReady = false;
   public static UnsatisfiedLinkError getLinkError()
      {
      return EchosLoader.linkError;
      }
   public static boolean isLibraryLoaded()
      {
      return EchosLoader.libraryLoaded;
      }
   public static boolean isDataReady()
      {
      return EchosLoader.dataReady;
      }
   public static String getEchosUser2()
      {
      return echosUser;
      }
   /**
    * Returns null rather than throwing when no environment has been loaded.
    */
   public static XtStudyInfoList getStudyInfo()
      {
      if (environment == null)
         {
         return null;
         }
      return environment.getStudyInfoList();
      }
   /**
    * Unlike listLines and listFileRecords, this does not check for a loaded environment before
    * building the survey. The survey key joins u and s with nothing between them, so u "ab" with s
    * "cd" and u "a" with s "bcd" both give "abcd".
    */
   public static XtParadigmSurvey openSurvey(String u, String s, int opt)
      throws Exception
      {
      String base = u + "" + s;
      // Registration happens before construction, so it takes place even when the survey then
      // fails to initialize.
      SurveyRegistry.register(u, s);
      XtParadigmSurvey survey = new XtParadigmSurvey(base, opt);
      boolean init = survey.isInitialized();
      String info = survey.getMessage();
      if (!init)
         {
         // An uninitialized survey is reported as an exception whose text carries the two names
         // and the survey's own message.
         throw new Exception(EchosLoader.strings[27]
               + u + " " + s + EchosLoader.strings[26] + info);
         }
      if (!init)
         {
         System.out.println(EchosLoader.strings[27] + u + " " + s);
         }
      // Walks every line by index from 0 to getLineCount() minus 1 and reads its name and number.
      int numlines = survey.getLineCount();
      for (int i=0;i<numlines;i++)
         {
         XtLineInfo linfo = survey.getLine(i);
         String name = linfo.getName();
         long number = linfo.getNumber();
         }
      return survey;
      }
   /**
    * Returns null when no environment is loaded and throws when the survey does not initialize.
    * Otherwise it returns a new list with every line in index order, which is empty when the
    * survey has no lines.
    */
   public static List<XtLineInfo> listLines(String u, String s, int opt)
      throws Exception
      {
      if (environment == null)
         {
         return null;
         }
      String base = u + "" + s;
      SurveyRegistry.register(u, s);
      XtParadigmSurvey survey = new XtParadigmSurvey(base, opt);
      boolean init = survey.isInitialized();
      String info = survey.getMessage();
      if (!init)
         {
         throw new Exception(EchosLoader.strings[27]
               + u + " " + s + EchosLoader.strings[26] + info);
         }
      List<XtLineInfo> infos = new ArrayList<XtLineInfo>();
      int numlines = survey.getLineCount();
      for (int i=0;i<numlines;i++)
         {
         XtLineInfo linfo = survey.getLine(i);
         linfo.getName();
         infos.add(linfo);
         }
      return infos;
      }
   /**
    * Same open-and-check steps as listLines. It also prints each line's name and number and the
    * record count to standard output before returning the survey's file record list.
    */
   public static XtParadigmFileRecList listFileRecords(String u, String s,
      int opt)
      throws Exception
      {
      if (environment == null)
         {
         return null;
         }
      String base = u + "" + s;
      SurveyRegistry.register(u, s);
      XtParadigmSurvey survey = new XtParadigmSurvey(base, opt);
      boolean init = survey.isInitialized();
      String info = survey.getMessage();
      if (!init)
         {
         throw new Exception(EchosLoader.strings[27]
               + u + " " + s + EchosLoader.strings[26] + info);
         }
      int numlines = survey.getLineCount();
      for (int i=0;i<numlines;i++)
         {
         XtLineInfo linfo = survey.getLine(i);
         String name = linfo.getName();
         long number = linfo.getNumber();
         System.out.println(name);
         System.out.println(number);
         }
      XtParadigmFileRecList listing = survey.getFileRecList();
      int numRecs = listing.size();
      System.out.println(EchosLoader.strings[28] + numRecs);
      return listing;
      }
   /**
    * Package-private; it writes the shared static user, not instance state, so creating one
    * affects every caller until a successful load overwrites the value.
    */
   EchosLoader(String u)
      {
      echosUser = u;
      }
   public static boolean hasEnvironment()
      {
      if (environment == null)
         return false;
      else
         return true;
      }
   /**
    * Returns false without a dialog when the startup check fails. It shows a dialog only when that
    * check passes and the library load then fails.
    */
   public static boolean checkAndLoad()
      {
      String problem = EchosLoader.strings[22];
      String res = EchosLoader.strings[23];
      boolean ready = StartupWarning.checkEnvironment(res);
      if (ready)
         {
         ready = EchosLoader.loadNativeLibrary();
         if (ready)
            {
            return true;
            }
         else
            {
            Exception err = getLoadError();
            boolean nativeLibrary = isLibraryLoaded();
            boolean dataLoaded = isDataReady();
            // The checks run in sequence, so when neither flag is set the second message replaces
            // the first.
            if (!nativeLibrary)
               {
               problem = EchosLoader.strings[24];
               }
            if (!dataLoaded)
               {
               problem = EchosLoader.strings[25];
               }
            String detail = "";
            if (err != null)
               {
               detail = err.getMessage();
               }
            // The problem text is the dialog's message and the exception's message is its title,
            // which is blank when no load error was recorded.
            JOptionPane.showMessageDialog(null, problem, detail,
                  JOptionPane.ERROR_MESSAGE);
            }
         }
      return false;
      }
   /**
    * Returns true at once when an environment already exists. Failures caught as exceptions are
    * stored in loadError and block every later attempt. The early returns that show a dialog, for
    * a missing user or a missing or unsupported variable, do not set loadError, so a later call
    * can try again.
    */
   public static boolean loadNativeLibrary()
      {
      if (EchosLoader.loadError != null)
         return false;
      if (environment != null)
         return true;
      try
         {
         // This local shadows the static echosUser field, which is assigned only after the library
         // has loaded.
         String echosUser = SharedApplicationData.singleton().getEchosUser();
         if(echosUser.equals(""))
         {
         	// If no user is configured, the setup step runs and the value is read again; a
         	// still-missing user ends the load with a dialog.
         	EchosUserSetup.run();
         }
         echosUser = SharedApplicationData.singleton().getEchosUser();
         if(echosUser.equals("")){
         	JOptionPane.showMessageDialog(null,
                 EchosLoader.strings[4],
                 EchosLoader.strings[13],
                 JOptionPane.ERROR_MESSAGE);
         	return false;
         }
         // An unset variable gives null here, which leads to the multi-part error dialog rather
         // than an exception.
         String sharedLib = System.getenv(EchosLoader.strings[21]);
         if (sharedLib == null)
            {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(EchosLoader.strings[20]);
            messageBuilder.append(EchosLoader.strings[15]);
            messageBuilder.append(EchosLoader.strings[8]);
            messageBuilder.append(EchosLoader.strings[10]);
            JOptionPane.showMessageDialog(null,
                  messageBuilder.toString(),
                  EchosLoader.strings[13],
                  JOptionPane.ERROR_MESSAGE);
            return false;
            }
         // Only three values are accepted, those in strings[3], strings[11] and strings[7]; any
         // other value reaches the unsupported-value dialog below.
         boolean single = sharedLib.equals (EchosLoader.strings[3]);
         if (!single)
            {
            single = sharedLib.equals(EchosLoader.strings[11]);
            if (!single)
               {
               single = sharedLib.equals(EchosLoader.strings[7]);
               if (single)
                  {
                  single = true;
                  }
               }
            else
               {
               single = true;
               }
            }
         else
            {
            single = true;
            }
         if (!single)
            {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(EchosLoader.strings[17]
               + sharedLib + EchosLoader.strings[19]);
            JOptionPane.showMessageDialog(null,
                  messageBuilder.toString(),
                  EchosLoader.strings[13],
                  JOptionPane.ERROR_MESSAGE);
            return false;
            }
         // The file name wraps the variable's value in a fixed prefix and suffix. The default full
         // path puts it under the base path, except for the strings[3] choice, which uses a fixed
         // relative path instead.
         String lib = EchosLoader.strings[9]
               + sharedLib + EchosLoader.strings[6];
         String user = PathResolver.getBasePath();
         String libPath = user + EchosLoader.strings[14] + lib;
         if (sharedLib.equals(EchosLoader.strings[3]))
            {
            libPath = user + EchosLoader.strings[5];
            }
         // Picks a per-choice subdirectory prefix: strings[18] for strings[3], strings[16] for
         // strings[7], and strings[0] for the remaining accepted value.
         String nativePath = EchosLoader.strings[0] + lib;
         if (sharedLib.equals(EchosLoader.strings[3]))
            {
            nativePath = EchosLoader.strings[18] + lib;
            }
         else if (sharedLib.equals(EchosLoader.strings[7]))
            {
            nativePath = EchosLoader.strings[16] + lib;
            }
         // a library found at the local path takes precedence
         File nativeDir = Paths.get(user, nativePath).toFile();
         if (nativeDir.exists())
            {
            libPath = nativeDir.getAbsolutePath();
            }
         File nativeLibrary = new File(libPath);
         try
            {
            // Checking for the file first makes a missing library fail with a message naming the
            // path, not a linker error.
            if (!nativeLibrary.exists())
               {
               throw new Exception(EchosLoader.strings[1] + libPath);
               }
            System.load(libPath);
            }
         catch (UnsatisfiedLinkError err)
            {
            EchosLoader.linkError = err;
            throw new Exception(new StringBuilder(EchosLoader.strings[12])
                  .append(err.getMessage()).toString());
            }
         // This flag stays true even if initialization below fails, so isLibraryLoaded can be true
         // while hasEnvironment is false.
         EchosLoader.libraryLoaded = true;
         EchosLoader.echosUser = echosUser;
         environment = new XtParadigmEnvironment();
         // The environment's initialize call receives a list of four entries.
         XtStringList foo = new XtStringList();
         foo.add("");
         foo.add("");
         foo.add("");
         foo.add("");
         Result result = environment.initialize(foo);
         int stat = result.getStatus();
         // Any status other than 0 is a failure. Clearing environment first keeps hasEnvironment
         // false, and the thrown exception then becomes the sticky loadError.
         if (stat != 0)
            {
            environment = null;
            throw new Exception(EchosLoader.strings[2] + result.getMessage());
            }
         EnvironmentRegistrar.register(EchosLoader.echosUser);
         return true;
         }
      catch (Exception err)
         {
         EchosLoader.loadError = err;
         return false;
         }
      }
   public static Exception getLoadError()
      {
      return EchosLoader.loadError;
      }
   /**
    * Scans the lines in index order and returns the value of the first line whose number equals
    * lineNum, widened to long for the comparison. It returns an empty string when no line matches,
    * including when the survey has no lines.
    */
   public static String findLineValue(int lineNum, XtParadigmSurvey survey)
      throws Exception
      {
      String value = "";
      int numlines = survey.getLineCount();
      for (int i=0;i<numlines;i++)
         {
         XtLineInfo linfo = survey.getLine(i);
         if (linfo.getNumber() == lineNum)
            {
            value = linfo.getValue();
            break;
            }
         }
      return value;
      }
   /**
    * Holds 29 entries, indices 0 to 28, filled once during class initialization; every strings[n]
    * reference above depends on these fixed positions.
    */
   private static final String[] strings;
   static
   {
      int i = 0;
      String[] stringList = new String[29];
      String current = "";
      // Starting at -1 sends the first pass to the default branch, which stores index 0.
      int group = -1;
      decode:
      for (;;)
      {
         // each entry is XOR-decoded with a repeating five-value key
         char[] chars = current.toCharArray();
         for (int j = 0, len = chars.length; j < len; ++j)
         {
            // The key value is picked by the character's position modulo 5, so it restarts every
            // five characters; for example, position 7 uses the value at position 7 % 5 = 2.
            chars[j] ^= (j % 5 == 0)
                  ? 10
                  : ((j % 5 == 1)
                        ? 114
                        : ((j % 5 == 2)
                              ? 42
                              : ((j % 5 == 3)
                                    ? 101
                                    : 50)));
         }
         current = new String(chars);
         // Each branch stores the processed entry at index i, then sets i and group for the next
         // slot; group k writes index k + 1, so after index 0 the slots fill in order.
         switch (group)
         {
            case 0:
            {
               stringList[i] = current.intern();
               i = 2;
               current = "";
               group = 1;
               continue;
            }
            case 1:
            {
               stringList[i] = current.intern();
               i = 3;
               current = "";
               group = 2;
               continue;
            }
            case 2:
            {
               stringList[i] = current.intern();
               i = 4;
               current = "";
               group = 3;
               continue;
            }
            case 3:
            {
               stringList[i] = current.intern();
               i = 5;
               current = "";
               group = 4;
               continue;
            }
            case 4:
            {
               stringList[i] = current.intern();
               i = 6;
               current = "";
               group = 5;
               continue;
            }
            case 5:
            {
               stringList[i] = current.intern();
               i = 7;
               current = "";
               group = 6;
               continue;
            }
            case 6:
            {
               stringList[i] = current.intern();
               i = 8;
               current = "";
               group = 7;
               continue;
            }
            case 7:
            {
               stringList[i] = current.intern();
               i = 9;
               current = "";
               group = 8;
               continue;
            }
            case 8:
            {
               stringList[i] = current.intern();
               i = 10;
               current = "";
               group = 9;
               continue;
            }
            case 9:
            {
               stringList[i] = current.intern();
               i = 11;
               current = "";
               group = 10;
               continue;
            }
            case 10:
            {
               stringList[i] = current.intern();
               i = 12;
               current = "";
               group = 11;
               continue;
            }
            case 11:
            {
               stringList[i] = current.intern();
               i = 13;
               current = "";
               group = 12;
               continue;
            }
            case 12:
            {
               stringList[i] = current.intern();
               i = 14;
               current = "";
               group = 13;
               continue;
            }
            case 13:
            {
               stringList[i] = current.intern();
               i = 15;
               current = "";
               group = 14;
               continue;
            }
            case 14:
            {
               stringList[i] = current.intern();
               i = 16;
               current = "";
               group = 15;
               continue;
            }
            case 15:
            {
               stringList[i] = current.intern();
               i = 17;
               current = "";
               group = 16;
               continue;
            }
            case 16:
            {
               stringList[i] = current.intern();
               i = 18;
               current = "";
               group = 17;
               continue;
            }
            case 17:
            {
               stringList[i] = current.intern();
               i = 19;
               current = "";
               group = 18;
               continue;
            }
            case 18:
            {
               stringList[i] = current.intern();
               i = 20;
               current = "";
               group = 19;
               continue;
            }
            case 19:
            {
               stringList[i] = current.intern();
               i = 21;
               current = "";
               group = 20;
               continue;
            }
            case 20:
            {
               stringList[i] = current.intern();
               i = 22;
               current = "";
               group = 21;
               continue;
            }
            case 21:
            {
               stringList[i] = current.intern();
               i = 23;
               current = "";
               group = 22;
               continue;
            }
            case 22:
            {
               stringList[i] = current.intern();
               i = 24;
               current = "";
               group = 23;
               continue;
            }
            case 23:
            {
               stringList[i] = current.intern();
               i = 25;
               current = "";
               group = 24;
               continue;
            }
            case 24:
            {
               stringList[i] = current.intern();
               i = 26;
               current = "";
               group = 25;
               continue;
            }
            case 25:
            {
               stringList[i] = current.intern();
               i = 27;
               current = "";
               group = 26;
               continue;
            }
            case 26:
            {
               stringList[i] = current.intern();
               i = 28;
               current = "";
               group = 27;
               continue;
            }
            case 27:
            {
               // The last branch stores index 28 and must leave through the labeled break; a plain
               // continue would repeat the loop without end.
               stringList[i] = current.intern();
               break decode;
            }
            default:
            {
               stringList[i] = current.intern();
               i = 1;
               current = "";
               group = 0;
               continue;
            }
         }
      }
      // Assigning the completed array in one step lets the field stay final.
      strings = stringList;
   }
   }
