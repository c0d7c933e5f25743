/*
 * Creates an Rf line, appends it to the ROI's Rf-line list and names it after its position in that
 * list, starting it with an Rf value of -1.
 */
package com.obnozo.labimage.tlc.edit.parts.policy;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class CreateRfLineCommand extends CreateElementCommand {

	public CreateRfLineCommand(CreateElementRequest req) {
		super(req);
	}

	@Override	
	protected EObject getElementToEdit() {
		// Views are mapped to their semantic element, so the AreaTlcRoi casts in
		// doDefaultElementCreation and initRfLine apply to the model object.
		EObject container = ((CreateElementRequest) getRequest()).getContainer();
		if(container instanceof View) {
			container = ((View) container).getElement();
		}
		return container;
	}

	@Override	
	protected EClass getEClassToEdit() {
		return DatamodelTlcPackage.eINSTANCE
				.getAreaTlcRoi();
	}

	protected AreaTlcRfLine createRfLine1dArea() {
		return DatamodelTlcFactory.eINSTANCE.createAreaTlcRfLine();
	}

	protected EObject doDefaultElementCreation() {
		AreaTlcRfLine area = createRfLine1dArea();
		
		((AreaTlcRoi)getElementToEdit()).getRfLines().add(area);
		
		initRfLine(area);
		
		return area;
	}

	private static final String errorKey;

	protected void initRfLine(AreaTlcRfLine area) {
		try{
			// Counted after the add, so the first line in an empty ROI is numbered 1.
			int index = ((AreaTlcRoi)getElementToEdit()).getRfLines().size();
			
			area.setName(Messages.ElementType_rfLine+index);
			area.setRfValue(-1);
		}catch (RuntimeException e) {
			// Errors while naming are logged; the line has already been added and stays in the
			// list.
			LabImageDiagramEditorPlugin.getInstance().logError(errorKey, e);
		}
	}

	static{
		errorKey = ""
			.intern() ;
	}
}
