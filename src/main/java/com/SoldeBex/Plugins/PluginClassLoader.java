/*
 * Loads a plugin class from one jar, searching the jar's URL with this class's own loader as
 * parent. It keeps the last jar entry whose name passes the tests and turns that name into a class
 * name. It then instantiates the class and returns it only when it implements IPlugin. Any failure
 * is logged to ExceptionMonitor and gives null.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.BrasaLin.ClassNameResolver;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginClassLoader extends URLClassLoader
{
	protected URL		m_url;
	protected String	m_path;
	protected String	m_className = "";
	
	public PluginClassLoader(URL url)
	{		
		super(new URL[] { url }, PluginClassLoader.class.getClassLoader());
		m_url = url;
		m_path = m_url.getPath();
		
		if (PluginManager.a != 0)
			ExceptionMonitor.a++;
	}
	
	public IPlugin loadPlugin()
	{
		try
		{
			JarFile jar = new JarFile(m_path);
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) 
			{			
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				// entries containing the marker are skipped
				if (!name.contains(""))
				{
					if (name.endsWith(""))
					{
						m_className = name;
					}
				}
			}
			
			// Drops the last six characters of the kept entry name; when no entry was kept the
			// name is empty, substring throws, and the catch returns null.
			m_className = m_className.substring(0, (m_className.length() - 6));
			m_className = m_className.replace("", "");
					
			Class<?> c = Class.forName(ClassNameResolver.resolve(m_className), true, this);
			if (c == null)
				return null;
			
			System.out.println("" + c.getCanonicalName());			
			// Needs an accessible no-argument constructor; otherwise this throws and null is
			// returned.
			Object o = c.newInstance();
			System.out.println("" + IPlugin.class.getName());
			if (o instanceof IPlugin)
				return (IPlugin) o;
			
			System.out.println("");
			return null;
		}
		catch (Exception e) 
		{ 
			ExceptionMonitor.add(e);
		}
		return null;
	}
}
