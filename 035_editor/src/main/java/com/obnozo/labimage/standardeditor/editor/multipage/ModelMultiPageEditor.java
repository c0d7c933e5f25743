/*
 * Eclipse multi-page editor for a calibration container resource, built on the EMF editing-domain
 * pattern. The constructor creates the adapter factory and a command stack whose changes come back
 * through a listener that updates the dirty state and the selection. createPages loads the
 * resource and builds the tree page only if loading left a resource in the set. An adapter on the
 * resource set keeps a diagnostic for each resource, and updateProblemPage turns these into a
 * problems page appended after the tree page. The active viewer's selection reaches listeners and
 * the status line through setSelection, and both save paths end in doSave, which first checks the
 * calibration sections.
 */
package com.obnozo.labimage.standardeditor.editor.multipage;

import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.standardeditor.editor.EditorTreeContentProvider;
import com.obnozo.labimage.standardeditor.editor.calibration.CalibrationStandardSection;
import com.obnozo.labimage.standardeditor.editor.external.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.ui.ViewerPane;
import org.eclipse.emf.common.ui.editor.ProblemEditorPart;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.emf.edit.ui.celleditor.AdapterFactoryTreeEditor;
import org.eclipse.emf.edit.ui.dnd.EditingDomainViewerDropAdapter;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.UnwrappingSelectionProvider;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Multi-page editor that shows a calibration container as a tree.
 */
