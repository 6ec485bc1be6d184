/*
 * Carries no fields; its toString prints only the type name and empty braces.
 */
package com.obsadex.client.remote;

public final class XmlChangeJournalState {

	public XmlChangeJournalState() {
		
	}

	@Override
	public String toString() {
		StringBuilder _sb = new StringBuilder();
		
		_sb.append("XmlChangeJournalState: {");
		_sb.append("}");
		
		return _sb.toString();
	}
}
