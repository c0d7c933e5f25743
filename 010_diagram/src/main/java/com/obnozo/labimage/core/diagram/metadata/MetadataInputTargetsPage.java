/*
 * Wizard page where the user picks a metadata template from a combo and one target via radio
 * buttons, then checks areas in a tree built from the wizard's checked projects. Both choices are
 * written to the plugin preference store under keys built from the wizard label, so reopening the
 * wizard preselects them. Every change ends in updateStatus, which refills the wizard's
 * checked-target list from the tree and sets messages and page completion. createControl must run
 * first: it registers the page-change listener, and pageChanged then gives the tree its input
 * whenever this page is shown.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.List;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

public class MetadataInputTargetsPage extends WizardPage implements IPageChangedListener {
	
	/**
	 * Lists every metadata template; its selection is read by updateStatus to require a template.
	 */
	private ComboViewer templateCombo;
	private CheckboxTreeViewer targetTree;
	/**
	 * Stays null until a radio button is chosen or restored from preferences, and while null the
	 * page cannot complete.
	 */
	private LITarget selectedTarget = null;
	private MetadataTemplate selectedTemplate;
	
	private static final String templateKeySuffix = "";
	private static final String areaKeySuffix = "";
	
	protected MetadataInputTargetsPage(ImageDescriptor image) {
		super(MetadataInputTargetsPage.class.getName(), Messages.WizardPageMetadataInputTargets_0, image);
		setDescription(Messages.WizardPageMetadataInputTargets_1);
	}

	@Override
	public void createControl(Composite parent) {
		((IPageChangeProvider) getWizard().getContainer()).addPageChangedListener(this);
		
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, labels on the left and controls on the right; the tree below spans both.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label templateLabel = new Label(composite, SWT.NONE);
		templateLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Template + "");
		
		templateCombo = new ComboViewer(composite);
		templateCombo.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		templateCombo.setLabelProvider(new LabelProvider() {
			
			@Override
			public String getText(Object element) {
				if (element instanceof MetadataTemplate) return ((MetadataTemplate) element).getName();
				return super.getText(element);
			}
			
		});
		
		templateCombo.setContentProvider(new ArrayContentProvider());
		templateCombo.setInput(LIHelperMetadata.getAllMetadataTemplates());
		
		templateCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selectedTemplate = (MetadataTemplate) ((IStructuredSelection) event.getSelection()).getFirstElement();
				// Remembers the template id under the wizard-label key so the loop further down
				// can restore it next time.
				LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
					setValue(((ProjectMetadataWizard) getWizard()).getLabel() + "" + templateKeySuffix, selectedTemplate.getId());
				updateStatus();
			}
			
		});
		
		String previousTemplate = LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().getString(((ProjectMetadataWizard) getWizard()).getLabel() + "" + templateKeySuffix);
		
		if (templateCombo.getInput() instanceof List<?>) {
			
			// Selects the entry whose id equals the stored one; Combo.select fires no selection
			// event, so selectedTemplate is assigned by hand here.
			for (int i = 0; i < ((List<?>) templateCombo.getInput()).size(); i++) {
				
				if (((List<?>) templateCombo.getInput()).get(i) instanceof MetadataTemplate && ((MetadataTemplate) ((List<?>) templateCombo.getInput()).get(i)).getId().equals(previousTemplate)) {
					templateCombo.getCombo().select(i);
					selectedTemplate = (MetadataTemplate) ((List<?>) templateCombo.getInput()).get(i);
				}
				
			}
			
		}
		
		Label targetLabel = new Label(composite, SWT.NONE);
		targetLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Target + "");
		
		Composite composite2 = new Composite(composite, SWT.NONE);
		// One grid column per target, so the radio buttons sit side by side in a single row.
		composite2.setLayout(new GridLayout(((ProjectMetadataWizard) getWizard()).getTargets().size(), false));
		
		for (LITarget target : ((ProjectMetadataWizard) getWizard()).getTargets()) {
			
			if (target == null) continue;
			
			final Button button = new Button(composite2, SWT.RADIO);
			if (target.getName() != null) button.setText(target.getName());
			
			// Preselects the radio whose area name matches the stored preference and adopts that
			// target without waiting for a click.
			if (target.getArea() != null && LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
					getString(((ProjectMetadataWizard) getWizard()).getLabel() + "" + areaKeySuffix).
					equals(target.getArea().getName())) {
				button.setSelection(true);
				selectedTarget = target;
			}
			
			button.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					
					LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().
						setValue(((ProjectMetadataWizard) getWizard()).getLabel() + "" + areaKeySuffix, target.getArea().getName());
					
					selectedTarget = target;
					// Expanding first also refreshes the tree, so the check states already match
					// the new target when updateStatus reads them.
					expandSelectedTarget();
					updateStatus();
					
				}
				
			});
			
		}
		
		targetTree = new CheckboxTreeViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		targetTree.getTree().setLinesVisible(true);
		targetTree.getTree().setHeaderVisible(false);
		
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		targetTree.getTree().setLayoutData(layoutData);
		
		targetTree.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checking or unchecking a node applies to its whole subtree; updateStatus then
				// keeps only elements the selected target accepts.
				targetTree.setSubtreeChecked(event.getElement(), event.getChecked());
				updateStatus();
			}
			
		});
		
		// On every refresh this provider decides the checks: elements accepted by the selected
		// target's getArea() are checked, all others greyed, and with no target nothing is either,
		// so manual checks are reset by each refresh.
		targetTree.setCheckStateProvider(new ICheckStateProvider() {
			
			@Override
			public boolean isChecked(Object element) {
				return selectedTarget != null ? selectedTarget.getArea().isInstance(element) : false;
			}
			
			@Override
			public boolean isGrayed(Object element) {
				return selectedTarget != null ? !(selectedTarget.getArea().isInstance(element)) : false;
			}
			
		});
		
		TreeColumn nameColumn = new TreeColumn(targetTree.getTree(), SWT.NONE);
		// A single fixed-width, headerless column shows the name and icon.
		nameColumn.setWidth(550);
		
		targetTree.setLabelProvider(new TargetLabelProvider());
		targetTree.setContentProvider(new TargetTreeContentProvider());
		
		updateStatus();
		setControl(composite);
		
	}
	
	/**
	 * Collapses the tree and expands it to a depth derived from the selected target's position.
	 */
	private void expandSelectedTarget() {
		targetTree.collapseAll();
		// Depth is the target's index in the wizard's list plus two; for index 0 the tree expands
		// to level 2, showing projects with their top-level areas, and each later index opens one
		// level deeper.
		targetTree.expandToLevel(((ProjectMetadataWizard) getWizard()).getTargets().indexOf(selectedTarget) + 2);
		// Refresh reapplies the check-state provider so checks follow the newly selected target.
		targetTree.refresh();
	}
	
	/**
	 * Rebuilds the wizard's checked targets from the checked tree elements matching selectedTarget and updates the page messages.
	 */
	private void updateStatus() {
		
		// Problems are appended with a space between them so every missing input is shown at once.
		StringBuffer errorMessage = new StringBuffer();
		
		if (templateCombo.getSelection().isEmpty()) errorMessage.append(Messages.WizardPageMetadataInputTargets_4 + " ");
		if (selectedTarget == null) errorMessage.append(Messages.WizardPageMetadataInputTargets_5 + " ");
		
		((ProjectMetadataWizard) getWizard()).getCheckedTargets().clear();
		
		// Without a target the checked list stays empty, and the "nothing checked" error below is
		// skipped because it also needs a target.
		if (selectedTarget != null) {
			
			for (Object element : targetTree.getCheckedElements()) {
				
				if (selectedTarget.getArea().isInstance(element)) {
					((ProjectMetadataWizard) getWizard()).getCheckedTargets().add((Area) element);
				}
				
			}
			
			// Informs the user of the target name and how many matching elements are checked, e.g.
			// "3" after three matching areas are ticked.
			setMessage(NLS.bind(Messages.WizardPageMetadataInputTargets_6, selectedTarget.getName(), ((ProjectMetadataWizard) getWizard()).getCheckedTargets().size()), WizardPage.INFORMATION);
			
		}
		
		if (((ProjectMetadataWizard) getWizard()).getCheckedTargets().isEmpty() && selectedTarget != null) {
			errorMessage.append(NLS.bind(Messages.WizardPageMetadataInputTargets_7, selectedTarget.getName()));
		}
		
		setErrorMessage(errorMessage.length() == 0 ? null : errorMessage.toString());
		// Completion follows directly from whether any error was collected.
		setPageComplete(getErrorMessage() == null);
		
	}
	
	/**
	 * Lets the wizard push checks into the tree; targetTree exists only after createControl, and
	 * updateStatus then drops elements the selected target does not accept.
	 */
	public void setCheckedAreas(List<Area> checkedAreas) {
		targetTree.setCheckedElements(checkedAreas.toArray());
		updateStatus();
	}
	
	@Override
	public boolean isPageComplete() {
		// Also requiring no error keeps the page incomplete while a message is shown, even if
		// completion was set true elsewhere.
		return super.isPageComplete() && getErrorMessage() == null;
	}
	
	/**
	 * Roots come from the wizard's checked projects, not from the viewer input, which only serves
	 * as a trigger.
	 */
	class TargetTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return ((ProjectMetadataWizard) getWizard()).getCheckedProjects().toArray();
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			
			// Projects expand into their areas and areas into their child areas.
			if (parentElement instanceof Project) {
				return ((Project) parentElement).getAreas().toArray();
			} else if (parentElement instanceof Area) {
				return ((Area) parentElement).getChildren().toArray();
			} else {
				return null;
			}
			
		}

		@Override
		public boolean hasChildren(Object element) {
			// Projects always report children, even when they have no areas.
			if (element instanceof Area) return !((Area) element).getChildren().isEmpty();
			else return element instanceof Project;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}
		
	}
	
	class TargetLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		/**
		 * Index 0 is passed to the project type's icon lookup, index 1 to the workbench shared
		 * images for areas.
		 */
		private final String[] imageKeys = new String[] {"", ""};
		
		@Override
		public String getColumnText(Object element, int columnIndex) {
			
			if (element instanceof Project) {
				
				switch (columnIndex) {
					case 0: return ((Project) element).getName();
				}
				
			}
			
			if (element instanceof Area) {
				
				switch (columnIndex) {
					case 0: return ((Area) element).getName();
				}
				
			}
			
			return null;
			
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			
			if (columnIndex == 0) {
				
				if (element instanceof Project) {
					// The icon comes from the project type registered under the project's type
					// name.
					return LIProjectTypeRegistry.getInstance().getTypeByName(((Project) element).getType()).getAppIcon(imageKeys[0]);
				}
				
				if (element instanceof Area) {
					return PlatformUI.getWorkbench().getSharedImages().getImage(imageKeys[1]);
				}
				
			}
			
			return null;
			
		}
		
	}
	
	/**
	 * Template chosen in the combo or restored from preferences; null if neither happened.
	 */
	public MetadataTemplate getSelectedTemplate() {
		return selectedTemplate;
	}
	
	/**
	 * Target chosen by radio button or restored from preferences; null if neither happened.
	 */
	public LITarget getSelectedTarget() {
		return selectedTarget;
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		
		// The container notifies on every page switch, so only the switch to this page rebuilds
		// the tree.
		if (event.getSelectedPage() == this) {
			// A new placeholder object each time makes the viewer re-ask getElements, picking up
			// the wizard's current checked projects.
			targetTree.setInput(new Object());
			expandSelectedTarget();
			updateStatus();
		}
		
	}
	
}
