/*
 * Record holding name and score as plain Objects, plus the inherited id. It is built empty or with
 * both values and read only through getters.
 */
package com.ralrorio.baseproject.app.data;

public class Main_listDataObject extends DataObject {

	private Object name;
	private Object score;
	
	public Main_listDataObject() {}
	
	public Main_listDataObject(Object _name,Object _score) {
		this.name = _name;
		this.score = _score;
	}
	
	// -----------------
	// getters/setters
	// -----------------
	
	public Object getName() {
		return name;
	}
	
	public Object getScore() {
		return score;
	}
	
}
