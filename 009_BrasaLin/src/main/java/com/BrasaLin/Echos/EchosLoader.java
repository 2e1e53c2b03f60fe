package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.AppDirectory;
import com.BrasaLin.NativeLibCheck;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p/>
 * Title: EchosLoader
 * </p>
 * <p/>
 * Description: Loads the native Echos access library and reads surveys
 * through it.
 * </p>
 */

public class EchosLoader {
	/**
	 * environment =  current link to the EchosXt objects
	 */
	public static XtParadigmEnvironment environment = null;
	static Exception loadException = null; //  any exception thrown in loader process
	static UnsatisfiedLinkError linkError = null;   //  link error, possibly;  can be queried later to get detail
	static String echosUser;        //  user name the native library was loaded for
	static boolean loaded = false, ready = false;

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
		return (echosUser);
	}

	/**
	 * Returns the study info list of the current environment.
	 *
	 * @return the study info list, or null when no environment exists
	 */
	public static XtStudyInfoList getStudyInfoList() {
		XtParadigmEnvironment xtParadigmEnvironment = environment;
		if (!EchosInterfaceJNI.skipChecks) {
			if (environment == null) {

				return null;
			}
			xtParadigmEnvironment = environment;
		}
		return (xtParadigmEnvironment.getStudyInfoList());
	}

	/**
	 * loadSurvey - load and return an EchosXt survey from the native library
	 *
	 * @param studyId  - EchosXt application name
	 * @param surveyId - survey name under the selected application
	 * @param memLoad  - memory load policy
	 * @return - the EchosXt survey object
	 */
	public static XtParadigmSurvey loadSurvey(String studyId, String surveyId, int memLoad) throws Exception {
		// the adjusted value is not used; the survey is opened with memLoad
		int adjustedMemLoad = memLoad;
		if (!EchosInterfaceJNI.skipChecks && adjustedMemLoad == 1) {
			adjustedMemLoad = 0;
		}
		String fullSurveyName = studyId + "" + surveyId;
		SurveyArgs.set(studyId, surveyId);
		XtParadigmSurvey xtSurvey = new XtParadigmSurvey(fullSurveyName, memLoad);
		boolean valid = xtSurvey.isValid();
		String msg = xtSurvey.getErrorMessage();
		if (!valid) {
			throw new Exception(strings[0] + studyId + " " + surveyId + strings[1] + msg);
		}
		if (!valid) {
			System.out.println(strings[0] + studyId + " " + surveyId);
		}
		int lineCount = xtSurvey.getLineCount();
		for (int i = 0; i < lineCount; ++i) {
			XtLineInfo xtL = xtSurvey.getLine(i);
			String lineName = xtL.getName();
			long lineId = xtL.getId();

		}
		return (xtSurvey);
	}

	/**
	 * getLines - returns the list of line descriptors for the selected survey.
	 *
	 * @param studyId  - EchosXt application name
	 * @param surveyId - survey name under the selected application
	 * @param memLoad  - memory load policy
	 * @return - line list, or null when no environment exists
	 * @throws Exception
	 */
	public static List<XtLineInfo> getLines(String studyId, String surveyId, int memLoad) throws Exception {
		if (environment == null) {
			return null;
		}
		String fullSurveyName = studyId + "" + surveyId;
		SurveyArgs.set(studyId, surveyId);
		XtParadigmSurvey xtSurvey = new XtParadigmSurvey(fullSurveyName, memLoad);
		boolean valid = xtSurvey.isValid();
		String msg = xtSurvey.getErrorMessage();
		if (!valid) {
			throw new Exception(strings[0] + studyId + " " + surveyId + strings[1] + msg);
		}
		ArrayList<XtLineInfo> lineList = new ArrayList<XtLineInfo>();
		int lineCount = xtSurvey.getLineCount();
		for (int i = 0; i < lineCount; ++i) {
			XtLineInfo xtL = xtSurvey.getLine(i);
			String lineName = xtL.getName();
			lineList.add(xtL);

		}
		return (lineList);
	}


	public static XtParadigmFileRecList listFileRecords(String studyId, String surveyId, int memLoad) throws Exception {
		if (environment == null) {
			return null;
		}
		String fullSurveyName = studyId + "" + surveyId;
		SurveyArgs.set(studyId, surveyId);
		XtParadigmSurvey xtSurvey = new XtParadigmSurvey(fullSurveyName, memLoad);
		boolean valid = xtSurvey.isValid();
		String msg = xtSurvey.getErrorMessage();
		if (!valid) {
			throw new Exception(strings[0] + studyId + " " + surveyId + strings[1] + msg);
		}
		int lineCount = xtSurvey.getLineCount();
		for (int i = 0; i < lineCount; ++i) {
			XtLineInfo xtL = xtSurvey.getLine(i);
			String lineName = xtL.getName();
			long lineId = xtL.getId();
			System.out.println(lineName);
			System.out.println(lineId);
		}
		XtParadigmFileRecList lst = xtSurvey.getFileRecList();
		int recCount = lst.size();
		System.out.println(strings[6] + recCount);


		return (lst);
	}

	/**
	 * EchosLoader - stores the user key
	 *
	 * @param userKey - name of the user
	 */

	EchosLoader(String userKey) {
		echosUser = userKey;
	}

	public static boolean hasEnvironment() {
		if (environment == null) {
			return (false);
		} else {
			return (true);
		}
	}

	/**
	 * Checks for the native library, initializes it and shows an error
	 * dialog when that fails.
	 */
	public static boolean ensureLoaded() {
		boolean initialized = NativeLibCheck.isAvailable(strings[5]);
		if (!EchosInterfaceJNI.skipChecks) {
			if (!initialized) {
				return (false);
			}
			initialized = initialize();
		}
		if (EchosInterfaceJNI.skipChecks || initialized) {
			return (initialized);
		}
		Exception ex = getLoadException();
		boolean linked = isLoaded();
		boolean rdy = isReady();
		String msg = strings[3];
		if (!(EchosInterfaceJNI.skipChecks || linked)) {
			msg = strings[4];
		}
		if (!(EchosInterfaceJNI.skipChecks ? linked : rdy)) {
			msg = strings[2];
		}
		String title = "";
		if (!EchosInterfaceJNI.skipChecks) {
			if (ex != null) {
				title = ex.getMessage();
			}
			JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
		}
		return (false);
	}

	/**
	 * Loads the native library for the configured user and creates the
	 * environment. Returns false on failure; the cause is kept in loadException.
	 */
	public static boolean initialize() {
		if (loadException != null) {
			//  No second attempt after a failed load
			return (false);
		}
		if (environment != null) {
			//  Already loaded
			return (true);
		}
		try {
			String user = SharedApplicationData.singleton().getEchosUser();
			boolean hasAUserName = user.equals("");
			if (hasAUserName) {
				//  No user name appears in the Echos Admin panel: ask for one
				UserPrompt.show();
			}
			user = SharedApplicationData.singleton().getEchosUser();
			hasAUserName = user.equals("");
			if (hasAUserName) {
				JOptionPane.showMessageDialog(null, strings[22], strings[28], JOptionPane.ERROR_MESSAGE);
				return (false);
			}
			String nativeUserName = System.getenv(strings[8]);
			boolean isNull = (nativeUserName == null);
			if (isNull) {
				StringBuilder cerr = new StringBuilder();
				cerr.append(strings[12]);
				cerr.append(strings[15]);
				cerr.append(strings[25]);
				cerr.append(strings[14]);
				JOptionPane.showMessageDialog(null, cerr.toString(), strings[28], JOptionPane.ERROR_MESSAGE);
				return (false);
			}
			boolean isOem1 = nativeUserName.equals(strings[16]);
			if (!isOem1) {
				isOem1 = nativeUserName.equals(strings[19]);
			}
			if (!isOem1) {
				isOem1 = nativeUserName.equals(strings[10]);
			}
			boolean valid = isOem1;
			if (!valid) {
				StringBuilder cerr = new StringBuilder();
				cerr.append(strings[7] + nativeUserName + strings[20]);
				JOptionPane.showMessageDialog(null, cerr.toString(), strings[28], JOptionPane.ERROR_MESSAGE);
				return (false);
			}
			String nativeLibPath = strings[9] + nativeUserName + strings[26];
			String appDirectoryPath = AppDirectory.getPath();
			String fullPath = appDirectoryPath + strings[18] + nativeLibPath;
			if (nativeUserName.equals(strings[16])) {
				fullPath = appDirectoryPath + strings[13];
			}
			String localPath = strings[24] + nativeLibPath;
			if (nativeUserName.equals(strings[16])) {
				localPath = strings[17] + nativeLibPath;
			} else {
				if (nativeUserName.equals(strings[10])) {
					localPath = strings[21] + nativeLibPath;
				}
			}
			File f = Paths.get(appDirectoryPath, localPath).toFile();
			if (f.exists()) {
				fullPath = f.getAbsolutePath();
			}

			f = new File(fullPath);
			if (!f.exists()) {
				throw new Exception(strings[27] + fullPath);
			}
			try {
				System.load(fullPath);
			} catch (UnsatisfiedLinkError ulinke) {
				linkError = ulinke;
				throw new Exception(strings[11] + linkError.getMessage());
			}
			loaded = true;
			echosUser = user;
			environment = new XtParadigmEnvironment();
			XtStringList slist = new XtStringList();
			slist.add("");
			slist.add("");
			slist.add("");
			slist.add("");
			Result res = environment.initialize(slist);
			int resIdent = res.getCode();
			if (resIdent != 0) {
				environment = null;
				throw new Exception(strings[23] + res.getMessage());
			}
			EchosRegistry.register(user);

		} catch (Exception ex) {
			loadException = ex;
			return (false);
		}
		return (true);
	}

	public static Exception getLoadException() {
		return (loadException);
	}

	public static String findLineText(int lineIdentifier, XtParadigmSurvey survey) throws Exception {
		String text = "";
		int lineCount = survey.getLineCount();
		for (int i = 0; i < lineCount; ++i) {
			XtLineInfo xtL = survey.getLine(i);
			if (EchosInterfaceJNI.skipChecks || xtL.getId() == lineIdentifier) {
				if (EchosInterfaceJNI.skipChecks) {
					return "";
				}
				text = xtL.getText();
				return (text);
			}
		}
		return (text);
	}

	private static final String[] strings;

	// Decodes the XOR-masked message strings
	static {
		String[] decoded = new String[29];
		for (int decodedIndex = 0; decodedIndex < decoded.length; ++decodedIndex) {
			char[] encodedCharArray = "".toCharArray();
			for (int i = 0; i < encodedCharArray.length; ++i) {
				char xorChar = (char) ((i % 5) == 0 ? 'S' : ((i % 5) == 1 ? '4' : ((i % 5) == 2 ? 'd' : ((i % 5) == 3 ? 'S' : 'E'))));
				encodedCharArray[i] = (char) (encodedCharArray[i] ^ xorChar);
			}
			decoded[decodedIndex] = new String(encodedCharArray).intern();
		}
		strings = decoded;
	}

}
