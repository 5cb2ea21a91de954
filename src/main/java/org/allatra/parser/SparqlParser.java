/*
 * Turns a SPARQL reply, given as XML or HTML text or as SPARQL JSON results, into a
 * SparqlResultSet whose Tree has one child node per result row and one grandchild per cell. The
 * XML readers first collect column names into headSet through getXmlHead, then pick the row
 * container with getXmlResult. parseXML walks the rows, names cells by binding name or column
 * position, adds th cells to headSet, and hands cells without text to parseNextXML. parseXMLTable
 * instead stores the table markup as one value.
 */
package org.allatra.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.tree.Tree;
import org.calmebex.tree.TreeNode;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.allatra.json.LicasJSONParser;
import org.allatra.query.sparql.SparqlQuery;
import org.allatra.query.sparql.SparqlResultSet;
import org.allatra.util.HtmlConst;
import org.allatra.util.XmlHtmlHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;
import org.melrafen.model.XmlHandler;

public class SparqlParser {

	private static final Logger logger = LoggerHandler.getLogger(SparqlParser.class.getName());
	
	static {
		logger.setDebug(false);
	}
	
	private static final String TABLEHEAD = "th";
	private static final String NAVIGATION = "nav";
	
	/**
	 * Stores the table markup as a single node RS-1, or nothing when the result element has no
	 * children or the bounds fail the check below; failures are rethrown through ExceptionHandler.
	 */
	public SparqlResultSet parseXMLTable(String toParse) throws Exception{
		SparqlResultSet sparqlResult = new SparqlResultSet();
		sparqlResult.replyString = toParse;
		Tree sparqlTree = null;
		try{
			sparqlTree = new Tree("SPARQL", String.class.getName());
			Element sparqlElem = XmlHandler.stringToElement(toParse);
			getXmlHead(sparqlElem, sparqlResult);
			Element rootElem = getXmlResult(sparqlElem);
			if (rootElem.hasChildren()){
				int index = 1;
				String tableStr = XmlHandler.xmlToString(rootElem);
				int startIndex = HtmlConst.startTableIndex(tableStr);
				int endIndex = HtmlConst.endTableIndex(tableStr);
				// A start at position 0, or an end not past the start, leaves the tree empty. The
				// length of "</table>" (8) is added so the slice keeps it: with startIndex 10 and
				// endIndex 90 it covers characters 10 to 97.
				if (startIndex>0 && endIndex>startIndex){
					tableStr = tableStr.substring(startIndex, endIndex + "</table>".length());
					TreeNode newNode = new TreeNode(SparqlQuery.RS + index, String.class.getName());
					String nextValue = "<html><body>" + tableStr + "</body></html>";
					newNode.setValue(MetricDataset.toDataset(nextValue));
					sparqlTree.addChildNode(newNode);
				}
			}
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error", "parseXMLTable", "", ex);
		}
		sparqlResult.resultSet = sparqlTree;
		return sparqlResult;
	}

