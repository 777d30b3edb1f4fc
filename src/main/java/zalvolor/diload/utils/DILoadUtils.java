/*
 * Stateless static helpers used by the loader. File names become file: URLs, and directories of
 * archives become jar: URLs, with relative paths resolved against user.dir. getPackageName maps a
 * class file URL back to a dotted class name using the classpath roots. Classes are compared by
 * name only, which lets getSameClass find the JVM's loaded copy of a class defined by another
 * loader. The rest probe for servlet or Tomcat classes, read file bytes, null static references,
 * escape and unescape backslash-u text, report the Java version and match names against globs.
 */
package zalvolor.diload.utils;

import zalvolor.diload.filter.JarFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * <P>
 * zalvolor.diloadのユティリティクラスです。
 * </P>
 * 
 */
public class DILoadUtils
{
    /**
     * <P>
     * 当該クラスのコンストラクタです。
     * </P>
     * 
     */
    public DILoadUtils()
    {
    }

    /**
     * <P>
     * ファイル名からURLを取得します。
     * </P>
     * 
     * @param name
     *            ファイル名
     * 
     * @return URL
     */
    public static URL getURLFromFileOrURLName(String name)
    {
        // A string that already parses as a URL, such as file:/a/B.class, is returned unchanged. A
        // bare path like /a/B.class has no protocol, so it falls through to the file: conversion.
        try
        {
            return new URL(name);
        } catch (MalformedURLException e)
        {
            try
            {
                final char sep = File.separator.charAt(0);
                String file = name.replace(sep, '/');
                // For example, on Windows with user.dir C:\work, the name lib\a.class becomes
                // lib/a.class and then /C:/work/lib/a.class; the added leading slash keeps the
                // drive in the path. A name containing ':' is taken as absolute. An empty name
                // throws StringIndexOutOfBoundsException at charAt(0).
                if (file.charAt(0) != '/' && file.indexOf(":") < 0)
                {
                    String dir = System.getProperty("user.dir");
                    dir = dir.replace(sep, '/') + '/';
                    if (dir.charAt(0) != '/')
                        dir = "/" + dir;
                    file = dir + file;
                }
                return new URL("file", "", file);
            } catch (MalformedURLException e1)
            {
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * Wraps each directory entry accepted by JarFileFilter as a jar URL for the archive root; for
     * example, /libs/a.jar gives jar:file:/libs/a.jar!/. A path that is not a directory gives an
     * empty list. Canonicalisation errors are rethrown unchecked.
     */
    public static List<URL> getJarURLFromFileName(String filename)
    {
        final char sep = File.separator.charAt(0);
        File file = new File(filename);
        URL url = null;
        List<URL> list = new ArrayList<URL>();
        try
        {
            if (file.isDirectory())
            {
                File[] files = file.listFiles(new JarFileFilter());
                for (File f : files)
                {
                    String name = f.getPath();
                    name = name.replace(sep, '/');
                    String base = new File(name).getCanonicalFile().toURI()
                            .toString();
                    url = new URL("jar:" + base + "!/");
                    list.add(url);
                }

            }
        } catch (MalformedURLException e1)
        {
            throw new RuntimeException(e1);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * <P>
     * ファイル名からURLに変換可能かどうかを判別します。
     * </P>
     * 
     * @param name
     *            ファイル名
     * 
     * @return Boolean <code>true</code> 変換可能
     *         <code>false</code>変換不可能
     */
    public static boolean isURLFromFileOrURLName(String name)
    {
        // Runs the same steps as getURLFromFileOrURLName but reports success instead of returning
        // the URL. An empty name still throws at charAt(0).
        try
        {
            new URL(name);
            return true;
        } catch (MalformedURLException e)
        {
            try
            {
                final char sep = File.separator.charAt(0);
                String file = name.replace(sep, '/');
                if (file.charAt(0) != '/' && file.indexOf(":") < 0)
                {
                    String dir = System.getProperty("user.dir");
                    dir = dir.replace(sep, '/') + '/';
                    if (dir.charAt(0) != '/')
                        dir = "/" + dir;
                    file = dir + file;
                }
                new URL("file", "", file);
                return true;
            } catch (MalformedURLException e1)
            {
                return false;
            }
        }
    }

    /**
     * Defaults to urls[0], then keeps the last root, not the longest, whose path with // collapsed
     * is a prefix of the target. For example, root file:/app/classes/ and target
     * file:/app/classes/com/x/Foo.class give com/x/Foo.class, then com.x.Foo.class, then
     * com.x.Foo. A root without a trailing slash leaves a leading dot, and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getPackageName(URL[] urls, URL targetUrl)
    {
        URL url = urls[0];
        for (URL u : urls)
            if (targetUrl.getPath().startsWith(u.getPath().replace("//", "/")))
                url = u;
        String target = url.getPath();
        target = target.replace("//", "/");
        String name = targetUrl.getPath();
        name = name.replace(target, "");
        name = name.replace("/", ".");
        name = name.replace(".class", "");
        return name;
    }

    /**
     * Sizes the buffer from File.length() at call time and fills it with one read call. A missing
     * file or an I/O error is printed and rethrown as RuntimeException.
     */
    public static byte[] loadByte(String fileName)
    {
        try
        {
            File f = new File(fileName);
            byte[] b = new byte[(int) f.length()];

            FileInputStream fi = new FileInputStream(f);
            fi.read(b);
            fi.close();
            return b;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Compares fully qualified names only, so one class defined by two loaders counts as the same.
     * A null argument throws RuntimeException rather than returning false.
     */
    public static boolean isSameClass(Class<?> c1, Class<?> c2)
    {
        if (c1 == null)
            throw new RuntimeException("c1 class is null!");
        if (c2 == null)
            throw new RuntimeException("c2 class is null!");

        String c1Name = c1.getName();
        String c2Name = c2.getName();

        if (c1Name.equals(c2Name))
            return true;
        else
            return false;
    }

    /**
     * Linear scan that returns the first element with target's name, or null when none matches.
     */
    public static Class<?> getSameClass(Class<?>[] c1, Class<?> target)
    {
        if (c1 == null)
            throw new RuntimeException("Class array is null!");
        if (target == null)
            throw new RuntimeException("target class is null!");

        for (Class<?> c : c1)
        {
            if (isSameClass(c, target))
            {
                return c;
            }
        }
        return null;
    }

    /**
     * Tries each servlet class first through this class's own loader and then through the system
     * loader. Any Throwable, including linkage errors, counts as not found, so the method only
     * ever returns true or false.
     */
    public static boolean validateWebJarFile()
    {
        String[] triggers = { "javax.servlet.Servlet",
                "javax.servlet.GenericServlet" };
        Class clazz;
        ClassLoader parent = ClassLoader.getSystemClassLoader();

        for (int i = 0; i < triggers.length; i++)
        {
            clazz = null;
            try
            {
                clazz = Class.forName(triggers[i]);
            } catch (Throwable t)
            {
                clazz = null;
            }
            try
            {
                if (clazz == null && parent != null)
                {
                    clazz = parent.loadClass(triggers[i]);
                }
            } catch (Throwable t)
            {
                clazz = null;
            }
            if (clazz != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same two-loader probe as validateWebJarFile, for a single Tomcat class name.
     */
    public static boolean validateTomcat()
    {
        String[] triggers = { "org.apache.catalina.loader.StandardClassLoader" };
        Class clazz;
        ClassLoader parent = ClassLoader.getSystemClassLoader();

        for (int i = 0; i < triggers.length; i++)
        {
            clazz = null;
            try
            {
                clazz = Class.forName(triggers[i]);
            } catch (Throwable t)
            {
                clazz = null;
            }
            try
            {
                if (clazz == null && parent != null)
                {
                    clazz = parent.loadClass(triggers[i]);
                }
            } catch (Throwable t)
            {
                clazz = null;
            }
            if (clazz != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the servlet base class from either loader, or null when neither can load it.
     */
    public static Class getServletClass() throws IOException
    {

        String[] triggers = { "javax.servlet.GenericServlet" };
        Class clazz = null;
        ClassLoader parent = ClassLoader.getSystemClassLoader();
        for (int i = 0; i < triggers.length; i++)
        {
            try
            {
                clazz = Class.forName(triggers[i]);
            } catch (Throwable t)
            {
                clazz = null;
            }
            try
            {
                if (clazz == null && parent != null)
                {
                    clazz = parent.loadClass(triggers[i]);
                }
            } catch (Throwable t)
            {
                clazz = null;
            }
        }
        return clazz;
    }

    /**
     * Builds a JDK dynamic proxy whose calls all go to an InvocationHandlerImpl wrapping
     * proxyObject. proxyClass must be an interface visible from the thread's context class loader,
     * or Proxy.newProxyInstance throws IllegalArgumentException. The cast to T is unchecked.
     */
    public static <T> T getCreateProxy(Class<T> proxyClass, Object proxyObject)
    {

        InvocationHandlerImpl handler = new InvocationHandlerImpl(proxyObject);

        Class[] interfaces = new Class[] { proxyClass };

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (T) Proxy.newProxyInstance(loader, interfaces, handler);
    }

    /**
     * 指定したクラスのstaticをnullにリファレンスします
     * 
     * @param clazz
     */
    public static void crearStaticReference(Class<?> clazz)
    {
        // Walks only the class's own declared fields and nulls the static reference fields that
        // pass the checks below. A null class does nothing, and failures are printed rather than
        // thrown.
        if (clazz == null)
            return;
        try
        {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field field = fields[i];
                int mods = field.getModifiers();
                // Field.set cannot store null into a primitive field, so those are skipped.
                if (field.getType().isPrimitive())
                    continue;
                if (field.getName().indexOf("$") != -1)
                    continue;
                if (Modifier.isStatic(mods))
                {
                    try
                    {
                        // setAccessible lets private fields be cleared. Array type names look like
                        // [Ljava.lang.String;, so static arrays pass the java./javax. test and are
                        // cleared too.
                        field.setAccessible(true);
                        // only clear non-final fields whose type is outside java.* and javax.*
                        if (!Modifier.isFinal(mods)
                                && !field.getType().getName().startsWith(
                                        "java.")
                                && !field.getType().getName().startsWith(
                                        "javax."))
                        {
                            field.set(null, null);
                        }
                    } catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * 文字列をUTF形式へ変換する。
     * 
     * @param str
     *            変換する文字列。
     * @return UTFへ変換される文字列。
     */
    public static String native2ascii(final String str)
    {
        // Each char above 0x7F becomes backslash-u followed by four lowercase, zero-padded hex
        // digits, so é (0xE9) is written as backslash-u00e9. Chars outside the BMP come out as two
        // escaped surrogate units, and null returns null.
        final StringBuilder sb = new StringBuilder();
        if (str == null)
            return null;

        for (int i = 0; i < str.length(); i++)
        {
            final char c = str.charAt(i);
            if (c > 0x7f)
            {
                sb.append("\\u");
                final String hexStr = Integer.toHexString(c);
                final int zeroCount = 4 - hexStr.length();
                for (int j = 0; j < zeroCount; j++)
                    sb.append('0');
                sb.append(hexStr);
            } else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * アスキーを文字列へ変換する。
     * 
     * @param str
     *            変換する文字列。
     * @return 変換後の文字列。
     */
    public static String ascii2native(final String str)
    {
        // Decodes backslash-u or backslash-U plus four hex digits, such as backslash-u00e9 to é. i
        // += 5 plus the loop step skips all six chars. An escape is tried only when five chars
        // follow the backslash. On invalid hex, only the backslash is copied and scanning resumes
        // at the u.
        if (str == null)
            return null;
        final StringBuilder sb = new StringBuilder();
        final int maxlength = str.length();
        for (int i = 0; i < maxlength; i++)
        {
            if (str.charAt(i) == '\\')
            {
                if ((i < maxlength - 5)
                        && ((str.charAt(i + 1) == 'u') || (str.charAt(i + 1) == 'U')))
                {
                    try
                    {
                        sb.append((char) Integer.parseInt(str
                                .substring(i + 2, i + 6), 16));
                        i += 5;
                    } catch (final NumberFormatException e)
                    {
                        sb.append(str.charAt(i));
                    }
                } else
                {
                    sb.append(str.charAt(i));
                }
            } else
            {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The 1.1 to 1.7 strings map to JavaCodeName constants equal to their minor number. That puts
     * them on the same scale as Runtime.version().feature(), where 17.0.2+8 gives 17.
     */
    public static int getJavaVersion()
    {
        String javaversion = System.getProperty("java.runtime.version");
        if (javaversion.startsWith("1.1"))
            return JavaCodeName.CHELSEA;
        if (javaversion.startsWith("1.2"))
            return JavaCodeName.CRICKET;
        if (javaversion.startsWith("1.3"))
            return JavaCodeName.LADYBIRD;
        if (javaversion.startsWith("1.4"))
            return JavaCodeName.MANTIS;
        if (javaversion.startsWith("1.5"))
            return JavaCodeName.TIGER;
        if (javaversion.startsWith("1.6"))
            return JavaCodeName.MUSTANG;
        if (javaversion.startsWith("1.7"))
            return JavaCodeName.DOLPHIN;
        return Runtime.version().feature();
    }

    /**
     * Appends the platform separator unless it is already there, so /opt/app and /opt/app/ both
     * give /opt/app/ on Unix.
     */
    public static String combinePath(String path)
    {
        if (!path.endsWith(File.separator))
            path = path + File.separator;
        return path;
    }

    /**
     * <P>
     * globパターンからPathMatcherを生成します。
     * </P>
     * 
     * @param patterns
     *            globパターン
     * @return PathMatcherのリスト
     */
    public static List<PathMatcher> createMatchers(List<String> patterns)
    {
        // Each pattern is compiled as a glob on the default filesystem. An invalid pattern throws
        // PatternSyntaxException.
        List<PathMatcher> matchers = new ArrayList<PathMatcher>();
        for (String pattern : patterns)
        {
            matchers.add(FileSystems.getDefault().getPathMatcher(
                    "glob:" + pattern));
        }
        return matchers;
    }

    /**
     * <P>
     * 名前がglobパターンのどれかに一致するかを判別します。
     * </P>
     * 
     * @param matchers
     *            globパターンのPathMatcher
     * @param name
     *            名前
     * @return 一致すれば<code>true</code>
     */
    public static boolean isMatch(List<PathMatcher> matchers, String name)
    {
        for (PathMatcher matcher : matchers)
        {
            if (matcher.matches(Paths.get(name)))
                return true;
        }
        return false;
    }

    /**
     * Names the logger after the class's fully qualified name, so logging configuration can target
     * each class.
     */
    public static Logger createLogger(Class<?> c)
    {
        return Logger.getLogger(c.getName());
    }
}
