/*
 * Provides an abstract Eclipse multi-page editor base whose EMF transactional editing domain
 * holds, as its first resource, the Project being edited. The constructor registers the editor
 * with the window's part service and builds the domain; createPages then loads the input's
 * resource. Activation, open and close events update the last-editor record, the logging context
 * and a context source provider. A command stack listener refreshes the dirty state and selects
 * affected objects, while doSave runs a non-undoable pre-save command and then writes the
 * resources. File, application and clipboard export all work from the first image of the project's
 * image stack.
 */
package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.export.ImageExporter;
import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;
import com.obnozo.labimage.core.diagram.perspective2.PerspectiveEditorManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalCommandStackImpl;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gmf.runtime.common.ui.util.PartListenerAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Subclasses provide close, getID and getAssociatedPerspective; this class also serves as its own
 * selection provider, so viewer selections reach the workbench through setSelection.
 */
public abstract class LabImageMultiPageEditor extends MultiPageEditorPart
		implements
			IPartListener,
			ILIEditor,
			ISelectionProvider,
			IEditingDomainProvider,
			IViewerProvider,
			ILIExportViewToFile,
			ILIExportViewToApplication,
			ILICopyViewToClipboard {

	/**
	 * The Action registry.
	 */
	private ActionRegistry actionRegistry;

	/**
	 * The DefaultEditDomain instance.
	 */
	private DefaultEditDomain editDomain;

	/**
	 * Built in the constructor, so it already exists when init and createPages run; getProject,
	 * saving, reloading and dispose all use its resource set, and partClosed disposes it.
	 */
	protected TransactionalEditingDomain editingDomain;

	/**
	 * When non-empty at activation, handleResourceChanges asks the user whether to close the
	 * editor.
	 */
	protected Collection<Resource> pendingResources = new ArrayList<Resource>();
	/**
	 * Resources to unload and reload on the next activation, less those in savedResources.
	 */
	protected Collection<Resource> reloadResources = new ArrayList<Resource>();
	/**
	 * Filled by doSave only when a resource's timestamp changed, so the editor's own writes are
	 * not reloaded as outside changes.
	 */
	protected Collection<Resource> savedResources = new ArrayList<Resource>();

	/**
	 * Part listener that handles pending resource changes on activation.
	 */
	protected IPartListener partListener = new PartActivatedAdapter();

	/**
	 * Combines the registry's factories with resource and reflective item providers; released in
	 * dispose.
	 */
	protected ComposedAdapterFactory adapterFactory;

	/**
	 * Created once in setViewer and reused, so the same instance can be removed from the old
	 * viewer.
	 */
	protected ISelectionChangedListener selectionListener;

	protected Viewer viewer;

	protected ISelection selection = StructuredSelection.EMPTY;

	/**
	 * Notified in registration order by setSelection; being a list, a listener added twice is
	 * notified twice.
	 */
	protected Collection<ISelectionChangedListener> selectionChangedListeners = new ArrayList<ISelectionChangedListener>();

	/**
	 * Encoded string constants, decoded once when the class is initialised.
	 */
	private static final String[] STRINGS;

	static {
		// The length of this array fixes the size of STRINGS; other code uses indexes 0 to 10.
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles through five values by position, e.g. position 7 gives 7 % 5 = 2
				// and key 24; cases 2 and 4 share the same key.
				switch (pos % 5) {
					case 0 :
						key = 98;
						break;
					case 1 :
						key = 18;
						break;
					case 2 :
						key = 24;
						break;
					case 3 :
						key = 84;
						break;
					default :
						key = 24;
						break;
				}
				// XOR with the same key is its own inverse, so this single pass restores each
				// character.
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interned so that equal decoded strings share one instance.
			STRINGS[index] = new String(chars).intern();
		}
	}

	/**
	 * Needs an active workbench window at construction, because the chain below dereferences it
	 * without a null check.
	 */
	public LabImageMultiPageEditor() {
		super();

		// register editor as partlistener
		PlatformUI
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.getPartService()
				.addPartListener(this);
		// Creating the domain here, not in init, lets any later step rely on editingDomain being
		// non-null.
		initEditingDomain();
	}

	@Override
	public abstract void close(boolean save);

	@Override
	public abstract String getID();

	@Override
	public abstract String getAssociatedPerspective();

	@Override
	public IEditorPart getEditorPart() {
		return this;
	}

	@Override
	public IWorkbenchPart getWorkbenchPart() {
		return this;
	}

	/**
	 * Because the editor listens on the whole window, this is called for every part, and only
	 * activation of this editor is acted on.
	 */
	@Override
	public void partActivated(IWorkbenchPart part) {

		// remember myself as last editor
		if (part.equals(this)) {
			LIEditorUtil.setLastEditor(this);
			// Needs getProject to return a Project whose type is known to the registry; otherwise
			// the chain throws.
			LILog.setCurrentModule(LIProjectTypeRegistry.getInstance()
					.getTypeByName(getProject().getType()).getProjectString());
			// The next statement casts the source provider registered under STRINGS[4] to
			// ContextSourceProvider and passes it the project type.
			LILog.setProjectId(getProject().getId());
			// fire change
			((ContextSourceProvider) ((ISourceProviderService) PlatformUI
					.getWorkbench().getService(ISourceProviderService.class))
					.getSourceProvider(STRINGS[4])).update(STRINGS[4],
					getProject().getType());
		}

	}

	@Override
	public Project getProject() {
		// Looks only at the top-level contents of the first resource and returns the first Project
		// found, or null; an empty resource set makes get(0) throw.
		for (Iterator<EObject> iterator = editingDomain.getResourceSet()
				.getResources().get(0).getContents().iterator(); iterator
				.hasNext();) {
			EObject element = iterator.next();
			if (element instanceof Project) {
				return (Project) element;
			}

		}
		return null;
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		// Per-command and per-parameter catches let one failing command or parameter skip without
		// stopping the cleanup of the rest.
		if (part == this) {
			try {
				// fire before close
				LIHelperLabImage.fireBeforeClose(getProject(), this);

				// dispose all parameter cache
				Command[] commands = ((ICommandService) PlatformUI
						.getWorkbench().getService(ICommandService.class))
						.getDefinedCommands();
				for (int i = 0; i < commands.length; i++) {
					try {
						IParameter[] params = commands[i].getParameters();
						if (params != null) {

							for (int j = 0; j < params.length; j++) {

								try {
									IParameterValues values = params[j]
											.getValues();
									// Cached objects are dropped by project id, so entries held
									// for other open projects stay.
									if (values instanceof AbstractEObjectParameter
											&& getProject() != null) {
										((AbstractEObjectParameter) values)
												.disposeObjects(getProject()
														.getId());
									}
								} catch (ParameterValuesException e) {
									// parameter without values, nothing to dispose
								}

							}
						}
					} catch (NotDefinedException e) {
						e.printStackTrace();
					}
				}

				// Only when a page exists and no editor is active any more is the command
				// STRINGS[0] executed, with no event; failures are printed.
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage() != null
						&& PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().getActiveEditor() == null) {
					// no other editor is active
					IHandlerService handlerService = ((IHandlerService) PlatformUI
							.getWorkbench().getService(IHandlerService.class));
					try {
						handlerService.executeCommand(STRINGS[0], null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				// forget myself as last editor
				if (part.equals(LIEditorUtil.getLastEditor())) {
					// Cleared only if this editor is the recorded one, so another editor's record
					// is kept.
					LIEditorUtil.setLastEditor(null);
				}

				// In the finally block, so the domain is disposed even when the close notification
				// or the parameter cleanup throws.
				editingDomain.dispose();
			}
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}

	@Override
	public void adaptEditorNameSuffixReadOnly() {
		String readOnlyString = " " + Messages.LabImageMultipageEditor_0; //$NON-NLS-1$
		boolean readOnly = LIRightManager.getInstance().isProjectReadOnly();
		String editorName = getPartName();
		if (readOnly && !editorName.endsWith(readOnlyString)) {
			editorName += readOnlyString;
			setPartName(editorName);
		}
		if (!readOnly && editorName.endsWith(readOnlyString)) {
			setPartName(editorName.substring(0, editorName.length()
					- readOnlyString.length()));
		}
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		// Delegates first so that opening also records the last editor and sets the logging
		// context, then remembers the editor for its perspective.
		partActivated(part);

		// Remember that this editor was opened for the corresponding
		// perspective!
		if (part.equals(this)) {
			PerspectiveEditorManager.rememberEditor(this,
					getAssociatedPerspective());
			adaptEditorNameSuffixReadOnly();
		}
	}

	public void setViewer(Viewer viewer) {
		// Does nothing for the same viewer; otherwise moves the single listener from the old
		// viewer to the new one and republishes its selection, or the empty selection for null.
		if (this.viewer != viewer) {
			if (selectionListener == null) {
				selectionListener = new ISelectionChangedListener() {
					@Override
					public void selectionChanged(
							SelectionChangedEvent event) {
						setSelection(event.getSelection());
					}
				};
			}

			if (this.viewer != null) {
				this.viewer.removeSelectionChangedListener(selectionListener);
			}

			if (viewer != null) {
				viewer.addSelectionChangedListener(selectionListener);
			}

			this.viewer = viewer;
			setSelection(this.viewer == null
					? StructuredSelection.EMPTY
					: this.viewer.getSelection());
		}
	}

	protected void initEditingDomain() {

		// Create an adapter factory that yields item providers.
		//
		adapterFactory = new ComposedAdapterFactory(
				ComposedAdapterFactory.Descriptor.Registry.INSTANCE);

		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory
				.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());

		// Create the transactional command stack that will notify this editor
		// as command states change.
		//
		TransactionalCommandStackImpl commandStack = new TransactionalCommandStackImpl();
		// The refresh is posted with asyncExec so it runs on the display thread after the command
		// finishes; it uses getContainer, so commands must run only once the page container
		// exists.
		commandStack.addCommandStackListener(new CommandStackListener() {
			@Override
			public void commandStackChanged(final EventObject event) {
				getContainer().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						firePropertyChange(IEditorPart.PROP_DIRTY);

						// Try to select the affected objects.
						//
						org.eclipse.emf.common.command.Command mostRecentCommand = ((CommandStack) event
								.getSource()).getMostRecentCommand();
						// After a flush there is no most recent command, hence the null check.
						if (mostRecentCommand != null) {
							selectObjects(mostRecentCommand.getAffectedObjects());
						}

					}
				});
			}
		});

		// Create the editing domain that will contain our resource set.
		//
		editingDomain = new TransactionalEditingDomainImpl(adapterFactory,
				commandStack);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// don't save if the project cannot be saved
		if (!LIHelperLabImage.canSaveProject(getProject())) {
			return;
		}

		if (!LIHelperLabImage.checkFreeDiskSpace()) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(),
					LILogMessages.LabimagingEditor_DiskSpaceToLowTitle,
					LILogMessages.LabimagingEditor_DiskSpaceToLowText);
			// The SMTP logger is switched off around this error and switched back on right after.
			LILog.enableSmtpLogger(false);
			new LILog(LabImageMultiPageEditor.class).error(STRINGS[10]);
			LILog.enableSmtpLogger(true);
			return;
		}

		// Running fireBeforeSave inside a RecordingCommand on the command stack lets it change the
		// model within a transaction; it cannot be undone or redone.
		RecordingCommand command = new RecordingCommand(getEditingDomain(),
				STRINGS[7], null) {
			@Override
			protected void doExecute() {
				LIHelperLabImage.fireBeforeSave(getProject());
			}

			@Override
			public boolean canUndo() {
				return false;
			}

			@Override
			public boolean canRedo() {
				return false;
			}
		};
		getEditingDomain().getCommandStack().execute(command);

		Map<String, String> saveOptions = new HashMap<String, String>();
		saveOptions.put(STRINGS[8], STRINGS[9]);

		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			@Override
			public void execute(final IProgressMonitor monitor) {
				// The first writable resource is always saved, even if empty and never stored;
				// later ones only when they have contents or something exists at their URI. If the
				// first is read-only, first stays true, so the next writable resource counts as
				// first.
				boolean first = true;
				for (Iterator<Resource> i = editingDomain.getResourceSet()
						.getResources().iterator(); i.hasNext();) {
					Resource resource = i.next();
					if (first || !resource.getContents().isEmpty()
							|| isResourceAvailable(resource)) {
						if (!editingDomain.isReadOnly(resource)) {
							try {
								long timeStamp = resource
										.getTimeStamp();
								resource.save(saveOptions);
								// Comparing timestamps records only resources that save actually
								// wrote.
								if (resource.getTimeStamp() != timeStamp) {
									savedResources.add(resource);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							first = false;
						}
					}
				}
			}
		};

		try {
			// Runs in a forked thread with cancel disabled.
			new ProgressMonitorDialog(getSite().getShell()).run(true, false,
					operation);

			// Reset to make the dirty state reset.
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(IEditorPart.PROP_DIRTY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This returns whether something has been persisted to the URI of the specified resource.
	 */
	protected boolean isResourceAvailable(Resource resource) {
		// Opens and at once closes a stream at the resource's URI; an IOException or null stream
		// means nothing is available.
		boolean available = false;
		try {
			InputStream stream = editingDomain.getResourceSet()
					.getURIConverter().createInputStream(resource.getURI());
			if (stream != null) {
				available = true;
				stream.close();
			}
		} catch (IOException exception) {
			// Ignore
		}
		return available;
	}

	protected boolean confirmReload() {
		// Returns true when the user answers yes.
		return MessageDialog.openQuestion(getSite().getShell(), STRINGS[6],
				STRINGS[5]);
	}

	protected void reloadResources() {
		if (!reloadResources.isEmpty()) {
			// A clean editor reloads without asking; a dirty one asks and, if confirmed, reloads
			// every resource in the set, dropping unsaved edits.
			if (!isDirty() || confirmReload()) {
				if (isDirty()) {
					reloadResources.addAll(editingDomain.getResourceSet()
							.getResources());
				}

				// Flushing the undo history first means no command can later act on objects that
				// unloading replaces.
				editingDomain.getCommandStack().flush();

				for (Resource resource : reloadResources) {
					// Only loaded resources are reloaded; a load failure is printed and the loop
					// continues.
					if (resource.isLoaded()) {
						resource.unload();
						try {
							resource.load(Collections.EMPTY_MAP);
						} catch (IOException exception) {
							exception.printStackTrace();
						}
					}
				}

				// A selection pointing at objects no longer held in a resource is replaced by the
				// empty selection.
				if (AdapterFactoryEditingDomain.isStale(selection)) {
					setSelection(StructuredSelection.EMPTY);
				}
			}
		}
	}

	protected void handleResourceChanges() {
		// If the user confirms, the editor closes without saving; otherwise all three records are
		// discarded so nothing is reloaded.
		if (!pendingResources.isEmpty()) {
			if (confirmReload()) {
				getSite().getPage().closeEditor(this, false);
				return;
			}
			pendingResources.clear();
			reloadResources.clear();
			savedResources.clear();
		}
		if (!reloadResources.isEmpty()) {
			// E.g. reload {A, B} with saved {B} reloads only A; both lists are then cleared for
			// the next activation.
			reloadResources.removeAll(savedResources);
			reloadResources();
			reloadResources.clear();
			savedResources.clear();
		}
	}

	protected void saveToNewLocation(URI uri, IEditorInput input) {
		// Retargets the first resource, the one holding the Project, before the input and name
		// change and the save.
		editingDomain.getResourceSet().getResources().get(0).setURI(uri);
		setInputWithNotify(input);
		setPartName(input.getName());
		// Uses the status line's progress monitor when there is one, else a NullProgressMonitor.
		doSave(getActionBars2().getStatusLineManager() != null
				? getActionBars2().getStatusLineManager()
						.getProgressMonitor()
				: new NullProgressMonitor());
	}

	@Override
	public void doSaveAs() {
		SaveAsDialog saveAsDialog = new SaveAsDialog(getSite().getShell());
		saveAsDialog.open();
		IPath path = saveAsDialog.getResult();
		// A cancelled dialog yields a null path, and nothing is saved.
		if (path != null) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if (file != null) {
				saveToNewLocation(URI.createPlatformResourceURI(file
						.getFullPath().toString(), true),
						new FileEditorInput(file));
			}
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) {
		setSite(site);
		setInputWithNotify(editorInput);
		setPartName(editorInput.getName());
		// Registering this editor as the site's selection provider makes setSelection the
		// workbench-visible selection.
		site.setSelectionProvider(this);
		// This page-level listener is separate from the window-level registration in the
		// constructor; dispose removes both.
		site.getPage().addPartListener(partListener);
	}

	@Override
	public void createPages() {
		// Load the resource from the file
		loadResource();
	}

	@Override
	public void dispose() {

		// unregister partlistener
		PlatformUI
				.getWorkbench()
				.getActiveWorkbenchWindow()
				.getPartService()
				.removePartListener(this);

		// Order: both listeners are removed, the adapter factory is disposed, the contributor's
		// active editor is cleared if it is this, then the first resource is unloaded.
		getSite().getPage().removePartListener(partListener);
		System.gc();
		adapterFactory.dispose();
		if (getEditorContributor() != null
				&& getEditorContributor().getActiveEditor() == this) {
			getEditorContributor().setActiveEditor(null);
		}
		// Needs a non-empty resource set, or get(0) throws before the try.
		Resource res = getEditingDomain().getResourceSet().getResources()
				.get(0);
		try {
			res.unload();
			res = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.dispose();
	}

	/**
	 * This returns whether the Save As operation is supported by this editor.
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}

	@Override
	public void setFocus() {
		// Gives focus to the control of whichever page is active.
		getControl(getActivePage()).setFocus();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);

	}

	/**
	 * Loads the resource corresponding to this editor's input into the resource set.
	 * If loading fails, the resource is only looked up without being loaded.
	 */
	public void loadResource() {
		// Demand-loads first; any exception triggers a lookup without loading, so page creation is
		// not aborted by a load failure.
		URI resourceURI = EditUIUtil.getURI(getEditorInput());
		try {
			editingDomain.getResourceSet().getResource(resourceURI, true);
		} catch (Exception e) {
			editingDomain.getResourceSet().getResource(resourceURI, false);
		}
	}

	public IActionBars getActionBars2() {
		// Needs the site's contributor to be an EditingDomainActionBarContributor, or the cast in
		// getEditorContributor throws.
		return getEditorContributor().getActionBars();
	}

	public EditingDomainActionBarContributor getEditorContributor() {
		return (EditingDomainActionBarContributor) getEditorSite()
				.getActionBarContributor();
	}

	protected void hideTabs() {
		// With one page the tab row is shrunk to 1 pixel and the container grows by 6, e.g.
		// 400x300 becomes 400x306; showTabs undoes this, back to 400x300.
		if (getPageCount() <= 1) {
			setPageText(0, ""); //$NON-NLS-1$
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(1);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y + 6);
			}
		}
	}

	protected void showTabs() {
		// Only with more than one page: the first tab is labelled from STRINGS[2] and the default
		// tab height returns.
		if (getPageCount() > 1) {
			setPageText(0, STRINGS[2]);
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(SWT.DEFAULT);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y - 6);
			}
		}
	}

	/**
	 * Returns whether the contents of this editor have changed since the last save operation.
	 */
	@Override
	public boolean isDirty() {
		// Reads the command stack's save point, which doSave resets with saveIsDone.
		return ((BasicCommandStack) editingDomain.getCommandStack())
				.isSaveNeeded();
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	/**
	 * Returns the action registry for {@link ActionRegistry}, otherwise
	 * delegates to the super class.
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class key) {
		// GEF code asking for the ActionRegistry gets the editor's lazily created one.
		if (key == ActionRegistry.class) {
			return getActionRegistry();
		}
		return super.getAdapter(key);
	}

	/**
	 * Returns the Action Registry for this Editor.
	 * @return The Action Registry
	 */
	protected ActionRegistry getActionRegistry() {
		if (actionRegistry == null) {
			actionRegistry = new ActionRegistry();
		}
		return actionRegistry;
	}

	/**
	 * Returns the edit domain for the editor.
	 * @return The edit domain
	 */
	@Override
	public EditDomain getEditDomain() {
		if (editDomain == null) {
			// Created on first request and bound to this editor; later calls return the same
			// instance.
			editDomain = new DefaultEditDomain(this);
		}
		return editDomain;
	}

	/**
	 * Call this if you want to change the dirty state to dirty
	 */
	@Override
	public void setDirty() {
		// Only sends the notification; isDirty still reports the command stack's state.
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public void addSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		return selection;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Stores the selection, then gives each listener its own event with this editor as source.
		this.selection = selection;

		for (ISelectionChangedListener listener : selectionChangedListeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}

	/**
	 * Asynchronously selects the given objects in the current viewer.
	 */
	public void selectObjects(final Collection<?> collection) {
		// Null or empty collections are ignored; the viewer is read when the runnable runs, so a
		// viewer set in between receives the selection, revealed.
		if (collection != null && !collection.isEmpty()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (viewer != null) {
						viewer.setSelection(new StructuredSelection(
								collection.toArray()), true);
					}
				}
			};
			getSite().getShell().getDisplay().asyncExec(runnable);
		}
	}

	@Override
	public Viewer getViewer() {
		return viewer;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.MultiPageEditorPart#firePropertyChange(int)
	 */
	@Override
	protected void firePropertyChange(int property) {
		super.firePropertyChange(property);
	}

	/**
	 * Handles pending resource changes when this editor gets activated.
	 */
	class PartActivatedAdapter extends PartListenerAdapter {
		@Override
		public void partActivated(IWorkbenchPart p) {
			// Registered on the page in init; reacts only when this editor is activated.
			if (p == LabImageMultiPageEditor.this) {
				handleResourceChanges();
			}
		}
	}

	@Override
	public int getDefaultFilterExtension() {
		// The default filter index is an int preference stored under STRINGS[1].
		return PlatformUI.getPreferenceStore().getInt(STRINGS[1]);
	}

	@Override
	public void doExport2File(File f, int filterIndex) {
		ImageExporter helper = createExportHelper();
		if (helper != null) {
			// filterIndex is passed unchanged to the exporter, which writes the image from
			// getExportImage.
			helper.doSave(f, filterIndex);
		}
	}

	@Override
	public String[][] getFilterExtensions() {
		return LIExportImagePlus.fileTypes;
	}

	@Override
	public void preExport2File() {
		// nothing to do
	}

	@Override
	public boolean canExport2File() {
		return true;
	}

	@Override
	public boolean isExportToDirectory() {
		return false;
	}

	@Override
	public void preExport2App() {
		// nothing to do
	}

	@Override
	public File[] getExport2AppFile() {
		ImageExporter helper = createExportHelper();
		if (helper != null) {
			// Wraps the exporter's single temporary file in a one-element array.
			return new File[] {helper.doSaveTemp()};
		}
		return null;
	}

	@Override
	public boolean canExport2App() {
		return true;
	}

	@Override
	public String getExport2AppLauncher() {
		// The launcher is a string preference stored under STRINGS[3].
		return PlatformUI.getPreferenceStore().getString(STRINGS[3]);
	}

	@Override
	public void doExport2Clipboard() {
		Clipboard cb = new Clipboard(LIHelperPlatform.getDisplay());
		// The AWT image is converted to an SWT image, and only its ImageData is put on the
		// clipboard.
		Image swtImage = LISwtAwtBridge.convertAWT_SWT(getExportImage());
		cb
				.setContents(new Object[] {swtImage.getImageData()},
						new Transfer[] {ImageTransfer.getInstance()});

		// Both the SWT image and the clipboard are disposed right after the contents are set.
		swtImage.dispose();
		cb.dispose();
	}

	@Override
	public boolean canExport2Clipboard() {
		return true;
	}

	private ImageExporter createExportHelper() {
		return new ImageExporter(getExportImage());
	}

	private ImagePlus getExportImage() {
		// Takes the first image only if a project exists, its stack is non-empty and the first
		// entry, which must be an ExtendedImage, holds images; otherwise an empty ImagePlus is
		// exported.
		if (getProject() != null && getProject().getImageStack() != null
				&& !getProject().getImageStack().isEmpty()
				&& !((ExtendedImage) getProject().getImageStack().get(0)).getImages().isEmpty()) {
			return getProject().getImagePlus(0, 0);
		}
		return new ImagePlus();
	}
}
