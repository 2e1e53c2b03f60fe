package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.ConfigWarning;
import com.BrasaLin.PathUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/***********************************************************************************************************************
 * <p>Loads the ECHOS/Paradigm Java ↔ native bridge: checks the required
 * environment variable, maps it to a native library path,
 * calls {@link #loadNativeLibrary()}, creates the
 * {@link XtParadigmEnvironment}, and exposes the resulting {@link #user}
 * name for downstream calls.</p>
 *
 * <p>If the environment variable is missing or holds an unsupported value,
 * this class shows an error dialog and does not load the library.</p>
 */
public class EchosLoader {

	private static final String[] lookupStrings;

	static {
		// scrambled text, decoded by XOR with a repeating five-value key
		String[] scrambled = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		lookupStrings = new String[scrambled.length];
		for (int i = 0; i < scrambled.length; i++) {
			char[] chars = scrambled[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 104;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			lookupStrings[i] = new String(chars).intern();
		}
	}

	public static XtParadigmEnvironment environment = null;

	static Exception loadError = null;

	// link error recorded when the native library fails to load
	static UnsatisfiedLinkError linkError = null;


	static String user;
	static boolean loaded = false;
	static boolean ready = false;

	public static UnsatisfiedLinkError getLinkError() {
		return linkError;
	}

	/*******************************************************************************************************************
	 *	Returns <i>true</i> if the ECHOS/Paradigm native library has been loaded for this JVM session.
	 *
	 *	@return <i>true</i> if the native library is loaded
	 */
	public static boolean isLoaded() {
		return loaded;
	}

	/*******************************************************************************************************************
	 *	Returns <i>true</i> if ECHOS has been initialized and is available for use by diplayers.
	 *
	 *	@return <i>true</i> if ECHOS is ready to be used
	 */
	public static boolean isReady() {
		return ready;
	}

	/*******************************************************************************************************************
	 *	Returns the authenticated ECHOS user name.
	 *
	 *	@return the user name
	 */
	public static String getUser() {
		return user;
	}
	public static XtStudyInfoList getStudyInfo() {

		// check to see if the ECHOS environment has already been created
		if (environment == null) {
			return null;
		}
		XtStudyInfoList studyInfoList = environment.getStudyInfoList();

		return studyInfoList;

	}

	/*******************************************************************************************************************
	 *	Opens an ECHOS XT Paradigm Survey as specified by the study and survey input parameters.
	 *
	 *  @param studyCode A {@link String} giving the study code.
	 *  @param surveyName A {@link String} giving the survey name.
	 *  @param moverCode An <b>int</b> index giving the selected mover for this survey.
	 *  @throws Exception if unable to open the survey or a utility function.
	 */
	public static XtParadigmSurvey openSurvey(String studyCode,String surveyName,int moverCode) throws Exception {

		String fullSurveyName = studyCode + surveyName;
		SurveyFileName.set(studyCode, surveyName);
		XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName,moverCode);
		boolean statusOK = survey.isStatusOk();
		String disposeMessage = survey.getStatusMessage();

		if (!statusOK) {
			throw new Exception(lookupStrings[0] + studyCode + " " + surveyName + lookupStrings[1] + disposeMessage);
		}
		if (!statusOK) {
			System.out.println(lookupStrings[0] + studyCode + " " + surveyName);
		}

		int lineCount = survey.getLineCount();
		XtLineInfo lineInfo;
		String lineName;
		long flagNumber;

		// read each line's name and flag number
		for (int iLine = 0;iLine < lineCount; iLine++) {
			lineInfo = survey.getLineInfo(iLine);
			lineName = lineInfo.getLineName();
			flagNumber = lineInfo.getFlagNumber();

		}

		return survey;
	}

	/*******************************************************************************************************************
	 *	Returns a <b>List</b> of the available survey lines for the desired ECHOS Paradigm survey.
	 *
	 *	@param studyCode A {@link String} giving the study code.
	 *  @param surveyName A {@link String} giving the survey name.
	 *  @param moverCode An <b>int</b> index giving the selected mover for this survey.
	 *	@return the desired {@link List}&lt;{@link XtLineInfo}&gt;
	 */
	public static List<XtLineInfo> getLines(String studyCode,String surveyName,int moverCode) throws Exception {
		if (environment == null) {
			return null;
		}
		String fullSurveyName = studyCode + surveyName;
		SurveyFileName.set(studyCode, surveyName);
		XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName,moverCode);
		boolean statusOK = survey.isStatusOk();
		String disposeMessage = survey.getStatusMessage();
		if (!statusOK) {
			throw new Exception(lookupStrings[0] + studyCode + " " + surveyName + lookupStrings[1] + disposeMessage);
		}


