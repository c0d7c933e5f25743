package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import com.obnozo.labimage.tlc.command.ContainerUpdateCommand;
import com.obnozo.labimage.tlc.commands3.DestroyAreaCommand;

import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * 
 * Semantic edit policy to handle creation, destruction of Area
 *
 */
class AreaSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {

	
	private static final String[] semanticHints;

	static {
		/* 
		 * semanticHints contains the following elements:
		 * -> [0] annotation source of views whose children are not destroyed
		 * -> [1] the grimace line's element type id
		 * -> [2] the peak drawing type parameter key
		 * -> [3] the peak's element type id
		 */
		final String str[] = {reveal(""), reveal(""), reveal(""), reveal("")};  
		semanticHints = str;
	}

	/** Reverses the XOR obfuscation of the given string. */
	private static String reveal(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Command getCreateCommand(CreateElementRequest request) {
		if (request.getElementType().getId().equals(semanticHints[3])) {
			// Create peak
			if (request.getContainmentFeature() == null)
				request.setContainmentFeature(DatamodelProjectPackage.eINSTANCE.getArea_Children());
			if(request.getParameter(semanticHints[2]) != null && request.getParameter(semanticHints[2]).equals(-2))
				return null;
			return getGEFWrapper(new CreatePeakCommand(request));
		} else if(request.getElementType().getId().equals(semanticHints[1])) {
			if (request.getContainmentFeature() == null)
				request.setContainmentFeature(DatamodelTlcPackage.eINSTANCE.getAreaTlcRun_GrimaceLines());
			return getGEFWrapper(new CreateGrimaceLineCommand(request));
		}
		return super.getCreateCommand(request);
	}

	
	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest request) {
		CompoundCommand cc = getDestroyEdgesCommand();
		cc.add(new DestroyAreaCommand(request, 11));
		addChildDestroyCommands(cc);
		addDestroyShortcutsCommand(cc);
		cc.add(getGEFWrapper(new DestroyElementCommand(request)));
		EObject container = request.getElementToDestroy().eContainer();
		cc.add(getGEFWrapper(new ContainerUpdateCommand(getEditingDomain(), container)));
		return cc.unwrap();
	}
	
	/**
	 * This method deletes all children (elements directly below in the model hierarchy)
	 * 
	 * @param cc the CompoundCommand which is extended
	 */
	private void addChildDestroyCommands(CompoundCommand cc){
		View diagram = (View)getHost().getModel();
		if (diagram.getEAnnotation(semanticHints[0])!=null)
			return;
			
		for(Object o : diagram.getChildren()) {
			Node view = (Node)o;
			if (view.getType()==null)
				continue;
			switch (new Integer(view.getType())) {
				case 4310:
					cc.add(getDestroyElementCommand(view));
			}
		}
	}
}
