package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import com.obnozo.labimage.tlc.command.RfLineCommand;
import com.obnozo.labimage.tlc.command.ResetRfValuesCommand;
import com.obnozo.labimage.tlc.commands3.DestroyAreaCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * 
 * Semantic edit policy to handle creation, destruction of RfLine
 *
 */
class RfLineSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {
	
	private static final String rfLineHint;
	
	
	static {
		final String str = reveal("");
		rfLineHint = str;
	}

	/** Reverses the XOR obfuscation of the given string. */
	private static String reveal(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Destroys the selected RfLine and then either recomputes or removes the band Rf values. 
	 */
	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest request) {
		// destroy RfLine
		CompoundCommand cc = getDestroyEdgesCommand();
		cc.add(new DestroyAreaCommand(request, 12));
		addChildDestroyCommands(cc);
		addDestroyShortcutsCommand(cc);
		View diagram = (View)getHost().getModel();
		if (diagram.getEAnnotation(rfLineHint)!=null)
			request.setElementToDestroy(diagram);
		cc.add(getGEFWrapper(new DestroyElementCommand(request)));
		
		// update Rf values
		double rfValueBandBelow = AreaTypeTlcUtils.getRfLineFromEditPart((RfLineEditPart)getHost()).getRfValue();
		
		// recompute Rf values 
		if(rfValueBandBelow != 1 && rfValueBandBelow != 0) {
			cc.add(getGEFWrapper(new RfLineCommand(getEditingDomain(),
					Messages.NodeEditPartRfLine1D_computeBandRfValuesCommandName, 
					(RoiEditPart)getHost().getParent())));
			return cc.unwrap();
		}
		// otherwise remove the band Rf values
		cc.add(getGEFWrapper(new ResetRfValuesCommand(getEditingDomain(),
				Messages.NodeEditPartRfLine1D_removeBandRfValuesCommandName, 
				(RoiEditPart)getHost().getParent())));
		return cc.unwrap();
	
	}
	
	/**
	 * This method deletes all children (elements directly below in the model hierarchy)
	 * 
	 * @param cc the CompoundCommand which is extended
	 */
	private void addChildDestroyCommands(CompoundCommand cc){
		View diagram = (View)getHost().getModel();
		if (diagram.getEAnnotation(rfLineHint)!=null)
			return;
			
		for(Object o : diagram.getChildren()) {
			Node view = (Node)o;
			if (view.getType()==null)
				continue;
			switch (new Integer(view.getType())) {
				case 4311:
					cc.add(getDestroyElementCommand(view));
			}
		}
	}
}
