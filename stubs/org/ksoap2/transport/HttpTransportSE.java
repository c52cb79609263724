// A small stand-in for the ksoap2-android SOAP client, which no registry here serves.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP 1.1 envelope over HTTP and has the envelope parse the reply. */
public class HttpTransportSE {
	public String url;
	public int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// Unlike ksoap2, whose call takes any SoapEnvelope, this stub casts it, so a plain
		// SoapEnvelope throws ClassCastException here.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.createRequestData();
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			con.setFixedLengthStreamingMode(request.length);
			OutputStream out = con.getOutputStream();
			out.write(request);
			out.close();
			int status = con.getResponseCode();
			InputStream in;
			// SOAP faults come with status 500.
			if (status == 200)
				in = con.getInputStream();
			else if (status == 500)
				in = con.getErrorStream();
			else
				throw new IOException("HTTP " + status + " from " + url);
			if (in == null)
				throw new IOException("HTTP " + status + " with no body from " + url);
			try {
				env.parse(in);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
