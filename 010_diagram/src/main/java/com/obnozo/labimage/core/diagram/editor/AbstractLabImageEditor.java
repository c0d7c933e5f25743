/*
 * Provides the shared base for the image diagram editors: it wires a GMF diagram document editor
 * into the workbench, renders the diagram to ImageJ images for file, clipboard and application
 * export, and reacts to part events to keep the current editor, log context and command parameters
 * in step. The constructor registers the editor as a part listener, so partOpened, partActivated
 * and partClosed run for every part in the window and each one first checks whether the part is
 * this editor. Rendering always goes through getDiagramBounds, which merges the background image
 * size with the child and border-item figures. setInput makes the loaded resources writable and
 * sizes the undo history, and dispose tears down the resource, the undo context and the editing
 * domain before the superclass.
 */
package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.actions.ZoomAction;
import com.obnozo.labimage.core.diagram.editpart.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.document.LabImageContextMenuProvider;
import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;
import com.obnozo.labimage.core.diagram.perspective2.PerspectiveEditorManager;
import com.obnozo.labimage.core.diagram.export.ImageExporter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.impl.WorkspaceCommandStackImpl;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.ISourceProviderService;

public abstract class AbstractLabImageEditor extends DiagramDocumentEditor 
    implements IPartListener, ILIExportViewToFile, ILIExportViewToApplication,
      ILICopyViewToClipboard, ILIEditor
{	
	/**
	 * Created in the static block only after the string table is filled, so any code that runs
	 * during class loading must not log.
	 */
	private static LILog logger;
	private static final String[] STRINGS;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			// Each table entry is run through decodeString once at class load, so later lookups by
			// index cost nothing.
			STRINGS[i] = decodeString(encoded[i]);
		}
		logger = new LILog(AbstractLabImageEditor.class, Level.DEBUG);
	}

	/** Decodes a string table entry by XOR with a repeating five-value key. */
	private static String decodeString(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Each character is XORed with the key picked by its position modulo 5, so index 7 uses
		// the same key as index 2; running the routine twice on a string gives back the input.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 18;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public AbstractLabImageEditor(boolean isLockedByModel)
	{
		super(isLockedByModel);
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IPartService partService = window.getPartService();
		
		// Listens to every part in the active window, not just this one, which is why each
		// callback compares the part with this.
		partService.addPartListener(this);
	}
	
	public IEditorPart getEditorPart()
	{
		return this;
	}
	
	public IWorkbenchPart getWorkbenchPart()
	{
		return this;
	}
	
	@Override
	public DefaultEditDomain getEditDomain() {
		return super.getEditDomain();
	}
	
	/**
	 * Builds the store lazily and caches it in the inherited field, so the file is read at most
	 * once per editor.
	 */
	public PreferenceStore getWorkspaceViewerPreferenceStore() {
		if(workspaceViewerPreferenceStore != null)
			return workspaceViewerPreferenceStore;
		
		IPath path = DiagramUIPlugin.getInstance().getStateLocation();		
		String viewerID = ViewUtil.getIdStr(this.getDiagram());
	
		viewerID = viewerID.replace("", "");
		viewerID = viewerID.replace("", "");
		
		// The file name joins the diagram UI plugin's state location with the diagram view's id,
		// so each diagram gets its own viewer settings file.
		String fileName = path.toString()+""+viewerID;
		File file = new File(fileName);
		workspaceViewerPreferenceStore = new PreferenceStore(fileName);
		
		
		// A missing file and a file that fails to load both end with the default preferences, so
		// callers always get a usable store.
		if (file.exists())
		{
			try {
				workspaceViewerPreferenceStore.load();

			}
			catch (Exception e) {
				addDefaultPreferences();
			}
		
		}
		else
			addDefaultPreferences();
		return workspaceViewerPreferenceStore;
	}
	
	protected TransactionalEditingDomain createEditingDomain() {
		return null;
	}
	
	/**
	 * Returns null when no diagram is loaded; callers such as partActivated dereference the result
	 * without checking.
	 */
	public Project getProject() {
		if (getDiagram() != null)
			return (Project)getDiagram().getElement();
		return null;
	}
	
	public ZoomManager getZoomManager()
	{
		return super.getZoomManager();
	}
	
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
	}
	
	@Override
	protected KeyHandler getKeyHandler() {
		// Registers two zoom actions on the zoom manager before the superclass builds its key
		// handler, so the bindings it creates can find them in the registry.
		ActionRegistry actionRegistry = getActionRegistry();
		IAction action;
		action = new ZoomAction(getZoomManager(), 0);
		action.setText(new String());
		actionRegistry.registerAction(action);
		// Adding the id to the selection actions makes the editor refresh the action's enablement
		// whenever the selection changes.
		getSelectionActions().add(action.getId());
		action = new ZoomAction(getZoomManager(), 4);
		action.setText(new String());
		actionRegistry.registerAction(action);
		getSelectionActions().add(action.getId());

		KeyHandler h = super.getKeyHandler();
		return h;
	}
	
	public void dispose()
	{	
		// The listener is removed first so no part callbacks reach this editor while its domain is
		// being torn down.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IPartService partService = window.getPartService();
		partService.removePartListener(this);

		// Unloads the first resource in the set, the one whose diagram this editor shows, before
		// the domain that owns it is disposed.
		Resource resource = getEditingDomain().getResourceSet().getResources().get(0);
		try {
			resource.unload();	
			resource = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		TransactionalEditingDomain editingDomain = getEditingDomain();
		CommandStack commandStack = editingDomain.getCommandStack();
		// Only a workspace command stack has an undo context in the operation history; its
		// operations are flushed so the history no longer holds commands that point at this
		// domain.
		if (commandStack instanceof WorkspaceCommandStackImpl) {
			IUndoContext undoContext = ((WorkspaceCommandStackImpl) commandStack)
					.getDefaultUndoContext();

			getOperationHistory().dispose(undoContext, true, true, true);
		}
	
		editingDomain.dispose();
		editingDomain = null;
		System.gc();
		super.dispose();
	}
	
	public abstract String getAssociatedPerspective();
	
	public void partActivated(IWorkbenchPart part)
	{
		// Makes this editor the last active one, sets the log module to the project type's string,
		// and pushes the project type into the context source provider so that expressions
		// depending on that variable are evaluated again.
		if (part.equals(this))
		{
			LIEditorUtil.setLastEditor(this);
			LILog.setCurrentModule(LIProjectTypeRegistry.getInstance().getTypeByName(getProject().getType()).getProjectString());
			IWorkbench wb           = PlatformUI.getWorkbench();
			ISourceProviderService rs  = (ISourceProviderService) wb.getService(ISourceProviderService.class);
			ContextSourceProvider contextsp = (ContextSourceProvider)rs.getSourceProvider(STRINGS[0]);
			contextsp.update(STRINGS[0],getProject().getType());
		
		}
	}

	public void partBroughtToTop(IWorkbenchPart part)
	{
	}
	
	public void partClosed(IWorkbenchPart part)
	{
		// Uses identity here while the other callbacks use equals; both match only when the closed
		// part is this editor.
		if (part == this)
		{
		try{
			LIHelperLabImage.fireBeforeClose(getProject(), this);
			IWorkbench wb           = PlatformUI.getWorkbench();
			ICommandService commandService 	= (ICommandService) wb.getService(ICommandService.class);
			Command[] cmds 			= commandService.getDefinedCommands();
			
			// release the objects that command parameters hold for this project
			for (int i = 0;true;i++)
			{
				try
				{
					IParameter[] params = null;
					if (cmds.length > i)
					{
						params = cmds[i].getParameters();
					}
					else
					{
						break;
					}
					if (params != null)
					{
						for (int j = 0;j < params.length;j++)
						{					
							try
							{
								IParameterValues vals = params[j].getValues();
								// Parameters backed by an EObject parameter are told to drop the
								// objects held for this project's id.
								if (vals instanceof AbstractEObjectParameter && getProject() != null)
								{
									((AbstractEObjectParameter) vals).disposeObjects(getProject().getId());
								}
							}	
							catch (ParameterValuesException e) {}
						}
					}
				}
				catch (NotDefinedException e)
				{
					e.printStackTrace();
				}	
			}
			
			// When the page has no active editor left after this one closes, the command named in
			// the string table is executed; its failure is only printed.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
				{
					if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() == null)
						{
							IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench()
									.getService(IHandlerService.class);
							try {
								handlerService.executeCommand(STRINGS[4], null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					
				}
		}
		finally
		{
			// Runs even if the cleanup above throws, so the last editor reference never outlives a
			// closed editor.
			if (part.equals(LIEditorUtil.getLastEditor()))
			{
				LIEditorUtil.setLastEditor(null);
			}
		}
		}
	}

	public void partDeactivated(IWorkbenchPart part)
	{
	}
	public void partOpened(IWorkbenchPart part)
	{
		// Calling partActivated first sets the last editor and log context even if the workbench
		// opens the part without activating it.
		partActivated(part);
		if (part.equals(this))
		{
			// Remembers this editor under its associated perspective, then brings the read-only
			// suffix in the title up to date.
			PerspectiveEditorManager.rememberEditor(this, getAssociatedPerspective());
			adaptEditorNameSuffixReadOnly();
		}
	}
	
	public void adaptEditorNameSuffixReadOnly()
	{
		// Safe to call repeatedly: with a suffix S, name "P" becomes "P S" when the project is
		// read-only, stays "P S" on later calls, and goes back to "P" by cutting S's length once
		// the project is writable again.
		String suffix = " " + Messages.LabImageMultipageEditor_0;
		boolean isProjectReadOnly = LIRightManager.getInstance().isProjectReadOnly();
		
		String partName = getPartName();
		
		if (isProjectReadOnly && !partName.endsWith(suffix))
		{
			setPartName(partName + suffix);
		}
		else if (!isProjectReadOnly && partName.endsWith(suffix))
		{
			setPartName(partName.substring(0, partName.length() - suffix.length()));
		}		
	}
	
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		if (part.equals(this))
		{
			// Only selections made in this editor change the log's project id; the superclass
			// still handles every selection.
			LILog.setProjectId(((Project)getDiagram().getElement()).getId());
		}
		super.selectionChanged(part, selection);
	}
	public abstract String getID();
	
	public void setFocus()
	{
		getGraphicalViewer().getControl().setFocus();
	}
	@Override
	public int getDefaultFilterExtension()
	{
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		return store.getInt(STRINGS[2]);
	}
	@Override
	public void doExport2Clipboard() {
 		// The SWT image is rendered at scale 1, and its image data is handed to the clipboard
 		// before the image and clipboard are disposed, since both hold native resources.
 		Clipboard c = new Clipboard(Display.getCurrent());
 		Image i = LISwtAwtBridge.convertAWT_SWT(getDiagramImagePlus());
 		c.setContents(
 				new Object[] { i.getImageData() } ,
 				new Transfer[] { ImageTransfer.getInstance()});
 		i.dispose();
 		c.dispose();
	}
	@Override
	public boolean canExport2Clipboard() 
	{
		return true;
	}
	
	@Override
	public void doExport2File(File file, int k) {
		// Renders at scale 1 and lets the exporter write the file; the int is passed on unchanged
		// as the exporter's save argument.
		ImageExporter exporter = new ImageExporter(getDiagramImagePlus());
		exporter.doSave(file,k);
	}
	
	private ImagePlus getDiagramImage2()
	{
	  // The cast assumes the root edit part is an image diagram edit part; any other root edit
	  // part throws ClassCastException here and in getDiagramBounds.
	  ImageDiagramEditPart diagramEditPart = (ImageDiagramEditPart)this.getDiagramEditPart();
    return diagramEditPart.getDiagramImage();
	}
	
	private ImagePlus getDiagramImagePlus()
	{
		return getDiagramImagePlusWithFigures(1.0);
	}
	
	public ImagePlus getDiagramImagePlusWithFigures(double scale)
	{
		// Renders only the root edit part, which takes in its children, over the whole of
		// getDiagramBounds at the given scale.
		DiagramImageRenderer exporter = new DiagramImageRenderer( getDiagramEditPart());
		List selectedEditParts = new ArrayList();
		selectedEditParts.add(getDiagramEditPart());
		Rectangle diagramBounds = getDiagramBounds();
		
		return new ImagePlus(new String(),
            exporter.renderImage(selectedEditParts , new org.eclipse.swt.graphics.Rectangle(diagramBounds.x, diagramBounds.y, diagramBounds.width, diagramBounds.height),scale));
	}
	public ImagePlus getDiagramImagePlusWithFiguresPrintMode(double scale)
	  {
	    // The print flag is static and shared by every editor; the finally block resets it even
	    // when rendering throws.
	    LIDiagramEditor.PRINT_MODE= true;
	    try 
	    {
	      return getDiagramImagePlusWithFigures(scale);
	    }
	    finally
	    {
	      LIDiagramEditor.PRINT_MODE= false;
	    }
	  }
	
	/**
	 * Fits the diagram into width by height with a 100 pixel margin on each axis, never above 1:
	 * for a 900 by 700 area and a 1600 by 800 diagram, ws is 800/1600 = 0.5 and 600/800 = 0.75 is
	 * not smaller, so 0.5 is returned.
	 */
	public double getScale(int width, int height)
	{
		Rectangle diagramBounds = getDiagramBounds();
		double scale = 1;
		double ws = 1;
		if (diagramBounds.width> width-100)
		{
			ws = (width-100)/(double)diagramBounds.width;
			scale = ws;
		}
		if ((height-100)/(double)diagramBounds.height < scale)
		{
			scale = (height-100)/(double)diagramBounds.height;
		}
			
		return scale;
	}
	
	private Rectangle getDiagramBounds() {
		DiagramEditPart diagramEditPart = getDiagramEditPart();
		Rectangle result = new Rectangle();
		
		IFigure contentPane = null;
		
		// Starting from the empty rectangle at the origin, the two point unions stretch it to the
		// background image's width and height, so the bounds are never smaller than the image.
		ImagePlus ip = getDiagramImage2();
		result.union(ip.getWidth(),0);
		result.union(0,ip.getHeight());
		
		for(Iterator iter = diagramEditPart.getChildren().iterator(); iter.hasNext(); )
		{	
			Object objE = iter.next();
			if(objE instanceof IGraphicalEditPart )
			{
				IGraphicalEditPart child = (IGraphicalEditPart) objE;
				// Each graphical child's figure bounds can push the area past the image, including
				// to negative coordinates.
				result.union(child.getFigure().getBounds());
			}
		}
			
		contentPane = ((ImageDiagramEditPart)diagramEditPart).getBorderItemsLayer();
		
		List children = contentPane.getChildren();

		// Border items count only while their layer is visible, so hidden decorations do not
		// enlarge the exported image.
		if (contentPane.isVisible())
		{
			for (Iterator i = children.iterator(); i.hasNext();)
			{
				IFigure  fig = (IFigure) i.next();
				result = result.getUnion(fig.getBounds());
			}
		}
		return result;
	}
	
	@Override
	public String[][] getFilterExtensions()
	{
		return LIExportImagePlus.fileTypes;
	}
	@Override
	public void preExport2File() {}
	@Override
	public void preExport2App() {}
	@Override
	public File[] getExport2AppFile() 
	{
		// Writes the diagram to a temporary file, which is the one file handed to the external
		// application.
		ImageExporter exporter = new ImageExporter(getDiagramImagePlus());
		return new File[] { exporter.doSaveTemp() };
	}
	@Override
	public boolean canExport2App() 
	{
		return true;
	}
	@Override
	public boolean canExport2File() 
	{
		return true;
	}
	@Override
	public boolean isExportToDirectory() 
	{
		return false;
	}
	@Override
	public String getExport2AppLauncher() 
	{
		// The launcher is read as a string from the workbench preference store under the key held
		// in the string table.
		return PlatformUI.getPreferenceStore().getString(STRINGS[3]);
	}

	@Override
	protected IDocumentProvider getDocumentProvider(IEditorInput input) {
		// URI inputs get the plugin's own document provider; other inputs fall back to the
		// superclass choice, and setDocumentProvider follows the same rule.
		if (input instanceof URIEditorInput) {
			return LabImageDiagramEditorPlugin.getInstance()
			.getDocumentProvider();
		}
		return super.getDocumentProvider(input);
	}

	public TransactionalEditingDomain getEditingDomain() {
		// Uses the document's own domain when the input has a diagram document, and falls back to
		// the superclass otherwise, also before any input is set.
		IDocument document = getEditorInput() != null ? getDocumentProvider()
				.getDocument(getEditorInput()) : null;
		if (document instanceof IDiagramDocument) {
			return  ((IDiagramDocument) document).getEditingDomain();
		}
		return  super.getEditingDomain();
	}	
	
	
	@Override
	protected void setDocumentProvider(IEditorInput input) {
		
		if (input instanceof URIEditorInput) {
			setDocumentProvider(LabImageDiagramEditorPlugin.getInstance().getDocumentProvider());
		}
		else
		{
		super.setDocumentProvider(input);
		}
	}
	
	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		// The context menu provider is registered with the site under the id from the string
		// table, so other contributions can add entries to this editor's diagram menu.
		LabImageContextMenuProvider provider = new LabImageContextMenuProvider(
				this, getDiagramGraphicalViewer());
		getDiagramGraphicalViewer().setContextMenu(provider);
		getSite().registerContextMenu(STRINGS[1],
				provider, getDiagramGraphicalViewer());
		
		getZoomManager().setZoomAnimationStyle(ZoomManager.ANIMATE_ZOOM_IN_OUT);
		

		// Only the fit-all entry is offered as an extra zoom level beside the numeric ones.
		ArrayList<String> list = new ArrayList<String>(3);
		list.add(ZoomManager.FIT_ALL);
		getZoomManager().setZoomLevelContributions(list);
	}
	
	public void setInput(IEditorInput input)
	{
		try {
			// A failed input load shows an error dialog but does not return, so the read-only
			// reset and undo limit below still run.
			doSetInput(input,true);
		}
		catch (CoreException x)
		{
			x.printStackTrace(System.err);
		    String title = x.getMessage();
		    String message = x.getMessage();
		    ErrorDialog.openError(getSite().getShell(), title, message, x
		        .getStatus());
        }
		
		Iterator<Resource> iter = getEditingDomain().getResourceSet().getResources().iterator();
		
		// Every resource in the set is marked writable in the editing domain's read-only map; this
		// requires the domain to be an AdapterFactoryEditingDomain.
		while(iter.hasNext())
		{
			Resource res = (Resource) iter.next();

			((AdapterFactoryEditingDomain) getEditingDomain())
					.getResourceToReadOnlyMap().put(res, false);
		}
		
		// With the GLP right enabled the undo limit is 0, so no operations can be undone;
		// otherwise the last 10 are kept.
		getOperationHistory().setLimit(getUndoContext(),LIRightManager.getInstance().isGlpEnabled() ? 0 : 10);
	}
	
	@Override 
	public void doSave(IProgressMonitor monitor)
	{
		
		Project project = getProject();
		
		// Saving stops without a message when the project may not be saved, and with an error
		// dialog and log entry when disk space is low.
		if (!LIHelperLabImage.canSaveProject(project))
		{
			return;
		}

		if (!LIHelperLabImage.checkFreeDiskSpace())
		{
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), LILogMessages.LabimagingEditor_DiskSpaceToLowTitle, LILogMessages.LabimagingEditor_DiskSpaceToLowText);
			// The SMTP logger is switched off around the error entry and switched back on right
			// after it.
			LILog.enableSmtpLogger(false);
			logger.error(STRINGS[6]);
			LILog.enableSmtpLogger(true);
			return;
		}

		// State is updated and checked before performSave, whose false argument means a plain save
		// rather than a save-as.
		updateState(getEditorInput());
		validateState(getEditorInput());
		performSave(false, monitor);
	}
	
	public void zoomToFit()
	{
		// Does nothing unless the contributor is a Labimaging one, in which case its registered
		// fit action is run.
		IEditorActionBarContributor x = getEditorPart().getEditorSite().getActionBarContributor();
		if (x instanceof AbstractLabimagingActionBarContributor)
		{
			AbstractLabimagingActionBarContributor diagraphEditorActionBarContributor = (AbstractLabimagingActionBarContributor) x;
			diagraphEditorActionBarContributor.getActionRegistry().getAction(STRINGS[5]).run();
		}
	}
	
	@Override
	public void setDirty()
	{
		// Marks the input as savable through the document provider.
		getDocumentProvider().setCanSaveDocument(getEditorInput());
	}

}
