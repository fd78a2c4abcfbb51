/*
 * Runs Main as a separate java process for each call, with the test's class path and a temporary
 * working folder. Standard output and standard error go to files, and the exit status and both
 * texts are read back. Scripts are written into that folder by name, so Main finds them and
 * main.lua, and writes api.txt there. Each test checks the exact output and exit status of one way
 * of calling Main.
 */
package com.selnolia.luabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Main in a child JVM on the test's own class path, in a temporary working folder.
 */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int exit;
	private String out;
	private String err;

	private void main(String... args) throws Exception {
		// Uses the java executable of the JVM running the tests, so the child runs the same Java.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		List<String> command = new ArrayList<>(List.of(java, "--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), "com.selnolia.luabase.Main"));
		command.addAll(Arrays.asList(args));
		File outFile = tmp.newFile();
		File errFile = tmp.newFile();
		// The working folder is the temporary root, so relative names such as main.lua and api.txt
		// resolve there. Output goes to files, which a full pipe cannot block.
		Process p = new ProcessBuilder(command).directory(tmp.getRoot())
				.redirectOutput(outFile).redirectError(errFile).start();
		// The assertion fails if the child hasn't ended within 30 seconds; the process itself is
		// not stopped.
		assertTrue("Main did not end", p.waitFor(30, TimeUnit.SECONDS));
		exit = p.exitValue();
		out = Files.readString(outFile.toPath());
		err = Files.readString(errFile.toPath());
	}

	/**
	 * Returns the bare file name so it can be passed straight to main as the script argument.
	 */
	private String script(String name, String text) throws Exception {
		Files.writeString(tmp.getRoot().toPath().resolve(name), text);
		return name;
	}

	@Test
	public void runsAScriptOrMainLua() throws Exception {
		main(script("hello.lua", "print('hello ' .. 6 * 7)"));
		assertEquals("hello 42\n", out);
		assertEquals(0, exit);

		// A missing script gives "File not found." on standard output with status 1. With no
		// argument and no main.lua, the status is also 1. Once main.lua exists, running with no
		// argument runs it.
		main("missing.lua");
		assertEquals("File not found.\n", out);
		assertEquals(1, exit);

		main();
		assertTrue(out, out.contains("\"main.lua\" not found"));
		assertEquals(1, exit);

		script("main.lua", "print('from main')");
		main();
		assertEquals("from main\n", out);
		assertEquals(0, exit);

		// An uncaught Lua error goes to standard error and gives status 255.
		main(script("boom.lua", "error('boom')"));
		assertTrue(err, err.contains("boom"));
		assertEquals(255, exit);
	}

	@Test
	public void closesOnCompleteOnceEveryDelayHasRun() throws Exception {
		// With setCloseOnComplete(true), the process stays alive until both delays have run, so
		// both lines appear in time order and then it exits with 0.
		main(script("delays.lua", "setCloseOnComplete(true)\n"
				+ "delay(0.2, function() print('done') end)\n"
				+ "delay(function() print('later') end, 0.4)\n"));
		assertEquals("done\nlater\n", out);
		assertEquals(0, exit);
	}

	@Test
	public void exitEndsTheProcessWithItsStatus() throws Exception {
		// exit(3) ends the process with status 3 before the print runs, so standard output is
		// empty.
		main(script("exit.lua", "exit(3) print('not reached')"));
		assertEquals("", out);
		assertEquals(3, exit);
	}

	@Test
	public void apiDumpWritesApiTxt() throws Exception {
		// --API writes api.txt in the working folder, prints nothing on standard error and exits
		// with 0. The asserts check one Class, Function and Enum line each, and the notcreatable
		// mark.
		main("--API");
		assertEquals(0, exit);
		assertEquals("", err);
		String api = Files.readString(tmp.getRoot().toPath().resolve("api.txt"));
		assertTrue(api, api.contains("Class HttpService : Instance\n"));
		assertTrue(api, api.contains("\tFunction Socket NetworkService:CreateSocket()\n"));
		assertTrue(api, api.contains("Enum MessageType\n\tEnumItem MessageType.MessageOutput : 0\n"));
		assertTrue(api, api.contains("Class Event\n"));
		assertTrue(api, api.contains("Class DatagramSocket [notcreatable]\n"));
	}
}
