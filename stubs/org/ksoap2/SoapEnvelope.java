// A small stand-in for the ksoap2-android SOAP client, which no registry here serves.
package org.ksoap2;

/** A SOAP envelope: the object sent in the Body and the one read back from the reply's Body. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
