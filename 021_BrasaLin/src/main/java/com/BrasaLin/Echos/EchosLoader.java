/*
 * Loads a native library once per process, builds and initializes an XtParadigmEnvironment on top
 * of it, and offers static helpers that open surveys through that environment. loadNativeLibrary
 * gets a user name, reads an environment variable, works out which library file to load, calls
 * System.load, then initializes the environment, keeping the outcome in static fields shared by
 * every method. checkAvailability wraps that load with error dialogs. The survey helpers open an
 * XtParadigmSurvey by name and throw with its diagnostics when it is not open. listLines,
 * listFileRecords and getStudyInfoList return null until a load has set the environment.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.AppPaths;
import com.BrasaLin.ErrorNotifier;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLoader {

    /**
     * Holds the first failure caught by loadNativeLibrary; while it is non-null, later load
     * attempts return false at once without retrying.
     */
    static Exception loadException;
    /**
     * Set only when System.load throws; the same error is also wrapped into loadException.
     */
    static UnsatisfiedLinkError linkError;
    static String user;
    /**
     * Becomes true right after System.load succeeds, even if environment initialization then
     * fails.
     */
    static boolean loaded;
    static boolean ready;

    /**
     * Non-null only after a successful load and initialization; it is reset to null when
     * initialize returns a nonzero code.
     */
    public static XtParadigmEnvironment environment;

    /**
     * Message, name and path fragments used below, decoded once when the class initializes and
     * read by index.
     */
    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    });

    // Each character is XOR-ed with a key that cycles every five positions.
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // XOR is its own inverse, so applying the same cycling key again restores the
                // input.
                chars[j] = (char) (chars[j] ^ keyAt(j));
            }
            // Interning makes each decoded value share one canonical String instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The key repeats with period five; for example position 7 gives 7 % 5 = 2, so that character
     * is XOR-ed with 46.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 127;
            case 1:
                return 41;
            case 2:
                return 46;
            case 3:
                return 88;
            default:
                return 110;
        }
    }

    public static UnsatisfiedLinkError getLinkError() {
        return linkError;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isReady() {
        return ready;
    }

    public static String getUser() {
        return user;
    }

    // ---- Survey data access (wraps XtParadigmEnvironment) ----

    public static XtStudyInfoList getStudyInfoList() {
        // Returns null instead of throwing when no environment has been loaded.
        if (environment != null) {
            return environment.getStudyInfoList();
        }
        return null;
    }

    /**
     * Unlike listLines, this does not check the environment first; it builds the survey name by
     * concatenating the two names and checks the arguments before constructing the survey.
     */
    public static XtParadigmSurvey openSurvey(String surveyName, String groupName, int surveyAccess) throws Exception {
        String fullSurveyName = surveyName + "" + groupName;
        SurveyArgsChecker.check(surveyName, groupName);
        XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, surveyAccess);
        boolean isOpen = survey.isOpen();
        String diagnostics = survey.getDiagnostics();
        // A survey that failed to open is reported by an exception whose message ends with the
        // survey's own diagnostics text.
        if (!isOpen) {
            String msg = STRINGS[0] + surveyName + " " + groupName + STRINGS[2];
            msg += diagnostics;
            throw new Exception(msg);
        }
        // Diagnostics for development
        if (!isOpen) {
            System.out.println(STRINGS[0] + surveyName + " " + groupName);
        }

        // Query the name and number of every line
        int n = survey.getLineCount();
        for (int i = 0; i < n; i++) {
            XtLineInfo line = survey.getLine(i);
            line.getName();
            line.getNumber();
        }

        return survey;
    }

    public static List<XtLineInfo> listLines(String surveyName, String groupName, int surveyAccess) throws Exception {
        // Returns null, not an empty list, when nothing has been loaded yet.
        if (environment == null) return null;
        String fullSurveyName = surveyName + "" + groupName;
        SurveyArgsChecker.check(surveyName, groupName);
        XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, surveyAccess);
        boolean isOpen = survey.isOpen();
        String diagnostics = survey.getDiagnostics();
        if (!isOpen) {
            String msg = STRINGS[0] + surveyName + " " + groupName + STRINGS[2];
            msg += diagnostics;
            throw new Exception(msg);
        }
        // The list keeps lines in survey index order, from 0 to getLineCount() - 1.
        List<XtLineInfo> lines = new ArrayList<>();
        int n = survey.getLineCount();
        for (int i = 0; i < n; i++) {
            XtLineInfo line = survey.getLine(i);
            line.getName();
            lines.add(line);
        }
        return lines;
    }

    /**
     * Follows the same open-or-throw steps as listLines, then prints each line's name and number
     * before returning the survey's file record list.
     */
    public static com.BrasaLin.Echos.XtParadigmFileRecList listFileRecords(String surveyName, String groupName, int surveyAccess) throws Exception {
        if (environment == null) return null;
        String fullSurveyName = surveyName + "" + groupName;
        SurveyArgsChecker.check(surveyName, groupName);
        XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName, surveyAccess);
        boolean isOpen = survey.isOpen();
        String diagnostics = survey.getDiagnostics();
        if (!isOpen) {
            String msg = STRINGS[0] + surveyName + " " + groupName + STRINGS[2];
            msg += diagnostics;
            throw new Exception(msg);
        }
        // Diagnostics: print the name and number of every line.
        int n = survey.getLineCount();
        for (int i = 0; i < n; i++) {
            XtLineInfo line = survey.getLine(i);
            String lineName = line.getName();
            long lineNumber = line.getNumber();
            System.out.println(lineName);
            System.out.println(lineNumber);
        }
        com.BrasaLin.Echos.XtParadigmFileRecList frList = survey.getFileRecList();
        int numFileRecs = frList.size();
        // Prints the record count after one of the label strings.
        System.out.println(STRINGS[1] + numFileRecs);
        return frList;
    }

    EchosLoader(String user) {
        this.user = user;
    }

    public static boolean hasEnvironment() { return environment != null; }

    /**
     * The first check can stop the load before it starts. When loading fails, a dialog shows a
     * message chosen from the loader state together with the exception text.
     */
    public static boolean checkAvailability() {
        if(!ErrorNotifier.showError(STRINGS[27])) return false;
        boolean available = loadNativeLibrary();
        if(!available) {
            Exception loadException = EchosLoader.getLoadException();
            boolean loaded = EchosLoader.isLoaded();
            boolean ready = EchosLoader.isReady();
            // Later checks overwrite earlier ones, so if neither loaded nor ready is set, the
            // message is STRINGS[25].
            String errorMessage = STRINGS[26];
            if (!loaded) { errorMessage = STRINGS[28]; }
            if (!ready) { errorMessage = STRINGS[25]; }
            String exceptionMessage = "";
            if (loadException != null) { exceptionMessage = loadException.getMessage(); }
            JOptionPane.showMessageDialog(null, errorMessage, exceptionMessage, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public static boolean loadNativeLibrary() {
        // A cached failure wins over everything else, and an existing environment counts as
        // success, so repeated calls do no work.
        if (loadException != null) return false;
        if(environment != null) { return true; }
        try {
            // When the stored user is empty, a prompt is shown and the value is read again; if it
            // is still empty, loading stops.
            String user = SharedApplicationData.singleton().getEchosUser();
            if (user.equals("")) {
                EchosUserPrompt.showUserDialog();
            }
            user = SharedApplicationData.singleton().getEchosUser();
            if (user.equals("")) {
                // Failures that only show a dialog and return false leave loadException unset, so
                // a later call can try again.
                JOptionPane.showMessageDialog(null, STRINGS[9], STRINGS[19], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The environment variable value picks the library variant; only three values are
            // accepted.
            String envSetting = System.getenv(STRINGS[15]);
            if (envSetting == null) {
                String message = STRINGS[7];
                message += STRINGS[8];
                message += STRINGS[10];
                message += STRINGS[16];
                JOptionPane.showMessageDialog(null, message, STRINGS[19], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            boolean settingIsSupported = false;
            if(envSetting.equals(STRINGS[17])) settingIsSupported = true;
            if(envSetting.equals(STRINGS[21])) settingIsSupported = true;
            if(envSetting.equals(STRINGS[24])) settingIsSupported = true;
            if(!settingIsSupported) {
                StringBuilder message = new StringBuilder();
                message.append(STRINGS[23] + envSetting + STRINGS[5]);
                JOptionPane.showMessageDialog(null, message.toString(), STRINGS[19], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The library file name embeds the environment setting. A default path under the base
            // directory is chosen first, with its own fixed path for the STRINGS[17] setting.
            String libFileName = STRINGS[11] + envSetting + STRINGS[12];
            String basePath = AppPaths.getBasePath();
            String scheduledLibraryAbsolutePath = basePath + STRINGS[3] + libFileName;
            if(envSetting.equals(STRINGS[17])) {
                scheduledLibraryAbsolutePath = basePath + STRINGS[18];
            }
            String libAbsolutePath = STRINGS[14] + libFileName;
            if(envSetting.equals(STRINGS[17])) {
                libAbsolutePath = STRINGS[4] + libFileName;
            } else if(envSetting.equals(STRINGS[24])) {
                libAbsolutePath = STRINGS[22] + libFileName;
            }
            // A candidate under a per-setting subdirectory of the base path replaces the default
            // when that file exists.
            File libFile = Paths.get(basePath, libAbsolutePath).toFile();
            if(libFile.exists()) {
                scheduledLibraryAbsolutePath = libFile.getAbsolutePath();
            }
            libFile = new File(scheduledLibraryAbsolutePath);
            // A missing file becomes an exception, which is then cached in loadException.
            if(!libFile.exists()) {
                throw new Exception(STRINGS[20] + scheduledLibraryAbsolutePath);
            }
            try {
                // System.load needs an absolute path name, which is why the chosen path is built
                // from the base path.
                System.load(scheduledLibraryAbsolutePath);
            } catch (UnsatisfiedLinkError e) {
                linkError = e;
                throw new Exception(STRINGS[6] + e.getMessage());
            }
            loaded = true;
            EchosLoader.user = user;
            environment = new XtParadigmEnvironment();
            // initialize receives a list of four arguments.
            XtStringList initArgs = new XtStringList();
            initArgs.add("");
            initArgs.add("");
            initArgs.add("");
            initArgs.add("");
            Result initializationResult = environment.initialize(initArgs);
            int resultCode = initializationResult.getCode();
            if(resultCode != 0) {
                // Clearing the environment makes hasEnvironment false again, while loaded stays
                // true.
                environment = null;
                String errorMessage = STRINGS[13] + initializationResult.getMessage();
                throw new Exception(errorMessage);
            }
            // The user is registered only after initialization returned code 0.
            UserRegistry.register(EchosLoader.user);
            return true;
        } catch (Exception e) {
            // Any failure along the way, including a wrapped link error, is kept here and blocks
            // later loads.
            loadException = e;
            return false;
        }
    }

    public static Exception getLoadException() { return loadException; }

    // ---- Shared paradigm helpers ----

    /**
     * Returns the text of the first line whose number equals the given one,
     * or an empty string if there is none.
     */
    public static String findLineText(int lineNumber, XtParadigmSurvey survey) throws Exception {
        String text = "";
        int lineCount = survey.getLineCount();
        // Scans lines in index order and keeps the first match, so for lines numbered 3, 5, 5 and
        // lineNumber 5 the text of index 1 is returned.
        for(int k = 0; k < lineCount; k++) {
            com.BrasaLin.Echos.XtLineInfo lineInfo = survey.getLine(k);
            long number = lineInfo.getNumber();
            // The int argument is widened to long for the comparison.
            if(number == lineNumber) {
                text = lineInfo.getText();
                break;
            }
        }
        return text;
    }
}
