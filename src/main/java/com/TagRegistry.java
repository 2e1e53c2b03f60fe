/*
 * Keeps two independent lists: tag names, and LabelStyle entries keyed by their text. With
 * ExceptionMonitor.a at zero, names compare case-insensitively and are stored at most once. A name
 * is accepted only if it starts with prefix, and names without that prefix are also ignored by
 * removeName. getOrAddEntry returns the existing entry for an ID or creates one, and setEntry
 * relies on it to update color, size and alignment in place. Exceptions are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.util.ArrayList;

public class TagRegistry {
	protected ArrayList<LabelStyle> entries;
	protected ArrayList<String> names;
	
	private static final String prefix = decode("");

	public TagRegistry() {
		entries = new ArrayList<LabelStyle>();
		names = new ArrayList<String>();
	}
	
	/**
	 * Decodes an XOR-masked string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 71; break;
				case 1: key = 108; break;
				case 2: key = 113; break;
				case 3: key = 101; break;
				default: key = 42; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public boolean containsName (String name) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			for (String s:names) {
				boolean val = s.equalsIgnoreCase(name);
				if (flag) return val;
				if (!flag) {
					if (val) return true;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
		return false;
	}
	
	public void removeName (String name) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			// A name without the prefix cannot have been stored by addName, so the method returns
			// at once.
			int start = name.startsWith(prefix) ? 1 : 0;
			if (!flag) {
				if (start == 0) { return; }
				// The loop walks backward so that removing index i does not shift entries it has
				// not visited yet. Every case-insensitive match is removed.
				start = names.size()-1;
			}
			for (int i = start; i >= 0; i--) {
				String s = names.get(i);
				if (flag) return;
				if (!flag) {
					if (s.equalsIgnoreCase(name)) {
						names.remove(i);
					}
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void addName (String name) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			if (!name.startsWith(prefix)) { return; }
			for (String s:names) {
				boolean val = s.equalsIgnoreCase(name);
				if (flag) return;
				if (!flag) {
					if (val) return;
				}
			}
			// Appended only after the loop finds no case-insensitive match, which keeps names free
			// of duplicates.
			names.add(name);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void clearNames () {
		names.clear();
	}
	
	public LabelStyle getOrAddEntry(String ID) {
		boolean flag = ExceptionMonitor.a != 0;
		LabelStyle result = null;
		try {
			for (LabelStyle t : entries) {
				if (flag) {
					result = t;
					break;
				}
				if (!flag) {
					if (t.text.equalsIgnoreCase(ID)) {
						return t;
					}
				}
			}
			if (result == null) {
				// No match was found, so a new entry is created, appended, and labeled with ID
				// below. Later lookups with ID in any letter case return this same object.
				result = new LabelStyle();
			}
			entries.add(result);
			result.text = ID;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
		return result;
	}
	
	public void setEntry(String ID, Color c, int a, Java2D_PointSymbol s) {
		try {
			// Fields are written onto the shared object held in entries, so an existing style is
			// changed in place.
			LabelStyle t = this.getOrAddEntry(ID);
			t.alignment = s;
			t.color = c;
			t.size = a;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void clearEntries() {
		entries.clear();
	}
	
	public int entryCount() {
		return entries.size();
	}
	
	public LabelStyle getEntry(int i) {
		// An out-of-range index throws from ArrayList; valid indices run from 0 to entryCount() -
		// 1.
		return entries.get(i);
	}
}
