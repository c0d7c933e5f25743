/*
 * Shows and edits the line color, line width, line type and target arrow of a note attachment
 * connector in a tabbed property sheet. createControls builds the widgets, and each widget
 * listener first stores its value in a field and then, if an edit part has been set, changes the
 * connector inside a RecordingCommand on its editing domain's command stack, so the edit can be
 * undone. setInput touches those widgets, so it must run after createControls. It records the
 * selected edit part, loads the connector's current values into the same fields and widgets, and
 * enables the widgets only when the project is not read-only.
 */
package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.ArrowStyle;
import org.eclipse.gmf.runtime.notation.ArrowType;
import org.eclipse.gmf.runtime.notation.Connector;
import org.eclipse.gmf.runtime.notation.LineType;
import org.eclipse.gmf.runtime.notation.LineTypeStyle;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.impl.ConnectorImpl;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section of a note attachment.
 */
public class NoteAttachmentPropertySection extends AbstractPropertySection {

    /** The color swatch */
	private Composite colorSwatch;
	
	/** The select color button */
	private Button selectColorButton;
	
	/** The line width spinner */
	private Spinner lineWidthSpinner;
	
	/** The line style combo */
	private CCombo lineStyleCombo;
	
	/** The arrow style combo */
	private CCombo arrowStyleCombo;
	
	/** The color */
	private Color lineColor = ColorConstants.red;
	
	/** The line width */
	private int lineWidth = 1;
	
	/** The edit part */
	private EditPart editPart = null;
	
	/** The line style index */
	private int lineStyleIndex = 0;

	/** The arrow style index */
	private int arrowStyleIndex = 0;

	/** Whether the project may be edited */
	private boolean editable = !LIRightManager.getInstance().isProjectReadOnly();
	
