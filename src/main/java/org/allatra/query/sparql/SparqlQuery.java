/*
 * Holds the parts of one SPARQL query and writes them out as text: createQuery emits the BASE
 * entries, the PREFIX entries, then the SELECT, FROM and WHERE parts, each followed by a newline,
 * and finally the keyword clauses such as LIMIT. addSelect, addFrom and addWhere create their part
 * on first use, while the change methods reset or clear it first; most of these return the uuid of
 * the part touched, which getElement and partToString use to find it again. Static tables list
 * reserved words and, for each query part, the modifiers it accepts.
 */
package org.allatra.query.sparql;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.allatra.query.sparql.model.SparqlBase;
import org.allatra.query.sparql.model.SparqlElement;
import org.allatra.query.sparql.model.SparqlEndpoint;
import org.allatra.query.sparql.model.SparqlFrom;
import org.allatra.query.sparql.model.SparqlPrefix;
import org.allatra.query.sparql.model.SparqlSelect;
import org.allatra.query.sparql.model.SparqlService;
import org.allatra.query.sparql.model.SparqlSubWhere;
import org.allatra.query.sparql.model.SparqlTriple;
import org.allatra.query.sparql.model.SparqlWhere;

public class SparqlQuery extends SparqlElement {

	private static final Logger logger = LoggerHandler.getLogger(SparqlQuery.class.getName());

	public static final String PREFIX = "PREFIX";
	public static final String SELECT = "SELECT";
	public static final String FROM = "FROM";
	public static final String SERVICE = "SERVICE";
	public static final String WHERE = "WHERE";
	public static final String STORE = "STORE";
	public static final String NAMED = "NAMED";
	public static final String DISTINCT = "DISTINCT";
	public static final String REDUCED = "REDUCED";
	public static final String OPTIONAL = "OPTIONAL";
	public static final String UNION = "UNION";
	public static final String FILTER = "FILTER";
	public static final String NOTEXISTS = "NOT EXISTS";
	public static final String MIN = "MIN";
	public static final String MAX = "MAX";
	public static final String AVG = "AVG";
	public static final String SUM = "SUM";
	public static final String COUNT = "COUNT";
	public static final String MINUS = "MINUS";
	public static final String LIMIT = "LIMIT";
	public static final String UCASE = "UCASE";
	public static final String GROUPBY = "GROUP BY";
	public static final String ORDERBY = "ORDER BY";
	public static final String OFFSET = "OFFSET";
	public static final String BASE = "BASE";
	public static final String GRAPH = "GRAPH";
	public static final String DESCR = "DESCR";
	public static final String REGEX = "regex";
	public static final String ISURI = "isURI";
	public static final String ASTERIX = "*";
	public static final String PLUS = "+";
	/**
	 * Heads every modifier list in filterTypes and the list from getFilterFunctions; isClauseType
	 * rejects it explicitly.
	 */
	public static final String ANYVAR = "---";
	public static final String NSEP = ":";
	public static final String A = "a";
	public static final String AS = "as";
	public static final String EQ = "=";
	public static final String NE = "!=";
	public static final String LT = "<";
	public static final String GT = ">";
	public static final String NULL = "null";
	public static final String SUBJECT = "Subject";
	public static final String PREDICATE = "Predicate";
	public static final String OBJECT = "Object";
	public static final String ONTOLOGY = "Ontology";
	public static final String TUPLE = "Tuple";
	/**
	 * Prefix of row node names built by SparqlParser.parseXML, followed by a 1-based index, e.g.
	 * RS-1.
	 */
	public static final String RS = "RS-";
	
	/**
	 * Not written by createQuery; it is only read back through getEndpoint.
	 */
	private SparqlEndpoint endpoint = null;
	private SparqlSelect select = null;
	private SparqlFrom from = null;
    private SparqlWhere where = null;
	private final ArrayList<SparqlBase> bases = new ArrayList<SparqlBase>();
	private final ArrayList<SparqlPrefix> prefixes = new ArrayList<SparqlPrefix>();
	/**
	 * Trailing clauses such as LIMIT, keyed by keyword. Because this is a HashMap, createQuery
	 * sorts them into clause order itself.
	 */
	private final HashMap<String, Object> clauses = new HashMap<String, Object>();
	
	/**
	 * Filled in the static block at the end of the class; the getters return these lists
	 * themselves, so a caller's change affects every later lookup.
	 */
	private static final ArrayList<String> keywords;
	private static final HashMap<String, ArrayList<String>> filterTypes;
	private static final ArrayList<String> allFilterTypes;
	private static final ArrayList<String> functionTypes;
	private static final ArrayList<String> clauseTypes;
	private static final ArrayList<String> regexTypes;
	
