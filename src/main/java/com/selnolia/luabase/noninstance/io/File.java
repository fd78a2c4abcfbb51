package com.selnolia.luabase.noninstance.io;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.ArgumentTypeOverride;
import com.selnolia.luabase.annotation.descriptor.YieldFunction;
import com.selnolia.luabase.api.ArgumentType;
import com.selnolia.luabase.noninstance.Serializable;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.luaj.vm2.LuaValue;

/**
 * A file on this system.
 * 
 */
public class File implements Serializable {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every method delegates to this wrapped file. A null here makes each call throw
	 * NullPointerException.
	 */
	protected java.io.File _file;

	public File( java.io.File _file ) {
		this._file = _file;
	}
	
    /**
     * Tests whether the file denoted by this abstract pathname exists.
     * @return true if and only if the file denoted by this abstract pathname exists; false otherwise
     */
	public boolean Exists() {
		return _file.exists();
	}
	
    /**
     * Deletes the file or directory denoted by this abstract pathname.
     * @return true if and only if the file or directory is successfully deleted; false otherwise
     */
	@YieldFunction
	public boolean Delete() {
		return _file.delete();
	}
	
    /**
     * Returns the name of the file or directory denoted by this abstract pathname.
     * @return The name of the file or directory denoted by this abstract pathname, or the empty string if this pathname's name sequence is empty
     */
	public String GetName() {
		return _file.getName();
	}
	
    /**
     * Tests whether the file denoted by this abstract pathname is a normal file.
     * @return true if and only if the file denoted by this abstract pathname exists and is a normal file; false otherwise
     */
	public boolean IsFile() {
		return _file.isFile();
	}
	
    /**
     * Tests whether the file denoted by this abstract pathname is a directory.
     * @return true if and only if the file denoted by this abstract pathname exists and is a directory; false otherwise
     */
	public boolean IsDirectory() {
		return _file.isDirectory();
	}
	
     /**
     * Tests whether this abstract pathname is absolute.
     * @return true if this abstract pathname is absolute; false otherwise
     */
	public boolean IsAbsolute() {
		return _file.isAbsolute();
	}
	
    /**
     * Tests whether the file named by this abstract pathname is a hidden file.
     * @return true if the file denoted by this abstract pathname is hidden according to the conventions of the underlying platform
     */
	public boolean IsHidden() {
		return _file.isHidden();
	}
	
    /**
     * Returns the pathname string of this abstract pathname. 
     * This is the same as the pathname argument received by the constructor, if the pathname was originally given as an argument.
     * @return The pathname string denoting the same file or directory as this abstract pathname
     */
	public String GetPath() {
		return _file.getPath();
	}
	
    /**
     * Tests if the application can execute the file denoted by this abstract pathname.
     * @return true if and only if the abstract pathname exists and the application is allowed to execute the file
     */
	public boolean CanExecute() {
		return _file.canExecute();
	}
	
    /**
     * Tests if the application can read the file denoted by this abstract pathname.
     * @return true if and only if the file specified by this abstract pathname exists and can be read by the application; false otherwise
     */
	public boolean CanRead() {
		return _file.canRead();
	}
	
    /**
		* Tests if the application can modify the file denoted by this abstract pathname.
		* @return true if and only if the file system actually contains a file denoted by this abstract pathname and the application is allowed to write to the file; false otherwise.
		**/
	public boolean CanWrite() {
		return _file.canWrite();
	}

	/**
     * Compares two abstract pathnames lexicographically.
     * The ordering defined by this method depends upon the underlying system. On UNIX systems, alphabetic case is significant in comparing pathnames; on Microsoft Windows systems it is not. 
     * @param pathname
     * @return  Zero if the argument is equal to this abstract pathname, a value less than zero if this abstract pathname is lexicographically less than the argument, or a value greater than zero if this abstract pathname is lexicographically greater than the argument
     */
	public int CompareTo( @ArgumentName( "pathname" ) File pathname ) {
		// This compares path strings only; the filesystem is not consulted. A null argument throws
		// NullPointerException.
		return _file.compareTo( pathname._file );
	}
	
