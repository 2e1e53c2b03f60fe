/*
 * Gives the rest of the package one lazily created object through which it reaches the task data
 * store, the job queue, the workspace folders and the command-line arguments. Task, listener and
 * entry methods delegate to a DataStore that is created on first use at the base path. Each of
 * them sends failures to ExceptionMonitor and returns false, null or an empty list instead of
 * throwing. The path helpers build file names under the base folder and create folders as needed.
 * startJob checks for and loads a project file and a parameter file, instantiates a plugin by
 * reflection, wraps it in a JobThread, queues it and starts it. setRootPath has to be called
 * before the first data-store access, because the store keeps the base path it was created with.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**WorkspaceManager is the single access point for the job queue, the task data store
 * and the data and output folders of the workspace.
 */
public class WorkspaceManager {
    /**
     * Created on the first getInstance call and reused on every later call.
     */
    static WorkspaceManager instance;
    
    /**
     * Package-private, so code outside the package has to go through getInstance.
     */
    WorkspaceManager(){
        
    }
    
    public static WorkspaceManager getInstance(){
        if(instance == null)
            instance = new WorkspaceManager();
        return instance;
    }
    
    /**
     * Filled in by setProjectLocation when it finds the requested file; fileFound and lastError
     * report the outcome of the most recent search.
     */
    String folderPath = "";
    String fileName = "";
    String filePath = "";
    boolean fileFound = false;
    Exception lastError = null;
    /**
     * An empty rootPath makes getBasePath fall back to the home directory.
     */
    String rootPath = "";
    /**
     * An empty outputPath makes getOutputPath fall back to the application data folder under the
     * home directory.
     */
    String outputPath = "";
    