	public SparqlQuery(){
		// Every query starts with LIMIT 100; addClause(LIMIT, n) replaces it, and changeClause
		// drops it with all other clauses.
		clauses.put(LIMIT, 100);
	}
	
	/**
	 * Null or empty parts are left out. Each clause is written as space, keyword, space, value and
	 * newline, and the final trim strips the last newline; with only the default clause and a
	 * select and where, the text ends with the WHERE part, a newline, then LIMIT 100 after one
	 * space.
	 */
	public String createQuery(){
		StringBuilder queryStr = new StringBuilder();
		if (!bases.isEmpty()){
			for (int i=0; i<bases.size(); i++){
				SparqlBase base = bases.get(i);
				queryStr.append(parse(base));
			}
		}
		if (!prefixes.isEmpty()){
			for (int i=0; i<prefixes.size(); i++){
				SparqlPrefix prefix = prefixes.get(i);
				queryStr.append(parse(prefix));
			}
		}
		if (select!=null)
			queryStr.append(parse(select));	
		if (from!=null)
			queryStr.append(parse(from));	
		if (where!=null)
			queryStr.append(parse(where));	
		for (String key: orderedClauseKeys()){
			queryStr.append(" ").append(key).append(" ").append(String.valueOf(clauses.get(key))).append("\n");
		}		
		return queryStr.toString().trim();		
	}

	private String parse(SparqlElement sElem){
		return sElem.queryString() + "\n";
	}

	/**
	 * Moves ORDER BY, LIMIT and OFFSET, when present, to the end in that order and GROUP BY to the
	 * front; other keys keep the HashMap's order between them. Keys LIMIT, OFFSET, GROUP BY and
	 * ORDER BY in any order come out as GROUP BY, ORDER BY, LIMIT, OFFSET.
	 */
	private ArrayList<String> orderedClauseKeys(){
		ArrayList<String> keys = new ArrayList<String>(clauses.keySet());
		String[] tail = {ORDERBY, LIMIT, OFFSET};
		for (String key: tail){
			if (keys.remove(key)) keys.add(key);
		}
		if (keys.remove(GROUPBY)) keys.add(0, GROUPBY);
		return keys;
	}

	/**
	 * Describes the query's own part of the found element's type, not the element itself; types
	 * are tested in order and the first match wins. A service element, another type or an unknown
	 * id gives an empty string.
	 */
	public String partToString(String elemID){
		SparqlElement sparqlElem = getElement(elemID);
		StringBuilder descr = new StringBuilder();
		if (sparqlElem!=null){
			if (sparqlElem instanceof SparqlSelect)
				descr = new StringBuilder(select.partToString());	
			else if (sparqlElem instanceof SparqlFrom)
				descr = new StringBuilder(from.partToString());	
			else if (sparqlElem instanceof SparqlService){
				// Service elements have no description
			}
			else if (sparqlElem instanceof SparqlWhere)
				descr = new StringBuilder(where.partToString());	
			else if (sparqlElem instanceof SparqlPrefix){
				// Any prefix id gives every prefix, one per line.
				for (int i=0; i<prefixes.size(); i++){
					SparqlPrefix sparqlPrefix = prefixes.get(i);
					descr.append(sparqlPrefix.partToString() + "\n");
				}
			}
		}
		return descr.toString();	
	}
	
	@Override
	public String queryString() {
		return createQuery();
	}

	@Override
	public String partToString() {
		return createQuery();
	}

	@Override
	public SparqlElement getElement(String elemID){
		SparqlElement sparqlElem = null;
		if (!prefixes.isEmpty()){
			for (int i=0; sparqlElem==null && i<prefixes.size(); i++){
				SparqlPrefix sparqlPrefix = prefixes.get(i);
				if (sparqlPrefix.getUuid().equals(elemID)){
					sparqlElem = sparqlPrefix;
				}
			}			
		}	
		if (sparqlElem==null && select!=null)
			sparqlElem = select.getElement(elemID);	
		if (sparqlElem==null && from!=null)
			sparqlElem = from.getElement(elemID);	
		if (sparqlElem==null && where!=null)
			sparqlElem = where.getElement(elemID);	
		return sparqlElem;
	}

	/**
	 * Only the first call sets the endpoint and returns true; later calls return false and leave
	 * it unchanged.
	 */
	public boolean setEndpoint(URI uri){
		if (endpoint==null){
			endpoint = new SparqlEndpoint();
			endpoint.setUri(uri);
			return true;
		}
		return false;
	}
	
