/*
 * Writes a JarResources out as a jar file. The stored manifest goes to the JarOutputStream
 * constructor, and then each map entry is written with its original JarEntry and, when present,
 * its bytes. Entries come out in map iteration order. finish runs after the last entry, and close
 * runs in finally, so the file handle is released on failure too.
 */
package zalvolor.diload.utils.tools.editor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarOutputStream;

public class JarWriter {
	public static void write(final File file, final JarResources jr) throws IOException {
		JarOutputStream jarOutStream=new JarOutputStream(new BufferedOutputStream(new FileOutputStream(file)),jr.getManifest());
		try {
			Map<String,JarFileResource> fileResources = jr.getFileresources();
			Set<Map.Entry<String, JarFileResource>> entries = fileResources.entrySet();
			Iterator<Map.Entry<String, JarFileResource>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, JarFileResource> entry = iterator.next();
				JarFileResource fileResource = entry.getValue();
				// Reusing the JarEntry from reading keeps the original names, so paths in the
				// output match the input.
				jarOutStream.putNextEntry(fileResource.getJarentry());
				// directory entries carry no data
				if (fileResource.getData() != null) {
					jarOutStream.write(fileResource.getData());
				}
				jarOutStream.closeEntry();
			}
			jarOutStream.finish();
		} finally {
			jarOutStream.close();
		}
	}
}
