/*
 * Loads a whole jar into memory. It reads the manifest first, then walks the entries, copying each
 * file's bytes into a map keyed by entry name and recording directories with no data. The entry
 * named Editor.FILE_NAME is read but kept out of the map. The stream is closed in a finally block,
 * and JarWriter takes the filled JarResources to write the jar back out.
 */
package zalvolor.diload.utils.tools.editor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

public class JarReader {
	public static JarResources read(final File file) throws IOException {
	    JarInputStream jarInStream=new JarInputStream(new BufferedInputStream(new FileInputStream(file)));	    
	    JarResources jr = new JarResources();
	    Map<String,JarFileResource> fileResources = new HashMap<String,JarFileResource>();
	    try {
	    	// The manifest is null when the jar has none.
	    	Manifest manifest = jarInStream.getManifest();
	    	jr.setManifest(manifest);
			for(;;) {
				JarEntry entry = jarInStream.getNextJarEntry();
	    		if (entry == null) 
	    			break;
	    		if (!entry.isDirectory()) {
		    		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		    		int iRead;
		    		// The loop reads byte by byte until -1, which JarInputStream returns at the
		    		// end of the current entry, not at the end of the archive.
		    		for(;;) {
		    			iRead = jarInStream.read();
		    			if( iRead < 0) break;
		    			outStream.write(iRead);
		    		}
		    		outStream.flush();
		    		outStream.close();
		    		JarFileResource fileResource = new JarFileResource();
		    		// The entry is skipped after its bytes are consumed, so a later
		    		// JarWriter.write leaves it out of the output.
		    		if (!entry.getName().equals(Editor.FILE_NAME)) {
		    			fileResource.setJarentry(entry);
		    			fileResource.setIsdirectory(false);
		    			fileResource.setData(outStream.toByteArray());
		    			// With duplicate names, HashMap.put keeps the later entry.
		    			fileResources.put(entry.getName(), fileResource);
		    		}
	    		} else {
	    			JarFileResource fileResource = new JarFileResource();
	    			fileResource.setJarentry(entry);
	    			fileResource.setIsdirectory(true);
	    			fileResources.put(entry.getName(), fileResource);
	    		}
	    		jarInStream.closeEntry();
	    	}
		} finally {
			if (jarInStream != null) jarInStream.close();
		}
	    jr.setFileresources(fileResources);
	    return jr;
	}
}
