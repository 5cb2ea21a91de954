package org.calvelin.parsers.types;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Describes methods and constructors as XML signatures:
 * <pre>
 * &lt;Method&gt;
 *   &lt;Method_Name&gt;name&lt;/Method_Name&gt;
 *   &lt;Return_Type&gt;class name&lt;/Return_Type&gt;
 *   &lt;Params&gt;
 *     &lt;Next_Parameter&gt;&lt;Parameter_Type&gt;class name&lt;/Parameter_Type&gt;&lt;/Next_Parameter&gt; ...
 *   &lt;/Params&gt;
 * &lt;/Method&gt;
 * </pre>
 * Types are written as Class.getName() gives them ("int", "java.lang.String", "[I").
 */
public class ReflectionParser {

	/** the separator between the method name and a parameter name in a coded name */
	private static final String CODESEPARATOR = "#";

	/**
	 * Returns the XML signature of a method.
	 */
	public static Element methodToXML(Method method) {
		Element methodElem = XMLFactory.getInstance().createElement("Method");
		methodElem.addContent(XMLFactory.getInstance().createElement("Method_Name", method.getName()));
		methodElem.addContent(XMLFactory.getInstance().createElement("Return_Type", method.getReturnType().getName()));
		// paramsToXML always adds a Params element, empty when there are no parameters.
		methodElem.addContent(paramsToXML(method.getParameterTypes()));
		return methodElem;
	}// methodToXML

	/**
	 * Returns the short XML signature of a constructor: a Constructor element with the simple
	 * class name as Method_Name and the Params, but no return type.
	 */
	public static Element constructorToShortXML(Constructor constructor) {
		Element constructorElem = XMLFactory.getInstance().createElement("Constructor");
		constructorElem.addContent(XMLFactory.getInstance().createElement("Method_Name",
				constructor.getDeclaringClass().getSimpleName()));
		constructorElem.addContent(paramsToXML(constructor.getParameterTypes()));
		return constructorElem;
	}// constructorToShortXML

	/**
	 * Writes one Next_Parameter per type in declaration order; xmlToMethod reads them back in that
	 * order.
	 */
	private static Element paramsToXML(Class[] types) {
		Element paramsElem = XMLFactory.getInstance().createElement("Params");
		for (int i = 0; i < types.length; i++) {
			Element paramElem = XMLFactory.getInstance().createElement("Next_Parameter");
			paramElem.addContent(XMLFactory.getInstance().createElement("Parameter_Type", types[i].getName()));
			paramsElem.addContent(paramElem);
		}
		return paramsElem;
	}// paramsToXML

	/**
	 * Returns a call for a method described by an XML signature: its name, its return type
	 * ("void" when none is given) and one parameter per Next_Parameter whose value is the
	 * parameter's type name. A Return_Type may hold its type as text or in a Parameter_Type child;
	 * a parameter without a Parameter_Type is taken as java.lang.Object.
	 * @throws Exception when there is no Method_Name
	 */
	public static MethodInfo xmlToMethod(Element methodElem) throws Exception {
		Element nameElem = methodElem.getChild("Method_Name");
		// A name of only whitespace counts as missing. The name is stored trimmed.
		if (nameElem == null || nameElem.getText().trim().equals("")) {
			throw new Exception("No Method_Name in " + methodElem.getName());
		}
		MethodInfo methodInfo = new MethodInfo();
		methodInfo.setName(nameElem.getText().trim());
		// This default stays when Return_Type is absent, or when both its child and its text are
		// blank.
		methodInfo.setRtnType("void");
		Element returnElem = methodElem.getChild("Return_Type");
		if (returnElem != null) {
			// A non-blank Parameter_Type child wins over the element's own text.
			String returnType = typeOf(returnElem, returnElem.getText().trim());
			if (!returnType.equals("")) methodInfo.setRtnType(returnType);
		}
		Element paramsElem = methodElem.getChild("Params");
		if (paramsElem != null) {
			// Only Next_Parameter children count, and their order gives the parameter order. Other
			// children of Params are skipped.
			for (Element paramElem : paramsElem.getElementChildren()) {
				if (paramElem.getName().equals("Next_Parameter")) {
					methodInfo.addParam(new ParamInfo(typeOf(paramElem, Object.class.getName())));
				}
			}
		}
		return methodInfo;
	}// xmlToMethod

	/**
	 * Returns elem's trimmed Parameter_Type text, or otherwise when that child is missing or
	 * blank.
	 */
	private static String typeOf(Element elem, String otherwise) {
		Element typeElem = elem.getChild("Parameter_Type");
		return (typeElem == null || typeElem.getText().trim().equals("")) ? otherwise : typeElem.getText().trim();
	}// typeOf

	/**
	 * Returns the name under which a parameter of a method is kept: the method name, the
	 * separator, then the parameter name (for example "add#Return_Type").
	 */
	public static String codeParameterName(String methodName, String paramName) {
		return methodName + CODESEPARATOR + paramName;
	}// codeParameterName

	/**
	 * Returns the parameter name from a name made by codeParameterName for the same method; any
	 * other name is returned as it is.
	 */
	public static String decodeParameterName(String methodName, String codedName) {
		String prefix = methodName + CODESEPARATOR;
		// Only the prefix of the same method is removed, so ("add", "sub#x") gives "sub#x". Null
		// stays null.
		return (codedName != null && codedName.startsWith(prefix)) ? codedName.substring(prefix.length()) : codedName;
	}// decodeParameterName

}// ReflectionParser
