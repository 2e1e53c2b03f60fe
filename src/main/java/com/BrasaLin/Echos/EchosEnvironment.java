/*
 * Holds one process-wide native environment in static fields and opens survey files through it.
 * loadNative reads the user from shared application data and picks a native library from an
 * environment variable. It then loads the library with System.load, builds and initializes the
 * environment, and registers the user; any failure is stored in loadError. checkEnvironment wraps
 * loadNative and shows an error dialog. lines and fileRecords return null until the environment
 * exists, and openSurvey builds a survey whatever that state. All user-facing text comes from the
 * strings table, which the static initializer fills once when the class loads.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.EnvironmentCheck;
import com.BrasaLin.AppPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosEnvironment
{
    /**
     * Non-null only after the library loaded and initialize returned error code 0, so it serves as
     * the readiness flag for isEnvironmentReady, studyInfo, lines and fileRecords.
     */
    public static XtParadigmEnvironment environment;
    /**
     * Once set, loadNative returns false at once on every later call, so a failed load is never
     * retried while the class stays loaded.
     */
    static Exception loadError;
    /**
     * Set only when System.load throws UnsatisfiedLinkError; that error is then wrapped and
     * rethrown, so loadError is set as well.
     */
    static UnsatisfiedLinkError nativeError;
    static String echosUser;
    /**
     * Becomes true right after System.load succeeds and before initialize, so loaded being true
     * while environment is null means initialization failed.
     */
    static boolean loaded;
    static boolean initialized;
    
    public static UnsatisfiedLinkError nativeError()
    {
        return nativeError;
    }
    
    public static boolean loaded()
    {
        return loaded;
    }
    
    public static boolean initialized()
    {
        return initialized;
    }
    
    public static String echosUser()
    {
        return echosUser;
    }
    
    /**
     * Returns null instead of throwing when no environment has been built.
     */
    public static XtStudyInfoList studyInfo()
    {
        if (EchosEnvironment.environment == null) {
            return null;
        }
        final XtStudyInfoList xtStudyInfoList = EchosEnvironment.environment.getStudyInfoList();
        return xtStudyInfoList;
    }
    
    /**
     * Unlike lines and fileRecords, this does not check for an environment first. The path is
     * plain concatenation, so directory must already end with a separator. An invalid survey
     * throws an Exception whose text ends with the survey's own error message.
     */
    public static XtParadigmSurvey openSurvey(final String directory, final String fileName, final int mode) throws Exception {
        final String surveyPath = directory + "" + fileName;
        SurveyLogger.log(directory, fileName);
        final XtParadigmSurvey xtParadigmSurvey = new XtParadigmSurvey(surveyPath, mode);
        final boolean valid = xtParadigmSurvey.isValid();
        final String errorMessage = xtParadigmSurvey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosEnvironment.strings[2] + directory + " " + fileName + EchosEnvironment.strings[0] + errorMessage);
        }
        if (!valid) {
            System.out.println(EchosEnvironment.strings[2] + directory + " " + fileName);
        }
        for (int count = xtParadigmSurvey.getNumLineInfo(), index = 0; index < count; ++index) {
            final XtLineInfo line = xtParadigmSurvey.getLineInfo(index);
            line.getName();
            line.getId();
        }
        return xtParadigmSurvey;
    }
    
    /**
     * Returns null when the environment is missing. Otherwise it returns the lines in the survey's
     * index order, or an empty list when the survey has no lines.
     */
    public static List<XtLineInfo> lines(final String directory, final String fileName, final int mode) throws Exception {
        if (EchosEnvironment.environment == null) {
            return null;
        }
        final String surveyPath = directory + "" + fileName;
        SurveyLogger.log(directory, fileName);
        final XtParadigmSurvey xtParadigmSurvey = new XtParadigmSurvey(surveyPath, mode);
        final boolean valid = xtParadigmSurvey.isValid();
        final String errorMessage = xtParadigmSurvey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosEnvironment.strings[2] + directory + " " + fileName + EchosEnvironment.strings[0] + errorMessage);
        }
        final ArrayList<XtLineInfo> list = new ArrayList<XtLineInfo>();
        for (int count = xtParadigmSurvey.getNumLineInfo(), index = 0; index < count; ++index) {
            final XtLineInfo line = xtParadigmSurvey.getLineInfo(index);
            line.getName();
            list.add(line);
        }
        return list;
    }
    
    /**
     * Writes each line's name and id to standard output, then the record count, before returning
     * the survey's file record list.
     */
    public static XtParadigmFileRecList fileRecords(final String directory, final String fileName, final int mode) throws Exception {
        if (EchosEnvironment.environment == null) {
            return null;
        }
        final String surveyPath = directory + "" + fileName;
        SurveyLogger.log(directory, fileName);
        final XtParadigmSurvey xtParadigmSurvey = new XtParadigmSurvey(surveyPath, mode);
        final boolean valid = xtParadigmSurvey.isValid();
        final String errorMessage = xtParadigmSurvey.getErrorMessage();
        if (!valid) {
            throw new Exception(EchosEnvironment.strings[2] + directory + " " + fileName + EchosEnvironment.strings[0] + errorMessage);
        }
        for (int count = xtParadigmSurvey.getNumLineInfo(), index = 0; index < count; ++index) {
            final XtLineInfo line = xtParadigmSurvey.getLineInfo(index);
            final String name = line.getName();
            final long lineNumber = line.getId();
            System.out.println(name);
            System.out.println(lineNumber);
        }
        final XtParadigmFileRecList records = xtParadigmSurvey.getFileRecList();
        final int recordCount = records.size();
        System.out.println(EchosEnvironment.strings[1] + recordCount);
        return records;
    }
    
    public static boolean isEnvironmentReady() {
        return EchosEnvironment.environment != null;
    }
    
    /**
     * The warning gate comes first; if it returns false, no load is attempted and no dialog is
     * shown here.
     */
    public static boolean checkEnvironment() {
        if (!EnvironmentCheck.showWarning(EchosEnvironment.strings[5])) {
            return false;
        }
        if (loadNative()) {
            return true;
        }
        final Exception loadError = loadError();
        final boolean loaded = loaded();
        final boolean initialized = initialized();
        // Text starts as entry 3, is replaced by entry 4 when not loaded, and by entry 6 when not
        // initialized, so the last matching check wins.
        String text = EchosEnvironment.strings[3];
        if (!loaded) {
            text = EchosEnvironment.strings[4];
        }
        if (!initialized) {
            text = EchosEnvironment.strings[6];
        }
        String message = "";
        if (loadError != null) {
            message = loadError.getMessage();
        }
        // The load error's message is passed as the dialog title and the chosen text as its body;
        // type 0 is JOptionPane.ERROR_MESSAGE.
        JOptionPane.showMessageDialog(null, text, message, 0);
        return false;
    }
    
    public static boolean loadNative() {
        // The cached error is checked before environment, so one earlier failure blocks every
        // later call.
        if (EchosEnvironment.loadError != null) {
            return false;
        }
        if (EchosEnvironment.environment != null) {
            return true;
        }
        try {
            String user = SharedApplicationData.singleton().getEchosUser();
            // An empty user opens the user dialog, and the value is read again afterwards, because
            // the dialog is expected to store it in the shared data.
            if (user.equals("")) {
                EchosUserDialog.showUserDialog();
            }
            user = SharedApplicationData.singleton().getEchosUser();
            if (user.equals("")) {
                JOptionPane.showMessageDialog(null, EchosEnvironment.strings[18], EchosEnvironment.strings[10], 0);
                return false;
            }
            // The platform comes from an environment variable and must match one of three accepted
            // values; a missing or other value shows a dialog and returns false without setting
            // loadError.
            final String platform = System.getenv(EchosEnvironment.strings[22]);
            if (platform == null) {
                final StringBuilder sb = new StringBuilder();
                sb.append(EchosEnvironment.strings[24]);
                sb.append(EchosEnvironment.strings[21]);
                sb.append(EchosEnvironment.strings[14]);
                sb.append(EchosEnvironment.strings[11]);
                JOptionPane.showMessageDialog(null, sb.toString(), EchosEnvironment.strings[10], 0);
                return false;
            }
            if (!platform.equals(EchosEnvironment.strings[19]) && !platform.equals(EchosEnvironment.strings[23]) && !platform.equals(EchosEnvironment.strings[20])) {
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(EchosEnvironment.strings[27] + platform + EchosEnvironment.strings[26]);
                JOptionPane.showMessageDialog(null, sb2.toString(), EchosEnvironment.strings[10], 0);
                return false;
            }
            // The library name is a prefix, the platform value and a suffix. The default full path
            // sits under the base path, but the platform matching entry 19 uses a fixed path
            // instead.
            final String libraryName = EchosEnvironment.strings[8] + platform + EchosEnvironment.strings[16];
            final String directory = AppPaths.getBasePath();
            String libraryPath = directory + EchosEnvironment.strings[7] + libraryName;
            if (platform.equals(EchosEnvironment.strings[19])) {
                libraryPath = directory + EchosEnvironment.strings[28];
            }
            // The local path is relative to the base directory, and its prefix depends on the
            // platform, with entry 17 as the fallback.
            String localPath = EchosEnvironment.strings[17] + libraryName;
            if (platform.equals(EchosEnvironment.strings[19])) {
                localPath = EchosEnvironment.strings[13] + libraryName;
            }
            else if (platform.equals(EchosEnvironment.strings[20])) {
                localPath = EchosEnvironment.strings[9] + libraryName;
            }
            final File file = Paths.get(directory, localPath).toFile();
            // A library at the local path in the program's folder takes precedence
            if (file.exists()) {
                libraryPath = file.getAbsolutePath();
            }
            // The file is checked before System.load, so a missing file is reported as a plain
            // Exception rather than a link error.
            try {
                final File file2 = new File(libraryPath);
                if (!file2.exists()) {
                    throw new Exception(EchosEnvironment.strings[12] + libraryPath);
                }
                System.load(libraryPath);
            }
            catch (UnsatisfiedLinkError nativeError) {
                // The link error is kept for nativeError() and rethrown as an Exception, so the
                // outer catch also records it as loadError.
                EchosEnvironment.nativeError = nativeError;
                throw new Exception(EchosEnvironment.strings[15] + nativeError.getMessage());
            }
            EchosEnvironment.loaded = true;
            // The user is stored before initialize, so it stays set even if initialization later
            // fails.
            EchosEnvironment.echosUser = user;
            EchosEnvironment.environment = new XtParadigmEnvironment();
            // initialize receives a list of exactly four empty entries.
            final XtStringList list = new XtStringList();
            list.add("");
            list.add("");
            list.add("");
            list.add("");
            final Result result = EchosEnvironment.environment.initialize(list);
            // A nonzero code clears environment so isEnvironmentReady stays false; the thrown
            // Exception is recorded by the outer catch, which blocks retries.
            if (result.getErrorCode() != 0) {
                EchosEnvironment.environment = null;
                throw new Exception(EchosEnvironment.strings[25] + result.getErrorMessage());
            }
            // The user is registered only after a successful initialize.
            UserRegistry.register(EchosEnvironment.echosUser);
            return true;
        }
        catch (Exception loadError) {
            // Every Exception thrown in the try, including wrapped link errors and initialize
            // failures, is cached here.
            EchosEnvironment.loadError = loadError;
            return false;
        }
    }
    
    public static Exception loadError() {
        return EchosEnvironment.loadError;
    }
    
    /**
     * Scans the lines in index order and returns the name of the first one whose id equals
     * lineNumber, or an empty string when none match. For example, with ids 3, 5, 5 and lineNumber
     * 5, the name at index 1 is returned.
     */
    public static String findLineText(final int lineNumber, final XtParadigmSurvey xtParadigmSurvey) throws Exception {
        String text = "";
        for (int count = xtParadigmSurvey.getNumLineInfo(), index = 0; index < count; ++index) {
            final XtLineInfo line = xtParadigmSurvey.getLineInfo(index);
            if (line.getId() == lineNumber) {
                text = line.getName();
                break;
            }
        }
        return text;
    }
    
    /**
     * Assigned once in the static initializer and read by index in every message, dialog and name
     * built above, so the indexes used there must stay within the table's length.
     */
    private static final String[] strings;
    
    // Decodes the obfuscated string table
    static {
        final String[] table = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", ""
        };
        for (int index = 0; index < table.length; ++index) {
            final char[] charArray = table[index].toCharArray();
            // Each character is XORed with a key chosen by its position modulo 5. For example,
            // position 7 gives 7 % 5 = 2 and key 24, and position 10 cycles back to key 107.
            for (int i = 0; i < charArray.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: {
                        key = 107;
                        break;
                    }
                    case 1: {
                        key = 27;
                        break;
                    }
                    case 2: {
                        key = 24;
                        break;
                    }
                    case 3: {
                        key = 123;
                        break;
                    }
                    default: {
                        key = 79;
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            // Each result replaces its entry in place and is interned, so equal entries share one
            // String instance.
            table[index] = new String(charArray).intern();
        }
        strings = table;
    }
}
