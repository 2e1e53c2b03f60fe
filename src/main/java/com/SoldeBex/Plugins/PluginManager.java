/*
 * Holds one static int, read whenever a PluginClassLoader is constructed.
 */
package com.SoldeBex.Plugins;

public class PluginManager
{
	public static int a = 0;
}
