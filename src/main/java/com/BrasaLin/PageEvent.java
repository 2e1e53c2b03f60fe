package com.BrasaLin;

import java.util.EventObject;

/** What a PageVisitor is handed: the page (the event's source) it is to visit. */
public class PageEvent extends EventObject
{
	public PageEvent(Object page)
	{
		super(page);
	}
}
