package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

// File and directory helpers. Directory paths handed back end with the file separator.
public class Tools_FileSystem
{
	public static boolean exists_file(String path)
	{ return path!=null && new File(path).isFile(); }

	public static boolean exists_path(String path)
	{ return path!=null && new File(path).isDirectory(); }

	/** Makes base/sub when missing and returns it, ending with the separator. */
	public static String confirmSubDirectoryExists(String base, String sub) throws Exception
	{ File dir=new File(base, sub);
	  if( !dir.isDirectory() && !dir.mkdirs() ) throw new Exception("Cannot create directory "+dir.getPath());
	  return dir.getPath()+File.separator; }

	public static void deleteFile(String path)
	{ try { Files.deleteIfExists(new File(path).toPath()); }
	  catch( Exception e ) { ExceptionMonitor.add( e ); } }

	/** Deletes a file or a directory with all it holds. */
	public static void deletePathIfExists(String path)
	{ try { delete(new File(path)); }
	  catch( Exception e ) { ExceptionMonitor.add( e ); } }

	private static void delete(File f) throws Exception
	{ File[] children=f.listFiles();
	  if( children!=null ) for( File c : children ) delete(c);
	  Files.deleteIfExists(f.toPath()); }

	public static void copyFile(String source, String destination) throws Exception
	{ Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING); }

	/** Copies fromRoot/sub with all it holds to toRoot/sub. */
	public static void copySubdirectory(String fromRoot, String toRoot, String sub) throws Exception
	{ copy(new File(fromRoot, sub), new File(toRoot, sub)); }

	private static void copy(File from, File to) throws Exception
	{ if( from.isDirectory() )
	  { to.mkdirs();
	    File[] children=from.listFiles();
	    if( children!=null ) for( File c : children ) copy(c, new File(to, c.getName())); }
	  else Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING); }

	/** Names (or full paths) of the directories in path, sorted by name. */
	public static ArrayList<String> subdirectories(String path, boolean fullPath)
	{ ArrayList<String> list=new ArrayList<String>();
	  File[] children=new File(path).listFiles(File::isDirectory);
	  if( children==null ) return list;
	  java.util.Arrays.sort(children);
	  for( File c : children ) list.add(fullPath ? c.getPath() : c.getName());
	  return list; }

	/** Full path of the file of that name in directory (and below it when recursive), or "" when none. */
	public static String findFile(String name, String directory, boolean recursive)
	{ File[] children=new File(directory).listFiles();
	  if( children==null ) return "";
	  for( File c : children ) if( c.isFile() && c.getName().equalsIgnoreCase(name) ) return c.getPath();
	  if( recursive ) for( File c : children ) if( c.isDirectory() )
	  { String found=findFile(name, c.getPath(), true);
	    if( found.length()>0 ) return found; }
	  return ""; }

	public static ArrayList<String> readAscii(String path) throws Exception
	{ return new ArrayList<String>(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)); }

	/** Copies a class-path resource to a temporary file (deleted on exit); null when there is no such resource. */
	public static File createTempFileFromResource(String resource) throws Exception
	{ try( InputStream in=Tools_FileSystem.class.getResourceAsStream(resource.startsWith("/") ? resource : "/"+resource) )
	  { if( in==null ) return null;
	    String name=new File(resource).getName();
	    int dot=name.lastIndexOf('.');
	    File temp=File.createTempFile("res", dot>=0 ? name.substring(dot) : null);
	    temp.deleteOnExit();
	    Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
	    return temp; } }

	/** Writes count, then count floats. */
	public static void saveArray_Float(RandomAccessFile fs, float[] values, int count) throws Exception
	{ ByteBuffer b=ByteBuffer.allocate(4+4*count);
	  b.putInt(count);
	  for( int i=0;i<count;i++ ) b.putFloat(values[i]);
	  fs.write(b.array()); }

	/** Reads what saveArray_Float wrote. */
	public static float[] readArray_Float(RandomAccessFile fs) throws Exception
	{ int count=fs.readInt();
	  if( count<0 || 4L*count>fs.length()-fs.getFilePointer() ) throw new Exception("Array size exceeds the available data");
	  byte[] bytes=new byte[4*count];
	  fs.readFully(bytes);
	  ByteBuffer b=ByteBuffer.wrap(bytes);
	  float[] values=new float[count];
	  for( int i=0;i<count;i++ ) values[i]=b.getFloat();
	  return values; }
} // Tools_FileSystem
