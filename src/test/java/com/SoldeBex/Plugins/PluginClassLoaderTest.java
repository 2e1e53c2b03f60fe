/*
 * Checks that PluginClassLoader loads an IPlugin from a jar. The test compiles a small plugin
 * source at run time, packs the class file into a jar, and loads the class through the loader. It
 * then checks that the loader defined the class and that the instance works through the IPlugin
 * interface.
 */
package com.SoldeBex.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BrasaLin.ClassNameResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

public class PluginClassLoaderTest {

	/**
	 * A minimal IPlugin whose only observable behaviour is a trace count of 7 and acceptance of
	 * paths ending in ".tp".
	 */
	private static final String SOURCE = "package plug;\n"
		+ "import com.SoldeBex.Ensemble.*; import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base; import com.SoldeBex.Seismic.ISeismicFile; import java.util.ArrayList;\n"
		+ "public class TestPlugin implements com.SoldeBex.Plugins.IPlugin {\n"
		+ " public boolean importFBP() { return false; } public boolean allTracesRead() { return true; }\n"
		+ " public boolean populateDictionary(boolean s) { return false; } public void openDataset(String p) {} public void closeDataset(String p) {}\n"
		+ " public long readEnsemble(Ensemble e) { return 0; } public void prepareForImport(ArrayList<String> l) {}\n"
		+ " public boolean checkFile(String p) { return p.endsWith(\".tp\"); } public boolean quickCheckFile(String p) { return checkFile(p); }\n"
		+ " public long getFileTraceCount(String p) { return 7; } public String getImportFileType() { return \"tp\"; }\n"
		+ " public String getFileParentPath(String p) { return p; } public EnsembleHeaderDictionary getDictionary() { return null; }\n"
		+ " public void printTest() {} public ISeismicFile getSeismicFile(String p) { return null; }\n"
		+ " public ArrayList<EnsembleWorker_Base> getEnsembleWorkerList() { return new ArrayList<EnsembleWorker_Base>(); }\n"
		+ " public void addFBPTraceHeaderValues(Ensemble e) {}\n}\n";

	@Test
	public void loadsAPluginClassFromItsJar() throws Exception {
		File dir = Files.createTempDirectory("plugin").toFile();
		File src = new File(dir, "plug/TestPlugin.java");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), SOURCE.getBytes("UTF-8"));
		// getSystemJavaCompiler returns null when no compiler is available, such as on a runtime
		// without one, and the test then fails at javac.run.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The location of IPlugin's classes is put before the test class path, so the source
		// compiles against the interfaces it imports.
		String cp = new File(IPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
			+ File.pathSeparator + System.getProperty("java.class.path");
		// A return value of 0 means the compilation succeeded and wrote plug/TestPlugin.class
		// under dir.
		assertEquals(0, javac.run(null, null, null, "-cp", cp, "-d", dir.getPath(), src.getPath()));

		File jar = new File(dir, "plugin.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry path follows the package path, plug/TestPlugin.class.
			out.putNextEntry(new JarEntry("plug/TestPlugin.class"));
			out.write(Files.readAllBytes(new File(dir, "plug/TestPlugin.class").toPath()));
			out.closeEntry();
		}

		// try-with-resources closes the loader when the test ends.
		try (PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL())) {
			// ClassNameResolver.resolve turns the entry path into the name that Class.forName is
			// given.
			Class<?> c = Class.forName(ClassNameResolver.resolve("plug/TestPlugin.class"), true, loader);
			// The plugin class is defined by the plugin loader, because dir is not on the test
			// class path.
			assertEquals(loader, c.getClassLoader());
			// The cast works only if IPlugin resolves to the same Class in the test and in the
			// plugin loader.
			IPlugin plugin = (IPlugin) c.newInstance();
			assertEquals(7, plugin.getFileTraceCount("a.tp"));
			assertTrue(plugin.checkFile("a.tp"));
		}
	}
}
