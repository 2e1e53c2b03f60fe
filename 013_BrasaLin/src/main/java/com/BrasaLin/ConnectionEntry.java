/*
 * Holds one connection's host, two URLs, credentials and a DebugFlags session for a FormBuilder
 * owner. The constructor builds both URLs by appending suffixes from a static table to the host
 * name.
 */
package com.BrasaLin;

public class ConnectionEntry {

	public DebugFlags session;
	public String host;
	public String secureUrl;
	public String baseUrl;
	public String user;
	public String password;
	final FormBuilder owner;

	public ConnectionEntry(FormBuilder parent, String hostName, DebugFlags session, String userName, String pwd)
	{

		int x = ChoiceBox.mode;

		this.owner = parent;
		
		this.session = session;
		this.host = hostName;
		// secureUrl and baseUrl share the host prefix and differ only in which table entry is
		// appended.
		this.secureUrl = hostName + decodedStrings[0];
		this.baseUrl = hostName + decodedStrings[1];
		this.user = userName;
		this.password = pwd;
		
		if( x != 0) {
			AppContext.debugToggle = !AppContext.debugToggle;			
		}
	}
	/**
	 * Built once when the class loads, so every instance shares the same suffixes.
	 */
	private static final String[] decodedStrings = decode( new String[] { 
		"", 
		"" 
	});
	/**
	 * Each character is XORed with a key that repeats every five positions, and the result is
	 * interned.
	 */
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
				case 0: z0 = 93; break;
				case 1: z0 = 55; break;
				case 2: z0 = 101; break;
				case 3: z0 = 125; break;
				case 4: z0 = 56; break;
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