    /**
     * Atomically creates a new, "empty" file named by this abstract pathname if and only if a file with this name does not yet exist.
     *@return true if the named file does not exist and was successfully created; false if the named file already exists
     */
	@YieldFunction
	public boolean CreateNewFile() {
		try {
			return _file.createNewFile();
		} catch (IOException e) {
			// LuaValue.error throws a LuaError, so an I/O failure reaches Lua as an error and
			// never as a false result.
			LuaValue.error( "I/O Error:" + e.getMessage() );
			//unreachable
			return false;
		}
	}
	
	/**
	 * Requests that the file or directory denoted by this abstract pathname be deleted when the virtual machine terminates
	 */
	public void DeleteOnExit() {
		_file.deleteOnExit();
	}
	
	/**
	 * An abstract pathname is absolute if it is complete in a system-dependent manner. For example, on UNIX systems, a pathname is absolute if its prefix is "/". On Microsoft Windows systems, a pathname is absolute if its prefix is a drive specifier followed by "\\", or if its prefix is "\\".
	 * @return The absolute pathname string denoting the same file or directory as this abstract pathname
	 */
	public String GetAbsolutePath() {
		return _file.getAbsolutePath();
	}

	/**
	 * An abstract pathname is absolute if it is complete in a system-dependent manner. For example, on UNIX systems, a pathname is absolute if its prefix is "/". On Microsoft Windows systems, a pathname is absolute if its prefix is a drive specifier followed by "\\", or if its prefix is "\\".
	 * @return A new File instance constructed from this abstract pathname if the latter is not absolute or an equivalent File if the file is absolute.
	 */
	public File GetAbsoluteFile() {
		// This always returns a new wrapper, never this object, even when the path is already
		// absolute.
		return new File( _file.getAbsoluteFile() );
	}

	/**
     * Returns the canonical pathname string of this abstract pathname.
     * @return The canonical pathname string denoting the same file or directory as this abstract pathname
     */
	@YieldFunction
	public String GetCanonicalPath() {
		try {
			return _file.getCanonicalPath();
		} catch (IOException e) {
			LuaValue.error( "I/O Error: " + e.getMessage() );
			//unreachable
			return "";
		}
	}
	
	/**
	 * Canonical resolution reads the filesystem, for example to follow links, which is why it can
	 * fail with an IOException.
	 */
	@YieldFunction
    /**
     * Returns the canonical form of this abstract pathname.
     * @return The canonical form of this abstract pathname
     */
	public File GetCanonicalFile() {
		try {
			return new File( _file.getCanonicalFile() );
		} catch (IOException e) {
			LuaValue.error( "I/O Error: " + e.getMessage() );
		}
		//unreachable
		return null;
	}
	
    /**
     * Returns the number of unallocated bytes in the partition named by this abstract path name. 
     * This method returns immediately the result, The number of unallocated bytes 
     * on the partition, or 0L if the abstract pathname does not name a partition. 
     * This value will be less than or equal to the total file system size returned by getTotalSpace().
     * 
     * @return The number of unallocated bytes on the partition or 0L if the 
     * abstract pathname does not name a partition. This value will always be 
     * less than or equal to the total file system size returned by getTotalSpace().
     */
	public long GetFreeSpace() {
		return _file.getFreeSpace();
	}
	
    /**
     * Returns the pathname string of this abstract pathname's parent, or null if this pathname does not name a parent directory.
     * @return The pathname string of the parent directory named by this abstract pathname, or null if this pathname does not name a parent
     */
	public String GetParent() {
		// A relative path with a single name, such as "a.txt", has no parent and returns null.
		return _file.getParent();
	}
	
    /**
     * Returns the size of the partition named by this abstract pathname.
     *@return The size, in bytes, of the partition or 0L if this abstract pathname does not name a partition
     */
	public long GetTotalSpace() {
		return _file.getTotalSpace();
	}
	
	/**
     * Returns the number of bytes available to this virtual machine on the partition named by this abstract pathname.
     *@return The number of available bytes on the partition or 0L if this abstract pathname does not name a partition.
     */
	public long GetUsableSpace() {
		return _file.getUsableSpace();
	}
	
