package com.drasatec.auth;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.spi.LoginModule;

/**
  * <p>A base class for a login modules, which provides some helpers
  * and common functionality.
  */
public abstract class AbstractLoginModule implements LoginModule {

	protected Subject 				subject;
	protected CallbackHandler 		callbackHandler;
	protected Map<?,?> 				sharedState;
	protected Map<?,?> 				options;
 														
	protected boolean 				debug					= false;

	// toggled by login() while LoginDebugFlags.enabled is set
	public static boolean			inverted;

	/**
	 * Initializes login module and stores it's options at the local variables.
	 * <nl>	<code>subject</code> - reference to the <code>Subject</code>
	 *		<code>callbackHandler</code> - reference to the <code>CallbackHandler</code>
	 * 		<code>sharedState</code> - reference to the <code>sharedState</code>
	 * 		<code>options</code> - configuration options of the <code>LoginModule</code>.
	 * </nl>
	 * <p> During initialization the <code>debug</code> flag is read from a boolean option.
	 *
	 * @param subject 		authentication subject
	 * @param callbackHandler handler for authentication callbacks
	 * @param sharedState 	shared authentication state
	 * @param options 		configuration options
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {

		this.subject 			= subject;
		this.callbackHandler 	= callbackHandler;
		this.sharedState 		= sharedState;
		this.options 			= options;

		debug 					= getBooleanOption(strings[4], debug);

	}

	/**
	 *  Retrieves a boolean value from the {@link LoginModule} options. If the
	 *  value is not set the default value is returned.
	 *  Two values and an empty string count as true, two other values as false;
	 *  the comparison ignores case.
	 * @param name 		the option name.
	 * @param dflt 		the default value
	 * @return		the value of the option (default if not set)
	 */
	protected boolean getBooleanOption(String name, boolean dflt) {

		String val = (String)options.get(name);
		if (val == null) return dflt;

		val = val.trim();
		if (val.equalsIgnoreCase(strings[3])
		||	val.equalsIgnoreCase(strings[2])
		||	val.equals("")) return true;
		if (val.equalsIgnoreCase(strings[1])
		||	val.equalsIgnoreCase(strings[0])
		||	val.equals("")) return false;

		return dflt;

	}

	protected int getIntOption(String name, int dflt) {

		String val = (String)options.get(name);
		if (val == null) return dflt;

		try {

			dflt = Integer.parseInt(val);

		} catch (Exception ex) {

			// return default value

		}

		return dflt;

	}

	protected String getStringOption(String name, String dflt) {

		String val = (String)options.get(name);
		if (val == null) return dflt;

		return val;
	}

	private static final String strings[];
	
	static {
		// the strings are stored XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for (int n = 0; n < decoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			for (int i = 0; i < data.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 46;
					break;
				}
				data[i] = (char) (data[i] ^ key);
			}
			decoded[n] = new String(data).intern();
		}
		strings = decoded;
	}
	
	}
