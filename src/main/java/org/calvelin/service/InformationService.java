package org.calvelin.service;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.melrafen.abs.Attribute;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * A service that holds information: the Data element of its admin document. It answers queries
 * on it with the records (the Data element's children, or the Data element itself when it has
 * none) that match.
 * <p>
 * A query is either a Licas_Query element, whose Query children are alternatives (see
 * org.allatra.parser.QueryParser for their form), or any other element, taken as an example: a
 * record matches when it holds an element of the same name whose text contains the example's
 * text, with the example's attributes and, below it, a match for each child of the example.
 */
public class InformationService extends Service {

    private static final String LICASQUERY = "Licas_Query";

    /** The information, or null. */
    protected Element data;

    public InformationService() {
        category = "Scientific";
    }

    public InformationService(String password, String adminKey) {
        super(password, adminKey);
        category = "Scientific";
    }

    /**
     * @param adminDoc an Admin element whose Data child holds the information
     */
    public InformationService(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
        category = "Scientific";
        if (adminDoc != null && adminDoc.getChild("Data") != null) {
            // A copy, so later changes to the admin document leave the information alone.
            data = adminDoc.getChild("Data").clone();
        }
    }

    /**
     * @return a copy of the information, or null
     */
    public synchronized Element getData() {
        // Callers get a copy and cannot change the held information through it.
        return data == null ? null : data.clone();
    }

    public synchronized Boolean setData(Element newData, String key) throws Exception {
        checkAdminKey(key);
        data = newData == null ? null : newData.clone();
        return Boolean.TRUE;
    }

    /**
     * @return a Query_Results element (Service attribute: this service's id) with a copy of each
     *         record that matches the query
     */
    public Element executeQuery(Element query) {
        // Works on the copy from getData, so a query needs no lock and sees a single state even if
        // setData runs meanwhile.
        Element results = XMLFactory.getInstance().createElement("Query_Results");
        results.setAttribute("Service", uuid);
        Element current = getData();
        if (current != null) {
            ArrayList<Element> records = current.getElementChildren();
            // Data with no child elements is itself the one record.
            if (records.isEmpty()) {
                records.add(current);
            }
            for (Element record : records) {
                if (matches(query, record)) {
                    results.addContent(record.clone());
                }
            }
        }
        return results;
    }

    /**
     * @param query a Licas_Query, a single Query, or an example element
     * @param target the element searched
     * @return true if the query matches the target or an element in it. In a Query, every
     *         Constraint (text query) and every Pattern (XML query) must hold. A Pattern matches an
     *         element of the name in its Value whose text meets its Constraints, whose attributes
     *         meet its Attribute_Constraints, and below which each nested Pattern matches. A text
     *         Constraint holds when some element named by its Name ("All" or none: any element)
     *         meets it, a "Not equals" or "!=" one when none fails it.
     */
    public static boolean matches(Element query, Element target) {
        // The Query children are alternatives; a Licas_Query with none of them matches nothing.
        if (query.getName().equals(LICASQUERY)) {
            for (Element next : query.getElementChildren()) {
                if (next.getName().equals("Query") && matches(next, target)) {
                    return true;
                }
            }
            return false;
        }
        // Every Pattern and Constraint must hold. A Query with neither matches everything, and
        // other children are ignored.
        if (query.getName().equals("Query")) {
            for (Element part : query.getElementChildren()) {
                // A Pattern may match the target or any element below it.
                if (part.getName().equals("Pattern") && !matchesPattern(part, withDescendants(target))) {
                    return false;
                }
                if (part.getName().equals("Constraint") && !textHolds(part, target)) {
                    return false;
                }
            }
            return true;
        }
        return matchesExample(query, withDescendants(target));
    }

