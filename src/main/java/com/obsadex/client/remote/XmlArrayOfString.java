/*
 * Holds a String array mapped to XML elements named string, filled by JAXB, from the JSONObject's
 * string entry via JsonHelper, or from a given array.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlArrayOfString {

	@XmlElement(name = "string")            
	private String[] strings;
	
	public XmlArrayOfString() {
		
	}
	
	/**
	 * Null input leaves strings null.
	 */
	public XmlArrayOfString(JSONObject json) {
		if (json == null) return;
		
		this.strings = JsonHelper.getArray(json, "string", String.class);
	}
	
	public XmlArrayOfString(String[] strings) {
		this.strings = strings;
	}

	public String[] getStrings() {
		return strings;
	}

	@Override
	public String toString() {
		// Null strings print as empty brackets.
		StringBuilder _sb = new StringBuilder();
		
		_sb.append("XmlArrayOfString: {");
		_sb.append("strings: [");
		if (strings != null) {
			for (int i = 0; i < strings.length; i++) {
				if (i > 0) _sb.append(", ");
				_sb.append(strings[i]);
			}
		}
		_sb.append("]");
		_sb.append("}");
		
		return _sb.toString();
	}
}