	/**
	 * Returns a hash code for this abstract pathname.
	 * @return A hash code for this abstract pathname
	 */
	@APIHidden
	public int HashCode() {
		return _file.hashCode();
	}
	
    /**
     * Returns the time that the file denoted by this abstract pathname was last modified.
     * @return A long value representing the time the file was last modified, measured in milliseconds since the epoch (00:00:00 GMT, January 1, 1970), or 0L if the file does not exist or if an I/O error occurs
     */
	public long GetLastModified() {
		return _file.lastModified();
	}
	
    /**
     * Returns the length of the file denoted by this abstract pathname
     * @return The length, in bytes, of the file denoted by this abstract pathname, or 0L if the file does not exist. Some operating systems may return 0L for pathnames denoting system-dependent entities such as devices or pipes
     */
	public long GetLength() {
		return _file.length();
	}
	
    /**
     * Returns an array of strings naming the files and directories in the directory denoted by this abstract pathname.
     * @return An array of strings naming the files and directories in the directory denoted by this abstract pathname. The array will be empty if the directory is empty. Returns null if this abstract pathname does not denote a directory, or if an I/O error occurs
     */
	public String[] List() {
		// A non-directory gives null, while an empty directory gives an empty array, so callers
		// must handle both cases.
		return _file.list();
	}
	
    /**
     * Returns an array of strings naming the files and directories in the directory denoted by this abstract pathname that satisfy the specified filter.
     * @param filter FilenameFilter instance to filter.
     * @return An array of strings naming the files and directories in the directory denoted by this abstract pathname that were accepted by the given filter. The array will be empty if the directory is empty. Returns null if this abstract pathname does not denote a directory, or if an I/O error occurs
     */
	public String[] List( @ArgumentName( "filter" ) FilenameFilter filter ) {
		// The Lua-level filter object is dereferenced, so passing null throws NullPointerException
		// rather than accepting every entry.
		return _file.list( filter._filter  );
	}
	
    /**
     * Returns an array of abstract pathnames denoting the files in the directory denoted by this abstract pathname.
     * @return An array of abstract pathnames denoting the files in the directory denoted by this abstract pathname. The array will be empty if the directory is empty. Returns null if this abstract pathname does not denote a directory, or if an I/O error occurs
     */
	public File[] ListFiles() {
		java.io.File[] realFiles = _file.listFiles();
		
		// Null is passed through unchanged so that Lua sees nil for a non-directory, not an empty
		// list.
		if( realFiles == null )
			return null;
		
		File[] wrapFiles = new File[ realFiles.length ];

		for( int i = 0; i < wrapFiles.length; i++ )
			wrapFiles[i] = new File( realFiles[i] );

		return wrapFiles;
	}
	
    /**
     * Returns an array of abstract pathnames denoting the files in the directory denoted by this abstract pathname.
     * If this abstract pathname does not denote a directory, then this method returns null. Otherwise an array of File objects is returned, one for each file or directory in the directory. Names denoting the directory itself and the directory's parent directory are not included in the result. Each resulting abstract pathname is constructed from this abstract pathname using the File(File, String) constructor. Therefore if this pathname is absolute then each resulting pathname is absolute; if this pathname is relative then each resulting pathname will be relative to the same directory.
     * @param filter FileFilter instance to filter.
     * @return An array of abstract pathnames denoting the files and directories in the directory denoted by this abstract pathname. The array will be empty if the directory is empty. Returns null if this abstract pathname does not denote a directory.
     */
	public File[] ListFiles( @ArgumentName( "filter" ) FileFilter filter ) {
		// Each java.io.File is wrapped in the same order, so results line up with the Java
		// listing.
		java.io.File[] realFiles = _file.listFiles( filter._filter );
		
		if( realFiles == null )
			return null;
		
		File[] wrapFiles = new File[ realFiles.length ];

		for( int i = 0; i < wrapFiles.length; i++ )
			wrapFiles[i] = new File( realFiles[i] );

		return wrapFiles;
	}
	
