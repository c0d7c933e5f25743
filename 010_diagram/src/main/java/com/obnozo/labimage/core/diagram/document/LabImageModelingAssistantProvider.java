package com.obnozo.labimage.core.diagram.document;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.ui.services.modelingassistant.ModelingAssistantProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class LabImageModelingAssistantProvider extends ModelingAssistantProvider {

	/**
	 * This implementation returns an empty list
	 * @param sourceEditPart
	 * @return Always empty list
	 */
	public List getTypesForPopupBar(IAdaptable sourceEditPart) {
		
		return Collections.EMPTY_LIST;		
	}
    
	/**
	 * This implementation returns all elements (from the entire model) that 
	 * match the set of possible elements.  If there is any matching
	 * element, a dialog is displayed to allow the user to choose the element.
	 * @param source
	 * @param relationshipTypes
	 * @return The selected element, or null if no element is selected, or there is no
	 * matching element to be selected
	 */
	protected EObject selectElement(IAdaptable source, Collection<?> relationshipTypes) {
		if (relationshipTypes.isEmpty()) {
			return null;
		}
		
		// Navigate the entire model to find the matching element
		IGraphicalEditPart sourceEditPart = (IGraphicalEditPart) source
				.getAdapter(IGraphicalEditPart.class);
		if (sourceEditPart == null) {
			return null;
		}
		Diagram diagram = (Diagram) sourceEditPart.getRoot().getContents()
				.getModel();
		Collection matches = new HashSet();
		for (Iterator i = diagram.getElement().eAllContents(); i.hasNext();) {
			EObject e = (EObject) i.next();
			if (matchesType(e, relationshipTypes)) {
				matches.add(e);
			}
		}
		if (matches.isEmpty()) {
			return null;
		}
		return askUserToSelect((EObject[]) matches.toArray(new EObject[matches
				.size()]));
	}

	/**
	 * Determines if an element in the model matches any of the target types.
	 * @param element An element from the model (must be an EObject)
	 * @param relationTypes The set of possible types
	 * @return true if the type of the element is contained in relationTypes
	 */
	protected boolean matchesType(EObject element, Collection<?> relationTypes) {
		return relationTypes
				.contains(ElementTypeRegistry.getInstance().getElementType(
						element));
	}

	/**
	 * Displays a dialog box for the user to choose from a list of elements 
	 * @param test An array of elements that can be selected (EObjects)
	 * @return the selected EObject
	 */
	protected EObject askUserToSelect(EObject[] test) {

		Shell parent = Display.getCurrent().getActiveShell();
		AdapterFactoryLabelProvider labelProvider =
			new AdapterFactoryLabelProvider(
				LabImageDiagramEditorPlugin.getInstance().getItemProvidersAdapterFactory());

		ElementListSelectionDialog dialog = new ElementListSelectionDialog(parent, labelProvider);

		dialog.setMessage(Messages.LabimagingModelModelingAssistantProviderMessage);
		dialog.setTitle(Messages.LabimagingModelModelingAssistantProviderTitle);
		dialog.setMultipleSelection(false);
		dialog.setElements(test);
		EObject selected = null;
		if (dialog.open() == Window.OK) {
			selected = (EObject) dialog.getFirstResult();
		}
		return selected;
	}

}
