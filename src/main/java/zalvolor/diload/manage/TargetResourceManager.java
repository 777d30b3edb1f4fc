/*
 * Keeps a static registry of class files found under classpath directories, and redefines the
 * already-loaded class when a registered file's timestamp moves forward. The three-argument
 * registResource builds the shared URLClassLoader over the roots and walks each directory, with
 * regist handling subdirectories. It stores one JavaClassResource per file, keyed by URL path.
 * checkModified later polls those keys as file paths and resolves each class through urlcl. It
 * then hands the JVM's loaded class of the same name to Redifiner. Registration must come first,
 * because both name derivation and class loading read urlcl.
 */
package zalvolor.diload.manage;

import zalvolor.diload.InstrumentationFactory;
import zalvolor.diload.ManagedClassFileFilter;
import zalvolor.diload.ManagedFilter;
import zalvolor.diload.Messages;
import zalvolor.diload.Redifiner;
import zalvolor.diload.UnManagedClassFileFilter;
import zalvolor.diload.argument.Argument;
import zalvolor.diload.filter.ClassFileFilter;
import zalvolor.diload.resource.JavaClassResource;
import zalvolor.diload.utils.DILoadUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * All state is static, so every caller and every instance share one registry, one class loader and
 * one lock.
 */
public class TargetResourceManager
{
    private static Logger logger = DILoadUtils
            .createLogger(TargetResourceManager.class);

    /**
     * 管理クラスのマップ。
     */
    private static Map<String, JavaClassResource> resourceMap = new LinkedHashMap<String, JavaClassResource>();

    /**
     * クラスローダー
     */
    private static URLClassLoader urlcl;

    /**
     * ロックオブジェクト。
     */
    private static Object LOCK = new Object();

    /**
     * Shared Argument kept for other code through getArgument and setArgument; nothing in this
     * class reads it.
     */
    private static Argument argument;

    /**
     * TargetResourceManagerのコンストラクタです。
     * 
     */
    public TargetResourceManager()
    {

    }

    /**
     * Returns the live shared map rather than a copy. Entries are keyed by the class file's URL
     * path and, while the initial LinkedHashMap is in place, iterate in registration order.
     */
    public static Map<String, JavaClassResource> getResourceMap()
    {
        return resourceMap;
    }

    /**
     * Replaces the registry wholesale and may set it to null, which isExist, isExistName and
     * checkModified treat as an empty registry.
     */
    public static void setResourceMap(Map<String, JavaClassResource> resourceMap)
    {
        TargetResourceManager.resourceMap = resourceMap;
    }

    /**
     * 引数のオブジェクトが存在するかを判別します。
     */
    public static boolean isExist(Object key)
    {
        if (resourceMap == null)
            return false;

        // The key is a URL path such as /app/classes/com/x/Foo.class, not a class name.
        return resourceMap.containsKey(key);
    }

    /**
     * Takes a class name in slash form, so com/x/Foo matches a resource named com.x.Foo. It scans
     * every entry without stopping at the first hit, and an empty or null registry gives false.
     */
    public static boolean isExistName(String name)
    {
        boolean ret = false;
        if (resourceMap == null)
            return ret;

        Iterator<Map.Entry<String, JavaClassResource>> ite = resourceMap.entrySet()
                .iterator();
        while (ite.hasNext())
        {
            Map.Entry<String, JavaClassResource> e = ite.next();
            JavaClassResource jcr = e.getValue();
            if (jcr.getName().replace(".", "/").equals(name))
                ret = true;
        }
        return ret;
    }

    public static URLClassLoader getUrlcl()
    {
        return urlcl;
    }

    public static void setUrlcl(URLClassLoader urlcl)
    {
        TargetResourceManager.urlcl = urlcl;
    }

    public static boolean isResourceModified(String key)
    {
        return false;
    }

    public static void registResource(URL[] urls)
    {

    }

    public static void registResource(URL[] urls, ManagedFilter[] filter)
    {

    }

