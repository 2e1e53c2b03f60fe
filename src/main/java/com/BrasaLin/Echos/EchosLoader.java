/*
 * Loads a native library once per process, starts a shared XtParadigmEnvironment through it, and
 * then answers survey queries (lines, file records, line names) through XtParadigmSurvey objects.
 * All state is static and shared: environment, the recorded errors, the loaded/ready flags and the
 * user. Callers are expected to go through checkSetup or loadLibrary first, because getLines and
 * getFileRecords return null until environment exists. Message texts come from the strings table,
 * which the static initializer fills before any method runs.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.ErrorDialogs;
import com.BrasaLin.AppPaths;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLoader {

    /**
     * Non-null only after initialize returned error code 0; isInitialized and getStudyInfoList
     * both depend on this.
     */
    public static XtParadigmEnvironment environment;
    /**
     * Set by any failure inside loadLibrary and never cleared, so later loadLibrary calls return
     * false at once instead of retrying.
     */
    static Exception initError;
    /**
     * Holds only an UnsatisfiedLinkError thrown by System.load; a missing library file is recorded
     * in initError instead.
     */
    static UnsatisfiedLinkError loadError;
    static String user;
    static boolean loaded;
    static boolean ready;

    public static UnsatisfiedLinkError getLoadError() {
        return loadError;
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

    /**
     * Returns null rather than throwing when the environment was never set up.
     */
    public static XtStudyInfoList getStudyInfoList() {
        XtStudyInfoList result;
        if (environment == null) {
            result = null;
        } else {
            result = environment.getStudyInfoList();
        }
        return result;
    }

    /**
     * Unlike getLines and getFileRecords, this does not check environment before building the
     * survey. The key joins the two ids with no separator, so studyId "A1" and surveyName "B" give
     * key "A1B". An invalid survey raises an Exception whose message carries the study, the survey
     * and the survey's own error text.
     */
    public static XtParadigmSurvey loadSurvey(String studyId, String surveyName, int isWellId) throws Exception {
        boolean found;
        String key = studyId + "" + surveyName;
        SurveyLogger.log(studyId, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(key, isWellId);
        found = survey.isValid();
        String err = survey.getErrorMessage();
        if (!found) {
            throw new Exception(EchosLoader.strings[1] + studyId + " " + surveyName + EchosLoader.strings[0] + err);
        }
        if (!found) {
            System.out.println(EchosLoader.strings[1] + studyId + " " + surveyName);
        }
        int numLines = survey.getNumLineInfo();
        for (int i = 0; i < numLines; i++) {
            XtLineInfo line = survey.getLineInfo(i);
            line.getName();
            line.getId();
        }
        return survey;
    }

    /**
     * Returns null before setup; otherwise it returns the survey's lines in index order, or an
     * empty list when the survey reports zero lines.
     */
    public static List<XtLineInfo> getLines(String studyId, String surveyName, int isWellId) throws Exception {
        if (environment == null) {
            return null;
        }
        String key = studyId + "" + surveyName;
        SurveyLogger.log(studyId, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(key, isWellId);
        boolean found = survey.isValid();
        String err = survey.getErrorMessage();
        if (!found) {
            throw new Exception(EchosLoader.strings[1] + studyId + " " + surveyName + EchosLoader.strings[0] + err);
        }
        List<XtLineInfo> lines = new ArrayList<>();
        int numLines = survey.getNumLineInfo();
        for (int i = 0; i < numLines; i++) {
            XtLineInfo line = survey.getLineInfo(i);
            line.getName();
            lines.add(line);
        }
        return lines;
    }

    /**
     * Prints each line's name and id to standard output, then the record count, before returning
     * the survey's file record list.
     */
    public static XtParadigmFileRecList getFileRecords(String studyId, String surveyName, int isWellId) throws Exception {
        if (environment == null) {
            return null;
        }
        String key = studyId + "" + surveyName;
        SurveyLogger.log(studyId, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(key, isWellId);
        boolean found = survey.isValid();
        String err = survey.getErrorMessage();
        if (!found) {
            throw new Exception(EchosLoader.strings[1] + studyId + " " + surveyName + EchosLoader.strings[0] + err);
        }
        int numLines = survey.getNumLineInfo();
        for (int i = 0; i < numLines; i++) {
            XtLineInfo line = survey.getLineInfo(i);
            String str1 = line.getName();
            long identity = line.getId();
            System.out.println(str1);
            System.out.println(identity);

        }
        XtParadigmFileRecList fileRecord = survey.getFileRecList();
        int numRecs = fileRecord.size();
        System.out.println(EchosLoader.strings[2] + numRecs);
        return fileRecord;
    }

    /**
     * Writes the static user, so every instance shares it, and a later successful loadLibrary
     * overwrites it.
     */
    EchosLoader(String u) {
        user = u;
    }

    public static boolean isInitialized() {
        return environment != null;
    }

    /**
     * Two gates in order: the ErrorDialogs warning check, then loadLibrary. On failure the message
     * starts as strings[4], is replaced by strings[3] when not loaded, then by strings[6] when not
     * ready. The later check wins, so if both flags are false the strings[6] text is shown.
     */
    public static boolean checkSetup() {
        boolean ok = ErrorDialogs.showUnsetVariableWarning(EchosLoader.strings[5]);
        if (!ok) {
            return false;
        }
        ok = loadLibrary();
        if (!ok) {
            Exception ex = getInitError();
            boolean loaded = isLoaded();
            boolean ready = isReady();
            String msg = EchosLoader.strings[4];
            if (!loaded) {
                msg = EchosLoader.strings[3];
            }
            if (!ready) {
                msg = EchosLoader.strings[6];
            }
            String detail = "";
            if (ex != null) {
                detail = ex.getMessage();
            }
            // showMessageDialog takes (parent, message, title, type), so the exception text
            // appears as the dialog title. It is empty when no exception was recorded.
            JOptionPane.showMessageDialog(null, msg, detail, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return ok;
    }

    /**
     * Checks initError before environment, so a recorded failure always wins.
     */
    public static boolean loadLibrary() {
        if (initError != null) {
            return false;
        }
        if (environment != null) {
            return true;
        }
        try {
            String userName = SharedApplicationData.singleton().getEchosUser();
            if (userName.equals("")) {
                // The user is prompted once and then re-read. If the name is still empty, the
                // method returns false without setting initError, so a later call can prompt
                // again.
                EchosUserPrompt.showEchosUserDialog();
            }
            userName = SharedApplicationData.singleton().getEchosUser();
            if (userName.equals("")) {
                JOptionPane.showMessageDialog(null, EchosLoader.strings[9], EchosLoader.strings[7], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String userFolder = AppPaths.getBasePath();
            // The default path is plain string concatenation onto the base path, while the
            // override below is built with Paths.get.
            String path = userFolder + EchosLoader.strings[8];

            // a library at the local path in the program's folder takes precedence
            final File lib = Paths.get(userFolder, EchosLoader.strings[11]).toFile();
            if (lib.exists()) {
                path = lib.getAbsolutePath();
            }
            try {
                File file = new File(path);
                // Checking for the file first turns a missing library into an ordinary Exception,
                // which the outer catch stores in initError.
                if (!file.exists()) {
                    throw new Exception(EchosLoader.strings[13] + path);
                }
                System.load(path);
            } catch (UnsatisfiedLinkError e) {
                loadError = e;
                throw new Exception(EchosLoader.strings[10] + e.getMessage());
            }
            // loaded and user are set before the environment starts. A later initialize failure
            // therefore still leaves loaded true, and checkSetup picks its message from that.
            loaded = true;
            user = userName;

            environment = new XtParadigmEnvironment();
            // initialize receives a four-element argument list.
            XtStringList args = new XtStringList();
            args.add("");
            args.add("");
            args.add("");
            args.add("");
            Result result = environment.initialize(args);
            if (result.getErrorCode() != 0) {
                // Clearing environment on a non-zero code keeps isInitialized false while
                // initError records the reason.
                environment = null;
                throw new Exception(EchosLoader.strings[12] + result.getErrorMessage());
            }
            // Registration happens only after a successful initialize. If it throws, the catch
            // still records initError, which blocks all later loadLibrary calls.
            UserRegistry.register(user);
            return true;
        } catch (Exception e) {
            initError = e;
            return false;
        }
    }

    public static Exception getInitError() {
        return initError;
    }

    /**
     * Linear scan that stops at the first line whose id equals the given int; the long id is
     * compared after widening. With no match, or zero lines, the initial result is returned
     * unchanged.
     */
    public static String findLineValue(int id, XtParadigmSurvey survey) throws Exception {
        String result = "";
        int numLines = survey.getNumLineInfo();
        for (int i = 0; i < numLines; i++) {
            XtLineInfo line = survey.getLineInfo(i);
            if (line.getId() == id) {
                result = line.getName();
                break;
            }
        }
        return result;
    }

    private static final String[] strings;
    
    static {
        // Fills all 14 slots through a state loop. The first pass, with cipher -1, takes the
        // default branch and stores index 0. Each later pass with handle k stores index k+1, so
        // handle 12 stores index 13, the last slot, and leaves the loop.
        String[] decrypted = new String[14];
        String[] current = decrypted;
        int index = 0;
        String buffer = "";
        int cipher = -1;
        decode:
        while (true) {
            int handle = cipher;
            char[] array = buffer.toCharArray();
            int length = array.length;
            char[] slice = array;
            int offset = 0;
            for (offset = 0; length > offset; offset++) {
                char p0 = slice[offset];
                char thru = 36;
                // Each character is XORed with one of five keys chosen by its position mod 5. For
                // example, offset 7 gives 7 % 5 = 2 and uses the case 2 key.
                switch (offset % 5) {
                    case 0: {
                        thru = 64;
                        break;
                    }
                    case 1: {
                        thru = 36;
                        break;
                    }
                    case 2: {
                        thru = 108;
                        break;
                    }
                    case 3: {
                        thru = 82;
                        break;
                    }
                    default: {
                        thru = 116;
                        break;
                    }
                }
                slice[offset] = (char)(p0 ^ thru);
            }
            String source = new String(slice).intern();
            switch (handle) {
                case 0: {
                    current[index] = source;
                    current = decrypted;
                    index = 2;
                    buffer = "";
                    cipher = 1;
                    break;
                }
                case 1: {
                    current[index] = source;
                    current = decrypted;
                    index = 3;
                    buffer = "";
                    cipher = 2;
                    break;
                }
                case 2: {
                    current[index] = source;
                    current = decrypted;
                    index = 4;
                    buffer = "";
                    cipher = 3;
                    break;
                }
                case 3: {
                    current[index] = source;
                    current = decrypted;
                    index = 5;
                    buffer = "";
                    cipher = 4;
                    break;
                }
                case 4: {
                    current[index] = source;
                    current = decrypted;
                    index = 6;
                    buffer = "";
                    cipher = 5;
                    break;
                }
                case 5: {
                    current[index] = source;
                    current = decrypted;
                    index = 7;
                    buffer = "";
                    cipher = 6;
                    break;
                }
                case 6: {
                    current[index] = source;
                    current = decrypted;
                    index = 8;
                    buffer = "";
                    cipher = 7;
                    break;
                }
                case 7: {
                    current[index] = source;
                    current = decrypted;
                    index = 9;
                    buffer = "";
                    cipher = 8;
                    break;
                }
                case 8: {
                    current[index] = source;
                    current = decrypted;
                    index = 10;
                    buffer = "";
                    cipher = 9;
                    break;
                }
                case 9: {
                    current[index] = source;
                    current = decrypted;
                    index = 11;
                    buffer = "";
                    cipher = 10;
                    break;
                }
                case 10: {
                    current[index] = source;
                    current = decrypted;
                    index = 12;
                    buffer = "";
                    cipher = 11;
                    break;
                }
                case 11: {
                    current[index] = source;
                    current = decrypted;
                    index = 13;
                    buffer = "";
                    cipher = 12;
                    break;
                }
                case 12: {
                    current[index] = source;
                    break decode;
                }
                default: {
                    current[index] = source;
                    current = decrypted;
                    index = 1;
                    buffer = "";
                    cipher = 0;
                    break;
                }
            }
        }
        strings = decrypted;
        // The shared state is reset here, after the table is built and before any method can run.
        environment = null;
        initError = null;
        loadError = null;
        loaded = false;
        ready = false;
    }
}
