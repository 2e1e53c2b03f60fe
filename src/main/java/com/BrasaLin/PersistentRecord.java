/*
 * Abstract base for a record whose attributes persist as one child XML element. writeXml creates
 * that element, lets the ParameterTree write into it and appends it to the given parent. readXml
 * clears the attributes, looks up the child by the same tag, loads it if present and then calls
 * onReset. Subclasses decide through isApplicable which contexts the record applies to. The tag
 * and the default name come from a static table built by decode.
 */
package com.BrasaLin;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;

public abstract class PersistentRecord {

	public abstract boolean isApplicable(ItemContext context);
	
	public String name = decodedStrings[1];
	public ItemState state = ItemState.Pending;
	public double progress = 0.0;
	public boolean visible = false;
	public String description = "";
	public String notes = "";
	public String tag = "";
	public int maxLength = 128;
	public ParameterTree attributes = new ParameterTree();
	public boolean dirty = false;
	/**
	 * A WeakReference does not keep the parent alive, so get() may return null once the parent is
	 * collected.
	 */
	public WeakReference<ParameterOwner> parentRef = null;

	public boolean locked = false;
	public boolean hiddenFlag = false;
	public boolean enabled = false;
	public boolean autoSave = true;
	public Object owner;
	public String comment = "";
	public boolean modified = false;

	/**
	 * This field is static, so it affects readXml on every record at once.
	 */
	public static boolean suppressErrors = false;

	public void writeXml( Element parent) throws Exception {

		try {
			// The element is created from the parent's own document, which lets appendChild accept
			// it.
			Element child =  parent.getOwnerDocument().createElement( decodedStrings[0]);
			this.attributes.writeToNode( child, false, false);
			parent.appendChild( child);
		}
		catch(Exception error) {
			ExceptionMonitor.add(error);
			// The error is recorded in ExceptionMonitor and rethrown, so the caller still sees the
			// failure.
			throw error;
		}
	}

	public void readXml( Element parent) throws Exception
	{
		try {

			// Clearing first means a missing child leaves the record with no attributes rather
			// than stale ones.
			this.attributes.clear();
			Element child = Tools_XML.getChildWithTagName( parent, decodedStrings[0], false);

			try {
				// When suppressErrors is set, readXml returns right after clearing, without
				// loading or calling onReset.
				if( PersistentRecord.suppressErrors) {
					return;
				}
				if( child != null) {
					this.attributes.readFromNode( child);
				}
			}
			catch(Exception error) {
				throw error;
			}

			// Runs after a successful load and also when no matching child exists.
			onReset();
		}
		catch(Exception error) {
			ExceptionMonitor.add(error);
			throw error;
		}
	}

	/**
	 * Empty hook that subclasses override to rebuild their state from the freshly read attributes.
	 */
	protected void onReset() {
		// handled by derivation
	}
	
	private static final String[] decodedStrings = decode( new String[] { 
		"", 
		"" 
	});
	private static final String[] decode(String[] s0) {
		String[] s1 = new String[s0.length];
		for( int i0 = 0; i0 < s1.length; i0++) {
			String s0i0 = s0[i0];
			char[] x0i0 = s0i0.toCharArray();
			int c = x0i0.length;
			for(int j0 = 0; j0 < c; j0++) {
				char y0i0j0 = x0i0[j0];
				char z0 = 0;
				switch( j0 % 5) {
				case 0: z0 = 73; break;
				case 1: z0 = 12; break;
				case 2: z0 = 125; break;
				case 3: z0 = 63; break;
				case 4: z0 = 109; break;
				}
				x0i0[j0] = (char) (y0i0j0 ^ z0);
			}
			s0i0 = new String(x0i0);
			s0i0 = s0i0.intern();
			s1[i0] = s0i0;
		}
		return s1;
	} /* decode */
}
