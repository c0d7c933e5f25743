/*
 * Wizard page that lets the user pick projects from a folder tree, filtered by a name field and a
 * creation-date range, and records which picks need a reservation. Any edit to the filters calls
 * refreshTree. That resets the viewer input, so the content provider queries again through
 * getChildFolders and findProjects, while the expanded and checked elements are handed back.
 * Checkbox clicks go through ProjectCheckboxTreeViewer: handleSelect, then checkSubtree, then
 * checkProject, which ends in setProjectChecked or uncheckProject. These write pendingApprovals
 * and fire check-state events, and the page listener answers them with updatePageState, which
 * rebuilds the wizard's checked-project list and the page's completeness.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class MetadataInputProjectsPage extends WizardPage {

	/** Obfuscated strings of the page, decoded at class initialization. */
	private static final String[] STRINGS = decodeStrings(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" },
			new int[] { 101, 43, 101, 100, 12 });

	/** Obfuscated strings of the label provider, decoded at class initialization. */
	private static final String[] LABEL_PROVIDER_STRINGS = decodeStrings(new String[] { "", "" },
			new int[] { 42, 98, 41, 55, 13 });

	/** Obfuscated strings of the tree viewer, decoded at class initialization. */
	private static final String[] TREE_VIEWER_STRINGS = decodeStrings(new String[] { "", "", "", "", "" },
			new int[] { 66, 49, 44, 22, 127 });

	/** The text. */
	private Text nameText;
	
	/** The from date. */
	private DateTime fromDate;
	
	/** The to date. */
	private DateTime toDate;
	
	/** The project tree. */
	private ProjectCheckboxTreeViewer projectTree;
	
	/**
	 * Maps a project id to a flag: true when the user confirmed a reservation dialog, false when
	 * the project was checked without one (status value 0, or held by the current user). A key
	 * exists only while checkProject has the project checked, and checkProject uses that presence
	 * to treat a later click as an uncheck.
	 */
	private Map<Long, Boolean> pendingApprovals = new HashMap<Long, Boolean>();

	/**
	 * XORs every character of each string with a rolling key.
	 */
	private static String[] decodeStrings(String[] encoded, int[] key) {
		// Each input string gets its own output slot, so the result has the same length and order
		// as encoded and callers can index it directly.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key index wraps with j % key.length, so with a five-entry key the character
				// at position 7 is XORed with key[2]; applying the same key again restores the
				// input.
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interning makes equal results share one pooled instance.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	
	/**
	 * Checkbox tree whose check clicks are routed through the project reservation logic below
	 * instead of the default check handling.
	 */
	class ProjectCheckboxTreeViewer extends CheckboxTreeViewer{

		
		public ProjectCheckboxTreeViewer(Composite parent, int style) {
			super(parent, style);
		}
		
		/**
		 * A checkbox click on a TreeItem goes to checkSubtree with the item's new state and
		 * returns without calling the superclass handler; any other selection event only
		 * re-announces the current selection.
		 */
		@Override
		protected void handleSelect(SelectionEvent event) 
		{
			if (event.detail == SWT.CHECK && (event.item instanceof TreeItem)) { 
				checkSubtree((TreeItem) event.item, ((TreeItem) event.item).getChecked());
				return;
			}
			refreshSelection();
			
		}
		
		private void refreshSelection() {
			// The guard skips the update once the tree widget is disposed, for example when an
			// event arrives after the wizard closes; otherwise the current selection is passed to
			// updateSelection for selection listeners.
			Control control = getControl();
			if (control != null && !control.isDisposed()) {
				updateSelection(getSelection());
			}
		}
		
		/**
		 * This method controls project check events. If the user clicks on the 
		 * check box of a project an reservation is placed or removed depending on
		 * status, user and what the selection command is to do.
		 * @param projectItem the tree item containing the project
		 * @param checked informs if the checkbox has been checked or unchecked
		 */
		@SuppressWarnings("unchecked")
		private void checkProject(TreeItem projectItem, boolean checked){
			
			//Check if event was from a project
			if(! (projectItem.getData() instanceof Project)){
				// Folder items and items without data are ignored here; folders are handled by
				// checkSubtree.
				return;
			}

			Project project = (Project)projectItem.getData();
			Project storedProject;
			
			//Refresh project from database
			List<Project> projects = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(TREE_VIEWER_STRINGS[3]).getRows(TREE_VIEWER_STRINGS[2], TREE_VIEWER_STRINGS[1], new String[]{TREE_VIEWER_STRINGS[0]}, new Object[]{project.getId()});
			// A null or empty result means no stored row exists any more, so the user sees an
			// error and the item is forced back to unchecked.
			if(projects != null && !projects.isEmpty()){
				//Refreshed project instance
				storedProject = projects.get(0);
			}else{
				//project was deleted
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.core.helper.external.Messages.Error, Messages.WizardPageMetadataInputProjects_7);
				uncheckProject(project, projectItem);
				return;
			}
			
			//if user unchecks a project and a locking was imposed on
			if(pendingApprovals.containsKey(project.getId())){
				// An existing entry means the project was already checked, so this click removes
				// it whatever the checked argument says. Only entries stored as false (direct
				// lock) call setProjectLocked, passing the click's state, which on an uncheck is
				// false; reservation entries (true) are simply dropped.
				if (!(pendingApprovals.get(project.getId()).booleanValue())) {
					((ProjectMetadataWizard)getWizard()).setProjectLocked(storedProject, checked);
				}
				//uncheck project in selection and tree item.
				uncheckProject(project, projectItem);
				return;
			} else {
				//if someone unchecks a project that should not be selected in the first place
				if(!checked){
					// A project with no entry that arrives unchecked is run through uncheckProject
					// anyway, so a stale check mark and any listeners end in a consistent
					// unchecked state.
					uncheckProject(project, projectItem);
					return;
				}
			}

			// Stays false unless a dialog below is confirmed; a false value at the end leads to
			// uncheckProject.
			boolean reserve = false;
			
			//status text
			String additionalText = TREE_VIEWER_STRINGS[4] + Messages.WizardPageMetadataInputProjects_8;

			//check user rights
			if(!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)){
				//user has no right to open project - ask to reserve it
				reserve = LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION, Messages.ProjectPropertySheetSection_InfoText, Messages.WizardPageMetadataInputProjects_6+additionalText);

				// Users without RIGHT_USER never reach the status switch. They can only request a
				// reservation: confirming stores a true entry, checks the item and fires the event
				// so the page listener updates the count; declining unchecks the item.
				if(reserve){
					//project was reserved by the user, so it will be put in the list.
					pendingApprovals.put(project.getId(), reserve);
					projectItem.setChecked(true);
					fireCheckStateChanged(new CheckStateChangedEvent(this, (Project)projectItem.getData(), true));
					refreshSelection();
				}else{
					uncheckProject(project, projectItem);
				}
				
				return;
			}

			//reserve project user asked for
			switch (storedProject.getStatus().getValue()) {
			// Status value 0 locks the project through the wizard at once and stores a false
			// entry, with no dialog.
			case 0:
				((ProjectMetadataWizard)getWizard()).setProjectLocked(storedProject, checked);
				reserve = false;
				setProjectChecked(project,projectItem,reserve);
				
				return;
			// Status values 1 and 2 each ask a question with their own title and text; the answer
			// becomes reserve and is applied after the switch.
			case 1:
				//approved
				reserve = LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION, Messages.ProjectLabelProvider_approvedLabel, Messages.WizardPageMetadataInputProjects_1+additionalText);
				break;
			case 2:
				//inactive
				reserve = LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION, Messages.UamResourceListener_inactiveDialogTitle, Messages.WizardPageMetadataInputProjects_2+additionalText);
				break;
			// When the stored current user equals the logged-in user, the project is checked with
			// a false entry and without a lock call. Otherwise a warning naming the current holder
			// is bound with NLS.bind and the answer decides the reservation.
			case 3:
				//the project is held by this user, so it is ok to check this project
				if(storedProject.getUserCurrent() != null
						&& storedProject.getUserCurrent().equals(LIHelperUadm.getUser())){
					setProjectChecked(project,projectItem,false);
					return;
				}
				reserve = LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION, com.obnozo.labimage.core.helper.external.Messages.Warning, NLS.bind(Messages.WizardPageMetadataInputProjects_5+additionalText, new String[]{storedProject.getUserCurrent()}));
				break;
			default:
				//any other status leaves the project unchecked
				break;
			}

			// A confirmed dialog stores a true entry, which makes hasApprovedProjects return true.
			if (reserve) {
				setProjectChecked(project,projectItem, reserve);
				return;
			}
			uncheckProject(project, projectItem);
		}
		
		/**
		 * The map entry is written before the event is fired, so it already exists when the page
		 * listener runs updatePageState. Firing the event is what puts the project into the
		 * wizard's checked list.
		 */
		private void setProjectChecked(Project project, TreeItem projectItem, boolean reserved){
			pendingApprovals.put(project.getId(), reserved);
			projectItem.setChecked(true);
			this.fireCheckStateChanged(new CheckStateChangedEvent(this, project, true));
			refreshSelection();
		}
		
		/**
		 * Mirror of setProjectChecked: drops the entry, clears the mark and fires an unchecked
		 * event so the page listener removes the project from the wizard's checked list.
		 */
		private void uncheckProject(Project project, TreeItem projectItem){
			
			if(pendingApprovals.containsKey(project.getId())){
				//drop the stored approval of the project
				pendingApprovals.remove(project.getId());
			}
			
			//take away the check and uncheck
			projectItem.setChecked(false);
			this.fireCheckStateChanged(new CheckStateChangedEvent(this, project, false));
			refreshSelection();
		}
		
		/**
		 * For a folder, the already created child items are walked. A checked folder recurses into
		 * every child TreeItem, so each project below it runs checkProject with true and may open
		 * its own dialog. An unchecked folder only visits direct children that are checked
		 * projects: each is run through checkProject with false, then cleared, and an extra
		 * unchecked event is fired.
		 */
		private void checkSubtree(TreeItem item, boolean checked) {
			
			//Get the item's object
			Object element = item.getData();
			
			//If the object is a folder then we have to explore their subitems
			if(element instanceof Folder){
				for(Item subItem : getChildren(item)){
					
					//If the folder is checked then we have to check its subitems
					if(subItem instanceof TreeItem){
						if(item.getChecked()){
							// item.getChecked() is true in this branch, so the whole subtree is
							// processed as a check.
							checkSubtree((TreeItem) subItem, item.getChecked());
						} else if(((TreeItem)subItem).getChecked() && subItem.getData() instanceof Project){				
							//trigger events to manage the check event of a project
							checkProject((TreeItem) subItem,checked);
							((TreeItem)subItem).setChecked(false);
							this.fireCheckStateChanged(new CheckStateChangedEvent(this, (Project)subItem.getData(), checked));							
						}
					}
				}
			}
			// A project delegates entirely to checkProject and returns, because checkProject
			// already refreshes the selection on every path that changes the check state.
			if(element instanceof Project){
				//trigger events to manage the check event of a project
				checkProject(item,checked);
				return;
			}
			
			refreshSelection();
		}
	}
	
	/**
	 * Instantiates a new project page.
	 * 
	 * @param imageDescriptor
	 *            the image descriptor
	 */
	protected MetadataInputProjectsPage(ImageDescriptor imageDescriptor) {
		// The class name serves as the page name, so it must stay unique among the wizard's pages.
		super(MetadataInputProjectsPage.class.getName(), Messages.WizardPageMetadataInputProjects_0, imageDescriptor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.
	 * widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Four grid columns: the name label plus a field spanning three columns, then the from
		// label and date with the to label and date, then the tree spanning all four.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(composite, SWT.NONE);
		label.setText(com.obnozo.labimage.core.helper.external.Messages.Name);

		nameText = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		nameText.setLayoutData(gridData);
		// Filtering is live: every key release queries and rebuilds the tree.
		nameText.addKeyListener(new KeyAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.
			 * events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				refreshTree();
			}
		});

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.ManageProjectColumnCreationDate_0);

		fromDate = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN);
		// Sets the from date one month back from today. SWT months run from 0 to 11, so month 2
		// becomes 1 in the same year, while month 0 becomes 11 and the year drops by one.
		int month = fromDate.getMonth();
		month = month == 0 ? 11 : month - 1;
		fromDate.setDate(fromDate.getMonth()==0? fromDate.getYear()-1:fromDate.getYear(), month, fromDate.getDay());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fromDate.setLayoutData(gridData);
		fromDate.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshTree();
			}
		});

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.ManageProjectColumnCreationDate_1);

		// Left at the DateTime's initial value, the current date, so the default range covers
		// roughly the last month.
		toDate = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		toDate.setLayoutData(gridData);
		toDate.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshTree();
			}
		});
		
		projectTree = new ProjectCheckboxTreeViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		projectTree.getTree().setLinesVisible(true);
		projectTree.getTree().setHeaderVisible(true);
		// Projects always pass. A folder is shown if findProjects returns any rows for it, or if
		// select accepts one of its child folders, which is checked recursively. Example: folder A
		// with no matching projects but a subfolder holding one match is shown. Each call issues
		// database queries, so deep trees cost one query pair per level.
		projectTree.addFilter(new ViewerFilter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface
			 * .viewers.Viewer, java.lang.Object, java.lang.Object)
			 */
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof Folder) {
					List<?> projects = findProjects(((Folder) element).getName());
					if (!projects.isEmpty()) {
						return true;
					}
					List<?> folders = getChildFolders(((Folder) element).getName());
					if (!folders.isEmpty() || !projects.isEmpty()) {
						for (Object x : folders) {
							if (select(viewer, element, x)) {
								return true;
							}
						}
						return false;
					} else {
						return false;
					}
				} 
					return true;
			}
		});
		// Every non-project element is grayed, and the provider reports nothing as checked, so
		// check marks come only from checkProject and from refreshTree's restoration.
		projectTree.setCheckStateProvider(new ICheckStateProvider() {
			
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ICheckStateProvider#isGrayed(java.lang
			 * .Object)
			 */
			@Override
			public boolean isGrayed(Object element) {
				return !(element instanceof Project);
			}
			
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ICheckStateProvider#isChecked(java.lang
			 * .Object)
			 */
			@Override
			public boolean isChecked(Object element) {
				return false;
			}
		});
		
		// Double-clicking a project runs the same logic as checking its box. If the item ends up
		// checked, the page state is updated and the wizard jumps straight to the next page. On a
		// project that already has an entry, the existing entry turns this into an uncheck, so the
		// page does not change.
		projectTree.getTree().addMouseListener(new MouseAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse
			 * .swt.events.MouseEvent)
			 */
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if (((Tree) e.widget).getSelection().length > 0 && ((Tree) e.widget).getSelection()[0] instanceof TreeItem && ((Tree) e.widget).getSelection()[0].getData() instanceof Project) {
					projectTree.checkSubtree(((Tree) e.widget).getSelection()[0], true);
					if(((Tree) e.widget).getSelection()[0].getChecked())
					{
						updatePageState();
						getWizard().getContainer().showPage(getWizard().getNextPage(MetadataInputProjectsPage.this));
					}
				}
			}
			
		});
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		projectTree.getTree().setLayoutData(gridData);
		// Every event fired by ProjectCheckboxTreeViewer reaches this listener, which copies the
		// state onto the element's subtree and then recomputes the wizard's checked list and the
		// completion state.
		projectTree.addCheckStateListener(new ICheckStateListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @seeorg.eclipse.jface.viewers.CheckStateChangedEvent#
			 * checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
			 */
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				projectTree.setSubtreeChecked(event.getElement(), event.getChecked());
				updatePageState();
			}
		});
		// The two columns match the label provider's indexes: 0 for the name and 1 for the
		// creation date.
		TreeColumn column;
		column = new TreeColumn(projectTree.getTree(), SWT.NONE);
		column.setWidth(400);
		column.setText(com.obnozo.labimage.core.helper.external.Messages.Project);
		column = new TreeColumn(projectTree.getTree(), SWT.NONE);
		column.setWidth(150);
		
		
		column.setText(com.obnozo.labimage.core.helper.external.Messages.Date);

		// Both providers must be set before refreshTree, because setInput uses them to build the
		// first tree.
		projectTree.setLabelProvider(new ProjectTreeLabelProvider());
		projectTree.setContentProvider(new ProjectTreeContentProvider());

		// The first query runs after all widgets exist, since findProjects reads the date and name
		// fields.
		refreshTree();

		this.setControl(composite);
	}

	/**
	 * Refresh tree.
	 */
	private void refreshTree() {
		// The content provider ignores the input object, so a fresh Object only forces a full
		// rebuild from new queries. The expanded and checked elements are captured first and
		// handed back afterwards, so the user's ticks survive filter changes for elements still in
		// the tree.
		Object[] expanded = projectTree.getExpandedElements();
		Object[] checked = projectTree.getCheckedElements();
		projectTree.setInput(new Object());
		projectTree.setExpandedElements(expanded);
		projectTree.setCheckedElements(checked);
		
		updatePageState();
	}

	/**
	 * Update page state.
	 */
	private void updatePageState() {
		// The wizard's list is cleared and refilled from the tree's checked elements on every
		// call, with folders left out, so it always mirrors the current check marks. Example: two
		// checked projects produce a message bound with 2, no error, and a complete page; zero
		// checked projects set the error text and make the page incomplete.
		StringBuffer buffer = new StringBuffer();
		((ProjectMetadataWizard) getWizard()).getCheckedProjects().clear();
		for (Object object : projectTree.getCheckedElements()) {
			if (object instanceof Project) {
				((ProjectMetadataWizard) getWizard()).getCheckedProjects().add((Project) object);
			}
		}
		setMessage(NLS.bind(Messages.WizardPageMetadataInputProjects_3, ((ProjectMetadataWizard) getWizard()).getCheckedProjects().size()), IMessageProvider.INFORMATION);
		if (((ProjectMetadataWizard) getWizard()).getCheckedProjects().isEmpty()) {
			buffer.append(Messages.WizardPageMetadataInputProjects_4);
		}

		setErrorMessage(buffer.length() == 0 ? null : buffer.toString());

		setPageComplete(getErrorMessage() == null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.DialogPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// A page with an error message is reported incomplete even if setPageComplete was last
		// called with true.
		if (!super.isPageComplete() || getErrorMessage() != null) {
			return false;
		}
		return true;
	}

	/**
	 * The Class ProjectTreeLabelProvider.
	 */
	class ProjectTreeLabelProvider extends LabelProvider implements ITableLabelProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java
		 * .lang.Object, int)
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			// A project shows its name in column 0 and its creation date in column 1, formatted
			// with the default pattern of SimpleDateFormat; any other column yields null.
			if (element instanceof Project) {
				switch (columnIndex) {
				case 0:
					return ((Project) element).getName();
				case 1:
					return new SimpleDateFormat().format(((Project) element).getDateCreate());
				default:
					return null;
				}
			}
			if (element instanceof Folder) {
				switch (columnIndex) {
				case 0:
					return ((Folder) element).getName().substring(((Folder) element).getName().lastIndexOf("") + 1); //$NON-NLS-1$
				case 1:
					return new String();
				default:
					return null;
				}
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(
		 * java.lang.Object, int)
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Images appear only in column 0: a project's icon comes from the type registry entry
			// for its type, and a folder uses a shared workbench image.
			if (columnIndex == 0) {
				if (element instanceof Project) {
					return LIProjectTypeRegistry.getInstance().getTypeByName(((Project) element).getType()).getAppIcon(LABEL_PROVIDER_STRINGS[0]);
				}
				if (element instanceof Folder) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(LABEL_PROVIDER_STRINGS[1]);
				}
			}
			return null;
		}
	}

	/**
	 * The Class ProjectTreeContentProvider.
	 */
	class ProjectTreeContentProvider implements ITreeContentProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		@Override
		public void dispose() {
			// nothing to do
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.
		 * eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing to refresh
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(
		 * java.lang.Object)
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			// Top-level elements are the child folders of the wizard's label followed by the
			// projects under that label, folders first.
			List<Object> childs = new ArrayList<Object>();
			childs.addAll(getChildFolders(((ProjectMetadataWizard) getWizard()).getLabel()));
			childs.addAll(findProjects(((ProjectMetadataWizard) getWizard()).getLabel()));
			return childs.toArray();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang
		 * .Object)
		 */
		@Override
		public Object[] getChildren(Object parentElement) {
			// A folder's children are its subfolders followed by its projects, found by its name;
			// non-folders have no children, which matches hasChildren.
			if (parentElement instanceof Folder) {
				List<Object> childs = new ArrayList<Object>();
				childs.addAll(getChildFolders(((Folder) parentElement).getName()));
				childs.addAll(findProjects(((Folder) parentElement).getName()));
				return childs.toArray();
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang
		 * .Object)
		 */
		@Override
		public Object getParent(Object element) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang
		 * .Object)
		 */
		@Override
		public boolean hasChildren(Object element) {
			// Every folder reports children, even one with none; empty folders are removed by the
			// page's filter instead.
			return element instanceof Folder;
		}

	}

	/**
	 * Gets the child folders.
	 * 
	 * @param parentName
	 *            the parent name
	 * 
	 * @return the child folders
	 */
	@SuppressWarnings("unchecked")
	private List<?> getChildFolders(String parentName) {
		List<Folder> folders = new ArrayList<Folder>();
		// A null parent falls back to the wizard's label, so callers can pass null to mean the
		// root level.
		if (parentName == null) {
			parentName = ((ProjectMetadataWizard) getWizard()).getLabel();
		}
		for (Object object : LIAbstractPersistenceUtility.getRows(((ProjectMetadataWizard) getWizard()).getSession(), STRINGS[12], STRINGS[11], new String[] { STRINGS[0] }, new Object[] { parentName + "" })) //$NON-NLS-1$
		{
			// Rows are kept only when they are Folder instances whose name starts with parentName
			// and whose remaining name passes the segment-count test; all others are skipped.
			if (!(object instanceof Folder) || !((Folder) object).getName().startsWith(parentName) || ((Folder) object).getName().substring(parentName.length()).split("").length != 2) { //$NON-NLS-1$
				continue;
			}
			folders.add((Folder) object);
		}

		return folders;
	}

	/**
	 * Find projects.
	 * 
	 * @param path
	 *            the path
	 * 
	 * @return the list
	 */
	private List<?> findProjects(String path) {
		// The attribute names and the values are built as parallel lists: entry i of one pairs
		// with entry i of the other. In order, the values are the wizard label, the path, the
		// start timestamp, the end timestamp and an optional name, each added together with its
		// query fragment, so the three must be changed together.
		List<String> projectAttributes = new ArrayList<String>();
		List<Object> projectValues = new ArrayList<Object>();

		StringBuilder query = new StringBuilder(STRINGS[3]);
		projectAttributes.add(STRINGS[9]);
		projectValues.add(((ProjectMetadataWizard) getWizard()).getLabel());
		query.append(STRINGS[5]);
		projectAttributes.add(STRINGS[8]);
		projectValues.add(path);
		query.append(STRINGS[6]);
		query.append(STRINGS[1]);
		projectAttributes.add(STRINGS[7]);
		projectAttributes.add(STRINGS[4]);
		
		// The range runs from 00:00:01 on the from day to 23:59:59 on the to day, so both days are
		// included. Calendar and DateTime both number months from 0; cal.set leaves the
		// millisecond field taken from the current time.
		Calendar cal = Calendar.getInstance();
		cal.set(fromDate.getYear(), fromDate.getMonth(), fromDate.getDay(), 0, 0, 1);
		projectValues.add(new Timestamp(cal.getTime().getTime()));
		cal.set(toDate.getYear(), toDate.getMonth(), toDate.getDay(), 23, 59, 59);
		projectValues.add(new Timestamp(cal.getTime().getTime()));
		// The name condition is added only when the field holds text, and the value is lowercased
		// before it is bound.
		if (!nameText.getText().isEmpty()) {
			query.append(STRINGS[2]);
			projectAttributes.add(STRINGS[0]);
			projectValues.add("" + nameText.getText().toLowerCase() + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return LIAbstractPersistenceUtility.getRows(((ProjectMetadataWizard) getWizard()).getSession(), STRINGS[10], query.toString(), projectAttributes.toArray(new String[0]), projectValues.toArray());
	}
	
	/**
	 * Returns true as soon as any entry is true, meaning at least one reservation dialog was
	 * confirmed; an empty map or one holding only direct locks gives false.
	 */
	public boolean hasApprovedProjects(){
		
		for(boolean hasBeenApproved : pendingApprovals.values()){
			if(hasBeenApproved){
				return hasBeenApproved;
			}
		}
		return false;
	}

	/**
	 * Returns the page's own map, so changes made by a caller also change what checkProject and
	 * hasApprovedProjects see.
	 */
	public Map<Long, Boolean> getPendingApprovals() {
		return pendingApprovals;
	}
}
