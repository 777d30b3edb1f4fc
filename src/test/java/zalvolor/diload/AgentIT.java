/*
 * Integration tests that launch app.Main in a child JVM under the built agent jar, edit and
 * recompile its classes while it runs, and read its printed output to see which changes the agent
 * applied. Each test builds its own AgentProgram, starts it with agent arguments such as bin,
 * exclude, include and lib, polls out or err with waitFor, and stops the process in finally so a
 * failed assertion does not leave a looping JVM behind.
 */
package zalvolor.diload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static zalvolor.diload.AgentProgram.get;
import static zalvolor.diload.AgentProgram.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class AgentIT {

	@Test
	public void redefinesChangedClassesAndSkipsCompilationProblems() throws Exception {
		AgentProgram p = new AgentProgram();
		// A null class path leaves only bin on the child's class path.
		p.start(AgentProgram.JAR, "bin=" + p.bin, null);
		try {
			assertTrue(waitFor(p.out, "one A"));
			p.write("Text", get("two"));
			p.compile("Text");
			assertTrue(waitFor(p.out, "two A"));
			p.write("Other", get("B"));
			p.compile("Other");
			assertTrue(waitFor(p.out, "two B"));

			// javac would reject this source, so compileWithProblems writes a class file anyway,
			// one whose get throws an unresolved compilation error when called.
			p.write("Text", "public static String get() { return \"three\" + undefinedVar; }");
			p.compileWithProblems("Text");
			assertTrue(waitFor(p.err, "Unresolved compilation problem"));
			// Clearing out first means "two B" must appear in output printed after the bad
			// compile, and the "three" check covers only that later output.
			p.out.setLength(0);
			assertTrue(waitFor(p.out, "two B"));
			assertFalse(p.out.toString().contains("three"));

			// a method added: the VM refuses the redefinition
			p.write("Other", get("C") + " public static void added() {}");
			p.compile("Other");
			assertTrue(waitFor(p.err, "RedefineUnsupportedOperationException"));
		} finally {
			p.stop();
		}
	}

	@Test
	public void excludeKeepsAClassFromReloadingAndIncludeTakesItBack() throws Exception {
		// Two runs: the first excludes every name starting with Text, so only Other reloads ("one
		// B"); the second also excludes Main and Other but includes Text.class again, so only Text
		// reloads ("two A").
		for (String args : new String[] { ";exclude=Text*", ";exclude=Text*,{Main,Other}.class;include=Text.class" }) {
			AgentProgram p = new AgentProgram();
			p.start(AgentProgram.JAR, "bin=" + p.bin + args, null);
			try {
				assertTrue(waitFor(p.out, "one A"));
				p.write("Text", get("two"));
				p.write("Other", get("B"));
				p.compile("Text", "Other");
				if (args.contains("include")) {
					assertTrue(waitFor(p.out, "two A"));
				} else {
					assertTrue(waitFor(p.out, "one B"));
					// Gives a late reload of the excluded Text time to show up before checking
					// that "two" never appeared.
					Thread.sleep(1500);
					assertFalse(p.out.toString().contains("two"));
				}
			} finally {
				p.stop();
			}
		}
	}

	@Test
	public void theJarsOfTheLibFolderReachTheProgram() throws Exception {
		AgentProgram p = new AgentProgram();
		// An empty body makes an empty class app.Helper; Text loads it by name, so nothing refers
		// to it at compile time.
		p.write("Helper", "");
		p.write("Text", "public static String get() throws Exception { return Class.forName(\"app.Helper\").getSimpleName(); }");
		p.compile("Helper", "Text");
		Path lib = Files.createDirectories(p.dir.resolve("lib"));
		// Packs Helper.class into lib/helper.jar; with the class file then deleted from bin, the
		// program can reach Helper only through the jar named by the lib argument.
		java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf",
				lib.resolve("helper.jar").toString(), "-C", p.bin.toString(), "app/Helper.class");
		Files.delete(p.bin.resolve("app/Helper.class"));
		p.start(AgentProgram.JAR, "bin=" + p.bin + ";lib=" + lib, null);
		try {
			// "Helper A" shows that Class.forName found app.Helper in the jar.
			assertTrue(waitFor(p.out, "Helper A"));
		} finally {
			p.stop();
		}
	}

	@Test
	public void theBinArgumentIsRequired() throws Exception {
		AgentProgram p = new AgentProgram();
		// No bin= among the arguments: the child should exit with a nonzero status and explain why
		// on stderr.
		Process process = p.start(AgentProgram.JAR, "src=/x", null);
		assertNotEquals(0, process.waitFor());
		assertTrue(waitFor(p.err, "require the bin argument."));
	}
}