		List<XtLineInfo> lineList =  new ArrayList<XtLineInfo>();
		int lineCount = survey.getLineCount();
		XtLineInfo lineInfo;
		String lineName;

		// collect each line of the survey
		for (int iLine = 0;iLine < lineCount; iLine++) {
			lineInfo = survey.getLineInfo(iLine);
			lineName = lineInfo.getLineName();
			lineList.add(lineInfo);
		}

		return lineList;

	}

	/*******************************************************************************************************************
	 *	Returns a <b>list</b> of the all file records for the desired ECHOS Paradigm survey.
	 *
	 *	@param studyCode A {@link String} giving the study code.
	 *  @param surveyName A {@link String} giving the survey name.
	 *  @param moverCode An <b>int</b> index giving the selected mover for this survey.
	 *	@return the desired {@link XtParadigmFileRecList}
	 */
	public static XtParadigmFileRecList listFileRecords(String studyCode,String surveyName,int moverCode) throws Exception {
		if (environment == null) {
			return null;
		}
		String fullSurveyName = studyCode + surveyName;
		SurveyFileName.set(studyCode, surveyName);
		XtParadigmSurvey survey = new XtParadigmSurvey(fullSurveyName,moverCode);
		boolean statusOK = survey.isStatusOk();
		String disposeMessage = survey.getStatusMessage();
		if (!statusOK) {
			throw new Exception(lookupStrings[0] + studyCode + " " + surveyName + lookupStrings[1] + disposeMessage);
		}


		int lineCount = survey.getLineCount();
		XtLineInfo lineInfo;
		String lineName;
		long flagNumber;

		// print each line name and flag number to the console
		for (int iLine = 0;iLine < lineCount; iLine++) {
			lineInfo = survey.getLineInfo(iLine);
			lineName = lineInfo.getLineName();
			flagNumber = lineInfo.getFlagNumber();
			System.out.println(lineName);
			System.out.println(flagNumber);
		}
		XtParadigmFileRecList recList = survey.getFileRecList();
		int recCount = recList.getCount();
		System.out.println(lookupStrings[28] + recCount);

		return recList;
	}


	/*******************************************************************************************************************
	 *	Sets the static <b>user</b> name.
	 *
	 *	@param user {@link String} The name of the current user.
	 */
	EchosLoader(String user) {
		EchosLoader.user = user;
	}

	/*******************************************************************************************************************
	 *	Returns <i>true</i> if the static {@link #environment} is instantiated.
	 *	@return <i>true</i> if the ECHOS environment was successfully created
	 */
	public static boolean hasEnvironment(){
		if (environment == null) {
			return false;
		} else {
			return true;
		}
	}

	/*******************************************************************************************************************
	 *	Ensure that the ECHOS native library and utilities have been loaded.
	 *
	 *	@return <i>true</i> if the echos library and utilities have been loaded
	 */
	public static boolean ensureLoaded(){

		boolean okToLoad = ConfigWarning.warnIfEnvMissing(lookupStrings[5]);
		if (!okToLoad) return false;
		boolean isGood = loadNativeLibrary();
		if (!isGood) {
			Exception e = getLoadError();
			boolean alreadyLoaded = isLoaded();
			boolean alreadyReady = isReady();
			// generate a useful message based on what we know
			String strMessage = lookupStrings[3];
			if (!alreadyLoaded) {
				strMessage = lookupStrings[4];
			}
			if (!alreadyReady) {
				strMessage = lookupStrings[2];
			}
			String strTitle = "";
			if (e != null) {
				// get the specific error description
				strTitle = e.getMessage();
			}
			// generate a a popup dialog (modal, to be sure the error is seen)
			JOptionPane.showMessageDialog(null, strMessage,strTitle, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return isGood;
	}

	/*******************************************************************************************************************
	 *	Loads the ECHOS native library for Paradigm and initializes the native-to-Java bridge.  Validates the
	 *	required environment variable, resolves the corresponding native library file, and calls
	 *	{@link System#load(String)} with its path.  On success:
	 *	<ul>
	 *	  <li>sets {@link #loaded} = {@code true}</li>
	 *	  <li>creates {@link #environment} (the static
	 *	      {@link XtParadigmEnvironment} instance used by all subsequent ECHOS calls)</li>
	 *	  <li>records {@link #user} from SharedApplicationData</li>
	 *	  <li>calls {@link DefaultValues#load(String)} for the authenticated user</li>
	 *	</ul>
	 *
	 *	<p>Caches any exception / link error in {@link #loadError} / {@link #linkError}
	 *	so repeat calls short-circuit without re-attempting the load.</p>
	 */
	public static boolean loadNativeLibrary() {

		boolean isValidLoad = false;

		// only attempt load the native library once per session
		if (loadError != null) {
			return false;
		}

		if (environment != null) {
			// prevent other parts of the code from attempting to reload the native ECHOS library
			return true;
		}
		try {
			String user = SharedApplicationData.singleton().getEchosUser();

			// ask for the user name when it is blank
			if (user.equals("")) {
				UserPrompt.show();
			}
			user = SharedApplicationData.singleton().getEchosUser();
			if (user.equals("")) {
				JOptionPane.showMessageDialog(null, lookupStrings[19], lookupStrings[26],JOptionPane.ERROR_MESSAGE);
				return false;
			}


			String envValue = System.getenv(lookupStrings[12]);
			if (envValue == null) {
				StringBuilder sb = new StringBuilder();
				sb.append(lookupStrings[27]);
				sb.append(lookupStrings[9]);
				sb.append(lookupStrings[11]);
				sb.append(lookupStrings[10]);

				JOptionPane.showMessageDialog(null, sb.toString(), lookupStrings[26],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// set the isValidLoad flag boolean false if no match is found, otherwise true
			isValidLoad = (envValue.equals(lookupStrings[16])
					|| envValue.equals(lookupStrings[22])
					|| envValue.equals(lookupStrings[24]));
			if (!isValidLoad) {
				StringBuilder sb = new StringBuilder();
				sb.append(lookupStrings[6] + envValue + lookupStrings[8]);
				JOptionPane.showMessageDialog(null, sb.toString(), lookupStrings[26],JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String rootPathPlus = lookupStrings[20] + envValue + lookupStrings[21];
			String rootPath = PathUtil.getRootPath();

			// fallback library path
			String libPath = rootPath+lookupStrings[14]+rootPathPlus;
			if (envValue.equals(lookupStrings[16])) {
				libPath = rootPath + lookupStrings[7];
			}
			// preferred library path, used when it exists
			String filePath = lookupStrings[23]+rootPathPlus;
			if (envValue.equals(lookupStrings[16])) {
				filePath = lookupStrings[18]+rootPathPlus;
			} else if (envValue.equals(lookupStrings[24])) {
				filePath = lookupStrings[15]+rootPathPlus;
			}
			File dylib = Paths.get(rootPath, filePath).toFile();
			if (dylib.exists()) {
				libPath = dylib.getAbsolutePath();
			}
			dylib = new File(libPath);
			if (!dylib.exists()) {
				throw new Exception(lookupStrings[25] + libPath);
			}

			try {
				System.load(libPath);
			} catch (UnsatisfiedLinkError ule) {
				// handle the load failure caused by a missing or incompatible native library
				linkError = ule;
				throw new Exception(lookupStrings[13] +ule.getMessage());
			}
			loaded = true;

			EchosLoader.user = user; // cache the user name
			// construct the singleton XtParadigmEnvironment that is used by subsequent ECHOS calls
			environment = new XtParadigmEnvironment();

			XtStringList settings = new XtStringList();
			String blank = "";
			settings.add(blank);
			settings.add(blank);
			settings.add(blank);
			settings.add(blank);

			Result result =  environment.initialize(settings);

			int status = result.getStatus();
			if (status != 0) {
				environment = null;
				throw new Exception(lookupStrings[17] + result.getMessage());
			} else {
				DefaultValues.load(EchosLoader.user);
			}
			return true;
		} catch (Exception e) {
			loadError = e;
			return false;
		}
	}

	/*******************************************************************************************************************
	 *	Returns the recorded Exception, if any, for a prior load failure.
	 *
	 *	@return any prior Exception
	 */
	public static Exception getLoadError() {
		return loadError;
	}

	/*******************************************************************************************************************
	 * 	Looks through the XtLineInfo objects for the survey and returns the desired lineValue as a String.
	 *
	 *  @param lineKey The <b>int</b> key to the desired lineValue
	 *  @param survey The {@link XtParadigmSurvey} object
	 *  @return the string representing the requested lineValue
	 */
	public static String findLineValue(int lineKey,XtParadigmSurvey survey) throws Exception {
		String lineValue = "";
		int lineCount = survey.getLineCount();
		XtLineInfo lineInfo;
		long flagNumber;

		for (int iLine = 0;iLine < lineCount; iLine++) {
			lineInfo = survey.getLineInfo(iLine);
			flagNumber = lineInfo.getFlagNumber();
			if (flagNumber == lineKey) {
				lineValue = lineInfo.getLineValue();
				break;
			}
		}

		return lineValue;
	}
}
