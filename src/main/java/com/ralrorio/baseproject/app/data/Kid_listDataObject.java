/*
 * Record holding a single name value as a plain Object, plus the inherited id, with only a getter.
 */
package com.ralrorio.baseproject.app.data;

public class Kid_listDataObject extends DataObject {

	private Object name;
	
	public Kid_listDataObject() {}
	
	public Kid_listDataObject(Object _name) {
		this.name = _name;
	}
	
	// -----------------
	// getters/setters
	// -----------------
	
	public Object getName() {
		return name;
	}
	
}