    /**
     * This method and the other task and listener wrappers below each call getDataStore, so the
     * first of them to run creates the store; any failure is logged and not thrown.
     */
    public void addTask(ParameterConfigurer task){
        try{
            getDataStore().addTask(task);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    public void removeTask(ParameterConfigurer task){
        try{
            getDataStore().removeTask(task);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    public void registerListener(String taskName, TaskListener listener){
        try{
            getDataStore().registerListener(taskName, listener);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Returns false both when the task is absent and when the data store could not be reached.
     */
    public boolean hasTask(ParameterConfigurer task){
        try{
            return getDataStore().hasTask(task);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return false;
        }
    }
    
    public boolean tryRegisterListener(String taskName, TaskListener listener){
        try{
            return getDataStore().tryRegisterListener(taskName, listener);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return false;
        }
    }
    
    public void unregisterListener(TaskListener listener){
        try{
            getDataStore().unregisterListener(listener);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The job queue exists from construction onward; getJobQueue exposes it only through the
     * Reporter type.
     */
    JobQueue jobQueue = new JobQueue();
    DataStore dataStore = null;

    public Reporter getJobQueue(){
        return jobQueue;
    }
    
    /**
     * Whichever call comes first fixes the store's base path, and a later setRootPath does not
     * move an existing store; the catch rethrows the exception unchanged.
     */
    public DataStore getDataStore() throws Exception{
        try{
            if(dataStore == null)
                dataStore = new DataStore(getBasePath());
            return dataStore;
        }
        catch(Exception e){
            throw e;
        }
    }
    
    /**
     * A null list is ignored. Each name goes through removeEntry, which logs its own failures, so
     * a failing name does not stop the remaining removals.
     */
    public void removeEntries(ArrayList<String> entryNames){
        try{
            if(entryNames == null) 
                return;
            for(int i = 0; i < entryNames.size(); i++){
                removeEntry(entryNames.get(i));
            }
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    public void removeEntry(String name){
        try{
            getDataStore().removeEntry(name);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }
    
    public CellItem getProject(String val){
        try{
            return getDataStore().getProject(val);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return null;
        }
    }
    
    public ArrayList<String> queryNames(TaskStatus searchStatus){
        try{
            return getDataStore().queryNames(searchStatus);
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return new ArrayList<String>();
        }
    }
    
    /**
     * An empty list is returned when the data store cannot be reached.
     */
    public ArrayList<String> listAll(){
        ArrayList<String> retVal = new ArrayList<String>();
        try{
            return getDataStore().listAll();
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return new ArrayList<String>();
        }
    }
    
    /**
     * The project file is checked before the parameter file, so when both are missing only the
     * project file is reported. Both files are loaded before the plugin is created.
     */
    public void startJob(String name, String pluginName) throws Exception {
        
        String projectPath = getProjectFilePath(name);
        String paramPath = getParameterFilePath(name);

        File pf = new File(projectPath);
        File pm = new File(paramPath);
        
        if(!pf.exists())
            throw new Exception(lookupStrings[15] + name);
        
        if(!pm.exists())
            throw new Exception(lookupStrings[14] + name);
        
        CellItem newProject = CellItem.load(projectPath);
        ParameterTree params = new ParameterTree();
        params.read(paramPath);
        
        // The resolved class is instantiated through its no-argument constructor, and anything
        // that is not a Plugin is rejected before a thread is created.
        String className = ClassNameResolver.resolve(pluginName);
        Object o = Class.forName(className).newInstance();
        
        if(!(o instanceof Plugin))
            throw new Exception(lookupStrings[13] + pluginName + "");
        
        Plugin p = (Plugin)o;
        
        //create a JobThread and add it to the job queue
        JobThread jt = new JobThread(
            p, params, newProject, projectPath);
        // The job is added to the queue before its thread starts, so the queue holds it for the
        // whole time it runs.
        jobQueue.addJob(jt);
        
        jt.start();
    }
    
    /**
     * Like the three builders below, this joins the base path, a separator, the name and a suffix
     * from the table; because it calls getBasePath, it may create the base folder.
     */
    public String getCacheFilePath(String name) throws Exception {
        String basePath = getBasePath();
        return basePath + File.separator + name + lookupStrings[4];
    }
    
    public String getProjectFilePath(String name) throws Exception {
        String basePath = getBasePath();
        return basePath + File.separator + name + lookupStrings[6];
    }
    
    public String getParameterFilePath(String name) throws Exception {
        String basePath = getBasePath();
        return basePath + File.separator + name + lookupStrings[2];
    }
    
    public String getResultFilePath(String name) throws Exception {
        String basePath = getBasePath();
        return basePath + File.separator + name + lookupStrings[1];
    }

    /**
     * A missing folder is created first; if creation fails, an exception is thrown and outputPath
     * keeps its previous value.
     */
    public void setOutputPath(String outPath) throws Exception {
        //ensure the output path exists
        File outFile = new File(outPath);
        
        if(!outFile.exists()){
            boolean folderCreated = outFile.mkdirs();
            if(!folderCreated)
                throw new Exception(lookupStrings[3] + outPath);
        }

        outputPath = outPath;
    }
    
    public String getOutputPath() throws Exception {
        // The fallback folder is created when needed but never stored in outputPath, so it is
        // recomputed on every call until setOutputPath succeeds.
        if(outputPath.equals("")){
            String rootPath = SharedApplicationData.singleton().homeDirectory();
            String tempFolder = rootPath + File.separator + appDataFolderName;
            File tempFile = new File(tempFolder);

            if(!tempFile.exists()){
                boolean b = tempFile.mkdirs();
                if(!b)
                    throw new Exception(lookupStrings[3] + tempFolder);
            }
           
            return tempFolder;
        }

        // A configured output folder that has since been deleted is created again before it is
        // returned.
        File outputFile = new File(outputPath);
        boolean exists = outputFile.exists();

        if(!exists){
            exists = outputFile.mkdirs();
            if(!exists)
                throw new Exception(lookupStrings[3] + outputPath);
        }

        return outputPath;
    }

    /**
     * Uses rootPath when it is set and the home directory otherwise, appends a fixed subfolder
     * name and creates the result if it is missing, so every path helper and the data store share
     * one base folder.
     */
    String getBasePath() throws Exception {
        //set up our folders for data store access
        
        String basePath = SharedApplicationData.singleton().homeDirectory();
        
        if(!rootPath.equals("")){
            basePath = rootPath;
        }
        
        basePath = basePath + File.separator + lookupStrings[11];
                
        File baseDir = new File(basePath);
        boolean exists = baseDir.exists();
        if(!exists){
            exists = baseDir.mkdirs();
            if(!exists)
                throw new Exception(lookupStrings[3] + basePath);
        }

        return basePath;
    }

    /**
     * Returns the argument that follows the first occurrence of the flag. The loop stops one
     * element short, so a flag given as the last argument is ignored; for example, with three
     * arguments where the second is the flag, the third is returned.
     */
    public String getProjectArg(String[] args){
        if(args == null)
            return "";
        
        for(int i = 0; i < args.length - 1; i++){
            String current = args[i];
            String next = args[i + 1];
            
            if(current.equals(lookupStrings[5]))
                return next;
        }
        
        return "";
    }
    
    /**
     * Uses the same scan as getProjectArg with a different flag.
     */
    public String getNameArg(String[] args){
        if(args == null)
            return "";
        
        for(int i = 0; i < args.length - 1; i++){
            String current = args[i];
            String next = args[i + 1];
            
            if(current.equals(lookupStrings[12]))
                return next;
        }
        
        return "";
    }
    
    /**
     * Uses the same scan again with a third flag.
     */
    public String getDirArg(String[] args){
        if(args == null)
            return "";
        
        for(int i = 0; i < args.length - 1; i++){
            String current = args[i];
            String next = args[i + 1];
            
            if(current.equals(lookupStrings[10]))
                return next;
        }
        
        return "";
    }

    /**
     * Requires both the directory and the name arguments; the project argument is optional.
     */
    public boolean hasRequiredArgs(String[] args){
        try{
            String projectDir = getDirArg(args);
            String projectName = getNameArg(args);
            
            if(projectDir.equals("") || projectName.equals(""))
                return false;
            
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * When a project argument longer than one character is present, it becomes the
     * ExceptionMonitor path before the job starts. Failures here are printed, not passed to
     * ExceptionMonitor.
     */
    public void runFromArgs(String[] args){
        try{
            String projectDir = getDirArg(args);
            String projectName = getNameArg(args);
            String projectArg = getProjectArg(args);
            
            if(projectArg.length() > 1)
                ExceptionMonitor.instance().setPath(projectArg);

            startJob(projectName, projectDir);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public void setRootPath(String path){
        rootPath = path;
    }
    
    public String getRootPath(){
        return rootPath;
    }
    
    /**
     * Tries returnedPath/name first. If that fails, it tries a fixed subfolder under the
     * grandparent of returnedPath: for returnedPath /a/b/c, it looks in /a/<subfolder>/name. In
     * both cases folderPath stays returnedPath. When neither file exists, it sets lastError and
     * returns without throwing. If returnedPath has fewer than two parent levels, dir becomes
     * null, and the resulting exception is stored in lastError and rethrown.
     */
    public void setProjectLocation(String returnedPath, String name){
        try{
            // Reset before searching, so an earlier success does not count for this search.
            fileFound = false;
            String initial = returnedPath + File.separator + name;
             
            //first check to see if the file directly exists at that path
            File file = new File(returnedPath);
            File file2 = new File(initial);
            
            File dir = null;
            
            if(file2.exists()){
                fileName = name;
                folderPath = returnedPath;
                filePath = initial;
                fileFound = true;
                return;
            }
            else{
                dir = file.getParentFile();
            }
            
            //otherwise look in a fixed sub folder two levels above the given path
            dir = dir.getParentFile();
            String next = dir.getPath() + File.separator + lookupStrings[7];
            next = next + File.separator + name;

            File file3 = new File(next);
            
            if(file3.exists()){
                fileName = name;
                folderPath = returnedPath;
                filePath = next;
                fileFound = true;
                return;
            }

            lastError = new Exception(lookupStrings[8] + name + lookupStrings[9] + returnedPath);
        }
        catch(Exception e){
            lastError = e;
            throw e;
        }
    }
    
    /**
     * Creates a uniquely named subfolder under the output folder from a random UUID. On failure it
     * logs the error and returns table entry 0 instead of throwing.
     */
    public String createTempDirectory(){
        try{
            return Tools_FileSystem.confirmSubDirectoryExists(getOutputPath(), UUID.randomUUID().toString());
        }
        catch(Exception e){
            ExceptionMonitor.add(e);
            return lookupStrings[0];
        }
    }
    
    /**
     * Public, and used by getOutputPath as the fallback folder name under the home directory.
     */
    public static final String appDataFolderName;
    private static final String[] lookupStrings;

    //strings are stored XOR-encoded and decoded once when the class loads
    static {
        appDataFolderName = decode("");
        lookupStrings = new String[]{
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * Uses the same scheme as AnisotropyTableUpdater but a different five-value cycle, so strings
     * encoded for one class do not decode correctly in the other.
     */
    private static String decode(String encoded){
        char[] chars = encoded.toCharArray();
        for(int n = 0; n < chars.length; n++){
            int key;
            switch(n % 5){
                case 0: key = 3; break;
                case 1: key = 125; break;
                case 2: key = 35; break;
                case 3: key = 48; break;
                default: key = 97; break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
