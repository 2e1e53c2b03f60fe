package com.BrasaLin;

// Turns a stored class name (or a class file's path in a jar or folder) into the name Class.forName takes.
public class ClassNameResolver
{
	public static String resolve(String name)
	{
		String className = name.trim();
		if (className.endsWith(".class"))
			className = className.substring(0, className.length() - 6);
		return className.replace('/', '.').replace('\\', '.');
	}
}
