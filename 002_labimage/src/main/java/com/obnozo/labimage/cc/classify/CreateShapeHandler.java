/*
 * Handles a command that creates a shape by sending a create-view request straight to the diagram
 * edit part of the last editor, with the event's int array and single int stored as extended data.
 * A static lookup, findShapeEditPart, asks CommandHelper for the diagram elements of the same
 * element type. It returns the first element whose notation View maps to an AreaRoiCcEditPart in
 * the viewer's edit part registry. Both paths act only when the last editor is an
 * AnalysisDiagramEditor showing an ImageDiagramEditPart.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Creates a shape on the image diagram from the parameters of the event.
 */
public class CreateShapeHandler extends LicensedCommandHandlerBase implements ILIMacroCommandHandler, ClassifyObserver {

	public static final String commandId = decode("");

	/**
	 * Index 0 is the element type id shared by toExecute and findShapeEditPart; index 2 keys the
	 * int array and index 1 the single event int.
	 */
	private static final String[] strings = { decode(""), decode(""), decode("") };

	/**
	 * Decodes an encoded string constant of this class.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each character is XORed with a key chosen by its position modulo 5, so running
			// decode on its own output restores the input.
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * The {@link IPreferenceStore} used by this command.
	 * @return the {@link IPreferenceStore}
	 */
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();

		// Other editors, or no editor at all, skip creation and return null.
		if (editor instanceof AnalysisDiagramEditor && ((AnalysisDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			// get the command from the root edit part  
			CreateViewRequest reques = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(strings[0]), ((AnalysisDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());

			reques.getExtendedData().put(strings[2], CcHelper.getCommandIntParameters(event));
			reques.getExtendedData().put(strings[1], CcHelper.getEventIntParameter(event));

			// Unlike the rectangle handlers, the command comes from the diagram edit part itself,
			// so no point lookup or compound wrapper is involved.
			Command command = ((AnalysisDiagramEditor)editor).getDiagramEditPart().getCommand(reques);

			// execute the command  
			((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(command);

			return DiagramCommandStack.getReturnValues(command);  
		} 

		return null;
	}

	/**
	 * Looks for the first AreaRoiCcEditPart of this diagram
	 * @return the first {@link AreaRoiCcEditPart} found, or null
	 */
	public static AreaRoiCcEditPart findShapeEditPart(){
		ILIEditor editor = LIEditorUtil.getLastEditor();

		if (editor instanceof AnalysisDiagramEditor && ((AnalysisDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			//get elements
			Object ret = CommandHelper.getInstance().executeElementCommand(-1 ,-1, -1,-1,0, ElementTypeRegistry.getInstance().getType(strings[0]));

			// The element query is used only when it yields a Collection; any other result, null
			// included, falls through to return null.
			if(ret instanceof Collection<?>){
				Collection<?> elements = (Collection<?>)ret;

				for(Object element : elements){
					// Each IAdaptable element is adapted to its View, which is the key into the
					// registry; elements that are not IAdaptable or map to another edit part type
					// are skipped.
					if(element instanceof IAdaptable){
						Object o = ((AnalysisDiagramEditor)editor).getDiagramGraphicalViewer().getEditPartRegistry().get(((IAdaptable)element).getAdapter(View.class));

						// The first match in the collection's iteration order wins, so the result
						// depends on the order CommandHelper returns.
						if(o instanceof AreaRoiCcEditPart){
							return (AreaRoiCcEditPart) o;
						}
					}
				}
			}
		}

		// Reached when the editor check fails, the query gives no collection, or no element maps
		// to an AreaRoiCcEditPart.
		return null;
	}
}
