package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WorkspaceManager {

    static WorkspaceManager instance = null;

    public static final String subDirectoryName = decode("");

    String projectDirectory = "";
    String projectName = "";
    String projectFilePath = "";
    boolean projectFound = false;
    Exception lastError = null;

    String rootDirectory = "";
    String workingDirectory = "";
    RunningTasks taskList = new RunningTasks();
    TaskStore store = null;

    WorkspaceManager() { }

    public static WorkspaceManager getInstance() {
        WorkspaceManager current = instance;
        if(ExportTask.gate == 0){
            if(instance == null){
                instance = new WorkspaceManager();
            }
            current = instance;
        }
        return current;
    }

    public void register(TaskListener registration){
        try {
            getStore().register(registration);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    public void unregister(TaskListener registration){
        try {
            getStore().unregister(registration);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    public void bindHandler(String label, TaskHandler handler){
        try {
            getStore().bindHandler(label, handler);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    public boolean isRegistered(TaskListener registration){
        try {
            return getStore().isRegistered(registration);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    public boolean isHandlerBound(String label, TaskHandler handler){
        try{
            return getStore().isHandlerBound(label, handler);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            return false;
        }    
    }

    public void unbindHandler(TaskHandler handler){
        try{
            getStore().unbindHandler(handler);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }    
    }

    public TaskMonitor getTaskList(){
        return taskList;    
    }

    public TaskStore getStore() throws Exception {
        if(ExportTask.gate == 0) {
            try {
                if (store == null) store = new TaskStore(getDataDirectory());
            } catch (Exception ex) {
                throw ex;
            }
        }
        return store;
    }

    public void removeEntries(ArrayList<String> entries){
        try {
            if(entries == null) return;
            for (String entry : entries) {
                try {
                    removeEntry(entry);
                    if(ExportTask.gate != 0) return;
                }catch(Exception ex){
                    throw ex;
                }
            }
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    public void removeEntry(String label){
        try {
            getStore().removeEntry(label);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }  
    }

    public ExportTask findEntry(String label){
        try {
            return getStore().findEntry(label);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            return null;
        }  
    }

    public ArrayList<String> listEntries(TaskState state){
        ArrayList<String> results = null;
        try {
            results = getStore().listEntries(state);
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            results = new ArrayList<String>();
        }



        return results;
    }

    public ArrayList<String> listAllEntries(){
        ArrayList<String> results = new ArrayList<String>();
        try {
            results = getStore().listAllEntries();
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            results = new ArrayList<String>();
        }



        return results;
    }

    public void runTask(String identifier, String taskName) throws Exception {
        String taskPath = getTaskPath(identifier);
        String parameterPath = getParameterPath(identifier);
        File task = new File(taskPath);
        File parameter = new File(parameterPath);
        boolean exists = task.exists();
        if(ExportTask.gate == 0) {
            try {
                if (!exists) {
                    throw new Exception(strings[5] + identifier);
                }
            }catch(Exception ex){
                throw ex;
            }
            exists = parameter.exists();
        }
        try {
            if (!exists) {
                throw new Exception(strings[7] + identifier);
            }
        }catch(Exception ex){
            throw ex;
        }

        ExportTask meta = ExportTask.load(taskPath);
        ParameterTree pt = new ParameterTree();
        pt.read(parameterPath);

        Object created = Class.forName(ClassNameResolver.resolve(taskName)).newInstance();

        if(ExportTask.gate == 0) {
            try {
                if (!(created instanceof AbstractTask)) {
                    throw new Exception(strings[6] + taskName + "");
                }
            } catch (Exception ex) {
                throw ex;
            }
        }

        AbstractTask target = (AbstractTask) created;
        TaskRunner runner = new TaskRunner(target, pt, meta, taskPath);
        taskList.add(runner);
        runner.start();
    }

    public String getResultPath(String identifier)throws Exception{
        String dirPath = getDataDirectory();
        return dirPath+File.separator+identifier+strings[0];
    }


    public String getTaskPath(String identifier)throws Exception {
        String dirPath = getDataDirectory();
        return dirPath+File.separator+identifier+strings[4];
    }

    public String getParameterPath(String identifier)throws Exception{
        String dirPath = getDataDirectory();
        return dirPath+File.separator+identifier+strings[1];
    }


    public String getLogPath(String identifier)throws Exception{
        String dirPath = getDataDirectory();
        return dirPath+File.separator+identifier+strings[10];
    }

    public void setWorkingDirectory(String directory)throws Exception{
        File f = new File(directory);
        try {
            if(ExportTask.gate != 0) return;
            try {
                if (!f.exists()) {
                    if (!f.mkdirs()) {
                        throw new Exception(strings[3] + directory);
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            workingDirectory = directory;
        }catch (Exception ex) {
            throw ex;
        }
    }

    public String getWorkingDirectory()throws Exception{
        String dirPath;
        try {
            if (ExportTask.gate != 0 || workingDirectory.equals("")) {
                String base = ExportTask.gate != 0 ? workingDirectory : SharedApplicationData.singleton().homeDirectory();
                dirPath = base + File.separator + subDirectoryName;
                File path = new File(dirPath);
                boolean exists = path.exists();
                if (ExportTask.gate == 0 && !exists) {
                    exists = path.mkdirs();
                }
                try {
                    if (!exists) {
                        throw new Exception(strings[3] + dirPath);
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            } else {
                dirPath = workingDirectory;
                File direcotry = new File(dirPath);
                try {
                    if (!direcotry.exists()) {
                        if (!direcotry.mkdirs()) {
                            throw new Exception(strings[3] + dirPath);
                        }
                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }
        }catch (Exception ex) {
            throw ex;
        }
        return dirPath;
    }

    String getDataDirectory() throws Exception {
        String home = SharedApplicationData.singleton().homeDirectory();

        String dirPath = rootDirectory;
        if(ExportTask.gate == 0) {
            try {
                if (rootDirectory.equals("")) {
                    dirPath = home + File.separator + strings[8];
                } else {
                    dirPath = rootDirectory + File.separator + strings[8];
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        File path = new File(dirPath);
        boolean exists = path.exists();
        if (ExportTask.gate == 0 && !exists) {
            exists = path.mkdirs();
        }
        try {
            if (!exists) {
                throw new Exception(strings[3] + dirPath);
            }
        }catch (Exception ex) {
            throw ex;
        }
        return dirPath;
    }


    public String parseOptionValue(String[] args) {
        String returnValue = "";
        if(args == null) return returnValue;

        String nextOption="";
        for(int i = 0; i < args.length-1; i++){
            String current = args[i];
            String next = args[i+1];
            if(ExportTask.gate == 0){
                if(current.equals(strings[2])){
                    nextOption = next;
                    break;
                }
            }
            if(ExportTask.gate != 0) break;
        }
        return nextOption;
    }

    public String parseNameOption(String[] args) {
        String returnValue = "";
        if(args == null) return returnValue;

        String valueOption="";
        for(int i = 0; i < args.length-1; i++){
            String current = args[i];
            String next = args[i+1];
            if(ExportTask.gate == 0){
                if(current.equals(strings[15])){
                    valueOption = next;
                    break;
                }
            }
            if(ExportTask.gate != 0) break;
        }

        return valueOption;
    }

    public String parseFileOption(String[] args) {
        String returnValue = "";
        if(args == null) return returnValue;

        String valueOption="";
        for(int i = 0; i < args.length-1; i++){
            String current = args[i];
            String next = args[i+1];
            if(ExportTask.gate == 0){
                if(current.equals(strings[9])){
                    valueOption = next;
                    break;
                }
            }
            if(ExportTask.gate != 0) break;
        }
        return valueOption;
    }


    public boolean validateOptions(String[] args) {
        try {
            boolean returnValue = false;
            String fileValue = parseFileOption(args);
            String nameValue = parseNameOption(args);

            if (ExportTask.gate != 0) {
                return fileValue.equals("");
            }
            try {
                if (!fileValue.equals("")) {
                    try {
                        if (!nameValue.equals("")) {
                            returnValue = true;
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            } catch (Exception ex) {
                throw ex;
            }
            return returnValue;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

    }

    public void launchFromArguments(String[] args) {
        try {
            String fileValue = parseFileOption(args);
            String nameValue = parseNameOption(args);

            String pathOption = parseOptionValue(args);
            if (ExportTask.gate != 0) return;
            if (pathOption.length() > 1) {
                try {
                    ExceptionMonitor.instance().setPath(pathOption);
                } catch (Exception ex) {
                    throw ex;
                }
            }
            runTask(nameValue, fileValue);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setRootDirectory(String directory){
        rootDirectory = directory;
    }

    public String getRootDirectory(){
        return rootDirectory;
    }

    public void setProjectLocation(String directory, String projectName) {
        try {
            projectFound = false;
            String localPath = directory + File.separator + projectName;
            File localDir = new File(directory);
            File localPathDir = new File(localPath);

            if (ExportTask.gate == 0 && localPathDir.exists()) {
                this.projectName = projectName;
                projectDirectory = directory;
                projectFilePath = localPath;
                projectFound = true;
                return;
            }

            File useLoc = (ExportTask.gate != 0) ? localPathDir : localDir.getParentFile();

            File directoryParent = useLoc.getParentFile();

            String externPath = directoryParent.getPath() + File.separator + strings[14];

            String externPathProj = externPath + File.separator + projectName;

            File externPathProjFile = new File(externPathProj);

            if (ExportTask.gate != 0) return;
            if (externPathProjFile.exists()) {
                this.projectName = projectName;
                projectDirectory = directory;
                projectFilePath = externPathProj;
                projectFound = true;
            } else {
                lastError = new Exception(strings[13] + projectName + strings[12] + directory);
            }
        }catch (Exception ex) {
            lastError = ex;
            throw ex;
        }
    }

    public String createUniqueSubDirectory() {
        String value;
        try {
            value = Tools_FileSystem.confirmSubDirectoryExists(getWorkingDirectory(), UUID.randomUUID().toString());
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            value=strings[11];
        }
        return value;
    }

    // Strings are kept XOR-encoded and decoded once when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
}
