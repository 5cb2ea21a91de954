package org.belrifen.model;

/**
 * A text in one language: the description of a parameter, or a keyword with its source and
 * description, as kept by the MethodModel.
 */
public class LanguageModel {

    /** the parameter or keyword name */
    private String name;
    /** the language of the text */
    private String language;
    /** where the keyword comes from */
    private String source;
    /** the description text */
    private String description;

    /**
     * No values are checked; nulls are kept as given. Name and language have no setters, so they
     * are fixed for the object's life.
     */
    public LanguageModel(String name, String language, String source, String description) {
        this.name = name;
        this.language = language;
        this.source = source;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return a copy of this model
     */
    public LanguageModel cloneModel() {
        // The copy shares the Strings, which are immutable, so changing the source or description
        // of either model never affects the other.
        return new LanguageModel(name, language, source, description);
    }
}
