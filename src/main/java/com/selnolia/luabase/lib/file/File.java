/*
 * Wraps a java.io.File so Lua scripts can query, list, create, delete, rename, read and write a
 * path. Path and metadata calls go straight to the held _file. Each method that returns files
 * wraps every result in a new File, so Lua sees this type rather than java.io.File. Listing
 * accepts the package's FileFilter or FilenameFilter, whose inner java filters call back into Lua
 * once per entry. The read and write helpers open, use and close a stream on every call and report
 * failures as Lua errors through LuaValue.error.
 */
package com.selnolia.luabase.lib.file;

import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.ArgumentTypeOverride;
import com.selnolia.luabase.annotation.descriptor.YieldFunction;
import com.selnolia.luabase.api.ArgumentType;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.luaj.vm2.LuaValue;

public class File {

	/**
	 * Protected so that compareTo and renameTo can read it from their argument, and so the
	 * package's other classes can reach it.
	 */
	protected java.io.File _file;

	public File(java.io.File _file) {
		this._file = _file;
	}

	@YieldFunction
	public boolean exists() {
		return _file.exists();
	}

	@YieldFunction
	public boolean delete() {
		// Gives false instead of raising an error when deletion fails, for example on a missing
		// file or a non-empty directory.
		return _file.delete();
	}

	public String getName() {
		return _file.getName();
	}

	public boolean isFile() {
		return _file.isFile();
	}

	public boolean isDirectory() {
		return _file.isDirectory();
	}

	public boolean isAbsolute() {
		return _file.isAbsolute();
	}

	@YieldFunction
	public boolean isHidden() {
		return _file.isHidden();
	}

	@YieldFunction
	public String getPath() {
		return _file.getPath();
	}

	@YieldFunction
	public boolean canExecute() {
		return _file.canExecute();
	}

	@YieldFunction
	public boolean canRead() {
		return _file.canRead();
	}

	@YieldFunction
	public boolean canWrite() {
		return _file.canWrite();
	}

	@YieldFunction
	public int compareTo(@ArgumentName("pathname") File pathname) {
		// Compares path strings, not file contents; the sign gives the order and 0 means the paths
		// are equal.
		return _file.compareTo(pathname._file);
	}

	@YieldFunction
	public boolean createNewFile() {
		try {
			// Gives false without an error if the file already exists; only an IOException raises
			// a Lua error.
			return _file.createNewFile();
		} catch (IOException e) {
			LuaValue.error("I/O Error:" + e.getMessage());
			return false;
		}
	}

	public void deleteOnExit() {
		_file.deleteOnExit();
	}

	@YieldFunction
	public String getAbsolutePath() {
		return _file.getAbsolutePath();
	}

	@YieldFunction
	public File getAbsoluteFile() {
		return new File(_file.getAbsoluteFile());
	}

	@YieldFunction
	public String getCanonicalPath() {
		try {
			return _file.getCanonicalPath();
		} catch (IOException e) {
			LuaValue.error("I/O Error: " + e.getMessage());
			// The empty string is never returned, because LuaValue.error throws first.
			return "";
		}
	}

	@YieldFunction
	public File getCanonicalFile() {
		try {
			// Resolving the canonical form reads the filesystem, so it can fail with an
			// IOException where getAbsoluteFile cannot.
			return new File(_file.getCanonicalFile());
		} catch (IOException e) {
			LuaValue.error("I/O Error: " + e.getMessage());
			return null;
		}
	}

	@YieldFunction
	public long getFreeSpace() {
		return _file.getFreeSpace();
	}

	@YieldFunction
	public String getParent() {
		// Null when the path has no parent part, as with a bare name like "a.txt".
		return _file.getParent();
	}

	@YieldFunction
	public long getTotalSpace() {
		return _file.getTotalSpace();
	}

	@YieldFunction
	public long getUsableSpace() {
		return _file.getUsableSpace();
	}

	@YieldFunction
	public int hashCode() {
		return _file.hashCode();
	}

	@YieldFunction
	public long lastModified() {
		return _file.lastModified();
	}

	@YieldFunction
	public long length() {
		return _file.length();
	}

	@YieldFunction
	public String[] list() {
		// Gives bare names, not full paths, or null when this is not a readable directory.
		return _file.list();
	}

	@YieldFunction
	public String[] list(@ArgumentName("filter") FilenameFilter filter) {
		// filter._filter is the java filter held inside the Lua-side wrapper; it consults the Lua
		// accepts value for each entry.
		return _file.list(filter._filter);
	}

	@YieldFunction
	public File[] listFiles() {
		java.io.File[] realFiles = _file.listFiles();
		// not a directory or unreadable
		if (realFiles == null) {
			return null;
		}
		File[] wrapFiles = new File[realFiles.length];
		for (int i = 0; i < wrapFiles.length; i++) {
			// Each entry is wrapped so Lua gets this class; the order is whatever the platform
			// listing returns.
			wrapFiles[i] = new File(realFiles[i]);
		}
		return wrapFiles;
	}

	@YieldFunction
	public File[] listFiles(@ArgumentName("filter") FileFilter filter) {
		java.io.File[] realFiles = _file.listFiles(filter._filter);
		if (realFiles == null) {
			return null;
		}
		File[] wrapFiles = new File[realFiles.length];
		for (int i = 0; i < wrapFiles.length; i++) {
			wrapFiles[i] = new File(realFiles[i]);
		}
		return wrapFiles;
	}

