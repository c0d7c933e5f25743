/*
 * Shows the analyses of the project in the last analysis diagram editor as a tree of analyses,
 * their macro commands and the commands' parameters, with a second column naming the ROIs that use
 * each analysis. The save, open and apply buttons pass control to listener classes. These share
 * the view's analyses list and call back into loadAnalysisFile, getRoiNames and executeAnalysis,
 * which replays each command through the workbench command service. The view listens to workbench
 * parts so it can rebind the tree when an analysis editor is activated, and to command executions
 * so it can refresh after relevant commands. Selecting a command or parameter notifies the static
 * list of CommandHandler objects.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.ProjectCc;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.part.ViewPart;

public class AnalysisView extends ViewPart implements IExecutionListener, IPartListener{

	/**
	 * Both identifiers are assigned once in the static initializer below; refreshAnalysisView uses
	 * VIEW_ID to find the open view on the active page.
	 */
	public final static String VIEW_ID;
	public final static String EXTENSION_ID;
	private TreeViewer analysisViewer;
	/**
	 * The field is static, so each new view replaces the reference; dispose removes this instance
	 * from whichever service is held at that moment.
	 */
	private static ICommandService commandService;
	/**
	 * Holds the project's own analyses list, set by showAnalyses, not a copy; the save and apply
	 * listeners read it directly.
	 */
	List<Analysis> analyses;
	/**
	 * One list is shared by every view instance; the static initializer creates it and dispose
	 * clears it.
	 */
	public static ArrayList<CommandHandler> listeners;
	/**
	 * A handler already in the list is not added twice, and nothing is added while the list is
	 * null.
	 */
	public static void addListener2(CommandHandler listener) {
		if(listeners != null){
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}

	public static void removeListener2(CommandHandler listener) {
		if(listeners != null){
			listeners.remove(listener);
		}
	}

	/**
	 * CommandSelectionListener calls this with the command picked in the tree; handlers run in the
	 * order they were registered.
	 */
	static void notifyCommandListeners(Command command){
		for(CommandHandler listener : listeners){
			listener.handleCommand(command);
		}
	}
	/**
	 * An active workbench window and page must exist at construction, because the part listener is
	 * added to that page.
	 */
	public AnalysisView() {
		commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		commandService.addExecutionListener(this);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
	}

	/**
	 * Runs the analysis's macro commands in their stored order. Each id is resolved through the
	 * command service, its parameters become an id-to-value map, and CommandHelper executes it
	 * with an event whose trigger is this view. For example, a command with parameters a=1 and b=2
	 * gets the map {a=1, b=2}. The classification view is refreshed once, after the last command.
	 */
	public void executeAnalysis(Analysis analysis){
		for(Command command : analysis.getCommands()){
			org.eclipse.core.commands.Command eclipseCommand = commandService.getCommand(command.getId());
			Map parameters = new HashMap();
			for(CommandParameter commandParameter : command.getParameters()){
				parameters.put(commandParameter.getId(), commandParameter.getValue());
			}
			CommandHelper.getInstance().execute
			(eclipseCommand, new ExecutionEvent(eclipseCommand, parameters, this, null));
		}
		ClassificationView.refreshView();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The tree viewer is built first because the context menu and the selection provider below
		// both need it.
		createTreeViewer(container);
		createButtons(container);
		createContextMenu();

		getSite().setSelectionProvider(analysisViewer);
	}

	private void createContextMenu() {

		MenuManager menuManager = new MenuManager();
		Menu contextMenu = menuManager.createContextMenu(analysisViewer.getTree());
		analysisViewer.getTree().setMenu(contextMenu);
		// The menu is created empty; registering it with the site lets extensions contribute its
		// entries.
		getSite().registerContextMenu(menuManager, analysisViewer);
	}

	private void createButtons(Composite container) {
		Composite buttonsContainer = new Composite(container, SWT.NONE);
		// Three columns place save, open and apply side by side, and zero margins keep the row
		// flush with the tree.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonsContainer.setLayout(layout);
		buttonsContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button saveButton = new Button(buttonsContainer, SWT.PUSH);
		saveButton.setText(Messages.ViewCCAnalysis_0);
		saveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Save and open are enabled only when the license manager reports the feature as licensed;
		// apply is not gated this way.
		saveButton.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 12));
		saveButton.addSelectionListener(new SaveAnalysisListener(this));

		Button openButton = new Button(buttonsContainer, SWT.PUSH);
		openButton.setText(Messages.ViewCCAnalysis_3);
		openButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		openButton.setEnabled(LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 12));
		openButton.addSelectionListener(new OpenAnalysisListener(this));

		Button applyButton = new Button(buttonsContainer, SWT.PUSH);
		applyButton.setText(Messages.ViewCCAnalysis_8);
		applyButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		applyButton.addSelectionListener(new ApplyAnalysisListener(this));
	}

	/**
	 * Loads every Analysis root from the XML file at the path and runs it, but only while the last
	 * editor is an analysis diagram editor; any other root is skipped.
	 */
	public void loadAnalysisFile(String path) {
		Resource resource = new XMLResourceFactoryImpl().createResource(URI.createFileURI(path));
		try {
			// Rejects DOCTYPE declarations so that no external entities are resolved.
			Map<String, Boolean> parserFeatures = new HashMap<String, Boolean>();
			parserFeatures.put("http://apache.org/xml/features/disallow-doctype-decl", Boolean.TRUE);
			Map<Object, Object> loadOptions = new HashMap<Object, Object>();
			loadOptions.put(XMLResource.OPTION_PARSER_FEATURES, parserFeatures);
			resource.load(loadOptions);
			EList<EObject> contents = resource.getContents();
			ILIEditor editor = LIEditorUtil.getLastEditor();
			for (EObject eObject : contents) {
				if(eObject instanceof Analysis && editor instanceof AnalysisDiagramEditor){
					// The analysis is copied so it stays usable after resource.unload() runs in
					// the finally block.
					Analysis analysis = (Analysis) EcoreUtil.copy((Analysis)eObject);
					// When this preference is set, the user first picks ROIs from the diagram's
					// child figures; the analysis still runs if the dialog is cancelled.
					if(Activator.getDefault().getPreferenceStore().getBoolean(keys[1])){
						CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(LIHelperPlatform.getDisplay().getActiveShell(), new AreaRoiLabelProvider(this), new CriteriaContentProvider());
						dialog.setTitle(Messages.ViewCCAnalysis_6);
						dialog.setMessage(NLS.bind(Messages.ViewCCAnalysis_7, analysis.getName()));
						dialog.setInput(((AnalysisDiagramEditor)editor).getChildFigures(
								(ImageDiagramEditPart)((AnalysisDiagramEditor)editor).getDiagramEditPart()));
						// A return code of 0 means OK. The full result is first selected on the
						// editor part's site, then the selection on the editor site is narrowed to
						// the AreaRoiCcEditPart elements.
						if(dialog.open() == 0){
							if(dialog.getResult() != null && dialog.getResult().length > 0){
								editor.getEditorPart().getSite().getSelectionProvider().setSelection(new StructuredSelection(dialog.getResult()));
								List<AreaRoiCcEditPart> selectedRois = new ArrayList<AreaRoiCcEditPart>();
								for(Object element : dialog.getResult()){
									if(element instanceof AreaRoiCcEditPart){
										selectedRois.add((AreaRoiCcEditPart) element);
									}
								}
								editor.getSite().getSelectionProvider().setSelection(new StructuredSelection(selectedRois));
							}
						}
					}
					executeAnalysis(analysis);
				}
			}
		} catch (IOException ex) {
			// Read errors are only printed; the finally block still unloads the resource and
			// refreshes the tree.
			ex.printStackTrace();
		} finally {
			resource.unload();
			analysisViewer.refresh();
		}
	}

	private void createTreeViewer(Composite container) {
		analysisViewer = new TreeViewer(container);
		analysisViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		analysisViewer.setContentProvider(new AnalysisContentProvider());
		analysisViewer.setLabelProvider(new AnalysisLabelProvider());
		// The first two tree levels are expanded automatically whenever the input is set.
		analysisViewer.setAutoExpandLevel(2);

		analysisViewer.getTree().setHeaderVisible(true);
		// Column 0 holds the analysis, command or parameter text, and column 1 lists the ROIs that
		// use an analysis.
		TreeColumn column = new TreeColumn(analysisViewer.getTree(), SWT.LEFT);
		column.setText(Messages.ViewCCAnalysis_5);
		column.setWidth(220);

		TreeColumn column2 = new TreeColumn(analysisViewer.getTree(), SWT.LEFT);
		column2.setText(Messages.GlpLogCCElementType_roi);
		column2.setWidth(130);

		analysisViewer.addSelectionChangedListener(new CommandSelectionListener(this));

		// Fills the tree from the last editor at creation; later editor switches arrive through
		// partActivated.
		showAnalyses(LIEditorUtil.getLastEditor());

		analysisViewer.refresh();
	}

	/**
	 * Joins the names of the project's ROIs whose analysis is this exact object, each followed by
	 * keys[0]. Because the comparison is by identity, a copied analysis matches no ROI. Returns an
	 * empty string when the last editor is not an analysis diagram editor.
	 */
	String getRoiNames(Analysis analysis){
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		String roiNames = new String();
		if(editor instanceof AnalysisDiagramEditor){
			for(AreaRoiCc roi : ((ProjectCc) editor.getProject()).getAreaRoiCCs() ){
				if(roi.getAnalysis() == analysis){
					roiNames += roi.getName()+keys[0];
				}
			}
			// The last two characters are cut off; the check keeps substring from running on an
			// empty string when no ROI matched.
			if(!roiNames.isEmpty()){
				roiNames = roiNames.substring(0, roiNames.length()-2);
			}
		}
		return roiNames;
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		if(analysisViewer != null){
			analysisViewer.getTree().setFocus();
		}
	}

	/**
	 * The input is the analyses list, and the tree has three levels: analyses, their commands, and
	 * each command's parameters.
	 */
	class AnalysisContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				return ((List<?>) inputElement).toArray();
			} else {
				return new Object[] {};
			}
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof Analysis) {
				return ((Analysis) parentElement).getCommands().toArray();
			} else if(parentElement instanceof Command){
				return ((Command) parentElement).getParameters().toArray();
			}

			// Elements other than analyses and commands have no children.
			return null;
		}

		@Override
		public Object getParent(Object element) {
			// No parent links are kept, so the viewer cannot walk upward from an element.
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Analyses and commands always report children, even when their lists are empty.
			if (element instanceof Analysis) {
				return true;
			}else if (element instanceof Command) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Serves both the tree and the selection dialogs of the save and apply listeners; each
	 * instance loads its own image and frees it in dispose.
	 */
	class AnalysisLabelProvider implements ITableLabelProvider, ILabelProvider {

		private Image image;

		AnalysisLabelProvider(){
			loadImage();
		}

		@Override
		public void dispose() {
			if(image != null)
				image.dispose();
		}

		/**
		 * Loads the image for analyses.
		 */
		private void loadImage() {
			// The image is read from the bundle entry named by labelKeys[0].
			final URL imageURL = Activator.getDefault()
					.getBundle().getEntry(labelKeys[0]);
			image = ImageDescriptor.createFromURL(imageURL).createImage();
		}

		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
				// Every row gets the same image in column 0, whatever its type.
				return image;
			default:
				return null;
			}
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			switch (columnIndex) {
			case 0:
				// In column 0, an element of none of these three types falls through into case 1
				// and ends up with an empty string.
				if(element instanceof Analysis){
					return ((Analysis)element).getName();
				}else if(element instanceof Command){
					return CommandHelper.getInstance().getCommandName((Command)element);
				}else if(element instanceof CommandParameter){
					// A parameter is shown as its name, then the labelKeys[1] separator, then its
					// value as CommandHelper describes it.
					return CommandHelper.getInstance().getParameterName((CommandParameter)element)+labelKeys[1]
							+CommandHelper.getInstance().describeParameterValue((CommandParameter)element);
				}
			case 1:
				if(element instanceof Analysis){
					return getRoiNames((Analysis)element);
				}
				break;
			default:
			}
			// This is reached for non-analysis rows in column 1 and for any other column.
			return new String();
		}

		@Override
		public Image getImage(Object element) {
			return image;
		}

		@Override
		public String getText(Object element) {
			// The dialogs use this method and list only analyses; any other element gets an empty
			// label.
			if(element instanceof Analysis){
				return ((Analysis)element).getName();
			}else{
				return new String();
			}
		}

	}

	// IExecutionListener methods

	@Override
	public void notHandled(String id, NotHandledException exception) {}

	@Override
	public void postExecuteFailure(String id, ExecutionException exception) {}

	@Override
	public void postExecuteSuccess(String id, Object returnValue) {
		// The null check skips events that arrive before the tree exists.
		if(analysisViewer != null){
			// The tree is refreshed only after commands that CcHelper maps to a handler-marker or
			// classify-observer command, or whose id equals keys[2] or keys[3].
			if(CcHelper.getCommandHandlerMarkerCommand(id) != null
					|| CcHelper.getClassifyObserverCommand(id) != null
					|| id.equals(keys[2]) || id.equals(keys[3])){
				analysisViewer.refresh();
			}
		}
	}

	@Override
	public void preExecute(String id, ExecutionEvent event) {}


	@Override
	public void dispose() {
		if(commandService != null){
			commandService.removeExecutionListener(this);
		}
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().removePartListener(this);
		}
		if(listeners != null){
			listeners.clear();
		}
		super.dispose();
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		// Only analysis diagram editors rebind the tree; activating any other part leaves the
		// previous project's analyses on show.
		if(part instanceof AnalysisDiagramEditor){
			if(analysisViewer != null){
				showAnalyses((AnalysisDiagramEditor) part);
				analysisViewer.refresh();
			}
		}
	}

	/**
	 * Binds the tree to the project's own list, so each refresh shows whatever the project holds
	 * at that moment.
	 */
	private void showAnalyses(ILIEditor editor){
		if(editor instanceof AnalysisDiagramEditor){
			analyses = ((ProjectCc) editor.getProject()).getAnalyses();
			analysisViewer.setInput(analyses);
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {}

	@Override
	public void partClosed(IWorkbenchPart part) {}

	@Override
	public void partDeactivated(IWorkbenchPart part) {}

	@Override
	public void partOpened(IWorkbenchPart part) {}

	/**
	 * If the last editor is visible it is activated, which can fire partActivated and rebind the
	 * tree to that editor's project. The open view found by VIEW_ID is then refreshed.
	 */
	public static void refreshAnalysisView(){

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(LIEditorUtil.getLastEditor().getWorkbenchPart())){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(LIEditorUtil.getLastEditor().getWorkbenchPart());
		}
		if(page != null){
			AnalysisView classificationView = (AnalysisView)page.findView(VIEW_ID);
			if(classificationView != null){
				classificationView.refreshTree();
			}
		}
	}

	private void refreshTree() {
		analysisViewer.refresh();
	}
	// Decodes the obfuscated identifiers of the view.
	private static final String[] keys=new String[4];
	static{
		// Each pass XORs the characters of key with a five-value cycle picked by index modulo 5,
		// then stores the result in the slot that mask selects.
		int mask = 3;
		boolean found = false;
		String key = "";
		String extensionId = null;
		String viewId = null;
		char[] ca;
		do{
			ca = key.toCharArray();
			for(int i=0,l=ca.length;i<l;i++)
				switch(i%5){
				case 0:
					ca[i]^=47;
					break;
				case 1:
					ca[i]^=67;
					break;
				case 2:
					ca[i]^=104;
					break;
				case 3:
					ca[i]^=104;
					break;
				case 4:
					ca[i]^=2;
					break;
				}

			// mask runs 3, 4, -1, 0, 1, 2 and fills extensionId, viewId, keys[0], keys[1], keys[2]
			// and keys[3] in that order. The loop therefore makes six passes and stops once
			// keys[3] sets found.
			switch (mask) {
			case 0:
				keys[1] = new String(ca).intern();
				mask = 1;
				key = "";
				break;
			case 1:
				keys[2] = new String(ca).intern();
				mask = 2;
				key = "";
				break;
			case 2:
				keys[3] = new String(ca).intern();
				found = true;
				break;
			case 3:
				extensionId = new String(ca).intern();
				mask = 4;
				key = "";
				break;
			case 4:
				viewId = new String(ca).intern();
				mask = -1;
				key = "";
				break;

			default:

				keys[0] = new String(ca).intern();
				mask = 0;
				key = "";

				break;
			}
		}while(!found);
		EXTENSION_ID = extensionId;
		VIEW_ID = viewId;
		// Created here so that addListener2 and notifyCommandListeners find a list from class load
		// onward.
		listeners = new ArrayList<CommandHandler>();
	}

	// Decodes the obfuscated identifiers of the label provider.
	private static final String[] labelKeys=new String[2];
	static{
		// Makes two passes: mask -1 takes the default branch and fills labelKeys[0], then mask 0
		// fills labelKeys[1] and ends the loop.
		int mask = -1;
		boolean found = false;
		String key = "";
		char[] ca;
		do{
			ca = key.toCharArray();
			for(int i=0,l=ca.length;i<l;i++)
				switch(i%5){
				case 0:
					ca[i]^=60;
					break;
				case 1:
					ca[i]^=102;
					break;
				case 2:
					ca[i]^=101;
					break;
				case 3:
					ca[i]^=115;
					break;
				case 4:
					ca[i]^=121;
					break;
				}

			switch (mask) {
			case 0:
				labelKeys[1] = new String(ca).intern();
				found = true;
				break;

			default:

				labelKeys[0] = new String(ca).intern();
				mask = 0;
				key = "";

				break;
			}
		}while(!found);
	}
}
