/*
 * Property-sheet tab that shows a calibration standard's values as a two-column table and lets the
 * user edit them. createControls builds the table, its cell editors and the add/delete buttons;
 * setInput then binds the selected CalibrationStandard and titles the columns with its units.
 * Adding and deleting run AddRowCommand and DeleteRowsCommand on the active editor's command
 * stack. Those commands change the standard's lists directly, so the table is refreshed
 * afterwards. A static flag shared with CalibrationStandardSection is toggled at the end of
 * createControls once the editor's tree exists, and when set it blanks the column headers in
 * setInput.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import com.obnozo.labimage.core.calibration.external.LIContentProviderCalibration;
import com.obnozo.labimage.core.calibration.external.LILabelProviderCalibration;
import com.obnozo.labimage.standardeditor.editor.multipage.ModelMultiPageEditor;
import com.obnozo.labimage.standardeditor.editor.external.Messages;

import datamodel1d.CalibrationStandard;

import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CalibrationValueSection extends AbstractPropertySection {

    /**
     * Model being edited, or null until a CalibrationStandard is selected. It is package-private
     * so the row commands can read its values and active-flag lists directly.
     */
    CalibrationStandard standard;
    private TableViewer table;
    /**
     * Vertical indent in pixels above the table inside its group.
     */
    private int indent = 20;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        // Read before the flag may be toggled at the end of this method.
        boolean controlFlag = CalibrationStandardSection.controlFlag;
        super.createControls(parent, tabbedPropertySheetPage);
        // Seeds the standard from the active editor's viewer selection, so the row commands have a
        // model before setInput runs. The active editor must be a ModelMultiPageEditor, or this
        // cast fails.
        ISelection selection = ((ModelMultiPageEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getViewer().getSelection();
        if(selection instanceof IStructuredSelection && ((IStructuredSelection)selection).getFirstElement() instanceof CalibrationStandard){
            standard = (CalibrationStandard) ((IStructuredSelection)selection).getFirstElement();
        }
        
        Composite mainComposite = parent;
        mainComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL
                | GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));
        
        Composite composite = new Composite(mainComposite, SWT.NONE);
        composite.setLayout(new GridLayout());   
        
        Group coordinateGroup = new Group(composite, SWT.NONE);
        coordinateGroup.setLayout(new GridLayout(2, false));
        coordinateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.GRAB_HORIZONTAL | GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));
        
        table = new TableViewer(coordinateGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.HIDE_SELECTION);
        GridData gridData = new GridData( SWT.FILL, SWT.FILL, false, true);
        gridData.verticalIndent = indent;
        table.getTable().setLayoutData(gridData);
        TableViewerColumn column1 = new TableViewerColumn(table, SWT.NONE);
        column1.getColumn().setWidth(200);
        column1.getColumn().setResizable(true);
        // setInput titles column 0 with the x unit and column 1 with the y unit; each editing
        // support is given its column index.
        column1.setEditingSupport(new CalibrationValueEditingSupport(table, 0));
        TableViewerColumn column2 = new TableViewerColumn(table, SWT.RIGHT);
        column2.getColumn().setWidth(200);
        column2.getColumn().setResizable(true);
        column2.setEditingSupport(new CalibrationValueEditingSupport(table, 1));     
        table.getTable().setHeaderVisible(true);
        table.getTable().setLinesVisible(true);
        table.setContentProvider(new LIContentProviderCalibration());
        table.setLabelProvider(new LILabelProviderCalibration(new int[]{0,-1}));
        
        TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(table,
            new FocusCellOwnerDrawHighlighter(table));
        
        // Limits cell editing to traversal, double-click, F2 and programmatic activation.
        ColumnViewerEditorActivationStrategy actSupport = new EditorActivationStrategy(this,table);
        
        // horizontal tabbing, moving to the neighbouring row and keyboard activation
        TableViewerEditor.create(table, focusCellManager, actSupport, 50);
        
        // Enter appends a row and Delete removes the selected rows, the same actions as the two
        // buttons.
        table.getTable().addKeyListener(new DeleteKeyListener(this));   
        
        Composite cellcomposite = new Composite(coordinateGroup, SWT.NONE);
        cellcomposite.setLayout(new GridLayout());
        cellcomposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        GridData btnGridDAta = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        Button addButton = new Button(cellcomposite, SWT.PUSH);
        addButton.setText(Messages.WerteSection_newElementLabel);
        addButton.setLayoutData(btnGridDAta);

        addButton.addSelectionListener(new AddButtonListener(this));

        Button deleteButton = new Button(cellcomposite, SWT.PUSH);
        deleteButton.setText(Messages.WerteSection_deleteElementLabel);
        deleteButton.setLayoutData(btnGridDAta);
        deleteButton.addSelectionListener(new DeleteButtonListener(this));
    
        // Once the editor's tree exists, each call flips the shared flag, so consecutive
        // createControls calls alternate it.
        if(ModelMultiPageEditor.treeCreated){
            controlFlag = !controlFlag;
            CalibrationStandardSection.controlFlag = controlFlag;
        }
        
    }


    /**
     * Deletes the table's selected rows through a DeleteRowsCommand on the active editor's command
     * stack, then refreshes the table; an empty selection does nothing. The active editor must
     * provide an editing domain.
     */
    final void deleteSelectedRows() {
        IEditingDomainProvider editorPart = (IEditingDomainProvider) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        ISelection selection = table.getSelection();
        if (selection.isEmpty()) {
            return;
        }
        if (selection instanceof IStructuredSelection && table != null) {
            // The command receives the SWT selection indices and maps table row i to values 2i and
            // 2i+1 of the standard.
            if(table.getTable().getSelectionIndices().length>0){
                int[] indices = table.getTable().getSelectionIndices();
                DeleteRowsCommand c = new DeleteRowsCommand(this, Messages.WerteSection_0, indices);
                editorPart.getEditingDomain().getCommandStack().execute(c);
                // The command edits the model lists directly, so the viewer is refreshed by hand.
                table.refresh(); 
            }
        }

    }

    /**
     * Appends a row through an AddRowCommand on the active editor's command stack, then refreshes
     * the table so the row appears.
     */
    final void addRow() {
        IEditingDomainProvider editorPart = (IEditingDomainProvider) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        AddRowCommand c = new AddRowCommand(this, Messages.WerteSection_1);
        editorPart.getEditingDomain().getCommandStack().execute(c);
        table.refresh();

    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        boolean controlFlag = CalibrationStandardSection.controlFlag;
        super.setInput(part, selection);
        // The selection is cast without a check, so it must be an IStructuredSelection; any other
        // first element leaves the section unchanged.
        Object obj = ((IStructuredSelection) selection).getFirstElement();
        if (obj instanceof CalibrationStandard) {
            standard = (CalibrationStandard) obj;
           
            table.setInput(standard); 
            
            // Column 0 takes the x unit as its header, which is blanked when the unit is null or
            // the shared flag is set.
            if (standard.getUnitX()!=null){
                table.getTable().getColumns()[0].setText(standard.getUnitX());
                if (controlFlag){
                    table.getTable().getColumns()[0].setText("");
                }
            }
            else{
                table.getTable().getColumns()[0].setText("");
            }
            
            // Same rule for column 1 and the y unit.
            if (standard.getUnitY()!=null){
                table.getTable().getColumns()[1].setText(standard.getUnitY());
                if (controlFlag){
                    table.getTable().getColumns()[1].setText("");
                }
            }
            else{
                table.getTable().getColumns()[1].setText("");
            }
            
            table.refresh();
        }
        
    }

    /**
     * Current standard, or null if none has been selected yet.
     */
    public CalibrationStandard getStandard() {
        return standard;
    }

}
