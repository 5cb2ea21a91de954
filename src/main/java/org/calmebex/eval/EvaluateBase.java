package org.calmebex.eval;

import java.util.Arrays;

import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Root class of the evaluators, with the conversion of evaluated values to text.
 */
public abstract class EvaluateBase {

	/**
	 * Returns the text form of a value read as the given type (a class name). For a numeric type
	 * a number or boolean gives the number's text in that type (true is 1), and a string is
	 * trimmed; an element gives its XML text and an array its listed items. Null gives null.
	 */
	public static String valueToString(String valueType, Object value) {
		if (value == null) {
			return null;
		}// if
		if (value instanceof Element) {
			return XmlHandler.xmlToString((Element) value);
		}// if
		if (value instanceof double[]) {
			return Arrays.toString((double[]) value);
		}// if
		if (value instanceof Object[]) {
			return Arrays.toString((Object[]) value);
		}// if
		// Booleans become 1 or 0 only for numeric types. Under String they print as "true" or
		// "false".
		if (value instanceof Boolean && isNumberType(valueType)) {
			value = ((Boolean) value).booleanValue() ? 1 : 0;
		}// if
		if (value instanceof Number) {
			Number number = (Number) value;
			// Float goes through double, so 1.5f gives "1.5", but 0.1f gives
			// "0.10000000149011612".
			if (Double.class.getName().equals(valueType) || Float.class.getName().equals(valueType)) {
				return String.valueOf(number.doubleValue());
			} else if (Integer.class.getName().equals(valueType) || Long.class.getName().equals(valueType)) {
				// longValue truncates, so 2.7 read as Integer gives "2".
				return String.valueOf(number.longValue());
			}// if else
		} else if (value instanceof String && isNumberType(valueType)) {
			// A numeric string is trimmed but not parsed: " 3 " gives "3", and "abc" passes
			// through.
			return ((String) value).trim();
		}// if else
		return String.valueOf(value);
	}// valueToString

	private static boolean isNumberType(String valueType) {
		return Double.class.getName().equals(valueType) || Float.class.getName().equals(valueType)
				|| Integer.class.getName().equals(valueType) || Long.class.getName().equals(valueType);
	}// isNumberType

}// EvaluateBase
