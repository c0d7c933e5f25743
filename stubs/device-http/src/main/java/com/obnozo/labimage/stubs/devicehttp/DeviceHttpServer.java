/*
 * Stand-in for the HTTP devices of 027_core and 031_ipcam: it plays the DynaBlot blot
 * processor (numbered strip images, and the XML documents put into it) and a network
 * camera (an MJPEG stream). It listens on this machine only; the device settings point at it.
 */
package com.obnozo.labimage.stubs.devicehttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DeviceHttpServer {

	/** Path of the camera's MJPEG stream. */
	public static final String CAMERA_PATH = "/camera";

	private static final Pattern NUMBERED = Pattern.compile("(\\d+)(\\.\\w+)?$");

	private final HttpServer server;
	private final int strips;
	/** Documents put into the instrument, by path; a GET of that path answers them back. */
	private final Map<String, byte[]> documents = new ConcurrentHashMap<String, byte[]>();

	/**
	 * @param port port on this machine (0: any free one)
	 * @param strips number of strip images the instrument holds (1..strips)
	 */
	public DeviceHttpServer(int port, int strips) throws IOException {
		this.strips = strips;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CAMERA_PATH, this::camera);
		server.createContext("/", this::instrument);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A strip image computed from its number: bands of grey whose level grows with it. */
	public static BufferedImage strip(int number) {
		BufferedImage image = new BufferedImage(64, 16, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < image.getWidth(); x++) {
			int grey = (number * 5 + (x / 8) * 20) & 0xff;
			for (int y = 0; y < image.getHeight(); y++) {
				image.getRaster().setSample(x, y, 0, grey);
			}
		}
		return image;
	}

	private void instrument(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if ("PUT".equals(method)) {
			documents.put(path, exchange.getRequestBody().readAllBytes());
			answer(exchange, 200, "text/plain", new byte[0]);
			return;
		}
		if ("DELETE".equals(method)) {
			answer(exchange, documents.remove(path) != null ? 200 : 404, "text/plain", new byte[0]);
			return;
		}
		if (!"GET".equals(method)) {
			answer(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		byte[] document = documents.get(path);
		if (document != null) {
			answer(exchange, 200, "application/xml", document);
			return;
		}
		Matcher matcher = NUMBERED.matcher(path);
		if (matcher.find()) {
			int number = Integer.parseInt(matcher.group(1));
			if (number >= 1 && number <= strips) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(strip(number), "png", png);
				answer(exchange, 200, "image/png", png.toByteArray());
				return;
			}
		}
		answer(exchange, 404, "text/plain", new byte[0]);
	}

	/** Multipart MJPEG: one computed frame after another, until the client goes. */
	private void camera(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			for (int frame = 0; frame < 10000; frame++) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				ImageIO.write(strip(frame % 50), "jpg", jpeg);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg.toByteArray());
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			// the client closed the stream
		}
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** Arguments: [port] [strips]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		int strips = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		DeviceHttpServer server = new DeviceHttpServer(port, strips);
		System.out.println("Device stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort()
				+ " (camera path " + CAMERA_PATH + ")");
	}
}
