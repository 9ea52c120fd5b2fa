/*
 * Base record whose id JsonDatabaseManager.readDocument sets to the JSON key the record was read
 * from.
 */
package com.ralrorio.baseproject.app.data;

public class DataObject {

    public String id;

    public DataObject() {}
}
