/*
 * Connects the diagram editor to EMF resources opened from a URI. Each editor input gets its own
 * transactional editing domain; its resource is loaded and the Diagram found there becomes the
 * document content. A per-input DiagramElementInfo holds that document, a stamp built from the
 * backing files, and the read-only and dirty flags. Two adapters on the resource set switch on
 * modification tracking for each added resource and turn isModified changes into dirty-state
 * events. Saving either writes every loaded, writable resource, running the before-save command
 * for each Project root first, or, when no info exists, copies the diagram into a new resource at
 * the input's URI.
 */
package com.obnozo.labimage.core.diagram.document;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.DiagramEditingDomainFactory;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.AbstractDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.DiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.resources.GMFResourceFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;

public class DiagramDocumentProvider extends AbstractDocumentProvider implements IDiagramDocumentProvider {

	// Encoded string constants, decoded when the class is loaded
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	private static LILog logger = new LILog(DiagramDocumentProvider.class);

	/**
	 * Counts created element infos, raised in the DiagramElementInfo constructor only while
	 * LIEditorUtil.stateFlag is true; nothing in this class lowers it.
	 */
	public static int editorCounter=0;

	/**
	 * XORs each character with a key chosen by its position modulo 5, cycling through five fixed
	 * values; index 6, for example, uses the key for 6 % 5 = 1, which is 21. The result is
	 * interned so equal constants share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Accepts only URIEditorInput; any other element is rejected with the incorrect-input error.
	 */
	@Override
	protected ElementInfo createElementInfo(Object element)throws CoreException {
		if (element instanceof URIEditorInput) {

			IEditorInput input = (IEditorInput) element;

			// The document arrives already loaded, so a load failure surfaces here as a
			// CoreException before any info exists.
			IDiagramDocument document = (IDiagramDocument) createDocument(input);								    

			DiagramElementInfo info = new DiagramElementInfo(document, input);
			// The stamp taken now is the baseline that isSynchronized and doSaveDocument later
			// compare against the files on disk.
			info.setModificationStamp(computeTimestamp(info));
			info.fStatus = null;

			return info;

		} else {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							STRINGS[0],
							0,
							NLS
							.bind(
									Messages.LabimagingModelDocumentProvider_IncorrectInputError,
									new Object[] {
											element,
											STRINGS[1] }),
											null));
		}
	}

	@Override
	protected IDocument createDocument(Object element) throws CoreException {
		if (element instanceof URIEditorInput) {
			// Order matters: the empty document carries a fresh editing domain whose tracking
			// adapter must be in place before loadDocument creates the resource, and initDocument
			// sees the content only after it is loaded.
			IDocument document = createEmptyDocument();

			loadDocument(document, (IEditorInput) element);

			initDocument(element, document);

			return document;
		} else {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							STRINGS[0],
							0,
							NLS
							.bind(
									Messages.LabimagingModelDocumentProvider_IncorrectInputError,
									new Object[] {
											element,
											STRINGS[1] }),
											null));
		}
	}

	/**
	 * Hook run after loading; it is empty here, so the loaded diagram is used as is.
	 */
	protected void initDocument(Object element, IDocument document) {
	}

	/**
	 * Per-input state: the document, its input, the adapter watching its resource set, the file
	 * stamp and the save and read-only flags. Read-only starts true and modifiable starts false
	 * until updateReadOnlyState checks the files.
	 */
	protected class DiagramElementInfo extends ElementInfo {
		public DiagramElementInfo(IDiagramDocument diagramDocument,
				IEditorInput editorInput) {
			super(diagramDocument);
			this.diagramDocument = diagramDocument;
			this.editorInput = editorInput;
			contentAdapter = new ResourceContentAdapter(this);
			// Attaching here means dirty-state tracking starts as soon as the info exists; dispose
			// removes it again.
			getResourceSet().eAdapters().add(contentAdapter);
			if(LIEditorUtil.stateFlag){editorCounter++;}

		}

		private IDiagramDocument diagramDocument;

		private IEditorInput editorInput;

		private ResourceContentAdapter contentAdapter;

		private long modificationStamp = 0;

		/**
		 * This flag is separate from the inherited fCanBeSaved that the content adapter updates.
		 * It gates the file check in isReadOnly and isModifiable, and doUpdateStateCache sets it
		 * true again.
		 */
		private boolean canBeSaved = true;

		private boolean modifiable = false;

		private boolean readOnly = true;

		public long getModificationStamp() {
			return modificationStamp;
		}

		public void setModificationStamp(long modificationStamp) {
			this.modificationStamp = modificationStamp;
		}

		public TransactionalEditingDomain getEditingDomain() {
			return diagramDocument.getEditingDomain();
		}

		public ResourceSet getResourceSet() {
			return getEditingDomain().getResourceSet();
		}

		public Iterator<?> getResourceIterator() {
			// Iterates over a snapshot list, so callers may unload or load resources while
			// iterating without touching the live resource list.
			return new ArrayList<Object>(getResourceSet().getResources())
			.iterator();
		}

		public IEditorInput getEditorInput() {
			return editorInput;
		}

		public void dispose() {
			// The adapter is detached before unloading so the unload notifications no longer reach
			// it.
			getResourceSet().eAdapters().remove(contentAdapter);
			for (Iterator<?> it = getResourceIterator(); it.hasNext();) {
				((Resource) it.next()).unload();
			}
		}

		public boolean isStampCurrent() {
			return getModificationStamp() == computeTimestamp(this);
		}

		public boolean isCanBeSaved() {
			return canBeSaved;
		}

		public void setCanBeSaved(boolean canBeSaved) {
			this.canBeSaved = canBeSaved;
		}

		public boolean isModifiable() {
			return modifiable;
		}

		public void setModifiable(boolean modifiable) {
			this.modifiable = modifiable;
		}

		public boolean isReadOnly() {
			return readOnly;
		}

		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
		}
	}

	private class ResourceContentAdapter extends EContentAdapter {
		private NotificationFilter filter;

		private DiagramElementInfo elementInfo;

		public ResourceContentAdapter(DiagramElementInfo elementInfo) {
			this.elementInfo = elementInfo;
			// Matches only SET or UNSET events on a Resource's isModified feature, that is, a
			// resource turning dirty or clean.
			this.filter = NotificationFilter.createEventTypeFilter(
					Notification.SET).or(
							NotificationFilter.createEventTypeFilter(
									Notification.UNSET)).and(
											NotificationFilter.createFeatureFilter(
													Resource.class, Resource.RESOURCE__IS_MODIFIED));
		}

		@Override
		public void notifyChanged(Notification notification) {
			// Only resource-set notifications go to the EContentAdapter handling, which attaches
			// this adapter to resources added later; every other event is judged by the filter
			// alone.
			if (notification.getNotifier() instanceof ResourceSet) {
				super.notifyChanged(notification);
			}
			if (!notification.isTouch()
					&& filter.matches(notification)
					&& (notification.getNotifier() instanceof Resource)
					&& ((Resource) notification.getNotifier()).isLoaded()) {
				// isSaved becomes true as soon as one loaded resource reports modified, and the
				// loop stops there. Example: resource A clean and B modified gives true; both
				// clean gives false.
				boolean isSaved = false;
				for (Iterator<?> it = elementInfo.getResourceIterator(); it
				.hasNext()
				&& !isSaved;) {
					Resource res = (Resource) it.next();
					if (res.isLoaded()) {
						isSaved = res.isModified();
					}
				}
				boolean fire = false;
				// The compare-and-set runs under the info's lock so two notifications for the same
				// flip fire only one event; the event itself is fired outside the lock.
				synchronized (elementInfo) {
					if (isSaved != elementInfo.fCanBeSaved) {
						elementInfo.fCanBeSaved = isSaved;
						fire = true;
					}
				}
				if (fire) {
					fireElementDirtyStateChanged(elementInfo.getEditorInput(),
							isSaved);
					// When everything has turned clean, as after a save, the stamp is refreshed so
					// the files just written are not later taken for an external change.
					if (isSaved == false) {
						elementInfo
						.setModificationStamp(computeTimestamp(elementInfo));
					}
				}
			}
		}
	}

	private long computeTimestamp(DiagramElementInfo elementInfo) {
		// Each existing file-backed resource folds its lastModified value into this int
		// accumulator. Missing files and non-file URIs add nothing, so a set with no file-backed
		// resource yields 0.
		int modificationStamp = 0;

		for (Iterator<?> it = elementInfo.getResourceIterator(); it.hasNext();) {
			File file = toFile((Resource) it.next());
			if ((file != null) && file.exists()) {
				modificationStamp += file.lastModified();		
			}
		}
		return modificationStamp;
	}

	protected IDocument createEmptyDocument() {
		// A new editing domain per document means two inputs never share a resource set.
		DiagramDocument document = new DiagramDocument();

		document.setEditingDomain(createEditingDomain());

		return document;
	}

	private TransactionalEditingDomain createEditingDomain() {
		TransactionalEditingDomain editingDomain = DiagramEditingDomainFactory
		.getInstance().createEditingDomain();
		editingDomain.setID(STRINGS[5]);
		// Matches resources added to this domain's resource set. The adapter below switches on
		// modification tracking for each of them, which the dirty-state adapter depends on.
		NotificationFilter filter = NotificationFilter.createNotifierFilter(
				editingDomain.getResourceSet()).and(
						NotificationFilter.createEventTypeFilter(
								Notification.ADD)).and(
										NotificationFilter.createFeatureFilter(ResourceSet.class,
												ResourceSet.RESOURCE_SET__RESOURCES));
		editingDomain.getResourceSet().eAdapters().add(
				new ResourceTrackingAdapter(this, filter));
		return editingDomain;
	}

	protected void loadDocument(IDocument document, IEditorInput element)
	throws CoreException {

		TransactionalEditingDomain editingDomain = ((IDiagramDocument) document)
		.getEditingDomain();
		if (element instanceof URIEditorInput) {
			URI uri = ((URIEditorInput) element).getURI();
			try {
				// The fragment is dropped to find the resource; an existing resource in the set is
				// reused, otherwise a new one is created.
				Resource resource = editingDomain.getResourceSet().getResource(
						uri.trimFragment(), false);
				if (resource != null) {
								
				} else {
					resource = editingDomain.getResourceSet().createResource(
							uri.trimFragment());
				}				
				// Resources that are already loaded are not reloaded; replaceElementContent
				// unloads first so that a real reload happens there.
				if (!resource.isLoaded()) {
					try {						
						resource.load(new HashMap<Object,Object>(GMFResourceFactory
								.getDefaultLoadOptions()));
					} catch (IOException ex) {
						// A failed load is unloaded so no half-filled resource stays in the set
						// before the error is rethrown.
						resource.unload();
						throw ex;
					}
				}
				// With a fragment, the diagram must be the object at that fragment; without one,
				// the first Diagram among the top-level contents is used.
				if (uri.fragment() != null) {
					Object eobj = resource.getEObject(uri.fragment());
					if (eobj instanceof Diagram) {
						document.setContent((Diagram) eobj);
						return;
					}
				} else {
					for (Iterator<?> it = resource.getContents().iterator(); it
					.hasNext();) {
						EObject eobj = (EObject) it.next();
						if (eobj instanceof Diagram) {
							document.setContent((Diagram) eobj);
							return;
						}
					}
				}
				// Reached when no Diagram was found; the catch below turns it into a CoreException
				// like every other failure.
				throw new RuntimeException(
						Messages.LabimagingModelDocumentProvider_NoDiagramInResourceError);
			} catch (Exception e) {

				CoreException error = null;
				if (e instanceof CoreException) {
					error = (CoreException) e;
				} else {
					// The exception's own message is preferred; the generic loading message is
					// used only when it has none.
					String message = e.getLocalizedMessage();
					if (message == null)
						message = Messages.LabimagingModelDocumentProvider_DiagramLoadingError;
					error = new CoreException(new Status(IStatus.ERROR,
							STRINGS[0], 0,
							message, e));
				}

				throw error;
			}
		} else {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							STRINGS[0],
							0,
							NLS
							.bind(
									Messages.LabimagingModelDocumentProvider_IncorrectInputError,
									new Object[] {
											element,
											STRINGS[1] }),
											null));
		}

	}

	public long getModificationStamp(Object element) {
		// For known inputs the stamp is always recomputed from disk, not taken from the info's
		// stored value.
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			return computeTimestamp(info);
		}
		return super.getModificationStamp(element);
	}

	/**
	 * Reports deleted only when the diagram's resource maps to a local file that no longer exists;
	 * a resource without a file path falls back to the superclass.
	 */
	public boolean isDeleted(Object element) {
		IDiagramDocument document = getDiagramDocument(element);
		if (document != null) {
			Resource resource = document.getDiagram().eResource();
			if (resource != null) {
				File file = toFile(resource);
				return ((file != null) && !file.exists());
			}
		}
		return super.isDeleted(element);
	}

	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}

	public IDiagramDocument getDiagramDocument(Object element) {
		IDocument document = getDocument(element);
		if (document instanceof IDiagramDocument) {
			return (IDiagramDocument) document;
		}
		return null;
	}

	/**
	 * Only file URIs that do not name a directory yield a File; any other URI gives null, which
	 * every caller here treats as having no file.
	 */
	private static File toFile(Resource resource) {
		URI resourceURI = resource.getURI();
		if ((resourceURI != null) && resourceURI.isFile()) {
			File file = new File(resourceURI.toFileString());
			if (!file.isDirectory()) {
				return file;
			}
		}
		return null;
	}

	public DiagramElementInfo getDiagramElementInfo(Object element) {
		return (DiagramElementInfo) super.getElementInfo(element);
	}

	/**
	 * The info's resources are unloaded before the superclass drops the info.
	 */
	protected void disposeElementInfo(Object element, ElementInfo info) {
		if (info instanceof DiagramElementInfo) {
			((DiagramElementInfo) info).dispose();
		}
		super.disposeElementInfo(element, info);
	}

	/**
	 * The file check runs only while the info's canBeSaved flag is set; a failure is logged and
	 * the cached flag is returned.
	 */
	public boolean isReadOnly(Object element) {
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			if (info.isCanBeSaved()) {
				try {
					updateReadOnlyState(element);
				} catch (CoreException ex) {
					LabImageDiagramEditorPlugin.getInstance().logError(
							Messages.LabimagingModelDocumentProvider_isModifiable,
							ex);
				}
			}

			return info.isReadOnly();
		}
		return super.isReadOnly(element);
	}

	public boolean isModifiable(Object element) {
		// Before its state is validated, a URI input always counts as modifiable.
		if (!isStateValidated(element) && (element instanceof URIEditorInput)) {
			return true;
		}
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			if (info.isCanBeSaved()) {
				try {
					updateReadOnlyState(element);
				} catch (CoreException ex) {
					LabImageDiagramEditorPlugin.getInstance().logError(
							Messages.LabimagingModelDocumentProvider_isModifiable,
							ex);
				}
			}

			return info.isModifiable();
		}
		return super.isModifiable(element);
	}

	/**
	 * One existing file that cannot be written makes the whole element read-only; missing files
	 * and non-file resources do not. Example: A writable and B read-only gives readOnly true and
	 * modifiable false, while an empty resource set gives modifiable.
	 */
	protected void updateReadOnlyState(Object element) throws CoreException {
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			for (Iterator<?> it = info.getResourceIterator(); it.hasNext();) {
				File file = toFile((Resource) it.next());
				if ((file != null) && file.exists() && !file.canWrite()) {
					info.setReadOnly(true);
					info.setModifiable(false);
					return;
				}
			}
			info.setReadOnly(false);
			info.setModifiable(true);
		}
	}

	/**
	 * Re-enables the file check in isReadOnly and isModifiable before the superclass refreshes its
	 * cache.
	 */
	protected void doUpdateStateCache(Object element) throws CoreException {
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			info.setCanBeSaved(true);
		}

		super.doUpdateStateCache(element);
	}

	public boolean isSynchronized(Object element) {
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			return info.isStampCurrent();
		}
		return super.isSynchronized(element);
	}

	protected void doSynchronize(Object element, IProgressMonitor monitor)
	throws CoreException {
		DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			// Each resource is unloaded in turn, and the whole document is reloaded through
			// replaceElementContent once per resource.
			for (Iterator<?> it = info.getResourceIterator(); it.hasNext();) {
				replaceElementContent(info, (Resource) it.next(), monitor);
			}
			return;
		}
		super.doSynchronize(element, monitor);
	}
	
	protected void doSaveDocument(IProgressMonitor monitor, final Object element, IDocument document,
			boolean overwrite) throws CoreException {
		final DiagramElementInfo info = getDiagramElementInfo(element);
		if (info != null) {
			// Without overwrite, a file changed on disk since the last stamp blocks the save with
			// status code 4.
			if (!overwrite && !info.isStampCurrent()) {
				throw new CoreException(
						new Status(
								IStatus.ERROR,
								STRINGS[0],
								4,
								Messages.LabimagingModelDocumentProvider_UnsynchronizedFileSaveError,
								null));
			}

			fireElementStateChanging(element);
			// On the desktop the save runs forked in a non-cancelable progress dialog. The task is
			// sized resources + 1, matching the one unit saveResources reports before its loop
			// plus one per resource.
			final boolean desktopActivated = LIHelperPlatform.isDefaultPerspectiveDesktopActivated();
			if(desktopActivated)
			{
				LIDialogProgressMonitorLip p = new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), false);
				try{
					p.run(true, false, new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException, InterruptedException {

							monitor.beginTask(Messages.ProgressMonitor_saveProject, info.getResourceSet().getResources().size()+1);

							saveResources(monitor, info, element, desktopActivated);	

						}} );
				}catch (RuntimeException x) {
					// Unchecked failures mark the state change as failed and propagate; the
					// checked ones from the dialog are only logged.
					fireElementStateChangeFailed(element);
					throw x;
				}catch (InvocationTargetException e) {
					logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
				}catch (InterruptedException e) {
					logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
				}finally{

					// The dialog's monitor is closed even when the run fails.
					p.getProgressMonitor().done();					
				}
			}
			else
				saveResources(null, info, element, desktopActivated);	

			return;
		}
		// No info means a save-as: the diagram is copied into a new resource at the input's URI.
		final Resource newResource;
		URI uri = null;        
		if (element instanceof URIEditorInput) {
			uri = ((URIEditorInput) element).getURI();
			if (!(document instanceof IDiagramDocument)) {
				fireElementStateChangeFailed(element);
				throw new CoreException(
						new Status(
								IStatus.ERROR,
								STRINGS[0],
								0,
								STRINGS[3]
								+ document
								+ STRINGS[4], null));
			}
			final IDiagramDocument doc = (IDiagramDocument) document;
			newResource = doc.getEditingDomain().getResourceSet()
			.createResource(uri);
			// A deep copy is saved, so the open diagram stays in its original resource.
			final Diagram diagramCopy = (Diagram) EcoreUtil.copy(doc
					.getDiagram());
			try {
				// The copy is added inside a transactional command because the transactional
				// editing domain expects changes to its resources in a write transaction.
				new AbstractTransactionalCommand(doc.getEditingDomain(), NLS
						.bind(
								Messages.LabimagingModelDocumentProvider_SaveAsOperation,
								diagramCopy.getName()), null) {
					@Override
					protected CommandResult doExecuteWithResult(
							IProgressMonitor progressMonitor, IAdaptable info)
					throws ExecutionException {
						newResource.getContents().add(diagramCopy);
						return CommandResult.newOKCommandResult();
					}
				}.execute(monitor, null);	
				newResource.save(LIHelperLabImage.getSaveOptions());
			} catch (ExecutionException e) {
				fireElementStateChangeFailed(element);
				throw new CoreException(new Status(IStatus.ERROR,
						STRINGS[0], 0, e
						.getLocalizedMessage(), null));
			} catch (IOException e) {
				fireElementStateChangeFailed(element);
				throw new CoreException(new Status(IStatus.ERROR,
						STRINGS[0], 0, e
						.getLocalizedMessage(), null));
			}
			// After saving, the new resource is unloaded; it remains in the resource set but holds
			// no loaded contents.
			newResource.unload();			
			return;
		}
		fireElementStateChangeFailed(element);
		throw new CoreException(
				new Status(
						IStatus.ERROR,
						STRINGS[0],
						0,
						NLS
						.bind(
								Messages.LabimagingModelDocumentProvider_IncorrectInputError,
								new Object[] {
										element,
										STRINGS[1] }),
										null));

	}
	/**
	 * Writes each loaded resource that the domain does not mark read-only, reporting one progress
	 * unit before the loop and one per resource.
	 */
	private void saveResources(IProgressMonitor monitor,
			final DiagramElementInfo info, final Object element,
			final boolean desktopActivated) {

		// In the dialog case the task name is already set, so no message is passed.
		LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, desktopActivated?null:Messages.ProgressMonitor_saveProject, 1, true, false));


		for (Iterator<?> it = info.getResourceIterator(); it.hasNext();) {
			Resource resource = (Resource) it.next();
			if (resource.isLoaded()
					&& !info.getEditingDomain().isReadOnly(resource)) {
				try {

					// Each top-level Project first gets a ProjectSaveCommand on the command stack,
					// so the before-save hook fires in a transaction before the resource is
					// written.
					for (Iterator<?> iz = resource.getContents().iterator(); iz.hasNext();) {
						EObject eobject = (EObject) iz.next();
						if(eobject instanceof Project)
						{	
							Project[] projects = new Project[1];
							projects[0] = (Project) eobject;
							ProjectSaveCommand cmd = new ProjectSaveCommand(this, info.getEditingDomain(), STRINGS[2], null, projects);
							info.getEditingDomain().getCommandStack()
							.execute(cmd);
						}
					}				

					resource.save(LIHelperLabImage.getSaveOptions());				

				} catch (final IOException e) {

					// A write failure marks the state change as failed and is logged; the loop
					// carries on with the remaining resources.
					fireElementStateChangeFailed(element);
					try {
						throw new CoreException(
								new Status(
										IStatus.ERROR,
										STRINGS[0],
										5,
										e.getLocalizedMessage(), null));
					} catch (CoreException e1) {
						logger.error(
								LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
					}
				}
			}
			LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, desktopActivated?null:Messages.ProgressMonitor_saveProject, 1, true, false));
		}

		// Restamping after the writes keeps isSynchronized true for the files just saved until
		// they change again.
		info.setModificationStamp(computeTimestamp(info));
	}

	/**
	 * Order matters: the resource is unloaded so loadDocument really reloads it. Listeners are
	 * detached around the reload, and the about-to-be-replaced and replaced events bracket it. A
	 * load error is kept in fStatus rather than thrown.
	 */
	protected void replaceElementContent(DiagramElementInfo info,
			Resource resource, IProgressMonitor monitor) {

		resource.unload();

		fireElementContentAboutToBeReplaced(info.getEditorInput());

		removeUnchangedElementListeners(info.getEditorInput(), info);

		info.fStatus = null;
		try {
			loadDocument(info.fDocument, info.getEditorInput());
		} catch (CoreException ex) {
			info.fStatus = ex.getStatus();
		}
		// The stamp is refreshed only when the info is not dirty.
		if (!info.fCanBeSaved) {
			info.setModificationStamp(computeTimestamp(info));
		}
		addUnchangedElementListeners(info.getEditorInput(), info);
		fireElementContentReplaced(info.getEditorInput());
	}

	protected void elementMovedTo(IEditorInput originalElement, URI newLocation) {
		// Listeners receive the new location wrapped in a fresh URIEditorInput.
		fireElementMoved(originalElement, new URIEditorInput(newLocation));
	}

	/**
	 * The given domain is ignored and the input is returned unchanged.
	 */
	public IEditorInput createInputWithEditingDomain(IEditorInput input,
			TransactionalEditingDomain editingDomain) {
		return input;
	}

}
