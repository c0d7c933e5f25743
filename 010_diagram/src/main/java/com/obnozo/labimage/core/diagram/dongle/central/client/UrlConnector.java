package com.obnozo.labimage.core.diagram.dongle.central.client;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Writes data to and reads data from the connection of a URL.
 */
public class UrlConnector {

	private URL url;

	private URLConnection connection;

	/**
	 * Default constructor.
	 */
	public UrlConnector() {
		// default: nothing
	}

	/**
	 * Constructor for a given URL. Internal field will be initialised.
	 * 
	 * @param url
	 *            URL with which the object shall be initialised.
	 */
	public UrlConnector(URL url) {
		this.url = url;
	}

	/**
	 * Sets URL object.
	 * 
	 * @param url
	 *            Set up URL with which the connection shall be established.
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Returns current set up URL object.
	 * 
	 * @return Current used URL for the connection.
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Writes data to URL.
	 * 
	 * @param data
	 *            String which should be sent to the URL.
	 * @throws IOException
	 */
	public void write(String data) throws IOException {
		if (connection == null) {
			connection = url.openConnection();
		}

		if (!connection.getDoOutput()) {
			connection.setDoOutput(true);
		}

		OutputStream out = connection.getOutputStream();
		out.write(data.getBytes());
		out.flush();
		
	}

	/**
	 * Read data from URL.
	 * 
	 * @return Content which comes from the established connection.
	 * @throws IOException
	 */
	public String read() throws IOException {
        int temp = CodeMeterClient.callCount;
		if (connection == null) {
			connection = url.openConnection();
		}


		InputStream in = connection.getInputStream();
		int ch = 0;
		StringBuffer inputString = new StringBuffer();
		if (temp != 0) {
			LIEditorUtil.flag = !LIEditorUtil.flag;
		}

		while (true) {
			ch = in.read();
			inputString = inputString.append((char) ch);
			if (ch < 0) {
				break;
			}
		}
		return inputString.toString();
	}

}
