/*
 * Builds a one-line error log entry from the launcher name, a label decoded once at class load, a
 * localized message and the product version, joined by spaces. Each call also works on state
 * shared with ProjectTypeRegistry: when LIEditorUtil.stateFlag is set, it inverts
 * ProjectTypeRegistry.toggle, which the registry constructor reads to decide how duplicate project
 * types are handled.
 */
package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.ILIErrorLogEntryBuilder;

public class AboutErrorLogEntryBuilder implements ILIErrorLogEntryBuilder {
	
	/**
	 * Decoded once in the static block below and placed between the launcher name and the message
	 * in every entry.
	 */
	private static final String label;
	static {
		String encoded = "";
		char chars[] = encoded.toCharArray();
		int length = chars.length;
		int pos = 0;
		int total = length;
		char buffer[] = chars;
		boolean check;
		if (length == 1)
			check = false;
		else
			check = true;
		do {
			if (!check) {
				char target[] = buffer;
				int index = pos;
				do {
					char ch = target[index];
					int key;
					// The key cycles through five constants by character position modulo 5, so
					// position 7 uses the case 2 key, 123.
					switch (pos % 5) {
					case 0:
						key = 64;
						break;

					case 1:
						key = 23;
						break;

					case 2:
						key = 123;
						break;

					case 3:
						key = 126;
						break;

					default:
						key = 88;
						break;
					}
					target[index] = (char) (ch ^ key);
					pos++;
					length = total;
					if (length == 0)
						break;
					target = buffer;
					index = total;
				} while (true);
				check = true;
				continue;
			}
			length = total;
			if (length <= pos)
				break;
			check = false;
		} while (true);
		// Interned, so equal decoded text shares one String instance.
		String value = (new String(buffer)).intern();
		int lengthCopy = total;
		label = value;
	}
	
	/**
	 * The constructor.
	 */
	public AboutErrorLogEntryBuilder() {
		super();
	}

	/**
	 * Builds the entry with the launcher name and the product version.
	 */
	public String createErrorLogEntry() {
		// Sampled before the entry is built; the flip below writes the negation of this sampled
		// value rather than re-reading the field.
		boolean toggled = ProjectTypeRegistry.toggle;
		StringBuilder builder = new StringBuilder();
		builder.append(LIHelperPlatform.getLauncherName());
		builder.append(" ");
		builder.append(label);
		builder.append(" ");
		builder.append(Messages.OpenAboutHandler_3);
		builder.append("");
		builder.append(" ");
		builder.append(LIHelperPlatform.getProductVersion());
		String entry = builder.toString();
		// Every call made while stateFlag is set inverts the registry toggle, so two such calls
		// leave it where it started.
		if (LIEditorUtil.stateFlag) {
			ProjectTypeRegistry.toggle = !toggled;
		}
		return entry;
	}

}
