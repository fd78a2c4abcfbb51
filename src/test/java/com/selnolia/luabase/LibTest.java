/*
 * Checks the global functions the lib package adds to every LuaVM: timing, File with filters,
 * System, Instance.new and GetService, including their argument errors. File tests work in a JUnit
 * temporary folder. The separator and line-ending checks expect a Unix-like system.
 */
package com.selnolia.luabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.luaj.vm2.LuaValue;

/**
 * The globals of the lib package and GetService.
 */
public class LibTest extends LuaTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void timingGlobals() {
		// delay takes the time and function in either order and Delay in the other. Neither
		// callback has run right after scheduling, and both have after Wait(0.4). Argument errors
		// name the position and the expected and actual types, and exit refuses the non-integer
		// 1.5.
		run("""
				assert(wait(0.1) >= 0.1)
				local ran = {}
				delay(0.1, function() ran[1] = true end)
				Delay(function() ran[2] = true end, 0.1)
				assert(not ran[1] and not ran[2])
				Wait(0.4)
				assert(ran[1] and ran[2])
				assert(type(tick()) == "number" and type(ElapsedTime()) == "number")
				raises("Argument 2 expected number, got string", delay, function() end, "x")
				raises("Argument 1 expected number, got string", delay, "x", function() end)
				raises("Argument 1 expected number, got string", wait, "x")
				raises("Argument 1 expected integer, got number", exit, 1.5)
				""");
	}

	@Test
	public void fileGlobal() throws Exception {
		// The temporary folder's path is handed to Lua as the global dir.
		vm.set("dir", LuaValue.valueOf(tmp.getRoot().getPath()));
		// mkdir on a folder that mkdirs already made returns false. "one" plus " two" is 7 bytes,
		// and the bytes 0 and 255 check that binary data survives. A filter is a table whose
		// Accepts function decides each entry; setting Accepts to false lists nothing, while no
		// filter lists both files. Reading a deleted file raises "Unexpected Error".
		run("""
				local root = File.new(dir)
				local sub = root:DeriveFile("a"):DeriveFile("b")
				assert(sub:mkdirs() and sub:IsDirectory() and not root:DeriveFile("a"):mkdir())
				local text = sub:DeriveFile("one.txt")
				assert(text:WriteContents("one") and text:AppendContents(" two"))
				assert(text:ReadContents() == "one two" and text:GetLength() == 7)
				local bin = sub:DeriveFile("data.bin")
				local bytes = string.char(0, 255, 10, 128, 13)
				bin:WriteBytes(bytes)
				assert(bin:ReadBytes() == bytes)

				local names = File.newFilenameFilter()
				names.Accepts = function(folder, name) return name:find("%.txt$") ~= nil end
				local listed = sub:List(names)
				assert(#listed == 1 and listed[1] == "one.txt")
				local files = File.newFileFilter()
				files.Accepts = function(file) return file:GetName() == "data.bin" end
				local found = sub:ListFiles(files)
				assert(#found == 1 and found[1]:GetPath() == bin:GetPath())
				files.Accepts = false
				assert(#sub:ListFiles(files) == 0 and #sub:ListFiles() == 2)

				local moved = sub:DeriveFile("two.txt")
				assert(text:RenameTo(moved) and moved:Exists() and not text:Exists())
				assert(moved:Delete() and not moved:Exists())
				raises("Unexpected Error", function() return moved:ReadContents() end)
				assert(File.separator == "/" and File.pathSeparator == ":" and #File.listRoots() >= 1)
				""");
	}

	@Test
	public void systemGlobal() {
		// PATH is passed in from Java, so the Lua getenv results can be compared with what the JVM
		// sees.
		vm.set("path", LuaValue.valueOf(System.getenv("PATH")));
		run("""
				assert(System:getenv("PATH") == path)
				assert(System:getenv().PATH == path)
				assert(System:lineSeparator() == "\\n")
				assert(System:getProperty("java.version") == System:getProperties()["java.version"])
				""");
	}

	@Test
	public void instanceGlobalCreatesTheInstancePackagesClasses() {
		// A ServerSocket and a Socket made by class name exchange 7 bytes over loopback. The wait
		// gives the bytes time to arrive before readString returns the text and its length. An
		// unknown class name or a non-string argument raises the errors shown.
		run("""
				local server = Instance.new("ServerSocket")
				server:bind(0)
				assert(server:isBound() and server:getLocalPort() > 0)
				local client = Instance.new("Socket")
				assert(not client:isConnected())
				client:connect("127.0.0.1", server:getLocalPort())
				local out = server:accept():getOutputStream()
				out:write("via 002")
				out:flush()
				local input = client:getInputStream()
				wait(0.2)
				local text, n = input:readString()
				assert(text == "via 002" and n == 7, tostring(text))
				server:close()
				raises('Class "Nope" not found.', Instance.new, "Nope")
				raises("Argument 1 expected string, got table", Instance.new, {})
				""");
	}

	@Test
	public void getServiceCachesOneInstancePerName() {
		// Asking twice for one name gives the same object, different names give different objects,
		// and an unknown name raises an error.
		run("""
				assert(GetService("HttpService") == GetService("HttpService"))
				assert(GetService("LogService") ~= GetService("NetworkService"))
				raises('"Nope" is not a valid Service name.', GetService, "Nope")
				""");
	}
}
