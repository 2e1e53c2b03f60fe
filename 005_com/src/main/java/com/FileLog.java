/*
 * Keeps a text log in memory as a list of lines, loaded from the file at the given path when the
 * object is built and written back in full by save. Lines are added as they are, after the current
 * date, or after the whole seconds elapsed since a start time that resetTimer can move. The gap
 * variants add a separator entry before the line. fillModel copies the lines into a Swing list
 * model for display. Every public method except getPath and resetTimer catches its own exceptions
 * and hands them to ErrorLog, so no failure reaches the caller.
 */
package com;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class FileLog
{
    protected String path;

    protected ArrayList<String> lines = new ArrayList<>();

    /**
     * Start of the elapsed-time clock, set when the object is created and again by each resetTimer
     * call.
     */
    protected long startTime = System.currentTimeMillis();

    public void resetTimer()
    {
        startTime = System.currentTimeMillis();
    }

    public FileLog(String path)
    {
        try
        {
            this.path = path;

            // A missing file is not an error: the log starts empty and save later creates the file
            // at this path.
            if ( !FileUtils.exists( this.path ) ) return;

            BufferedReader reader = new BufferedReader( new FileReader( this.path ) );

            String line = reader.readLine();

            while( line != null )
            {
                lines.add( line );

                line = reader.readLine();
            }

            reader.close();
        }
        catch( Exception e )
        {
            ErrorLog.log( e );
        }
    }

    public void fillModel( DefaultListModel<String> model )
    {
        try
        {
            // Clearing first makes the model mirror the list exactly, so repeated calls do not
            // duplicate entries.
            model.clear();

            for( String str : lines )
            {
                model.addElement( str );
            }
        }
        catch( Exception e )
        {
            ErrorLog.log( e );
        }
    }

    public String getPath()
    {
        return path;
    }

    public void addLine( String line )
    {
        try { lines.add( line ); } catch( Exception e ) { ErrorLog.log( e ); }
    }

    public void addDatedLine( String line )
    {
        try { lines.add( new Date().toString() + strings[2] + line ); } catch( Exception e ) { ErrorLog.log( e ); }
    }

    public void addElapsedLine( String line )
    {
        // Elapsed milliseconds are divided by 1000 and truncated, so 65,400 ms after the start
        // passes 65 to TimeFormat.formatSeconds.
        try { lines.add( TimeFormat.formatSeconds( (int)( ( System.currentTimeMillis() - startTime ) / 1000 ) ) + strings[0] + line ); } catch( Exception e ) { ErrorLog.log( e ); }
    }

    public void addElapsedLineWithGap( String line )
    {
        try
        { String entry = TimeFormat.formatSeconds( (int)( ( System.currentTimeMillis() - startTime ) / 1000 ) ) + strings[0] + line;
            // The separator is stored as its own entry before the timestamped line, so the saved
            // file shows it as a separate line above the entry.
            lines.add( strings[1] );
            lines.add( entry ); } catch( Exception e ) { ErrorLog.log( e ); }
    }

    public void addDatedLineWithGap( String line )
    {
        try { String entry = new Date().toString() + strings[2] + line; lines.add( strings[1] ); lines.add( entry ); } catch( Exception e ) { ErrorLog.log( e ); }
    }

    public void save()
    {
        try
        {
            // FileWriter is opened without append, so the file is overwritten and ends up holding
            // the loaded lines plus every line added since.
            BufferedWriter writer = new BufferedWriter( new FileWriter( path ) );

            for( String line : lines )
            {
                writer.write( line );
                writer.newLine();
            }

            writer.close();
        }
        catch( Exception e )
        {
            ErrorLog.log( e );
        }
    }

    /**
     * Separators used by the add methods: index 0 follows the elapsed time, index 1 is the gap
     * entry and index 2 follows the date.
     */
    private static final String[] strings = { decode( "" ), decode( "" ), decode( "" ) };

    // Reverses the XOR encoding of a string constant
    private static String decode( String str )
    {
        char chrs[] = str.toCharArray();

        // Each character is XORed with one of five fixed keys chosen by its index modulo 5, so the
        // keys repeat every five characters. Applying the same pass twice restores the input.
        for( int i = 0; i < chrs.length; i++ )
        {
            int key;

            switch( i % 5 )
            {
                case 0: key = 110; break;
                case 1: key = 13; break;
                case 2: key = 48; break;
                case 3: key = 64; break;
                default: key = 115; break;
            }

            chrs[i] = (char)( chrs[i] ^ key );
        }

        return new String( chrs ).intern();
    }
}
