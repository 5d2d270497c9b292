package com.cyvotia.app330374.statement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Utility for parsing an XML configuration dedicated to SqlLite.
 */
public final class ScriptConfig {
    /**
     * Keys are statement IDs and values are Statement objects, in the order the handler recorded
     * them.
     */
    private Map statements;

    /**
     * Returns the map of registered statements, accessible by their configured IDs.
     *
     * @return a map of String / Statement pairs
     */
    public final Map getStatements() {
        return this.statements;
    }

    /**
     * Utility method for parsing the given stream into an instance of this class.
     *
     * @param in the stream to parse
     * @return the parsed object
     * @throws IOException if the stream could not be read
     */
    public static ScriptConfig parse(InputStream in)
            throws IOException, ParserConfigurationException, SAXException {
        // The stream is read here but not closed, so the caller owns it and must close it. Parser
        // setup and read failures reach the caller as the declared exceptions.
        final ConfigHandler handler = new ConfigHandler();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        xr.setContentHandler(handler);
        //parse the inputstream
        xr.parse(new InputSource(in));

        ScriptConfig config = new ScriptConfig();
        config.statements = handler.getStatements();

        return  config;
    }
}
