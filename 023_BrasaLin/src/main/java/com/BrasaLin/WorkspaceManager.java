/*
 * Acts as one shared entry point for a workspace. It resolves and creates the directories that
 * tasks use, and forwards entry and path operations to a DataStore that it builds on first use. It
 * starts a task by checking for and loading a data file and a parameter file, then running a
 * reflectively created Task3 on a TaskRunner. Most public methods catch exceptions, pass them to
 * ExceptionMonitor and return false, null or an empty list instead of throwing. Fixed texts such
 * as file suffixes, argument keys and message prefixes come from a static table filled by decode
 * when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Instances are normally obtained through getInstance; the package-private constructor limits
 * direct creation to this package.
 */
public class WorkspaceManager {
    /**
     * Stays null until the first getInstance call, then holds the instance that every later call
     * returns.
     */
    static WorkspaceManager instance = null;
    /** directory path from most recent source */
    String sourceDirectory = "";
    /**
     * sourceName, sourceDirectory and sourcePath are set together by setSource, and only when the
     * file is found.
     */
    String sourceName = "";
    String sourcePath = "";
    /**
     * Reset to false at the start of every setSource call, so it reflects only the most recent
     * lookup.
     */
    boolean sourceFound = false;
    /**
     * Records the failure from setSource; a later successful lookup does not clear it.
     */
    Exception lastException = null;

    /** if left empty, will use home directory from shared application data */
    String customHomeDirectory = "";

    /**
     * While empty, getWorkingDirectory falls back to the shared home directory joined with
     * homeSubdirectory.
     */
    String workingDirectory = "";
    /**
     * Each runner started by startTask is added here before it starts; getTaskQueue returns this
     * same object.
     */
    TaskList taskQueue = new TaskList();

    /**
     * Null until getStore first builds it on the base directory.
     */
    DataStore store = null;

    /**
     * Subdirectory name joined to the shared home directory when no working directory has been
     * set; assigned in the static block.
     */
    public static final String homeSubdirectory;
    /**
     * Texts are looked up by position, so the order of the encoded array must match the indices
     * used throughout the class.
     */
    private static final String[] strings;

