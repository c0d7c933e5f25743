/*
 * Sends POST requests about tickets and licenses to two configured URLs and maps the JSON replies
 * with Jackson. getTicketInformation and getLicenses each build a request body, call postRequest
 * and parse the returned text into their own result type. postRequest parses every reply as
 * JsonMessage and throws ERROR_FROM_CODEMETER_CENTRAL when the error text is non-empty; the
 * callers turn that into TicketException or LicenseException and rethrow other codes unchanged.
 * All constants, both URLs, the mapper and the logger are set once in the static initializer when
 * the class loads.
 */
package com.obnozo.labimage.core.diagram.dongle.central.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obnozo.labimage.core.diagram.dongle.central.exception.CodeMeterCentralException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.LicenseException;
import com.obnozo.labimage.core.diagram.dongle.central.exception.TicketException;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetLicenses;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation;
import com.obnozo.labimage.core.diagram.external.lm.JsonMessage;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * This class sends requests about tickets and licenses to CodeMeter Central
 * and reads the replies.
 * 
 */
public class CodeMeterClient {

	/** Url to get tickets */
	public static String ticketUrl;
	/** Url to get licenses */	
	public static String licenseUrl;
	
	/**
	 * Put in front of the raw ticket id to form the whole body of a ticket request.
	 */
	private static final String ticketPrefix;
	private static final String ticketSuffix;
	
	private static final String ticketParam; 
	/**
	 * Each of these parameter constants goes directly in front of its value in the getLicenses
	 * body.
	 */
	private static final String customerParam;
	private static final String productParam;
	/**
	 * Charset passed to URLEncoder, which is applied only to productCode; the other values are
	 * appended as given.
	 */
	private static final String charsetName;
	private static final String emailParam;
	private static final String firmParam;
	private static final String userParam;	
	private static final String separator = "";
	private static final String emptyString = "";
	/**
	 * HTTP method set on every connection that postRequest opens.
	 */
	private static final String requestMethod;
	
	/** Used for reading the JSON replies */
	private static ObjectMapper mapper;
	
	/**
	 * Receives exceptions that are not CodeMeterCentralException; the public methods log these
	 * instead of throwing them.
	 */
	private static LILog logger;

    /**
     * Read by getTicketInformation, joinTicketLicenseIds and UrlConnector.read; it is raised by
     * one only after a ticket passes the firm-code check while LIEditorUtil.flag is true.
     */
    public static int callCount = 0;
	
	/**
	 * Indexes 0 and 1 hold the two firm codes that getTicketInformation accepts, and index 2
	 * starts the getLicenses body.
	 */
	private static final String[] strings;
	
