package com.BrasaLin.Echos;

import com.BrasaLin.SurveyState;

/**
 * A trace file of an Echos survey, opened by EchoFactory.render: read-only when its state says so,
 * else with its headers open for update. Its header tells whether the file opened and how many
 * traces it holds; releasing the header closes the file and frees it.
 */
public class EchoSource {
	public class Header {
		public boolean isValid() {
			return opened;
		}

		public long getTraceCount() {
			return opened ? file.getNumTraces() : 0;
		}

		public void release() {
			if (file == null) return;
			if (opened) file.close();
			opened = false;
			file.delete();
		}
	}

	protected XtParadigmTraceFile file;
	protected boolean opened;
	protected Header header = new Header();

	EchoSource(XtParadigmTraceFile file, SurveyState state) {
		this.file = file;
		this.opened = file != null && (state.readOnly ? file.open() : file.openUpdateHeaders());
	}

	public Header getHeader() {
		return header;
	}
}
