/*
 * Integration tests for the agent's method timing, each configured by a config.properties written
 * under conf/zalvolor/diload rather than by agent arguments. The tests then look for timing lines
 * on stderr or in a log file, for classes picked by package or by class name and methods picked by
 * method.time.filter, including after a class is reloaded.
 */
package zalvolor.diload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalvolor.diload.AgentProgram.get;
import static zalvolor.diload.AgentProgram.waitFor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class TimingIT {

	/** a config placed before the agent jar on the class path, and the agent started with no argument. */
	private static Process start(AgentProgram p, String config) throws Exception {
		Path conf = Files.createDirectories(p.dir.resolve("conf/zalvolor/diload"));
		// The bin line points the agent at this program's classes; timing is switched on and
		// limited to methods named get, and each test appends its own settings.
		Files.write(conf.resolve("config.properties"), ("bin=" + p.bin + "\nmethod.time.enable=true\n"
				+ "method.time.filter=get\n" + config).getBytes(StandardCharsets.ISO_8859_1));
		// No agent argument, so the settings come only from the config file found on the class
		// path.
		return p.start(AgentProgram.JAR, null, p.dir.resolve("conf").toString());
	}

	@Test
	public void timesThePickedMethodsAndKeepsTimingThemAfterAReload() throws Exception {
		AgentProgram p = new AgentProgram();
		start(p, "method.time.target.package=app\n");
		try {
			// The console log format ends its first line with the timed class and method and
			// starts the next with the level and message.
			assertTrue(waitFor(p.err, "app.Other get\nINFO: time= "));
			assertTrue(waitFor(p.err, "app.Text get\nINFO: time= "));
			p.write("Text", get("two"));
			p.compile("Text");
			assertTrue(waitFor(p.out, "two A"));
			// Cleared after the reload so the next match proves the reloaded Text is still timed.
			p.err.setLength(0);
			assertTrue(waitFor(p.err, "app.Text get\nINFO: time= "));
			// method.time.filter=get keeps main untimed even though Main is in package app.
			assertFalse(p.err.toString().contains("app.Main main"));
		} finally {
			p.stop();
		}
	}

	@Test
	public void writesTheTimesToTheLogFile() throws Exception {
		AgentProgram p = new AgentProgram();
		// %g in the pattern is the generation number, so the first file is time0.log.
		Path log = p.dir.resolve("time0.log");
		start(p, "method.time.target.class=app.Text\nmethod.time.useFile=true\n"
				+ "java.util.logging.FileHandler.pattern=" + p.dir.resolve("time%g.log") + "\n");
		try {
			// Three lines of output mean several timed calls have already been logged.
			assertTrue(waitFor(p.out, "one A\none A\none A"));
			String text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
			// The file lines are comma separated, with the class, the method and the elapsed
			// milliseconds; (?s) lets the dots span line breaks.
			assertTrue(text, text.matches("(?s)INFO:,.*,app\\.Text,get, \\d+ ,ms\\..*"));
			// Only app.Text is targeted, so Other must not be logged.
			assertFalse(text.contains("Other"));
		} finally {
			p.stop();
		}
	}

	@Test
	public void everyTimedClassWritesToTheOneLogFileOfThePattern() throws Exception {
		AgentProgram p = new AgentProgram();
		// a backslash in the name, as in a Windows path
		start(p, "method.time.target.package=app\nmethod.time.useFile=true\njava.util.logging.FileHandler.limit=100000\n"
				+ "java.util.logging.FileHandler.pattern=" + p.dir.resolve("time\\\\%g.log") + "\n");
		try {
			assertTrue(waitFor(p.out, "one A\none A\none A"));
			// The Java literal time\\\\%g.log becomes time\\%g.log in the properties text, which
			// loading turns into time\%g.log, so the first file is named time\0.log.
			String text = new String(Files.readAllBytes(p.dir.resolve("time\\0.log")), StandardCharsets.UTF_8);
			assertTrue(text, text.contains(",app.Text,get,") && text.contains(",app.Other,get,"));
			// A second FileHandler on the same pattern would find the lock taken and write to
			// time\0.log.1, so its absence shows both classes share one file.
			assertFalse(Files.exists(p.dir.resolve("time\\0.log.1")));
		} finally {
			p.stop();
		}
	}
}