    static {
        homeSubdirectory = decode("");
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Decodes each entry in place order, so decoded[i] always corresponds to encoded[i].
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        // toCharArray returns a copy, so the argument string itself is not altered.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends on position modulo 5, so characters 0 and 5, or 1 and 6, share a
            // mask; XOR with the same mask twice restores a character, so one routine serves both
            // directions.
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns a canonical instance for equal texts; callers still compare with
        // equals.
        return new String(chars).intern();
    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static WorkspaceManager getInstance() {
        if (instance == null){
            instance = new WorkspaceManager();
        }

        return instance;
    }

    WorkspaceManager() {
        super();
    }

    /**
     * Failures, including failure to create the base directory inside getStore, go to
     * ExceptionMonitor and are not rethrown, so the caller gets no signal.
     */
    public void add(ParameterConfigurer entry) {
        try {
            getStore().add(entry);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    public void remove(ParameterConfigurer entry) {
        try {
            getStore().remove(entry);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    public void putEntry(String key, ValueCallback root) {
        try {
            getStore().putEntry(key, root);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    /**
     * Returns false both when the entry is absent and when the store could not be reached.
     */
    public boolean contains(ParameterConfigurer config) {
        boolean retval = false;
        try {
            retval = getStore().contains(config);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
        return retval;
    }

    /**
     * False is returned either from the store or because an exception was caught and reported.
     */
    public boolean updateEntry(String key, ValueCallback root) {
        boolean retval = false;
        try {
            retval = getStore().updateEntry(key, root);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
        return retval;
    }

    public void removeEntry(ValueCallback root) {
        try {
            getStore().removeEntry(root);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    /**
     * Builds the store once, on the directory from getBaseDirectory, which may create it. If that
     * throws, store stays null and the next call tries again.
     */
    public DataStore getStore() throws Exception {
        DataStore retval = store;
        try {
            if (store == null) {
                store = new DataStore(getBaseDirectory());
            }
            retval = store;
        } catch (Exception xcp) {
            throw xcp;
        }
        return retval;
    }

    /**
     * A null list is ignored. Each path goes through addPath, which catches its own errors, so one
     * failing path does not stop the rest.
     */
    public void addPaths(ArrayList<String> paths) {
        try {
            if (paths == null) return;
            for (int i=0; i < paths.size(); i++) {
                String path = paths.get(i);
                addPath(path);
            }
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    /*
    * add a single path entry to the store
    * */
    public void addPath(String path) {
        try {
            getStore().addPath(path);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
    }

    /**
     * Returns null when the store cannot be reached or the lookup throws.
     */
    public FileInfo getInfo(String fileName) {
        FileInfo retval = null;
        try {
            DataStore fs = getStore();
            retval = fs.getInfo(fileName);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
        return retval;
    }

    /**
     * Returns an empty list if the store cannot be reached; otherwise it returns whatever the
     * store produces.
     */
    public ArrayList<String> listFiles(JobStatus status) {
        ArrayList<String> retval = new ArrayList<>();
        try {
            DataStore store = getStore();
            retval = store.listFiles(status);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }
        return retval;
    }

    public ArrayList<String> listAll() {
        ArrayList<String> retval = new ArrayList<>();
        try {
            DataStore store = getStore();
            retval = store.listAll();
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
        }

        return retval;
    }

    /**
     * Both files are checked before anything is loaded, so a missing file yields a message naming
     * taskFileName. The type name is mapped by NameDecoder to a class name and created through its
     * no-argument constructor. All exceptions, including reflection errors, propagate to the
     * caller.
     */
    public void startTask(String taskFileName, String taskTypeName) throws Exception {
        String dataPath = resolveDataFile(taskFileName);
        String paramPath = resolveIndexFile(taskFileName);

        File datFile = new File(dataPath);
        // The data file is checked first, so when both files are missing only the data-file error
        // is raised.
        if (!datFile.exists()) throw new Exception(strings[3] + taskFileName);

        File parFile = new File(paramPath);
        if (!parFile.exists()) throw new Exception(strings[1] + taskFileName);

        FileInfo info = FileInfo.load(dataPath);
        ParameterTree parms = new ParameterTree();
        parms.read(paramPath);

        String taskTypeName2 = NameDecoder.toClassName(taskTypeName);

        Class<?> tskCls = Class.forName(taskTypeName2);
        Object tmpObj = tskCls.newInstance();
        // The object is created before the type check, so its constructor runs even when it is
        // then rejected.
        if (!(tmpObj instanceof Task3)) throw new Exception(strings[2] + taskTypeName + "");
        Task3 tsk = (Task3)tmpObj;
        TaskRunner runner = new TaskRunner(tsk, parms, info, dataPath);
        // Queued before start, so the queue already holds the runner while it executes.
        taskQueue.add(runner);
        runner.start();
    }

    /**
     * The four resolve methods share one form, base directory + separator + fileName + a suffix
     * from the table, and differ only in the index. Each call goes through getBaseDirectory, which
     * may create that directory.
     */
    public String resolveFile(String fileName) throws Exception {
        String homeDir = getBaseDirectory();
        return homeDir + File.separator + fileName + strings[7];
    }

    public String resolveDataFile(String fileName) throws Exception {
        String homeDir = getBaseDirectory();
        return homeDir + File.separator + fileName + strings[15];
    }

    public String resolveIndexFile(String fileName) throws Exception {
        String homeDir = getBaseDirectory();
        return homeDir + File.separator + fileName + strings[11];
    }
    public String resolveAuxFile(String fileName) throws Exception {
        String homeDir = getBaseDirectory();
        return homeDir + File.separator + fileName + strings[10];
    }

    /**
     * Missing directories are created before the path is stored; if mkdirs fails, the exception is
     * thrown and workingDirectory keeps its old value.
     */
    public void setWorkingDirectory(String path) throws Exception {
        File aFile = new File(path);
        try {
            if (!aFile.exists()) {
                boolean done = aFile.mkdirs();
                if (!done) {
                    throw new Exception(strings[0] + path);
                }
            }

            workingDirectory = path;

        } catch (Exception xcp) {
            throw xcp;
        }
    }

    /**
     * In the empty case the fallback path is created and returned but not stored, so the check
     * repeats on every call. A set directory is recreated if it has been deleted.
     */
    public String getWorkingDirectory() throws Exception {
        String retval = workingDirectory;

        if (workingDirectory.equals("")) {
            String home = SharedApplicationData.singleton().homeDirectory();
            String path = home + File.separator + homeSubdirectory;
            File homeDir = new File(path);
            if (!homeDir.exists()) {
                boolean done = homeDir.mkdirs();
                if (!done) {
                    throw new Exception(strings[0] + path);
                }
            }
            retval = path;
        } else {
            File aFile = new File(workingDirectory);
            if (!aFile.exists()) {
                boolean done = aFile.mkdirs();
                if (!done) {
                    throw new Exception(strings[0] + workingDirectory);
                }
            }
            retval = workingDirectory;
        }

        return retval;
    }

    /**
     * Uses customHomeDirectory when it is non-empty, otherwise the shared home directory, then
     * appends a fixed subdirectory from the table. The result is created if missing and is
     * separate from the working directory.
     */
    String getBaseDirectory() throws Exception {
        String retval = SharedApplicationData.singleton().homeDirectory();
        if (!customHomeDirectory.equals("")) {
            retval = customHomeDirectory;
        }
        retval += File.separator + strings[14];
        File dir = new File(retval);
        if (!dir.exists()) {
            boolean done = dir.mkdirs();
            if (!done) {
                throw new Exception(strings[0] + retval);
            }
        }
        return retval;
    }

    /**
     * Scans adjacent pairs (args[i], args[i+1]) and returns the first value whose key matches.
     * With three arguments, i runs over 0 and 1 only, so a matching key in the last position has
     * no value and is ignored. Returns an empty string when nothing matches.
     */
    public String getPathArg(String[] args) {
        String retval = "";
        if (args == null) return retval;
        for (int i=0; i < args.length - 1; i++) {
            String key  = args[i];
            String value = args[i+1];
            if (key.equals(strings[9])) return value;
        }
        return retval;
    }

    /**
     * Same pair scan as getPathArg, with a different key from the table.
     */
    public String getNameArg(String[] args) {
        String retval = "";
        if (args == null) return retval;
        for (int i = 0; i < args.length - 1; i++) {
            String key = args[i];
            String value = args[i+1];
            if (key.equals(strings[12])) return value;
        }
        return retval;
    }

    /**
     * Same pair scan again, with its own key.
     */
    public String getTypeArg(String[] args) {
        String retval = "";
        if (args == null) return retval;
        for (int i = 0; i < args.length - 1; i++) {
            String key = args[i];
            String value = args[i+1];
            if (key.equals(strings[8])) return value;
        }
        return retval;
    }

    /**
     * True only when both the type and the name are non-empty; the path argument is optional.
     */
    public boolean hasRequiredArgs(String[] args) {
        boolean retval = false;
        try {
            String taskType = getTypeArg(args);
            String taskName = getNameArg(args);
            if (!taskType.equals("") && !taskName.equals("")) {
                retval = true;
            }
        } catch (Exception xcp) {
            xcp.printStackTrace();
        }

        return retval;
    }

    /**
     * The workspace path is applied only when longer than one character. Failures from startTask
     * are printed, not sent to ExceptionMonitor.
     */
    public void runFromArgs(String[] args) {
        try {
            String taskType = getTypeArg(args);
            String taskName = getNameArg(args);
            String workspace = getPathArg(args);

            if (workspace.length() > 1) {
                ExceptionMonitor.instance().setPath(workspace);
            }

            startTask(taskName, taskType);
        } catch (Exception xcp) {
            xcp.printStackTrace();
        }
    }

    /**
     * An empty string restores the default home. A store that has already been built keeps its old
     * directory; only later path resolution sees the change.
     */
    public void setCustomHomeDirectory(String aDirectory) {
        customHomeDirectory = aDirectory;
    }

    public String getCustomHomeDirectory() {
        return customHomeDirectory;
    }


    /*
    the file must exist either in the given directory or in a fixed
    subdirectory of that directory's grandparent.

    in ambiguous case look for file specified in same directory first
    * */
    public void setSource(String directory, String fileName) {
        // First tries directory/fileName. Otherwise it tries a fixed subdirectory of the
        // directory's grandparent: for a/b/c it looks in a, then that subdirectory, then fileName.
        // The fields change only on success. A missing file records lastException without
        // throwing.
        try {
            sourceFound = false;
            String path = directory + File.separator + fileName;
            File subDir = new File(directory);
            File theFile = new File(path);
            if (!theFile.exists()) {
                File theParent = subDir.getParentFile();
                File gramps = theParent.getParentFile();
                String dadPath = gramps.getPath() + File.separator + strings[5];
                path = dadPath + File.separator + fileName;
                File dadFile = new File(path);
                if (!dadFile.exists()) {
                    lastException = new Exception(strings[4] + fileName + strings[6] + directory);
                } else {
                    sourceName = fileName;
                    sourceDirectory = directory;
                    sourcePath = path;
                    sourceFound = true;
                }
            } else {
                sourceName = fileName;
                sourceDirectory = directory;
                sourcePath = path;
                sourceFound = true;
            }
        } catch (Exception xcp) {
            lastException = xcp;
            // Runtime exceptions such as null pointers are recorded and then rethrown to the
            // caller.
            throw xcp;
        }
    }

    /**
     * Creates a subdirectory named by a random UUID under the working directory, so names are very
     * unlikely to collide. On failure it reports the error and returns a fixed text from the table
     * instead.
     */
    public String createUniqueDirectory() {
        String retval = "";
        try {
            String workspaceDirectory = getWorkingDirectory();
            UUID uuid = UUID.randomUUID();
            String name = uuid.toString();
            retval = Tools_FileSystem.confirmSubDirectoryExists(workspaceDirectory,name);
        } catch (Exception xcp) {
            ExceptionMonitor.add(xcp);
            retval = strings[13];
        }
        return retval;
    }
}
