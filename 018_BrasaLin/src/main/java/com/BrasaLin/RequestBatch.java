package com.BrasaLin;

import java.util.ArrayList;

/** The export requests queued to run together. */
public class RequestBatch
	{
	protected ArrayList<ExportRequest> requests = new ArrayList<ExportRequest>();

	public void clear() { requests.clear(); }
	public void add(ExportRequest request) { requests.add(request); }
	public int size() { return requests.size(); }
	public ExportRequest get(int index) { return requests.get(index); }
	}
