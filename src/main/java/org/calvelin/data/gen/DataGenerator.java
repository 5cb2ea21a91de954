package org.calvelin.data.gen;

import java.util.ArrayList;

import org.calvelin.util.classloader.LoadObject;

/**
 * The base of the classes that make test data. Each says which data types (class names of the
 * values) it can make.
 */
public abstract class DataGenerator {

    /**
     * @return the class names of the data types this generator makes
     */
    public abstract ArrayList<String> getDataTypes();

    /**
     * @param generatorClass the class of a data generator, or "None"
     * @param dataClass the class name of a data type
     * @return true if the generator makes that data type; any name that is not a DataGenerator
     *         class ("None" included) restricts nothing and gives true
     */
    public static boolean isAllowedDataType(String generatorClass, String dataClass) {
        Class cls = LoadObject.getClass(generatorClass);
        // A name that loads no class, or a class that is not a generator ("None" included), puts
        // no limit on the data type.
        if (cls == null || !DataGenerator.class.isAssignableFrom(cls)) {
            return true;
        }
        try {
            return ((DataGenerator) cls.getDeclaredConstructor().newInstance()).getDataTypes().contains(dataClass);
        } catch (Exception e) {
            return false;
        }
    }
}
