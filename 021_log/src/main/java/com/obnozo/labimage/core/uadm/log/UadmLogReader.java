/*
 * Fetches the stored log records through a persistence utility looked up in
 * LIPersistenceUtilityRegistry and joins them into one text. Each record becomes one line: its
 * moment formatted by a date pattern, a separator, then its message.
 */
package com.obnozo.labimage.core.uadm.log;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmLogObject;

import java.text.SimpleDateFormat;
import java.util.List;

public class UadmLogReader {

	/**
	 * Built once in the static block with the same five-position XOR scheme. Index 0 is the first
	 * getAll argument, 1 the separator, 2 the utility key and 3 the date pattern.
	 */
	private final static String[] strings;
	static{
		// decode the obfuscated string constants
		String[] s = {"", "", "", ""};
		for (int i = 0; i < s.length; i++) {
			char[] c = s[i].toCharArray();
			for (int i2 = 0; i2 < c.length; i2++) {
				switch (i2 % 5) {
				case 0: c[i2] ^= 'X'; break;
				case 1: c[i2] ^= '+'; break;
				case 2: c[i2] ^= 22; break;
				case 3: c[i2] ^= 'p'; break;
				case 4: c[i2] ^= ','; break;
				}
			}
			s[i] = new String(c).intern();
		}
		strings = s;
	}

	public static boolean enabled;
	
	public static String getLogText(){
		SimpleDateFormat dateFormat = new SimpleDateFormat(strings[3]);
		
		List logs = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[2]).getAll(strings[0], null, null);
		
		// A null result from the query yields an empty string rather than an exception.
		if(logs == null) return new String();
		
		String completeText = new String();
		for(int i = 0; (i == 0 && LogEntry.flag) || i < logs.size(); i++){
			UadmLogObject log = (UadmLogObject)logs.get(i);
			
			String text =  dateFormat.format(log.getMoment()) + strings[1] + log.getMessage();
			
			// Char 10 is a line feed, so every line ends with a newline, including the last one.
			completeText += text + (Character.toString ((char) 10));
		}
		
		return completeText;
	}
	
}
