package com.BrasaLin.Echos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

import org.junit.Test;

/** 018's EchosLoader loads the Echos host stand-in (libechosstub, on java.library.path) from the program's library folder,
initialises the host through the bridge, and reports the stand-in's empty survey as not found. */
public class EchosLoaderTest
	{
	@Test
	public void loadsTheHostAndFindsNoSurvey() throws Exception
		{
		File library = null;
		for (String dir : System.getProperty("java.library.path").split(File.pathSeparator))
			if (new File(dir, System.mapLibraryName("echosstub")).isFile()) library = new File(dir, System.mapLibraryName("echosstub"));
		assertTrue(library != null);
		Environment.XT_LIB_DIR = library.getAbsolutePath();
		SharedApplicationData.singleton().setEchosUser("user");
		assertTrue(EchosLoader.loadLibrary());
		assertTrue(EchosLoader.isLoaded());
		assertEquals("user", EchosLoader.getUser());
		try
			{
			EchosLoader.loadSurvey("study", "survey", 0);
			fail();
			}
		catch (Exception e) { /* the stand-in holds no survey */ }
		}
	}
