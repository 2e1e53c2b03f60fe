/*
 * Loads a native library once, creates and initializes a shared native environment, and offers
 * survey, line and file-record reads built on it. loadLibrary is the gate: it keeps its first
 * failure in loadError and after that returns false at once, and a non-null environment marks
 * success. checkLibrary wraps loadLibrary with an environment check and an error dialog. The
 * survey methods set the active survey on Project before opening it by path, and throw when the
 * opened survey is not valid. All state is static, so every caller shares one library load, one
 * environment and one current user; the static block at the end fills the string table.
 */
package com.BrasaLin.Echos;

import com.BrasaLin.EnvironmentChecker;
import com.BrasaLin.LibraryPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosBridge
{

    /**
     * Last UnsatisfiedLinkError caught from System.load, kept so callers can see why linking
     * failed.
     */
    static UnsatisfiedLinkError linkError;
    /**
     * loaded turns true as soon as System.load returns, even if environment initialization fails
     * afterwards.
     */
    static boolean loaded, initialized;
    /**
     * Non-null only after initialize has reported status 0; getStudyInfo, loadLines and
     * loadFileRecords test it first.
     */
    public static XtParadigmEnvironment environment = null;
    /**
     * First exception from loadLibrary; once it is set, loadLibrary returns false without trying
     * again.
     */
    static Exception loadError = null;
    static String currentUser;
    /**
     * Thirteen entries, indexes 0 to 12, filled by the static block.
     */
    private static final String strings[];

    public static UnsatisfiedLinkError getLinkError()
    {
        return linkError;
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static String getCurrentUser()
    {
        return currentUser;
    }

    /**
     * Returns null instead of throwing when no environment has been initialized.
     */
    public static XtStudyInfoList getStudyInfo()
    {
        if(environment == null)
            return null;
        XtStudyInfoList xtstudyinfolist = environment.getStudyInfoList();
        return xtstudyinfolist;
    }

    /**
     * Sets the active survey before constructing the survey object, so the native side works on
     * the same project and survey. When the survey is not valid, it throws with the project and
     * survey names added to the message.
     */
    public static XtParadigmSurvey loadSurvey(String project, String survey, int mode)
        throws Exception
    {
        String path = project + "" + survey;
        Project.setActiveSurvey(project, survey);
        XtParadigmSurvey xtparadigmsurvey = new XtParadigmSurvey(path, mode);
        if(!xtparadigmsurvey.isValid())
            throw new Exception(strings[12] + project + " " + survey);
        int count = xtparadigmsurvey.getNumLineInfo();
        int k = 0;
        while(k < count) {
            XtLineInfo xtlineinfo = xtparadigmsurvey.getLineInfo(k);
            xtlineinfo.getLineName();
            xtlineinfo.getLineNumber();
            k++;
        }
        return xtparadigmsurvey;
    }

    /**
     * Returns null when there is no environment and throws when the survey is invalid. Otherwise
     * it returns the line infos in index order, from 0 to getNumLineInfo() - 1. A survey with no
     * lines gives an empty list.
     */
    public static List<XtLineInfo> loadLines(String project, String survey, int mode)
        throws Exception
    {
        if(environment == null)
            return null;
        String path = project + "" + survey;
        Project.setActiveSurvey(project, survey);
        XtParadigmSurvey xtparadigmsurvey = new XtParadigmSurvey(path, mode);
        if(!xtparadigmsurvey.isValid())
            throw new Exception(strings[0]);
        ArrayList arraylist = new ArrayList();
        int count = xtparadigmsurvey.getNumLineInfo();
        int k = 0;
        while(k < count) {
            XtLineInfo xtlineinfo = xtparadigmsurvey.getLineInfo(k);
            xtlineinfo.getLineName();
            arraylist.add(xtlineinfo);
            k++;
        }
        return arraylist;
    }

    /**
     * Makes the same checks as loadLines. It then prints each line's name and number to standard
     * output, then the record count, and returns the survey's file record list.
     */
    public static XtParadigmFileRecList loadFileRecords(String project, String survey, int mode)
        throws Exception
    {
        if(environment == null)
            return null;
        String path = project + "" + survey;
        Project.setActiveSurvey(project, survey);
        XtParadigmSurvey xtparadigmsurvey = new XtParadigmSurvey(path, mode);
        if(!xtparadigmsurvey.isValid())
            throw new Exception(strings[0]);
        int count = xtparadigmsurvey.getNumLineInfo();
        int k = 0;
        while(k < count) {
            XtLineInfo xtlineinfo = xtparadigmsurvey.getLineInfo(k);
            String lineName = xtlineinfo.getLineName();
            long lineNumber = xtlineinfo.getLineNumber();
            System.out.println(lineName);
            System.out.println(lineNumber);
            k++;
        }
        XtParadigmFileRecList xtparadigmfilereclist = xtparadigmsurvey.getFileRecList();
        int size = xtparadigmfilereclist.size();
        System.out.println(strings[1] + size);
        return xtparadigmfilereclist;
    }

    /**
     * Package-private constructor that only overwrites the shared static user, so the most
     * recently created instance decides getCurrentUser().
     */
    EchosBridge(String user)
    {
        currentUser = user;
    }

    public static boolean hasEnvironment()
    {
        if(environment == null)
            return false;
        return true;
    }

    /**
     * Returns false without a dialog when the environment check fails. When the load fails, it
     * shows a modal error dialog and returns false.
     */
    public static boolean checkLibrary()
    {
        if(!EnvironmentChecker.checkEnvironment(strings[11]))
            return false;
        // The user passed on is read from a system property.
        boolean result = loadLibrary(System.getProperty(strings[10]));
        if(!result)
        {
            Exception exception = getLoadError();
            boolean libraryLoaded = isLoaded();
            boolean libraryInitialized = isInitialized();
            // Later checks override earlier ones: a library that is not initialized gets
            // strings[9] even if it also failed to load, and strings[7] stays only when both flags
            // are true.
            String message = strings[7];
            if(!libraryLoaded)
                message = strings[8];
            if(!libraryInitialized)
                message = strings[9];
            // The dialog title is the load error's message, or empty when no error was recorded.
            String title = "";
            if(exception != null)
                title = exception.getMessage();
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return result;
    }

    /**
     * Answers from state when it can: a recorded failure returns false and an existing environment
     * returns true, and neither case touches the native library again.
     */
    public static boolean loadLibrary(String user)
    {
        if(loadError != null)
            return false;
        if(environment != null)
            return true;
        try
        {
            String basePath = LibraryPaths.getBasePath();
            String libraryPath = basePath + strings[6];
            // There are two candidates: basePath joined with strings[6], and the file strings[3]
            // resolved inside basePath.
            File file = Paths.get(basePath, strings[3]).toFile();
            try
            {
                // A library file at the fixed location takes precedence.
                if(file.exists())
                    libraryPath = file.getAbsolutePath();
                File file1 = new File(libraryPath);
                // Fails before System.load, with the path in the message, when the chosen file
                // does not exist.
                if(!file1.exists())
                    throw new Exception(strings[2] + libraryPath);
                // System.load needs an absolute path. A relative path or a file that cannot be
                // linked raises UnsatisfiedLinkError, which is handled below.
                System.load(libraryPath);
            }
            catch(UnsatisfiedLinkError unsatisfiedlinkerror)
            {
                // Keeps the link error, then rethrows it as an ordinary Exception so the outer
                // handler records it in loadError.
                linkError = unsatisfiedlinkerror;
                throw new Exception(strings[4] + unsatisfiedlinkerror.getMessage());
            }
            // Set before initialization, so loaded stays true when initialize fails.
            loaded = true;
            currentUser = user;
            environment = new XtParadigmEnvironment();
            // The native initialize call receives a list of four entries.
            XtStringList xtstringlist = new XtStringList();
            xtstringlist.add("");
            xtstringlist.add("");
            xtstringlist.add("");
            xtstringlist.add("");
            Result result = environment.initialize(xtstringlist);
            int status = result.getStatus();
            // A nonzero status discards the environment, so hasEnvironment and the survey methods
            // then treat the library as unusable. The thrown exception carries the native message.
            if(status != 0)
            {
                environment = null;
                throw new Exception(strings[5] + result.getMessage());
            }
            // The native current user is set only after initialize succeeds.
            EposUser.setCurrentEposUser(user);
            return true;
        }
        catch(Exception exception)
        {
            // Any failure here, including the wrapped link error and a bad status, becomes the
            // lasting loadError.
            loadError = exception;
            return false;
        }
    }

    public static Exception getLoadError()
    {
        return loadError;
    }

    /**
     * Scans the lines in order and returns the name of the first line whose number equals
     * lineNumber, widened to long for the comparison. It returns an empty string when none
     * matches. For lineNumber 5 and lines numbered 3, 5, 5, it returns the name at index 1.
     */
    public static String findLineName(int lineNumber, XtParadigmSurvey xtparadigmsurvey)
        throws Exception
    {
        String lineName = "";
        int count = xtparadigmsurvey.getNumLineInfo();
        int k = 0;
        while(k < count) {
            XtLineInfo xtlineinfo = xtparadigmsurvey.getLineInfo(k);
            if(xtlineinfo.getLineNumber() == (long)lineNumber) {
                lineName = xtlineinfo.getLineName();
                break;
            }
            k++;
        }
        return lineName;
    }

    /**
     * Builds the 13-entry table one slot per pass. next starts at -1, which takes the default case
     * and stores slot 0; each case k then stores slot k + 1, so case 11 stores slot 12, publishes
     * the table and resets the load state.
     */
    static 
    {
        // Decodes the string table used by this class.
        String table[] = new String[13];
        String target[] = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode:
        do
        {
            int current = next;
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            for(int j = 0; j < length; j++)
            {
                // Each character is XORed with one of five keys chosen by j % 5; position 7 gives
                // 7 % 5 = 2 and so uses the third key.
                char ch = chars[j];
                char key;
                switch(j % 5)
                {
                case 0:
                    key = '*';
                    break;

                case 1:
                    key = '\027';
                    break;

                case 2:
                    key = '\026';
                    break;

                case 3:
                    key = 'q';
                    break;

                default:
                    key = 'J';
                    break;
                }
                chars[j] = (char)(ch ^ key);
            }

            String decoded = (new String(chars)).intern();
            switch(current)
            {
            default:
                target[index] = decoded;
                target = table;
                index = 1;
                encoded = "";
                next = 0;
                break;

            case 0:
                target[index] = decoded;
                target = table;
                index = 2;
                encoded = "";
                next = 1;
                break;

            case 1:
                target[index] = decoded;
                target = table;
                index = 3;
                encoded = "";
                next = 2;
                break;

            case 2:
                target[index] = decoded;
                target = table;
                index = 4;
                encoded = "";
                next = 3;
                break;

            case 3:
                target[index] = decoded;
                target = table;
                index = 5;
                encoded = "";
                next = 4;
                break;

            case 4:
                target[index] = decoded;
                target = table;
                index = 6;
                encoded = "";
                next = 5;
                break;

            case 5:
                target[index] = decoded;
                target = table;
                index = 7;
                encoded = "";
                next = 6;
                break;

            case 6:
                target[index] = decoded;
                target = table;
                index = 8;
                encoded = "";
                next = 7;
                break;

            case 7:
                target[index] = decoded;
                target = table;
                index = 9;
                encoded = "";
                next = 8;
                break;

            case 8:
                target[index] = decoded;
                target = table;
                index = 10;
                encoded = "";
                next = 9;
                break;

            case 9:
                target[index] = decoded;
                target = table;
                index = 11;
                encoded = "";
                next = 10;
                break;

            case 10:
                target[index] = decoded;
                target = table;
                index = 12;
                encoded = "";
                next = 11;
                break;

            case 11:
                target[index] = decoded;
                // The table becomes visible only here, on the last pass; the flags and references
                // are then reset to their unloaded values.
                strings = table;
                environment = null;
                loadError = null;
                linkError = null;
                loaded = false;
                initialized = false;
                break decode;
            }
        } while(true);
    }
}
