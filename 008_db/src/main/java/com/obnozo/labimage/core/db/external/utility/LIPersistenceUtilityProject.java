/*
 * Defines three string constants for a project persistence utility built on
 * HibernatePersistenceUtility. A static initializer decodes each constant from a character array
 * by XOR and interns the result. It stores the results in order: XML URI, diagram URI, then
 * protocol name.
 */
package com.obnozo.labimage.core.db.external.utility;

import com.obnozo.labimage.core.db.datastore.HibernatePersistenceUtility;

/**
 * The Class LIPersistenceUtilityProject.
 */
public class LIPersistenceUtilityProject extends HibernatePersistenceUtility{

	/** The database uri of the xml string. */
	public static final String DATABASE_URI_XML_STRING;
	
	/** The database uri of the diagram string. */
	public static final String DATABASE_URI_DIAGRAM_STRING;
	
	/** The protocoll name for this persistence utility. */
	public final static String PROTOCOLLNAME;

	// decodes the constants
	static {
		String xmlUri = null;
		String diagramUri = null;
		String protocolName = null;
		String encoded = "";
		int nextCase = -1;
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int ready;
			if (length == 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			// Alternates between XOR-decoding one character and checking whether pos has reached
			// end, so a value is built only after every character has been processed.
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key cycles every five characters by pos modulo 5, so pos 5 reuses
						// the key of pos 0.
						switch (pos % 5) {
							case 0:
								key = 36;
								break;
							case 1:
								key = 33;
								break;
							case 2:
								key = 124;
								break;
							case 3:
								key = 35;
								break;
							default:
								key = 70;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					// nextCase starts at -1, so the default branch fills the XML URI first, case 0
					// the diagram URI next, and case 1 the protocol name before leaving the loop.
					switch (currentCase) {
						case 0:
							diagramUri = value;
							encoded = "";
							nextCase = 1;
							continue outer;
						case 1:
							protocolName = value;
							break outer;
						default:
							xmlUri = value;
							encoded = "";
							nextCase = 0;
							continue outer;
					}
				}
				ready = 0;
			}
		}
		DATABASE_URI_XML_STRING = xmlUri;
		DATABASE_URI_DIAGRAM_STRING = diagramUri;
		PROTOCOLLNAME = protocolName;
	}
	
}
