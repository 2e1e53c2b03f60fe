/*
 * Shared singleton that builds on-disk locations under the user's home directory, or under an
 * override, and passes record, handler and name operations to a DataStore rooted at that base
 * directory. Most public methods catch failures, hand them to ExceptionMonitor and return a
 * fallback such as false, null or an empty list instead of throwing. Command-line use goes through
 * hasRequiredArgs and loadArgs, which read flag values from the argument array and hand them to
 * runJob. runJob checks and loads a table file and a tree file, builds a Processor by reflective
 * class lookup and starts it on a LoaderThread. locateFile searches two candidate directories and
 * records the result in instance fields.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ProjectManager {

    static ProjectManager instance;

    /**
     * directory, fileName, fullPath and fileFound are written only by locateFile; fileFound is
     * reset to false at the start of every call.
     */
    String directory = "";
    String fileName = "";
    String fullPath = "";
    boolean fileFound = false;
    /**
     * Set by locateFile when neither candidate exists or when the search throws.
     */
    Exception lastError = null;
    /**
     * An empty string means no override, so getBaseDirectory falls back to the shared home
     * directory.
     */
    String homeOverride = "";
    /**
     * Stays empty until ensureDirectory succeeds; while empty, getWorkDirectory uses the default
     * location under the home directory.
     */
    String workDirectory = "";

    MessageQueue messages = new MessageQueue();
    // Created on first use by getDataStore().
    DataStore dataStore = null;

    public static final String subDirectoryName;
    private static final String[] strings;

    static {
        // Decoded once when the class loads. subDirectoryName is used by getWorkDirectory; the
        // array entries are used by index below as exception message prefixes, file suffixes,
        // command-line flags, subdirectory names and a fallback return value.
        subDirectoryName = decode("");
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode(String masked) {
        // Each character is XORed with the key chosen by its position modulo 5, so index 7 uses
        // the case 2 key. Applying the same pass twice gives back the input.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the canonical pooled instance of the decoded text.
        return new String(chars).intern();
    }

    ProjectManager() {
    }

    /**
     * Lazily creates the single instance on first call; later calls return that same object.
     */
    public static ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }

        return instance;
    }

    /**
     * This and the other DataStore wrappers below first call getDataStore, so a failure to create
     * the base directory is logged here instead of being thrown.
     */
    public void removeRecord(ParameterConfigurer cfg) {
        try {
            getDataStore().removeRecord(cfg);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
    }

    public void addRecord(ParameterConfigurer cfg) {
        try {
            getDataStore().addRecord(cfg);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
    }

    public void addHandler(String section, RecordHandler handler) {
        try {
            getDataStore().addHandler(section, handler);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
    }

    /**
     * Returns false both when the record is absent and when the store could not be reached.
     */
    public boolean hasRecord(ParameterConfigurer cfg) {
        try {
            return getDataStore().hasRecord(cfg);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }

        return false;
    }

    /**
     * As with hasRecord, false can mean either no removal or a caught failure.
     */
    public boolean removeHandler(String section, RecordHandler handler) {
        try {
            return getDataStore().removeHandler(section, handler);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }

        return false;
    }

    public void setDefaultHandler(RecordHandler handler) {
        try {
            getDataStore().setDefaultHandler(handler);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
    }

    public MessageSource getMessages() {
        return messages;
    }

    /**
     * The store is built once from the base directory at the time of the first call. A later
     * setHomeOverride changes the path getters but not this cached store. If construction throws,
     * the field stays null and the next call tries again.
     */
    public DataStore getDataStore() throws Exception {
        if (dataStore == null) {
            dataStore = new DataStore(getBaseDirectory());
        }

        return dataStore;
    }

    /**
     * A null list is ignored. addName already catches its own failures, so one bad name does not
     * stop the rest.
     */
    public void addAllNames(ArrayList<String> names) {
        try {
            if (names == null) {
                return;
            }

            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                addName(name);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void addName(String name) {
        try {
            getDataStore().addName(name);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
    }

    /**
     * Returns null when the lookup fails, so callers must check for null.
     */
    public Dataset findRecord(String name) {
        try {
            return getDataStore().findRecord(name);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return null;
    }

    /**
     * Starts with an empty list so that a failure returns an empty result rather than null.
     */
    public ArrayList<String> queryNames(Query query) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names = getDataStore().queryNames(query);

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
        return names;
    }

    public ArrayList<String> listAllNames() {
        ArrayList<String> names = new ArrayList<>();

        try {
            names = getDataStore().listAllNames();

        } catch (Exception e) {
            ExceptionMonitor.add(e);

        }
        return names;
    }

    /**
     * The output argument from loadArgs is passed in as dataBaseName and the mode argument as
     * pluginName. Both the table file and the tree file must exist before anything is loaded, and
     * the table is checked first.
     */
    public void runJob(String dataBaseName, String pluginName) throws Exception {
        String databaseFilePath = getTablePath(dataBaseName);
        String treeFilePath = getTreeFilePath(dataBaseName);

        File checkTableFile = new File(databaseFilePath);
        File checkTreeFile = new File(treeFilePath);

        if (!checkTableFile.exists()) {
            throw new Exception(strings[0] + dataBaseName);
        }

        if (!checkTreeFile.exists()) {
            throw new Exception(strings[2] + dataBaseName);
        }

        Dataset rawData = Dataset.load(databaseFilePath);
        ParameterTree inputTree = new ParameterTree();
        inputTree.read(treeFilePath);

        // The plugin name goes through ClassNameResolver before Class.forName; the resolved class
        // needs a public no-argument constructor for newInstance to work.
        String resolvedName = ClassNameResolver.resolve(pluginName);

        Object obj = Class.forName(resolvedName).newInstance();
        // The object is created before its type is checked, so its constructor runs even when the
        // check then rejects it.
        if (!(obj instanceof Processor)) {
            throw new Exception(strings[1] + pluginName + "");
        }

        Processor processor = (Processor)obj;

        LoaderThread thread = new LoaderThread(processor, inputTree, rawData, databaseFilePath);
        // The thread is added to the queue that getMessages exposes before start() is called.
        messages.add(thread);

        thread.start();
    }

    /**
     * The four path getters below share one pattern: base directory, separator, job name, then a
     * fixed suffix from strings. Each call may create the base directory as a side effect.
     */
    public String getCachePath(String jobName) throws Exception {
        String baseDir = getBaseDirectory();

        return baseDir + File.separator + jobName + strings[9];
    }

    public String getTablePath(String jobName) throws Exception {
        String baseDir = getBaseDirectory();

        return baseDir + File.separator + jobName + strings[13];
    }

    public String getTreeFilePath(String jobName) throws Exception {
        String baseDir = getBaseDirectory();

        return baseDir + File.separator + jobName + strings[5];
    }

    public String getIndexFilePath(String jobName) throws Exception {
        String baseDir = getBaseDirectory();

        return baseDir + File.separator + jobName + strings[8];
    }

    /**
     * The path becomes the work directory only after it exists or mkdirs succeeds; on failure
     * workDirectory keeps its earlier value.
     */
    public void ensureDirectory(String path) throws Exception {
        File f = new File(path);

        if (!f.exists()) {
            if (!f.mkdirs()) {
                throw new Exception(strings[7] + path);
            }
        }

        workDirectory = path;
    }

    /**
     * Without a prior ensureDirectory, the default path is rebuilt and checked on every call
     * rather than stored in workDirectory.
     */
    public String getWorkDirectory() throws Exception {
        if (workDirectory.equals("")) {
            String docsPath = SharedApplicationData.singleton().homeDirectory();

            String fullPath = docsPath + File.separator + subDirectoryName;
            File f = new File(fullPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    throw new Exception(strings[7] + fullPath);
                }
            }

            return fullPath;
        }

        // Checks the stored directory again on each call, so a folder deleted after
        // ensureDirectory is recreated here.
        File f = new File(workDirectory);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                throw new Exception(strings[7] + workDirectory);
            }
        }

        return workDirectory;
    }

    /**
     * Package-private because every path getter and getDataStore rely on it. It returns the
     * override or the home directory plus a fixed subdirectory, and creates that subdirectory if
     * needed.
     */
    String getBaseDirectory() throws Exception {
        String baseDir = SharedApplicationData.singleton().homeDirectory();
        if (!homeOverride.equals("")) {
            baseDir = homeOverride;
        }

        String fullPath = baseDir + File.separator + strings[6];

        File f = new File(fullPath);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                throw new Exception(strings[7] + fullPath);
            }
        }

        return fullPath;
    }

    /**
     * Returns the element after the first occurrence of the input flag, or an empty string. The
     * loop stops one short of the end, so a flag in the last position has no value and is ignored.
     * For example, {flag, "a"} returns "a".
     */
    public String getInputArg(String[] input) {
        if (input == null) {
            return "";
        }

        for (int i = 0; i < input.length - 1; i++) {
            String arg = input[i];
            String next = input[i + 1];
            if (arg.equals(strings[14])) {
                return next;
            }
        }

        return "";
    }

    /**
     * Same scan as getInputArg, but for the output flag.
     */
    public String getOutputArg(String[] input) {
        if (input == null) {
            return "";
        }

        for (int i = 0; i < input.length - 1; i++) {
            String arg = input[i];
            String next = input[i + 1];
            if (arg.equals(strings[3])) {
                return next;
            }
        }

        return "";
    }

    /**
     * Same scan as getInputArg, but for the mode flag.
     */
    public String getModeArg(String[] input) {
        if (input == null) {
            return "";
        }

        for (int i = 0; i < input.length - 1; i++) {
            String arg = input[i];
            String next = input[i + 1];
            if (arg.equals(strings[4])) {
                return next;
            }
        }

        return "";
    }

    /**
     * Only mode and output are required; the input path is optional.
     */
    public boolean hasRequiredArgs(String[] input) {
        try {
            String mode = getModeArg(input);
            String output = getOutputArg(input);

            if (mode.equals("") || output.equals("")) {
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * runJob exceptions are printed to the standard error stream and not passed to the caller.
     */
    public void loadArgs(String[] input) {
        try {
            String mode = getModeArg(input);
            String output = getOutputArg(input);
            String path = getInputArg(input);

            // A path of length 0 or 1 is ignored, so ExceptionMonitor keeps its current path.
            if (path.length() > 1) {
                ExceptionMonitor.instance().setPath(path);
            }

            runJob(output, mode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHomeOverride(String path) {
        homeOverride = path;
    }

    public String getHomeOverride() {
        return homeOverride;
    }

    /**
     * Looks for the file first in the given directory, then in a fixed subdirectory
     * of that directory's grandparent. If neither exists, the error is kept in lastError.
     */
    public void locateFile(String inUseDirectory, String configFileName) {
        // If inUseDirectory has no parent or grandparent, getParentFile returns null and the
        // resulting NullPointerException is stored in lastError and thrown again.
        try {
            fileFound = false;
            String proposedFilePath = inUseDirectory + File.separator + configFileName;
            File dir = new File(inUseDirectory);
            File f = new File(proposedFilePath);

            // parent stays the directory itself only when the file exists, and in that case the
            // method returns at once.
            File parent = dir;
            if (!f.exists()) {
                parent = dir.getParentFile();
            } else {
                fileName = configFileName;
                directory = inUseDirectory;
                fullPath = proposedFilePath;
                fileFound = true;

                return;
            }

            File anotherParent = parent.getParentFile();
            String extensionPath = anotherParent.getPath() + File.separator + strings[12];
            extensionPath += File.separator + configFileName;

            File test2 = new File(extensionPath);
            if (test2.exists()) {
                fileName = configFileName;
                // directory still records inUseDirectory even though the file was found under the
                // grandparent's subdirectory.
                directory = inUseDirectory;
                fullPath = extensionPath;
                fileFound = true;

                return;
            }

            // A file that is not found does not throw; callers must check fileFound or lastError.
            lastError = new Exception(strings[10] + configFileName + strings[11] + inUseDirectory);

        } catch (Exception e) {
            lastError = e;
            throw e;
        }
    }

    /**
     * Creates a subdirectory named by a random UUID inside the work directory and returns the path
     * from Tools_FileSystem. If that fails, it returns a fixed string from strings.
     */
    public String createUniqueDirectory() {
        try {
            UUID uuid = UUID.randomUUID();

            return Tools_FileSystem.confirmSubDirectoryExists(getWorkDirectory(), uuid.toString());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return strings[15];
    }

}
