package net.n3.nanoxml.lite;

/**
 * Instances of this class represent an XML parsing error. The parsing error contains at least
 * a description of the error and the line number where the error occurred.
 *
 **/
public class XMLParseException
    extends RuntimeException
{
    /**
     * Value held by getLineNr when the exception was built without a line number; real line
     * numbers are never negative, so -1 cannot be mistaken for one.
     */
    public    static final int NO_LINE = -1;

    private   int      lineNr;

    //***************************************************************
    //                                        public methods
    //***************************************************************

    /**
     * Creates an XML parsing exception.
     */
    public XMLParseException(final String elementName, final String message) {
        super("XML Parse Exception during parsing of "
                + (elementName == null
                ? "the XML definition"
                : "a " + elementName + " element")
                + ": " + message);
        // The message carries no line, so the stored line is the NO_LINE marker rather than the
        // default 0.
        lineNr=NO_LINE;
    }  //  to XMLParseException


    /**
     * Creates an XML parsing exception.
     */
    public XMLParseException(final String elementName, final int lineNr, final String message) {
        // A null element name is reported as "the XML definition", so callers may pass null for
        // errors outside any element.
        super("XML Parse Exception during parsing of "
                + (elementName == null ? "the XML definition"
                : "a " + elementName + " element")
                + " at line " + lineNr
                + ": " + message);
        this.lineNr=lineNr;
    }  //  to XMLParseException

    
    /**
     * Returns the line number where the parsing error occurred.  Returns <a href="#NO_LINE">NO_LINE</a> if 
     * no line number is known.
     */
    public int getLineNr() {
        return lineNr;
    } // to getLineNr

}  // to class XMLParseException
