/*
 * Describes a class's public API as a ServiceAdminModel by reflection. serialize first adds one
 * MethodModel per public constructor, holding only the constructor's name. It then has
 * ReflectionParser turn each public method into an XML Element and passes that element to
 * reflectionToMethod, which reads the element's children into a MethodModel. Exceptions raised in
 * serialize go to ExceptionHandler with the shared logger, and whatever it returns is thrown.
 */
package org.belrifen.parser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.parsers.types.ReflectionParser;
import org.belrifen.model.MethodModel;
import org.belrifen.model.ServiceAdminModel;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;

public class JavaClassParser {
	/**
	 * Static, yet reassigned by every constructor call, so all instances share the logger from the
	 * most recent construction.
	 */
	protected static Logger logger;
	
	public JavaClassParser() {
		logger = LoggerHandler.getLogger(JavaClassParser.class.getName());
		logger.setDebug(false);
	}
	
	/**
	 * Constructors get a name only, with no parameter or return entries, while methods get full
	 * parameter lists; getMethods also includes inherited public methods.
	 */
	public ServiceAdminModel serialize(Class clazz) throws Exception {
		try {
			ServiceAdminModel model = new ServiceAdminModel();
			Constructor[] constructors = clazz.getConstructors();
			
			for (int i = 0; i < constructors.length; ++i) {
				Constructor constructor = constructors[i];
				MethodModel constructorModel = new MethodModel();
				
				constructorModel.setName(constructor.getName());
				model.addMethod(constructorModel);
			}
			
			Method methods[] = clazz.getMethods();
			
			for (int i = 0; i < methods.length; ++i) {
				model.addMethod(this.reflectionToMethod(ReflectionParser.methodToXML(methods[i])));
			}
			
			return model;	
		}
		catch (Exception e) { throw ExceptionHandler.handleException(logger, "Error", "serialize", "", e); }		  		
	}	

	/**
	 * Children are matched by element name, and any other names or non-element nodes are ignored.
	 * codeParameterName reads model.getName(), so Method_Name must come before Return_Type and
	 * Params, or their names are coded with the name set at that point.
	 */
	public MethodModel reflectionToMethod(Element element) throws Exception {
		MethodModel model  = new MethodModel();
		Vector children = element.getChildren();
		// Counts parameters from 1 across the element, so repeated types still get distinct names:
		// two int parameters give suffixes int_1 and int_2.
		int childCount = 0;
		
		for (int childIndex = 0; childIndex < children.size(); ++childIndex) {
			Node node = (Node)children.get(childIndex);
			
			if (node instanceof Element) {
				
				Element typeElement = (Element)node;
				
				if (typeElement.getName().equals("Method_Name")) {
					model.setName(typeElement.getText());
				}
				else if (typeElement.getName().equals("Return_Type")) {
					String returnName = ReflectionParser.codeParameterName(model.getName(), "Return_Type");
					
					model.addParameter(returnName);
					model.addParamType(returnName, typeElement.getText());
				}
				else if (typeElement.getName().equals("Params")) {
					Vector paramChildren = typeElement.getChildren();
				
					for (int paramIndex = 0; paramIndex < paramChildren.size(); ++paramIndex) {
						Node paramNode = (Node)paramChildren.get(paramIndex);
						
						if (paramNode instanceof Element) {
							
							Element paramElement = (Element)paramNode;
							
							if (paramElement.getName().equals("Next_Parameter")) {
								childCount++;
								// Each Next_Parameter must hold a Parameter_Type child, whose text
								// serves as both the name stem and the recorded type.
								Element child = paramElement.getChild("Parameter_Type");
								String paramName = ReflectionParser.codeParameterName(model.getName(), child.getText() + "_" + String.valueOf(childCount));
			
								model.addParameter(paramName);
								model.addParamType(paramName, child.getText());
							}
						}
					}
				}
			}
		}
		
		return model;
	}
}
