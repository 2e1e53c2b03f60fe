/*
 * Loads a platform-specific native library once per process and builds one shared
 * XtParadigmEnvironment, then offers static helpers that open a survey named by a year and line
 * number and read its line entries and file records. Static fields hold the shared state: the
 * environment, the first load failure, the link error, the loaded flag and the user name.
 * loadNativeLibrary (directly or through ensureLoaded) has to succeed before getStudyInfoList,
 * listLines and listFileRecords return anything but null. User-facing messages and path fragments
 * come from a table that the static initializer decodes.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.AppPaths;
import com.BrasaLin.ErrorDialog;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLauncher {

    /**
     * Non-null only after the native library has loaded and initialize returned error code zero;
     * the helpers treat null as not loaded.
     */
    public static XtParadigmEnvironment environment = null;
    /**
     * Holds the first failure caught in loadNativeLibrary; once set, every later call to
     * loadNativeLibrary returns false at once.
     */
    static java.lang.Exception loadException = null;
    static UnsatisfiedLinkError linkError = null;
    static String echosUser;
    /**
     * Set as soon as System.load succeeds and before initialization, so it can be true while
     * environment is still null.
     */
    static boolean loaded = false;
    static boolean ready = false;
    
    /**
     * Holds 29 decoded messages and path fragments, read by index throughout the class.
     */
    private static final String[] strings;

    
    public static UnsatisfiedLinkError getLinkError() {
        return linkError;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isReady() {
        return ready;
    }

    public static String getEchosUser2() {
        return echosUser;
    }

    
    /**
     * Returns null until the environment exists.
     */
    public static XtStudyInfoList getStudyInfoList() {
        if (environment == null) {
            return null;
        }
        return environment.getStudyInfoList();
    }

    
    /**
     * The survey name joins year and line number with no separator, so year "2019" and line "12"
     * give "201912". Unlike the list helpers, this does not check environment before opening the
     * survey.
     */
    public static XtParadigmSurvey loadSurvey(String year, String lineNumber, int mode) throws Exception {
        XtParadigmSurvey survey;
        String surveyName = year + "" + lineNumber;
        SurveyLogger.log(year, lineNumber);
        survey = new XtParadigmSurvey(surveyName, mode);
        boolean valid = survey.isValid();
        String errorText = survey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosLauncher.strings[27] + year + " " + lineNumber + EchosLauncher.strings[26] + errorText);
        }
        if (!valid) {
            System.out.println(EchosLauncher.strings[27] + year + " " + lineNumber);
        }
        int lineCount = survey.getNumLineInfo();
        int index = 0;
        while (index < lineCount) {
            XtLineInfo line = survey.getLineInfo(index);
            line.getName();
            line.getId();
            ++index;
        }
        return survey;
    }

    
    /**
     * Returns null when no environment exists, but an empty list when the survey is valid and has
     * zero lines, so callers can tell the two cases apart.
     */
    public static List<XtLineInfo> listLines(String year, String lineNumber, int mode) throws Exception {
        List<XtLineInfo> lines = null;
        if (environment == null) {
            return lines;
        }
        String surveyName = year + "" + lineNumber;
        SurveyLogger.log(year, lineNumber);
        XtParadigmSurvey survey = new XtParadigmSurvey(surveyName, mode);
        boolean valid = survey.isValid();
        String errorText = survey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosLauncher.strings[27] + year + " " + lineNumber + EchosLauncher.strings[26] + errorText);
        }
        lines = new ArrayList<XtLineInfo>();
        int lineCount = survey.getNumLineInfo();
        int index = 0;
        while (index < lineCount) {
            XtLineInfo line = survey.getLineInfo(index);
            line.getName();
            lines.add(line);
            ++index;
        }
        return lines;
    }

    
    /**
     * Prints each line's name and id to standard output, then the number of file records, before
     * returning the survey's file record list.
     */
    public static XtParadigmFileRecList listFileRecords(String year, String lineNumber, int mode) throws Exception {
        XtParadigmFileRecList fileRecords = null;
        if (environment == null) {
            return fileRecords;
        }
        String surveyName = year + "" + lineNumber;
        SurveyLogger.log(year, lineNumber);
        XtParadigmSurvey survey = new XtParadigmSurvey(surveyName, mode);
        boolean valid = survey.isValid();
        String errorText = survey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosLauncher.strings[27] + year + " " + lineNumber + EchosLauncher.strings[26] + errorText);
        }
        int count = survey.getNumLineInfo();
        int index = 0;
        while (index < count) {
            XtLineInfo line = survey.getLineInfo(index);
            String name = line.getName();
            long id = line.getId();
            System.out.println(name);
            System.out.println(id);
            ++index;
        }
        fileRecords = survey.getFileRecList();
        count = fileRecords.size();
        System.out.println(EchosLauncher.strings[28] + count);
        return fileRecords;
    }

    
    /**
     * Writes the shared static user name, so building any instance changes what getEchosUser2
     * returns for every caller.
     */
    EchosLauncher(String user) {
        echosUser = user;
    }

    public static boolean isEnvironmentLoaded() {
        return environment != null;
    }

    
    /**
     * Asks ErrorDialog.showError first and stops before loading if it returns false. On a load
     * failure the later checks overwrite the message, so the not-ready text wins over the
     * not-loaded text, which wins over the default. The dialog title is the stored exception's
     * message, or empty when there is none.
     */
    public static boolean ensureLoaded() {
        String message = EchosLauncher.strings[3];
        boolean success = ErrorDialog.showError(message);
        if (!success) {
            return false;
        }
        success = EchosLauncher.loadNativeLibrary();
        if (!success) {
            java.lang.Exception exception = EchosLauncher.getLoadException();
            boolean libraryLoaded = isLoaded();
            boolean libraryReady = isReady();
            message = EchosLauncher.strings[2];
            if (!libraryLoaded) {
                message = EchosLauncher.strings[1];
            }
            if (!libraryReady) {
                message = EchosLauncher.strings[0];
            }
            String title = "";
            if (exception != null) {
                title = exception.getMessage();
            }
            // The last argument 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(null, message, title, 0);
            return false;
        }
        return success;
    }

    public static boolean loadNativeLibrary() {
        boolean supported = false;
        try {
            // These two checks make the method cheap to call repeatedly: a recorded failure stays
            // final and a built environment is reused.
            if (loadException != null) {
                return false;
            }
            if (environment != null) {
                return true;
            }
            String user = SharedApplicationData.singleton().getEchosUser();
            // When no user is set, the cache is cleaned and the user is read again. If it is still
            // empty the method fails without recording loadException, so a later call tries again.
            if (user.equals("")) {
                CacheCleaner.clean();
            }
            if ((user = SharedApplicationData.singleton().getEchosUser()).equals("")) {
                JOptionPane.showMessageDialog(null, EchosLauncher.strings[12], EchosLauncher.strings[9], 0);
                return false;
            }
            // The platform comes from an environment variable. Only three values pass the check
            // below, and every other value shows an error dialog.
            String platform = System.getenv(EchosLauncher.strings[8]);
            if (platform == null) {
                JOptionPane.showMessageDialog(null, EchosLauncher.strings[16] + EchosLauncher.strings[15] + EchosLauncher.strings[4] + EchosLauncher.strings[17], EchosLauncher.strings[9], 0);
                return false;
            }
            if (platform.equals(EchosLauncher.strings[23]) || (platform.equals(EchosLauncher.strings[11]) || platform.equals(EchosLauncher.strings[20]))) {
                supported = true;
            }
            if (!supported) {
                JOptionPane.showMessageDialog(null, EchosLauncher.strings[14] + platform + EchosLauncher.strings[10], EchosLauncher.strings[9], 0);
                return false;
            }
            // The library file name is a prefix, the platform and a suffix. One platform replaces
            // the installed path with a fixed path under basePath.
            String libraryName = EchosLauncher.strings[19] + platform + EchosLauncher.strings[5];
            String basePath = AppPaths.getBasePath();
            String libraryPath = basePath + EchosLauncher.strings[7] + libraryName;
            if (platform.equals(EchosLauncher.strings[23])) {
                libraryPath = basePath + EchosLauncher.strings[18];
            }
            // The folder for the local copy depends on the platform, with strings[24] as the
            // default. Paths.get below resolves it against basePath.
            String localPath = EchosLauncher.strings[24] + libraryName;
            if (platform.equals(EchosLauncher.strings[23])) {
                localPath = EchosLauncher.strings[21] + libraryName;
            } else if (platform.equals(EchosLauncher.strings[20])) {
                localPath = EchosLauncher.strings[25] + libraryName;
            }
            File file = Paths.get(basePath, localPath).toFile();
            // A local copy of the library in the program's folder takes precedence over the installed one
            if (file.exists()) {
                libraryPath = file.getAbsolutePath();
            }
            try {
                File libraryFile = new File(libraryPath);
                // A missing file is raised as an Exception so that the outer catch records it as
                // loadException.
                if (!libraryFile.exists()) {
                    throw new java.lang.Exception(EchosLauncher.strings[22] + libraryPath);
                }
                System.load(libraryPath);
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                linkError = unsatisfiedLinkError;
                throw new java.lang.Exception(EchosLauncher.strings[6] + unsatisfiedLinkError.getMessage());
            }
            loaded = true;
            echosUser = user;
            environment = new XtParadigmEnvironment();
            // initialize receives four empty arguments.
            XtStringList arguments = new XtStringList();
            arguments.add("");
            arguments.add("");
            arguments.add("");
            arguments.add("");
            Result result = environment.initialize(arguments);
            int code = result.getErrorCode();
            // A non-zero code means failure. environment is cleared so isEnvironmentLoaded reports
            // false, while loaded stays true.
            if (code != 0) {
                environment = null;
                throw new java.lang.Exception(EchosLauncher.strings[13] + result.getErrorMessage());
            }
            // The user is registered only after initialization succeeds.
            UserRegistry.register(echosUser);
            return true;
        }
        catch (java.lang.Exception exception) {
            loadException = exception;
            return false;
        }
    }

    public static java.lang.Exception getLoadException() {
        return loadException;
    }

    /**
     * Scans lines in order and returns the name of the first whose id equals the given int, which
     * is widened for the comparison. If no id matches it returns the empty string it started with.
     * survey must not be null.
     */
    public static String findLineText(int id, XtParadigmSurvey survey) throws java.lang.Exception {
        String text = "";
        int lineCount = survey.getNumLineInfo();
        int index = 0;
        while (index < lineCount) {
            XtLineInfo line = survey.getLineInfo(index);
            if (line.getId() == id) {
                text = line.getName();
                break;
            }
            ++index;
        }
        return text;
    }

    
    // Decodes the string table
    static {
        // One encoded entry per slot of the 29-entry table.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] stringArray = new String[29];
        // Each character is XORed with a key picked by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2 and uses 'b'. Because the key repeats, every fifth character
        // shares a key.
        for (int index = 0; index < stringArray.length; index++) {
            char[] cArray = encoded[index].toCharArray();
            for (int position = 0; position < cArray.length; position++) {
                char key;
                switch (position % 5) {
                    case 0: {
                        key = '8';
                        break;
                    }
                    case 1: {
                        key = 'P';
                        break;
                    }
                    case 2: {
                        key = 'b';
                        break;
                    }
                    case 3: {
                        key = '\u0010';
                        break;
                    }
                    default: {
                        key = '6';
                    }
                }
                cArray[position] = (char)(cArray[position] ^ key);
            }
            // Interning means equal decoded entries share one String instance.
            stringArray[index] = new String(cArray).intern();
        }
        strings = stringArray;
        environment = null;
        loadException = null;
        linkError = null;
        loaded = false;
        ready = false;
    }
}
