/*
 * Loads a native library for the ECHOS paradigm layer and wraps access to its paradigm surveys,
 * keeping all state in static fields shared by every caller. ensureLoaded runs an environment
 * check and then loadNativeLibrary, which picks a library path from an environment variable, loads
 * it, builds the XtParadigmEnvironment and initializes it. Failures are shown in error dialogs and
 * recorded in loadError. The survey helpers build a survey from the study and paradigm names,
 * reject it when it reports itself invalid, and then read its lines or file records. Every
 * user-facing text comes from a table decoded once when the class loads.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.AppPaths;
import com.BrasaLin.EnvironmentChecker;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Bridge between the Echos JVM layer and the native ECHOS library.
 * Loads the native library and manages the XtParadigmEnvironment lifecycle.
 */


public class EchosBridge
{
    /**
     * Null until loadNativeLibrary creates it; getStudyInfo, listLines, getFileRecords and
     * hasEnvironment return null or false while it is null.
     */
    public static XtParadigmEnvironment environment;
    /**
     * Once set by the catch in loadNativeLibrary, every later load attempt returns false at once
     * without retrying.
     */
    static Exception loadError;
    /**
     * Set only when System.load throws, before the error is wrapped and also stored in loadError.
     */
    static UnsatisfiedLinkError linkError;

    /**
     * Written both by the constructor and by a successful load, so the last writer wins for all
     * callers.
     */
    static String userName;
    static boolean loaded;
    static boolean active;

