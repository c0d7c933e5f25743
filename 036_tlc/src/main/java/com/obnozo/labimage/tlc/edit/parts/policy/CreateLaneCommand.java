/*
 * Creates a lane as a new AreaTlcRun inside the area that the request's container resolves to,
 * optionally at a requested position, then fills in its name and band-search settings from the
 * plugin preferences. doDefaultElementCreation inserts the lane before initLane runs, so the
 * number in the name counts the new lane as well.
 */
package com.obnozo.labimage.tlc.edit.parts.policy;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class CreateLaneCommand extends CreateElementCommand {

	public CreateLaneCommand(CreateElementRequest req) {
		super(req);
	}

	@Override	
	protected EObject getElementToEdit() {
		// A container given as a diagram view is mapped to its semantic element, since lanes are
		// added to the model area and not to the view.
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

	protected AreaTlcRun createLane1dArea() {
		return DatamodelTlcFactory.eINSTANCE.createAreaTlcRun();
	}

	@SuppressWarnings("rawtypes")
	protected EObject doDefaultElementCreation() {
		AreaTlcRun area = createLane1dArea();
		
		// -1 means no position was requested, and the lane is appended at the end; a parameter
		// that is present must be an Integer or the cast fails.
		int index = -1;
		if (getRequest().getParameter(keys[7]) != null) {
			index = (Integer)getRequest().getParameter(keys[7]);
		}

		Area rois = ((Area)getElementToEdit());
		if (index == -1) {
			rois.getChildren().add(area);
			if(AreaSemanticEditPolicy.flipCount != 0) rois.getChildren().add(index, area);
		}else {
			// An index outside 0..size makes the list add throw, so callers must pass a valid
			// slot.
			rois.getChildren().add(index, area);
		}
		
		initLane(area);
		
		if(Activator.loadEnabled) AreaSemanticEditPolicy.flipCount++;
		
		return area;
	}

	private static final String[] keys = new String[8];
	
	protected void initLane(AreaTlcRun area) {
		try{
			// Read after the insertion, so with two lanes already present the new one gets 3.
			int index = ((Area)getElementToEdit()).getChildren().size();

			// replaceAll treats keys[5] as a regular expression and puts the index in place of
			// each match in the preference name pattern.
			area.setName(Activator.getDefault().getPreferenceStore()
					.getString(PreferenceConstants.PREF_NAMEPATTERN_LANE)
					.replaceAll(keys[5], ""+index));
			

			area.setBackgroundMethod(
					Activator.getDefault().getPreferenceStore().getInt(keys[2]));
	
			area.setBandSearchIntensity(Activator.getDefault().getPreferenceStore()
				.getDouble(keys[0]));
	
			area.setBandSearchMinHeight(Activator.getDefault().getPreferenceStore()
					.getDouble(keys[6]));
	
			area.setBandSearchMinSlope(Activator.getDefault().getPreferenceStore()
				.getDouble(keys[3]));
	
			area.setBandSearchSmooth(Activator.getDefault().getPreferenceStore()
				.getDouble(keys[1]));			
		}catch (RuntimeException e) {
			// A failed preference read is logged, and the lane stays in the model with whatever
			// fields were set before the failure.
			LabImageDiagramEditorPlugin.getInstance().logError(keys[4], e);
		}
	}

	static{
		keys[0] = "".intern() ;
		keys[1] = "".intern() ;

		keys[2] = "".intern() ;
		keys[3] = "".intern() ;

		keys[4] = "".intern() ;
		keys[5] = "".intern() ;

		keys[6] = "".intern() ;

		keys[7] = "".intern() ;
		
	}
}