    private static boolean matchesPattern(Element pattern, ArrayList<Element> candidates) {
        for (Element candidate : candidates) {
            boolean ok = compare("Equals", candidate.getName(), pattern.getAttributeValue("Value"), pattern);
            for (Element part : pattern.getElementChildren()) {
                // Stops at the first part that fails.
                if (!ok) {
                    break;
                }
                if (part.getName().equals("Constraint")) {
                    String type = part.getAttributeValue("Type");
                    // Type "Attribute" compares the named attribute for exact equality; any other
                    // Type is applied to the candidate's trimmed text.
                    ok = type.equals("Attribute")
                            ? compare("Equals", candidate.getAttributeValue(part.getAttributeValue("Name")), part.getText(), part)
                            : compare(type, candidate.getText().trim(), part.getText(), part);
                } else if (part.getName().equals("Attribute_Constraint")) {
                    ok = compare("Equals", candidate.getAttributeValue(part.getAttributeValue("Name")), part.getText(), part);
                } else if (part.getName().equals("Pattern")) {
                    // Nested patterns search strictly below the candidate: index 0 is the
                    // candidate itself.
                    ArrayList<Element> below = withDescendants(candidate);
                    below.remove(0);
                    ok = matchesPattern(part, below);
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private static boolean textHolds(Element constraint, Element target) {
        String name = constraint.getAttributeValue("Name");
        boolean anyName = name == null || name.equals("") || name.equals("All");
        String type = constraint.getAttributeValue("Type");
        // A negative type tests for equality and inverts the result. "!=" tests with the numeric
        // "=", and "Not equals" with the text "Equals".
        boolean negative = type.equals("Not equals") || type.equals("!=");
        String test = negative ? (type.equals("!=") ? "=" : "Equals") : type;
        for (Element element : withDescendants(target)) {
            // Only leaf elements are compared.
            if ((anyName || element.getName().equals(name)) && !element.hasChildren()
                    && compare(test, element.getText().trim(), constraint.getText(), constraint)) {
                return !negative;
            }
        }
        // Example: "!=" 5 over leaves 3 and 5 is false because 5 equals. Over 3 and 4 it is true.
        return negative;
    }

    private static boolean matchesExample(Element example, ArrayList<Element> candidates) {
        // An example with child elements sets no text condition, because "" is contained in any
        // text. Text is matched case-insensitively.
        String text = example.hasChildren() ? "" : example.getText().trim().toLowerCase();
        for (Element candidate : candidates) {
            boolean ok = candidate.getName().equals(example.getName())
                    && candidate.getText().toLowerCase().contains(text);
            for (Attribute attribute : example.getAttributes()) {
                // Attributes must be equal exactly, with case.
                ok = ok && attribute.getValue().equals(candidate.getAttributeValue(attribute.getName()));
            }
            for (Element child : example.getElementChildren()) {
                if (ok) {
                    // Each child of the example must match somewhere strictly below the candidate.
                    // Each child is checked on its own, so one element may satisfy two children.
                    ArrayList<Element> below = withDescendants(candidate);
                    below.remove(0);
                    ok = matchesExample(child, below);
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares a text with a value as a QueryEngine comparison type says, following the
     * Case_Sensitive and Wildcards attributes of flags ("*" any text, "?" one character).
     */
    private static boolean compare(String type, String text, String value, Element flags) {
        // A missing text, such as an absent attribute, fails every type, even "Exists".
        if (text == null || type == null) {
            return false;
        }
        if (type.equals("Exists")) {
            return true;
        }
        value = value == null ? "" : value.trim();
        // The pattern accepts =, !=, <, <=, > and >=, which compare as numbers. Example: "10" >
        // "9.5" is true, though as text "10" sorts first.
        if (type.matches("!?=|[<>]=?")) {
            try {
                int order = Double.compare(Double.parseDouble(text.trim()), Double.parseDouble(value));
                switch (type) {
                    case "=": return order == 0;
                    case "!=": return order != 0;
                    case "<": return order < 0;
                    case "<=": return order <= 0;
                    case ">": return order > 0;
                    default: return order >= 0;
                }
            } catch (NumberFormatException e) {
                // Text that is not a number fails every numeric type, "!=" included.
                return false;
            }
        }
        // Unless Case_Sensitive is "true", both sides are lower-cased, and this applies to Range
        // as well.
        if (!"true".equals(flags.getAttributeValue("Case_Sensitive"))) {
            text = text.toLowerCase();
            value = value.toLowerCase();
        }
        // Range compares text lexicographically. A type ending in "before" needs text < value; any
        // other Range type needs text > value.
        if (type.startsWith("Range:")) {
            return type.endsWith("before") ? text.compareTo(value) < 0 : text.compareTo(value) > 0;
        }
        // Without Wildcards="true", the value is matched literally.
        String regex = "true".equals(flags.getAttributeValue("Wildcards")) ? wildcardRegex(value) : Pattern.quote(value);
        switch (type) {
            // DOTALL lets "*" and "?" match across line breaks.
            case "Equals": return Pattern.compile(regex, Pattern.DOTALL).matcher(text).matches();
            case "Not equals": return !Pattern.compile(regex, Pattern.DOTALL).matcher(text).matches();
            case "Contains": return Pattern.compile(".*" + regex + ".*", Pattern.DOTALL).matcher(text).matches();
            case "Starts with": return Pattern.compile(regex + ".*", Pattern.DOTALL).matcher(text).matches();
            case "Ends with": return Pattern.compile(".*" + regex, Pattern.DOTALL).matcher(text).matches();
            // Unknown types never match.
            default: return false;
        }
    }

    private static String wildcardRegex(String value) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            // Every other character is quoted, so regex symbols stay literal. Example: "a?c*"
            // becomes "\Qa\E.\Qc\E.*".
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return regex.toString();
    }

    /**
     * Pre-order with the element first. Callers drop index 0 to search strictly below it.
     */
    private static ArrayList<Element> withDescendants(Element element) {
        ArrayList<Element> all = new ArrayList<Element>();
        all.add(element);
        for (Element child : element.getElementChildren()) {
            all.addAll(withDescendants(child));
        }
        return all;
    }
}
