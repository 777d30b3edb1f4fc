/*
 * Accepts only regular files whose name ends in .jar, in any letter case.
 */
package zalvolor.diload.filter;

import java.io.File;
import java.io.FileFilter;

public class JarFileFilter implements FileFilter
{
    public boolean accept(File file)
    {
        return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
    }
}
