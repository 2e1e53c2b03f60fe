package com.BrasaLin;

/** What a running task reports its progress to: the share done, a message, its status line and a detail line. */
public interface ItemContext
	{
	void setProgress(double percent);
	void setMessage(String message);
	void setStatus(String status);
	void setDetail(String detail);
	}
