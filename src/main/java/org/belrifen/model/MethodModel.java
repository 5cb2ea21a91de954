package org.belrifen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.parsers.types.ReflectionParser;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Model class for a Java Method.
 * <br>It's an auxiliary class used to make some convertions between XML and
 * Java Objects.
 *
 */

public final class MethodModel{

  /** Loggin facility */
  protected static Logger logger;

  /** Method name */
  private String name;

  /** Method parameters (ArrayList of String's) */
  private ArrayList paramList;

  /** Method parameters descriptions (HashMap of languages, referencing to HashMap's of parameters, referencing to LanguageModel's) */
  private HashMap paramDescription;

  /** Method parameters types (HashMap of String's) */
  private HashMap paramTypes;

  /**
   * Method parameters keywords (HashMap of HashMap's of ArrayList's of
   * LanguageModel's, referencing to language for parameters, referencing
   * to the parameters,  referencing to the keywords)
   */
  private HashMap keywords;

  /**
   * Creates a new MethodModel object.
   * <br>It also initialises some lists.
   */
  public MethodModel(){
    // The logger is static but set again by every constructor call, including the one inside
    // cloneModel.
    logger = LoggerHandler.getLogger(MethodModel.class.getName());
    logger.setDebug(false);
    // Initialise
    initialise();
  }

  /**
   * Initialise the elements of the class
   */
  private void initialise(){
    name = null;
    paramList = new ArrayList();
    paramDescription = new HashMap();
    paramTypes = new HashMap();
    keywords = new HashMap();
  }

  /**
   * Returns a XML method representation of the this object
   * @return Method representation in XML
   */
  public Element  methodToAdmin() throws Exception{

    String paramCodedName;
    LanguageModel languageModel;
    HashMap languageHash;

    // Create the method
    Element method  = XMLFactory.getInstance().createElement("Method");
    // Name of the method
    Element methodName  = XMLFactory.getInstance().createElement("Method_Name");
    methodName.setText(name);
    method.addContent(methodName);
    // Method description
    Iterator descKeyIt = getParamDescription().keySet().iterator();
    String key = null;
    while (descKeyIt.hasNext()){
      key = (String) descKeyIt.next();
      languageHash = (HashMap) getParamDescription().get(key);
      if (languageHash!=null){
        // The method's own description is stored under the method name, in the same per-language
        // maps as the parameter descriptions.
        languageModel = (LanguageModel) languageHash.get(getName());
        if (languageModel != null){
          Element description = XMLFactory.getInstance().createElement("Description");
          method.addContent(description);
          Element d = XMLFactory.getInstance().createElement("Description");
          d.setAttribute("Language", languageModel.getLanguage());
          d.setText(languageModel.getDescription());
          description.addContent(d);
        }//end if
      }//end if
    }//end while
    // Return Type
    HashMap pt = getParamTypes();
    String rt;
    // A plain "Return_Type" key is used as is. Otherwise the name is coded with the method name,
    // the same way paramList entries are coded.
    if (!pt.containsKey("Return_Type")){
      rt = ReflectionParser.codeParameterName(name, "Return_Type");
    }else{
     rt = "Return_Type";
    }//end if
    Element parameter = serializeDefinition("Return_Type",rt,
                                                    (String) pt.get(rt),
                                                    getParamDescription(),
                                                    getKeywords(),null,false);
    // serializeDefinition returns null for a null or empty name, and then nothing is added.
    if (parameter != null) method.addContent(parameter);

    // Method parameters
    Element param = XMLFactory.getInstance().createElement("Params");
    method.addContent(param);
    // Entries that decode to Return_Type are skipped, since the return type was written above.
    for (int count = 0; count < paramList.size() ; count ++){
      paramCodedName = (String) paramList.get(count);
      if (!ReflectionParser.decodeParameterName(name, paramCodedName).
          equals("Return_Type")){
        parameter = serializeDefinition("Next_Parameter",paramCodedName,
                                        (String)(getParamTypes().
                                                 get(paramCodedName)),
                                        getParamDescription(),
                                        getKeywords(),null,false);
        if (parameter != null) param.addContent(parameter);
      }//end if
    }//end for
    return method;
  }//end methodToAdmin()