    /**
     * Registers class files under one directory URL and recurses into accepted subdirectories, by
     * the same rules as the per-root loop in registResource. It must run after urlcl is set, since
     * each name is derived from urlcl's roots.
     */
    private static void regist(URL url, ManagedClassFileFilter filter,
            UnManagedClassFileFilter unfilter)
    {
        // The URL's path is reopened as a local file, so only file: URLs lead to a directory
        // listing.
        File f = new File(url.getPath());
        if (f.isDirectory())
        {
            // ClassFileFilter passes every subdirectory but only writable .class files, so files
            // such as Outer$Inner.class never get their own entry.
            File[] files = f.listFiles(new ClassFileFilter());
            for (int i = 0; i < files.length; i++)
            {
                // Managed and unmanaged matches are registered identically, and the branches
                // differ only in the message key logged. A subdirectory is descended into only if
                // one of the filters accepts its name.
                if (filter.accept(files[i].getName()))
                {
                    File fl = files[i];
                    if (fl.isFile())
                    {
                        // Each file becomes a resource holding its file: URL, current modification
                        // time and dotted name. For example, root /app/classes/ and file
                        // /app/classes/com/x/Foo.class give com.x.Foo. Because the map is keyed by
                        // URL path, registering the same file again overwrites the earlier entry.
                        URL lurl = DILoadUtils.getURLFromFileOrURLName(fl
                                .getPath());
                        JavaClassResource jcr = new JavaClassResource();
                        jcr.setUrl(lurl);
                        jcr.setLastModified(fl.lastModified());
                        String name = DILoadUtils.getPackageName(
                                urlcl.getURLs(), jcr.getUrl());
                        jcr.setName(name);
                        resourceMap.put(lurl.getPath(), jcr);
                        logger.info(lurl.getPath()
                                + Messages
                                        .getString("TargetResourceManager.0"));
                    } else
                    {
                        regist(DILoadUtils.getURLFromFileOrURLName(fl
                                .getPath()), filter, unfilter);
                    }
                } else if (unfilter.accept(files[i].getName()))
                {
                    File fl = files[i];
                    if (fl.isFile())
                    {
                        URL lurl = DILoadUtils.getURLFromFileOrURLName(fl
                                .getPath());
                        JavaClassResource jcr = new JavaClassResource();
                        jcr.setUrl(lurl);
                        jcr.setLastModified(fl.lastModified());
                        String name = DILoadUtils.getPackageName(
                                urlcl.getURLs(), jcr.getUrl());
                        jcr.setName(name);
                        resourceMap.put(lurl.getPath(), jcr);
                        logger.info(lurl.getPath()
                                + Messages
                                        .getString("TargetResourceManager.2"));
                    } else
                    {
                        regist(DILoadUtils.getURLFromFileOrURLName(fl
                                .getPath()), filter, unfilter);
                    }
                }
            }

        } else
        {
            // Reached when the URL does not name a directory. The managed filter is asked about
            // the full path, while the unmanaged filter is asked about the file name alone.
            if (filter.accept(f.getPath()))
            {
                File fl = f;
                if (fl.isFile())
                {
                    URL lurl = DILoadUtils
                            .getURLFromFileOrURLName(fl.getPath());
                    JavaClassResource jcr = new JavaClassResource();
                    jcr.setUrl(lurl);
                    jcr.setLastModified(fl.lastModified());
                    String name = DILoadUtils.getPackageName(urlcl.getURLs(),
                            jcr.getUrl());
                    jcr.setName(name);
                    resourceMap.put(lurl.getPath(), jcr);
                    logger.info(f.getPath()
                            + Messages.getString("TargetResourceManager.1"));
                }
            } else if (unfilter.accept(f.getName()))
            {
                File fl = f;
                if (fl.isFile())
                {
                    URL lurl = DILoadUtils
                            .getURLFromFileOrURLName(fl.getPath());
                    JavaClassResource jcr = new JavaClassResource();
                    jcr.setUrl(lurl);
                    jcr.setLastModified(fl.lastModified());
                    String name = DILoadUtils.getPackageName(urlcl.getURLs(),
                            jcr.getUrl());
                    jcr.setName(name);
                    resourceMap.put(lurl.getPath(), jcr);
                    logger.info(lurl.getPath()
                            + Messages.getString("TargetResourceManager.2"));
                }
            }
        }
    }

