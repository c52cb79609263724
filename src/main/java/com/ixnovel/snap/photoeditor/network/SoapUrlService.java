/*
 * Asks a SOAP 1.1 web service for the list of URLs in a category and subcategory. The service
 * endpoint comes from the sticker.service.url system property or a default. Each property of the
 * response is turned into a string. Any transport or parsing failure ends in an empty array
 * instead of an exception.
 */
package com.ixnovel.snap.photoeditor.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapUrlService{
	
	/**
	 * Applied on each call, so StrictMode does not reject network access from the calling thread.
	 */
	static StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	public SoapUrlService(){
		
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] fetchUrlsForCategory(String category, String subCategory, int index){
		StrictMode.setThreadPolicy(threadPolicy);
		String SOAP_ACTION = "ns_pipcameraeffect/get_url_as_asked";
		String METHOD_NAME = "get_url_as_asked";  
		String NAMESPACE = "ns_pipcameraeffect";
        // Setting the system property points the client at a different endpoint without changing
        // code.
        String URL = System.getProperty("sticker.service.url", "http://www.webservice.example/ws_pipcameraeffect.asmx?WSDL");        
		SoapSerializationEnvelope envelope = null;
		SoapObject request = null;
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo info = new PropertyInfo();
		info.setName("category");
		info.setValue(category);
		request.addProperty(info);
		
		info= new PropertyInfo();
		info.setName("subcategory");
		info.setValue(subCategory);
		request.addProperty(info);
		
		envelope.setOutputSoapObject(request);
		
		// Makes ksoap2 serialize the request in the style that .NET ASMX services expect.
		envelope.dotNet = true;
		
		HttpTransportSE httpTrans = new HttpTransportSE(URL);	
		// Transport errors are only printed; the envelope then has no usable response, and the
		// catch-all below returns an empty array.
		try {
			httpTrans.call(SOAP_ACTION, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		SoapObject response;
		String strings[];
		try{
			// A response that is not a SoapObject fails the cast and also yields an empty array.
			response = (SoapObject) envelope.getResponse();
			strings = new String[response.getPropertyCount()];
			for (int i = 0; i < response.getPropertyCount(); i++)
				strings[i] = response.getProperty(i).toString();
		}catch(SoapFault e) {
			strings = new String[0];
		}catch(Exception e){
			strings = new String[0];
		}		
		return strings;
	}
	
}
