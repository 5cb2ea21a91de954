/*
 * Tests that ReflectionParser's XML for a method or constructor can be read back in two ways: by
 * JavaClassParser into a MethodModel, and by ReflectionParser.xmlToMethod into a MethodInfo with
 * the name, return type and parameter types. The nested Sample class supplies the reflected
 * members, and types() collects the parameter type names. Further checks cover a parameter with no
 * type, a signature with no name, and coded parameter names that decode only for the method they
 * were coded for.
 */
package org.calvelin.parsers.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.belrifen.model.MethodModel;
import org.belrifen.parser.JavaClassParser;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * A class's methods described as XML and read back by the client's own parsers.
 */
public class ReflectionParserTest {

    /** a service-like class to describe */
    public static class Sample {
        public Sample() {
        }

        public Sample(String password, String adminKey, Element adminDoc) {
        }

        public String join(String text, int count) {
            return text + count;
        }
    }

    /**
     * Each ParamInfo value holds a type name as a String, for example "int" for the second
     * parameter of join.
     */
    private static ArrayList<String> types(MethodInfo methodInfo) {
        ArrayList<String> types = new ArrayList<String>();
        for (ParamInfo param : methodInfo.getParams()) types.add((String) param.getValue());
        return types;
    }

    @Test
    public void methodXmlReadAsMethodModelAndBack() throws Exception {
        // The XML is sent through text before JavaClassParser reads it.
        Element xml = XmlHandler.stringToElement(XmlHandler.xmlToString(
                ReflectionParser.methodToXML(Sample.class.getMethod("join", String.class, int.class))));

        MethodModel model = new JavaClassParser().reflectionToMethod(xml);
        assertEquals("join", model.getName());
        // Three entries: the two parameters plus the return type, which the model keeps as a
        // parameter under a coded name.
        assertEquals(3, model.getParamList().size());
        assertEquals("java.lang.String",
                model.getParamTypes().get(ReflectionParser.codeParameterName("join", "Return_Type")));
        // The keys of getParamTypes are coded with the method name, so a name such as int_2 must
        // first go through codeParameterName.
        assertEquals("int", model.getParamTypes().get(ReflectionParser.codeParameterName("join", "int_2")));

        // the admin form of the model (return type in a Parameter_Type child) gives the same call
        MethodInfo fromModel = ReflectionParser.xmlToMethod(model.methodToAdmin());
        MethodInfo fromReflection = ReflectionParser.xmlToMethod(xml);
        // Both routes, from the admin form and from the reflection XML, must give the same name,
        // return type and parameter types.
        for (MethodInfo methodInfo : new MethodInfo[] { fromModel, fromReflection }) {
            assertEquals("join", methodInfo.getName());
            assertEquals("java.lang.String", methodInfo.getRtnType());
            assertEquals("[java.lang.String, int]", types(methodInfo).toString());
        }
    }

    @Test
    public void constructorsAndMissingParts() throws Exception {
        Element shortXml = ReflectionParser.constructorToShortXML(
                Sample.class.getConstructor(String.class, String.class, Element.class));
        MethodInfo constructor = ReflectionParser.xmlToMethod(shortXml);
        // A constructor reads back with the simple class name and the return type void.
        assertEquals("Sample", constructor.getName());
        assertEquals("void", constructor.getRtnType());
        assertEquals("[java.lang.String, java.lang.String, org.melrafen.abs.Element]", types(constructor).toString());

        // A parameter with no Parameter_Type child reads back as java.lang.Object.
        MethodInfo untyped = ReflectionParser.xmlToMethod(XmlHandler.stringToElement(
                "<Method><Method_Name>go</Method_Name><Params><Next_Parameter><Parameter_Name>x</Parameter_Name>"
                        + "</Next_Parameter></Params></Method>"));
        assertEquals("[java.lang.Object]", types(untyped).toString());
        try {
            // A signature without a Method_Name must throw, and only the catch branch passes.
            ReflectionParser.xmlToMethod(XmlHandler.stringToElement("<Method><Params/></Method>"));
            fail("a signature without a name must be refused");
        } catch (Exception e) {
        }
    }

    @Test
    public void codedNamesDecodeOnlyForTheirMethod() {
        String coded = ReflectionParser.codeParameterName("join", "Return_Type");
        assertEquals("Return_Type", ReflectionParser.decodeParameterName("join", coded));
        // A coded name stays unchanged when decoded for a different method, even one such as jo
        // whose name begins the same way.
        assertEquals(coded, ReflectionParser.decodeParameterName("jo", coded));
        // A name that was never coded is returned unchanged.
        assertEquals("plain", ReflectionParser.decodeParameterName("join", "plain"));
    }
}
