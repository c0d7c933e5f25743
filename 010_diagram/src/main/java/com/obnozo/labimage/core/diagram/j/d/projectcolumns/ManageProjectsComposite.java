/*
 * Shows the projects and folders of the current project type in a checkbox tree, with per-column
 * filter widgets above it and sortable column headers. Columns come from extension contributions
 * loaded first in createContents and are keyed by index in a TreeMap. Each column supplies a
 * header, cell text and images, a comparison, a search widget and query fragments. refreshTree
 * rebuilds rowsByPath from a project query and a folder query, and the content provider reads that
 * map to give each folder its children. Actions run platform commands on the checked elements when
 * allow has granted them, and drag and drop moves checked items by rewriting stored folder names
 * and project paths.
 */
package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.ColumnPreferencePage;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractManageProjectColumn;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIEventUpdateCompositeManageProjects;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.threshold.FilterColumn;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ManageProjectsComposite extends Composite implements Listener {

	/**
	 * performDrop refuses a folder move when the rebuilt name reaches this length, so a
	 * 250-character name is rejected and a 249-character name is accepted.
	 */
	public static final int MAX_PATH_LENGTH = 250;
	
	/**
	 * Assigned once in the static block by the same decode call used for each entry of strings.
	 */
	private static final String sharedLiteral;

	/**	Determines witch column the user wants to sort after right now.	*/
	private int sortColumnIndex = 0;
	/**	Determines the sort direction.	*/
	private int sortDirection = SWT.DOWN;

	/**	Calling plugin */
	private  AbstractUIPlugin plugin;

	/**	Tree view	*/
	CheckboxTreeViewer treeViewer ;
	/** Host for the column-widget stack.	*/
	private Composite stackHost;

	/** All columns. */
	private TreeMap<Integer, LIAbstractManageProjectColumn> columns = new TreeMap<Integer, LIAbstractManageProjectColumn>();

	/**
	 * Maps a path to the elements listed under it. The key equal to the current project type holds
	 * the root rows, and each folder name holds that folder's children. refreshTree fills it, and
	 * FolderContentProvider and the check-all button read it.
	 */
	Map<String, List<Object>> rowsByPath = new HashMap<String, List<Object>>();
	private Image image;
	/**
	 * Every permission flag starts false, so each guarded action does nothing until allow is
	 * called.
	 */
	private boolean	canOpen = false;
	private boolean	canImport = false;
	private boolean	canExport = false;
	private boolean	canCreateFolder = false;
	private boolean	canRename = false;
	private boolean	canDelete = false;
	private boolean	canDrag = false;

	/**	Padding added to the image size for the button on Mac.	*/
	private int buttonPadding = 15;

	/**
	 * Shared static flag read by the check-all button, createFolder, the header listener and the
	 * drop code; ColumnHeaderListener can flip it when LIEditorUtil.frozen is set.
	 */
	public static boolean frozen;
	/**
	 * Keys looked up by position as preference keys, command ids, query names and attribute names,
	 * so changing the order changes which key every call uses.
	 */
	private static final String[] strings;
	
	static {
		sharedLiteral = decode("", 30, 5, 52, 116, 124);
		// Filled at class load, so the table is ready before any constructor or listener runs.
		strings = new String[] {
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124),
				decode("", 30, 5, 52, 116, 124), decode("", 30, 5, 52, 116, 124)
		};
	}

	/** XOR-decodes an embedded string with a rolling key of five values. */
	static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		// Each character is XORed with one of five keys picked by its position modulo 5; position
		// 7 gives 7 % 5 = 2 and uses key2, and position 5 wraps back to key0. Applying the same
		// keys twice restores the input.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * The plugin is stored before createContents because that method reads the plugin's preference
	 * store throughout.
	 */
	public ManageProjectsComposite(Composite parent, int style, AbstractUIPlugin plugin) {
		super(parent, style);
		
		this.plugin = plugin;
		setLayout(new GridLayout());
		
		createContents();
	}

	@Override
	public void dispose() {
		// Expanded folders are saved first because the tree widgets still exist at this point. The
		// image is released afterwards because this composite created it in
		// initImageSearchSettings.
		saveExpandedState();
		
		if(image != null &&
				!image.isDisposed()) {
			this.image.dispose();
		}
		
		super.dispose();
	}
	
	/**
	 * loadColumns must run first, since the filter widgets, header listeners, label provider and
	 * sorter all read the columns map.
	 */
	private void createContents() {
		this.loadColumns();
		
		// A two-column grid holds the filter-widget stack on the left and the column-settings
		// button on the right.
		Composite host = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		host.setLayout(gl);
		host.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Column panels.
		this.stackHost = new Composite(host, SWT.NONE);
		this.stackHost.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The StackLayout lets createColumnWidgets swap in a freshly built container by replacing
		// topControl.
		StackLayout sl = new StackLayout();
		sl.marginWidth = 0;
		this.stackHost.setLayout(sl);
		this.createColumnWidgets();

		// Column-preferences button.
		Composite cmp = new Composite(host, SWT.RIGHT);
		cmp.setLayout(new GridLayout());
		{
			GridData colPrefData = new GridData(SWT.END, SWT.CENTER, false, true);
			cmp.setLayoutData(colPrefData);
		}
		Button button = new Button(cmp, SWT.NONE);
		// Passing null makes the method load the default icon from a plugin bundle; dispose later
		// releases it.
		this.initImageSearchSettings(null);
		button.setImage(image);

		// On Mac the button gets an explicit size of image plus padding on each axis, so a 16x16
		// icon gives a 31x31 hint.
		if (image != null && 
			LIHelperPlatform.isOperatingSystemMac()) {
			GridData gd = new GridData(image.getBounds().width + buttonPadding, image.getBounds().height + buttonPadding);
			button.setLayoutData(gd);
		}
		button.setToolTipText(Messages.AbstractDialogManageProjects_3);
		// The settings dialog blocks until it closes, so the filter widgets are rebuilt and the
		// tree is re-queried right after with the newly enabled columns.
		button.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				openSettingsDialog();
				createColumnWidgets();
				refreshTree();
			}
		});
		
		// Tree viewer.
		this.treeViewer =					new CheckboxTreeViewer(this, SWT.MULTI 
																			| SWT.SINGLE	
																			| SWT.FULL_SELECTION
																			| SWT.BORDER	);
		this.treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		this.treeViewer.getTree().setLinesVisible(true);
		this.treeViewer.getTree().setHeaderVisible(true);
		this.treeViewer.setSorter(new ColumnSorter());
		this.treeViewer.setLabelProvider(new ColumnLabelProvider2());
		// The content provider reads rowsByPath, which stays empty until refreshTree runs further
		// down.
		this.treeViewer.setContentProvider(new FolderContentProvider());
		this.treeViewer.getTree().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Only a Project as the first selected element opens anything, and openSelected
				// then passes the whole selection.
				if(treeViewer.getSelection() instanceof IStructuredSelection) {
					Object selected = ((IStructuredSelection)treeViewer.getSelection()).getFirstElement();
					if( selected instanceof Project ) {
						openSelected();
					}
				}
			}
		});
		this.treeViewer.getTree().addKeyListener(new KeyAdapter() {
		
			@Override
			public void keyReleased(KeyEvent e) {
				// Delete, F2 and Enter map to delete, rename and open; each called method checks
				// its own permission flag.
				if(e.character == SWT.DEL) {
					deleteChecked();
				}
				if(e.keyCode == SWT.F2) {
					renameChecked();
				}
				if(e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
					openSelected();
				}
			}
		});
		this.treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This reacts only to check-box toggles. Unchecking a project clears the checks of
				// its ancestor folders, so a checked folder never stands over a partly unchecked
				// subtree.
				if(e.detail == SWT.CHECK && e.item instanceof TreeItem) {
					if(!((TreeItem)e.item).getChecked() && ((TreeItem) e.item).getData() instanceof Project) {
						// uncheck all parent folders
						this.uncheckParentFolders((TreeItem) e.item);
					}
				}
			}

			// Walks up through getParentItem and clears each folder's check. Only folders have
			// children in this tree, so every ancestor is a Folder, and the walk ends at the top
			// level, where getParentItem returns null.
			private void uncheckParentFolders(TreeItem treeItem) {
				TreeItem parentItem = treeItem.getParentItem();
				while(parentItem instanceof TreeItem) {
					if(parentItem.getData() instanceof Folder) {
						parentItem.setChecked(false);
						parentItem = parentItem.getParentItem();
					}
				}
			}
		});
		// Checking or unchecking a folder applies the same state to its whole subtree.
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			
			public void checkStateChanged(CheckStateChangedEvent event) {
				if(event.getElement() instanceof Folder)
					treeViewer.setSubtreeChecked(event.getElement(), event.getChecked());
			}
		});
		// Listeners are attached by looking up keys 0 to size-1, so column indexes must run from 0
		// without gaps. Each listener records its own position i.
		for(int i = 0; i < this.columns.values().size(); i++) {
			this.columns.get(i).getColumn(treeViewer, plugin.getPreferenceStore()).addSelectionListener(this.new ColumnHeaderListener(i));
		}

		//Restore sort state.
		this.sortDirection = plugin.getPreferenceStore().getInt(strings[16]);
		// The restored index is passed to Tree.getColumn, so it must be lower than the number of
		// tree columns.
		this.sortColumnIndex = plugin.getPreferenceStore().getInt(strings[15]);
		this.treeViewer.getTree().setSortDirection(sortDirection);
		this.treeViewer.getTree().setSortColumn(treeViewer.getTree().getColumn(sortColumnIndex));
		((ColumnSorter)this.treeViewer.getSorter()).setSortDirection(this.sortDirection);
		((ColumnSorter)this.treeViewer.getSorter()).setSortColumn(this.sortColumnIndex);
		
		// Fill tree.
		this.refreshTree();
		
		// Register drag and drop capabilities.
		this.registerDragAndDrop();
		
		// Add the select all button.
		this.createCheckAllButton();
	}

	/**
	 * A null argument loads the default icon. A non-null image is stored as given and is also
	 * disposed by dispose.
	 */
	protected void initImageSearchSettings(Image image) {
		if( image == null) {		
			image = AbstractUIPlugin.imageDescriptorFromPlugin(strings[14], strings[13]).createImage();
		}
		this.image = image;
	}

	/**
	 * When selected, the button checks every element in every rowsByPath list, covering root rows
	 * and every folder's children. When deselected, or when frozen is set after checking, it falls
	 * through and clears all checks.
	 */
	private void createCheckAllButton() {
		Button checkAll = new Button(this, SWT.CHECK);
		checkAll.setText(Messages.CompositeManageProjects_0);
		checkAll.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(checkAll.getSelection()) {
					List<Object> objectsToSelect = new ArrayList<Object>();
					for(String path : rowsByPath.keySet()) {
						objectsToSelect.addAll(rowsByPath.get(path));
					}
					treeViewer.setCheckedElements(objectsToSelect.toArray());
					if(!frozen) {
						return;
					}
				}
				treeViewer.setCheckedElements(new Object[0]);
			}
		});
	}

	public CheckboxTreeViewer getTreeviewer() {
		return treeViewer;
	}
	
	/**
	 * Requires canOpen and at least one checked element. getCheckedItems supplies the checked
	 * array under its single key.
	 */
	public void openChecked() {
		if( canOpen &&
			0 < ((Object[])this.getCheckedItems().get(strings[3])).length) {
			LIHelperPlatform.executeCommand(strings[21], this.getCheckedItems());
		}
	}

	/**
	 * Uses the selection rather than the checks, but builds a parameter map of the same shape as
	 * getCheckedItems.
	 */
	final void openSelected() {
		if( this.canOpen &&
			treeViewer.getSelection() instanceof IStructuredSelection) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put(strings[3],((IStructuredSelection)(treeViewer.getSelection())).toArray());
			LIHelperPlatform.executeCommand(strings[21], parameters);
		}
	}
	
	/**
	 * The tree is rebuilt only when the command actually ran.
	 */
	public void deleteChecked() {
		if( canDelete &&
			0 < ((Object[])this.getCheckedItems().get(strings[3])).length) {
			LIHelperPlatform.executeCommand(strings[12], this.getCheckedItems());
			this.refreshTree();
		}
	}
	
	/**
	 * Two commands run in sequence with the same checked map before the tree is rebuilt.
	 */
	public void renameChecked() {
		if( canRename &&
			0 < ((Object[])this.getCheckedItems().get(strings[3])).length) {
			LIHelperPlatform.executeCommand(strings[5], this.getCheckedItems());
			LIHelperPlatform.executeCommand(strings[4], this.getCheckedItems());
			this.refreshTree();
		}
	}
	
	/**
	 * With checked elements the command receives them. Without any, or when frozen is set, it runs
	 * again with an empty array under the same key.
	 */
	public void createFolder() {
		if(canCreateFolder) {
			boolean created = false;
			if(0 < ((Object[])this.getCheckedItems().get(strings[3])).length) {
				LIHelperPlatform.executeCommand(strings[20], this.getCheckedItems());
				created = !frozen;
			}
			if(!created) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put(strings[3], new Object[0]);
				LIHelperPlatform.executeCommand(strings[20], parameters);
			}
			this.refreshTree();
		}
	}
	
	/**
	 * Needs no checked elements, and the command gets null parameters.
	 */
	public void importProjects() {
		if(canImport) {
			LIHelperPlatform.executeCommand(strings[28], null);
			this.refreshTree();
		}
	}
	
	/**
	 * Unlike delete and rename, export leaves the tree as it is afterwards.
	 */
	public void exportProjects() {
		if( canExport &&
			0 < ((Object[])this.getCheckedItems().get(strings[3])).length) {
			LIHelperPlatform.executeCommand(strings[23], this.getCheckedItems());
		}
	}
	
	/**
	 * Called after each header click, and read back in createContents.
	 */
	private void saveSortState() {
		plugin.getPreferenceStore().setValue(strings[15], sortColumnIndex);
		plugin.getPreferenceStore().setValue(strings[16], sortDirection);
	}

	/**
	 * Builds a new row of search widgets for the enabled columns, then disposes the previous top
	 * control and shows the new one. Both stackHost and its parent are laid out so the host
	 * resizes to the new row.
	 */
	final void createColumnWidgets() {
		Composite mainContainer = new Composite(this.stackHost, SWT.NONE);
		RowLayout layout = new RowLayout();
		layout.marginWidth = 0;
		mainContainer.setLayout(layout);

		for(LIAbstractManageProjectColumn gc : this.columns.values()) {
			if(isColumnEnabled(gc)) {
				gc.createSearchWidget(mainContainer);
			}
		}
		if(((StackLayout)this.stackHost.getLayout()).topControl != null &&
			!((StackLayout)this.stackHost.getLayout()).topControl.isDisposed()) {
			((StackLayout)this.stackHost.getLayout()).topControl.dispose();
		}
		((StackLayout)this.stackHost.getLayout()).topControl = mainContainer;
		this.stackHost.layout();
		this.stackHost.getParent().layout();
	}
	
	/**
	 * The preference key is a fixed prefix plus the column id. loadColumns defaults new ids to
	 * true, so a column shows until it is turned off.
	 */
	private boolean isColumnEnabled(FilterColumn column) {
		return this.plugin.getPreferenceStore().getBoolean(strings[24] + column.getId());
	}
	
	/**
	 * Does nothing when the current project type is null or empty. Folders are registered before
	 * projects, so each project's path can find a list built from the folder names. Projects whose
	 * path is unknown are moved to the root.
	 */
	final void refreshTree() {
		String projectType = LIHelperLabImage.getCurrentProjectType();
		if(projectType != null && !projectType.isEmpty()) {
			rowsByPath.clear();
			rowsByPath.put(projectType, new ArrayList<Object>());
			// The project query text is a base string plus each valid column's fragments, and the
			// variable and substitution arrays are built from the same columns in the same order.
			List<Object> projectQuery = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).getRows(strings[17], this.getDatabaseQueryString(), this.getDatabaseVariables(), this.getDatabaseSubstitutions(projectType));
			List<Object> modelQuery = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).getRows(strings[10], strings[11], new String[]{ strings[9]},
					new Object[]{projectType + ""});
			List<String> storedExpanded = this.getStoredExpandedNames();
			List<Folder> expanded = new ArrayList<Folder>();
			
			// Folders whose names appear in the stored expanded list are collected and expanded
			// again after the new input is set.
			for(Object o : modelQuery) {
				if( o instanceof Folder)
				{
					if(storedExpanded.contains( ((Folder)o).getName() )) {
						// add to expanded
						expanded.add( (Folder)o);
					}
					this.registerFolder((Folder)o);
				}
			}
			for(Object o : projectQuery) {
				if( o instanceof Project) {
					this.registerProject((Project)o, projectType);					
				}
			}
			// The input is the root list for the project type. Expansion is set afterwards because
			// it needs the new items to exist.
			this.treeViewer.setInput(rowsByPath.get(projectType));
			this.treeViewer.setExpandedElements(expanded.toArray());
		}
	}
	
	/**
	 * A project whose path is not a key in rowsByPath (neither the project type nor a registered
	 * folder name) has the project type written as its path, both in the store and on the object,
	 * so it lands in the root list.
	 */
	private void registerProject(Project project, String projectType) {
		if(!rowsByPath.containsKey(project.getPath())) {
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).setSingleAttribute(strings[17], strings[9], strings[33], projectType, new String[]{ strings[32]}, new Object[]{ project.getId()});
			project.setPath(projectType);
		}
		rowsByPath.get(project.getPath()).add(project);
	}
	
	/**
	 * The parent path is the part of the name before the last separator. Lists are created for the
	 * parent and for the folder itself, and the folder joins its parent's list. With an empty
	 * parent path it gets its own list but is added to no list.
	 */
	private void registerFolder(Folder folder) {
		String folderPath = new String();
		if(folder.getName().lastIndexOf( "") != -1 ) {
			folderPath = folder.getName().substring(0, folder.getName().lastIndexOf( ""));
		}
		if(!folderPath.isEmpty() && !rowsByPath.containsKey(folderPath)) {
			rowsByPath.put(folderPath, new ArrayList<Object>());
		}
		if(!rowsByPath.containsKey(folder.getName())) {
			rowsByPath.put(folder.getName(), new ArrayList<Object>());
		}
		if(!folderPath.isEmpty()) {
			rowsByPath.get(folderPath).add(folder);
		}
	}
	
	/**
	 * Appends fragments in column-index order, and only for columns whose query is valid.
	 */
	private String getDatabaseQueryString() {
		StringBuilder result = new StringBuilder(strings[19]);
		for(LIAbstractManageProjectColumn col : this.columns.values()) {
			if(col.isDatabaseQueryValid()) {
				for(Object query : col.getDatabaseQueries()) {
					result.append((String) query);
				}				
			}			
		}
		return result.toString();
	}
	
	/**
	 * The base variable comes first, followed by each valid column's variables. The order must
	 * match getDatabaseSubstitutions: one base name plus two column names must line up with one
	 * base value plus two column values.
	 */
	private String[] getDatabaseVariables() {
		List<String> variables = new ArrayList<String>();
		variables.add(strings[9]);
		for(LIAbstractManageProjectColumn col : this.columns.values()) {
			if(col.isDatabaseQueryValid()) {
				variables.addAll(col.getDatabaseVariables());
			}
		}
		return variables.toArray(new String[]{});
	}

	/**
	 * The project type is the first value, matching the base variable, and column values follow in
	 * the same order as their variables.
	 */
	private Object[] getDatabaseSubstitutions(String projectType ) {
		List<Object> result = new ArrayList<Object>();
		result.add( projectType + "" );
		for(LIAbstractManageProjectColumn col : this.columns.values()) {
			if(col.isDatabaseQueryValid()) {
				result.addAll(col.getDatabaseSubstitutions());
			}
		}
		return result.toArray();
	}

	/**
	 * Reads back the folder names written by saveExpandedState; an absent or empty preference
	 * gives no matching names.
	 */
	private List<String> getStoredExpandedNames() {		
		return Arrays.asList(plugin.getPreferenceStore().getString(strings[0]).split(strings[31]));
	}
	
	/**
	 * Stores each expanded folder's name followed by a separator in one preference string.
	 */
	private void saveExpandedState() {
		StringBuilder sb = new StringBuilder();
		for(Object expandedElement : treeViewer.getExpandedElements()) {
			if(expandedElement instanceof Folder) {
				sb.append(((Folder)expandedElement).getName()).append(strings[1]);
			}
		}
		plugin.getPreferenceStore().setValue(strings[0], sb.toString());
	}
	
	/**
	 * A contribution that names a project type is installed only when it equals the current type;
	 * one without that attribute applies to every type. Visible columns register this composite as
	 * a listener and are keyed by getIndex, so a later column with the same index replaces an
	 * earlier one. A CoreException skips only that contribution.
	 */
	private void loadColumns() {
		IConfigurationElement[] serviceExtensionPoints = Platform.getExtensionRegistry().getConfigurationElementsFor(strings[14], strings[27]);

		for(IConfigurationElement service : serviceExtensionPoints) {
			try {
				String projectType =  service.getAttribute(strings[25]);
				boolean installColumn = true;
				if(projectType != null) {
					if(LIHelperLabImage.getCurrentProjectType() == null ||
							!LIHelperLabImage.getCurrentProjectType().equals(projectType)) {
						installColumn = false;
					}	
				}
				if(installColumn) {
					LIAbstractManageProjectColumn column = (LIAbstractManageProjectColumn) service.createExecutableExtension(strings[26]);
					if(column.isVisible()) {
						column.addListerner(this);
						this.columns.put(column.getIndex(), column);
						// check if preference needs to be set
						if(!this.plugin.getPreferenceStore().contains(strings[24] + column.getId())) {
							this.plugin.getPreferenceStore().setDefault(strings[24] + column.getId(), true);
						}
					}
				}
			}
			catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a one-page preference dialog over the plugin's store, with the page editing column
	 * enablement. JFace dialogs block on open by default, so the caller's follow-up runs after the
	 * dialog closes.
	 */
	final void openSettingsDialog() {
		ColumnPreferencePage pp = new ColumnPreferencePage(this.columns);
		pp.setTitle(Messages.AbstractDialogManageProjects_3);
		pp.setDescription(Messages.AbstractDialogManageProjects_8);

		PreferenceDialog dialog = new PreferenceDialog(LIHelperPlatform.getDisplay().getActiveShell(), new PreferenceManager());
		dialog.getPreferenceManager().addToRoot(new PreferenceNode(strings[22], pp));
		dialog.setPreferenceStore(plugin.getPreferenceStore());
		dialog.setSelectedNode(strings[22]);
		dialog.open();
	}

	/**
	 * Clicking the current sort column toggles its direction, while clicking another column starts
	 * at DOWN. For example, column 2 sorted UP becomes DOWN on a second click, and clicking column
	 * 3 gives DOWN. The new state goes to the fields, the tree header and the sorter, and is then
	 * refreshed and saved.
	 */
	class ColumnHeaderListener extends SelectionAdapter	{
		/** Holds the index of the column for which this listener was registered.	*/
		private final int	columnIndex;	

		public ColumnHeaderListener(int columnIndex) {
			super();
			this.columnIndex = columnIndex;
		}

		@Override
		public void widgetSelected(SelectionEvent e){
			boolean b = frozen;
			int	direction = treeViewer.getTree().getSortDirection();
			
			if(treeViewer.getTree().getSortColumn() == e.widget) {
				direction = direction == SWT.UP ? SWT.DOWN : SWT.UP;
				if(b) {
					direction = SWT.DOWN;
				}
			}
			else {
				direction = SWT.DOWN;
			}
			
			sortColumnIndex = this.columnIndex;
			sortDirection = direction;
			treeViewer.getTree().setSortDirection(sortDirection);
			treeViewer.getTree().setSortColumn((TreeColumn)e.widget);
			((ColumnSorter)treeViewer.getSorter()).setSortDirection(sortDirection);
			((ColumnSorter)treeViewer.getSorter()).setSortColumn(sortColumnIndex);
			treeViewer.refresh();
			saveSortState();
			
			// When LIEditorUtil.frozen is set, frozen becomes the opposite of the value captured
			// at the start of this handler.
			if(LIEditorUtil.frozen) {
				frozen = !b;
			}
		}
	}/* ColumnHeaderListener */
	
	/**
	 * Delegates by position to columns.get(columnIndex). Positions at or beyond the column count
	 * give no image and empty text.
	 */
	class ColumnLabelProvider2 extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if( columns != null &&
				columns.size() > columnIndex ) {
				return columns.get(columnIndex).getColumnImage(element);
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if( columns != null &&
				columns.size() > columnIndex ) {
				return columns.get(columnIndex).getColumnText(element);
			}
			return "";
		}		
	}
	
	/**
	 * The input is the root List, and a folder's children are its rowsByPath list found by folder
	 * name. Every Folder reports children, even when its list is empty.
	 */
	class FolderContentProvider implements ITreeContentProvider {

		public void dispose() {
			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		public Object[] getElements(Object inputElement) {
			// inputElement is always list
			return ((List)inputElement).toArray();
		}

		public Object[] getChildren(Object parentElement) {
			if(parentElement instanceof Folder) {
				return rowsByPath.get(((Folder)parentElement).getName()).toArray();
			} else {
				return null;
			}
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			if(element instanceof Folder) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Delegates to the column stored under sortColumn; an unknown key makes every pair compare
	 * equal. DOWN negates the result, so a column result of -1 becomes 1 and the order reverses.
	 */
	class ColumnSorter extends ViewerSorter	{
		/** Holds the direction with which to sort.	*/
		private int	sortDirection;
		/** Holds the column to sort after.	*/
		private int	sortColumn;

		public void setSortDirection(int value ) {
			sortDirection = value;
		}

		public void setSortColumn(int value) {
			sortColumn = value;
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			int rc = 0;
			if(columns.containsKey(sortColumn)) {
				rc = columns.get(sortColumn).compare(e1, e2);
			}
			// If descending order, flip the direction.
			if (sortDirection == SWT.DOWN) {
				rc = - rc;
			}
			return rc;
		}
	}

	/**
	 * Must be called after construction for any guarded action to run; canDrag gates dragStart.
	 */
	public void allow(boolean canOpen, boolean canImport, boolean canExport, boolean canCreateFolder, boolean canRename, boolean canDelete, boolean canDrag) {
		this.canOpen = canOpen;
		this.canImport = canImport;
		this.canExport = canExport;
		this.canCreateFolder = canCreateFolder;
		this.canRename = canRename;
		this.canDelete = canDelete;
		this.canDrag = canDrag;
	}

	/**
	 * Unlike the other actions, this checks no permission flag and runs even with nothing checked.
	 */
	public void runCheckedCommand() {
		LIHelperPlatform.executeCommand(strings[2], this.getCheckedItems());
		this.refreshTree();
	}

	/**
	 * Both drag and drop use text transfer, but the drop works on the checked elements read from
	 * the viewer rather than on the transferred text.
	 */
	private void registerDragAndDrop() {
		Transfer[] transferTypes = new Transfer[]{TextTransfer.getInstance()};
		treeViewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, transferTypes, new ProjectDragListener());
		treeViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transferTypes, new ProjectDropAdapter());
	}

	/**
	 * A drag starts only with canDrag set and at least one checked element, and the tree is
	 * rebuilt after a completed drag.
	 */
	class ProjectDragListener implements DragSourceListener {

		/**
		 * dragStart looks up the checked array in the getCheckedItems map with this key, so the
		 * lookup finds it only when this equals the key that method stores under.
		 */
		private static final String keyName;
		static {
			keyName = decode("", 32, 119, 42, 29, 86);
		}

		/**
		 * doit is false when the drag did not complete, and the tree is then left unchanged.
		 */
		public void dragFinished(DragSourceEvent event) {
			if(!event.doit) {
				return;
			}
			// refresh tree
			refreshTree();
		}

		/**
		 * The payload text is never read by the drop adapter.
		 */
		public void dragSetData(DragSourceEvent event) {
			event.data = new String( "");
		}

		public void dragStart(DragSourceEvent event) {
			if( !canDrag) {
				event.doit = false;
				return;
			}
			event.doit = 0 < ((Object[])getCheckedItems().get( keyName )).length;
		}
	}
	
	/**
	 * The adapter's own strings table hides the outer one, so strings[i] inside this class means
	 * these five entries. Outer methods such as renameFolder still use the outer table.
	 */
	class ProjectDropAdapter extends ViewerDropAdapter {

		private static final String[] strings;
		
		static {
			strings = new String[] {
					decode("", 37, 16, 77, 120, 61),
					decode("", 37, 16, 77, 120, 61),
					decode("", 37, 16, 77, 120, 61),
					decode("", 37, 16, 77, 120, 61),
					decode("", 37, 16, 77, 120, 61)
			};
		}
		
		public ProjectDropAdapter() {
			super(treeViewer);
		}

		/**
		 * A null target means the root. Name clashes are checked first, then movability, and
		 * checked items are then handled in order. Moving folder "T/A" into "T/B" gives "T/B" +
		 * "/A" = "T/B/A", and a project whose path was "T/A" follows it to "T/B/A". Items handled
		 * before an early return stay moved, and any exception returns false.
		 */
		public boolean performDrop(Object data) {
			Folder targetFolder = (Folder)this.getCurrentTarget();
			String projectType = LIHelperLabImage.getCurrentProjectType();
			if(projectType != null && !projectType.isEmpty()) {
				try {
					Object[] checkedItems = (Object[])getCheckedItems().get(strings[4]);
					if (!isNameAvailable(checkedItems, targetFolder, projectType)) {
						MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, Messages.AbstractDialogManageProjects_7);
						return false;
					}
					if( !canMoveItems(checkedItems)) {
						MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), 
								Messages.DeleteCommandhandlerProject_projectInUseTitle, 
								Messages.AbstractDialogManageProjects_9);
						return false;
					}
					List<String> movedOldFolderPaths = new ArrayList<String>();
					for(Object checked : checkedItems) {
						if( checked instanceof Folder) {
							// A folder dropped onto itself is skipped unless frozen is set.
							if(checked == targetFolder && !frozen) continue;
							movedOldFolderPaths.add(((Folder)checked).getName());
							String oldPathName = ((Folder)checked).getName();
							String newName = buildTargetPath(movedOldFolderPaths, oldPathName, targetFolder, projectType);
								
							// The length check runs before any store change for this folder.
							if(newName.length() >= MAX_PATH_LENGTH) {
								MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), 
										Messages.Information, 
										Messages.AbstractDevice_0);
								return false;
							}
							// Also rewrites the stored names and paths of everything inside the
							// folder.
							renameFolder((Folder)checked, newName);
						}
						if( checked instanceof Project) {
							String newPath = ((Project)checked).getPath();
							if(movedOldFolderPaths.contains(newPath)) {
								// then modify new path to start from folders new name
								newPath = buildTargetPath(movedOldFolderPaths, newPath, targetFolder, projectType);
							}
							else if(targetFolder == null) {
								// root
								newPath = projectType;
							}
							else {
								newPath = targetFolder.getName(); 
							}
							updateProjectPath((Project)checked, newPath);
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
		
		/**
		 * Collects trailing segments from the innermost folder outwards, reverses them and
		 * prefixes the target name, or the project type for the root. For "T/A/C" with "T/A" and
		 * "T/A/C" both moved, the segments are "/C" then "/A", which gives "/A/C", so a drop onto
		 * "T/B" yields "T/B/A/C".
		 */
		private String buildTargetPath(List<String> movedOldFolderPaths, String folderPath, Folder targetFolder, String projectType) {
			List<String> folderNames = new ArrayList<String>();
			collectParentSegments(folderNames, movedOldFolderPaths, folderPath);
			String parentsPath = new String();
			for(int j = folderNames.size() - 1; j >= 0; j--) {
				parentsPath += folderNames.get(j);
			}
			String path = targetFolder == null ? projectType + parentsPath : targetFolder.getName() + parentsPath;
			return path;
		}

		/**
		 * Only a '/' after position 0 yields a segment. Recursion continues only while the parent
		 * path belongs to a folder moved in this drop.
		 */
		private void collectParentSegments(List<String> parentPathSegments, List<String> movedOldFolderPaths, String folderPath) {
			String parentPathName = null;
			int index = folderPath.lastIndexOf('/');
			if(index > 0) {
				parentPathName = folderPath.substring(0, index);
				parentPathSegments.add(folderPath.substring( index));
			}
			if((parentPathName != null &&
					movedOldFolderPaths.contains(parentPathName))) {
				collectParentSegments(parentPathSegments, movedOldFolderPaths, parentPathName);
			}
		}

		/**
		 * Rejects the drop when the license check for the current type fails. An empty area (null
		 * target) is allowed as the root, and non-folder targets are refused. This check uses the
		 * selection, whereas performDrop uses the checked elements.
		 */
		public boolean validateDrop(Object target, int operation,
				TransferData transferType) {
			if(!LIRightManager.getInstance().checkGLPLicense(LIProjectTypeRegistry.getInstance().getTypeByName(LIHelperLabImage.getCurrentProjectType()))) 
				return false;
			if( target == null) {
				return true;
			}
			if( !(target instanceof Folder)) {
				return false;
			}
			Object[] checkedItems = ((IStructuredSelection)getViewer().getSelection()).toArray();
			// Check if all selected elements may be moved
			if( !canMoveItems(checkedItems)) {
				return false;
			}
			return true;
		}

		/**
		 * When isUADM is false, a project open in an editor of the active page blocks the move.
		 * Otherwise a project with status IN_USE blocks it. Each folder's stored contents are
		 * queried and checked recursively, so one blocked project anywhere below stops the whole
		 * move.
		 */
		private boolean canMoveItems(Object[] checkedItems) {
			for(Object checked : checkedItems) {
				if(checked instanceof Project) {
					Project project = (Project)checked;
					if(!LIRightManager.getInstance().isUADM()) {
						for(IEditorReference editorRef : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
							IEditorPart editor = editorRef.getEditor(false);
							if(editor instanceof ILIEditor &&
									((ILIEditor)editor).getProject().getId()==project.getId()) {
								return false;
							}
						}
					} else if(project.getStatus().equals(ProjectStatus.IN_USE)) {
						return false;
					}
				}
				if(checked instanceof Folder &&
						!canMoveItems(LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[0]).getRows(strings[3], strings[1], new String[]{ strings[2]},
								new Object[]{((Folder)checked).getName()}).toArray()))
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Queries the folder's contents under its old name and renames subfolders recursively,
	 * replacing the old name inside their names. Project paths are rewritten the same way, so
	 * "T/A" becoming "T/B/A" turns "T/A/x" into "T/B/A/x". The folder itself is saved last.
	 */
	private void renameFolder(Folder folder, String newName) {
		String oldName = folder.getName();
		List<Object> modelQuery = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).getRows(strings[17], strings[18], new String[]{ strings[9]},
				new Object[]{oldName});
		if(modelQuery != null) {
			for(Object o : modelQuery) {
				if( o instanceof Folder) {
					Folder subFolder = (Folder)o;
					String newSubFolderName = subFolder.getName().replace(oldName, newName);
					this.renameFolder(subFolder, newSubFolderName);
				}
				if( o instanceof Project) {
					Project subProject = (Project)o;
					String newProjectPath = subProject.getPath().replace(oldName, newName);
					updateProjectPath(subProject, newProjectPath);
				}
			}
		}
		folder.setName(newName);
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).save(folder);
	}

	/**
	 * Writes only the path attribute of the stored row with this project's id.
	 */
	private void updateProjectPath(Project project, String newPath) {
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).setSingleAttribute(strings[17], strings[9], strings[30], newPath, new String[]{ strings[29]}, new Object[]{ project.getId()});
	}

	/**
	 * For the root, each checked folder's last '/'-segment is compared with element 1 of each root
	 * folder's split name. Inside a target, a clash is another folder (neither the target nor the
	 * checked folder) with the same last segment; moving "T/A/X" into "T/B", which holds "T/B/X",
	 * gives "X" = "X" and returns false. Checked projects are never compared.
	 */
	private boolean isNameAvailable(Object[] checkedItems, Folder targetFolder, String projectType) {
		List<Object> modelQuery;
		if (targetFolder == null) {
			modelQuery = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).getRows(strings[10], strings[11], new String[]{ strings[9]},
					new Object[]{projectType + ""});
		} else {
			modelQuery = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[7]).getRows(strings[10], strings[8], new String[]{ strings[6]},
					new Object[]{targetFolder.getName() + ""});
		}
		for(Object checked : checkedItems) {
			if(checked instanceof Folder) {
				for(Object o : modelQuery) {
					if( targetFolder == null) {
						String[] splittedPath = ((Folder)o).getName().split( "");
						String folderName = ((Folder)checked).getName().substring( ((Folder)checked).getName().lastIndexOf('/')+1);
						if(folderName.equals( splittedPath[1])) {
							return false;
						}
					} else {	
						if (!((Folder)o).getName().equals(targetFolder.getName()) &&
								(!((Folder)o).getName().equals(((Folder)checked).getName()) || frozen) &&
								((Folder)o).getName().substring( ((Folder)o).getName().lastIndexOf('/')+1)
								.equals( ((Folder)checked).getName().substring( ((Folder)checked).getName().lastIndexOf('/')+1)))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}	

	/**
	 * Builds a fresh map with one entry, the checked elements array, and callers cast that value
	 * to Object[].
	 */
	public Map<String, Object> getCheckedItems() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(strings[3], treeViewer.getCheckedElements());
		return map;
	}

	/**
	 * Each loaded column has this composite as its listener, and only this event type triggers a
	 * tree rebuild.
	 */
	@Override
	public void handleEvent(Event event) {
		if(event instanceof LIEventUpdateCompositeManageProjects) {
			refreshTree();
		}
	}
}