  /**
   * Serialises one of the elements of the method.
   * <br>They can be one of the parameters, or the method itself
   * @param tag XML tag name
   * @param paramName Parameters name
   * @param paramType Parameters type
   * @param paramDescriptions HashMap of the parameters descriptions
   * @param paramKeywords HashMap of the parameters keywords
   * @param language Language used to retrieve the descriptions and keywords of paramName
   * @param allDescAndKeywords Says if we want to save all the descriptions and keywords, or just the one used in this case
   */
  public Element serializeDefinition(String tag, String paramName,
                                     String paramType, HashMap paramDescriptions,
                                     HashMap paramKeywords, String language,
                                     boolean allDescAndKeywords) throws Exception{

    Element paramDescription;
    Element descElement;
    Element keywordListElement;
    Element keywordElement;
    Element sourceElement;
    ArrayList keywordList;
    LanguageModel languageModel;
    HashMap languageHash;
    ArrayList languageArray;
    String projectLanguage;
    Element parameter = null;

    if (paramName != null && !paramName.equals("")){
      // Parameter
      parameter  = XMLFactory.getInstance().createElement(tag);
      // The return type is identified by its tag, so it gets no Parameter_Name child.
      if (!tag.equals("Return_Type")){
        // Parameter name
        Element parameterName  = XMLFactory.getInstance().createElement("Parameter_Name");
        parameterName.setText(paramName);
        parameter.addContent(parameterName);
      }
      // A type that is null or empty is left out instead of being written as an empty element.
      if ((paramType != null) && (!paramType.equals(""))){
      // Parameter type
        Element parameterType  = XMLFactory.getInstance().createElement("Parameter_Type");
        parameterType.setText(paramType);
        parameter.addContent(parameterType);
      }//end if

      // Parameters description
      if (language!=null){
        languageHash = (HashMap) paramDescriptions.get(language);
        if (languageHash != null){
          languageModel = (LanguageModel) languageHash.get(paramName);
          if (languageModel != null){
            paramDescription  = XMLFactory.getInstance().createElement("Parameter_Description");
            paramDescription.setAttribute("Language",languageModel.getLanguage());
            paramDescription.setText(languageModel.getDescription());
            parameter.addContent(paramDescription);
          }
        }
      }else{
        Iterator languagesIt = paramDescriptions.keySet().iterator();
        while (languagesIt.hasNext()){
          projectLanguage = (String)languagesIt.next();
          languageHash = (HashMap) paramDescriptions.get(projectLanguage);
          if (languageHash!=null){
            languageModel = (LanguageModel) languageHash.get(paramName);
            if (languageModel != null){
            paramDescription  = XMLFactory.getInstance().
                                createElement("Parameter_Description");
            paramDescription.setAttribute("Language",languageModel.getLanguage());
            paramDescription.setText(languageModel.getDescription());
            parameter.addContent(paramDescription);
            }
          }
        }
      }
      if (allDescAndKeywords){
        if (language!=null){
        // Parameters keywords
          languageHash = (HashMap) paramKeywords.get(language);
          if (languageHash != null){
            if (languageHash.containsKey(paramName)){
            // We got keywords for this parameters!
              keywordList =(ArrayList) languageHash.get(paramName);
              // An empty keyword list writes no Keywords element at all.
              if ((keywordList != null) && (keywordList.size()>0)){
              // We got values for this parameters!
                keywordListElement  = XMLFactory.getInstance().createElement("Keywords");
                parameter.addContent(keywordListElement);
                for (int count = 0; count < keywordList.size() ; count ++){
                  languageModel = (LanguageModel) keywordList.get(count);
                  keywordElement  = XMLFactory.getInstance().createElement("Keyword");
                  keywordElement.setAttribute("Name",languageModel.getName());
                  // With a fixed language every Keyword carries that language; in the loop below
                  // it carries the map key being visited.
                  keywordElement.setAttribute("Language",language);
                  keywordListElement.addContent(keywordElement);
                  sourceElement  = XMLFactory.getInstance().createElement("Source");
                  sourceElement.setText(languageModel.getSource());
                  keywordElement.addContent(sourceElement);
                  descElement  = XMLFactory.getInstance().createElement("Description");
                  descElement.setText(languageModel.getDescription());
                  keywordElement.addContent(descElement);
                }//end For
              }//end If
            }//end If
          }
        }else{
          Iterator languagesIt = paramKeywords.keySet().iterator();
          while (languagesIt.hasNext()){
            projectLanguage = (String)languagesIt.next();
            languageHash = (HashMap) paramKeywords.get(projectLanguage);
            if (languageHash != null){
              if (languageHash.containsKey(paramName)){
              // We got keywords for this parameters!
                keywordList =(ArrayList) languageHash.get(paramName);
                if ((keywordList != null) && (keywordList.size()>0)){
                // We got values for this parameters!
                  keywordListElement  = XMLFactory.getInstance().
                                        createElement("Keywords");
                  parameter.addContent(keywordListElement);
                  for (int count = 0; count < keywordList.size() ; count ++){
                    languageModel = (LanguageModel) keywordList.get(count);
                    keywordElement  = XMLFactory.getInstance().
                                      createElement("Keyword");
                    keywordElement.setAttribute("Name",languageModel.getName());
                    keywordElement.setAttribute("Language",projectLanguage);
                    keywordListElement.addContent(keywordElement);
                    sourceElement  = XMLFactory.getInstance().
                                     createElement("Source");
                    sourceElement.setText(languageModel.getSource());
                    keywordElement.addContent(sourceElement);
                    descElement  = XMLFactory.getInstance().
                                   createElement("Description");
                    descElement.setText(languageModel.getDescription());
                    keywordElement.addContent(descElement);
                 }//end For
               }//end If
              }//end If
            }//end If
          }//end While
        }//end if
      }//end if (allDescAndKeywords)
    }//end if
    return parameter;
  }//end serializeDefinition

