/*
 * Builds a summary of the project folders under the shared project path. For each subfolder it
 * opens a database session, runs five queries, writes each non-empty result to a file under
 * outputPath, and records the row counts in an in-memory table that is exported at the end.
 * execute drives the run and calls processProject once per folder; processProject resolves the
 * session and hands it to exportProject. All three share resultTable and its column indexes, so
 * execute must create them first. Each method copies the static errorCount into a local flowState,
 * and a nonzero value makes execute process no folders.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;

/**
 * A ProgressTask that reports through IProgressMonitor and stops between projects when the
 * inherited cancelled flag is set.
 */
public class ProjectExporter extends ProgressTask
{
    /**
     * Folder that receives the per-project result files and the summary file; file names are
     * appended to it with no separator added by this code.
     */
    public String outputPath = "";

    /**
     * Query fragments taken from the decoded table; instance initializers run after the static
     * block, so strings is already filled here.
     */
    protected String firstPrefix = strings[8];
    protected String secondPrefix = strings[7];
    protected String thirdPrefix = strings[10];
    protected String querySuffix = strings[11];

    /**
     * Summary of the run with one row per exported project; it is created in execute and is null
     * before that.
     */
    protected Table_Abstract resultTable;
    /**
     * Column indexes returned by column_append in execute: textColumn holds the project name, and
     * the five count columns hold the row counts of exportProject's five queries, in query order.
     */
    protected int textColumn;
    protected int firstCountColumn;
    protected int secondCountColumn;
    protected int thirdCountColumn;
    protected int fourthCountColumn;
    protected int fifthCountColumn;

