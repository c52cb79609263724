// A small stand-in for the ksoap2-android SOAP client, which no registry here serves.
package org.ksoap2.serialization;

/** A named value, written as one child element of the request's method element. */
public class PropertyInfo {
	public String name;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