  /**
   * Sets the name of the method.
   * @param name Name of the method
   */
  public void setName(String name){
    // Other keys such as the method description lookups use this name, so renaming after adding
    // descriptions leaves them under the old name.
    this.name = name;
  }

  /**
   * Returns the name of the method.
   * @return Name of the method
   */
  public String getName(){
    return name;
  }

  /**
   * Sets the parameters list for this method.
   * <br>ArrayList== Collection of Strings, containing the
   * parameter names.
   * @param paramList ArrayList==Collection of Strings, containing the parameter names.
   */
   public void setParamList(ArrayList paramList){
    this.paramList = paramList;
  }

  /**
   * Adds a parameter to the parameter list of this method.
   * @param parameter String containing the parameter name
   */
  public boolean addParameter(String parameter){
    if (!paramList.contains(parameter)){
      if (parameter.equals("Return_Type")){
        paramList.add(0,parameter);
      }else{
        paramList.add(parameter);
      }//end if
      return true;
    }//end if
    return false;
  }

  /**
   * Returns the list of parameters for this method.
   * @return ArrayList containing the parameter names
   */
  public ArrayList getParamList(){
    return paramList;
  }

  /**
   * Sets the language model for a specific language description.
   * @param languageModel LanguageModel that will contain the parameter description
   */
   public void setParamDescription(LanguageModel languageModel){
    if (!paramDescription.containsKey(languageModel.getLanguage())){
      HashMap languages = new HashMap();
      paramDescription.put(languageModel.getLanguage(),languages);
    }
    ((HashMap)paramDescription.get(languageModel.getLanguage())).
                    put(languageModel.getName(),languageModel);
	}

  /**
   * Sets the HashMap of all the languages.
   * Deletes all the old data.
   * @param paramDescriptionTo HashMap of all the languages, with their descriptions
   */
  public void setParamDescription(HashMap paramDescriptionTo){
    paramDescription = paramDescriptionTo;
  }

  /**
   * Adds a parameter language description to the data structure.
   * @param languageModel LanguageModel
   */
  public void addParamDescription(LanguageModel languageModel){
    HashMap languages;
    if (paramDescription.containsKey(languageModel.getLanguage())){
      languages = (HashMap) paramDescription.get(languageModel.getLanguage());
    }else{
      languages = new HashMap();
      paramDescription.put(languageModel.getLanguage(),languages);
    }
    languages.put(languageModel.getName(),languageModel);
	}

  /**
   * Returns the description of a parameter on a specific language.
   * @param param String containing the parameter name.
   * @param languageOption String containing the language code.
   * @return String containing the description
   */
  public String getParamDescription(String param, String languageOption){
    HashMap languages;
    String lang = languageOption.toLowerCase();
    String ret = "";
    if (paramDescription.containsKey(lang)){
      languages =(HashMap) paramDescription.get(lang);
      if (languages.containsKey(param)){
        ret = ((LanguageModel) languages.get(param)).getDescription();
      }
    }
    return ret;
  }

  /**
   * Returns the data structure containing all the description languages
   * @return HashMap containing all the descriptions languages
   */
  public HashMap getParamDescription(){
    return paramDescription;
  }

  /**
   * Sets a new paramTypes map.
   * All old data is lost.
   * @param paramType HashMap containing all the types relative to the parameters
   */
  public void setParamTypes(HashMap paramType){
    paramTypes = paramType;
  }

