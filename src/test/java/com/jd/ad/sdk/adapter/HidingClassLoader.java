package com.jd.ad.sdk.adapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Defines the classes under one name prefix anew and hides those under another, so that the code's
 * own reflection probe finds a missing SDK although the stand-in is on the classpath.
 */
public class HidingClassLoader extends ClassLoader {
    private final String ownPrefix;
    private final String hiddenPrefix;

    /**
     * Names under hiddenPrefix are refused even when they also start with ownPrefix, because that
     * check runs first.
     */
    public HidingClassLoader(ClassLoader parent, String ownPrefix, String hiddenPrefix) {
        super(parent);
        this.ownPrefix = ownPrefix;
        this.hiddenPrefix = hiddenPrefix;
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(hiddenPrefix)) {
            throw new ClassNotFoundException(name);
        }
        // Everything else comes from the parent, so JDK, Android and test classes stay the same
        // Class objects on both sides.
        if (!name.startsWith(ownPrefix)) {
            return super.loadClass(name, resolve);
        }
        // Defining the same name twice in one loader throws LinkageError, so a class already
        // defined here is reused.
        Class<?> loaded = findLoadedClass(name);
        if (loaded != null) {
            return loaded;
        }
        // The bytes come through the parent, but the class is defined here, so its own references
        // resolve through this loader and see the hidden prefix as missing.
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] bytes = in.readAllBytes();
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
