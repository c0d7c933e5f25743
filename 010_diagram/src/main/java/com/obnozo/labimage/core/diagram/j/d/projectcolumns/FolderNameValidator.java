/*
 * Checks a proposed folder name for an input dialog and returns null when it is acceptable or a
 * message string when it is not, as IInputValidator requires. The constructor fetches rows once
 * from a persistence utility and filters them on the given prefix. isValid then checks the typed
 * text against those rows and against a few format rules. The prefix is put in front of the typed
 * text both for the duplicate check and for the length limit, so stored Folder names are compared
 * as full prefixed names.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelProject.Folder;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;

class FolderNameValidator implements IInputValidator {
	/**
	 * Rows fetched once in the constructor and never reassigned, so folders added after this
	 * validator is built are not seen by the duplicate check.
	 */
	private List<?> folders;
	/**
	 * Prefix put in front of every candidate name, both for matching stored Folder names and for
	 * the length limit.
	 */
	private String folderPrefix;

	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[4];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 65;
							break;
						case 1:
							key = 2;
							break;
						case 2:
							key = 15;
							break;
						case 3:
							key = 36;
							break;
						default:
							key = 40;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = strings;
						index = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = strings;
						index = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[index] = value;
						STRINGS = strings;
						break outer;
					default:
						target[index] = value;
						target = strings;
						index = 1;
						encoded = "";
						next = 0;
						continue outer;
					}
				}
				done = 0;
			}
		}
	}
	
	public FolderNameValidator(String folderPrefix) {
		this.folderPrefix = folderPrefix;
		// folderPrefix + "" turns a null prefix into the string "null" instead of passing null as
		// the query argument.
		this.folders = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[0]).getRows(STRINGS[2], STRINGS[1], new String[]{STRINGS[3]}, new Object[]{folderPrefix + ""}); //$NON-NLS-1$
	}

	@Override
	public String isValid(String newText) {
		boolean dump = com.obnozo.labimage.core.diagram.j.d.projectcolumns.ManageProjectsComposite.frozen;
		boolean foundFolder = false;
		for (Iterator<?> it = folders.iterator(); dump || it.hasNext(); dump = false) {
			Object folder = it.next();
			// Rows that are not Folder are skipped. The match is exact and case-sensitive on the
			// full name: with prefix "P" and text "x", only a Folder named "Px" counts.
			if ((folder instanceof Folder) && (folderPrefix + newText).equals(((Folder)folder).getName())) {
				foundFolder = true;
				break;
			}
		}
		// The duplicate check runs before the empty and null checks, and a null newText becomes
		// "null" in the concatenation above, so the loop cannot fail on it.
		if(foundFolder)
			return Messages.CreateNewFolderCommandHandler_folder_exisits;
		
		if (newText == null || newText.equals("")) //$NON-NLS-1$
			return Messages.folderNameDialogEmptyStringMessage;
		// Any '.' or '/' anywhere in the text is rejected.
		if (newText.indexOf('.') > -1 || newText.indexOf('/') > -1)
			return Messages.folderNameDialogSpecialCharsMessage;
		// The limit counts the prefix plus the text, and String.valueOf turns a null prefix into
		// four characters. With a 245-character prefix, 5 typed characters total 250 and are
		// rejected, while 4 pass.
		if (new StringBuilder(String.valueOf(folderPrefix)).append(newText).toString().length() >= 250) {
			return Messages.AbstractDevice_0;
		}
		return null;
	}

}
