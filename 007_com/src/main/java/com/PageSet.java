/*
 * Holds a source Config and divides it into a list of Page objects in one of three ways: one page
 * for the whole source, consecutive ranges of a clamped size, or one page per value found under a
 * given config and key. Every loader first sets the set's label and clears the list, and leaves
 * the list empty when no source is set. setSource also clears the list, so pages must be rebuilt
 * after the source changes. Loader failures are logged and rethrown.
 */
package com;

import java.util.ArrayList;

public class PageSet {
	public String label;
	protected Config source;
	public ArrayList<Page> pages;
	public PageSet() {
		this.label = "";
		this.source = null;
		this.pages = new ArrayList<Page>();
	}
	/**
	 * An out-of-range index is logged and answered with a fixed fallback label instead of an
	 * exception.
	 */
	public String getPageLabel(int i) {	
		try {
			return this.pages.get(i).label;
		} catch(Exception ex) {		
			ErrorLog.log(ex);	
		}	
		return strings[4];
	}
	public void loadWhole() throws Exception {
		try {
			this.label = strings[2];
			this.pages.clear();
			if(this.source == null) {
				return;			
			}
			Page page = new Page(this);
			page.config = this.source;
			page.label = strings[3];
			this.pages.add(page);			
		} catch(Exception ex) {		
			ErrorLog.log(ex);
			throw ex;
		}		
	}
	public void splitPages(int size) throws Exception {
		try {
			this.label = strings[1];
			this.pages.clear();
			if(this.source == null) {
				return;			
			}
			// The page size is clamped to 10..1000: 5 becomes 10, and 5000 becomes 1000.
			int pageSize = Math.max(10, size);
			pageSize = Math.min(1000, pageSize);
			for(int i=0;i<this.source.size();i+=pageSize) {				
				Page page = new Page(this);
				page.config = PageUtil.getRange(this.source,i,pageSize);
				// The label joins the 1-based first position with the last position; for 25 items
				// and size 10, the page at i=20 holds 5 items and uses 21 and 25.
				page.label = Integer.toString(i + 1) + "" + Integer.toString(i + page.config.size());
				this.pages.add(page);
			}		
		} catch(Exception ex) {		
			ErrorLog.log(ex);
			throw ex;
		}		
	}
	public void loadRange(String config,String key) throws Exception {
		try {
			this.label = config + "" + key;
			this.pages.clear();
			if(this.source == null) {
				return;			
			}
			ArrayList<Integer> pagelist = PageUtil.findValues(this.source, config,key);
			// When no values are found, the list stays empty.
			if(pagelist.size() < 1) {
				return;
			}
			for(int pageNumber : pagelist) {
				Page page = new Page(this);
				page.number = pageNumber;
				// Each page keeps its value in number and holds only the part of the source that
				// matches it.
				page.config = PageUtil.filter(this.source, config, key, pageNumber);
				page.label = String.format(PageSet.strings[0],pageNumber,page.config.size());
				this.pages.add(page);
			}
		} catch(Exception ex) {		
			ErrorLog.log(ex);
			throw ex;
		}		
	}
	public Config getSource() {
		return source;
	}
	public void setSource(Config source) {
		try {
			this.pages.clear();
			this.source = source;
		} catch(Exception ex) {		
			ErrorLog.log(ex);
		}
	}
	
	private static final String[] strings;
	// the strings are stored XOR-masked with a five-value key
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			for(int i = 0; i < cs.length; i++) {
				int key;
				switch(i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 19;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}
}
