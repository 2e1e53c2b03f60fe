package com.SoldeBex.Tools;

import java.util.ArrayList;

// String helpers: number formatting, tokenizers and character checks.
public class Tools_Strings
{
	/** Elapsed time as h:mm:ss. */
	public static String runTimeMessage(int seconds)
	{ return String.format("%d:%02d:%02d", seconds/3600, (seconds/60)%60, seconds%60); }

	public static String getString(double value, int decimals)
	{ return String.format("%."+Math.max(0, decimals)+"f", value); }

	/** Value with as many decimals as a span of that size needs (a tick label); trimZeros drops trailing zeros. */
	public static String doubleToString(double value, double span, boolean trimZeros)
	{ span=Math.abs(span);
	  int decimals=(span>0) ? (int) Math.max(0, Math.min(10, 2-Math.floor(Math.log10(span)))) : 2;
	  String s=getString(value, decimals);
	  if( trimZeros && s.indexOf('.')>=0 )
	  { s=s.replaceAll("0+$", "");
	    if( s.endsWith(".") ) s=s.substring(0, s.length()-1); }
	  return s; }

	/** Adds the suffix (with its dot) unless the path already ends with it. */
	public static String confirmSuffix(String path, String suffix)
	{ if( !suffix.startsWith(".") ) suffix="."+suffix;
	  return path.toLowerCase().endsWith(suffix.toLowerCase()) ? path : path+suffix; }

	/** True when s holds letters, digits, '_' and '-' only, plus path characters (/ \ : .) and spaces when allowed. */
	public static boolean isAlphaNumeric(String s, boolean allowPathCharacters, boolean allowSpace)
	{ return isAlphaNumeric(s, allowPathCharacters, allowSpace, false); }

	/** As above; allowDot also lets '.' pass without the other path characters. */
	public static boolean isAlphaNumeric(String s, boolean allowPathCharacters, boolean allowSpace, boolean allowDot)
	{ for( char c : s.toCharArray() )
	  { if( Character.isLetterOrDigit(c) || c=='_' || c=='-' ) continue;
	    if( allowPathCharacters && (c=='/' || c=='\\' || c==':' || c=='.') ) continue;
	    if( allowSpace && c==' ' ) continue;
	    if( allowDot && c=='.' ) continue;
	    return false; }
	  return true; }

	public static boolean startsWithNumber(String s)
	{ return s!=null && s.length()>0 && Character.isDigit(s.charAt(0)); }

	public static boolean startsWithLetterOrNumber(String s)
	{ return s!=null && s.length()>0 && Character.isLetterOrDigit(s.charAt(0)); }

	// the names 010's name fields give these checks
	public static boolean isValid(String s, boolean allowPathCharacters, boolean allowSpace) { return isAlphaNumeric(s, allowPathCharacters, allowSpace); }
	public static boolean isValidName(String s, boolean allowPathCharacters, boolean allowSpace) { return isAlphaNumeric(s, allowPathCharacters, allowSpace); }
	public static boolean isValidName(String s, boolean allowPathCharacters, boolean allowSpace, boolean allowDot) { return isAlphaNumeric(s, allowPathCharacters, allowSpace, allowDot); }
	public static boolean isReservedName(String s) { return startsWithNumber(s); }
	public static boolean isAllowedName(String s) { return startsWithLetterOrNumber(s); }

	/** s without any white space. */
	public static String removeSpace(String s)
	{ return s.replaceAll("\\s+", ""); }

	/** s with letters, digits and '_' only (spaces too when keepSpaces). */
	public static String removeCrap(String s, boolean keepSpaces)
	{ StringBuilder b=new StringBuilder();
	  for( char c : s.toCharArray() )
	    if( Character.isLetterOrDigit(c) || c=='_' || (keepSpaces && c==' ') ) b.append(c);
	  return b.toString(); }

	/** Splits at each delimiter outside double quotes; tokens are trimmed and lose their quotes. */
	public static ArrayList<String> tokenizer_improved(String s, char delimiter)
	{ ArrayList<String> list=new ArrayList<String>();
	  StringBuilder cur=new StringBuilder();
	  boolean quoted=false;
	  for( char c : s.toCharArray() )
	  { if( c=='"' ) quoted=!quoted;
	    else if( c==delimiter && !quoted ) { list.add(cur.toString().trim()); cur.setLength(0); }
	    else cur.append(c); }
	  list.add(cur.toString().trim());
	  return list; }

	/** Splits at commas; trim trims each token. */
	public static ArrayList<String> tokenizer_comma(String s, boolean trim)
	{ ArrayList<String> list=new ArrayList<String>();
	  for( String t : s.split(",", -1) ) list.add(trim ? t.trim() : t);
	  return list; }

	/** Splits at white space; keepEmpty keeps the empty tokens between neighbouring spaces. */
	public static ArrayList<String> tokenizer_space(String s, boolean keepEmpty)
	{ ArrayList<String> list=new ArrayList<String>();
	  for( String t : (keepEmpty ? s.split("[ \\t]", -1) : s.trim().split("\\s+")) )
	    if( keepEmpty || t.length()>0 ) list.add(t);
	  return list; }

	/** Splits at white space and commas, dropping empty tokens. */
	public static ArrayList<String> tokenizer(String s)
	{ ArrayList<String> list=new ArrayList<String>();
	  for( String t : s.split("[\\s,]+") ) if( t.length()>0 ) list.add(t);
	  return list; }
} // Tools_Strings
