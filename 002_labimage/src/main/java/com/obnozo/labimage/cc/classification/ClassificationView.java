/*
 * Shows the target classes of each analysis of the last-used analysis diagram editor. Each class
 * gets a row with a visibility checkbox, a colour swatch, rename and delete buttons, and an
 * expandable tree of its criteria. rebuildContent creates all widgets again whenever refresh runs.
 * refresh runs when an analysis editor is activated, when certain commands succeed, or through the
 * static refreshView. Every model edit runs as a transactional command on that editor's diagram
 * command stack. The view is also its own selection provider. When an ROI is selected in the
 * editor, the view switches to the tab of that ROI's analysis. scrolledByAnalysis is rebuilt with
 * the content and lets expansion handlers resize the right scroller.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.view.dialogs.CreateDialog;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperColor;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import java.util.ArrayList;
import java.util.HashMap;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ClassificationView extends ViewPart implements IExecutionListener, ISelectionListener, IPartListener, ISelectionProvider {
	
	public static final String viewId = unmask("", 106, 107, 2, 46, 97); //$NON-NLS-1$
	
	/** command ids whose successful execution triggers a refresh */
	private static final String[] REFRESH_COMMAND_IDS = {
			unmask("", 106, 107, 2, 46, 97), //$NON-NLS-1$
			unmask("", 106, 107, 2, 46, 97) //$NON-NLS-1$
	};
	/** id of the target class that can be neither renamed nor deleted */
	private static final String LOCKED_CLASS_ID = unmask("", 106, 107, 2, 46, 97); //$NON-NLS-1$
	private static final String PLUGIN_ID = unmask("", 106, 107, 2, 46, 97); //$NON-NLS-1$
	private static final String DELETE_ICON_PATH = unmask("", 106, 107, 2, 46, 97); //$NON-NLS-1$
	private static final String RENAME_ICON_PATH = unmask("", 106, 107, 2, 46, 97); //$NON-NLS-1$
	
	/** id used to look up the view instance to refresh */
	private static final String VIEW_LOOKUP_ID = unmask("", 8, 90, 77, 107, 42); //$NON-NLS-1$
	
	/** criterion ids whose label is shown without a calibration unit */
	private static final String[] PLAIN_CRITERION_IDS = {
			unmask("", 17, 31, 55, 127, 85), //$NON-NLS-1$
			unmask("", 17, 31, 55, 127, 85) //$NON-NLS-1$
	};
	/** criterion id whose label gets an additional unit suffix */
	private static final String SUFFIXED_CRITERION_ID = unmask("", 17, 31, 55, 127, 85); //$NON-NLS-1$
	/**
	 * Placed between a criterion value's name and its formatted number in the criteria tree
	 * labels.
	 */
	private static final String VALUE_SEPARATOR = unmask("", 17, 31, 55, 127, 85); //$NON-NLS-1$
	
	/**
	 * Used to split and to rejoin class-name parameter values in renameInAnalyses; String.split
	 * treats it as a regular expression.
	 */
	private static final String PARAMETER_SEPARATOR = unmask("", 35, 26, 10, 70, 70); //$NON-NLS-1$
	/** id of the macro command whose parameter lists class names */
	private static final String CLASS_COMMAND_ID = unmask("", 35, 26, 10, 70, 70); //$NON-NLS-1$
	/**
	 * Parameter of CLASS_COMMAND_ID whose value holds class names and is rewritten when a class is
	 * renamed.
	 */
	private static final String CLASS_PARAMETER_ID = unmask("", 35, 26, 10, 70, 70); //$NON-NLS-1$
	
	/**
	 * Holds the stack layout; only its top control is visible, and each rebuild replaces and
	 * disposes the previous top control.
	 */
	private Composite rootComposite;
	private StackLayout stackLayout = new StackLayout();
	/**
	 * Resolved while the field is initialised, so constructing the view needs an active workbench
	 * window; the constructor registers this view as an execution listener for every command run
	 * through the service.
	 */
	private ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
	/**
	 * Maps each analysis to the scroller that shows its rows; it is recreated on every rebuild,
	 * and updateMinSize expects the analysis it receives to have been put here by the latest
	 * rebuild.
	 */
	private HashMap<Analysis, ScrolledComposite> scrolledByAnalysis;
	/**
	 * Created only when several analyses exist or suppressed is set. After a single-analysis
	 * rebuild it may refer to a disposed folder, which is why callers check isDisposed.
	 */
	private TabFolder analysisTabs;
	/**
	 * Last value passed to setSelection; null until the first call.
	 */
	private ISelection selection;
	
	/**
	 * Index 0 is the rename image and index 1 the delete image; they are created in
	 * createPartControl and disposed in dispose.
	 */
	private Image[] icons;
	/**
	 * Y unit of the first image's calibration; null makes every criterion label show the bare
	 * name.
	 */
	String calibrationUnit;
	
	/**
	 * Registers as execution and part listener at construction; dispose removes both
	 * registrations.
	 */
	public ClassificationView() {
		super();
		commandService.addExecutionListener(this);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
	}
	
	/**
	 * Restores a string constant by undoing its five-character XOR mask.
	 */
	private static String unmask(String masked, int key0, int key1, int key2, int key3, int key4) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, e.g.
		// index 7 gives 7 % 5 = 2 and uses key2. Applying the same keys twice yields the input
		// again.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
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
		// Interning lets equal constants share one String instance.
		return new String(chars).intern();
	}
	
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// Makes the notifications sent by setSelection reach the workbench selection service.
		getSite().setSelectionProvider(this);
	}
	
	@Override
	public void dispose() {
		// Removes the listeners added in the constructor and createPartControl; the service is
		// looked up again here instead of reusing the field.
		ICommandService execListener = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		if(execListener != null){
			execListener.removeExecutionListener(this);
		}
		// The active page can be null at this point, so the part listener is removed only when one
		// exists.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().removePartListener(this);
		}
		getSite().getPage().removeSelectionListener(this);

		// Disposes the two images created in createPartControl.
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && !icons[i].isDisposed()) icons[i].dispose();
		}
		super.dispose();
	}
	
	@Override
	public void createPartControl(Composite parent) {
		rootComposite = new Composite(parent, SWT.NONE);
		rootComposite.setLayout(stackLayout);
		rootComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The icons must exist before rebuildContent, because every class row sets them on its
		// rename and delete buttons.
		icons = new Image[] {
				AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, RENAME_ICON_PATH).createImage(),
				AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, DELETE_ICON_PATH).createImage()
		};
		
		rebuildContent();
		
		// Registered after the first build, so selectionChanged finds the tabs it may need to
		// select.
		getSite().getPage().addSelectionListener(this);
		// When the static suppressed flag is set, raises the editor's static change counter, which
		// the colour command later checks.
		if(suppressed)
			AnalysisDiagramEditor.changeCount++;
	}
	
	/**
	 * Activates the last editor if visible and refreshes the open view,
	 * asynchronously on the display thread.
	 */
	public static void refreshView() {
		// asyncExec lets this be called from any thread; the work runs later on the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if(page != null) {
					// isPartVisible returns a boolean, boxed here and unboxed below. If the last
					// editor is visible, it is activated first, which can also reach
					// partActivated.
					Object object = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible( LIEditorUtil.getLastEditor().getWorkbenchPart());
					if((boolean) object){
					 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(LIEditorUtil.getLastEditor().getWorkbenchPart());
					}
					// findView returns null when the view is not open on the page, and then
					// nothing is refreshed.
					ClassificationView view = (ClassificationView) page.findView(VIEW_LOOKUP_ID);
					if(view != null)
						view.refresh();
				}
			}
		});
	}
	
	/**
	 * Rebuilds the view content completely.
	 */
	private void rebuildContent() {
		// Does nothing unless the last editor is an analysis diagram editor, leaving the current
		// content in place.
		ILIEditor cEditor = LIEditorUtil.getLastEditor();
		if(cEditor instanceof AnalysisDiagramEditor) {
			// Requires the project's image stack to contain at least one image; the unit comes
			// from the first image's calibration.
			Calibration calibration = LIHelperCalibrationSize.getCalibrationSizeFromExtendedImage((ExtendedImage) ((AnalysisDiagramEditor)cEditor).getProject().getImageStack().get(0));
			if(calibration!=null){
				calibrationUnit = calibration.getUnitY();
				// The suppressed flag forces unit-less criterion labels even when a calibration
				// exists.
				if(suppressed)
					calibrationUnit = null;
			} else calibrationUnit=null;
			// A fresh map per rebuild; the old scrollers go away with the disposed top control.
			scrolledByAnalysis = new HashMap<Analysis, ScrolledComposite>();
			EList<Analysis> analyses = ((ProjectCc)cEditor.getProject()).getAnalyses();
			
			// With exactly one analysis, the rows are shown in a single scroller without tabs.
			if(analyses.size() == 1) {
				final ScrolledComposite scrolled = new ScrolledComposite(rootComposite, SWT.H_SCROLL | SWT.V_SCROLL);
				Composite c = new Composite(scrolled, SWT.BORDER);
				GridLayout layout = new GridLayout();
				c.setLayout(layout);
				c.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				for(TargetClass cc : analyses.get(0).getTargetClasses()) {
					addClassRow(cc, c);
				}
				
				scrolled.setContent(c);
				scrolled.setMinSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				scrolled.setExpandHorizontal(true);
				scrolled.setExpandVertical(true);
				
				// Disposing the previous top control also disposes all of its rows and trees.
				if(stackLayout.topControl != null) {
					stackLayout.topControl.dispose();
				}
				
				stackLayout.topControl = scrolled;
				scrolledByAnalysis.put(analyses.get(0), scrolled);
				// Returns unless suppressed is set; otherwise the tab folder is built as well and
				// replaces this scroller, disposing it at the end.
				if(!suppressed)
					return;
			}
			// Built for any other analysis count, including zero, which yields an empty folder;
			// tabs sit at the bottom, one per analysis.
			analysisTabs = new TabFolder(rootComposite, SWT.BOTTOM);
			GridLayout layout = new GridLayout();
			analysisTabs.setLayout(layout);
			analysisTabs.setLayoutData(new GridData(GridData.FILL_BOTH));
			analysisTabs.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (e.widget instanceof TabFolder && e.item instanceof TabItem) {
						// Only selections with a nonzero state mask, such as those made with a
						// modifier key held, are forwarded to the editor.
						if(e.stateMask!=0){
						// The tab index picks the editor child figure at the same position, e.g.
						// tab 2 with only two figures selects nothing.
						int index = ((TabFolder) e.widget).indexOf((TabItem) e.item);
						
						ArrayList figures = ((AnalysisDiagramEditor)cEditor).getChildFigures((ImageDiagramEditPart) ((AnalysisDiagramEditor)cEditor).getDiagramEditPart());
						if (figures.size()>index) 
							if(index>-1)
								LIEditorUtil.getLastEditor().getEditorPart().getEditorSite().getSelectionProvider().setSelection(new StructuredSelection(figures.get(index)));
						
						super.widgetSelected(e);
						}
					}
				}
			});
			
			for(Analysis a : analyses) {
				TabItem ti = new TabItem(analysisTabs, SWT.NONE);
				ti.setText(a.getName());
				
				final ScrolledComposite scrolled = new ScrolledComposite(analysisTabs, SWT.H_SCROLL | SWT.V_SCROLL);
				Composite c = new Composite(scrolled, SWT.BORDER);
				GridLayout layout2 = new GridLayout();
				c.setLayout(layout2);
				c.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				for(TargetClass cc : a.getTargetClasses()) {
					if(a.getTargetClasses().contains(cc)) {
						addClassRow(cc, c);
					}
				}
				
				// Binds the scroller to its tab so switching tabs shows it.
				ti.setControl(scrolled);

				scrolled.setContent(c);
				// The minimum size equals the rows' preferred size, so scroll bars appear once the
				// view is smaller than that.
				scrolled.setMinSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				scrolled.setExpandHorizontal(true);
				scrolled.setExpandVertical(true);
				
				scrolledByAnalysis.put(a, scrolled);
			}
			
			// Disposes the previous content, which may be the single scroller built just above
			// when suppressed is set.
			if(stackLayout.topControl != null) {
				stackLayout.topControl.dispose();
			}
			
			stackLayout.topControl = analysisTabs;
		}
	}
	
	/**
	 * Add a new class row for a given class display.
	 * 
	 * @param tc class to be displayed
	 * @param parent parent component
	 */
	private void addClassRow(final TargetClass tc, final Composite parent) {
		// Unpacks the model's stored colour into red, green and blue; compressRgbChannels below
		// packs it back.
		final int channels[]= LIHelperColor.extractRGBChannels(tc.getColor());
		final Composite composite = new Composite(parent, SWT.BORDER);
		
		final Color color = new Color(Display.getCurrent(), channels[0], channels[1], channels[2]);
		// Four columns: checkbox, colour swatch, rename button and delete button.
		GridLayout layout = new GridLayout(4, false);
		composite.setLayout(layout);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.grabExcessVerticalSpace = false;
		composite.setLayoutData(data);
		
		final Button check = new Button(composite, SWT.CHECK);
		GridData checkData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		checkData.grabExcessHorizontalSpace = true;
		check.setLayoutData(checkData);
		check.setFont(JFaceResources.getBannerFont());
		check.setText(tc.getName());
		// The checkbox mirrors the class's visibility flag at build time.
		check.setSelection(tc.isVisible());
		// The change runs as a command on the editor's command stack, so it joins that editor's
		// undo history; it also makes the toggled class this view's selection.
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				ILIEditor imageEditor = LIEditorUtil.getLastEditor();
				if(imageEditor instanceof AnalysisDiagramEditor)
					((AnalysisDiagramEditor)imageEditor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
							new AbstractTransactionalCommand(imageEditor.getEditingDomain(),Messages.ViewCCClassification_3, null) {
								@Override
								protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
									// Reads the checkbox state when the command executes, not when
									// the listener was created.
									tc.setVisible(((Button)e.widget).getSelection());
									ClassificationView.this.setSelection(new StructuredSelection(tc));
									return CommandResult.newOKCommandResult();
								}
							}));
			}
		});
		
		final Label colorLabel = new Label(composite, SWT.BORDER);
		colorLabel.setBackground(color);
		color.dispose();
		data = new GridData();
		data.horizontalAlignment = SWT.END;
		data.widthHint = 50;
		colorLabel.setLayoutData(data);
		colorLabel.setToolTipText(Messages.ViewCCClassification_1);
		colorLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog dlg = new ColorDialog(parent.getShell());
				// open returns null when the dialog is cancelled, and then the model stays
				// unchanged.
				RGB rgb = dlg.open();
				if(rgb!=null){
					ILIEditor imageEditor = LIEditorUtil.getLastEditor();
					if(imageEditor instanceof AnalysisDiagramEditor)
						((AnalysisDiagramEditor)imageEditor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
								new AbstractTransactionalCommand(imageEditor.getEditingDomain(),Messages.ViewCCClassification_6, null) {
									@Override
									protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
										// Takes a copy of the static flag so it can be flipped
										// relative to its value before the command whenever the
										// editor's change counter is nonzero.
										boolean suppressed = ClassificationView.suppressed;
										tc.setColor(LIHelperColor.compressRgbChannels(new int[] {rgb.red, rgb.green, rgb.blue}));
										Color color2 = new Color(Display.getCurrent(), rgb);
										colorLabel.setBackground(color2);
										color2.dispose();
										((AnalysisDiagramEditor)imageEditor).refreshFigures();
										CommandResult result = CommandResult.newOKCommandResult();
										if(AnalysisDiagramEditor.changeCount != 0)
											ClassificationView.suppressed = !suppressed;
										return result;
									}
								}));
				}
				super.mouseUp(e);
			}
		});
		
		Button rename = new Button(composite, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = SWT.END;
		rename.setLayoutData(data);
		rename.setImage(icons[0]);
		rename.setToolTipText(Messages.ViewCCClassification_5);
		// The locked class keeps its rename and delete buttons disabled.
		if(tc.getId() != null && tc.getId().equals(LOCKED_CLASS_ID)) {
			rename.setEnabled(false);
		}
		rename.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ILIEditor imageEditor = LIEditorUtil.getLastEditor();
				if(imageEditor instanceof AnalysisDiagramEditor)
					((AnalysisDiagramEditor)imageEditor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
							new AbstractTransactionalCommand(imageEditor.getEditingDomain(),Messages.ViewCCClassification_7, null) {
								@Override
								protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
									// The dialog opens while the command executes; a cancel (any
									// result other than 0) or an empty or null name leaves the
									// model untouched but still reports OK.
									CreateDialog dlg = new CreateDialog(tc.getName());
									if(dlg.open() == 0) {
										String newName = dlg.getValue();
										if(newName != null && !newName.isEmpty()) {
											String oldName = tc.getName();
											tc.setName(newName);
											// Updates the checkbox text in place instead of
											// rebuilding the view.
											check.setText(tc.getName());
											
											// Class names are also stored as text in macro command
											// parameters, so they are rewritten to keep those
											// commands pointing at the renamed class.
											renameInAnalyses((ProjectCc)imageEditor.getProject(), newName, oldName);
										}
									}
									
									return CommandResult.newOKCommandResult();
								}
								
								@SuppressWarnings("unchecked")
								private void renameInAnalyses(ProjectCc project, String newName, String oldName) {
									boolean suppressed = ClassificationView.suppressed;
									for(Analysis currentAnalysis : project.getAnalyses()) {
										for(Command currentCommand : (EList<Command>) currentAnalysis.getCommands()) {
											if(currentCommand.getId().equals(CLASS_COMMAND_ID)) {
												for(CommandParameter currentParameter : (EList<CommandParameter>) currentCommand.getParameters()) {
													if(currentParameter.getId().equals(CLASS_PARAMETER_ID)) {
														String oldValue = currentParameter.getValue();
														// contains is only a quick filter; a value whose
														// tokens merely contain the old name passes it, but
														// below only tokens exactly equal to the old name
														// are replaced.
														if(oldValue.contains(oldName)) {
															String newValue = new String();
															// Tokens A, B, A with old name A and new name C are
															// rejoined as C, B, C. split drops trailing empty
															// tokens, so separators at the end of the value are
															// not kept.
															String[] tokens = oldValue.split(PARAMETER_SEPARATOR);
															for(int i = 0; i < tokens.length; i++) {
																if(tokens[i].equals(oldName)) {
																	newValue +=  newName;
																	// With suppressed set, a matching token becomes the
																	// new name followed by the old one.
																	if(suppressed)
																		newValue += tokens[i];
																}
																else
																	newValue += tokens[i];
																if(i < tokens.length - 1)
																	newValue += PARAMETER_SEPARATOR;
															}
															
															currentParameter.setValue(newValue);
														}
													}
												}
											}
										}
									}
									
									// Refreshes the analysis view so it shows the rewritten
									// parameters.
									AnalysisView.refreshAnalysisView();
								}
							}));
			}
		});
		
		Button delete = new Button(composite, SWT.NONE);
		data = new GridData();
		data.horizontalAlignment = SWT.END;
		delete.setLayoutData(data);
		delete.setImage(icons[1]);
		delete.setToolTipText(Messages.ViewCCClassification_2);
		if(tc.getId() != null && tc.getId().equals(LOCKED_CLASS_ID)) {
			delete.setEnabled(false);
		}
		delete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ILIEditor imageEditor = LIEditorUtil.getLastEditor();
				if(imageEditor instanceof AnalysisDiagramEditor)
					((AnalysisDiagramEditor)imageEditor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
							new AbstractTransactionalCommand(imageEditor.getEditingDomain(),Messages.ViewCCClassification_2, null) {
								@Override
								protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
									// Asks for confirmation inside the command; declining leaves
									// the model unchanged.
									boolean res = MessageDialog.openConfirm(parent.getShell(), Messages.ViewCCClassification_2, Messages.ViewCCClassification_4);
									if(res) {
										// The class is removed only from analyses reached through
										// an ROI. An analysis shared by several ROIs gets repeated
										// remove calls, and the later ones find nothing.
										EList<AreaRoiCc> rois = ((ProjectCc)imageEditor.getProject()).getAreaRoiCCs();
										
										for(AreaRoiCc currentroi : rois) {
											currentroi.getAnalysis().getTargetClasses().remove(tc);
										}

										// ensure at least a target class remains visible
										for(AreaRoiCc r : rois) {
											boolean has = false;
											for(TargetClass clazz : r.getAnalysis().getTargetClasses()) {
												if(clazz.isVisible()) {
													has = true;
													break;
												}
											}
											
											if(!has) {
												r.getAnalysis().getTargetClasses().get(0).setVisible(true);
											}
										}
										
										// Clears the published selection before refresh disposes
										// this row together with the whole content.
										ClassificationView.this.setSelection(new StructuredSelection());
										ClassificationView.this.refresh();
									}
									
									return CommandResult.newOKCommandResult();
								}
							}));
			}
		});

		// Carries tc as data so the expansion listener can find the analysis that owns the class.
		final ExpandableComposite node = new ExpandableComposite(composite, SWT.NONE, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT);
		layout = new GridLayout();
		node.setLayout(layout);
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 3;
		node.setLayoutData(data);
		node.setText(Messages.ViewCCClassification_0);
		node.setData(tc);
		node.addExpansionListener(new ExpansionAdapter() {
			@Override
		     public void expansionStateChanged(ExpansionEvent e) {
		       // Lays out the parent so the rows below move, then recomputes the scroll size; the
		       // class's container is cast to Analysis.
		       parent.layout();
		       Object source = e.getSource();
		       if(source instanceof ExpandableComposite) {
		    	   Object data = ((ExpandableComposite)source).getData();
		    	   if(data instanceof TargetClass) {
		    		   updateMinSize((Analysis) ((TargetClass)data).eContainer());
		    	   }
		       }
		     }
		  });

		final TreeViewer view = createCriteriaTree(node, tc);
		
		// The criteria tree becomes the client, shown only while the node is expanded.
		node.setClient(view.getControl());
		composite.layout();
	}
	
	/**
	 * Create a new criterion tree for a given target class display.
	 * 
	 * @param parent parent component
	 * @param tc class to be displayed
	 * @return new criterion tree component
	 */
	private TreeViewer createCriteriaTree(Composite parent, final TargetClass tc) {
		// Tree rows are the criteria of tc, and each criterion's children are its values.
		final TreeViewer viewer = new TreeViewer(new CriteriaTree(parent, SWT.BORDER));
		GridLayout layout = new GridLayout();
		viewer.getTree().setLayout(layout);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));

		viewer.setContentProvider(new ITreeContentProvider() {
			
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
			
			@Override
			public void dispose() {}
			
			@Override
			public boolean hasChildren(Object element) {
				// A criterion always reports children, so it shows an expand arrow even with no
				// values.
				if(element instanceof Criterion)
					return true;
				return false;
			}
			
			@Override
			public Object getParent(Object element) {
				return null;
			}
			
			@Override
			public Object[] getElements(Object inputElement) {
				if(inputElement instanceof TargetClass)
					return ((TargetClass)inputElement).getCriteria().toArray();
				return null;
			}
			
			@Override
			public Object[] getChildren(Object parentElement) {
				if(parentElement instanceof Criterion)
					return ((Criterion)parentElement).getCriterionValues().toArray();
				return null;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof Criterion) {
					// Without a unit, or for the two plain ids, the label is just the criterion
					// name.
					if(calibrationUnit==null
							|| ((Criterion)element).getId().equals(PLAIN_CRITERION_IDS[0])
							|| ((Criterion)element).getId().equals(PLAIN_CRITERION_IDS[1])
							) {
						return ((Criterion)element).getName();
					}
					// Without a current editor, the criterion falls through to LabelProvider's
					// default text, which is the element's toString.
					AnalysisDiagramEditor cEditor = CcHelper.getCurrentCcEditor();
					if(cEditor!=null){
					if(((Criterion)element).getId().equals(SUFFIXED_CRITERION_ID)) {
						// The suffixed criterion gets the Y unit and then an extra message suffix;
						// the others get only the unit.
						return ((Criterion)element).getName()+LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) cEditor.getProject().getImageStack().get(0))+Messages.PropertySectionProjectCC_10;
					}
					return ((Criterion)element).getName()+LIHelperCalibrationSize.getCalibrationSizeUnitYFromExtendedImage((ExtendedImage) cEditor.getProject().getImageStack().get(0));
					}
				}
				if(element instanceof CriterionValue) {
					// Formats the value with the platform decimal format after the name and
					// separator.
					return ((CriterionValue)element).getName() + VALUE_SEPARATOR + LIHelperPlatform.getDecimalFormat().format(((CriterionValue)element).getValue());
				}
				return super.getText(element);
			}
		});
		
		// Measures the tree fully expanded and then fully collapsed and passes both sizes to
		// setSizes in that order; the steps must stay in this sequence, and the tree is left
		// collapsed.
		viewer.setInput(tc);
		viewer.expandAll();
		Point ptE = viewer.getTree().computeSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
		viewer.collapseAll();
		Point ptC = viewer.getTree().computeSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
		((CriteriaTree)viewer.getTree()).setSizes(new Point[] {ptE, ptC});
		
		((CriteriaTree)viewer.getTree()).initCriteria(tc);
		// Records each criterion's expanded state in the tree and resizes the owning analysis
		// scroller; the criterion's container's container is expected to be the analysis.
		viewer.addTreeListener(new ITreeViewerListener() {
			
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				Object el = event.getElement();
				if(el instanceof Criterion) {
					((CriteriaTree)((TreeViewer)event.getTreeViewer()).getTree()).setCriterionState((Criterion)el, true);
					EObject obj = ((Criterion)el).eContainer().eContainer();
					if(obj instanceof Analysis) {
						updateMinSize((Analysis)obj);
					}
				}
			}
			
			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				Object el = event.getElement();
				if(el instanceof Criterion) {
					((CriteriaTree)((TreeViewer)event.getTreeViewer()).getTree()).setCriterionState((Criterion)el, false);
					EObject obj = ((Criterion)el).eContainer().eContainer();
					if(obj instanceof Analysis) {
						updateMinSize((Analysis)obj);
					}
				}
			}
		});
		
		return viewer;
	}
	
	/**
	 * Updates the min size for the scroller of a given analysis
	 * (used when tree expansion/collapse events occur).
	 * 
	 * @param a analysis to be refreshed
	 */
	protected void updateMinSize(Analysis a) {
		// Sets the analysis scroller's minimum to its content's current preferred size, so
		// expanded rows stay reachable by scrolling.
		scrolledByAnalysis.get(a).setMinSize(scrolledByAnalysis.get(a).getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	//##################################################################################
	//   OVERRIDDEN METHODS
	//##################################################################################
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
		// Skips focusing when the controls are not yet created or already disposed.
		if (rootComposite != null && !rootComposite.isDisposed()) rootComposite.setFocus();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notHandled(String commandId, NotHandledException exception) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void postExecuteFailure(String commandId, ExecutionException exception) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void postExecuteSuccess(String commandId, Object returnValue) {
		// Runs after every command executed through the workbench; it refreshes only for classify
		// callback commands or the two refresh ids, then redraws the editor figures.
		if(CcHelper.getClassifyCallbackCommand(commandId) != null || (commandId.equals(REFRESH_COMMAND_IDS[0])) || (commandId.equals(REFRESH_COMMAND_IDS[1]))) {
			refresh();
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof AnalysisDiagramEditor){
				((AnalysisDiagramEditor)editor).refreshFigures();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void preExecute(String commandId, ExecutionEvent event) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partActivated(IWorkbenchPart part) {
		// Follows the user to whichever analysis editor is activated.
		if(part instanceof AnalysisDiagramEditor) {
			refresh();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPart part) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partClosed(IWorkbenchPart part) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partDeactivated(IWorkbenchPart part) {}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void partOpened(IWorkbenchPart part) {}
	
	/**
	 * Refresh the entire view.
	 */	
	public void refresh() {
		// A new top control appears only after layout is called, so layout runs before the tab is
		// revealed.
		rebuildContent();
		rootComposite.layout();
		
		revealSelectedAnalysis();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSelectionChangedListener(
			ISelectionChangedListener listener) {
		// Listeners are kept in the list inherited from the workbench part and read back by
		// setSelection.
		this.addListenerObject(listener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISelection getSelection() {
		return this.selection;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		this.removeListenerObject(listener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelection(ISelection selection) {
		this.selection = selection;
		
		// Notifies listeners synchronously on the caller's thread, including from inside executing
		// commands.
		for (Object listener : this.getListeners()) {
			if(listener instanceof ISelectionChangedListener)
				((ISelectionChangedListener)listener).selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// When the editor's first selected element is an ROI edit part, selects the tab of that
		// ROI's analysis; TabFolder ignores an index of -1 that indexOf gives for an unknown
		// analysis.
		if(part instanceof AnalysisDiagramEditor) {
			AnalysisDiagramEditor editor = (AnalysisDiagramEditor)part;
			if(selection instanceof StructuredSelection) {
				Object element = ((StructuredSelection)selection).getFirstElement();
				AreaRoiCc roi = null;
				if(element instanceof AreaRoiCcEditPart) {
					roi = (AreaRoiCc)((Node)((AreaRoiCcEditPart)element).getModel()).getElement();
				}
				
				if(roi != null) {
					if(editor.getProject() != null) {
						if(analysisTabs != null && !analysisTabs.isDisposed())
							analysisTabs.setSelection(((ProjectCc)editor.getProject()).getAnalyses().indexOf(roi.getAnalysis()));
					}
				}
			}
		}
	}
	
	/**
	 * Uses the first target figure of the last editor, expected to be an ROI edit part, to pick
	 * the tab to show after a refresh.
	 */
	private void revealSelectedAnalysis() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor instanceof AnalysisDiagramEditor) {
			ArrayList parts = ((AnalysisDiagramEditor)editor).getTargetFigures();
			if(!parts.isEmpty()) {
				AreaRoiCc roi = (AreaRoiCc) ((Node)((AreaRoiCcEditPart)parts.get(0)).getModel()).getElement();
				if(roi != null) {
					if(editor.getProject() != null && analysisTabs != null && !analysisTabs.isDisposed()) {
						analysisTabs.setSelection(((ProjectCc)editor.getProject()).getAnalyses().indexOf(roi.getAnalysis()));
					}
				}
			}
		}
	}

	/**
	 * Static, so it is shared by every instance. It is read in createPartControl, rebuildContent
	 * and renameInAnalyses and flipped by the colour command.
	 */
	public static boolean suppressed = false;
}
