/*
 * Loads a native library once per process and builds one shared XtParadigmEnvironment, keeping the
 * outcome in static fields that every method reads. ensureLoaded or loadNativeLibrary must succeed
 * before readLines, readFileRecords and getStudyInfoList return data; until then they return null.
 * Each survey reader builds a survey ID from environment and project, logs it, opens an
 * XtParadigmSurvey and throws if it does not exist. A failed load is remembered in loadError, so
 * later load calls return false at once instead of retrying.
 */
package com.BrasaLin.Echos;

import com.Session2;
import com.BrasaLin.LibraryChecker;
import com.BrasaLin.PathResolver;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLoader{

    /**
     * Null until loadNativeLibrary both creates the environment and gets a zero result code from
     * initialize; reset to null if that code is non-zero.
     */
    public static XtParadigmEnvironment environment;
    /**
     * Set by the first failing load attempt and never cleared here, which makes the failure
     * permanent for the process.
     */
    static Exception loadError;
    /**
     * Becomes true as soon as System.load returns, even if environment initialization fails
     * afterwards.
     */
    static boolean loaded;
    static boolean initialized;
    /**
     * Holds the UnsatisfiedLinkError from System.load, kept apart from the wrapping exception
     * stored in loadError.
     */
    static UnsatisfiedLinkError linkError;
    /**
     * Shared by all instances: the constructor overwrites it, and a successful load replaces it
     * with the home location.
     */
    static String user;
    private static final String[] strings;
    static {
        // Each loop pass XORs every character of s with a key picked by its index mod 5, so index
        // 7 uses 0x5d's neighbour at position 2, 0x64; the interned result goes into the slot
        // chosen by p, which starts at -1 so the first pass fills slot 0.
        String[] decoded = new String[14];
        String s = "";
        int p = -1;
        decode:
        while (true) {
            char[] ac = s.toCharArray();
            int i1 = ac.length;
            for (int i = 0; i1 > i; i++) {
                switch (i % 5) {
                case 0:
                    ac[i] = (char) (ac[i] ^ 0x72);
                    break;
                case 1:
                    ac[i] = (char) (ac[i] ^ 0x5d);
                    break;
                case 2:
                    ac[i] = (char) (ac[i] ^ 0x64);
                    break;
                case 3:
                    ac[i] = (char) (ac[i] ^ 0x21);
                    break;
                default:
                    ac[i] = (char) (ac[i] ^ 0x5c);
                    break;
                }
            }
            String string = new String(ac).intern();
            switch (p) {
            default:
                decoded[0] = string;
                p = 0;
                s = "";
                break;
            case 0:
                decoded[1] = string;
                p = 1;
                s = "";
                break;
            case 1:
                decoded[2] = string;
                p = 2;
                s = "";
                break;
            case 2:
                decoded[3] = string;
                p = 3;
                s = "";
                break;
            case 3:
                decoded[4] = string;
                p = 4;
                s = "";
                break;
            case 4:
                decoded[5] = string;
                p = 5;
                s = "";
                break;
            case 5:
                decoded[6] = string;
                p = 6;
                s = "";
                break;
            case 6:
                decoded[7] = string;
                p = 7;
                s = "";
                break;
            case 7:
                decoded[8] = string;
                p = 8;
                s = "";
                break;
            case 8:
                decoded[9] = string;
                p = 9;
                s = "";
                break;
            case 9:
                decoded[10] = string;
                p = 10;
                s = "";
                break;
            case 10:
                decoded[11] = string;
                p = 11;
                s = "";
                break;
            case 11:
                decoded[12] = string;
                p = 12;
                s = "";
                break;
            case 12:
                // The last slot publishes the array and sets the load state to its not-loaded
                // defaults before leaving the loop.
                decoded[13] = string;
                strings = decoded;
                environment = null;
                loadError = null;
                linkError = null;
                loaded = false;
                initialized = false;
                break decode;
            }
        }
    }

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



    public static String getUser()
    {
        return user;
    }







    public static XtStudyInfoList getStudyInfoList()
    {
        // Returns null rather than throwing when the environment was never created or failed to
        // initialize.
        if (environment == null)
        {
            return null;
        }
        return environment.getStudyInfoList();
    }


    public static XtParadigmSurvey openSurvey(String geomapEnvironment, String projectName, int readOnlyFlag) throws Exception {

        boolean exist = false;


        XtParadigmSurvey pecosSurvey = null;



        // The empty string adds nothing, so "envA" and "proj1" give the ID "envAproj1" with no
        // separator.
        String surveyID = geomapEnvironment+""+projectName;
        SurveyLogger.log(geomapEnvironment,projectName);
        // Unlike the other readers, this does not check environment first; the survey is built and
        // its existence tested in one expression.
        exist = (pecosSurvey = new XtParadigmSurvey(surveyID, readOnlyFlag)).isExist();
        String errorMessage = pecosSurvey.getErrorMessage();

        // The survey's own error message is appended so the thrown exception explains why opening
        // failed.
        if (!exist) {
            throw new Exception(strings[5] + geomapEnvironment + " " + projectName + strings[4] + errorMessage);
        }


        //当前项目中线的数量
        int lineCount = pecosSurvey.getLineCount();

        //所有线都看一下
        for (int i = 0; i < lineCount; i++)
        {

            XtLineInfo xtLineInfo = pecosSurvey.getLineInfo(i);
            String lineName = xtLineInfo.getName();

            long lineId = xtLineInfo.getId();
        }


        return pecosSurvey;
    }


    /**
     * Returns the survey's lines in index order, an empty list when the survey has no lines, or
     * null when the environment is not ready.
     */
    public static List<XtLineInfo> readLines(String geomapEnvironment, String projectName, int readOnlyFlag) throws Exception {

        boolean exist = false;

        if (environment == null)
        {
            return null;
        }


        XtParadigmSurvey pecosSurvey = null;

        String surveyID = geomapEnvironment+""+projectName;

        SurveyLogger.log(geomapEnvironment,projectName);
        exist = (pecosSurvey = new XtParadigmSurvey(surveyID, readOnlyFlag)).isExist();
        String errorMessage = pecosSurvey.getErrorMessage();

        if (!exist) {
            throw new Exception(strings[5] + geomapEnvironment + " " + projectName + strings[4] + errorMessage);
        }


        //当前项目中线的数量
        int lineCount = pecosSurvey.getLineCount();

        //所有线都看一下
        ArrayList<XtLineInfo> list = new ArrayList<>();
        for (int i = 0; i < lineCount; i++)
        {

            XtLineInfo xtLineInfo = pecosSurvey.getLineInfo(i);
            String lineName = xtLineInfo.getName();

            list.add(xtLineInfo);
        }


        return list;
    }


    /**
     * Prints each line's name and ID, then the record count, to standard output before returning
     * the survey's file record list.
     */
    public static XtParadigmFileRecList readFileRecords(String geomapEnvironment, String projectName, int readOnlyFlag) throws Exception {

        boolean exist = false;

        if (environment == null)
        {
            return null;
        }




        XtParadigmSurvey pecosSurvey = null;
        String surveyID = geomapEnvironment+""+projectName;

        SurveyLogger.log(geomapEnvironment,projectName);
        exist = (pecosSurvey = new XtParadigmSurvey(surveyID, readOnlyFlag)).isExist();
        String errorMessage = pecosSurvey.getErrorMessage();

        if (!exist) {
            throw new Exception(strings[5] + geomapEnvironment + " " + projectName + strings[4] + errorMessage);
        }




        //当前项目中线的数量
        int lineCount = pecosSurvey.getLineCount();

        //所有线都看一下
        for (int i = 0; i < lineCount; i++)
        {

            XtLineInfo xtLineInfo = pecosSurvey.getLineInfo(i);

            String lineName = xtLineInfo.getName();

            long lineId = xtLineInfo.getId();

            System.out.println(lineName);
            System.out.println(lineId);

        }

        XtParadigmFileRecList xtParadigmFileRecList = pecosSurvey.getFileRecList();
        int size = xtParadigmFileRecList.size();
        System.out.println(strings[6]+size);



        return xtParadigmFileRecList;
    }


    /**
     * Package-private; it writes the static user field, so it changes the value that getUser
     * returns everywhere.
     */
    EchosLoader(String user)
    {
        this.user = user;
    }

    public static boolean isEnvironmentReady()
    {
        if (environment == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Checks the library with LibraryChecker first and only then loads it; on a failed load it
     * picks a dialog message from the load flags before returning false.
     */
    public static boolean ensureLoaded()
    {

        boolean loadingOK = false;

        loadingOK = LibraryChecker.check(strings[2]);

        if (!loadingOK)
        {
            return false;
        }

        loadingOK = loadNativeLibrary();

        if (!loadingOK)
        {

            Exception loadError = getLoadError();
            boolean errorMessage = isLoaded();
            boolean rowHeadInfo = isInitialized();

            String title;
            {
                title = strings[3];
            }

            // The later check wins: if both flags are false, the message is strings[1], not
            // strings[0].
            if(!errorMessage)
            {
                title = strings[0];
            }
            if(!rowHeadInfo)
            {
                title = strings[1];
            }

            String errorInfo = "";
            if (loadError != null)
            {
                errorInfo = loadError.getMessage();
            }

            // The stored load error's message, or an empty string when there is none, is shown
            // alongside the chosen text.
            JOptionPane.showMessageDialog(null, title,errorInfo,JOptionPane.ERROR_MESSAGE);

            return false;

        }


        return true;
    }



    /**加载动态链接库
     *
     */
    public static boolean loadNativeLibrary()
    {

        // The failure check comes before the ready check, so a process that once failed keeps
        // returning false.
        if (loadError != null)
            return false;
        if (environment != null)
        {
            return true;
        }


        try {

            String homeLocation = Session2.getInstance().getHomeLocation();
            // An empty home location triggers configuration first, then the location is read
            // again.
            if(homeLocation.equals("")) {

                ConfigInitializer.initialize();

            }

            homeLocation = Session2.getInstance().getHomeLocation();

            // This path returns false without setting loadError, so a later call can try again.
            if(homeLocation.equals("")) {
                JOptionPane.showMessageDialog(null, strings[12], strings[8],JOptionPane.ERROR_MESSAGE);
                return false;
            }

            String brasaLinDependencies = PathResolver.getLibraryDirectory();


            // Plain concatenation, so the library directory must already end with a separator; an
            // existing file named strings[9] in that directory is used instead.
            String EchosLibraryName = brasaLinDependencies+strings[13];
            File dllFile = Paths.get(brasaLinDependencies, strings[9]).toFile();
            if(dllFile.exists())
            {
                EchosLibraryName = dllFile.getAbsolutePath();
            }

            try {
                //找不到动态链接库文件时抛出异常
                dllFile = new File(EchosLibraryName);
                // A missing file throws here and is caught by the outer handler, which stores it
                // in loadError.
                if(!dllFile.exists())
                {
                    throw new Exception(strings[11]+EchosLibraryName);
                }

                System.load(EchosLibraryName);
            } catch (UnsatisfiedLinkError e)
            {
                linkError = e;
                throw new Exception(strings[7] + e.getMessage());
            }

            loaded = true;


            user = homeLocation;
            environment = new XtParadigmEnvironment();


            XtStringList applicationType = new XtStringList();
            applicationType.add("");
            applicationType.add("");
            applicationType.add("");
            applicationType.add("");


            Result result = environment.initialize(applicationType);
            int x = result.getCode();


            // Any non-zero result code clears environment before throwing, so isEnvironmentReady
            // stays false while loaded stays true.
            if (x != 0)
            {
                environment = null;
                throw new Exception(strings[10]+result.getMessage());
            }


            //设置当前用户
            EposUserHandle.setCurrentUser(user);



            return true;
        }catch (Exception e) {
            loadError = e;
            return false;
        }




    }

    public static Exception getLoadError()
    {
        return loadError;
    }



    /**
     *  根据测线ID找到测线名称
     * @param myLineID 测线ID
     * @param currentPecosSurvey 当前读取的项目
     * @return 测线名称，找不到时为空字符串
     */

    public static String findLineName(int myLineID, XtParadigmSurvey currentPecosSurvey) throws Exception
    {
        String lineLabelString = "";
        int lineCount = currentPecosSurvey.getLineCount();


        // Linear scan by index; the first line whose ID matches wins, and the int ID is widened to
        // long for the comparison.
        for(int i=0;i<lineCount;++i)
        {
            XtLineInfo oneLineInfo = currentPecosSurvey.getLineInfo(i);

            if(oneLineInfo.getId() == myLineID)
            {
                lineLabelString =  oneLineInfo.getName();
                break;
            }
        }


        return lineLabelString;
    }










}
