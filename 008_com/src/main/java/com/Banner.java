/*
 * Prints a banner to standard output: a blank line, the footer, each entry of lines in array
 * order, then a closing blank line.
 */
package com;

public class Banner
{
	public static final String
			appName            =
																											"".				intern
																																	(),
			appVersion         =
																											"".				intern
																																	(),
			appAuthor          =
																											"".				intern
																																	();

	/**
	 * Public and not final, so other code may replace or edit it before printBanner runs; the
	 * entries print in the order listed here.
	 */
	public static String[] lines = new String[]
	{
			appAuthor,
			appName,
			appVersion
	};

	private static final String footer =
	"".				intern
															();
	public static void printBanner()
	{
		System.out.println();
		System.out.println(footer);
		for (int i = 0; i < lines.length; i++)
		{
			System.out.println(lines[i]);
		}
		System.out.println();
	}
}
