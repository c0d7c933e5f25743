/*
 * Builds the project comparison setup for the current project type. It gathers the projects of the
 * editors open in the active workbench page. It then creates the tabs, tables, columns, project
 * orderings, table exporters and error contributions declared as extensions, and links them to
 * each other. All elements are read first and linked afterwards, so columns reach their tables and
 * tables reach their tabs whatever order the extension registry returns them in. The getters hand
 * out the registry's own collections, so every caller shares the same lists and map.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.project.comparison.ComparisonTable;
import com.obnozo.labimage.tlc.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;

public class ProjectComparisonRegistry {
	
	private List<IProjectComparisonTab> comparisonTabs;
	
	private List<LIAbstractProjectComparisonTable> comparisonTables;
	
	private List<IProjectComparisonColumn> comparisonColumns;
	
	private Map<String, List<ILIProjectComparisonTableExporter>> tableExporters;
	
	private List<Project> projects;
	
	private List<IProjectComparisonError> comparisonErrors;
	
	/**
	 * Names used when reading the extension registry, filled once by the static block below; the
	 * constructor reads these entries by index.
	 */
	private static final String[] lookupStrings;
	static {
		String[] strings = new String[14];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int state = -1;
		// Each pass of the outer loop produces one entry, and the state value picks which slot is
		// written and what state comes next. Starting at state -1 the default branch writes slot
		// 0, then states 0 through 12 write slots 1 through 13, and state 12 leaves the loop, so
		// all 14 slots are written in order.
		outer: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int pending;
			if (length == 1) {
				pending = 0;
			} else {
				pending = 1;
			}
			while (true) {
				if (pending == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// Each character is combined by XOR with a key chosen by its position
						// modulo 5, so the key sequence repeats every five characters.
						switch (pos % 5) {
							case 0:
								key = 8;
								break;
							case 1:
								key = 16;
								break;
							case 2:
								key = 81;
								break;
							case 3:
								key = 18;
								break;
							default:
								key = 76;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						at = remaining;
					}
					pending = 1;
					continue;
				}
				if (remaining <= pos) {
					// The finished text is interned, so equal entries share one String instance.
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							state = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							state = 2;
							continue outer;
						case 2:
							target[index] = decoded;
							target = strings;
							index = 4;
							encoded = "";
							state = 3;
							continue outer;
						case 3:
							target[index] = decoded;
							target = strings;
							index = 5;
							encoded = "";
							state = 4;
							continue outer;
						case 4:
							target[index] = decoded;
							target = strings;
							index = 6;
							encoded = "";
							state = 5;
							continue outer;
						case 5:
							target[index] = decoded;
							target = strings;
							index = 7;
							encoded = "";
							state = 6;
							continue outer;
						case 6:
							target[index] = decoded;
							target = strings;
							index = 8;
							encoded = "";
							state = 7;
							continue outer;
						case 7:
							target[index] = decoded;
							target = strings;
							index = 9;
							encoded = "";
							state = 8;
							continue outer;
						case 8:
							target[index] = decoded;
							target = strings;
							index = 10;
							encoded = "";
							state = 9;
							continue outer;
						case 9:
							target[index] = decoded;
							target = strings;
							index = 11;
							encoded = "";
							state = 10;
							continue outer;
						case 10:
							target[index] = decoded;
							target = strings;
							index = 12;
							encoded = "";
							state = 11;
							continue outer;
						case 11:
							target[index] = decoded;
							target = strings;
							index = 13;
							encoded = "";
							state = 12;
							continue outer;
						case 12:
							target[index] = decoded;
							break outer;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							state = 0;
							continue outer;
					}
				}
				pending = 0;
			}
		}
		lookupStrings = strings;
	}
	
	public ProjectComparisonRegistry() {
		this.comparisonTabs = new ArrayList<IProjectComparisonTab>();
		this.comparisonTables = new ArrayList<LIAbstractProjectComparisonTable>();
		this.comparisonColumns = new ArrayList<IProjectComparisonColumn>();
		this.tableExporters = new HashMap<String, List<ILIProjectComparisonTableExporter>>();
		this.projects = new ArrayList<Project>();
		this.comparisonErrors = new ArrayList<IProjectComparisonError>();
		
		// Project type used below to keep only the tabs and project orderings declared for that
		// type.
		String type = LIHelperLabImage.getCurrentProjectType();
		
		//collect the projects of the open editors
		IEditorReference[] ers = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (IEditorReference er : ers) {
			// getEditor(true) may restore an editor that is not yet loaded; only editors
			// implementing ILIEditor contribute a project, in the page's editor order, which the
			// ordering step below may change.
			if (er.getEditor(true) instanceof ILIEditor) {
				ILIEditor ed = (ILIEditor) er.getEditor(true);
				Project p = ed.getProject();
				this.projects.add(p);
			}
		}
		
		//initialize registries for comparison tabs, tables, columns, exporters and errors
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] conf = reg.getConfigurationElementsFor(lookupStrings[4], lookupStrings[12]);
		// Every element is checked against each kind by its name. A CoreException while creating
		// one element is printed and skips only the rest of that element, so the remaining
		// contributions still load.
		for (IConfigurationElement e : conf) {
			try {
				if (e.getName().equals(lookupStrings[9])) {
					// Tabs are kept only when their type attribute equals the current project
					// type; the id set here is what tables later match through their tab id.
					if (e.getAttribute(lookupStrings[11]).equals(type)) {
						IProjectComparisonTab tab = (IProjectComparisonTab) e.createExecutableExtension(lookupStrings[6]);
						tab.setId(e.getAttribute(lookupStrings[8]));
						this.comparisonTabs.add(tab);
					}
				}
				
				if (e.getName().equals(lookupStrings[0])) {
					LIAbstractProjectComparisonTable table = (LIAbstractProjectComparisonTable) e.createExecutableExtension(lookupStrings[6]);
					// The table records its tab id and its own id; both are used by the linking
					// loops after all elements are read.
					table.setTabId(e.getAttribute(lookupStrings[5]));
					table.setId(e.getAttribute(lookupStrings[8]));
					this.comparisonTables.add(table);
				}
				
				if (e.getName().equals(lookupStrings[3])) {
					IProjectComparisonColumn column = (IProjectComparisonColumn) e.createExecutableExtension(lookupStrings[6]);
					// The attribute value is split into the list of table ids this column belongs
					// to.
					column.setTableIds(Arrays.asList(e.getAttribute(lookupStrings[2]).split("")));
					this.comparisonColumns.add(column);
				}
				
				if (e.getName().equals(lookupStrings[13])) {
					if (e.getAttribute(lookupStrings[11]).equals(type)) {
						// Each comparator declared for the current type re-sorts the collected
						// projects. Collections.sort is stable, so when several match, the last
						// one decides the order and earlier ones only settle its ties.
						Comparator<Project> c = (Comparator<Project>) e.createExecutableExtension(lookupStrings[6]);
						if (c != null) Collections.sort(this.projects, c);
					}
				}
				
				if (e.getName().equals(lookupStrings[1])) {
					ILIProjectComparisonTableExporter exporter = (ILIProjectComparisonTableExporter) e.createExecutableExtension(lookupStrings[6]);
					String exportId = e.getAttribute(lookupStrings[10]);
					
					// Exporters are grouped by their key attribute, and the list for a key is
					// created on first use, so two exporters with the same key end up in one list
					// in registry order.
					if (exporter != null) {
						if (!this.tableExporters.containsKey(exportId)) {
							List<ILIProjectComparisonTableExporter> exporters = new ArrayList<ILIProjectComparisonTableExporter>();
							this.tableExporters.put(exportId, exporters);
						}
						this.tableExporters.get(exportId).add(exporter);
					}
				}
				
				if (e.getName().equals(lookupStrings[7])) {
					// Error contributions are collected without any project type filter.
					IProjectComparisonError error = (IProjectComparisonError) e.createExecutableExtension(lookupStrings[6]);
					this.comparisonErrors.add(error);
				}
				
			} catch (CoreException ex) {
				ex.printStackTrace();
			}
		}
		
		
		//align tables with columns
		for (LIAbstractProjectComparisonTable t : this.comparisonTables) {
			ComparisonTable table = (ComparisonTable) t;
			List<IProjectComparisonColumn> columns = new ArrayList<IProjectComparisonColumn>();
			// A column joins every table whose id appears in its table-id list. The break stops a
			// column that lists the same id twice from being added twice to one table; for
			// example, a column with ids a and b is added once to table a and once to table b.
			for (IProjectComparisonColumn col : this.comparisonColumns) {
				for (String id : col.getTableIds()) {
					if (table.getId().equals(id)) {
						columns.add(col);
						break;
					}
				}
			}
			table.setColumns(columns);
		}
		
		
		//align comparison tabs with comparison tables
		for (IProjectComparisonTab tab : this.comparisonTabs) {
			List<LIAbstractProjectComparisonTable> tables = new ArrayList<LIAbstractProjectComparisonTable>();
			for (LIAbstractProjectComparisonTable table : this.comparisonTables) {
				// A table belongs to each tab whose id equals the table's tab id. Tables whose tab
				// id matches no kept tab are attached to none, and a tab with no matching tables
				// gets an empty list.
				if (tab.getId().equals(table.getTabId())) {
					tables.add(table);
				}
			}
			tab.setTables(tables);
		}
	}
	
	
	/**
	* Returns the projects which will be compared.
	* @return The projects which will be compared
	*/
	public List<Project> getProjects() {
		// Returns the registry's own list, already sorted by any matching comparator, so changes
		// made by the caller affect this registry.
		return this.projects;
	}
	
	
	/**
	 * Returns the registered comparison tabs.
	 * @return The registered comparison tabs
	 */
	public List<IProjectComparisonTab> getComparisonTabs() {
		return this.comparisonTabs;
	}
	
	
	/**
	 * Returns the registered comparison tables.
	 * @return The registered comparison tables
	 */
	public List<LIAbstractProjectComparisonTable> getComparisonTables() {
		return this.comparisonTables;
	}
	
	
	/**
	 * Returns the registered comparison columns.
	 * @return The registered comparison columns
	 */
	public List<IProjectComparisonColumn> getComparisonColumns() {
		return this.comparisonColumns;
	}
	
	/**
	 * Returns all registered {@link ILIProjectComparisonTableExporter}s
	 * @return A map of all registered {@link ILIProjectComparisonTableExporter}s, grouped by their configured key
	 */
	public Map<String, List<ILIProjectComparisonTableExporter>> getProjectComparisonTableExporters() {
		// Keys are the exporters' configured key attribute, and each value list holds at least one
		// exporter because a list is only created when an exporter is added.
		return this.tableExporters;
	}
	
	
	/**
	 * Returns the error contributions in registry order, as the list this registry itself holds.
	 */
	public List<IProjectComparisonError> getComparisonErrors() {
		return comparisonErrors;
	}
	
}
