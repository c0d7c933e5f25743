package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;

public class PolygonRoiCommandHandler extends LicensedCommandHandlerBase implements ILIMacroCommandHandler, ClassifyObserver{
	public static final String preferenceKey = decode("");
	/**
	 * The keys are used by position: strings[3] names the element type, strings[2] is an
	 * extended-data key, strings[1] is the key for both the PointList event parameter and the
	 * request data, and strings[0] is the key for the text form of the points.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	public PolygonRoiCommandHandler() {
	}
	@Override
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
		// A command is built only when the last editor is an AnalysisDiagramEditor whose diagram
		// edit part is an ImageDiagramEditPart; otherwise null is returned and nothing changes.
		if(editor instanceof AnalysisDiagramEditor && ((AnalysisDiagramEditor)editor).getDiagramEditPart()instanceof ImageDiagramEditPart){
			CompoundCommand compoundCommand = new CompoundCommand(Messages.CommandHandlerCreatePolygonRoi_0);
			CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(
					ElementTypeRegistry.getInstance().getType(strings[3]),
					((AnalysisDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());
			request.getExtendedData().put(strings[2], 2);
			PointList pointList = null;
			// A PointList parameter is taken before the text form. If neither key holds a value of
			// the expected type, pointList stays null and the method returns before any command
			// runs.
			if(event.getParameters().containsKey(strings[1])&& event.getParameters().get(strings[1]) instanceof PointList){
				pointList = (PointList)event.getParameters().get(strings[1]);
			}
			else if(event.getParameters().containsKey(strings[0])&& event.getParameters().get(strings[0]) instanceof String){
				pointList = CcHelper.parsePointList((String)event.getParameters().get(strings[0]));
			}
			if(pointList==null)
				return null;
			// The points are stored under the same key they were read from, so the edit part
			// receives them in the request's extended data.
			request.getExtendedData().put(strings[1], pointList);
			compoundCommand.add(((AnalysisDiagramEditor)editor).getDiagramEditPart().getCommand(request));
			((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(compoundCommand);
			// The values are read from the compound command after it has run on the stack.
			return DiagramCommandStack.getReturnValues(compoundCommand);
		}
		return null;
	}

	// decodes the obfuscated string constants
	private static String decode(String s) {
		// Each character is XORed with one of five fixed keys chosen by its index mod 5; for
		// example, index 7 uses 7 % 5 = 2, which is key 93. The result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
