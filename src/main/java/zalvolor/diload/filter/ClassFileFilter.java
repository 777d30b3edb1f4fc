/*
 * Chooses what a class-directory scan sees. Directories always pass so callers can descend into
 * them, and files pass only if they are writable and named *.class in any letter case.
 */
package zalvolor.diload.filter;

import java.io.File;
import java.io.FileFilter;

public class ClassFileFilter implements FileFilter
{
    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }
        if (!file.isFile())
        {
            return false;
        }
        if (!file.canWrite())
        {
            return false;
        }
        if (!file.getName().toLowerCase().endsWith(".class"))
        {
            return false;
        }
        // Because the test is index > 0, a '$' at index 0 still passes.
        if (file.getName().indexOf("$") > 0)
        {
            return false;
        }
        return true;

    }
}
