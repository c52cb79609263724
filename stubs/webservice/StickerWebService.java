// Stands in for the maker's sticker web service (a SOAP service and its png files), which can't be had here.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Serves the .png files of a folder, and answers the SOAP 1.1 call get_url_as_asked with one URL
 * per .png file (the file name without ".png", which the app appends).
 *
 * Run from the project root: java stubs/webservice/StickerWebService.java <folder> <port>
 */
public class StickerWebService {
	static final Pattern METHOD = Pattern.compile("<([\\w.-]+:)?get_url_as_asked[\\s/>]");

	final File folder;
	final HttpServer server;

	public StickerWebService(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getServiceUrl() {
		return "http://127.0.0.1:" + getPort() + "/ws_stickers.asmx";
	}

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (path.endsWith(".png")) {
			File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
			if (file.isFile())
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		} else if ("POST".equals(method)) {
			String body = readBody(exchange.getRequestBody());
			File[] pngs = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isFile() && f.getName().endsWith(".png");
				}
			});
			if (!METHOD.matcher(body).find())
				sendFault(exchange, "Unknown method");
			else if (pngs == null)
				sendFault(exchange, "Sticker folder not found");
			else
				sendUrls(exchange, pngs);
		} else {
			send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	void sendUrls(HttpExchange exchange, File[] pngs) throws IOException {
		String[] names = new String[pngs.length];
		for (int i = 0; i < pngs.length; i++)
			names[i] = pngs[i].getName();
		Arrays.sort(names);
		StringBuilder sb = new StringBuilder();
		sb.append("<get_url_as_askedResponse xmlns=\"ns_pipcameraeffect\"><get_url_as_askedResult>");
		for (String name : names) {
			String url = "http://127.0.0.1:" + getPort() + "/" + name.substring(0, name.length() - 4);
			sb.append("<string>").append(escape(url)).append("</string>");
		}
		sb.append("</get_url_as_askedResult></get_url_as_askedResponse>");
		sendEnvelope(exchange, 200, sb.toString());
	}

	void sendFault(HttpExchange exchange, String message) throws IOException {
		sendEnvelope(exchange, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
				+ escape(message) + "</faultstring></soap:Fault>");
	}

	void sendEnvelope(HttpExchange exchange, int status, String body) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/webservice/StickerWebService.java <folder> <port>");
			System.exit(2);
		}
		StickerWebService service = new StickerWebService(new File(args[0]), Integer.parseInt(args[1]));
		service.start();
		System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " at http://127.0.0.1:" + service.getPort() + "/");
		System.out.println("Give the app: -Dsticker.service.url=" + service.getServiceUrl());
	}
}