    /**
     * Shared by all instances; execute adds one per failure only while RuntimeFlags.flowFlag is
     * true. Each method reads it once into flowState on entry, so a change during a call does not
     * alter that call's path.
     */
    public static int errorCount;
    /**
     * Thirty-six texts filled once by the static block and read by index everywhere else in the
     * class.
     */
    private static final String[] strings;
    static {
        String[] table = new String[35 + 1];
        String encoded = table[0] = "";
        // Stage -1 means no slot is stored yet and is handled by the default branch below.
        int stage = -1;
        decode:
        while (true) {
            // Each pass decodes one string by XOR-ing every character with a key chosen by its
            // index modulo 5, cycling through five fixed keys; for index 7, 7 % 5 = 2 selects key
            // 7. Applying the same key again restores the input.
            char[] chars = encoded.toCharArray();
            for (int index = 0, length = chars.length; index < length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 89;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            // intern lets equal texts share one instance with any equal string literal.
            String decoded = (new String(chars)).intern();
            // Each stage stores the text just decoded in the next slot, loads the next input and
            // loops again. Stage -1 fills slot 0 and stage 34 fills slot 35 and leaves the loop,
            // so all 36 slots are written once, in order.
            switch (stage) {
                default:
                    table[0] = decoded;
                    table[1] = "";
                    stage = 0;
                    encoded = "";
                    continue;
                case 0:
                    table[1] = decoded;
                    table[2] = "";
                    stage = 1;
                    encoded = "";
                    continue;
                case 1:
                    table[2] = decoded;
                    table[3] = "";
                    stage = 2;
                    encoded = "";
                    continue;
                case 2:
                    table[3] = decoded;
                    table[4] = "";
                    stage = 3;
                    encoded = "";
                    continue;
                case 3:
                    table[4] = decoded;
                    table[5] = "";
                    stage = 4;
                    encoded = "";
                    continue;
                case 4:
                    table[5] = decoded;
                    table[6] = "";
                    stage = 5;
                    encoded = "";
                    continue;
                case 5:
                    table[6] = decoded;
                    table[7] = "";
                    stage = 6;
                    encoded = "";
                    continue;
                case 6:
                    table[7] = decoded;
                    table[8] = "";
                    stage = 7;
                    encoded = "";
                    continue;
                case 7:
                    table[8] = decoded;
                    table[9] = "";
                    stage = 8;
                    encoded = "";
                    continue;
                case 8:
                    table[9] = decoded;
                    table[10] = "";
                    stage = 9;
                    encoded = "";
                    continue;
                case 9:
                    table[10] = decoded;
                    table[11] = "";
                    stage = 10;
                    encoded = "";
                    continue;
                case 10:
                    table[11] = decoded;
                    table[12] = "";
                    stage = 11;
                    encoded = "";
                    continue;
                case 11:
                    table[12] = decoded;
                    table[13] = "";
                    stage = 12;
                    encoded = "";
                    continue;
                case 12:
                    table[13] = decoded;
                    table[14] = "";
                    stage = 13;
                    encoded = "";
                    continue;
                case 13:
                    table[14] = decoded;
                    table[15] = "";
                    stage = 14;
                    encoded = "";
                    continue;
                case 14:
                    table[15] = decoded;
                    table[16] = "";
                    stage = 15;
                    encoded = "";
                    continue;
                case 15:
                    table[16] = decoded;
                    table[17] = "";
                    stage = 16;
                    encoded = "";
                    continue;
                case 16:
                    table[17] = decoded;
                    table[18] = "";
                    stage = 17;
                    encoded = "";
                    continue;
                case 17:
                    table[18] = decoded;
                    table[19] = "";
                    stage = 18;
                    encoded = "";
                    continue;
                case 18:
                    table[19] = decoded;
                    table[20] = "";
                    stage = 19;
                    encoded = "";
                    continue;
                case 19:
                    table[20] = decoded;
                    table[21] = "";
                    stage = 20;
                    encoded = "";
                    continue;
                case 20:
                    table[21] = decoded;
                    table[22] = "";
                    stage = 21;
                    encoded = "";
                    continue;
                case 21:
                    table[22] = decoded;
                    table[23] = "";
                    stage = 22;
                    encoded = "";
                    continue;
                case 22:
                    table[23] = decoded;
                    table[24] = "";
                    stage = 23;
                    encoded = "";
                    continue;
                case 23:
                    table[24] = decoded;
                    table[25] = "";
                    stage = 24;
                    encoded = "";
                    continue;
                case 24:
                    table[25] = decoded;
                    table[26] = "";
                    stage = 25;
                    encoded = "";
                    continue;
                case 25:
                    table[26] = decoded;
                    table[27] = "";
                    stage = 26;
                    encoded = "";
                    continue;
                case 26:
                    table[27] = decoded;
                    table[28] = "";
                    stage = 27;
                    encoded = "";
                    continue;
                case 27:
                    table[28] = decoded;
                    table[29] = "";
                    stage = 28;
                    encoded = "";
                    continue;
                case 28:
                    table[29] = decoded;
                    table[30] = "";
                    stage = 29;
                    encoded = "";
                    continue;
                case 29:
                    table[30] = decoded;
                    table[31] = "";
                    stage = 30;
                    encoded = "";
                    continue;
                case 30:
                    table[31] = decoded;
                    table[32] = "";
                    stage = 31;
                    encoded = "";
                    continue;
                case 31:
                    table[32] = decoded;
                    table[33] = "";
                    stage = 32;
                    encoded = "";
                    continue;
                case 32:
                    table[33] = decoded;
                    table[34] = "";
                    stage = 33;
                    encoded = "";
                    continue;
                case 33:
                    table[34] = decoded;
                    table[35] = "";
                    stage = 34;
                    encoded = "";
                    continue;
                case 34:
                    table[35] = decoded;
                    break decode;
            }
        }
        strings = table;
    }

    public ProjectExporter()
    {   
    	
        super();
        // A nonzero errorCount at construction flips the shared RuntimeFlags.flowFlag, and that
        // flag decides whether the next failure in execute is counted.
        int flowState = errorCount;
        taskName = strings[9];
        taskFlags = 1024;
        if (flowState != 0) {
        	RuntimeFlags.flowFlag = !RuntimeFlags.flowFlag;
        }
    }

    /**
     * Nothing to prepare here; all per-run state is set up in execute.
     */
    @Override
    protected void initialize()
    {
    }

    // runs the project's queries, records their row counts and exports the non-empty results
    public void exportProject(String path, String projectName, DataSource2 dbSession, IProgressMonitor prog)
    {   
        // Both source tables are fetched first, each capped at Pecos.MaxQueryRowCount rows; they
        // are stored only after the summary row has been reserved.
        int flowState = errorCount;
        try {
            Table_Abstract firstTable, secondTable;
            
            firstTable = dbSession.query(strings[15], strings[25], Pecos.MaxQueryRowCount); 
            secondTable = dbSession.query(strings[21], strings[23], Pecos.MaxQueryRowCount);

        	// -9999 marks "no summary row". It stays negative when resultTable is null, and every
        	// count write below is guarded by rowIndex >= 0, so counts only land in a reserved
        	// row.
        	int rowIndex=-9999;
            
            if(flowState!=0){
            	 resultTable.putString(rowIndex, textColumn, projectName);
            } else if(resultTable!=null){
            	 // row_increment adds a row and returns its index, which all five count writes
            	 // below reuse.
            	 rowIndex = resultTable.row_increment();
            	 resultTable.putString(rowIndex, textColumn, projectName);
            }
            
            path = path + "";
            if(flowState==0){
                // prog may be null in this method, so the message is sent only when a monitor is
                // given.
                if(prog!=null){
                prog.setMessage_Level2(strings[16]);
                }
                // Each table is validated just before storeTable. An exception from either stops
                // the method before any query below runs, and the catch records it.
                CodeValidator.validate(secondTable);
                dbSession.storeTable(secondTable, strings[27]);

                CodeValidator.validate(firstTable);
                dbSession.storeTable(firstTable, strings[27]);
            }
            // Each query is built by concatenating a prefix with fixed text. The first three
            // queries pass the same first argument as the query for firstTable, and the last two
            // pass the same one as the query for secondTable.
            String str1 = firstPrefix + strings[26] + querySuffix;
            Table_Abstract rt1;
            rt1 = dbSession.query(strings[15], str1, Pecos.MaxQueryRowCount);

            // with a nonzero flow state nothing is counted or exported
            if(flowState!=0)
                return;
            
            // The count is written even when it is zero, but a file is written only for a
            // non-empty result: a query returning 0 rows leaves 0 in the column and creates no
            // file.
            if(rowIndex>=0) resultTable.putInt(rowIndex, firstCountColumn, rt1.row_count());

            // export the result to the output folder when it has rows
            if(rt1.row_count() > 0) 
                rt1.exportColumn(path + projectName + strings[18]);
            
            // rt1 is reused for each query. Every result has its own count column and its own file
            // named path + projectName + suffix.
            String str2 = secondPrefix + strings[17];
            rt1 = dbSession.query(strings[15], str2,  Pecos.MaxQueryRowCount);

            if(rowIndex>=0)resultTable.putInt(rowIndex,secondCountColumn, rt1.row_count());

            if(rt1.row_count() > 0) 
                rt1.exportColumn(path + projectName + strings[20]);

            String str3 = thirdPrefix + strings[14];
            rt1 = dbSession.query(strings[15], str3,  Pecos.MaxQueryRowCount);
            
            if(rowIndex>=0) resultTable.putInt(rowIndex,thirdCountColumn, rt1.row_count());
            if(rt1.row_count() > 0) 
            	rt1.exportColumn(path + projectName +  strings[24]);
            
            String str4 = firstPrefix + strings[13] + querySuffix;
            rt1 = dbSession.query(strings[21], str4,  Pecos.MaxQueryRowCount);
            
            if(rowIndex>=0)resultTable.putInt( rowIndex,fourthCountColumn, rt1.row_count());
            if(rt1.row_count() > 0) 
                rt1.exportColumn(path + projectName + strings[12]);

            String str5 = secondPrefix + strings[22];
            rt1 = dbSession.query(strings[21], str5, Pecos.MaxQueryRowCount);
    
            if(rowIndex >=0)resultTable.putInt(rowIndex, fifthCountColumn, rt1.row_count());

            if(rt1.row_count() > 0) 
            	rt1.exportColumn(path + projectName + strings[19]);
        }
        catch (Exception ex) {	
            // Any failure, including one partway through the queries or exports, is recorded in
            // ExceptionMonitor and swallowed. The caller then moves on to the next project, and
            // counts already written stay in the row.
            ExceptionMonitor.add(ex);
        }
    }    

    // open the database session of the given project folder and export the project
    protected void processProject(IProgressMonitor prog, String projectName)
    {   
        // With flowState 0, a folder whose name matches strings[31] (ignoring case) is skipped; a
        // nonzero flowState lets every name through.
        int flowState = errorCount;
        try {
        	
        	if(flowState!=0 || !projectName.equalsIgnoreCase(strings[31])){  
                DataSource2 dbSession;
                String path = projectName;
                
                if(flowState==0){
                    // prog is used here without a null check; a null monitor throws, and the catch
                    // below records it and skips the project.
                    prog.setMessage_Level1(strings[29] + projectName);
                    prog.setMessage_Level2(strings[34]);
                    System.out.println(strings[29] + projectName);
                    // path holds the database name only for the comparison below; it is replaced
                    // before being used as a folder path.
                    path = AppContext.getInstance().getDatabaseName();
                }
                
                // When the application's open database has the same name as the folder (ignoring
                // case), that session is reused instead of opening another.
                if((flowState==0)&&path.equalsIgnoreCase(projectName)) 
                    dbSession = AppContext.getInstance().database();
                else {   
                    if(flowState==0)
                        path = SharedApplicationData.staticsProjectPath();
                    
                    // The folder name is appended with no separator added here.
                    path += "" + projectName;
                    String parameterFile = path + "" + strings[30];

                    // string_get reads one value from the project's parameter file, and that value
                    // is spliced into the session path: folder + strings[33] + value +
                    // strings[32].
                    ParameterTree tree = new ParameterTree();
                    tree.read(parameterFile);
                    String str = tree.string_get(strings[28], strings[35]);
                    
                    String sessionPath = path + "" + strings[33];
                    sessionPath += "" + str;
                    dbSession = RuntimeConfig.open(false, sessionPath + "" + strings[32]);          
                } 
                // Results go to outputPath rather than the project folder, and the counts go into
                // the shared resultTable.
                exportProject(outputPath, projectName, dbSession, prog);
        }
        }
        catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean execute(IProgressMonitor prog)  
    {
        int flowState = errorCount;
        try {   
            // A fresh table per run drops rows from any earlier execute; the order of the
            // column_append calls fixes the column order of the summary file.
            resultTable = new Table_Memory();
            textColumn = resultTable.column_append(strings[5], DataType.Text);
            
            firstCountColumn = resultTable.column_append(strings[3],DataType.Int);
            secondCountColumn = resultTable.column_append(strings[2], DataType.Int);
            thirdCountColumn = resultTable.column_append(strings[4], DataType.Int);
            fourthCountColumn = resultTable.column_append(strings[1], DataType.Int);
            fifthCountColumn = resultTable.column_append(strings[0], DataType.Int);
            String strpath = SharedApplicationData.staticsProjectPath();

            String str1 = strpath + "";
            // listFiles gives null when the folder cannot be listed; files.length then throws and
            // the catch marks the run failed. It also guarantees no order, so summary rows follow
            // whatever order it returns.
            File[] files = (new File(str1)).listFiles();

            for (int i = 0; i < files.length; i++) {   
                // A nonzero flowState breaks before the first folder, so no project is processed
                // and the summary is written with columns but no rows.
                if (flowState != 0)
                    break;
                // Plain files are ignored; only subfolders are treated as projects.
                if (files[i].isDirectory()) 
                    processProject(prog, files[i].getName());
                // Cancellation is checked after each folder, so the project in progress finishes
                // first, and the summary of the projects already done is still exported below.
                if (cancelled)
                    break;
            }
            
            strpath = outputPath + "" + strings[6];
            
            // Exceptions from single projects are caught inside processProject and never reach
            // this point, so true is returned even if some projects failed. Only failures outside
            // it, such as listing the folder or this export, return false.
            resultTable.exportColumn(strpath);

            return true;
        }
        catch (Exception ex) {
        	ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
           
            // errorMessage and failed are not declared in this class; they come from the
            // ProgressTask hierarchy.
            failed = true;
            // errorCount grows only while flowFlag is set; the next instance's constructor then
            // sees it nonzero and flips the flag again.
            if(RuntimeFlags.flowFlag)
            	errorCount+=1;
            return false;
        }   
    }
}