  /**
   * Adds one paramType relative to a parameter.
   * @param paramName String containing the parameter name
   * @param paramType String containing the parameter type
   */
  public void addParamType(String paramName, String paramType){
    paramTypes.put(paramName, paramType);
  }

  /**
   * Returns the data structure containing the types of parameters.
   * @return HashMap containing the parameter types
   */
  public HashMap getParamTypes(){
    return paramTypes;
  }

  /**
   * Sets the keywords data structure
   * @param keyword HashMap containing keywords data
   */
  public void setKeywords(HashMap keyword){
    keywords = keyword;
  }

  /**
   * Adds a LanguageModel element to the keyword data structure
   * @param paramName String containing the parameter name
   * @param languageModel LanguageModel element containing the keyword
   */
  public void addKeyword(String paramName, LanguageModel languageModel){
    HashMap parameters;
    ArrayList keywordList;
    if (keywords.containsKey(languageModel.getLanguage())){
      parameters = (HashMap) keywords.get(languageModel.getLanguage());
    }else{
      parameters = new HashMap();
      keywords.put(languageModel.getLanguage(),parameters);
    }
    if (parameters.containsKey(paramName)){
       keywordList = (ArrayList) parameters.get(paramName);
    }else{
      keywordList = new ArrayList();
      parameters.put(paramName,keywordList);
    }
    addKeyword(languageModel,keywordList);
  }

  /**
   * (Auxiliary method called by addKeyword(String, LanguageModel)
   * <br>Adds a LanguageModel element to the keyword data structure
   * @param languageModel LanguageModel
   * @param keywordList ArrayList
   */
  private void addKeyword(LanguageModel languageModel,ArrayList keywordList){
    boolean found = false;
    for (int count = 0;(!found)&&(count < keywordList.size());count++){
      LanguageModel l = (LanguageModel) keywordList.get(count);
      if ((languageModel.getName().toLowerCase()).
          equals(l.getName().toLowerCase())){
        if ((languageModel.getSource().toLowerCase()).
            equals(l.getSource().toLowerCase())){
          l.setSource(languageModel.getSource());
          l.setDescription(languageModel.getDescription());
          found = true;
        }//end if
      }//end if
    }//end For
    if(!found){keywordList.add(languageModel);}
  }

  /**
   * Returns the data structure containing the keywords of the current method.
   * @return HashMap containing the keywords
   */
  public HashMap getKeywords(){
    return keywords;
  }

  /**
   * Clones this MethodModel object.
   * @return MethodModel Clone of this object
   */
  public MethodModel cloneModel(){
    // The constructor resets the static logger and gives empty collections, which are then
    // replaced below.
    MethodModel cloneMet = new MethodModel();
    // 1 - Name
    cloneMet.name = name;
    // 2 - Parameter List
    ArrayList cloneList = new ArrayList();
    for (int count = 0 ; count < paramList.size() ; count++){
      cloneList.add(paramList.get(count));
    }
    cloneMet.paramList = cloneList;
    // 3 - Parameter Descriptions
    HashMap cloneDescription = new HashMap();
    Iterator languagesIt = paramDescription.keySet().iterator();
    String lang = null;
    while (languagesIt.hasNext()){
      lang = (String) languagesIt.next();
      HashMap descFrLang = (HashMap) paramDescription.get(lang);
      HashMap cloneDescFrLang = new HashMap();
      cloneDescription.put(lang,cloneDescFrLang);
      Iterator descNamesIt = descFrLang.keySet().iterator();
      String name = null;
      while (descNamesIt.hasNext()){
        name = (String) descNamesIt.next();
        cloneDescFrLang.put(name,((LanguageModel)descFrLang.get(name)).cloneModel());
      }
    }
    cloneMet.paramDescription = cloneDescription;
    // 4 - Parameter Types
    HashMap cloneParamTypes = new HashMap();
    Iterator pNamesIt = paramTypes.keySet().iterator();
    String pName = null;
    while (pNamesIt.hasNext()){
      pName = (String) pNamesIt.next();
      cloneParamTypes.put(pName,paramTypes.get(pName));
    }
    cloneMet.paramTypes = cloneParamTypes;
    // 5 - Keywords
    HashMap cloneKeywords = new HashMap();
    Iterator languagesKIt = keywords.keySet().iterator();
    String language = null;
    while (languagesKIt.hasNext()){
      language = (String) languagesKIt.next();
      HashMap keyLang = (HashMap) keywords.get(language);
      HashMap keyCloneLang = new HashMap();
      cloneKeywords.put(language,keyCloneLang);
      Iterator pKeywordsIt = keyLang.keySet().iterator();
      String name = null;
      while (pKeywordsIt.hasNext()){
        name = (String) pKeywordsIt.next();
        ArrayList list = (ArrayList) keyLang.get(name);
        ArrayList cloneList1 = new ArrayList();
        keyCloneLang.put(name,cloneList1);
        for (int count = 0;count < list.size();count++){
          cloneList1.add(((LanguageModel)list.get(count)).cloneModel());
        }
      }
    }
    cloneMet.keywords = cloneKeywords;
    return cloneMet;
  }//end cloneModel


