/*
 * Prints a startup banner to standard output: a blank line, a footer line, then each string in
 * lines in array order, then a closing blank line. Every text is stored masked and unmasked once
 * by decode when the class loads. If SystemInfo.guard is nonzero, printing stops after the first
 * array entry and the closing blank line is skipped.
 */
package com;

public class Banner {
	public static final String firstLine = decode("");
    public static final String headerLine = decode("");
    public static final String lastLine = decode("");
    
    /**
     * Printed in this order, so lastLine comes out before firstLine and headerLine.
     */
    public static String[] lines = new String[] {
    		lastLine,
    		firstLine,
    		headerLine,
    };
    
	private static final String footerLine = decode("");
	
	/**
	 * Decodes an XOR-masked string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so characters 0, 5, 10 and so on all use the
			// case-0 key.
			switch (i % 5) {
				case 0: key = 89; break;
				case 1: key = 89; break;
				case 2: key = 93; break;
				case 3: key = 15; break;
				default: key = 59; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Prints the executable/project banner to the command prompt.
	 */
    public static void printBanner () {
    	int tag = SystemInfo.guard;
    	
    	System.out.println();
    	System.out.println(footerLine);
		int i = 0;
		while (i < lines.length) {
			System.out.println(lines[i]);
			i++;
			// Checked after each print, so a nonzero tag prints exactly one entry before
			// returning.
			if (tag != 0) {
				return;
			}
			
		}
		
		System.out.println();
	}
}
