/*
 * Filters a directory listing down to subdirectories whose names end with one fixed suffix.
 * FirstStartWizardPage passes it to File.list to find database folders under a chosen root.
 */
package com.obnozo.labimage.core.db.dialogs.name;

import java.io.File;
import java.io.FilenameFilter;

class DatabaseFolderFilter implements FilenameFilter {

	/**
	 * The suffix that accepted names must end with; it is computed once, when the class loads.
	 */
	private static final String lookupStrings = decode(""); //$NON-NLS-1$
	
	final FirstStartWizardPage owner;
	
	DatabaseFolderFilter(FirstStartWizardPage owner) {
		
		this.owner = owner;
	}

	/**
	 * Decodes an XOR-encoded string constant with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean accept(File dir, String name) {

		// The full path is rebuilt from dir and name because name is relative to dir; the
		// isDirectory check rejects plain files that happen to end with the suffix.
		File consider = new File(dir + File.separator + name);
		if(consider.isDirectory() && name.endsWith(DatabaseFolderFilter.lookupStrings))
			return true;
		
		return false;
	}
}