    /**
     * Entry point for registration. It builds a new URLClassLoader over the roots, replacing any
     * earlier one, then scans each root's immediate entries and leaves deeper directories to
     * regist. Entries already in the map are kept.
     */
    public static void registResource(URL[] urls,
            ManagedClassFileFilter filter, UnManagedClassFileFilter unfilter)
    {
        // Must come before the scan, because getPackageName reads urlcl.getURLs() to find each
        // file's root. Every root passed here is a candidate, not only the one being scanned.
        urlcl = new URLClassLoader(urls);
        for (URL url : urls)
        {
            File f = new File(url.getPath());
            if (f.isDirectory())
            {
                File[] files = f.listFiles(new ClassFileFilter());
                for (int i = 0; i < files.length; i++)
                {
                    if (filter.accept(files[i].getName()))
                    {
                        File fl = files[i];
                        if (fl.isFile())
                        {
                            URL lurl = DILoadUtils.getURLFromFileOrURLName(fl
                                    .getPath());
                            JavaClassResource jcr = new JavaClassResource();
                            jcr.setUrl(lurl);
                            jcr.setLastModified(fl.lastModified());
                            String name = DILoadUtils.getPackageName(
                                    urlcl.getURLs(), jcr.getUrl());
                            jcr.setName(name);
                            resourceMap.put(lurl.getPath(), jcr);
                            logger.info(lurl.getPath()
                                    + Messages
                                            .getString("TargetResourceManager.2"));
                        } else
                        {
                            regist(DILoadUtils.getURLFromFileOrURLName(fl
                                    .getPath()), filter, unfilter);
                        }

                    } else if (unfilter.accept(files[i].getName()))
                    {
                        File fl = files[i];
                        if (fl.isFile())
                        {
                            URL lurl = DILoadUtils.getURLFromFileOrURLName(fl
                                    .getPath());
                            JavaClassResource jcr = new JavaClassResource();
                            jcr.setUrl(lurl);
                            jcr.setLastModified(fl.lastModified());
                            String name = DILoadUtils.getPackageName(
                                    urlcl.getURLs(), jcr.getUrl());
                            jcr.setName(name);
                            resourceMap.put(lurl.getPath(), jcr);
                            logger.info(lurl.getPath()
                                    + Messages
                                            .getString("TargetResourceManager.2"));
                        } else
                        {
                            regist(DILoadUtils.getURLFromFileOrURLName(fl
                                    .getPath()), filter, unfilter);
                        }
                    }
                }
            } else
            {
                // A root that is not a directory, such as an archive file, is only logged and adds
                // no entries.
                logger.info(f.getPath()
                        + Messages.getString("TargetResourceManager.3"));
            }
        }

    }

    /**
     * Polls every registered file once. When a file's modification time is later than the stored
     * one, the stored time is updated and the matching loaded class is passed to
     * Redifiner.redefine with the file path. A null registry returns at once.
     */
    public static void checkModified()
    {
        if (resourceMap == null)
            return;
        Iterator<Map.Entry<String, JavaClassResource>> it = resourceMap.entrySet()
                .iterator();
        while (it.hasNext())
        {
            Map.Entry<String, JavaClassResource> e = it.next();
            String filename = e.getKey();
            File file = new File(filename);
            JavaClassResource jcr = resourceMap.get(filename);
            Long lastModified = jcr.getLastModified();
            // File.lastModified gives 0 for a missing file, so a deleted class file never triggers
            // redefinition. For example, stored 1000 and current 2000 redefines, while current
            // 1000 does not.
            long newLastModified = file.lastModified();
            if (lastModified != null && lastModified < newLastModified)
            {
                // The timestamp is stored before loading, so a file whose class cannot be found is
                // not retried until it changes again.
                jcr.setLastModified(newLastModified);
                // update the content
                // クラス名を取得する。
                String name = jcr.getName();

                Class<?> c;
                try
                {
                    // The class loaded through urlcl is cached on the resource, so later changes
                    // skip loadClass.
                    c = jcr.getResourceClass();
                    if (c == null)
                    {
                        c = urlcl.loadClass(name);
                        jcr.setResourceClass(c);
                    }
                    if (c == null)
                        continue;
                    // urlcl defines its own copy of the class, but redefinition needs the one the
                    // JVM already loaded. That is found as the first class InstrumentationFactory
                    // reports with the same name; if none is loaded yet, the file is skipped.
                    c = DILoadUtils.getSameClass(InstrumentationFactory
                            .getLoadedClass(), c);
                    if (c == null)
                    {
                        continue;
                    }
                    logger.info(filename
                            + Messages.getString("AutoModifyChecker.2"));
                    logger.info(filename
                            + Messages.getString("AutoModifyChecker.3"));
                    // LOCK is used only here, so concurrent checkModified calls never redefine
                    // classes at the same moment.
                    synchronized (LOCK)
                    {
                        Redifiner.redefine(c, filename);
                    }
                } catch (ClassNotFoundException ex)
                {
                    // A class urlcl cannot find is printed to stderr, and the loop moves on to the
                    // next entry.
                    ex.printStackTrace();
                }

            }

        }
    }

    public static Argument getArgument()
    {
        return argument;
    }

    public static void setArgument(Argument argument)
    {
        TargetResourceManager.argument = argument;
    }
    
}
