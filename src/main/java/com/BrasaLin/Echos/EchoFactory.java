package com.BrasaLin.Echos;

import com.BrasaLin.SurveyState;

/**
 * Opens a file of an Echos survey for the survey pages (SearchResultPanel). An option names the
 * file: its record's file id and name, the two parts of the survey's name and its mode (as
 * EchosFacade.openSurvey takes them) and the file's line id. Rendering an option opens that
 * survey, finds the file's record in it and opens the trace file on that record.
 */
public class EchoFactory {
	protected static final String SEPARATOR = "\t";

	public static String buildOption(long fileId, String fileName, String siteId, String year, int lineId, int mode) {
		return fileId + SEPARATOR + fileName + SEPARATOR + siteId + SEPARATOR + year + SEPARATOR + lineId + SEPARATOR + mode;
	}

	public static EchoSource render(String option, SurveyState state) throws Exception {
		String[] parts = option.split(SEPARATOR, -1);
		long fileId = Long.parseLong(parts[0]);
		int lineId = Integer.parseInt(parts[4]);
		XtParadigmSurvey survey = EchosFacade.openSurvey(parts[2], parts[3], Integer.parseInt(parts[5]));
		XtParadigmFileRecList records = survey.getFileRecList();
		for (int i = 0; i < records.size(); i++) {
			XtParadigmFileRec record = records.get(i);
			if (record.getFileID() == fileId && record.getLineID() == lineId && record.getFileName().equals(parts[1]))
				return new EchoSource(new XtParadigmTraceFile(record), state);
		}
		// no such file in the survey: a source whose header is not valid
		return new EchoSource(null, state);
	}
}
