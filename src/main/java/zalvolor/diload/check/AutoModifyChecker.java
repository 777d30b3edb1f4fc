/*
 * Sets up watching of compiled classes for changes, then polls for those changes from a background
 * thread. init builds an Argument from the given string or, when that is null or empty, from
 * configuration entries. It requires a bin entry, collects the bin URL plus any lib jar URLs, and
 * puts the lib jars on the system class path. It then registers the URLs with
 * TargetResourceManager together with include and exclude filters. start needs init first and
 * launches a daemon thread that sleeps, then asks TargetResourceManager to check for
 * modifications, until stop() sets the shared flag.
 */
package zalvolor.diload.check;

import zalvolor.diload.ArgAttribute;
import zalvolor.diload.ConfigMessages;
import zalvolor.diload.InstrumentationFactory;
import zalvolor.diload.ManagedClassFileFilter;
import zalvolor.diload.Messages;
import zalvolor.diload.ModifyChecker;
import zalvolor.diload.UnManagedClassFileFilter;
import zalvolor.diload.argument.Argument;
import zalvolor.diload.argument.ArgumentBuilder;
import zalvolor.diload.argument.ArgumentKey;
import zalvolor.diload.filter.ManagedClassFileFilterImpl;
import zalvolor.diload.filter.UnManagedClassFileFilterImpl;
import zalvolor.diload.manage.TargetResourceManager;
import zalvolor.diload.utils.DILoadUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class AutoModifyChecker implements ModifyChecker {

    /**
     * Pause in milliseconds between two modification checks; 1000 gives about one check per
     * second.
     */
    private static long INTERVAL = 1000;


    /**
     * Set by stop() and read by the polling thread at the top of each loop turn.
     */
    private boolean stop;

    /**
     * Set at the very start of init, before any argument is checked, so start() is allowed even
     * when init later threw.
     */
    private boolean initilized;

    private static TargetResourceManager trm;

    public AutoModifyChecker() {
    }

    public void init(String args) {
        this.initilized = true;

        // A null or empty string falls back to configuration values, which createPropertiesArg
        // joins as key=value; pairs.
        if (args == null || "".equals(args)) {
            // propertiesから引数生成
            args = this.createPropertiesArg();

        }

        // 引数チェック
        Argument arg = ArgumentBuilder.build(args);

        // arg毎の引数の存在チェック
        ArgAttribute argbin = arg.getArgAttribute(ArgumentKey.BIN);
        // bin is the only required key; without it init fails with the package's own
        // IllegalArgumentException.
        if (argbin == null) {
            throw new zalvolor.diload.exception.IllegalArgumentException(
                    "require the bin argument.");
        }

        // 各引数のFile検索
        URL url = DILoadUtils
                .getURLFromFileOrURLName((String) argbin.getAttribute());

        // 必須ではない
        List<URL> list = new ArrayList<URL>();
        // The bin location always comes first in the URL array, followed by every jar found for
        // lib, in the order getJarURLFromFileName returns them.
        list.add(url);
        ArgAttribute arglib = arg.getArgAttribute(ArgumentKey.LIB);
        if (arglib != null) {
            List<URL> listlib = DILoadUtils
                    .getJarURLFromFileName((String) arglib.getAttribute());
            for (URL u : listlib) {
                list.add(u);
            }
        }

        URL[] urls = list.toArray(new URL[0]);

        // Adds the lib jars to the system class path as well; the URL array built above goes only
        // to TargetResourceManager.
        this.appendClassPath(arg);

        AutoModifyChecker.trm = new TargetResourceManager();
        // TargetResourceManager is used through static methods, so the argument and the registered
        // resources are shared by the whole class rather than held by this checker instance.
        TargetResourceManager.setArgument(arg);
        UnManagedClassFileFilter unfilter = new UnManagedClassFileFilterImpl();
        // EXCLUDE feeds the filter for unmanaged classes and INCLUDE the one for managed classes;
        // each attribute is passed on as returned, without a null check.
        unfilter.setArgAttribute(arg.getArgAttribute(ArgumentKey.EXCLUDE));
        ManagedClassFileFilter filter = new ManagedClassFileFilterImpl();
        filter.setArgAttribute(arg.getArgAttribute(ArgumentKey.INCLUDE));
        TargetResourceManager.registResource(urls, filter, unfilter);

    }

    /**
     * Each lib jar is first appended through the Instrumentation API, then the lib path itself is
     * added to the system loader by reflection. Any failure along the way is printed and
     * swallowed, so init carries on.
     */
    private static void appendClassPath(Argument arg) {

        Class[] parameters = new Class[] { URL.class };

        Class sysclass = URLClassLoader.class;

        try {
            ArgAttribute arglib = arg.getArgAttribute(ArgumentKey.LIB);
            if (arglib != null) {
                List<URL> listlib = DILoadUtils
                        .getJarURLFromFileName((String) arglib.getAttribute());
                for (URL url : listlib) {
                    // Each jar URL is opened as a JarURLConnection to get the JarFile that
                    // appendToSystemClassLoaderSearch takes.
                    InstrumentationFactory.getInstrumentation().appendToSystemClassLoaderSearch(
                            ((JarURLConnection) url.openConnection()).getJarFile());
                }
            }

            if (arglib == null) {
                return;
            }
            String lib = (String) arglib.getAttribute();
            if (lib == null) {
                return;
            }
            System.out.println("lib = " + lib);
            // Backslashes become forward slashes, e.g. C:\libs\a.jar turns into C:/libs/a.jar,
            // before File turns the path into a file: URL.
            lib = lib.replace("\\", "/");
            System.out.println("lib = " + lib);
            File f = new File(lib);
            URL u = f.toURI().toURL();
            // JDK 9+: the system class loader is no URLClassLoader, the catch takes it
            URLClassLoader sysloader = (URLClassLoader) ClassLoader
                    .getSystemClassLoader();
            // addURL is protected in URLClassLoader, so it is looked up on that class and made
            // accessible before being invoked on the system loader.
            Method method = sysclass.getDeclaredMethod("addURL", parameters);
            method.setAccessible(true);
            method.invoke(sysloader, new Object[] { u });

        }
        catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Builds a string of key=value; pairs in the fixed order bin, src, lib, exclude, include,
     * container lib. Keys whose configured value is null or empty are skipped, so with nothing
     * configured the result is an empty string.
     */
    private String createPropertiesArg() {

        String args = "";

        String bin = ConfigMessages.getString(ArgumentKey.BIN);
        if (bin != null && !"".equals(bin)) {
            args += ArgumentKey.BIN + "=" + bin + ";";
        }
        String src = ConfigMessages.getString(ArgumentKey.SRC);
        if (src != null && !"".equals(src)) {
            args += ArgumentKey.SRC + "=" + src + ";";
        }

        String lib = ConfigMessages.getString(ArgumentKey.LIB);
        if (lib != null && !"".equals(lib)) {
            args += ArgumentKey.LIB + "=" + lib + ";";
        }

        String exclude = ConfigMessages.getString(ArgumentKey.EXCLUDE);
        if (exclude != null && !"".equals(exclude)) {
            args += ArgumentKey.EXCLUDE + "=" + exclude + ";";
        }
        String include = ConfigMessages.getString(ArgumentKey.INCLUDE);
        if (include != null && !"".equals(include)) {
            args += ArgumentKey.INCLUDE + "=" + include + ";";
        }

        String containerlib = ConfigMessages
                .getString(ArgumentKey.CONTAINER_LIB);
        if (containerlib != null && !"".equals(containerlib)) {
            args += ArgumentKey.CONTAINER_LIB + "=" + containerlib + ";";
        }

        return args;
    }


    /**
     * When the web jar check passes, creates a proxy of the servlet class and calls its
     * getServletContext through reflection. It prints the context's real path for "/", or "null"
     * when the context class or the context is missing; reflection and I/O errors are printed, not
     * thrown.
     */
    public void checkWeb() {
        try {
            if (DILoadUtils.validateWebJarFile()) {
                Class c = DILoadUtils.getServletClass();

                Object o = DILoadUtils.getCreateProxy(c, null);

                try {
                    Method m = c.getDeclaredMethod(
                            "getServletContext", new Class[0]);
                    m.setAccessible(true);
                    Object context = m.invoke(o);
                    Class contextClass = Class
                            .forName("javax.servlet.ServletContext");
                    if (contextClass != null && context != null) {
                        Method getRealPath = contextClass.getDeclaredMethod(
                                "getRealPath", new Class[] { String.class });
                        getRealPath.setAccessible(true);
                        Object realPath = getRealPath.invoke(context, "/");
                        System.out.println(realPath);
                    }
                    else {
                        System.out.println("null");
                    }
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                }
                catch (zalvolor.diload.exception.IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void start() {
        if (!initilized) {
            throw new RuntimeException(Messages
                    .getString("AutoModifyChecker.0")); //$NON-NLS-1$
        }
        // Each call starts a new daemon thread, so the JVM can exit while polling runs; two calls
        // give two pollers that share the same stop flag.
        Thread t = new Thread(new AutoChecker());
        t.setDaemon(true);
        t.start();
    }

    /**
     * 自動変更検知スレッドを停止する
     */
    public void stop() {
        this.stop = true;
    }

    /**
     * 自動変更検知を終了する。
     */
    public void terminate() {
        // terminate does nothing else: it only throws when stop() has not been called before.
        if (!this.stop) {
            throw new RuntimeException(Messages
                    .getString("AutoModifyChecker.1")); //$NON-NLS-1$
        }

    }

    /**
     * Hook that the polling thread calls on each turn; it delegates to TargetResourceManager's
     * static check.
     */
    protected void checkModified() {
        TargetResourceManager.checkModified();
    }

    /**
     * Inner class so that run reads the enclosing checker's stop flag directly.
     */
    private class AutoChecker implements Runnable {

        public void run() {

            // The flag is tested only here, so after stop() one more sleep and check can still run
            // before the thread ends.
            while (!stop) {
                // Threadを一定時間止める。
                try {
                    Thread.sleep(AutoModifyChecker.INTERVAL);
                }
                catch (InterruptedException e) {
                    // 割り込みが入ってもチェクを行う。
                }

                // １秒間隔で変更があるかチェックする。
                checkModified();

            }

        }
    }

}
