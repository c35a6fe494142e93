/*
 * A read-only contract for a roster entry: id, position, name parts, number and image URL.
 */
package com.zenneria.sport.framework.databases;

public interface RosterInterface {
	String getId();
	String getPosition();
	String getPositionAbv();
	String getFullName();
	String getFirstName();
	String getLastName();
	String getNumber();
	String getImageUrl();
}