	/**
	 * Each row becomes a node named RS- plus a running index, starting at 1. A row with any th
	 * cell only feeds headSet and is dropped, so the index counts data rows only. Cell conversion
	 * errors are swallowed; other failures are rethrown through ExceptionHandler.
	 */
	public SparqlResultSet parseXML(String toParse) throws Exception{
		SparqlResultSet sparqlResult = new SparqlResultSet();
		sparqlResult.replyString = toParse;
		Tree sparqlTree = null;
		try{
			sparqlTree = new Tree("SPARQL", String.class.getName());
			Element sparqlElem = XmlHandler.stringToElement(toParse);
			getXmlHead(sparqlElem, sparqlResult);
			Element rootElem = getXmlResult(sparqlElem);
			if (rootElem.hasChildren()){
				int index = 1;
				Vector<Node> elemList = rootElem.getChildren();
				for (int i=0; i<elemList.size(); i++){
					boolean doInc = true;
					Element nextElem = (Element) elemList.get(i);
					// The row node is added before its cells are read so they can attach to it; it
					// is removed below if the row holds a header or has no children.
					TreeNode newNode = new TreeNode(SparqlQuery.RS + index, String.class.getName());
					sparqlTree.addChildNode(newNode);
					if (nextElem.hasChildren()){
						Vector<Node> elemList2 = nextElem.getChildren();
						for (int j=0; j<elemList2.size(); j++){
							Element nextElem2 = (Element) elemList2.get(j);
							String nextName;
							if (isTableHead(nextElem2.getName())){
								// Header text is appended to headSet in document order, so later
								// rows map cell j to headSet[j]: a row of th x and th y followed
								// by a row of td 1 and td 2 gives RS-1 with cells x=1 and y=2.
								sparqlResult.headSet.add(nextElem2.getText());
								doInc = false;
							}
							else{
								// A binding cell is named by its name attribute; without one, and
								// for any other cell, by headSet at the cell's position, or by its
								// element name when the row has more cells than headSet has names.
								if (isBinding(nextElem2.getName())){
									nextName = XmlHtmlHandler.getNameAttr(nextElem2);
									if (nextName==null){
										if (j<sparqlResult.headSet.size())
											nextName = sparqlResult.headSet.get(j);
										else
											nextName = nextElem2.getName();
									}										
								}
								else{
									if (j<sparqlResult.headSet.size())
										nextName = sparqlResult.headSet.get(j);
									else
										nextName = nextElem2.getName();
								}
								TreeNode newNode2 = new TreeNode(nextName, String.class.getName());
								String nextValue = nextElem2.getText();
								// A cell whose getText is null is read as nested through
								// parseNextXML; otherwise its inner text is the value, and the
								// cell node is only added once toDataset has succeeded.
								if (nextValue!=null){
									try{
										nextValue = getInnerText(nextElem2);
										newNode2.setValue(MetricDataset.toDataset(nextValue));
										newNode.addChildNode(newNode2);
									}
									catch (Exception e){}
								}
								else{
									parseNextXML(nextName, nextElem2, newNode, sparqlResult);
								}
							}
						}
						// The index was not advanced for a header row, so the next row reuses the
						// same RS- name after this one is removed.
						if (doInc)
							index++;
						else
							sparqlTree.removeChildNode(newNode.getName());
					}
					else{
						// A row element with no children is stored under its element name plus the
						// index instead, e.g. a lone p at index 3 becomes p3 holding its inner
						// text.
						sparqlTree.removeChildNode(newNode.getName());
						newNode = new TreeNode(nextElem.getName() + index, String.class.getName());
						sparqlTree.addChildNode(newNode);
						String nextValue = getInnerText(nextElem);
						try{
							newNode.setValue(MetricDataset.toDataset(nextValue));
						}
						catch (Exception e){}
						index++;					
					}
				}
			}
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error", "parseXML", "", ex);
		}
		sparqlResult.resultSet = sparqlTree;
		return sparqlResult;
	}

	/**
	 * Each child of the text-less cell becomes a node named nodeName under rootTree; its children
	 * are named by the same binding and headSet rule as in parseXML, and deeper text-less levels
	 * recurse under the same nodeName.
	 */
	private void parseNextXML(String nodeName, Element rootElem, TreeNode rootTree, SparqlResultSet sparqlResult) throws Exception{				
		if (rootElem.hasChildren()){
			Vector<Node> elemList = rootElem.getChildren();
			for (int i=0; i<elemList.size(); i++){
				Element nextElem = (Element) elemList.get(i);
				TreeNode newNode = new TreeNode(nodeName, String.class.getName());
				rootTree.addChildNode(newNode);
				if (nextElem.hasChildren()){	
					Vector<Node> elemList2 = nextElem.getChildren();
					for (int j=0; j<elemList2.size(); j++){
						Element nextElem2 = (Element) elemList2.get(j);	
						String nextName;
						if (isBinding(nextElem2.getName())){
							nextName = XmlHtmlHandler.getNameAttr(nextElem2);
							if (nextName==null){
								if (j<sparqlResult.headSet.size())
									nextName = sparqlResult.headSet.get(j);
								else
									nextName = nextElem2.getName();
							}										
						}
						else{
							if (j<sparqlResult.headSet.size())
								nextName = sparqlResult.headSet.get(j);
							else
								nextName = nextElem2.getName();
						}
						TreeNode newNode2 = new TreeNode(nextName, String.class.getName());
						String nextValue = nextElem2.getText();
						if (nextValue!=null){
							try{
								nextValue = getInnerText(nextElem2);
								newNode.setValue(MetricDataset.toDataset(nextValue));
								newNode.addChildNode(newNode2);
							}
							catch (Exception e){}
						}
						else{
							parseNextXML(nodeName, nextElem2, newNode, sparqlResult);
						}
					}									
				}					
				else{
					String nextValue = getInnerText(nextElem);
					try{
						newNode.setValue(MetricDataset.toDataset(nextValue));
					}
					catch(Exception e){}
				}
			}
		}	
		return;		
	}
	
