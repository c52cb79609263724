// A small stand-in for the ksoap2-android SOAP client, which no registry here serves.
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault read from a reply. */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}
}