	@YieldFunction
	public File[] listFiles(@ArgumentName("filter") FilenameFilter filter) {
		java.io.File[] realFiles = _file.listFiles(filter._filter);
		if (realFiles == null) {
			return null;
		}
		File[] wrapFiles = new File[realFiles.length];
		for (int i = 0; i < wrapFiles.length; i++) {
			wrapFiles[i] = new File(realFiles[i]);
		}
		return wrapFiles;
	}

	@YieldFunction
	public boolean mkdir() {
		// Creates only the last path element and gives false if the parent is missing, whereas
		// mkdirs creates the parents too.
		return _file.mkdir();
	}

	@YieldFunction
	public boolean mkdirs() {
		return _file.mkdirs();
	}

	@YieldFunction
	public boolean renameTo(@ArgumentName("destination") File dest) {
		return _file.renameTo(dest._file);
	}

	@YieldFunction
	public boolean setExecutable(@ArgumentName("executable") boolean executable) {
		return _file.setExecutable(executable);
	}

	@YieldFunction
	public boolean setExecutable(
			@ArgumentName("executable") boolean executable,
			@ArgumentName("ownerOnly") boolean ownerOnly) {
		return _file.setExecutable(executable, ownerOnly);
	}

	@YieldFunction
	public boolean setLastModified(@ArgumentName("time") long time) {
		// time is in milliseconds since the epoch, the same unit lastModified returns.
		return _file.setLastModified(time);
	}

	@YieldFunction
	public boolean setReadable(@ArgumentName("readable") boolean readable) {
		return _file.setReadable(readable);
	}

	@YieldFunction
	public boolean setReadable(@ArgumentName("readable") boolean readable,
			@ArgumentName("ownerOnly") boolean ownerOnly) {
		return _file.setReadable(readable, ownerOnly);
	}

	@YieldFunction
	public boolean setReadOnly() {
		return _file.setReadOnly();
	}

	@YieldFunction
	public boolean setWritable(@ArgumentName("writable") boolean writeable) {
		return _file.setWritable(writeable);
	}

	@YieldFunction
	public boolean setWritable(@ArgumentName("writable") boolean writeable,
			@ArgumentName("ownerOnly") boolean ownerOnly) {
		return _file.setWritable(writeable, ownerOnly);
	}

	public File deriveFile(@ArgumentName("child") String child) {
		// Builds a child path without touching the filesystem; for example "dir" with child
		// "a.txt" becomes "dir/a.txt" on Unix-like systems.
		return new File(new java.io.File(_file, child));
	}

	@YieldFunction
	@ArgumentTypeOverride(ArgumentType.String)
	public LuaValue readContents() {
		try {
			// The buffer is sized from the length at this moment and readFully must fill it
			// exactly, so a file that shrinks before the read finishes raises an end-of-file
			// error.
			byte[] bytes = new byte[(int) _file.length()];
			// A missing file makes this constructor throw FileNotFoundException, which the outer
			// catch reports with the "Unexpected Error: " prefix.
			DataInputStream dataIs = new DataInputStream(new FileInputStream(
					_file));
			try {
				dataIs.readFully(bytes);
			} catch (IOException e) {
				// The LuaError thrown here is a RuntimeException, so the outer catch also receives
				// it and raises it again with "Unexpected Error: " in front.
				LuaValue.error("I/O Error: " + e.getMessage());
			} finally {
				// Runs on both paths, so the handle is released before the method returns or
				// raises.
				dataIs.close();
			}
			// Decodes with the platform default charset; writeContents encodes the same way, so
			// text round-trips on one machine.
			return LuaValue.valueOf(new String(bytes));
		} catch (Exception e) {
			LuaValue.error("Unexpected Error: " + e.getMessage());
			return LuaValue.NIL;
		}
	}

	@YieldFunction
	@ArgumentTypeOverride(ArgumentType.ByteArray)
	public LuaValue readBytes() {
		try {
			byte[] bytes = new byte[(int) _file.length()];
			DataInputStream dataIs = new DataInputStream(new FileInputStream(
					_file));
			try {
				dataIs.readFully(bytes);
			} catch (IOException e) {
				LuaValue.error("I/O Error: " + e.getMessage());
			} finally {
				dataIs.close();
			}
			// Gives the raw bytes as a Lua string, with no decoding.
			return LuaValue.valueOf(bytes);
		} catch (Exception e) {
			LuaValue.error("Unexpected Error: " + e.getMessage());
			return LuaValue.NIL;
		}
	}

	@YieldFunction
	public boolean writeContents(@ArgumentName("content") String content) {
		// Encodes with the platform default charset before delegating.
		return writeBytes(content.getBytes());
	}

	@YieldFunction
	public boolean writeBytes(@ArgumentName("content") byte[] content) {
		try {
			// Opening without the append flag truncates an existing file or creates a new one.
			FileOutputStream out = new FileOutputStream(_file);
			try {
				out.write(content);
			} finally {
				// Closing in finally releases the handle even when write fails; a failure in
				// either call lands in the catch below.
				out.close();
			}
			// Reached only after both write and close succeed.
			return true;
		} catch (IOException e) {
			LuaValue.error("I/O Error: " + e.getMessage());
			return false;
		}
	}

	@YieldFunction
	public boolean appendContents(@ArgumentName("content") String content) {
		return appendBytes(content.getBytes());
	}

	@YieldFunction
	public boolean appendBytes(@ArgumentName("content") byte[] content) {
		try {
			// The true flag writes at the end, creating the file if it is absent.
			FileOutputStream out = new FileOutputStream(_file, true);
			try {
				out.write(content);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LuaValue.error("I/O Error: " + e.getMessage());
			return false;
		}
	}
}
