package org.calvelin.util;

import java.lang.reflect.Constructor;

import org.calvelin.util.classloader.LoadObject;

/**
 * Reflection on service classes.
 */
public class ReflectionHandler {

    /**
     * @return the public constructors of the class
     * @throws NullPointerException for a null class
     */
    public static Constructor[] getConstructors(Class cls) {
        return cls.getConstructors();
    }

    /**
     * @param className a class of the application or of a loaded jar
     * @return true if the class has a public constructor with exactly these parameter types;
     *         false also when the class cannot be found
     */
    public static boolean hasConstructor(String className, Class[] paramTypes) {
        // Goes through LoadObject, so classes in added jars are found too.
        Class cls = LoadObject.getClass(className);
        if (cls == null) {
            return false;
        }
        try {
            // The parameter types must match exactly: a constructor taking Object is not found for
            // a String parameter, and only public constructors count.
            cls.getConstructor(paramTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
