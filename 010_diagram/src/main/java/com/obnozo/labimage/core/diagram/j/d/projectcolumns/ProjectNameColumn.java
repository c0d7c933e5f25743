/*
 * Describes the project-table column that shows names and icons for Project and Folder rows, sorts
 * them ignoring case, and offers one database filter read from the column's Text control. A
 * Project row shows its full name and the icon its registered project type returns. A Folder row
 * shows part of its stored name and a shared workbench image. Index 0 puts it before the
 * creation-date column (1) and the creation-user column (2).
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ProjectNameColumn extends LIAbstractManageProjectColumn {

	/**
	 * Entries serve as the column id (0), the variable name (1), the icon key (2), the shared
	 * image key (3) and the query (4).
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[5];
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
							key = 80;
							break;
						case 1:
							key = 43;
							break;
						case 2:
							key = 61;
							break;
						case 3:
							key = 87;
							break;
						default:
							key = 98;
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
						target = strings;
						index = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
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
		return Messages.ProjectExplorerView_projectHeader;
	}

	@Override
	public String getId() {
		return STRINGS[0];
	}

	@Override
	public int getDefaultWidth() {
		return 150;
	}

	@Override
	public String getColumnText(Object rowData) {
		if (rowData instanceof Project)
			return ((Project) rowData).getName();
		if (rowData instanceof Folder) {
			String folderName = ((Folder) rowData).getName();
			return folderName.substring(((Folder) rowData).getName().lastIndexOf("") + 1); //$NON-NLS-1$
		}
		return new String();
	}

	@Override
	public Image getColumnImage(Object rowData) {
		if (rowData instanceof Project)
			return LIProjectTypeRegistry.getInstance().getTypeByName(((Project)rowData).getType()).getAppIcon(STRINGS[2]);
		if (rowData instanceof Folder)
			return PlatformUI.getWorkbench().getSharedImages().getImage(STRINGS[3]);
		// Rows that are neither Project nor Folder get no image.
		return null;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public List<Object> getDatabaseSubstitutions() {
		List<Object> res = new ArrayList<>();
		// Same pattern as the creation-user column: the control must be a Text, and its text
		// passes through unchanged.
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
		res.add(STRINGS[4]);
		return res;
	}

	@Override
	public int compare(Object e1, Object e2) {
		if ((e1 instanceof Project) && (e2 instanceof Project))
			return ((Project) e1).getName().compareToIgnoreCase(((Project) e2).getName());
		if ((e1 instanceof Folder) && (e2 instanceof Folder))
			return ((Folder) e1).getName().compareToIgnoreCase(((Folder) e2).getName());
		// A Project against a Folder gives 1 - 0 = 1, so folders sort before projects in ascending
		// order.
		return (e1 instanceof Project ? 1 : 0) - (e2 instanceof Project ? 1 : 0);
	}

	@Override
	public boolean isVisible() {
		// Always shown, with no condition to hide it.
		return true;
	}

}