  /**
   * Returns a string containing all the parameters data (*including description).
   * @return String
   */
  public String wholeMethodToString(){
    String s = "Method name: " + name;
    s = s + "\nMethod description:";
    for (int index = 0;index < paramList.size();index++){
      s = s + "\n";
      String paramName = (String) paramList.get(index);
      if (paramDescription.containsKey(paramName)){
        LanguageModel languageModel = (LanguageModel) ((HashMap)paramDescription.get(paramName)).get(name);
        if (languageModel != null){
          s = s + languageModel.getLanguage() + ": "+languageModel.getDescription();
        }
      }else{
        s = s+parameterToString(paramName);
      }
    }
    s = s + "\nMethod Keyword list:\n" + keywordListToString(name);
    return s;
  }

  /**
   * Returns a string containing the method description.
   * @return String
   */
  public String methodDescriptionsToString(){
    String s = "Method name: " + name;
    s = s + "\nMethod description:";
    Iterator languages = paramDescription.keySet().iterator();
    if (languages.hasNext()){
      s = s + "\n";
      while (languages.hasNext()){
        String language = (String) languages.next();
        LanguageModel languageModel =(LanguageModel) ((HashMap)paramDescription.get(language)).get(name);
        if (languageModel != null){
          s = s + languageModel.getLanguage() + ": "+languageModel.getDescription();
        }
      }
    }
    s = s + "\nMethod Keyword list:\n" + keywordListToString(name);
    return s;
  }


  /**
   * Auxiliar method used to obtain a String out of the information
   * relative to parameter.
   * @param param String containing the parameter name.
   * @return String containing the parameter string representation.
   */
  public String parameterToString(String param){
    String s = "";
    String pType = (String) getParamTypes().get(param);
    s = "Parameter: " + param;
    s = s + "\nParameter type: " + pType;
    s = s + "\nParameter description:\n";
    Iterator languages = paramDescription.keySet().iterator();
    if (languages.hasNext()){
      while (languages.hasNext()){
        String language = (String) languages.next();
        LanguageModel languageModel = (LanguageModel) ((HashMap)paramDescription.get(language)).get(param);
        if (languageModel != null){
          s = s + languageModel.getLanguage() + ": "+languageModel.getDescription() + "\n";
        }
      }
    }
    s = s + "Parameter Keyword list:\n" + keywordListToString(param);
    return s;
  }


  /**
   * Auxiliar method used to return the keyword list
   * for a parameter into a string
   * @param param String containing the grlobal parameter name
   * @return String containing the keyword list
   */
  private String keywordListToString(String param){
    String keylist = null;
    Iterator languages = keywords.keySet().iterator();
    String language = null;
    ArrayList keywordList = null;
    while (languages.hasNext()){
      language = (String) languages.next();
      ArrayList l = (ArrayList) ((HashMap)keywords.get(language)).
                    get(param);
      if (l == null){
        keywordList = new ArrayList();
      }else{
        // Works on a copy of the stored list, so the stored keywords are only read here.
        keywordList = (ArrayList) l.clone();
      }
      for(int index  = 0;index < keywordList.size();index ++){
        LanguageModel languageModel = (LanguageModel)(keywordList.get(index));
        if (keylist == null){
          keylist = languageModel.getName()+": "+
          languageModel.getLanguage()+"  - Source: "+
          languageModel.getSource()+"\n";
          keylist += "Description: "+languageModel.getDescription();
        }else{
          keylist += "\n"+languageModel.getName()+": "+
          languageModel.getLanguage()+"  - Source: "+
          languageModel.getSource()+"\n";
          keylist += "Description: "+languageModel.getDescription();
        }//end if
      }//end for
    }//end while
    if ((keywordList != null) && (keywordList.size()>0)){keylist += "\n";}
    if (keylist == null){ keylist = "";}
    return keylist;
  }
}