    /**
     * Decoded text table, read by fixed index (strings[0] to strings[28]) for messages,
     * environment names and path pieces.
     */
    private static final String[] strings;
    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            // Each entry is decoded once here, so later reads cost nothing.
            strings[i] = decode(encoded[i]);
        }
        // Static state starts cleared, so the first ensureLoaded call always attempts a real load.
        environment = null;
        loadError = null;
        linkError = null;
        loaded = false;
        active = false;
    }

    /* XORs each character with a repeating five-value key */
    private static String decode(String text)
    {
        // The key is chosen by character position, not value: position 7 uses 7 % 5 = 2, giving
        // 0x46, and position 10 starts the cycle again with 0x5b.
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 0x5b;
                    break;
                case 1:
                    key = 0x4d;
                    break;
                case 2:
                    key = 0x46;
                    break;
                case 3:
                    key = 0x26;
                    break;
                default:
                    key = 0x4c;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    EchosBridge(String username)
    {
        userName = username;
    }

    public static UnsatisfiedLinkError getLinkError()
    {
        return(linkError);
    }

    public static boolean isLoaded()
    {
        return(loaded);
    }

    public static boolean isActive()
    {
        return(active);
    }

    public static String getUserName()
    {
        return(userName);
    }

    public static XtStudyInfoList getStudyInfo()
    {
        if(environment == null) return(null);
        return(environment.getStudyInfoList());
    }

    /* ------------------------------------------------------------------ */
    /* openSurvey — opens an ECHOS paradigm survey and validates it        */
    /* ------------------------------------------------------------------ */

    public static XtParadigmSurvey openSurvey(String study, String paradigm, int version) throws Exception
    {
        // The survey file name is the study and paradigm joined with nothing between them; study
        // "A" and paradigm "B" give "AB".
        String file2 = study + "" + paradigm;

        SurveyLogger.log(study, paradigm);
        XtParadigmSurvey survey2 = new XtParadigmSurvey(file2, version);

        boolean ok = survey2.isValid();
        String reason = survey2.getErrorMessage();

        // An invalid survey becomes an exception carrying the study, the paradigm and the survey's
        // own error message.
        if(!ok)
        {
            throw new Exception(strings[1] + study + " " + paradigm + strings[0] + reason);
        }

        if(!ok)
        {
            System.out.println(strings[1] + study + " " + paradigm);
        }

        int lines = survey2.getLineCount();
        for(int i = 0; i < lines; i++)
        {
            XtLineInfo li = survey2.getLine(i);
            String labelName = li.getLabel();
            long lineCode = li.getCode();
        }

        return survey2;
    }

    /**
     * Returns null, not an empty list, when no environment has been created; otherwise every line
     * in survey order.
     */
    public static List<XtLineInfo> listLines(String study, String paradigm, int version) throws Exception
    {
        if(environment == null) return(null);

        String file2 = study + "" + paradigm;

        SurveyLogger.log(study, paradigm);
        XtParadigmSurvey survey2 = new XtParadigmSurvey(file2, version);

        boolean ok = survey2.isValid();
        String reason = survey2.getErrorMessage();

        if(!ok)
        {
            throw new Exception(strings[1] + study + " " + paradigm + strings[0] + reason);
        }

        List<XtLineInfo> results = new ArrayList<XtLineInfo>();

        int lines = survey2.getLineCount();
        for(int i = 0; i < lines; i++)
        {
            XtLineInfo li = survey2.getLine(i);
            String labelName = li.getLabel();
            results.add(li);
        }

        return results;
    }

    /**
     * Prints each line's label and code, then the record count, before returning the survey's file
     * record list.
     */
    public static XtParadigmFileRecList getFileRecords(String study, String paradigm, int version) throws Exception
    {
        if(environment == null) return(null);

        String file2 = study + "" + paradigm;

        SurveyLogger.log(study, paradigm);
        XtParadigmSurvey survey2 = new XtParadigmSurvey(file2, version);

        boolean ok = survey2.isValid();
        String reason = survey2.getErrorMessage();

        if(!ok)
        {
            throw new Exception(strings[1] + study + " " + paradigm + strings[0] + reason);
        }

        int lines = survey2.getLineCount();
        for(int i = 0; i < lines; i++)
        {
            XtLineInfo li = survey2.getLine(i);
            String labelName = li.getLabel();
            long lineCode = li.getCode();
            System.out.println(labelName);
            System.out.println(lineCode);
        }

        XtParadigmFileRecList rl =  survey2.getFileRecList();
        int cnt = rl.getCount();
        System.out.println(strings[2] + cnt);

        return(rl);
    }

    public static boolean hasEnvironment()
    {
        if(environment == null) return(false);
        return(true);
    }

    public static boolean ensureLoaded()
    {
        // With skipChecks set, the environment check still runs but its result is returned
        // directly and no library is loaded.
        boolean skip = EchosInterfaceJNI.skipChecks;

        boolean ok = EnvironmentChecker.checkEnvironment(strings[3]);
        if(!skip)
        {
            if (!ok)
            {
                return(false);
            }
            ok = loadNativeLibrary();
        }

        if(!skip)
        {
            if (!ok)
            {
                Exception e = getLoadError();
                boolean loaded = isLoaded();
                boolean active = isActive();
                // The message depends on load state: loaded false and active false ends on
                // strings[5]; loaded true and active true keeps strings[4]; loaded false and
                // active true keeps strings[6].
                String msg = strings[4];

                if(!skip)
                {
                    if (!loaded)
                    {
                        msg = strings[6];
                    }

                    // The local flag is reused to hold active, so the next test picks strings[5]
                    // whenever active is false.
                    loaded = active;
                }

                if(!loaded)
                {
                    msg = strings[5];
                }

                String detail = "";
                if(!skip)
                {
                    if (e != null)
                    {
                        detail = e.getMessage();
                    }
                    // The load error's message is passed as the dialog title, and the chosen text
                    // as its body.
                    JOptionPane.showMessageDialog(null, msg, detail, JOptionPane.ERROR_MESSAGE);
                }

                return(false);
            }
        }
        return(ok);
    }

    public static boolean loadNativeLibrary()
    {
        boolean skip = EchosInterfaceJNI.skipChecks;
        if (loadError != null)
        {
            return(false);
        }

        // A second call after a successful load reuses the existing environment.
        if (environment != null)
        {
            return(true);
        }

        try
        {
            String username = SharedApplicationData.singleton().getEchosUser();
            boolean noUser = username.equals("");
            if(!skip)
            {
                if (noUser)
                {
                    // An empty user name triggers a cache clean and one re-read before giving up.
                    CacheCleaner.clean();
                }
                username = SharedApplicationData.singleton().getEchosUser();
                noUser = username.equals("");
            }
            if (noUser)
            {
                JOptionPane.showMessageDialog(null, strings[20], strings[22], JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            // The variable named by strings[11] selects the environment and becomes part of the
            // library path.
            String envRool = System.getenv(strings[11]);
            if(!skip)
            {
                if (envRool == null)
                {
                    StringBuilder foo = new StringBuilder();
                    foo.append(strings[13]);
                    foo.append(strings[7]);

                    foo.append(strings[24]);
                    foo.append(strings[9]);

                    String bar = foo.toString();
                    JOptionPane.showMessageDialog(null, bar, strings[22], JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
            boolean dev = envRool.equals(strings[23]);
            if(!skip)
            {
                // Without skipChecks, strings[25] and strings[28] are also accepted; with it, only
                // strings[23] is.
                dev = (dev || envRool.equals(strings[25]) || envRool.equals(strings[28]));
            }
            if(!dev)
            {
                StringBuilder foo = new StringBuilder();

                String bar = strings[19] + envRool + strings[14];
                foo.append(bar);

                JOptionPane.showMessageDialog(null, foo.toString(), strings[22], JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            String subdir = strings[16] + envRool + strings[15];
            String basePath = AppPaths.getBasePath();
            // Default library path: base path, strings[10], then the environment-specific
            // subdirectory.
            String libDir2 = basePath + strings[10] + subdir;

            if(!skip)
            {
                // Preferred location of the library, used instead of libDir2 when it exists
                String candidate = strings[27] + subdir;
                // The strings[23] environment also changes the fallback path, not just the
                // preferred candidate.
                if (envRool.equals(strings[23]))
                {
                    libDir2 = basePath + strings[8];
                    candidate = strings[26] + subdir;
                } else
                    if (envRool.equals(strings[28]))
                    {
                        candidate = strings[17] + subdir;
                    }

                File fd = Paths.get(basePath, candidate).toFile();
                if (fd.exists() == true)
                {
                    libDir2 = fd.getAbsolutePath();
                }

                try
                {
                    File file = new File(libDir2);
                    if (file.exists() == false)
                    {
                        // A missing file raises an exception that the outer catch records in
                        // loadError, so this failure is latched like a link error.
                        throw(new Exception(strings[12] + libDir2));
                    }

                    System.load(libDir2);
                }
                catch (UnsatisfiedLinkError e)
                {
                    linkError = e;
                    throw(new Exception(strings[18] + e.getMessage()));
                }
            }

            // The loaded flag and user name are set before initialize runs, so they stay set even
            // when initialization fails.
            loaded = true;
            userName = username;
            environment = new XtParadigmEnvironment();

            XtStringList argz = new XtStringList();
            argz.add("");
            argz.add("");
            argz.add("");
            argz.add("");

            // Four argument slots are passed to initialize.
            Result r = environment.initialize(argz);

            int code = r.getCode();

            if (skip)
            {
                // With skipChecks set, only bit 0 of the code decides the result: code 3 gives
                // true, code 2 gives false, and the environment is kept either way.
                return((code & 0x1) != 0);
            }
            if (code != 0)
            {
                // The environment is cleared before throwing, so hasEnvironment reports false
                // while loadError blocks further attempts.
                environment = null;
                throw(new Exception(strings[21] + r.getMessage()));
            }
            // Registration happens only after a zero initialize code on the checked path.
            UserRegistry.register(userName);
            return(true);
        }
        catch(Exception e)
        {
            loadError = e;
            return(false);
        }
    }

    public static Exception getLoadError()
    {
        return(loadError);
    }

    public static String findValueByCode(int code, XtParadigmSurvey survey) throws Exception
    {
        // Returns the empty string when no line matches.
        String result = "";
        int lines = survey.getLineCount();
        for(int i = 0; i < lines; i++)
        {
            XtLineInfo li = survey.getLine(i);
            // The int code is widened to long for the comparison, and the first matching line
            // wins.
            if(li.getCode() == code)
            {
                result = li.getValue();
                break;
            }
        }
        return result;
    }
}
