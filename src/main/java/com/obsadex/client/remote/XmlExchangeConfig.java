/*
 * Has no fields to carry; toString yields only the type name followed by empty braces.
 */
package com.obsadex.client.remote;

public final class XmlExchangeConfig {

	public XmlExchangeConfig() {
		
	}

	@Override
	public String toString() {
		StringBuilder _sb = new StringBuilder();
		
		_sb.append("XmlExchangeConfig: {");
		_sb.append("}");
		
		return _sb.toString();
	}
}
