/*
 * Holds an array of XmlPathItem mapped to PathItem XML elements, filled by JAXB, from the
 * JSONObject's PathItem entry via JsonHelper, or from a given array.
 */
package com.obsadex.client.remote;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlArrayOfPathItem {

	@XmlElement(name = "PathItem")            
	private XmlPathItem[] paths;
	
	public XmlArrayOfPathItem() {
		
	}
	
	/**
	 * A null JSONObject leaves paths null.
	 */
	public XmlArrayOfPathItem(JSONObject json) {
		if (json == null) return;
		
		this.paths = JsonHelper.getArray(json, "PathItem", XmlPathItem.class);
	}
	
	public XmlArrayOfPathItem(XmlPathItem[] paths) {
		this.paths = paths;
	}

	public XmlPathItem[] getPathsItems() {
		return paths;
	}

	@Override
	public String toString() {
		// Null paths print as empty brackets, under the label pathsItems.
		StringBuilder _sb = new StringBuilder();
		
		_sb.append("XmlArrayOfPathItem: {");
		_sb.append("pathsItems: [");
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				if (i > 0) _sb.append(", ");
				_sb.append(paths[i]);
			}
		}
		_sb.append("]");
		_sb.append("}");
		
		return _sb.toString();
	}
}
