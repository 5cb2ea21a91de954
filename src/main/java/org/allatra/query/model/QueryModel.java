package org.allatra.query.model;

import java.util.ArrayList;

/**
 * A query: its type and its patterns, which may be nested. Patterns are counted and indexed in
 * the order they were added, which nesting keeps: each pattern comes before the patterns nested
 * in it, and those come before its next sibling.
 */
public abstract class QueryModel {

	public static final String TEXT = "Text";
	public static final String ASTEXT = "As Text";
	public static final String NUMERICAL = "Numerical";
	public static final String XML = "Xml";

	private final String type;
	/** The top-level patterns. */
	protected final ArrayList<PatternElement> patterns = new ArrayList<PatternElement>();

	protected QueryModel(String type){
		this.type = type;
	}

	/**
	 * A new empty query of the given type: a QueryModelText for "Text", "As Text" and "Numerical",
	 * a QueryModelXml for "Xml".
	 * @throws IllegalArgumentException for any other type
	 */
	public static QueryModel createModel(String type){
		if (TEXT.equals(type) || ASTEXT.equals(type) || NUMERICAL.equals(type))
			return new QueryModelText(type);
		if (XML.equals(type))
			return new QueryModelXml();
		throw new IllegalArgumentException("Unknown query model type: " + type);
	}

	public String getType(){
		return type;
	}

	/**
	 * The top-level patterns.
	 */
	public ArrayList<PatternElement> getPatterns(){
		return patterns;
	}

	/**
	 * The number of patterns, nested ones included.
	 */
	public int getTotalPatternCount(){
		// The flat list is rebuilt on each call, so the cost grows with the number of patterns.
		return allPatterns().size();
	}

	/**
	 * The pattern at the given position in the order of all patterns, nested ones included.
	 */
	public PatternElement getPatternNestedAt(int index){
		// An index out of range throws IndexOutOfBoundsException from ArrayList.get. For example,
		// with top-level A and B and C nested in A, the order is A, C, B, so index 1 is C.
		return allPatterns().get(index);
	}

	/**
	 * Nests the pattern at the given position (counted as in getPatternNestedAt) in the pattern
	 * before it at the same level, as that one's last nested pattern. The order of all patterns
	 * stays the same.
	 * @throws IllegalArgumentException if there is no such pattern, or it is the first at its level
	 */
	public void patternToNested(int index){
		ArrayList<PatternElement> all = allPatterns();
		if (index<0 || index>=all.size())
			throw new IllegalArgumentException("There is no pattern at position " + index + ".");
		PatternElement pattern = all.get(index);
		// This is never null here, because the pattern was taken from the tree itself.
		ArrayList<PatternElement> level = levelOf(pattern, patterns);
		int position = level.indexOf(pattern);
		if (position==0)
			throw new IllegalArgumentException("Pattern " + pattern.getValue() + " has no previous pattern to nest in.");
		// Removing first shifts only the later siblings, so position - 1 is still the previous
		// one. For example, nesting B in [A, B, C] gives [A, C] with B last in A's nested list.
		// The flat order stays A, A's nested patterns, B, C.
		level.remove(position);
		level.get(position - 1).getNestedPatterns().add(pattern);
	}

	private ArrayList<PatternElement> allPatterns(){
		ArrayList<PatternElement> all = new ArrayList<PatternElement>();
		addAll(patterns, all);
		return all;
	}

	/**
	 * This walks depth first: each pattern, then its whole subtree, then its next sibling.
	 */
	private static void addAll(ArrayList<PatternElement> level, ArrayList<PatternElement> all){
		for (PatternElement pattern: level){
			all.add(pattern);
			addAll(pattern.getNestedPatterns(), all);
		}
	}

	/**
	 * The list, below the given level, that holds the pattern; null if none does.
	 */
	private static ArrayList<PatternElement> levelOf(PatternElement pattern, ArrayList<PatternElement> level){
		if (level.contains(pattern))
			return level;
		for (PatternElement next: level){
			ArrayList<PatternElement> found = levelOf(pattern, next.getNestedPatterns());
			if (found!=null)
				return found;
		}
		return null;
	}

}
