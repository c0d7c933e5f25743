/*
 * Pattern matcher that writes a date into text. The match method uses the supplied value when it
 * is a Date and the current time otherwise. For a Date it first looks for a format pattern in the
 * text and renders the date with SimpleDateFormat. It falls back to Date.toString when no pattern
 * is found or formatting fails.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFormatPatternMatcher implements ILIPatternMatcher {

	private static final String strings[];
	
	static{
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}
	
	/**
	 * Decodes a literal stored XOR-encrypted with a repeating five-value key.
	 */
	private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index mod 5, so indexes 0 and 5 share
        // a key; the result is interned.
        char tmp[] = encoded.toCharArray();
        for (int i = 0; i < tmp.length; i++) {
            switch (i % 5) {

            case 0:
                tmp[i] = (char) (tmp[i] ^ 15);
                break;
            case 1:
                tmp[i] = (char) (tmp[i] ^ 109);
                break;
            case 2:
                tmp[i] = (char) (tmp[i] ^ 46);
                break;
            case 3:
                tmp[i] = (char) (tmp[i] ^ 115);
                break;
            default:
                tmp[i] = (char) (tmp[i] ^ 90);
                break;
            }
        }
        return new String(tmp).intern();
	}
		
	@Override
	public String getRegex() {
		return strings[3];
	}

	@Override
	public String match(String text, Object manualValue) {
		Date date = null;
		if(manualValue instanceof Date) {
			date = ((Date) manualValue);
			try {
				final Matcher m = Pattern.compile(strings[1]).matcher(text);
				if(m.find()) {
					// Group 1 of the find supplies the SimpleDateFormat pattern. An invalid
					// pattern throws, and the catch below then falls back to toString.
					return text.replaceAll(strings[0],new SimpleDateFormat(m.group(1)).format(date));
				}
				return text.replaceAll(strings[2], date.toString());
			} catch(Exception ex) {
				return text.replaceAll(strings[2], date.toString());
			}
		} else {
			// Without a Date value, the current time is inserted through toString, and no format
			// pattern is looked for.
			return text.replaceAll(strings[2], new Date().toString());
		}
	}

}
