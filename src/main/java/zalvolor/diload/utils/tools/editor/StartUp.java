/*
 * A launcher that copies diload.jar into the system temp directory as Temp.jar and starts a
 * separate java process running Editor from that copy, passing the directory where the jar was
 * found. getCurrentdirectoryPath searches a fixed list of locations and throws when none holds the
 * jar. When the found directory string equals the temp directory string, nothing is copied or
 * launched. Exceptions from the copy or the launch are printed and not rethrown.
 */
package zalvolor.diload.utils.tools.editor;

import zalvolor.diload.utils.DILoadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class StartUp { 
	private static final String TMP_FILE_NAME = "Temp.jar";
	
	public static void main(String[] args) {
		String temp = AccessController.doPrivileged(
				new PrivilegedAction<String>() {
                    @Override
					public String run() {
                        return System.getProperty("java.io.tmpdir");
                    }
                }
        );

		temp = DILoadUtils.combinePath(temp);
		String sCurrentDir = getCurrentdirectoryPath();
		sCurrentDir = DILoadUtils.combinePath(sCurrentDir);
    	final File in = new File(sCurrentDir + "diload.jar");
    	final File out = new File(temp + TMP_FILE_NAME);
		// The check skips the copy when the jar is already in temp, where in and out could name
		// the same file.
		if (!sCurrentDir.equals(temp)) {
	    	try {
				copyFile(in, out);
				// The child process is started but not waited on, and its output is not read.
				new ProcessBuilder("java", "-cp", temp + TMP_FILE_NAME, "zalvolor.diload.utils.tools.editor.Editor", sCurrentDir).start();
			} catch (Exception e){
				e.printStackTrace();
			} catch (Throwable e){
				e.printStackTrace();
			}
		}  
	}

	/**
	 * Copies in to out with a single channel transfer of the source's full size. FileOutputStream
	 * creates out or truncates it. Both channels are closed in finally, and destination stays null
	 * if opening the source fails.
	 */
	public static void copyFile(File in, File out) throws Exception {
	    FileChannel source = null;
	    FileChannel destination = null;
	    try {
	        source = new FileInputStream(in).getChannel();
	        destination = new FileOutputStream(out).getChannel();
	        source.transferTo(0, source.size(), destination);
	    }
	    finally {
	        if (source != null) {
	            source.close();
	        }
	        if (destination != null) {
	            destination.close();
	        }
	    }
	}

	/**
	 * Returns the first location holding diload.jar, in this order: the working directory,
	 * user.home, user.dir, the folder of a classpath resource, then three web-style lib folders
	 * under the working directory.
	 */
	private static String getCurrentdirectoryPath() {
		// The absolute form of "." is the working directory plus "/.", so its parent is the
		// working directory itself.
		String sCurrentDir = new File(".").getAbsoluteFile().getParent();
		String sCurrentDirTemp = DILoadUtils.combinePath(sCurrentDir);
		String base = sCurrentDirTemp;
		File in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDir;
		
		sCurrentDir = AccessController.doPrivileged(new PrivilegedAction<String>() {
            @Override
			public String run() {
                return System.getProperty("user.home");
            }
        });
		sCurrentDirTemp = DILoadUtils.combinePath(sCurrentDir);
		in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDir;

		sCurrentDir = AccessController.doPrivileged(new PrivilegedAction<String>() {
            @Override
			public String run() {
                return System.getProperty("user.dir");
            }
        });
		sCurrentDirTemp = DILoadUtils.combinePath(sCurrentDir);
		in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDir;
		
		// Looks up the system class loader first, then the Class of the current thread. The parent
		// folder is returned only when the URL path names an existing file.
		URL url = ClassLoader.getSystemResource("diload.jar");
        if (url == null)
        	url = Thread.currentThread().getClass().getResource("diload.jar");
        if (url != null) {
	       	in = new File(url.getPath());
	    	if (in.exists()) return in.getParent();
        }
		
		// These fallbacks return paths that end in a slash, unlike the earlier returns.
		sCurrentDirTemp = base + "/web/WEB-INF/lib/";
		in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDirTemp;
		
		sCurrentDirTemp = base + "/WebContent/WEB-INF/lib/";
		in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDirTemp;
		
		sCurrentDirTemp = base + "/WEB-INF/lib/";
		in = new File(sCurrentDirTemp + "diload.jar");
		if (in.exists()) return sCurrentDirTemp;

		// main calls this outside its try block, so this exception ends the launcher.
		throw new RuntimeException("Not found file [diload.jar]"); 
	}	
}