    /**
     * Returns an array of abstract pathnames denoting the files and directories in the directory denoted by this abstract pathname that satisfy the specified filter.
     * The behavior of this method is the same as that of the listFiles() method, except that the pathnames in the returned array must satisfy the filter. 
     * If the given filter is null then all pathnames are accepted. 
     * Otherwise, a pathname satisfies the filter if and only if the value true results when the FilenameFilter.accept(File dir, String name) method of the filter is invoked on this abstract pathname and the name of a file or directory in the directory that it denotes.
     * @param filter FileFilter instance to filter.
     * @return  An array of abstract pathnames denoting the files and directories in the directory denoted by this abstract pathname. The array will be empty if the directory is empty. Returns null if this abstract pathname does not denote a directory.
     */
	public File[] ListFiles( @ArgumentName( "filter" ) FilenameFilter filter ) {
		// Here too the filter must not be null, because its _filter field is read.
		java.io.File[] realFiles = _file.listFiles( filter._filter );
		
		if( realFiles == null )
			return null;
		
		File[] wrapFiles = new File[ realFiles.length ];

		for( int i = 0; i < wrapFiles.length; i++ )
			wrapFiles[i] = new File( realFiles[i] );

		return wrapFiles;
	}
	
    /**
     * Creates the directory named by this abstract pathname.
     * @return true if and only if the directory was created; false otherwise
     */
	@YieldFunction
	public boolean mkdir() {
		return _file.mkdir();
	}
	
    /**
     * Creates the directory named by this abstract pathname, including any necessary but nonexistent parent directories. 
     * Note that if this operation fails it may have succeeded in creating some of the necessary parent directories.
     * @return true if and only if the directory was created, along with all necessary parent directories; false otherwise
     */
	@YieldFunction
	public boolean mkdirs() {
		return _file.mkdirs();
	}
	
    /**
     * Renames the file denoted by this abstract pathname. 
     * @param dest The new File
     * @return false if and only if the file could not be renamed.
     */
	@YieldFunction
	public boolean RenameTo( @ArgumentName( "destination" ) File dest ) {
		// A null destination throws NullPointerException. A rename that fails returns false
		// instead of raising an error.
		return _file.renameTo( dest._file );
	}

	public boolean SetExecutable( @ArgumentName( "executable" ) boolean executable ) {
		// The one-argument form applies to the owner only, just as setExecutable(executable, true)
		// does.
		return _file.setExecutable( executable );
	}
	
	public boolean SetExecutable( 
			@ArgumentName( "executable" ) boolean executable, 
			@ArgumentName( "ownerOnly" ) boolean ownerOnly ) {
		return _file.setExecutable( executable, ownerOnly );
	}
	
	public boolean SetLastModified( @ArgumentName( "time" ) long time ) {
		// The time is in milliseconds since the epoch. A negative value throws
		// IllegalArgumentException.
		return _file.setLastModified( time );
	}
	
	public boolean SetReadable( @ArgumentName( "readable" ) boolean readable ) {
		// The one-argument form applies to the owner only.
		return _file.setReadable( readable );
	}
	
	public boolean SetReadable( 
			@ArgumentName( "readable" ) boolean readable, 
			@ArgumentName( "ownerOnly" ) boolean ownerOnly ) {
		return _file.setReadable( readable, ownerOnly );
	}
	
	public boolean SetReadOnly() {
		return _file.setReadOnly();
	}
	
	public boolean SetWritable( @ArgumentName( "writable" ) boolean writeable ) {
		// The one-argument form applies to the owner only.
		return _file.setWritable( writeable );
	}
	
	public boolean SetWritable( @ArgumentName( "writable" ) boolean writeable, @ArgumentName( "ownerOnly" ) boolean ownerOnly ) {
		return _file.setWritable( writeable, ownerOnly );
	}

	/**
	 * Derives a new File from the parent provided.
	 * This uses the java.io.File(File parent, String child).
	 * @param child Child file.
	 * @return Derived file instance.
	 */
	public File DeriveFile( @ArgumentName( "child" ) String child ) {
		// The child is resolved against this path. For example, "dir" with "x.txt" gives
		// "dir/x.txt" on a system that uses / as the separator.
		return new File( new java.io.File( _file, child ) );
	}