	/* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        // Lets the tabbed property framework set up the widget factory before getWidgetFactory is
        // used below.
        super.createControls(parent, tabbedPropertySheetPage);
        
        // A one-column outer composite wraps a nested three-column grid that holds a label, a
        // value widget and sometimes a button per row.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        
        Composite mainComposite = getWidgetFactory().createComposite(parent);
        mainComposite.setLayout(layout);
        
        GridData mainCompositeData = new GridData();        
        
        layout = new GridLayout();
        layout.numColumns = 3;

        mainComposite = getWidgetFactory().createComposite(mainComposite);
        mainComposite.setLayout(layout);
        mainComposite.setLayoutData(mainCompositeData);
        
        GridData labelData;
        GridData colorSwatchData;
        
        
        labelData = new GridData();
        labelData.horizontalSpan = 1;
        getWidgetFactory().createLabel(mainComposite, Messages.NotePropertySection_ChangeLineColorLabel).setLayoutData(labelData);
        
        // Fixes the swatch at 15 by 15 pixels so it reads as a small color sample next to the
        // label.
        colorSwatchData = new GridData();
        colorSwatchData.horizontalSpan = 1;
        colorSwatchData.heightHint = 15;
        colorSwatchData.widthHint = 15;
        colorSwatchData.verticalAlignment = SWT.CENTER;
        
        colorSwatch = getWidgetFactory().createComposite(mainComposite, SWT.BORDER);
        colorSwatch.setLayoutData(colorSwatchData);
        // Shows red until setInput replaces it with the connector's stored color.
        colorSwatch.setBackground(lineColor);
        
        labelData = new GridData();
        labelData.horizontalSpan = 1;
        
        selectColorButton = getWidgetFactory().createButton(mainComposite, Messages.NoteAttachmentPropertySection_SelectButtonText, SWT.NONE);
        selectColorButton.setLayoutData(labelData);
        selectColorButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {

				// Opens on the active shell and is preset with the current line color, so
				// cancelling leaves the shown color as it was.
				ColorDialog dialog = new ColorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				dialog.setRGB(lineColor.getRGB());
				RGB newColor = dialog.open();
				// The dialog returns null on cancel, and without an edit part there is no
				// connector to change, so the color stays untouched in either case.
				if (newColor != null && editPart != null) {
					lineColor = DiagramColorRegistry.getInstance().getColor(dialog.getRGB());
					colorSwatch.setBackground(lineColor);
					
					// Looks up the transactional domain from the connector's resource set, so the
					// connector must already belong to a resource; model changes outside a write
					// transaction would be rejected.
					TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Connector)editPart.getModel()).eResource().getResourceSet());
					// Running the change as a named RecordingCommand puts it on the undo stack;
					// doExecute converts the color to the integer form the notation model stores.
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NoteAttachmentPropertySection_ChangeEdgeColorCommandName) {

						@Override
						protected void doExecute() {
					    	((Connector)editPart.getModel()).setLineColor(FigureUtilities.colorToInteger(lineColor));						
						}
					});
				}
			}
		});
        
        
        // The label spans two columns, so the spinner starts its own row in the three-column grid.
        labelData = new GridData();
        labelData.horizontalSpan = 2;
        getWidgetFactory().createLabel(mainComposite, Messages.NotePropertySection_ChangeLineWidthLabel).setLayoutData(labelData);

        labelData = new GridData();
        labelData.horizontalSpan = 1;
        
        lineWidthSpinner = new Spinner(mainComposite, SWT.BORDER);
        // Allows widths from lineWidth (1 at this point) up to 5, with no decimal digits, a step
        // of 1 and a page step of 2.
        lineWidthSpinner.setValues(0, lineWidth, 5, 0, 1, 2);
        lineWidthSpinner.setLayoutData(labelData);
        lineWidthSpinner.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Each spinner step fires this listener, so each step becomes its own undoable
				// command.
				lineWidth = lineWidthSpinner.getSelection();
				
				if (editPart != null) {
					TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Connector)editPart.getModel()).eResource().getResourceSet());
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NoteAttachmentPropertySection_ChangeEdgeWidthCommandName) {

						@Override
						protected void doExecute() {
					    	((Connector)editPart.getModel()).setLineWidth(lineWidth);							
						}
					});
				}
			}
		});

        
        
        labelData = new GridData();
        labelData.horizontalSpan = 2;
        getWidgetFactory().createLabel(mainComposite, Messages.NoteAttachmentPropertySection_LineStyleLabel).setLayoutData(labelData);
        
        labelData = new GridData();
        labelData.horizontalSpan = 1;
        labelData.widthHint = 100;
                
        lineStyleCombo = getWidgetFactory().createCCombo(mainComposite);
        lineStyleCombo.setLayoutData(labelData);
        
        // The item order must match the LineType literal values, because the listener passes the
        // combo index straight to LineType.get, for example index 1 gives the dashed type.
        String[] lineStyleComboItems = new String[5];
        
        lineStyleComboItems[0] = Messages.NoteAttachmentPropertySection_SolidLineStyle;
        lineStyleComboItems[1] = Messages.NoteAttachmentPropertySection_DashedLineStyle;
        lineStyleComboItems[2] = Messages.NoteAttachmentPropertySection_DotLineStyle;
        lineStyleComboItems[3] = Messages.NoteAttachmentPropertySection_DashDotLineStyle;
        lineStyleComboItems[4] = Messages.NoteAttachmentPropertySection_DashDotDotLineStyle;
        
        lineStyleCombo.setItems(lineStyleComboItems);
        lineStyleCombo.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Here lineStyleIndex is zero-based, unlike the one-based value setInput leaves in
				// it, and it is reassigned before doExecute reads it.
				lineStyleIndex = lineStyleCombo.getSelectionIndex();
				if (editPart != null) {
					TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Connector)editPart.getModel()).eResource().getResourceSet());
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NoteAttachmentPropertySection_ChangeEdgeLineTypeCommandName) {
						
						@Override
						protected void doExecute() {
							// A connector may have no LineTypeStyle yet; one is created and added
							// in the same transaction, so it can be undone with the line type
							// change.
							LineTypeStyle style = (LineTypeStyle) ((Connector)editPart.getModel()).getStyle(NotationPackage.eINSTANCE.getLineTypeStyle()); 
							if (style == null) {
								style = NotationFactory.eINSTANCE.createLineTypeStyle();
								((Connector)editPart.getModel()).getStyles().add(style);
							}
					    	style.setLineType(LineType.get(lineStyleIndex));
						}
					});
				}
			}
		});

        
        labelData = new GridData();
        labelData.horizontalSpan = 2;
        getWidgetFactory().createLabel(mainComposite, Messages.NoteAttachmentPropertySection_ArrowStyleLabel).setLayoutData(labelData);
        
        labelData = new GridData();
        labelData.horizontalSpan = 1;
        labelData.widthHint = 100;
        
        arrowStyleCombo = getWidgetFactory().createCCombo(mainComposite);
        arrowStyleCombo.setLayoutData(labelData);
        
        // The item order follows the ArrowType values, so index 0 means no arrow, 1 an open arrow
        // and 2 a solid arrow.
        String[] arrowStyleComboItems = new String[3];
        
        arrowStyleComboItems[0] = Messages.NoteAttachmentPropertySection_NoArrowStyle;
        arrowStyleComboItems[1] = Messages.NoteAttachmentPropertySection_OpenArrowStyle;
        arrowStyleComboItems[2] = Messages.NoteAttachmentPropertySection_SolidArrowStyle;
        
        arrowStyleCombo.setItems(arrowStyleComboItems);
        arrowStyleCombo.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Only the target end of the connector gets the arrow; the source end is never
				// changed here.
				arrowStyleIndex = arrowStyleCombo.getSelectionIndex();
				if (editPart != null) {
					TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Connector)editPart.getModel()).eResource().getResourceSet());
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NoteAttachmentPropertySection_ChangeEdeArrowStyleCommandName) {
						
						@Override
						protected void doExecute() {
							// As with the line type, a missing ArrowStyle is created and added
							// inside the transaction before its target arrow is set.
							ArrowStyle style = (ArrowStyle) ((Connector)editPart.getModel()).getStyle(NotationPackage.eINSTANCE.getArrowStyle()); 
							if (style == null) {
								style = NotationFactory.eINSTANCE.createArrowStyle();
								((Connector)editPart.getModel()).getStyles().add(style);
							}
					    	style.setArrowTarget(ArrowType.get(arrowStyleIndex));
						}
					});
				}
			}
		});
    }
    
    /* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Keeps the framework's record of the part and selection before this section reads it.
		super.setInput(part, selection);
		
	    // Only the first selected element is used, and only a note attachment edit part is
	    // accepted; for anything else the fields, the widgets and the previous editPart stay as
	    // they were.
	    if(selection instanceof IStructuredSelection) {
            Object input = ((IStructuredSelection) selection).getFirstElement();
            
        	if (input instanceof LINoteAttachmentEditPart) {
        		editPart = (EditPart) input;
        		
        		// The model is expected to be a ConnectorImpl, whose stored color, width and
        		// styles fill the widgets below.
        		ConnectorImpl shape = (ConnectorImpl)((EditPart)input).getModel();
        		
                // The editable flag is computed once, when the section is constructed, so it
                // reflects the read-only state of the project at that time.
                selectColorButton.setEnabled(editable);
                // The stored integer color is turned into an SWT Color through the registry and
                // shown on the swatch, which is then redrawn.
                lineColor = DiagramColorRegistry.getInstance().getColor(shape.getLineColor());
                colorSwatch.setBackground(lineColor);
                colorSwatch.redraw();
                
                // Keeps the field and the spinner in step, so the next spinner event starts from
                // the connector's real width.
                lineWidth = shape.getLineWidth();
                lineWidthSpinner.setSelection(lineWidth);
                lineWidthSpinner.setEnabled(editable);
                
                // This index is one-based; it defaults to 1, solid, when the connector has no line
                // type style or its type is not one of the five listed below.
                lineStyleIndex = 1;
                
                LineTypeStyle typestyle = (LineTypeStyle) shape.getStyle(NotationPackage.eINSTANCE.getLineTypeStyle());
                
    			if(typestyle != null) {
                    if (typestyle.getLineType() == LineType.SOLID_LITERAL) {
                        lineStyleIndex = 1;
                    } 
    				
                    if (typestyle.getLineType() == LineType.DASH_LITERAL) {
                        lineStyleIndex = 2;
                    } 
    				
                    if (typestyle.getLineType() == LineType.DOT_LITERAL) {
                        lineStyleIndex = 3;
                    }
    				
                    if (typestyle.getLineType() == LineType.DASH_DOT_LITERAL) {
                        lineStyleIndex = 4;
                    }
    				
                    if (typestyle.getLineType() == LineType.DASH_DOT_DOT_LITERAL) {
                        lineStyleIndex = 5;
                    }   
                }

    			// Subtracting 1 converts back to the combo's zero-based items, for example DOT
    			// gives 3, which selects item 2, the dotted entry.
    			lineStyleCombo.select(lineStyleIndex - 1);
                lineStyleCombo.setEnabled(editable);
                
                // Defaults to 0, no arrow, when the connector has no ArrowStyle.
                arrowStyleIndex = 0;
                
                ArrowStyle arrowStyleStyle = (ArrowStyle) shape.getStyle(NotationPackage.eINSTANCE.getArrowStyle());
                
    			if(arrowStyleStyle != null) {
                    // The target arrow's literal value is used directly as the combo index, for
                    // example an open arrow with value 1 selects the second item.
                    arrowStyleIndex = arrowStyleStyle.getArrowTarget().getValue();
                }

    			arrowStyleCombo.select(arrowStyleIndex);
                arrowStyleCombo.setEnabled(editable);
        	}
    	}
	}
}
