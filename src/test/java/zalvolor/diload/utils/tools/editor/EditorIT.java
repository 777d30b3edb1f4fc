/*
 * Swing integration tests for the config editor and its launcher, run against a real display. The
 * first test opens the Editor on a folder with a copy of the agent jar, checks the colouring,
 * edits the bin line and a comment holding non-Latin text, saves, checks the saved jar entry and
 * the jar's entry list, reopens the editor, and finally runs the agent from the edited jar with no
 * argument. The second test starts StartUp two ways and checks that it copies the jar to Temp.jar
 * in the temp folder and leaves one editor process running.
 */
package zalvolor.diload.utils.tools.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalvolor.diload.AgentProgram.get;
import static zalvolor.diload.AgentProgram.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import zalvolor.diload.AgentProgram;

/** needs a display: run under xvfb-run. */
public class EditorIT {

	/**
	 * Depth-first search of the component tree; a non-null text is compared as a button label, so
	 * it suits only JButton searches.
	 */
	private static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Editor.main on the folder, as StartUp starts it; gives its window. */
	private static Editor open(Path dir) throws Exception {
		Editor.main(new String[] { dir.toString() });
		// The window may appear after main returns, so visible Editor frames are polled up to 100
		// times 100 ms, about 10 seconds.
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof Editor && f.isVisible()) return (Editor) f;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no editor window");
	}

	private static Color colorAt(JTextPane pane, String text) {
		// Reads the foreground of the character at the first occurrence of the text.
		int index = pane.getText().indexOf(text);
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(index).getAttributes());
	}

	private static List<String> names(Path jar) throws Exception {
		// Closed in finally so the jar file is not left open; names are sorted so two jars compare
		// by content of their listing, not entry order.
		JarFile jarFile = new JarFile(jar.toFile());
		try {
			List<String> names = Collections.list(jarFile.entries()).stream().map(ZipEntry::getName).sorted()
					.collect(java.util.stream.Collectors.toList());
			return names;
		} finally {
			jarFile.close();
		}
	}

	@Test
	public void editsTheConfigInTheJarAndTheAgentWatchesTheSavedBin() throws Exception {
		AgentProgram p = new AgentProgram();
		Path jar = p.dir.resolve("diload.jar");
		// Saving then rewrites this copy, not the jar in target.
		Files.copy(Paths.get(AgentProgram.JAR), jar);
		final Editor editor = open(p.dir);
		final JTextPane pane = find(editor.getContentPane(), JTextPane.class, null);
		// Keys show blue and comment lines gray.
		assertEquals(Color.BLUE, colorAt(pane, "bin="));
		assertEquals(Color.GRAY, colorAt(pane, "# method timing"));

		final String bin = p.bin.toString();
		// Runs on the event thread: puts the bin path after "bin=" and appends an accented and a
		// Japanese word to the comment.
		SwingUtilities.invokeAndWait(() -> pane.setText(pane.getText().replace("bin=", "bin=" + bin)
				.replace("# method timing", "# method timing caf\u00e9 \u65e5\u672c")));
		// An empty task queued behind the edit lets events the edit queued, such as recolouring,
		// finish before the colour is read.
		SwingUtilities.invokeAndWait(() -> { });
		// The value after a key shows green, (0, 128, 0).
		assertEquals(new Color(0, 128, 0), colorAt(pane, bin));
		// The save button is found by its label from the editor's message bundle.
		SwingUtilities.invokeAndWait(() -> find(editor.getContentPane(), JButton.class, Messages.getString("Editor.save")).doClick());
		editor.dispose();

		JarFile jarFile = new JarFile(jar.toFile());
		// Read as ISO-8859-1 because the saved text keeps only escaped characters beyond ASCII.
		String config = new String(jarFile.getInputStream(jarFile.getEntry(Editor.FILE_NAME)).readAllBytes(),
				StandardCharsets.ISO_8859_1);
		jarFile.close();
		assertTrue(config, config.contains("bin=" + bin + "\n"));
		assertTrue(config, config.contains("# method timing caf\\u00e9 \\u65e5\\u672c\n"));
		// The save changes the config entry but leaves the jar with the same set of entries.
		assertEquals(names(Paths.get(AgentProgram.JAR)), names(jar));

		Editor reopened = open(p.dir);
		// Reopening turns the escapes back into the original characters.
		assertTrue(find(reopened.getContentPane(), JTextPane.class, null).getText().contains("caf\u00e9 \u65e5\u672c"));
		reopened.dispose();

		// With no agent argument, the agent reads bin from the config just saved into this jar.
		p.start(jar.toString(), null, null);
		try {
			assertTrue(waitFor(p.out, "one A"));
			p.write("Text", get("two"));
			p.compile("Text");
			assertTrue(waitFor(p.out, "two A"));
		} finally {
			p.stop();
		}
	}

	@Test
	public void startUpCopiesTheJarIntoTheTempFolderAndStartsTheEditor() throws Exception {
		Path dir = Files.createTempDirectory("diload");
		Path temp = Files.createDirectories(dir.resolve("tmp"));
		Files.copy(Paths.get(AgentProgram.JAR), dir.resolve("diload.jar"));
		// in the jar's folder; elsewhere, with the jar's folder on the class path
		for (String[] start : new String[][] { { "-jar", "diload.jar" },
				{ "-cp", dir.resolve("diload.jar") + File.pathSeparator + dir, StartUp.class.getName() } }) {
			// tmpdir and user.home both point at temp, so Temp.jar lands where the test looks and
			// nothing is written to the real home.
			List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
					"-Djava.io.tmpdir=" + temp, "-Duser.home=" + temp));
			command.addAll(Arrays.asList(start));
			// The -jar form runs in the jar's folder; the -cp form runs in temp, so the jar's
			// folder is reachable only through the class path.
			Process startUp = new ProcessBuilder(command).directory((start.length == 2 ? dir : temp).toFile())
					.inheritIO().start();
			// StartUp itself exits with 0 once it has launched the editor as a separate process.
			assertEquals(0, startUp.waitFor());
			assertTrue(Files.exists(temp.resolve("Temp.jar")));
			// The editor's command line must name Temp.jar, the Editor class and the folder of the
			// original jar.
			String editor = temp.resolve("Temp.jar") + " zalvolor.diload.utils.tools.editor.Editor " + dir;
			Thread.sleep(1000);
			List<ProcessHandle> editors = ProcessHandle.allProcesses()
					.filter(h -> h.info().commandLine().orElse("").contains(editor))
					.collect(java.util.stream.Collectors.toList());
			// Exactly one editor per start; it is destroyed and awaited so the next round finds
			// only its own.
			assertEquals(1, editors.size());
			editors.get(0).destroy();
			editors.get(0).onExit().get();
		}
	}
}
