/*
 * Tests the class loading helpers on a jar built at run time. A small class with an inner class is
 * compiled with the system Java compiler into a temporary folder and packed by hand, then listed,
 * loaded and instantiated through LoadObject. A second test covers the loader key that decides
 * whether new jars may be loaded.
 */
package org.calvelin.util.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.calvelin.util.exception.LicasException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadObjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A module jar as ModulesJFrame and ProblemSolverModule use it: its classes listed, then an
     * object made with the constructor that takes the given arguments.
     */
    @Test
    public void classesOfAJarListedAndLoaded() throws Exception {
        File src = folder.newFile("Svc.java");
        Files.write(src.toPath(), ("package h3t; public class Svc { public String v;"
                + " public Svc() { v = \"none\"; } public Svc(String a, int b) { v = a + b; }"
                + " class Inner {} }").getBytes("UTF-8"));
        File classes = folder.newFolder("classes");
        // Needs a JDK, because getSystemJavaCompiler returns null on a plain runtime. A result of
        // 0 means the class compiled without errors.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));
        File jar = new File(folder.getRoot(), "svc.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[] { "Svc.class", "Svc$Inner.class" }) {
                out.putNextEntry(new JarEntry("h3t/" + name));
                out.write(Files.readAllBytes(new File(classes, "h3t/" + name).toPath()));
                out.closeEntry();
            }
        }
        String jarUrl = LoadObject.addJarPrefix(jar.getPath());
        // A path that already has the prefix is returned unchanged, and a null first argument
        // gives the same URL.
        assertEquals(jarUrl, LoadObject.addJarPrefix(jarUrl));
        assertEquals(jarUrl, LoadObject.addJarPrefix(null, jar.getPath()));

        // The class is not on the test class path, so only the jar can supply it.
        assertNull(LoadObject.getClass("h3t.Svc"));
        // With true, the listing holds the top-level class but not Svc$Inner.
        assertEquals(Arrays.asList("h3t.Svc"), LoadObject.getAllClasses(jarUrl, true));
        ArrayList<Object> jars = new ArrayList<Object>(Arrays.asList(jarUrl));
        // The constructor is picked by argument types: ("a", 1) matches (String, int), giving "a"
        // + 1 = "a1". An empty list picks the no-argument constructor.
        Object made = LoadObject.loadObject(jars, "h3t.Svc", new ArrayList<Object>(Arrays.asList("a", 1)));
        assertEquals("a1", made.getClass().getField("v").get(made));
        made = LoadObject.loadObject(jars, "h3t.Svc", new ArrayList<Object>());
        assertEquals("none", made.getClass().getField("v").get(made));
        try {
            // (1, "a") matches no constructor, so loading must fail with LicasException.
            LoadObject.loadObject(jars, "h3t.Svc", new ArrayList<Object>(Arrays.asList(1, "a")));
            throw new AssertionError("arguments in the wrong order were accepted");
        } catch (LicasException expected) {
        }
    }

    /** Only the holder of the first loader key may switch the loading of new jars. */
    @Test
    public void loaderKeyGuardsTheSetting() {
        LoadObject.setLoaderKey("h3-key");
        // Only the first key takes hold, so "other" is refused below and the call returns false.
        LoadObject.setLoaderKey("other");
        assertFalse(LoadObject.setAllowNewLoaders(false, "other"));
        assertEquals(true, LoadObject.setAllowNewLoaders(true, "h3-key"));
    }
}
