/*
 * Test harness that writes a small app package into a temp folder, compiles it into bin, and runs
 * it in a child JVM with the agent attached. write wraps a body into an app class source, compile
 * runs javac and compileWithProblems the Eclipse compiler, both into bin. start launches the JVM
 * and copies its stdout and stderr into out and err on daemon threads; waitFor polls those buffers
 * and stop kills the child. stop needs an earlier start, since only start sets process.
 */
package zalvolor.diload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;

/**
 * a small program, app.Main, that prints Text.get() and Other.get() in a loop,
 * started under the agent; its classes are recompiled while it runs.
 */
public class AgentProgram {
	/**
	 * Resolved against the working directory, so the tests expect to run from the project root
	 * with the jar already in target.
	 */
	public static final String JAR = Paths.get("target", "diload.jar").toAbsolutePath().toString();
	public final Path dir;
	public final Path bin;
	/**
	 * StringBuffer because reader threads append while the test thread searches, and its methods
	 * are synchronized.
	 */
	public final StringBuffer out = new StringBuffer();
	public final StringBuffer err = new StringBuffer();
	private Process process;

	public AgentProgram() throws IOException {
		dir = Files.createTempDirectory("diload");
		bin = Files.createDirectories(dir.resolve("bin"));
		write("Main", "public static void main(String[] a) throws Exception {"
				+ " while (true) { System.out.println(Text.get() + \" \" + Other.get()); Thread.sleep(100); } }");
		write("Text", get("one"));
		write("Other", get("A"));
		// Main refers to Text and Other, so all three compile together; the program first prints
		// "one A".
		compile("Main", "Text", "Other");
	}

	public static String get(String text) {
		// For example get("two") gives a get method returning "two", after which Main prints "two
		// A".
		return "public static String get() { return \"" + text + "\"; }";
	}

	public void write(String name, String body) throws IOException {
		Path src = Files.createDirectories(dir.resolve("src/app")).resolve(name + ".java");
		// Each source becomes "package app; public class Name { body }", replacing any earlier
		// version of the file.
		Files.write(src, ("package app; public class " + name + " { " + body + " }").getBytes(StandardCharsets.UTF_8));
	}

	/** javac, as a developer saves a class. */
	public void compile(String... names) {
		// bin doubles as the class path so a single recompiled class resolves against the classes
		// already compiled there.
		List<String> args = new ArrayList<String>(Arrays.asList("-d", bin.toString(), "-cp", bin.toString()));
		for (String name : names) {
			args.add(dir.resolve("src/app/" + name + ".java").toString());
		}
		// Null streams make javac use the standard streams; a nonzero result means compile errors
		// and fails the test at once.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new IllegalStateException("javac failed");
		}
	}

	/** the Eclipse compiler, which writes a class file even when the source holds errors. */
	public void compileWithProblems(String name) {
		// -proceedOnError makes the Eclipse compiler write class files despite errors; its result
		// is not checked because errors are expected here.
		BatchCompiler.compile(new String[] { "-17", "-proceedOnError", "-nowarn", "-d", bin.toString(), "-cp",
				bin.toString(), dir.resolve("src/app/" + name + ".java").toString() },
				new PrintWriter(System.out), new PrintWriter(System.out), null);
	}

	/** java -javaagent:JAR[=agentArgs] -cp [classPath:]bin app.Main */
	public Process start(String jar, String agentArgs, String classPath) throws IOException {
		String agent = "-javaagent:" + jar + (agentArgs == null ? "" : "=" + agentArgs);
		// An extra class path goes before bin, for example "conf" followed by the path separator
		// and the bin folder.
		String cp = (classPath == null ? "" : classPath + File.pathSeparator) + bin;
		// The --add-exports option opens the JDK-internal BCEL classfile package to code on the
		// class path.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.xml/com.sun.org.apache.bcel.internal.classfile=ALL-UNNAMED",
				agent, "-cp", cp, "app.Main").start();
		// Both streams are drained right away so the child does not stall on a full pipe.
		read(process.getInputStream(), out);
		read(process.getErrorStream(), err);
		return process;
	}

	private static void read(final InputStream in, final StringBuffer sb) {
		Thread t = new Thread() {
			@Override
			public void run() {
				byte[] b = new byte[4096];
				try {
					// Stops when read returns -1 at end of stream, which happens once the child is
					// destroyed.
					for (int n; (n = in.read(b)) > 0;) {
						sb.append(new String(b, 0, n, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
				}
			}
		};
		// Daemon threads do not keep the test JVM alive after the child ends.
		t.setDaemon(true);
		t.start();
	}

	/** waits up to 15 seconds for the text. */
	public static boolean waitFor(StringBuffer sb, String text) throws InterruptedException {
		// 150 tries of 100 ms each give the 15 seconds.
		for (int i = 0; i < 150 && sb.indexOf(text) < 0; i++) {
			Thread.sleep(100);
		}
		return sb.indexOf(text) >= 0;
	}

	public void stop() {
		// Forcible, since app.Main loops forever and never exits on its own.
		process.destroyForcibly();
	}
}
