package org.belrifen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.jlog2.util.StringHandler;
import org.calvelin.AdminInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.admin.AdminParser;
import org.calvelin.parsers.admin.KeywordHandlerParser;
import org.calvelin.service.model.KeywordHandler;
import org.calvelin.service.model.KeywordInfo;
import org.allatra.util.WebResourceHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;
import org.melrafen.abs.XMLFactory;

public final class ServiceAdminModel {
    
    private static final int STARTVERSION = 2;
        
    private static final String STARTPARAMS = "(";
    private static final String ENDPARAMS = ")";
    
    private HashMap<String,MethodModel> methods;
    private AdminInfo adminInfo;
    private KeywordHandler keywordHandler;
    
    public ServiceAdminModel() {
        initialise();
    }
    
    /**
     * Initialises the internal structures.
     */
    private void initialise() {
        methods = new HashMap<String,MethodModel>();
        adminInfo = new AdminInfo();
        keywordHandler = new KeywordHandler();
    }
    
    /**
     * Adds an AdminInfo value identified by 'name'.
     * @param name name of the admin field to assign the 'value' to
     * @param value value to assign to the AdminInfo column based on the 'name'
     * @param originalLang language of a keyword value, may be null
     * @return 0 if nothing was replaced, 1 if a value was replaced, 2 if the value had the wrong class
     */
    public int addAdminValue(String name, Object value, String originalLang) {
        
        boolean replaced = false;
        boolean valid = true;
        
        if(name.equals("UUID")) {
            
            if(value instanceof String) {
                replaced = adminInfo.getUuid() == null ? false : true;
                adminInfo.setUuid((String)value);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Type") || name.equals("Service_Type")) {
            
            if(value instanceof String) {
                replaced = adminInfo.getType() == null ? false : true;
                // The doubled semicolon is an empty statement and has no effect.
                adminInfo.setType((String)value);;
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Category") || name.equals("Service_Category")) {
            
            if(value instanceof String) {
                replaced = adminInfo.getCategory() == null ? false : true;
                adminInfo.setCategory((String)value);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Nested_Access_Allowed")) {
            
            // This field is always reported as replaced, even on first assignment. The string is
            // read with Boolean.parseBoolean, so anything other than "true" in any case gives
            // false.
            if(value instanceof String) {
                replaced = true;
                adminInfo.setNestedAccessAllowed(Boolean.parseBoolean((String)value));;
                
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Description")) {
            
            // Both an Element and a String are wrapped in a fresh Description element, so the
            // stored value always has that root name.
            Element elem = null;
            
            if(value instanceof Element) {
                elem = XMLFactory.getInstance().createElement("Description");
                elem.addContent((Element)value);
                replaced = adminInfo.getDescription() == null ? false : true;
                adminInfo.setDescription(elem);
            }
            else if(value instanceof String) {
                elem = XMLFactory.getInstance().createElement("Description");
                elem.setText((String)value);
                replaced = adminInfo.getDescription() == null ? false : true;
                adminInfo.setDescription(elem);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Keyword")) {
            if(originalLang != null) {
                originalLang = WebResourceHandler.getCode(originalLang, false);    
            }
            KeywordInfo kl = new KeywordInfo("Service", originalLang, null);
            // The value is cast without a type check, so a non-String value throws
            // ClassCastException instead of returning 2.
            kl.addKeyword((String)value);
            keywordHandler.addKeywordList(kl);
        }
        else if(name.equals("Data")) {
            
            Element elem = null;
            
            if(value instanceof Element) {
                elem = XMLFactory.getInstance().createElement("Data");
                elem.addContent((Element)value);
                replaced = adminInfo.getData() == null ? false : true;
                // Data is stored in the additional map under its own name, while the replaced
                // check reads getData.
                adminInfo.getAdditional().put("Data", elem);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Other_Meta")) {
            
            Element elem = null;
            
            if(value instanceof Element) {
                elem = XMLFactory.getInstance().createElement("Other_Meta");
                elem.addContent((Element)value);
                replaced = adminInfo.getOtherMeta() == null ? false : true;
                // Other_Meta is stored the same way, in the additional map under its own name.
                adminInfo.getAdditional().put("Other_Meta", elem);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Autonomic_Manager")) {
            
            if(value instanceof Element) {
                replaced = adminInfo.getAutonomicManagerAdmin() == null ? false : true;
                adminInfo.setAutonomicManagerAdmin((Element)value);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Service_Level_Contracts")) {
            
            if(value instanceof Element) {
                replaced = adminInfo.getServicelevelContracts() == null ? false : true;
                adminInfo.setServiceLevelContracts((Element)value);
            }
            else {
                valid = false;
            }
        }
        else if(name.equals("Service_Level_Contract")) {
            
            // A contract whose Service_Level text matches an existing contract takes its place.
            // Only the first match is swapped, and this branch never sets replaced, so it returns
            // 0 either way.
            if(value instanceof Element) {
                
                String servicelevel = ((Element)value).getChild("Service_Level").getText();
                
                // The container is created on first use, so later contracts append to the same
                // Service_Level_Contracts element.
                if(adminInfo.getServicelevelContracts() == null) {
                    adminInfo.setServiceLevelContracts(MetaFactory.createMeta("Service_Level_Contracts"));
                }
                
                Element slas = adminInfo.getServicelevelContracts();
                Vector slaList = slas.getChildren();
                
                // a contract for the same service level is swapped out, but not reported as replaced
                boolean found = false;
                
                for(int i = 0; !found && i < slaList.size(); i++) {
                    
                    Node slaNode = (Node)slaList.get(i);
                    
                    if(slaNode instanceof Element) {
                        
                        Element sla = (Element)slaNode;
                        
                        if(sla.getName().equals("Service_Level_Contract")) {
                            
                            if(sla.getChild("Service_Level").getText().equals(servicelevel)) {
                                
                                found = true;
                                // The old contract is detached and the new one appended, so the
                                // replacement ends up last among the children, not in the old
                                // position.
                                sla.detach();
                                slas.addContent((Element)value);
                            }
                        }
                    }
                }
                
                if(!found) {
                    slas.addContent((Element)value);
                }
            }
            else {
                valid = false;
            }
        }
        
        // An invalid class takes precedence over a replacement when choosing the return code.
        if(!valid) {
            // Type was provided but the wrong class, return a (2)
            return 2;
        }
        else if(replaced) {
            // Type was provided but a value was replaced, return a (1)
            return 1;
        }
        else {
            // Type was provided and no value was replaced, return a (0)
            return 0;
        }    
    }
    
    /**
     * Changes the access level for a method.
     * @param methodName name of method to change access level of
     * @param newMethodKey new method element to add to the access level the method was found in.
     */
    public void changeMethodAtAccessLevel(String methodName, Element newMethodKey) {
        
        boolean removed = false;
        
        HashMap accessLevels = adminInfo.getAccessLevels();
        
        Iterator it = accessLevels.keySet().iterator();
        
        while(!removed && it.hasNext()) {
            
            Element level = (Element)accessLevels.get((String)it.next());
            Vector members = level.getChildren();
            
            for(int i = 0; !removed && i < members.size(); i++) {
                
                Element member = (Element)members.get(i);
                // Children without a Method_Name child are skipped.
                member = member.getChild("Method_Name");
                
                if(member != null) {
                    removed = member.getText().equals(methodName);
                    if(removed) {
                        members.removeElementAt(i);
                    }
                }
            }
            
            if(removed) {
                level.addContent(newMethodKey);
            }
        }  
    }
    
    /**
     * Adds a method to an access level.
     * @param levelType type of access level
     * @param methodName fully qualified name of method to add to the access level
     * @param newMethodKey key that is used to access the method by (contained within
     * the admin info
     * @return boolean indicating true if the element created brand new
     */
    public boolean addMethodToAccessLevel(String levelType, String methodName, Element newMethodKey) {
        
        boolean removedExisting = false;
        Element level = adminInfo.getAccessLevels().get(levelType);
        
        Vector members = level.getChildren();
        
        for(int i = 0; !removedExisting && i < members.size(); i++) {
            Element member = (Element)members.get(i);
            member = member.getChild("Method_Name");
            
            if(member != null) {
                removedExisting = member.getText().equals(methodName);
                if(removedExisting) {
                    members.removeElementAt(i);
                }
            }
        }
        
        level.addContent(newMethodKey);
        return !removedExisting;
    }
    
    /**
     * The Password attribute is written only for a non-null, non-empty password, so an empty
     * password means no attribute at all.
     */
    public Element createAccessLevelElement(String levelType, String password) {
    
        Element level = XMLFactory.getInstance().createElement("Access_Level");
        
        level.setAttribute("Level_Type", levelType);
        if(password != null && !password.equals("")) {
            level.setAttribute("Password", password);
        }

        return level;
    }
    
    /**
     * methodName must be a key in methods, including any version suffix. Otherwise the lookup
     * yields null and the call throws.
     */
    public Element createMethodElement(String methodName) throws Exception {
        return methods.get(methodName).methodToAdmin();
    }
    
    private Element createKeywordsSection() throws Exception {
        Element keywordsElm = new KeywordHandlerParser().serialize(keywordHandler);
        if(keywordsElm != null && keywordsElm.hasChildren()) {
            return keywordsElm;
        }
        return null;
    }
    
    /**
     * Creates the set of keywords that describe the methods, and stores them in a new
     * keyword handler. This will override any previous keywords that were in there.
     * @return keywords stored in an Element, or null if there are no keywords.
     */
    private Element createMethodKeywords() throws Exception {
        
        keywordHandler = new KeywordHandler();
        KeywordHandlerParser kP = new KeywordHandlerParser();
        
        Iterator it = methods.keySet().iterator();
        
        while(it.hasNext()) {
             
            HashMap kwMap = methods.get((String)it.next()).getKeywords();
            
            Iterator typeIt = kwMap.keySet().iterator();
            
            while(typeIt.hasNext()) {
                
                String lang = (String)typeIt.next();
                HashMap sourceList = (HashMap)kwMap.get(lang);
                
                Iterator timeIt = sourceList.keySet().iterator();
                
                while(timeIt.hasNext()) {
                    
                    // create the list of url sources to pass to each keyword
                    HashMap urls = new HashMap();
                    String kType = (String)timeIt.next();
                    ArrayList langModels = (ArrayList)sourceList.get(kType);
                    
                    for(int i = 0; i < langModels.size(); i++) {
                     
                        LanguageModel lm = (LanguageModel)langModels.get(i);
                        
                        String url = lm.getSource();
                        if(!urls.containsKey(url)) {
                            urls.put(url, new ArrayList());
                        }
                        
                        ArrayList keywords = (ArrayList)urls.get(url);
                        
                        ArrayList tokens = StringHandler.tokenize(lm.getDescription(), ",", false);
                        
                        for(int j = 0; j < tokens.size(); j++) {
                            
                            String keyword = ((String)tokens.get(j)).trim();
                            if(!keywords.contains(keyword)) {
                                keywords.add(keyword);
                            }      
                        }
                    }
                    
                    // The URL lists are still built for a null type, then discarded here.
                    if(kType != null) {
                        
                        Iterator urlsIt = urls.keySet().iterator();
                        
                        while(urlsIt.hasNext()) {
                            String url = (String)urlsIt.next();
                            ArrayList keywords = (ArrayList)urls.get(url);
                            KeywordInfo kl = new KeywordInfo(kType, lang, url);
                            kl.getKeywords().addAll(keywords);
                            keywordHandler.addKeywordList(kl);
                        }
                    }
                }
            }
        }
        
        Element keywordsElm = kP.serialize(keywordHandler);
        if(keywordsElm != null && keywordsElm.hasChildren()) {
            return keywordsElm;
        }
        return null;
    }
    
    /**
     * Sets the HashMap structure of methods for the class.
     * @param methods structure of methods.
     */
    public void setMethods(HashMap methods) {
        this.methods = methods;
    }
    
    /**
     * Adds a method model to the overall structure of methods.
     * @param model to add to the structure
     * @return boolean indicating whether the method has been added without
     * needing a versioned name
     */
    public boolean addMethod(MethodModel model) {
        // A clashing name is stored under a versioned key rather than overwriting, so every model
        // added stays reachable. The first duplicate of "foo" becomes "foo(2)", the next "foo(3)",
        // and so on until an unused key is found.
        String methodName = model.getName();
        if(!methods.containsKey(methodName)) {
            methods.put(methodName, model);
            return true;
        }
        else {
            // Versions start at 2 because the unversioned name already counts as the first.
            int version = STARTVERSION;
            String name = addVersion(model.getName(), version);
            
            while(methods.containsKey(name)) {
                version++;
                name = addVersion(model.getName(), version);
            }
            
            methods.put(name, model);
            return false;
        }
    }
    
    /**
     * Gets a method contained in the class.
     * @param methodName name of the method to be retrieved.
     * @return the method model retrieved.
     */
    public MethodModel getMethod(String methodName) {
        if(methods.containsKey(methodName)) {
            return methods.get(methodName);
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the entire structure of methods for the class
     * @return HashMap of methods.
     */
    public HashMap getMethods() {
        return methods;
    }
    
    /**
     * Returns an XML representation of the admin info portion of the generation of
     * the service, including the access groups and the keywords section.
     * @return XML representation of the admin info for the service.
     */
    public Element getAdminInfoXml() throws Exception {
        
        // attempt to create and process the XML structures
        Element adminElm = null;
        adminElm = new AdminParser().serialize(adminInfo);    
        
        // Add all access groups to the XML string.
        HashMap allAccessGroups = adminInfo.getLevelGroups();
        HashMap allExclusionGroups = adminInfo.getAllExclude();
        
        Iterator it = allAccessGroups.keySet().iterator();
        
        while(it.hasNext()) {
            
            // Get the name of the access level
            String levelType = (String)it.next();
            
            // This value contains the group name.
            String groupName = (String)allAccessGroups.get(levelType);
            
            Vector children = adminElm.getChild("Services").getChildren();
            
            for(int i = 0; i < children.size(); i++) {
                
                Node child = (Node)children.get(i);
                
                if(child instanceof Element) {
                    
                    Element accessLevel = (Element)child;
                    
                    if(accessLevel.getName().equals("Access_Level")) {
                        
                        // An Access_Level without a Level_Type attribute makes this comparison
                        // throw.
                        if((accessLevel.getAttributeValue("Level_Type")).equals(levelType)) {
                            
                            Element group = XMLFactory.getInstance().createElement("Group");
                            accessLevel.addContent(group);
                            
                            Element name = XMLFactory.getInstance().createElement("Name");
                            name.setText(groupName);
                            group.addContent(name);
                            
                            if(allExclusionGroups.containsKey(levelType)) {
                                ArrayList excludeValues = (ArrayList)allExclusionGroups.get(levelType);
                                for(int j = 0; j < excludeValues.size(); j++) {
                                    String exclude = (String)excludeValues.get(j);
                                    Element excludeElm = XMLFactory.getInstance().createElement("Exclude");
                                    excludeElm.setText(exclude);
                                    group.addContent(excludeElm);
                                }
                            }    
                        }
                    }
                }
            }
        }
        
        // The keywords section is appended only when the handler serializes to an element with
        // children.
        Element keywordsElm = createKeywordsSection();
        if(keywordsElm != null) {
            adminElm.addContent(keywordsElm);
        }
        
        return adminElm;
    }
    
    /**
     * Gets the admin info which forms part of the structure of the service writer
     * model.
     * @return admin info structure.
     */
    public AdminInfo getAdminInfo() {
        return adminInfo;
    }
    
    /**
     * Makes a clone of the service model.
     * @return the cloned service model.
     */
    public ServiceAdminModel cloneModel() {
        
        ServiceAdminModel clone = new ServiceAdminModel();
        
        // Make clones of all the method models.
        HashMap cloneMethods = new HashMap();
        
        Iterator it = methods.keySet().iterator();
        
        while(it.hasNext()) {
            String methodName = (String)it.next();
            MethodModel model = methods.get(methodName);
            cloneMethods.put(methodName, model.cloneModel());
        }
        
        clone.methods = cloneMethods;
        clone.adminInfo = adminInfo.cloneAdminInfo();
        // The keyword lists are copied, so keywords added to the clone stay out of this model.
        for(KeywordInfo keywordInfo : keywordHandler.getKeywordLists()) {
            KeywordInfo copy = new KeywordInfo(keywordInfo.keywordType, keywordInfo.language, keywordInfo.source);
            for(String keyword : keywordInfo.getKeywords()) copy.addKeyword(keyword);
            clone.keywordHandler.addKeywordList(copy);
        }
        return clone;
    }
    
    /**
     * Creates a string representation of the service.
     * @return string representation of the service
     */
    public String codeModelToString() {
        
        String model = "";
        
        for(MethodModel mm : methods.values()) {
            
            model += "NEXT METHOD:\n";
            model += (mm.wholeMethodToString() + "\n\n");
        }
      
        return model;
    }
    
    /**
     * Removes the beginning or end comma from a string.
     * @param inputString string to remove the comma from.
     * @return string minus comma.
     */
    private String removeComma(String inputString) {
        
        String retString = inputString;
        
        if(retString.startsWith(",")) {
            retString = retString.substring(1);
        }
        else if(retString.endsWith(",")) {
            retString = retString.substring(0, retString.length()-1);
        }
        
        return retString;
    }
    
    /**
     * Adds a version in parentheses to a method name.
     * @param name method name to add the version to.
     * @param version version number to add.
     * @return the versioned name.
     */
    private String addVersion(String name, int version) {
        return(name + STARTPARAMS + version + ENDPARAMS);
    
    }
    
     /**
     * Removes a version from a method name.
     * @param name method name to remove the version from.
     * @return the name without the version.
     */
    private String removeVersion(String name) {
        return removeParentheses(name);
    }
    
    /**
     * Everything from the first "(" onwards is cut. Without one, the text is cut at the first ")",
     * and failing that the whole name is trimmed. Note that only the last fallback trims, so "foo
     * (2)" keeps its trailing space as "foo ".
     */
    private String removeParentheses(String name) {
        
        String newName = null;
        int pos = name.indexOf(STARTPARAMS);
        if(pos >= 0) {
            newName = name.substring(0, pos);
        }
        else {
            newName = removeEndParenthesis(name);
        }
        
        return newName;
    }
    
    private String removeEndParenthesis(String name) {
        
        String newName = null;
        int pos = name.indexOf(ENDPARAMS);
        if(pos >= 0) {
            newName = name.substring(0, pos);
        }
        else {
            newName = name.trim();
        }
        return newName;
    }
}
