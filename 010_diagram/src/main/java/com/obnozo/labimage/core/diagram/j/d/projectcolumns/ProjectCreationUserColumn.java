/*
 * Describes a project-table column that shows the user who created each project and sorts those
 * names ignoring case. It offers one database filter whose value is the text of the column's
 * control. The query, the variable and the id come from the STRINGS table.
 * getDatabaseSubstitutions casts getControl() to Text, so the control built for this column must
 * be a Text.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Text;

public class ProjectCreationUserColumn extends LIAbstractManageProjectColumn {

	/**
	 * Entries 0, 1 and 2 serve as the query, the variable name and the column id.
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[3];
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
							key = 44;
							break;
						case 1:
							key = 68;
							break;
						case 2:
							key = 82;
							break;
						case 3:
							key = 41;
							break;
						default:
							key = 115;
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

	@Override
	public String getName() {
		return Messages.ManageProjectColumnCreationUser_0;
	}

	@Override
	public String getId() {
		return STRINGS[2];
	}

	@Override
	public int getDefaultWidth() {
		return 80;
	}

	@Override
	public String getColumnText(Object rowData) {
		if(rowData instanceof Project)
			return ((Project)rowData).getUserCreate();
		// Rows that are not Project get an empty cell rather than null.
		return new String();
	}

	@Override
	public int getIndex() {
		// Index 2 places this column after the name column (0) and the creation-date column (1).
		return 2;
	}

	@Override
	public List<Object> getDatabaseSubstitutions() {
		List<Object> res = new ArrayList<>();
		// Adding empty strings on both sides leaves the typed text unchanged. A control that is
		// not a Text fails here with ClassCastException.
		res.add("" + ((Text)getControl()).getText() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		return res;
	}

	@Override
	public List<String> getDatabaseVariables() {
		List<String> res = new ArrayList<>();
		// One variable, matching the single substitution.
		res.add(STRINGS[1]);
		return res;
	}

	@Override
	public List<String> getDatabaseQueries() {
		List<String> res = new ArrayList<>();
		res.add(STRINGS[0]);
		return res;
	}

	@Override
	public int compare(Object e1, Object e2) {
		if ((e1 instanceof Project) && (e2 instanceof Project))
			return ((Project)e1).getUserCreate().compareToIgnoreCase(((Project)e2).getUserCreate());
		// Mixed rows: a Project sorts after a non-Project, and two non-Projects compare equal.
		return (e1 instanceof Project ? 1 : 0) - (e2 instanceof Project ? 1 : 0);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

}