public class ModelMultiPageEditor 
	extends MultiPageEditorPart
	implements
	IEditingDomainProvider,
	ISelectionProvider,
	IMenuListener,
	IViewerProvider,
	ITabbedPropertySheetPageContributor {
	
	/** This keeps track of the editing domain that is used to track all changes to the model. */
	protected AdapterFactoryEditingDomain editingDomain;
	
	/** This is the one adapter factory used for providing views of the model. */
	protected ComposedAdapterFactory adapterFactory;
	
	/** This keeps track of the active content viewer, which may be either one of the viewers in the pages or the content outline viewer. */
	protected Viewer currentViewer;
	
	/** This keeps track of all the {@link org.eclipse.jface.viewers.ISelectionChangedListener}s that are listening to this editor. */
	protected Collection<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();
	
	/** This keeps track of the selection of the editor as a whole. */
	protected ISelection selection = StructuredSelection.EMPTY;
	
	/** This is the tree viewer of the editor page. */
	protected TreeViewer modelTreeViewer;
	
	protected TreeViewer secondaryTreeViewer;
	
	protected TreeViewer structureViewer;
	
	protected ListViewer listViewer;
	
	protected TableViewer tableViewer;
	
	protected TreeViewer referenceTreeViewer;
	
	/** This is the viewer pane. */
	protected ViewerPane viewerPane;

	/** This is the outline page. */
	protected IContentOutlinePage outlinePage;

	/** This is the content outline page's viewer. */
	protected TreeViewer outlineViewer;
	
	/** This is the content outline page's status line manager. */
	protected IStatusLineManager statusLineManager;
	
	/** These are the resources that have been deleted. */
	protected Collection<Resource> pendingResources = new ArrayList<Resource>();

	/** These are the resources that have changed. */
	protected Collection<Resource> changedResources = new ArrayList<Resource>();

	/** These are the resources that have been saved. */
	protected Collection<Resource> modifiedResources = new ArrayList<Resource>();
	
	/** This keeps track of the diagnostic for each resource. */
	protected Map<Resource, Diagnostic> diagnostics = new LinkedHashMap<Resource, Diagnostic>();
	
	/** This keeps track of whether the editor updates it's problems page while the model changes or not. */
	protected boolean validationEnabled = true;
	
	/** This handles the changes to the model. */
	protected EContentAdapter contentAdapter = new EContentAdapter() {
		// Resource notifications about load state, errors or warnings recompute that resource's
		// entry in the diagnostics map; OK results remove the entry, so the map holds only
		// resources with problems.
		@Override
		public void notifyChanged(Notification notification) {
			if (notification.getNotifier() instanceof Resource) {
				switch (notification.getFeatureID(Resource.class)) {
					case Resource.RESOURCE__IS_LOADED:
					case Resource.RESOURCE__ERRORS:
					case Resource.RESOURCE__WARNINGS: {
						Resource notifier = (Resource) notification.getNotifier();
						// A null exception means only the resource's own errors and warnings
						// count.
						Diagnostic diagnostic = computeDiagnostic(notifier, null);
						if (diagnostic.getSeverity() != Diagnostic.OK) {
							diagnostics.put(notifier, diagnostic);
						} else {
							diagnostics.remove(notifier);
						}
						// The problem page update is queued on the display so it runs on the UI
						// thread; while a reload or save has switched validation off, no update is
						// queued.
						if (validationEnabled) {
							getSite().getShell().getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									updateProblemPage();
								}
							});
						}
						break;
					}
					default:
						break;
				}
			} else {
				// Notifications from other notifiers go to the base adapter, which keeps this
				// adapter attached as the contents change.
				super.notifyChanged(notification);
			}
		}

		// Only the resource itself gets the adapter, without spreading it into the resource's
		// contents, so model objects are not watched one by one.
		protected void setTarget(Resource target) {
			basicSetTarget(target);
		}

		protected void unsetTarget(Resource target) {
			basicUnsetTarget(target);
		}
	};
	
	/**
	 * Replaced each time createPropertySheetPage runs; validateSections reads the most recent one.
	 */
	private TabbedPropertySheetPage tabbedPropertyPage;
	
	/**
	 * Prefixes the resource strings with a prefix and returns an unmodifiable List of the result.
	 * @param resourceStrings a collection of Translations not null
	 * @param prefix a string used as prefix not null
	 * @return the prefixed strings
	 */
	private static List<String> withPrefix(List<String> resourceStrings, String prefix){
		// For example ["a", "b"] with prefix "p." gives ["p.a", "p.b"]; an empty list gives an
		// empty list.
		List<String> keyStrings = new ArrayList<String>();
		//prefix all keys with the prefix
		for (String key : resourceStrings) {
			keyStrings.add(prefix + key);
		}
		return Collections.unmodifiableList(keyStrings);
	}
	
	/**
	 * Handles resources that were deleted or changed outside the editor.
	 */
	protected void handleRemovedResources() {
		// Clearing the read-only map makes the editing domain recompute read-only states, and
		// setting the selection again refreshes the actions that depend on them.
		if (((AdapterFactoryEditingDomain) getEditingDomain()).getResourceToReadOnlyMap() != null) {
			((AdapterFactoryEditingDomain) getEditingDomain()).getResourceToReadOnlyMap().clear();

			// Recompute the read only state.
			//
			setSelection(getSelection());
		}

		// Pending resources win over changed ones: the user either closes the editor without
		// saving or keeps it, and then all three lists are emptied.
		if (!pendingResources.isEmpty()) {
			if (confirmCloseEditor()) {
				getSite().getPage().closeEditor(this, false);
			} else {
				pendingResources.clear();
				changedResources.clear();
				modifiedResources.clear();
			}
		} else if (!changedResources.isEmpty()) {
			// Resources this editor saved itself are in modifiedResources and must not be reloaded
			// as outside changes.
			changedResources.removeAll(modifiedResources);
			reloadChangedResources();
			changedResources.clear();
			modifiedResources.clear();
		}
	}
	
	/**
	 * Reloads the resources if needed when they are changed.
	 */
	protected void reloadChangedResources() {
		// A dirty editor reloads only after the user confirms, since reloading discards unsaved
		// edits.
		if (!changedResources.isEmpty() && (!isDirty() || confirmCloseEditor())) {
			if (isDirty()) {
				// When dirty, every resource in the set is reloaded, not only the changed ones.
				changedResources.addAll(editingDomain.getResourceSet().getResources());
			}
			// Flushing drops the undo history, whose commands refer to the objects about to be
			// unloaded.
			editingDomain.getCommandStack().flush();
			// Validation stays off during the reload so the many load notifications don't each
			// queue a problem page update; one update runs at the end.
			validationEnabled = false;

			for (Iterator<Resource> i = changedResources.iterator(); i.hasNext();) {
				Resource resource = i.next();
				if (resource.isLoaded()) {
					resource.unload();
					try {
						resource.load(Collections.EMPTY_MAP);
					} catch (IOException exception) {
						// A diagnostic already recorded for this resource through the content
						// adapter is kept.
						if (!diagnostics.containsKey(resource)) {
							diagnostics.put(resource, computeDiagnostic(resource, exception));
						}
					}
				}
			}

			// A selection holding unloaded objects is replaced with an empty one.
			if (AdapterFactoryEditingDomain.isStale(selection)) {
				setSelection(StructuredSelection.EMPTY);
			}

			validationEnabled = true;
			updateProblemPage();
		}
	}
	
	/**
	 * Updates problem page diagnostics if validation is enabled.
	 */
	protected void updateProblemPage() {
		if (validationEnabled) {
			// The root starts as OK; adding a child raises the root's severity to the worst child
			// severity, so the root stays OK only if no resource has a problem.
			BasicDiagnostic diagnostic = new BasicDiagnostic(Diagnostic.OK, ModelMultiPageEditor.messages[4],
					0, null, new Object[] { editingDomain.getResourceSet() });

			for (Iterator<Diagnostic> i = diagnostics.values().iterator(); i.hasNext();) {
				Diagnostic childDiagnostic = i.next();
				if (childDiagnostic.getSeverity() != Diagnostic.OK) {
					diagnostic.add(childDiagnostic);
				}
			}

			// With only the tree page, the last index is 0, which is not a problem page, so a
			// problem adds a new page at index 1.
			int lastEditorPage = getPageCount() - 1;
			if (lastEditorPage >= 0 && getEditor(lastEditorPage) instanceof ProblemEditorPart) {
				((ProblemEditorPart) getEditor(lastEditorPage)).setDiagnostic(diagnostic);
				// An existing problem page is updated even when all is OK, but it only comes to
				// the front when there are problems.
				if (diagnostic.getSeverity() != Diagnostic.OK) {
					setActivePage(lastEditorPage);
				}
			} else if (diagnostic.getSeverity() != Diagnostic.OK) {
				ProblemEditorPart problemEditorPart = new ProblemEditorPart();
				problemEditorPart.setDiagnostic(diagnostic);
				try {
					addPage(++lastEditorPage, problemEditorPart, getEditorInput());
					setPageText(lastEditorPage, problemEditorPart.getPartName());
					setActivePage(lastEditorPage);
					// With a second page present, the first tab's title and height are restored.
					expandTabs();
				} catch (PartInitException exception) {
					StandardeditorEditorPlugin.INSTANCE.log(exception);
				}
			}
		}
	}
	
	@Override
	protected void firePropertyChange(int action) {

		super.firePropertyChange(action);
	}

	/**
	 * This sets the selection into whichever viewer is active.
	 */
	public void setSelectionAsync(Collection<?> collection) {
		final Collection<?> newSelection = collection;
		// A null or empty collection changes nothing, so a command that touched no objects leaves
		// the selection as it is.
		if (newSelection != null && !newSelection.isEmpty()) {
			Runnable runnable = new SelectionRunnable(this, newSelection);
			getSite().getShell().getDisplay().asyncExec(runnable);
		}
	}

	/**
	 * Returns the editing domain that can be used to do domain-specific editing.
	 */
	@Override
	public EditingDomain getEditingDomain() {

		return editingDomain;
	}
	
	/**
	 * Content provider that shows only the parent of an element.
	 */
	public class AdapterContentProvider extends AdapterFactoryContentProvider {
		public AdapterContentProvider(AdapterFactory adapterFactory) {
			super(adapterFactory);
		}

		/**
		 * Both getElements and getChildren return the element's parent as the single element, or
		 * nothing at the root, so expanding a node walks up through its containers.
		 */
		public Object[] getElements(Object object) {
			Object parent = super.getParent(object);

			return ((parent == null ? Collections.EMPTY_SET : Collections.singleton(parent))).toArray();
		}

		public Object[] getChildren(Object object) {
			Object parent = super.getParent(object);

			return ((parent == null ? Collections.EMPTY_SET : Collections.singleton(parent))).toArray();
		}

		public boolean hasChildren(Object object) {

			Object parent = super.getParent(object);

			return (!(parent == null));
		}

		/**
		 * Returning null here keeps the viewer from mapping a parent of the shown items.
		 */
		@Override
		public Object getParent(Object object) {
			return null;
		}
	}
	
	public ModelMultiPageEditor() {
		super();
		// The editing domain has to exist before init and createPages, which both use it.
		initAdapterFactories();
	}
	
	protected void initAdapterFactories() {
		// The registry supplies item providers for the registered model packages; the resource and
		// reflective factories cover resources and any other object.
		adapterFactory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);

		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());

		BasicCommandStack commandStack = new BasicCommandStack();

		// Every command executed, undone or redone reaches the editor through this listener.
		commandStack.addCommandStackListener(new CommandStackForwarder(this));

		// The map passed here is the read-only map that handleRemovedResources clears.
		editingDomain = new AdapterFactoryEditingDomain(adapterFactory, commandStack, new HashMap<Resource, Boolean>());
	}
	
	/**
	 * Creates a property sheet page for this editor.
	 */
	public IPropertySheetPage createPropertySheetPage() {
		// Each call builds a new tabbed page with this editor as contributor, whose contributor id
		// is the site id.
		tabbedPropertyPage = new TabbedPropertySheetPage(this);
		return tabbedPropertyPage;
	}
	
	/**
	 * Shows a selection.
	 */
	public void showSelection(ISelection selection) {
		// The tree viewer gets the whole selection; any other viewer gets the first element as its
		// new input and pane title.
		if (viewerPane != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
			Iterator<?> selectedElements = ((IStructuredSelection) selection).iterator();
			if (selectedElements.hasNext()) {
				Object selectedElement = selectedElements.next();

				if (viewerPane.getViewer() == modelTreeViewer) {
					List<Object> selectionList = new ArrayList<Object>();
					selectionList.add(selectedElement);
					while (selectedElements.hasNext()) {
						selectionList.add(selectedElements.next());
					}
					modelTreeViewer.setSelection(new StructuredSelection(selectionList));
				} else if (viewerPane.getViewer().getInput() != selectedElement) {
					viewerPane.getViewer().setInput(selectedElement);
					viewerPane.setTitle(selectedElement);
				}
			}
		}
	}
	
	/**
	 * The editor is dirty while the command stack needs saving.
	 */
	public boolean isDirty() {
		// Becomes false once saveIsDone marks the current stack position as saved, and true again
		// after the next command or undo.
		return ((BasicCommandStack) editingDomain.getCommandStack()).isSaveNeeded();
	}
	
	/** This is for implementing {@link IEditorPart} and simply saves the model file. */
	public void doSave(IProgressMonitor progressMonitor) {
		// readOnly comes from the file and directory checks in loadResource.
		if (readOnly) {
			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.StandardeditorEditor_2,
					Messages.StandardeditorEditor_3);
			return;
		}
		// An empty text field in a calibration section stops the save before anything is written.
		if(!validateSections())return;
		
		final Map<Object, Object> saveOptions = new HashMap<Object, Object>();
		// One save option, with key and value from the messages table, is passed to each
		// resource's save.
		saveOptions.put(ModelMultiPageEditor.messages[7], ModelMultiPageEditor.messages[6]);
		IRunnableWithProgress operation = new IRunnableWithProgress() {
			public void run(IProgressMonitor progressMonitor) {
				// The first resource is saved even if it is empty and not yet stored.
				boolean first = true;
				for (Iterator<Resource> i = editingDomain.getResourceSet().getResources().iterator(); i.hasNext();) {
					Resource resource = i.next();
					// The first resource in the set counts even if it is empty or cannot yet be
					// read; later resources are saved only if they have contents or their URI can
					// be opened.
					if (first || !resource.getContents().isEmpty() || isResourceReadable(resource)) {
						// A read-only resource is skipped without clearing first, so if the first
						// resource is read-only, the next one is also treated as first.
						if (editingDomain.isReadOnly(resource)) {
							continue;
						}
						try {
							long timeStamp = resource.getTimeStamp();
							resource.save(saveOptions);
							// A changed time stamp marks the resource as written by this editor,
							// so handleRemovedResources does not reload it as an outside change.
							if (resource.getTimeStamp() != timeStamp) {
								modifiedResources.add(resource);
							}
						} catch (Exception exception) {
							// A failed save is recorded as that resource's diagnostic and the loop
							// goes on with the next resource.
							diagnostics.put(resource, computeDiagnostic(resource, exception));
						}
						first = false;
					}
				}
			}
		};

		// Validation is off during the save so that diagnostics recorded by the operation produce
		// only the single problem page update at the end.
		validationEnabled = false;
		try {
			// The operation is forked and cannot be cancelled; if it throws, saveIsDone is not
			// reached and the editor stays dirty.
			new ProgressMonitorDialog(getSite().getShell()).run(true, false, operation);
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(IEditorPart.PROP_DIRTY);
		} catch (Exception exception) {
			StandardeditorEditorPlugin.INSTANCE.log(exception);
		}
		validationEnabled = true;

		updateProblemPage();
	}
	
	/**
	 * Returns true when there is no tabbed page, no current tab or no sections, and false after a
	 * warning if any text field of a calibration standard section is empty.
	 */
	private boolean validateSections(){
		if(tabbedPropertyPage==null)return true;
		if(tabbedPropertyPage.getCurrentTab()==null)return true;
		if(tabbedPropertyPage.getCurrentTab().getSections()==null)return true;
		for(ISection section: tabbedPropertyPage.getCurrentTab().getSections()){
			if(section instanceof CalibrationStandardSection){
				CalibrationStandardSection cssection = (CalibrationStandardSection)section;
				for(Text text: cssection.getTexts()){
					if(text.getText().isEmpty()){
						MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), 
								Messages.EigenschaftenSection_0, Messages.EigenschaftenSection_1);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns whether an input stream can be opened for the resource's URI.
	 */
	protected boolean isResourceReadable(Resource resource) {
		// Opening and closing a stream through the resource set's URI converter tests readability;
		// an IOException or a null stream gives false.
		boolean result = false;
		InputStream is;
		try {
			is = editingDomain.getResourceSet().getURIConverter()
					.createInputStream(resource.getURI());
			if (is != null) {
				result = true;
				is.close();
			}
		} catch (IOException e) {
			// Do nothing.
		}
		return result;
	}
	
	public boolean isSaveAsAllowed() {
		return true;
	}
	
	public void doSaveAs() {
		if(!validateSections())return;
		
		// Only the first chosen path is used; an empty result, for example a cancelled dialog,
		// saves nothing.
		String[] paths = EditorUtil.chooseFiles(getSite().getShell(), SWT.SAVE, new String[0]);
		if (paths.length > 0) {
			URI uri = URI.createFileURI(paths[0]);
			saveAsNewResource(uri, new URIEditorInput(uri));
		}
	}
	
	protected void saveAsNewResource(URI uri, IEditorInput input) {
		if(!validateSections())return;
		
		((Resource) editingDomain.getResourceSet().getResources().get(0)).setURI(uri);
		// The first resource has taken the new URI, so the editor input, part name and following
		// save all refer to the new file.
		setInputWithNotify(input);
		setPartName(input.getName());
		// Falls back to a null monitor when the action bars have no status line manager.
		IProgressMonitor progressMonitor = getActionBars2().getStatusLineManager() != null? getActionBars2()
				.getStatusLineManager().getProgressMonitor() : new NullProgressMonitor();
		doSave(progressMonitor);
	}
	
	@Override
	public void dispose() {
		// Queued problem page updates check this flag, so any that run after disposal do nothing.
		validationEnabled = false;
		
		getSite().getPage().removePartListener(partListener);

		adapterFactory.dispose();

		// The shared contributor must not keep a reference to the disposed editor.
		if (getActionBarContributor2().getActiveEditor() == ModelMultiPageEditor.this) {
			getActionBarContributor2().setActiveEditor(null);
		}
		
		if(propertySheetPage!=null)propertySheetPage.dispose();
		if(outlinePage!=null)outlinePage.dispose();
		if(tabbedPropertyPage!=null)tabbedPropertyPage.dispose();
		
		super.dispose();
	}
	
	/**
	 * Initializes site and input and registers the part listener.
	 */
	public void init(IEditorSite site, IEditorInput editorInput) {
		// Registering this editor as selection provider covers the time before createTreePage
		// replaces it with the tree viewer.
		setSite(site);
		setInputWithNotify(editorInput);
		setPartName(Messages.StandardeditorEditor_partName);
		site.setSelectionProvider(this);
		site.getPage().addPartListener(partListener);
	}
	
	public void setFocus() {
		// Without an active pane, the control of the active page takes focus.
		if (viewerPane != null) {
			viewerPane.setFocus();
		} else {
			getControl(getActivePage()).setFocus();
		}
	}
	
	/**
	 * Returns this editor's overall selection.
	 */
	@Override
	public ISelection getSelection() {
		return selection;
	}
	
	/**
	 * This returns the viewer as required by the {@link IViewerProvider}
	 * interface.
	 */
	@Override
	public Viewer getViewer() {
		return currentViewer;
	}
	
	/**
	 * Makes the given pane the active one.
	 */
	public void setActivePane(ViewerPane activePane) {
		// The old pane loses its focus decoration; setActiveViewer runs even when the pane is
		// unchanged.
		if (viewerPane != activePane) {
			if (viewerPane != null) {
				viewerPane.showFocus(false);
			}
			viewerPane = activePane;
		}
		setActiveViewer(viewerPane.getViewer());
	}
	
	/**
	 * Forwards the selection of the active viewer to the editor.
	 */
	protected ISelectionChangedListener viewerSelectionListener;
	
	/** Makes the given viewer the one whose selection is the editor's selection. */
	public void setActiveViewer(Viewer viewer) {
		if (currentViewer != viewer) {
			// One listener instance is moved from viewer to viewer, so the editor follows only the
			// current viewer.
			if (viewerSelectionListener == null) {
				viewerSelectionListener = new ViewerSelectionForwarder(this);
			}
			if (currentViewer != null) {
				currentViewer.removeSelectionChangedListener(viewerSelectionListener);
			}
			if (viewer != null) {
				viewer.addSelectionChangedListener(viewerSelectionListener);
			}
			currentViewer = viewer;
			// The new viewer's selection, or an empty one for null, becomes the editor selection
			// at once.
			setSelection(currentViewer == null ? StructuredSelection.EMPTY : currentViewer.getSelection());
		}
	}
	
	/**
	 * Key and label table; each of the 13 entries is read somewhere in this class, for example 10
	 * to 12 as status-line keys and 8 and 9 for the close question.
	 */
	private static final String[]	messages	= new String[13];

	static {
		// Filled when the class loads, before any instance exists.
		messages[0] = xorToString(xorChars(""));
		messages[1] = xorToString(xorChars(""));
		messages[2] = xorToString(xorChars(""));
		messages[3] = xorToString(xorChars(""));
		messages[4] = xorToString(xorChars(""));
		messages[5] = xorToString(xorChars(""));
		messages[6] = xorToString(xorChars(""));
		messages[7] = xorToString(xorChars(""));
		messages[8] = xorToString(xorChars(""));
		messages[9] = xorToString(xorChars(""));
		messages[10] = xorToString(xorChars(""));
		messages[11] = xorToString(xorChars(""));
		messages[12] = xorToString(xorChars(""));
	}

	/** This returns the action bars via the editor's compartment. */
	public IActionBars getActionBars2() {
		return getActionBarContributor2().getActionBars();
	}
	
	public EditingDomainActionBarContributor getActionBarContributor2() {
		// The cast assumes the contributor is an EditingDomainActionBarContributor.
		return (EditingDomainActionBarContributor) getEditorSite().getActionBarContributor();
	}
	
	public void updateStatusMessage(ISelection selection) {
		// While the outline viewer is active, messages go to the outline page's status line;
		// otherwise to the editor's.
		IStatusLineManager statusLineManager = currentViewer != null && currentViewer == outlineViewer ? ModelMultiPageEditor.this.statusLineManager
				: getActionBars2().getStatusLineManager();

		if (statusLineManager != null) {
			if (selection instanceof IStructuredSelection) {
				Collection<?> collection = ((IStructuredSelection) selection).toList();

				// Empty selections get a fixed message, one element gets its label from the item
				// providers, and more get the count.
				switch (collection.size()) {
					case 0: {
						statusLineManager.setMessage(translate(messages[12]));
						break;
					}
					case 1: {
						String text = new AdapterFactoryItemDelegator(adapterFactory).getText(collection.iterator().next());
						statusLineManager.setMessage(translate(messages[11], text));
						break;
					}
					default: {
						// For three selected elements the substituted text is "3".
						String text = Integer.toString(collection.size());
						statusLineManager.setMessage(translate(messages[10], text));
						break;
					}
				}
			} else {
				// A selection that is not structured clears the message.
				statusLineManager.setMessage("");
			}
		}
	}
	
	private static String translate(String translationKey) {
		// Looks the key up in the plugin's resource strings.
		return StandardeditorEditorPlugin.INSTANCE.getString(translationKey);
	}
	
	private static String translate(String translationKey, Object substitution) {
		// The substitution fills the key's single placeholder.
		return StandardeditorEditorPlugin.INSTANCE.getString(translationKey, new Object[] { substitution });
	}
	
	public void loadResource() {
		// Load the resource through the editing domain.
		//
		URI resourceURI = EditUIUtil.getURI(getEditorInput());
		Exception exception = null;
		// Cleared first so getCalibrationContainer never sees a resource from an earlier load.
		resource = null;
		try {
			File file = new File(resourceURI.toFileString());

			// Read-only when the file cannot be written or the parent directory lacks write
			// permission; this is checked before loading.
			readOnly = !file.canWrite();
			readOnly = readOnly || !LIHelperPermission.hasWritePermissonInDirectory(file.getParent());

			if (readOnly) {
				MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), 
						Messages.StandardeditorEditor_2,
						Messages.StandardeditorEditor_3);
			}

			// Loading on demand adds the resource to the set or throws if it cannot be read.
			resource = editingDomain.getResourceSet().getResource(resourceURI, true);
		} catch (Exception e) {
			// For this failure the user sees an error dialog, and the resource set is cleared, so
			// createPages builds no tree page.
			if (e.getMessage().contains(messages[1])) {
				MessageDialog.openError(null, 
						Messages.StandardeditorEditor_oldLISTDWarningTitle,
						NLS.bind(Messages.StandardeditorEditor_oldLISTDWarningMessage, new String[] { resourceURI.toFileString() }));

				editingDomain.getResourceSet().getResources().clear();
				resource = null;
				return;
			}
			exception = e;
			// Fetched without loading, this returns the resource created by the failed attempt so
			// its errors can be reported.
			resource = editingDomain.getResourceSet().getResource(resourceURI, false);
		}
		Diagnostic diagnostic = computeDiagnostic(resource, exception);
		if (diagnostic.getSeverity() != Diagnostic.OK) {
			// Only resources with a problem get an entry in the diagnostics map.
			diagnostics.put(resource, computeDiagnostic(resource, exception));
		}
		// The content adapter goes on only after the load, so the first diagnostic comes from here
		// and later changes from the adapter.
		editingDomain.getResourceSet().eAdapters().add(contentAdapter);	
	}
	
	/**
	 * Computes a diagnostic from the errors and warnings of the resource and the given exception.
	 */
	public Diagnostic computeDiagnostic(Resource resource, Exception exception) {
		Diagnostic best = null;

		// When the resource has its own errors or warnings, they are merged under an ERROR root
		// whose data is the exception or, without one, the resource; an exception alone gives a
		// plain ERROR; otherwise the OK instance.
		if (!resource.getErrors().isEmpty() || !resource.getWarnings().isEmpty()) {
			// Resource has its native errors or warnings
			// which might include the exception
			//
			BasicDiagnostic basicDiagnostic = new BasicDiagnostic(Diagnostic.ERROR, ModelMultiPageEditor.messages[4],
			0, translate(ModelMultiPageEditor.messages[5], resource.getURI()), new Object[] { exception == null ? (Object) resource : exception });
			// combines the resources native errors or warnings
			//
			basicDiagnostic.merge(EcoreUtil.computeDiagnostic(resource, true));
			best = basicDiagnostic;
		} else if (exception != null) {
			best = new BasicDiagnostic(Diagnostic.ERROR, ModelMultiPageEditor.messages[4],
			0, translate(ModelMultiPageEditor.messages[5], resource.getURI()), new Object[] { exception });
		} else {
			// Otherwise this should be regarded as good resource
			//
			best = Diagnostic.OK_INSTANCE;
		}

		return best;
	}
	
	protected boolean confirmCloseEditor() {
		// Returns true when the user answers yes.
		return MessageDialog.openQuestion(getSite().getShell(), translate(ModelMultiPageEditor.messages[8]),
				translate(ModelMultiPageEditor.messages[9]));
	}
	
	public void setSelection(ISelection selection) {
		// Listeners are notified even when the new selection equals the old one.
		this.selection = selection;

		for (Iterator<ISelectionChangedListener> listeners = selectionListeners.iterator(); listeners.hasNext();) {
			ISelectionChangedListener listener = listeners.next();
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}

		// The status line follows every selection change.
		updateStatusMessage(selection);
	}
	
	@Override
	public void addSelectionChangedListener(
			final ISelectionChangedListener listener) {
		this.selectionListeners.add(listener);
		
	}
	
	@Override
	public void removeSelectionChangedListener(
			final ISelectionChangedListener listener) {
		this.selectionListeners.remove(listener);
		
	}
	
	/**
	 * The cast assumes the action bar contributor also implements IMenuListener.
	 */
	@Override
	public void menuAboutToShow(IMenuManager menuManager) {
		((IMenuListener) getEditorSite().getActionBarContributor()).menuAboutToShow(menuManager);
	}
	
	/**
	 * Adds a context menu and drag and drop support to the given viewer.
	 */
	protected void configureViewer(StructuredViewer viewer) {
		// Set up the context menu.
		//
		MenuManager contextMenu = new MenuManager(ModelMultiPageEditor.messages[3]);
		// The separator marks a named group where registered contributions can add items.
		contextMenu.add(new Separator(ModelMultiPageEditor.messages[2]));
		// The menu is cleared before each showing and refilled through menuAboutToShow.
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(this);
		Menu menu = contextMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// The unwrapping provider hands contributions the model objects behind any wrappers in the
		// selection.
		getSite().registerContextMenu(contextMenu, new UnwrappingSelectionProvider(viewer));

		// Drag and drop inside the workbench only, through LocalTransfer, allowing copy, move and
		// link.
		int dndOperations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] transfers = new Transfer[] { LocalTransfer.getInstance() };
		viewer.addDragSupport(dndOperations, transfers, new ViewerDragAdapter(viewer));
		// Drops run as commands on the editing domain's stack, so they mark the editor dirty and
		// can be undone.
		viewer.addDropSupport(dndOperations, transfers, new EditingDomainViewerDropAdapter(editingDomain, viewer));
	}
	
	/**
	 * The resource loaded by loadResource, or null when loading was abandoned.
	 */
	private Resource resource;
	/** This listens for when the outline becomes active. */
	protected IPartListener partListener = new IPartListener() {
		// Id of the command executed when the last editor of the page closes.
		private final String commandId = xorToString("".toCharArray(), new char[] { 'x', '"', ';', 'Z', 'C' });

		// Outline and property sheet activations count only when they show this editor's own
		// pages; activating the property sheet or this editor checks for outside resource changes.
		public void partActivated(IWorkbenchPart part) {
			if (part instanceof ContentOutline) {
				if (((ContentOutline) part).getCurrentPage() != outlinePage) {
					return;
				}
				getActionBarContributor2().setActiveEditor(ModelMultiPageEditor.this);
				setActiveViewer(outlineViewer);
			}

			if (part instanceof PropertySheet) {
				if (((PropertySheet) part).getCurrentPage() != propertySheetPage) {
					return;
				}
				getActionBarContributor2().setActiveEditor(ModelMultiPageEditor.this);
				handleRemovedResources();
			}
			if (part == ModelMultiPageEditor.this) {
				handleRemovedResources();
			}
		}

		public void partClosed(IWorkbenchPart part) {
			// After any editor closes, the command runs only if the active page has no active
			// editor left; failures are printed and ignored.
			if (part instanceof EditorPart) {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null
						&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() == null) {
					IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
					try {
						handlerService.executeCommand(commandId, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}
	};
	
	/**
	 * This is how the framework determines which interfaces we implement.
	 */
	public Object getAdapter(Class key) {
		// Every request for a property sheet page creates a new tabbed page.
		if (key.equals(IPropertySheetPage.class)) {
			return createPropertySheetPage();
		} else {
			return super.getAdapter(key);
		}
	}
	
	public IContentOutlinePage getOutlinePage() {
		// Created once; the forwarder shows outline selections in the editor.
		if (outlinePage == null) {
			outlinePage = new OutlinePage(this);
			outlinePage.addSelectionChangedListener(new OutlineSelectionForwarder(this));
		
		}
		return outlinePage;
	}
	
	/** This is the property sheet page. */
	protected PropertySheetPage	propertySheetPage;
	
	void createTreePage() {
		final Composite composite = new Composite(getContainer(), SWT.NONE);
		final GridLayout gridLayout = new GridLayout(1, false);
		composite.setLayout(gridLayout);

		modelTreeViewer = new TreeViewer(composite);
		EditorComparator comparator = new EditorComparator();
		// The comparator wraps an EditorComparator and sorts the tree.
		modelTreeViewer.setComparator(new ViewerComparator(comparator));
		modelTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		modelTreeViewer.setContentProvider(
				new EditorTreeContentProvider(adapterFactory));
		modelTreeViewer.setLabelProvider(
				new EditorLabelProvider(adapterFactory));

		// The input is null when the resource's first root is not a calibration container.
		modelTreeViewer.setInput(getCalibrationContainer());

		// From here on the workbench takes its selection straight from the tree viewer instead of
		// from this editor.
		getSite().setSelectionProvider(modelTreeViewer);

		// Enables in-place editing of tree items through the adapter factory.
		new AdapterFactoryTreeEditor(
				modelTreeViewer.getTree(), adapterFactory);

		MenuManager manager = new MenuManager();
		Menu menu = manager.createContextMenu(modelTreeViewer.getTree());
		modelTreeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu(manager, modelTreeViewer);

		// Enter and Delete in the tree go to EditorKeyAdapter.
		modelTreeViewer.getTree().addKeyListener(new EditorKeyAdapter(this));
		modelTreeViewer.getControl().setMenu(manager.createContextMenu(modelTreeViewer.getControl()));

		// Selecting and revealing the first item gives the property views something to show when
		// the editor opens.
		if (modelTreeViewer.getTree() != null && !modelTreeViewer.getTree().isDisposed() && modelTreeViewer.getTree().getItems().length > 0) {
			modelTreeViewer.getTree().setSelection(modelTreeViewer.getTree().getItem(0));
			modelTreeViewer.setSelection(modelTreeViewer.getSelection(), true);
		}

		addPage(composite);
	}

	public void createPages() {
		// Only creates the other pages if there is something that can be edited
		//
		loadResource();

		// Loading that failed in the handled way leaves the set empty, and then there is no tree
		// page.
		if (!getEditingDomain().getResourceSet().getResources().isEmpty()) {
			createTreePage();
			// Deferred so the page is activated after the container has finished creating.
			getSite().getShell().getDisplay().asyncExec(new Runnable() {

				public void run() {
					setActivePage(0);
				}
			});
		}

		/** this hides the tab while only one page is shown. */
		getContainer().addControlListener(new ControlAdapter() {

			// collapseTabs resizes the container, which fires this listener again; the flag stops
			// that nested call.
			boolean	resizing	= false;

			@Override
			public void controlResized(ControlEvent e) {
				if (!resizing) {
					resizing = true;
					collapseTabs();
					resizing = false;
				}
			}
		});

		// Deferred so a problem page is added only after the tree page exists.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {

			public void run() {
				updateProblemPage();
			}
		});
	}
	
	/** Removes the page name of the list page tab and shrinks it's height. */
	protected void collapseTabs() {
		// With at most one page the tab is blanked, flattened to one pixel and the container grows
		// six pixels to use the space.
		if (getPageCount() <= 1) {
			setPageText(0, "");
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(1);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y + 6);
			}
		}
	}

	/** reset the tab page name. */
	protected void expandTabs() {
		// Reverses collapseTabs when there is more than one page: title back, default tab height,
		// six pixels less.
		if (getPageCount() > 1) {
			setPageText(0, translate(ModelMultiPageEditor.messages[0]));
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(SWT.DEFAULT);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y - 6);
			}
		}
	}
	
	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);

		// Re-applies the outline selection to the page that became visible.
		if (outlinePage != null) {
			showSelection(outlinePage.getSelection());
		}
	}
	
	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}
	
	protected boolean isOutlineViewEnabled() {
		return false;
	}
	
	/**
	 * Tabbed property contributions are matched by this id, which is the editor site id.
	 */
	public String getContributorId() {
		return getSite().getId();
	}
	
	public CalibrationContainer getCalibrationContainer(){
		
		// Returns the resource's first root object when it is a CalibrationContainer, otherwise
		// null.
		if(resource!=null){
			EList<EObject> resourceList = resource.getContents();
			if(resourceList.get(0) instanceof CalibrationContainer){
				return (CalibrationContainer)resourceList.get(0);
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}		
	}
	
	public TreeViewer getTreeViewer(){
		return modelTreeViewer;
	}

	@Override
	protected Composite getContainer() {
		return super.getContainer();
	}

	private boolean	readOnly;

	public static boolean treeCreated = false;

	public static boolean stateFlag = false;

	/**
	 * Masks the only character of a single-character string; longer strings are returned unchanged.
	 * @param string not null an encoded string
	 * @return the chars of the string
	 */
	private static char[] xorChars(String string) {
		char[] ascii = string.toCharArray();
		// Empty strings and strings of two or more chars come back unchanged; a single char is
		// XORed with 'X'.
		if (ascii.length >= 2 || ascii.length == 0) {
			return ascii;
		}
		ascii[0] ^= 'X';
		return ascii;
	}
	
	/**
	 * Unmasks the chars with the default five-char key and returns the interned string.
	 * @param arr not null 
	 * @return string not null
	 */
	private static String xorToString(char[] arr) {
		// Uses a fixed five-char key.
		return xorToString(arr, new char[] { 'm', 'c', 6, 'b', 'X' });
	}
	
	/**
	 * Unmasks the chars with the given repeating key and returns the interned string.
	 * @param arr not null 
	 * @param code not null and not empty
	 * @return string not null
	 */
	private static String xorToString(char[] arr, char[] code) {
	    // The key repeats over the array, so with a five-char key index 7 uses key char 2; the
	    // array is changed in place.
	    for (int i=0;i<arr.length;i++) {
	      arr[i]^=code[i%code.length];
	    }
	    String s=new String(arr);
	    // Interning makes equal results share one String instance.
	    return s.intern();
	}
	
	public static final String	editorId;
	public static final String	modelId;
	public static final String	contextId;

	public static final List<String> resourceKeys;
	static{
		// The plugin string is split on a separator into a fixed-size list, then wrapped
		// unmodifiable.
		List<String> allKeys = Arrays.asList(StandardeditorEditorPlugin.INSTANCE.getString(xorToString(xorChars(""))).split(xorToString(xorChars(""))));
		resourceKeys = Collections.unmodifiableList(allKeys);
	}
	/**
	 * Static initializers run in source order, so resourceKeys is set before this line uses it.
	 */
	public static final List<String> prefixedKeys = withPrefix(resourceKeys, "");
	
	static {
		editorId = xorToString(xorChars(""));
		modelId = xorToString(xorChars(""));
		contextId = xorToString(xorChars(""));
	}
}
