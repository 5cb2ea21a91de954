package org.allatra.json;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads JSON text with the json-simple parser.
 */
public class LicasJSONParser {

	/**
	 * Parses text whose top level is a JSON object.
	 * @throws ParseException if the text is not JSON, or its top level is not an object
	 */
	public JSONObject parseObj(String toParse) throws ParseException{
		Object parsed = new JSONParser().parse(toParse);
		// json-simple also accepts a bare array, string, number or literal. Anything but an object
		// is refused here, so callers can cast the result without checking.
		if (!(parsed instanceof JSONObject))
			throw new ParseException(0, ParseException.ERROR_UNEXPECTED_TOKEN, parsed);
		return (JSONObject) parsed;
	}

}
