// A small stand-in for the ksoap2-android SOAP client, which no registry here serves.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Writes bodyOut (a SoapObject) as a SOAP 1.1 request and reads a reply's Body into bodyIn: a
 * SoapFault for a Fault, else the Body's first element as a SoapObject tree.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Method element in a default namespace, its children in it too (as .NET services expect). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The first property of the reply's first Body element, or null. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() > 0 ? body.getProperty(0) : null;
	}

	public byte[] createRequestData() throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"");
		sb.append(escape(request.namespace)).append("\">");
		for (PropertyInfo info : request.properties) {
			sb.append('<').append(info.name).append('>');
			if (info.value != null)
				sb.append(escape(info.value.toString()));
			sb.append("</").append(info.name).append('>');
		}
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		bodyIn = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if (!ENV.equals(p.getNamespace()) || !"Body".equals(p.getName())) {
				readElement(p);
				continue;
			}
			if (p.nextTag() == XmlPullParser.START_TAG) {
				if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName()))
					bodyIn = readFault(p);
				else
					bodyIn = readElement(p);
			}
			return;
		}
		throw new XmlPullParserException("no SOAP Body in the reply", p, null);
	}

	private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		String code = null, string = null;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			Object value = readElement(p);
			if ("faultcode".equals(name))
				code = value.toString();
			else if ("faultstring".equals(name))
				string = value.toString();
		}
		return new SoapFault(code, string);
	}

	/** Reads the element the parser is on up to its end tag: a SoapObject if it has child elements, else its text. */
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		for (int type = p.next(); type != XmlPullParser.END_TAG; type = p.next()) {
			if (type == XmlPullParser.START_TAG) {
				children = true;
				String name = p.getName();
				so.addProperty(name, readElement(p));
			} else if (type == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the reply", p, null);
			}
		}
		// Leaf elements give a String here, where ksoap2 gives a SoapPrimitive.
		return children ? so : text.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
