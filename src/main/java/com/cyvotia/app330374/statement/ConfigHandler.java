/*
 * Collects statement definitions from a SAX parse of the XML configuration. Each statement
 * element's attributes become a new Statement stored by its id, and the text events that follow
 * are appended to that statement's body. The map keeps insertion order, which executeAll later
 * follows as execution order. getStatements hands the map out once the parse has finished.
 */
package com.cyvotia.app330374.statement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvotia.app330374.util.StringUtils;

public final class ConfigHandler extends DefaultHandler {
	/**
	 * Keyed by the id attribute. A repeated id replaces the earlier statement but keeps that
	 * statement's original position in the order.
	 */
	private final Map statements = new LinkedHashMap();
    /**
     * The statement that text events are appended to. It is never reset, so it always points at
     * the most recently opened statement.
     */
    private Statement current = null;

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public final void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        if (localName.equalsIgnoreCase("statement")) {
            this.current = new Statement();
            this.current.setId(attributes.getValue("id"));
            this.current.setDependsOn(attributes.getValue("depends"));
            this.current.setResult(attributes.getValue("result"));
            this.current.setType(attributes.getValue("type"));
            this.current.setCondition(attributes.getValue("condition"));
            this.current.setMode(attributes.getValue("mode"));
            this.current.setRunAt(attributes.getValue("runat"));
           
            // column_name and dependent are applied only when present, so absent attributes keep
            // Statement's defaults. For dependent, parseBoolean makes anything but "true" mean not
            // dependent.
            if (!StringUtils.isEmpty(attributes.getValue("column_name"))) {
                this.current.setColumnName(attributes.getValue("column_name"));
            }
            
            if (!StringUtils.isEmpty(attributes.getValue("dependent"))) {
                this.current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
            }

            this.statements.put(this.current.getId(), this.current);           
          
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public final void characters(final char[] ch, final int start, final int length) {
        if (this.current != null) {
            // Each chunk is trimmed and then joined with no separator, so whitespace at the edges
            // of a chunk is dropped.
            String value = new String(ch, start, length).trim();
            if (value.length() > 0) {
                if (this.current.getText() == null) {
                    this.current.setText(value);
                } else {
                    this.current.setText(this.current.getText() + value);
                }
            }
        }
    }

    public final Map getStatements() {
        return this.statements;
    }
}
