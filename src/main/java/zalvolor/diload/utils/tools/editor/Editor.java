/*
 * Swing tool that reads the config properties entry out of diload.jar in a given folder, shows it
 * as colour-highlighted text, and writes it back into the jar on save. Text is read as ISO-8859-1
 * and converted from escaped ASCII to native characters for display; saving converts it back and
 * replaces just that entry through JarReader and JarWriter. Each insert or removal schedules a
 * full recolouring, driven by PropertiesTokenReader, on the Swing event thread.
 */
package zalvolor.diload.utils.tools.editor;

import zalvolor.diload.utils.DILoadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * edits the config file inside diload.jar and saves it back.<br>
 * args[0]: the folder of diload.jar
 */
public class Editor extends JFrame {
	private static final long serialVersionUID = 1L;
	public static final String FILE_NAME = "zalvolor/diload/config.properties"; //$NON-NLS-1$
	private static final String JAR_NAME = "diload.jar"; //$NON-NLS-1$
	private static final String ENCODING = "ISO-8859-1"; //$NON-NLS-1$
	private final File jar;
	private final JTextPane textPane = new JTextPane();

	public Editor(String dir) throws IOException {
		super(Messages.getString("Editor.title")); //$NON-NLS-1$
		jar = new File(DILoadUtils.combinePath(dir) + JAR_NAME);
		textPane.setEditorKit(new NoWrapEditorKit());
		// Loaded before the listener is added, so this first text is coloured once by the next
		// call rather than through colorLater.
		textPane.setText(DILoadUtils.ascii2native(readConfig()));
		color();
		// Styling changes fire only changedUpdate, which stays empty; recolouring there would set
		// attributes again and loop.
		textPane.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// Deferred because a document cannot be changed from inside its own listener
				// notification.
				colorLater();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				colorLater();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		JButton save = new JButton(Messages.getString("Editor.save")); //$NON-NLS-1$
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		add(save, BorderLayout.SOUTH);
		// Closing the window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(640, 480);
	}

	private String readConfig() throws IOException {
		// Opened for each read and closed in finally; a missing entry shows as empty text.
		JarFile jarFile = new JarFile(jar);
		try {
			JarEntry entry = jarFile.getJarEntry(FILE_NAME);
			if (entry == null) return "";
			// ISO-8859-1 maps each byte to one char, so the escaped ASCII text survives unchanged
			// until ascii2native converts it.
			return new String(jarFile.getInputStream(entry).readAllBytes(), ENCODING);
		} finally {
			jarFile.close();
		}
	}

	private void save() {
		try {
			// The whole jar is read into memory, the config entry swapped in by name, and
			// everything written back to the same file through JarWriter.
			JarResources jr = JarReader.read(jar);
			JarFileResource fileResource = new JarFileResource();
			fileResource.setJarentry(new JarEntry(FILE_NAME));
			fileResource.setIsdirectory(false);
			// Converted back to escaped ASCII before encoding, the reverse of the conversion made
			// when loading.
			fileResource.setData(DILoadUtils.native2ascii(textPane.getText()).getBytes(ENCODING));
			// Keyed by the entry path, so this takes the place of the old config entry.
			jr.getFileresources().put(FILE_NAME, fileResource);
			JarWriter.write(jar, jr);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.toString(), Messages.getString("Editor.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	private void colorLater() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				color();
			}
		});
	}

	/**
	 * keys, values and comments each in their own colour.
	 */
	private void color() {
		StyledDocument doc = textPane.getStyledDocument();
		// Resets the whole text to black, replacing all attributes, so colours of removed or
		// retyped tokens don't linger.
		doc.setCharacterAttributes(0, doc.getLength(), style(Color.BLACK), true);
		// Tokens come from the current text, so their indexes line up with the document;
		// characters in no token stay black.
		for (StringToken token : PropertiesTokenReader.read(textPane.getText())) {
			// Keys, and any other token type, stay blue; values turn green and comments grey.
			Color color = Color.BLUE;
			if (token.getPropertiestype() == PropertiesType.VALUE) {
				color = new Color(0, 128, 0);
			} else if (token.getPropertiestype() == PropertiesType.COMMENT) {
				color = Color.GRAY;
			}
			// false merges the colour into the black reset instead of replacing it.
			doc.setCharacterAttributes(token.getStartIndex(), token.getLength(), style(color), false);
		}
	}

	private static SimpleAttributeSet style(Color color) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, color);
		return attr;
	}

	public static void main(final String[] args) {
		// The frame is built on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// args[0] is required; without it the array access throws before the frame is
					// built, and only IOException gets a dialog.
					new Editor(args[0]).setVisible(true);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, e.toString(), Messages.getString("Editor.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			}
		});
	}
}