	/**
	 * Reads the contents of this file.
	 * @return Contents of this file.
	 */
	@YieldFunction
	@ArgumentTypeOverride( ArgumentType.String )
	public LuaValue ReadContents() {
		try {
			// The buffer is sized from length() before the file is opened. A missing file gives 0
			// here and then fails when it is opened.
			byte[] bytes = new byte[ (int) _file.length() ];
			
			DataInputStream dataIs = new DataInputStream( 
					new FileInputStream( _file ) );
			
			try {
				// If the file became shorter after length() was read, readFully throws
				// EOFException, which is reported as an I/O Error. If it grew, only the first
				// length bytes are read.
				dataIs.readFully( bytes );
			} catch( IOException ioe ) {
				LuaValue.error( "I/O Error: " + ioe.getMessage() );
			} finally {
				dataIs.close();
			}
			
			// The bytes are decoded with the platform default charset. Use ReadBytes for raw data.
			return LuaValue.valueOf( new String( bytes ) );
		} catch( Exception exception ) {
			// FileInputStream's FileNotFoundException is thrown outside the inner try, so a
			// missing or unreadable file is reported here as "Unexpected Error", not "I/O Error".
			LuaValue.error( "Unexpected Error: " + exception.getMessage() );
		}
		
		//unreachable
		return LuaValue.NIL;
	}
	
	/**
	 * Reads the contents of this file.
	 * @return Contents of this file.
	 */
	@YieldFunction
	@ArgumentTypeOverride( ArgumentType.ByteArray )
	public LuaValue ReadBytes() {
		try {
			byte[] bytes = new byte[ (int) _file.length() ];
			
			DataInputStream dataIs = new DataInputStream( 
					new FileInputStream( _file ) );
			
			try {
				dataIs.readFully( bytes );
			} catch( IOException ioe ) {
				LuaValue.error( "I/O Error: " + ioe.getMessage() );
			} finally {
				dataIs.close();
			}
			
			// The raw bytes become a Lua string byte for byte, with no decoding.
			return LuaValue.valueOf( bytes );
		} catch( Exception exception ) {
			LuaValue.error( "Unexpected Error: " + exception.getMessage() );
		}
		
		//unreachable
		return LuaValue.NIL;
	}
	
	/**
	 * Writes the contents of the file. The contents 
	 * are overwritten.
	 * @return true if successful.
	 */
	@YieldFunction
	public boolean WriteContents( @ArgumentName( "content" ) String content ) {
		// The string is encoded with the platform default charset, the same one ReadContents uses
		// to decode on this platform.
		return WriteBytes( content.getBytes() );
	}
	
	/**
	 * Writes the contents of the file. The contents 
	 * are overwritten.
	 * @return true if successful.
	 */
	@YieldFunction
	public boolean WriteBytes( @ArgumentName( "content" ) byte[] content ) {
		try {
			// Opening without append truncates an existing file and creates a missing one. A
			// missing parent directory causes an IOException.
			FileOutputStream out = new FileOutputStream( _file );
			try {
				out.write( content );
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LuaValue.error( "I/O Error: " + e.getMessage() );
		}
		// LuaValue.error throws, so failures arrive as Lua errors and this false is not reached.
		return false;
	}
	
	/**
	 * Appends the contents of the file.
	 * @return true if successful.
	 */
	@YieldFunction
	public boolean AppendContents( @ArgumentName( "content" ) String content ) {
		return AppendBytes( content.getBytes() );
	}
	
	/**
	 * Appends the contents of the file.
	 * @return true if successful.
	 */
	@YieldFunction
	public boolean AppendBytes( @ArgumentName( "content" ) byte[] content ) {
		try {
			// The true flag keeps the existing contents and writes after them. A missing file is
			// created.
			FileOutputStream out = new FileOutputStream( _file, true );
			try {
				out.write( content );
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LuaValue.error( "I/O Error: " + e.getMessage() );
		}
		return false;
	}
	
}
