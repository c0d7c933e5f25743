/*
 * Builds an error log entry that lists every licensed product known to LICMManager, each with a
 * localized label and the end date of its maintenance period. Two strings decoded at class load
 * frame the text: strings[1] opens the entry and strings[0] follows each product line. The outer
 * loop walks the firm codes, and the inner loop walks the product codes of each firm, asking the
 * manager for the product text and the end time.
 */
package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.logging.external.ILIErrorLogEntryBuilder;

import java.sql.Date;

public class LicenseErrorLogEntryBuilder implements ILIErrorLogEntryBuilder {
	/**
	 * Filled by the static block: the first decode pass stores slot 0 and the second stores slot
	 * 1, after which the loop ends.
	 */
	private static final String[] strings;
	static {
		String[] values = new String[2];
		String[] slots = values;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: do {
			int state = next;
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
						// Same positional five-key XOR as the other decoders in this package, with
						// this class's own constants.
						switch (pos % 5) {
						case 0:
							key = 49;
							break;

						case 1:
							key = 72;
							break;

						case 2:
							key = 100;
							break;

						case 3:
							key = 6;
							break;

						default:
							key = 12;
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
			String value = (new String(buffer)).intern();
			int lengthCopy = total;
			// State -1 on the first pass takes the default branch and moves on to slot 1; state 0
			// on the second pass ends decoding.
			switch (state) {
			case 0:
				slots[slot] = value;
				break decode;

			default:
				slots[slot] = value;
				slots = values;
				slot = 1;
				encoded = "";
				next = 0;
				break;
			}
		} while (true);
		strings = values;
	}

	/**
	 * The constructor.
	 */
	public LicenseErrorLogEntryBuilder() {
		super();
	}

	/**
	 * Lists every licensed product with the end of its maintenance period.
	 */
	public String createErrorLogEntry() 
	{
		// Starting with the heading means an entry for a manager with no firm codes consists of
		// strings[1] alone.
		StringBuilder builder = new StringBuilder(strings[1]);
		for (Long fc : LICMManager.getInstance().getFirmCodes()) 
		{
			for (Long pc : LICMManager.getInstance().getProductCodes(fc)) 
			{
				builder.append(LICMManager.getInstance().getProductItemText(fc, pc));
				builder.append(" ");
				builder.append(Messages.LicenseInformationDialog_5);
				builder.append("");
				builder.append(" ");
				// java.sql.Date turns the millisecond end time into text in yyyy-mm-dd form,
				// without the time of day.
				builder.append(new Date(LICMManager.getInstance().getMaintenancePeriodEndTime(fc, pc)));
				builder.append(strings[0]);
			}
		}
		return builder.toString();
	}

}
