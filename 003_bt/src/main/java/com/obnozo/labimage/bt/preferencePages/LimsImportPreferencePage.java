/*
 * Builds the import mapping table of a LIMS preference page. createContents loads the import
 * mapping through the shared project session and lets the base create the entry table. It then
 * adds three columns: each entry mapping's display name, the LIMS entry it is filled from (edited
 * through a combo of the mapping's LIMS entry names), and its mode (script, substitution or
 * default), which ValueEditingSupport edits. setEntryNames replaces the mapping's list of LIMS
 * entry names in place and refreshes the table.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;

import datamodelbt.IEMapping;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The LIMS import page: which LIMS entry of an import file fills which blot field, edited in the entry table of its
 * base.
 */
public class LimsImportPreferencePage extends AbstractPreferencePageBtLims {

	public static int care;

	public static int controlFlag;

	/** The mapping query, kept hidden (blank) as its sibling LimsExportBandsPreferencePage keeps its own. */
	private static final String MAPPING_ENTITY = "";
	private static final String MAPPING_CONDITION = "";
	private static final String MAPPING_PARAMETER = "";

	@Override
	protected Control createContents(Composite parent) {
		setDescription(pageDescription);
		// Rows come from the project session that PersistenceSessionManager keeps open, filtered
		// on the import transfer type; only the first row is used.
		List<?> rows = LIAbstractPersistenceUtility.getRows(PersistenceSessionManager.getInstance().getSession(),
				MAPPING_ENTITY, MAPPING_CONDITION, new String[] { MAPPING_PARAMETER }, new Object[] { LimsTransferType.IMPORT });
		// If the query returns nothing, mapping is left as it was, and that earlier value becomes
		// the table input below.
		if (rows != null && !rows.isEmpty()) {
			mapping = (IEMapping) rows.get(0);
		}
		// The base creates entryViewer here, and every column below is added to it.
		createEntryTable(parent);
		TableViewerColumn appColumn = new TableViewerColumn(entryViewer, SWT.NONE);
		appColumn.getColumn().setWidth(150);
		appColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return getDisplayName((LimsEntryMapping) element);
			}
		});
		TableViewerColumn limsColumn = new TableViewerColumn(entryViewer, SWT.NONE);
		limsColumn.getColumn().setWidth(150);
		limsColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((LimsEntryMapping) element).getEntryLims().getName();
			}
		});
		limsColumn.setEditingSupport(new EditingSupport(entryViewer) {
			@Override
			protected CellEditor getCellEditor(Object element) {
				// The combo items are rebuilt from the mapping's current LIMS entry names on each
				// edit, so names set through setEntryNames appear without rebuilding the table.
				return new ComboBoxCellEditor(entryViewer.getTable(), mapping.getLimsEntryNames().toArray(new String[0]));
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				// The selected combo item is the position of the current name in that list, or -1
				// when the name is not in it.
				return mapping.getLimsEntryNames().indexOf(((LimsEntryMapping) element).getEntryLims().getName());
			}

			@Override
			protected void setValue(Object element, Object value) {
				// The combo editor gives -1 when no item was chosen; then nothing changes, but the
				// table is still refreshed.
				int index = (Integer) value;
				if (index >= 0) {
					// a LIMS entry is used by one mapping only
					LimsEntryMapping other = findMappingByLimsName(mapping.getLimsEntryNames().get(index));
					// Example: if row A already uses LIMS name X and X is chosen for row B, A's
					// name becomes null, and B gets X together with its index.
					if (other != null) {
						other.getEntryLims().setName(null);
					}
					((LimsEntryMapping) element).getEntryLims().setName(mapping.getLimsEntryNames().get(index));
					((LimsEntryMapping) element).getEntryLims().setIndex(index);
				}
				// Refreshes every row so that a name cleared on another row shows too.
				entryViewer.refresh();
			}
		});
		TableViewerColumn modeColumn = new TableViewerColumn(entryViewer, SWT.NONE);
		modeColumn.getColumn().setWidth(100);
		modeColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				LimsEntryMapping entryMapping = (LimsEntryMapping) element;
				// A script takes precedence over substitutions; the default label shows only when
				// neither is set.
				return entryMapping.getScript() != null ? scriptModeLabel
						: !entryMapping.getSubstitutions().isEmpty() ? substitutionModeLabel : defaultModeLabel;
			}
		});
		modeColumn.setEditingSupport(new ValueEditingSupport(entryViewer));
		// The content provider must be set before setInput, which needs it to read the mapping's
		// rows.
		entryViewer.setContentProvider(new MappingContentProvider());
		entryViewer.setInput(mapping);
		// Returns the composite holding the table, not the table itself, as the page's contents.
		return entryViewer.getControl().getParent();
	}

	@Override
	protected void setEntryNames(List<String> entryNames) {
		// Changes the list in place, because the combo and getValue read it through mapping each
		// time.
		mapping.getLimsEntryNames().clear();
		mapping.getLimsEntryNames().addAll(entryNames);
		entryViewer.refresh();
	}
}
