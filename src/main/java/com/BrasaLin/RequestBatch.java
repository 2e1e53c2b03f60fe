package com.BrasaLin;

import java.util.ArrayList;

/** The export requests queued to run together. */
public class RequestBatch implements Runnable
	{
	protected ArrayList<ExportRequest> requests = new ArrayList<ExportRequest>();

	public void clear() { requests.clear(); }
	public void add(ExportRequest request) { requests.add(request); }
	/** Runs the queued requests in turn. */
	public void run() { for (ExportRequest request : requests) request.run(); }
	}