	/**
	 * setEndpoint must have been called first, or the null field throws NullPointerException.
	 */
	public String getEndpoint(){
		return endpoint.queryString();
	}

	/**
	 * Each call adds another BASE entry, duplicates included; createQuery writes them in insertion
	 * order.
	 */
	public boolean addBase(URI uri){
		SparqlBase base = new SparqlBase();
		base.setUri(uri);
		bases.add(base);
		return true;
	}
	
	/**
	 * Appends even when the same prefix name is already present.
	 */
	public String addPrefix(String pref, URI uri){
		SparqlPrefix prefix = new SparqlPrefix();
		prefix.setPrefixID(pref);
		prefix.setUri(uri);
		prefixes.add(prefix);
		return prefix.getUuid();
	}
	
	/**
	 * Leaves exactly the one given prefix.
	 */
	public String changePrefix(String pref, URI uri){
		if (prefixes!=null){
			prefixes.clear();
		}
		return addPrefix(pref, uri);
	}
	
	public ArrayList<SparqlPrefix> getPrefixes(){
		return prefixes;
	}
	
	/**
	 * Every call adds to the same select part, so every call returns the same uuid.
	 */
	public String addSelect(SparqlTriple thisSelect){
		if (select==null)
			select = new SparqlSelect();
		select.addProject(thisSelect);
		return select.getUuid();
	}

	/**
	 * With a target where, the projection goes into that where's own select and that select's uuid
	 * is returned; a null target falls back to the query's select.
	 */
	public String addSelect(SparqlTriple thisSelect, SparqlWhere addTo){
		if (addTo==null)
			return addSelect(thisSelect);
		addTo.addSelect(thisSelect);
		return addTo.getSelect().getUuid();
	}
	
	public String changeSelect(SparqlTriple thisSelect){
		if (select!=null)
			select.reset();
		return addSelect(thisSelect);
	}

	public SparqlSelect getSelect(){
		return select;
	}
	
	public String addFrom(SparqlTriple thisFrom){
		if (from==null)
			from = new SparqlFrom();
		from.addProject(thisFrom);
		return from.getUuid();
	}

	public String changeFrom(SparqlTriple thisFrom){
		if (from!=null)
			from.reset();
		return addFrom(thisFrom);
	}
	
	public SparqlFrom getFrom(){
		return from;
	}
	
	/**
	 * A null triple still creates an empty where part and returns its uuid.
	 */
	public String addWhere(SparqlTriple thisWhere){
		if (where==null)
			where = new SparqlWhere();
		if (thisWhere!=null)
			where.addClause(thisWhere);
		return where.getUuid();
	}

	public String changeWhere(SparqlTriple thisWhere){
		if (where!=null)
			where.reset();
		return addWhere(thisWhere);
	}
	
	/**
	 * On first use the sub-where becomes the where part through toWhere; after that it is nested
	 * as a clause of the existing where.
	 */
	public String addWhere(SparqlSubWhere thisWhere){
		if (where==null)
			where = thisWhere.toWhere();
		else
			where.addClause(thisWhere);
		return where.getUuid();
	}

	/**
	 * After reset the where part still exists, so the sub-where is added as a clause rather than
	 * converted through toWhere.
	 */
	public String changeWhere(SparqlSubWhere thisWhere){
		if (where!=null)
			where.reset();
		return addWhere(thisWhere);
	}

	public SparqlWhere getWhere(){
		return where;
	}
	
	/**
	 * An existing key has its value replaced, so each keyword keeps one value.
	 */
	public void addClause(String key, Object value){
		clauses.put(key, value);
	}

	public void changeClause(String key, Object value){
		clauses.clear();
		addClause(key, value);
	}
	
	/**
	 * Returns the live map; changes made through it appear in the next createQuery.
	 */
	public HashMap<String, Object> getClauses(){
		return clauses;
	}

	public static boolean isReservedWord(String keyword){
		return (isKeyword(keyword) || isFilterType(keyword) || isClauseType(keyword));
	}
	
	/**
	 * The word is lower-cased because the list holds lower-case words and symbols: AS matches as.
	 */
	public static boolean isKeyword(String keyword){
		if (keyword!=null){
			return keywords.contains(keyword.toLowerCase());
		}
		return false;		
	}

	/**
	 * The word is upper-cased, so not exists matches NOT EXISTS. UCASE and SERVICE appear in
	 * filterTypes lists but not here, so they give false.
	 */
	public static boolean isFilterType(String keyword){
		if (keyword!=null){
			return allFilterTypes.contains(keyword.toUpperCase());
		}
		return false;		
	}