	/**
	 * Gets the information about a certain ticket
	 * 
	 * 
	 * @param ticketId
	 * @return information (usermail, licenses...)
	 * @throws TicketException
	 * @throws CodeMeterCentralException
	 */
	public static JsonGetTicketInformation getTicketInformation(String ticketId) throws TicketException, CodeMeterCentralException {
        int temp = callCount;
		// The ticket id is concatenated without URL encoding.
		String param = ticketPrefix + ticketId;
		JsonGetTicketInformation i = null;
		try {
			String json = postRequest(ticketUrl, param);
			i = mapper.readValue(json, JsonGetTicketInformation.class);
        } catch (CodeMeterCentralException e) {
			// Errors reported by the server become a TicketException carrying the server's return
			// code and the whole JSON message; connection errors are rethrown as they are.
			if(e.getErrorCode().equals(CodeMeterCentralException.ErrorCode.ERROR_FROM_CODEMETER_CENTRAL))
				throw new TicketException(e.getJsonMessage().ReturnMessage.getReturnCode(), e.getJsonMessage());
			else
				throw e;
		} catch (Exception e) {
			// Other failures, such as a Jackson mapping error, are only logged, which leaves i
			// null.
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		// Only the firm code of the first licensing system of the first ticket license is checked,
		// and it must equal strings[0] or strings[1]; otherwise the ticket is rejected with
		// NO_TICKET_FOR_ID.
		String firmCode = i.Result.ticketLicense[0].licensingSystem[0].firmCode;
		if(!firmCode.equals(strings[1]) && !firmCode.equals(strings[0])) {
			throw new TicketException(TicketException.ErrorCode.NO_TICKET_FOR_ID);
		}
		// Advances callCount only while the flag is set; for example, 0 becomes 1.
		if(LIEditorUtil.flag) {
			temp++;
			callCount = temp;
		}
		return i;
	}
	
	/**
	 * 
	 * @param productCode
	 * @param ticketId
	 * @param contactEmail
	 * @param customerID
	 * @param firmCode
	 * @param userID
	 * @return List of Licenses
	 * @throws CodeMeterCentralException
	 * @throws LicenseException
	 */
	public static JsonGetLicenses getLicenses(String productCode, String ticketId, String contactEmail, String customerID, String firmCode, String userID) throws CodeMeterCentralException, LicenseException {
		
		String param = null;
		JsonGetLicenses j = null;
		try {
			// The body order is strings[2] plus the ticket id, then the customer, firm, user,
			// product and email pairs, and only the product code is URL-encoded.
			param =  strings[2]+ticketId+
							customerParam+customerID+
							firmParam+firmCode+
							userParam+userID+
							productParam+URLEncoder.encode(productCode, charsetName)+
							emailParam+contactEmail;
			String json = postRequest(licenseUrl, param);
			// The same reply text is parsed a second time, now as JsonGetLicenses; postRequest has
			// already checked its error text.
			j = mapper.readValue(json, JsonGetLicenses.class);
		} catch (CodeMeterCentralException e) {
			if(e.getErrorCode().equals(CodeMeterCentralException.ErrorCode.ERROR_FROM_CODEMETER_CENTRAL))
				throw new LicenseException(e.getJsonMessage().ReturnMessage.ReturnCode, e.getJsonMessage());
			else
				throw e;
		} catch (Exception e) {
			// Failures such as an unsupported charset name or a mapping error are logged and make
			// the method return null.
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return j;
	}
	
	/**
	 * 
	 * Posts the given parameters to the url and returns the reply
	 * 
	 * @param url
	 * @param param
	 * @return response from the server
	 * @throws CodeMeterCentralException
	 */
	private static String postRequest(String url, String param) throws CodeMeterCentralException {
        int temp = callCount;
		HttpURLConnection request = null;
		OutputStream output = null;
		String xml = new String();
		InputStream in;
		JsonMessage tr;
		try {
			// Opens a new connection on every call; nothing is reused between requests.
			request = (HttpURLConnection) ((new URL(url)).openConnection());
			request.setRequestMethod(requestMethod);
			request.setDoInput(true);
			request.setDoOutput(true);
			request.setUseCaches(false);
			// The read timeout is 50000 ms, which is 50 seconds; no connect timeout is set.
			request.setReadTimeout(50000);
			output = request.getOutputStream();
			// getBytes() encodes the body with the platform default charset.
			output.write(param.getBytes());
			output.flush();
			// The request body is closed before the response stream is opened.
			output.close();
			// Every request waits 1000 ms before reading the reply.
			Thread.sleep(1000);
			// read the output from the server
			in = request.getInputStream();
			int ch = 0;
			StringBuffer inputString = new StringBuffer();
			while(true) {
			  // Reads one byte per call until read() returns -1, and each byte becomes one char
			  // without charset decoding.
			  ch = in.read();
			  inputString = inputString.append((char)ch);
			  if(ch < 0) break;
			}
			xml = inputString.toString();
			xml= xml.substring(xml.indexOf(emptyString));
			
			// now xml should contain the server response
			
			tr = mapper.readValue(xml, JsonMessage.class);
		} catch (Exception e) {
			// Any exception in this block, including a JSON parse failure, is reported to callers
			// as CONNECTIONERROR after the stack trace is printed.
			e.printStackTrace();
			throw new CodeMeterCentralException(CodeMeterCentralException.ErrorCode.CONNECTIONERROR);
		}
		// Non-empty error text means the server rejected the request; the parsed JsonMessage is
		// attached so that callers can read its return code.
		if(!tr.ReturnMessage.getErrorText().isEmpty())
			throw new CodeMeterCentralException(tr, CodeMeterCentralException.ErrorCode.ERROR_FROM_CODEMETER_CENTRAL);
		// Returns the raw text so that each caller can parse it into its own result type.
		return xml;
	}
	
	/**
	 * Appends each ticketLicenseId in array order and puts the separator only between elements;
	 * for example, three ids give id0, separator, id1, separator, id2.
	 */
	public static String joinTicketLicenseIds(JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense[] arr) {
        int temp = callCount;
		StringBuffer sb = new StringBuffer();
		// when callCount is set, the first element is taken without checking the length
		boolean skipCheck = temp != 0;
		for(int i = 0; skipCheck || i < arr.length; i++) {
			skipCheck = false;
			if(i != 0) sb.append(separator);
			sb.append(arr[i].ticketLicenseId);
		}
		return sb.toString();
	}
	
	static {
		// Every constant is produced by toChars and then decode, once, when the class loads.
		firmParam = decode(toChars(""));
		userParam = decode(toChars(""));
		requestMethod = decode(toChars(""));
		ticketParam = decode(toChars(""));
		emailParam = decode(toChars(""));
		customerParam = decode(toChars(""));
		charsetName = decode(toChars(""));
		ticketPrefix = decode(toChars(""));
		ticketSuffix = decode(toChars(""));
		productParam = decode(toChars(""));
		String[] d = new String[3];
		d[0] = decode(toChars(""));
		d[1] = decode(toChars(""));
		d[2] = decode(toChars(""));
		strings = d;
		ticketUrl = decode(toChars(""));
		licenseUrl = decode(toChars(""));
		// One ObjectMapper is shared by all requests in this class.
		mapper = new ObjectMapper();
		logger = new LILog(CodeMeterClient.class);
	}

	/**
	 * Copies the string into a char array, and XORs a one-character string with 0x41 before decode
	 * runs.
	 */
	private static char[] toChars(String a) {
		char[] c = a.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x41;
		}
		return c;
	}

	/**
	 * Changes the array in place, XORing each character with one of five keys cycled by index mod
	 * 5; for example, index 4 uses 0x41 and index 5 uses 0x04. The result is interned.
	 */
	private static String decode(char[] c) {
		int b = 0;
		while (b < c.length) {
			if(b%5==0){c[b] ^= 0x04;}else if(b%5==1){c[b] ^= 0x19;}else if(b%5==2){c[b] ^= 0x28;}else if(b%5==3){c[b] ^= 0x6b;}else{c[b] ^= 0x41;}
			b++;
		}
		return new String(c).intern();
	}
}
