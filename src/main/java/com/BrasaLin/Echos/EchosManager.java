/*
 * Loads a native library with System.load, creates one shared XtParadigmEnvironment, and then
 * opens surveys through it to list their lines, file records or one line's description. All state
 * is static: loadNativeLibrary caches success in environment and failure in initError, so later
 * calls return at once on either outcome. ensureLoaded wraps that loading with dialogs, and
 * getStudyInfoList, getSurveyLines and getFileRecords return null until environment has been set.
 * Message and path texts come from the strings table, which the static block at the end of the
 * class fills during class initialization.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.ErrorReporter;
import com.BrasaLin.AppPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosManager {
   /**
    * Set only after the library loads and environment.initialize returns code 0, and cleared again
    * if that call fails; hasEnvironment and the survey queries test it against null.
    */
   public static XtParadigmEnvironment environment = null;
   /**
    * Holds the exception that loadNativeLibrary caught; once it is set, loadNativeLibrary returns
    * false before doing anything else, so it never retries a failed load in the same run.
    */
   static Exception initError = null;
   /**
    * Keeps the raw UnsatisfiedLinkError from System.load, because initError only gets a new
    * Exception carrying its message.
    */
   static UnsatisfiedLinkError linkError = null;
   static String user;
   /**
    * Set right after System.load succeeds and left true even if environment initialization then
    * fails; ensureLoaded uses it to pick the failure text.
    */
   static boolean libraryLoaded = false;
   static boolean initialized = false;
   /**
    * Read by index across the class for dialog texts, titles and path fragments; the static block
    * fills all 29 slots.
    */
   private static final String[] strings;

   public static UnsatisfiedLinkError getLinkError() {
      return linkError;
   }

   public static boolean isLibraryLoaded() {
      return libraryLoaded;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static String getUser() {
      return user;
   }

   /**
    * Returns null instead of throwing while no environment exists.
    */
   public static XtStudyInfoList getStudyInfoList() {
      return environment == null ? null : environment.getStudyInfoList();
   }

   /**
    * Opens a survey by the joined study and survey names, logs the pair through SurveyLogger, and
    * throws with the survey's own error message when it did not open; otherwise the open survey is
    * returned to the caller.
    */
   public static XtParadigmSurvey openSurvey(String StudyName, String SurveyName, int utmZone) throws Exception {
      // the adjusted zone is not passed on; the survey gets utmZone as given
      int zone = utmZone;
      if (zone == 1) {
         zone = 0;
      }

      // The names are joined with nothing between them, so study "A" and survey "B" open survey
      // "AB".
      String fullSurveyName = StudyName + "" + SurveyName;
      SurveyLogger.log(StudyName, SurveyName);
      XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, utmZone);
      boolean opened = survey.isOpen();
      String error = survey.getErrorMessage();
      if (!opened) {
         throw new Exception(strings[22] + StudyName + " " + SurveyName + strings[23] + error);
      } else {
         if (!opened) {
            System.out.println(strings[22] + StudyName + " " + SurveyName);
         }

         int nLines = survey.getLineCount();

         for(int l = 0; l < nLines; ++l) {
            XtLineInfo li = survey.getLineInfo(l);
            String name = li.getName();
            long startOffset = li.getLineId();
         }

         return survey;
      }
   }

   /**
    * Returns null when no environment exists; otherwise opens the survey as openSurvey does and
    * copies each XtLineInfo into a new list in index order from 0 to lineCount-1. A survey with
    * zero lines gives an empty list, not null.
    */
   public static List<XtLineInfo> getSurveyLines(String StudyName, String SurveyName, int UtmZone) throws Exception {
      if (environment == null) {
         return null;
      } else {
         String fullSurveyName = StudyName + "" + SurveyName;
         SurveyLogger.log(StudyName, SurveyName);
         XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, UtmZone);
         boolean opened = survey.isOpen();
         String error = survey.getErrorMessage();
         if (!opened) {
            throw new Exception(strings[22] + StudyName + " " + SurveyName + strings[23] + error);
         } else {
            List<XtLineInfo> lineInfoList = new ArrayList();
            int nLines = survey.getLineCount();

            for(int l = 0; l < nLines; ++l) {
               XtLineInfo li = survey.getLineInfo(l);
               String name = li.getName();
               lineInfoList.add(li);
            }

            return lineInfoList;
         }
      }
   }

   /**
    * Follows the same null and exception rules as getSurveyLines, prints each line's name and id
    * to standard output, then prints the file record count and returns the survey's record list.
    */
   public static XtParadigmFileRecList getFileRecords(String StudyName, String SurveyName, int UtmZone) throws Exception {
      if (environment == null) {
         return null;
      } else {
         String fullSurveyName = StudyName + "" + SurveyName;
         SurveyLogger.log(StudyName, SurveyName);
         XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, UtmZone);
         boolean opened = survey.isOpen();
         String error = survey.getErrorMessage();
         if (!opened) {
            throw new Exception(strings[22] + StudyName + " " + SurveyName + strings[23] + error);
         } else {
            int nLines = survey.getLineCount();

            for(int l = 0; l < nLines; ++l) {
               XtLineInfo li = survey.getLineInfo(l);
               String name = li.getName();
               long offset = li.getLineId();
               System.out.println(name);
               System.out.println(offset);
            }

            XtParadigmFileRecList fileList = survey.getFileRecList();
            int number = fileList.getCount();
            System.out.println(strings[28] + number);
            return fileList;
         }
      }
   }

   /**
    * Writes the shared static user, so creating any instance changes what getUser returns for all
    * callers.
    */
   EchosManager(String user) {
      EchosManager.user = user;
   }

   public static boolean hasEnvironment() {
      return environment == null ? false : true;
   }

   /**
    * Runs ErrorReporter.showErrorDialog with a fixed text first and stops with false if it returns
    * false. It then calls loadNativeLibrary, and on failure shows one error dialog, with
    * messageType 0 meaning an error icon.
    */
   public static boolean ensureLoaded() {
      boolean ok = ErrorReporter.showErrorDialog(strings[27]);
      if (!ok) {
         return false;
      } else {
         ok = loadNativeLibrary();
         if (!ok) {
            Exception excpt = getInitError();
            boolean libraryLoaded = isLibraryLoaded();
            boolean librayInitialized = isInitialized();
            String reason = strings[24];
            // The checks run in order and a later match overwrites an earlier one, so when both
            // flags are false the initialization text is the one shown.
            if (!libraryLoaded) {
               reason = strings[25];
            }

            if (!librayInitialized) {
               reason = strings[26];
            }

            // The stored exception's message becomes the dialog title, and an empty title is used
            // when nothing was stored.
            String message = excpt == null ? "" : excpt.getMessage();
            JOptionPane.showMessageDialog(null, reason, message, 0);
            return false;
         } else {
            return ok;
         }
      }
   }

   /**
    * A cached failure returns false before a cached success returns true. Only when neither exists
    * does it get a user, check the OS value, load the library and initialize the environment.
    * Every exception thrown inside is stored in initError and turned into false, so callers learn
    * the cause only through getInitError.
    */
   public static boolean loadNativeLibrary() {
      if (initError != null) {
         return false;
      } else if (environment != null) {
         return true;
      } else {
         try {
            String user = SharedApplicationData.singleton().getEchosUser();
            // With no stored user, the prompt runs once and the value is read again. A user that
            // is still empty ends with false without setting initError, so the next call prompts
            // again.
            if (user.equals("")) {
               EchosUserPrompt.showEchosUserDialog();
            }

            user = SharedApplicationData.singleton().getEchosUser();
            if (user.equals("")) {
               JOptionPane.showMessageDialog(null, strings[19], strings[7], 0);
               return false;
            }

            // The OS value comes from an environment variable, not a system property. If it is
            // unset, a message built from four fragments is shown and false returned, again
            // without recording initError.
            String osname = System.getenv(strings[8]);
            if (osname == null) {
               StringBuilder sb = new StringBuilder();
               sb.append(strings[4]);
               sb.append(strings[2]);
               sb.append(strings[11]);
               sb.append(strings[0]);
               JOptionPane.showMessageDialog(null, sb.toString(), strings[7], 0);
               return false;
            }

            boolean isWindows;
            // Three values are accepted: strings[12] and strings[20] directly, and strings[13]
            // through the inner comparison. Any other value is quoted in a message and false is
            // returned.
            if (!osname.equals(strings[12]) && !osname.equals(strings[20])) {
               isWindows = osname.equals(strings[13]);
            } else {
               isWindows = true;
            }

            if (!isWindows) {
               StringBuilder sb = new StringBuilder();
               sb.append(strings[15] + osname + strings[6]);
               JOptionPane.showMessageDialog(null, sb.toString(), strings[7], 0);
               return false;
            }

            // The library name puts the OS value between two fixed fragments under the base path.
            // For strings[12], a fixed file name under the base path replaces it.
            String OSNameArch = strings[10] + osname + strings[16];
            String echosDir = AppPaths.getBasePath();
            String libFilePath = echosDir + strings[1] + OSNameArch;
            if (osname.equals(strings[12])) {
               libFilePath = echosDir + strings[5];
            }

            // The prefix depends on the OS value: strings[17] for strings[12], strings[9] for
            // strings[13], and strings[14] otherwise, which after the check above can only be
            // strings[20].
            String altLibFilePath = strings[14] + OSNameArch;
            if (osname.equals(strings[12])) {
               altLibFilePath = strings[17] + OSNameArch;
            } else if (osname.equals(strings[13])) {
               altLibFilePath = strings[9] + OSNameArch;
            }

            // a library at the alternative location in the program's folder takes precedence
            File testFile = Paths.get(echosDir, altLibFilePath).toFile();
            if (testFile.exists()) {
               libFilePath = testFile.getAbsolutePath();
            }

            // A missing file becomes an ordinary Exception naming the path, while a link failure
            // is also kept in linkError before it is rewrapped; the outer catch stores either one
            // in initError.
            try {
               testFile = new File(libFilePath);
               if (!testFile.exists()) {
                  throw new Exception(strings[21] + libFilePath);
               }

               System.load(libFilePath);
            } catch (UnsatisfiedLinkError excp) {
               linkError = excp;
               throw new Exception(strings[3] + excp.getMessage());
            }

            // libraryLoaded and user are set before initialization runs, so both stay set if
            // initialization fails below.
            libraryLoaded = true;
            EchosManager.user = user;
            environment = new XtParadigmEnvironment();
            // initialize takes a list of four entries and returns a Result. Code 0 means success,
            // and any other code drops the environment so that hasEnvironment stays false.
            XtStringList ust = new XtStringList();
            ust.add("");
            ust.add("");
            ust.add("");
            ust.add("");
            Result m_resCode = environment.initialize(ust);
            int m_returnCode = m_resCode.getCode();
            if (m_returnCode != 0) {
               environment = null;
               throw new Exception(strings[18] + m_resCode.getMessage());
            } else {
               // The user is registered with UserRegistry, and true returned, only after
               // initialize succeeds.
               UserRegistry.register(user);
               return true;
            }
         } catch (Exception excpt) {
            initError = excpt;
            return false;
         }
      }
   }

   public static Exception getInitError() {
      return initError;
   }

   /**
    * Scans the lines in index order for the first id equal to lineID widened to long. It returns
    * an empty string when no line matches or the survey has no lines, and it reads no shared
    * state.
    */
   public static String findLineDescription(int lineID, XtParadigmSurvey survey) throws Exception {
      String description = "";
      int numLines = survey.getLineCount();

      for(int i = 0; i < numLines; ++i) {
         XtLineInfo li = survey.getLineInfo(i);
         if (li.getLineId() == (long)lineID) {
            description = li.getDescription();
            break;
         }
      }

      return description;
   }

   // decodes the string table
   static {
      // Fills the slots with a state machine. resultState starts at -1, so the default branch
      // stores slot 0 and moves to state 0 with index 1. Each state k then stores slot k+1 and
      // advances, until state 27 stores slot 28 and leaves the loop, giving one pass per slot.
      String[] hideus = new String[29];
      String[] target = hideus;
      int index = 0;
      String hiddenString = "";
      int resultState = -1;

      while(true) {
         int resultState1 = resultState;
         char[] fatChars = hiddenString.toCharArray();
         int fatCharsLen = fatChars.length;

         // Each character is XORed with a key that repeats every five positions: 3, 67, 42, 99,
         // 14. For example, position 7 gives 7 mod 5 = 2 and so uses 42.
         for(int fatCharCount = 0; fatCharsLen > fatCharCount; ++fatCharCount) {
            int xorByte;
            switch (fatCharCount % 5) {
               case 0:
                  xorByte = 3;
                  break;
               case 1:
                  xorByte = 67;
                  break;
               case 2:
                  xorByte = 42;
                  break;
               case 3:
                  xorByte = 99;
                  break;
               default:
                  xorByte = 14;
            }

            fatChars[fatCharCount] = (char)(fatChars[fatCharCount] ^ xorByte);
         }

         // Each result is interned, so equal texts share one String instance.
         String decoded = (new String(fatChars)).intern();
         switch (resultState1) {
            case 0:
               target[index] = decoded;
               target = hideus;
               index = 2;
               hiddenString = "";
               resultState = 1;
               continue;
            case 1:
               target[index] = decoded;
               target = hideus;
               index = 3;
               hiddenString = "";
               resultState = 2;
               continue;
            case 2:
               target[index] = decoded;
               target = hideus;
               index = 4;
               hiddenString = "";
               resultState = 3;
               continue;
            case 3:
               target[index] = decoded;
               target = hideus;
               index = 5;
               hiddenString = "";
               resultState = 4;
               continue;
            case 4:
               target[index] = decoded;
               target = hideus;
               index = 6;
               hiddenString = "";
               resultState = 5;
               continue;
            case 5:
               target[index] = decoded;
               target = hideus;
               index = 7;
               hiddenString = "";
               resultState = 6;
               continue;
            case 6:
               target[index] = decoded;
               target = hideus;
               index = 8;
               hiddenString = "";
               resultState = 7;
               continue;
            case 7:
               target[index] = decoded;
               target = hideus;
               index = 9;
               hiddenString = "";
               resultState = 8;
               continue;
            case 8:
               target[index] = decoded;
               target = hideus;
               index = 10;
               hiddenString = "";
               resultState = 9;
               continue;
            case 9:
               target[index] = decoded;
               target = hideus;
               index = 11;
               hiddenString = "";
               resultState = 10;
               continue;
            case 10:
               target[index] = decoded;
               target = hideus;
               index = 12;
               hiddenString = "";
               resultState = 11;
               continue;
            case 11:
               target[index] = decoded;
               target = hideus;
               index = 13;
               hiddenString = "";
               resultState = 12;
               continue;
            case 12:
               target[index] = decoded;
               target = hideus;
               index = 14;
               hiddenString = "";
               resultState = 13;
               continue;
            case 13:
               target[index] = decoded;
               target = hideus;
               index = 15;
               hiddenString = "";
               resultState = 14;
               continue;
            case 14:
               target[index] = decoded;
               target = hideus;
               index = 16;
               hiddenString = "";
               resultState = 15;
               continue;
            case 15:
               target[index] = decoded;
               target = hideus;
               index = 17;
               hiddenString = "";
               resultState = 16;
               continue;
            case 16:
               target[index] = decoded;
               target = hideus;
               index = 18;
               hiddenString = "";
               resultState = 17;
               continue;
            case 17:
               target[index] = decoded;
               target = hideus;
               index = 19;
               hiddenString = "";
               resultState = 18;
               continue;
            case 18:
               target[index] = decoded;
               target = hideus;
               index = 20;
               hiddenString = "";
               resultState = 19;
               continue;
            case 19:
               target[index] = decoded;
               target = hideus;
               index = 21;
               hiddenString = "";
               resultState = 20;
               continue;
            case 20:
               target[index] = decoded;
               target = hideus;
               index = 22;
               hiddenString = "";
               resultState = 21;
               continue;
            case 21:
               target[index] = decoded;
               target = hideus;
               index = 23;
               hiddenString = "";
               resultState = 22;
               continue;
            case 22:
               target[index] = decoded;
               target = hideus;
               index = 24;
               hiddenString = "";
               resultState = 23;
               continue;
            case 23:
               target[index] = decoded;
               target = hideus;
               index = 25;
               hiddenString = "";
               resultState = 24;
               continue;
            case 24:
               target[index] = decoded;
               target = hideus;
               index = 26;
               hiddenString = "";
               resultState = 25;
               continue;
            case 25:
               target[index] = decoded;
               target = hideus;
               index = 27;
               hiddenString = "";
               resultState = 26;
               continue;
            case 26:
               target[index] = decoded;
               target = hideus;
               index = 28;
               hiddenString = "";
               resultState = 27;
               continue;
            case 27:
               target[index] = decoded;
               break;
            default:
               target[index] = decoded;
               target = hideus;
               index = 1;
               hiddenString = "";
               resultState = 0;
               continue;
         }

         break;
      }

      // Once the table is published, the cached loading state is reset to empty values, so a newly
      // initialized class starts with nothing loaded and no stored errors.
      strings = hideus;
      environment = null;
      initError = null;
      linkError = null;
      libraryLoaded = false;
      initialized = false;
   }
}