	/**
	 * True for FILTER, the five aggregates and MINUS, ignoring case.
	 */
	public static boolean isFilterSPO(String keyword){
		if (keyword!=null){
			return (keyword.equalsIgnoreCase(FILTER) || keyword.equalsIgnoreCase(AVG) || keyword.equalsIgnoreCase(SUM) 
					|| keyword.equalsIgnoreCase(COUNT) || keyword.equalsIgnoreCase(MIN) || keyword.equalsIgnoreCase(MAX)
					|| keyword.equalsIgnoreCase(MINUS));
		}
		return false;		
	}

	public static boolean isFilterWithFunction(String keyword){
		if (keyword!=null){
			return keyword.equalsIgnoreCase(FILTER);
		}
		return false;		
	}

	public static boolean isClauseType(String keyword){
		if (keyword!=null){
			if (keyword.equals(ANYVAR)) return false;
			return clauseTypes.contains(keyword.toUpperCase());
		}
		return false;		
	}

	public static ArrayList<String> getKeywords(){
		return keywords;
	}

	/**
	 * The lookup is case-sensitive: only SELECT, FROM, SERVICE and WHERE have lists, and anything
	 * else, such as select in lower case, gives null.
	 */
	public static ArrayList<String> getFilterTypes(String clauseType){
		return filterTypes.get(clauseType);
	}

	/**
	 * Builds a new list on each call, starting with ANYVAR; only the exact string FILTER adds
	 * regex and isURI.
	 */
	public static ArrayList<String> getFilterFunctions(String filterType){
		ArrayList<String> functions = new ArrayList<String>();
		functions.add(ANYVAR);
		if (filterType!=null && filterType.equals(FILTER))
			functions.addAll(functionTypes);		
		return functions;
	}

	public static ArrayList<String> getClauseTypes(){
		return clauseTypes;
	}

	public static ArrayList<String> getRegexTypes(){
		return regexTypes;
	}
	
	static{
		logger.setDebug(false);
		keywords = new ArrayList<String>();
		keywords.add(ASTERIX);
		keywords.add(A);
		keywords.add(AS);
		keywords.add(EQ);
		keywords.add(NE);
		keywords.add(LT);
		keywords.add(GT);
		keywords.add(NULL);
		
		allFilterTypes = new ArrayList<String>();
		allFilterTypes.add(DISTINCT);
		allFilterTypes.add(NAMED);
		allFilterTypes.add(REDUCED);
		allFilterTypes.add(OPTIONAL);
		allFilterTypes.add(UNION);
		allFilterTypes.add(FILTER);
		allFilterTypes.add(NOTEXISTS);
        allFilterTypes.add(MIN);
        allFilterTypes.add(MAX);
        allFilterTypes.add(AVG);
        allFilterTypes.add(SUM);
        allFilterTypes.add(COUNT);
        allFilterTypes.add(MINUS);
        
		filterTypes = new HashMap<String, ArrayList<String>>();
		ArrayList<String> filterList = new ArrayList<String>();
		filterList.add(ANYVAR);
		filterList.add(DISTINCT);
		filterList.add(REDUCED);
        filterList.add(MIN);
        filterList.add(MAX);
        filterList.add(AVG);
        filterList.add(SUM);
        filterList.add(COUNT);
        filterList.add(UCASE);
		filterTypes.put(SELECT, filterList);
		filterList = new ArrayList<String>();
		filterList.add(ANYVAR);
		filterList.add(NAMED);
		filterTypes.put(FROM, filterList);
		filterList = new ArrayList<String>();
		filterList.add(ANYVAR);
		filterTypes.put(SERVICE, filterList);
		filterList = new ArrayList<String>();
		filterList.add(ANYVAR);
		filterList.add(OPTIONAL);
		filterList.add(UNION);
		filterList.add(FILTER);
		filterList.add(NOTEXISTS);
		filterList.add(MINUS);
		filterList.add(SERVICE);
		filterTypes.put(WHERE, filterList);
		
		functionTypes = new ArrayList<String>();
		functionTypes.add(REGEX);
		functionTypes.add(ISURI);
		
		// Words that isClauseType accepts; orderedClauseKeys puts GROUP BY first and the other
		// three last.
		clauseTypes = new ArrayList<String>();
		clauseTypes.add(LIMIT);
		clauseTypes.add(GROUPBY);
		clauseTypes.add(ORDERBY);
		clauseTypes.add(OFFSET);
		
		regexTypes = new ArrayList<String>();
		regexTypes.add(ASTERIX);
		regexTypes.add(PLUS);
	}
	
}
