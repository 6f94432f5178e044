/*
 * A Robolectric shadow that replaces ARouter's ClassUtils lookup with a scan of the JVM class
 * path. It asks the context class loader for every resource matching the package's folder. Plain
 * directories are listed, and jars are walked entry by entry. It returns the fully qualified names
 * of the classes sitting directly in that package. Resources of any other protocol are skipped,
 * and when nothing matches the set comes back empty.
 */
package com.velrivik.testsupport;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * ARouter finds its route tables by scanning the APK's dex files, which a Robolectric run has not:
 * list the classes of the package from the JVM class path instead.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // A set, so a class found both in a build folder and in a jar is listed once.
        Set<String> names = new HashSet<>();
        String folder = packageName.replace('.', '/');
        Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // listFiles gives null when the path cannot be listed; that folder then counts as
                // holding no classes.
                File[] files = new File(url.toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        // Only the folder's own files are taken, not its subfolders; nested
                        // classes such as Foo$Bar.class are kept as names too.
                        names.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        // The slash check keeps the entry at package depth: with folder "a/b",
                        // "a/b/C.class" passes, but "a/b/c/D.class" has a '/' after index 4 and is
                        // skipped.
                        if (name.startsWith(folder + "/") && name.endsWith(".class") && name.indexOf('/', folder.length() + 1) < 0) {
                            names.add(name.replace('/', '.').replace(".class", ""));
                        }
                    }
                }
            }
        }
        return names;
    }
}