	/**
	 * Reads column names from the "name" (or "Name") attribute of each child of head. Names that
	 * are missing or empty are skipped.
	 */
	public void getXmlHead(Element sparqlElem, SparqlResultSet sparqlResult){
		Element rootElem = sparqlElem.getChild("head");
		if (rootElem!=null && rootElem.hasChildren()){
			Vector<Node> elemList = rootElem.getChildren();
			for (int i=0; i<elemList.size(); i++){
				Element nextElem = (Element) elemList.get(i);
				String nextName = XmlHtmlHandler.getNameAttr(nextElem);
				if (nextName!=null && !nextName.equals("")){
					sparqlResult.headSet.add(nextName);
				}	
			}
		}			
	}

	/**
	 * Falls back from results to body to the element itself, so a non-null input never yields null
	 * and callers can call hasChildren directly.
	 */
	public Element getXmlResult(Element sparqlElem){
		Element rootElem = sparqlElem.getChild("results");
		if (rootElem==null){
			rootElem = sparqlElem.getChild("body");
		}	
		if (rootElem==null){
			rootElem = sparqlElem;
		}
		return rootElem;
	}
	
	/**
	 * Joins the element's own text, with null counted as empty, and each child's inner text depth
	 * first. Each child's piece is trimmed, so pieces join with no space between them: x followed
	 * by children " y " and z gives xyz.
	 */
	private String getInnerText(Element rootElem){
		StringBuilder elemText = new StringBuilder(rootElem.getText() == null ? "" : rootElem.getText());
		if (rootElem.hasChildren()){
			Vector<Node> elemList = rootElem.getChildren();
			for (int i=0; i<elemList.size(); i++){
				Element nextElem = (Element) elemList.get(i);
				elemText.append((" " + getInnerText(nextElem)).trim());
			}
		}
		return elemText.toString();
	}
	
	private boolean isNavigation(String elemName){
		return elemName.equalsIgnoreCase(NAVIGATION);
	}

	private boolean isContent(String elemName){
		return !elemName.equalsIgnoreCase(NAVIGATION);
	}
	
	private boolean isBinding(String elemName){
		return elemName.equalsIgnoreCase("binding");
	}

	private boolean isTableHead(String elemName){
		return elemName.equalsIgnoreCase(TABLEHEAD);
	}

	/**
	 * Reads the SPARQL JSON results layout: head.vars fills headSet, and each entry of
	 * results.bindings becomes a node named result plus its 1-based position. Errors here are not
	 * wrapped by ExceptionHandler.
	 */
	public SparqlResultSet parseJSON(String toParse) throws Exception{
		SparqlResultSet sparqlResult = new SparqlResultSet();
		Tree sparqlTree = new Tree("SPARQL", String.class.getName());
		LicasJSONParser jsonParser = new LicasJSONParser();
		JSONObject rootObj = jsonParser.parseObj(toParse);
		JSONObject jsonObj = (JSONObject) rootObj.get("head");
		if (jsonObj!=null){
			JSONArray jsonArray = (JSONArray) jsonObj.get("vars");
			if (jsonArray!=null){
				for (int i=0; i<jsonArray.size(); i++){
					String nextName = (String) jsonArray.get(i);
					if (nextName!=null && !nextName.equals(""))
						sparqlResult.headSet.add(nextName);	
				}
			}
		}
		rootObj = (JSONObject) rootObj.get("results");
		if (rootObj!=null){
			JSONArray jsonArray = (JSONArray) rootObj.get("bindings");
			for (int i=0; i<jsonArray.size(); i++){
				jsonObj = (JSONObject) jsonArray.get(i);
				TreeNode newNode = new TreeNode("result" + (i+1), String.class.getName());
				sparqlTree.addChildNode(newNode);
				if (!jsonObj.isEmpty()){
					// A json-simple JSONObject is a HashMap, so cells follow the map's key order,
					// not the order of head.vars.
					List<String> elemList = new ArrayList<String>(jsonObj.keySet());
					for (int j=0; j<elemList.size(); j++){
						String nextName = elemList.get(j);
						JSONObject jsonObj2 = (JSONObject) jsonObj.get(nextName);
						// Each cell holds the binding's value, as the XML reading does.
						String nextValue = (String) jsonObj2.get("value");
						TreeNode newNode2 = new TreeNode(nextName, String.class.getName());
						newNode2.setValue(MetricDataset.toDataset(nextValue));
						newNode.addChildNode(newNode2);
					}							
				}
				else{			
					// An empty binding keeps its row by storing its JSON text as the row's value.
					newNode.setValue(MetricDataset.toDataset(jsonObj.toJSONString()));
				}
			}					
		}
		sparqlResult.resultSet = sparqlTree;
		return sparqlResult;
	}
	
}
