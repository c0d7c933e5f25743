/*
 * Handles a command that creates a rectangular roi on the image diagram of the editor returned by
 * LIEditorUtil.getLastEditor, taking the rectangle from the event parameters. The point list
 * arrives either as a PointList object or as text that CcHelper.parsePointList turns into one.
 * Both a mode value and the point list go into the extended data of a create-view request. The
 * AreaRoiCcEditPart found under the first point supplies the creation command, which runs inside a
 * compound command on the editor's diagram command stack.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Creates a rectangular roi from a point list in excluding mode.
 *
 */
public class CreateRectangleRoiExcludingHandler extends LicensedCommandHandlerBase implements ILIMacroCommandHandler {

	public static final String commandId = decode("");

	/**
	 * Keys used by toExecute: index 0 keys the mode, index 1 keys the point list both in the event
	 * and in the request, index 2 is the element type id, and index 3 keys the point list given as
	 * text.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an encoded string constant of this class.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// the key cycle repeats every five characters; because XOR is its own inverse,
			// decoding an output again gives back the input.
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 106;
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

		// Only an AnalysisDiagramEditor showing an ImageDiagramEditPart is handled; any other
		// editor, or none, returns null without touching the command stack.
		if (editor instanceof AnalysisDiagramEditor && ((AnalysisDiagramEditor)editor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			CompoundCommand command = new CompoundCommand(Messages.CommandHandlerCreateRectangleRoiExcluding_0);
			CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(strings[2]), ((AnalysisDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());

			//set mode
			request.getExtendedData().put(strings[0], 2);

			//get point list
			PointList pl = null;

			// A PointList object takes precedence, and the text under the other key is parsed only
			// when no PointList is stored under the first key.
			if(event.getParameters().containsKey(strings[1]) && event.getParameters().get(strings[1]) instanceof PointList){	
				pl = (PointList)event.getParameters().get(strings[1]);
			}
			else if(event.getParameters().containsKey(strings[3])){
				if(event.getParameters().get(strings[3]) instanceof String){
					String s = (String)event.getParameters().get(strings[3]);
					pl = CcHelper.parsePointList(s);
				}
			}

			// Without a point list from either source the call ends here, before any command is
			// built into the stack.
			if(pl==null){
				return null;
			}

			//set pointlist
			request.getExtendedData().put(strings[1],pl);

			//find the edit part at the first point
			EditPart ep = CcHelper.findEditPartAt(pl.getFirstPoint().x, pl.getFirstPoint().y);

			// If no AreaRoiCcEditPart lies under the first point, the compound command stays empty
			// but is still passed to the command stack.
			if(ep instanceof AreaRoiCcEditPart){
				command.add(((AreaRoiCcEditPart)ep).getCommand(request));
			}

			// execute the command  
			((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(command);

			return DiagramCommandStack.getReturnValues(command);  
		} 

		return null;
	}

}
