/*
 * Creates a polygon ROI on the most recently active editor, but only when that editor is an
 * ImageDiagramEditor showing an AreaDiagramEditPart. toExecute reads the polygon points from the
 * execution event, either as a ready PointList or as a string that HelperSi parses. It attaches
 * them to a create-shape request, wraps the resulting command in a CompoundCommand and runs it on
 * the editor's diagram command stack. The element type id, extended-data keys and parameter names
 * all come from the constants array, which decode fills at class initialisation.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class for create the polygon ROI command handling
 */
public class PolygonRoiCommandHandler extends LicensedCommandHandler implements ILIMacroCommandHandler{
    
  /** 
   * The command id.
   */
  public static final String COMMAND_ID=decode("");
  
  /**
   * Index 3 is used twice: as the event parameter name for a PointList and as the extended-data
   * key the list is stored under. Index 0 names the string parameter, index 1 is the key for the
   * fixed value 2, and index 2 is the element type id.
   */
  private static final String[] constants={decode(""),decode(""),decode(""),decode("")};
  
  /**
   * {@inheritDoc}
   */
  @Override
  public IPreferenceStore getPreferenceStore() {
    return Activator.getDefault().getPreferenceStore();   
  }

  @Override
  public int getMacroFeatureID() {
    return -1;
  }

  @Override
  public Object toExecute(ExecutionEvent event)   {
    ILIEditor editor=LIEditorUtil.getLastEditor();
    if(editor instanceof ImageDiagramEditor && ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof AreaDiagramEditPart){
      CompoundCommand resultCommand = new CompoundCommand(Messages.CommandHandlerSiCreatePolygonRoi_0);            
      //polygonRoi
      CreateViewRequest polyRequest = CreateViewRequestFactory.getCreateShapeRequest(
                                                                ElementTypeRegistry.getInstance().getType(constants[2]),
                                                                ((ImageDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());
      polyRequest.getExtendedData().put(constants[1], 2);
      // the points come either as a point list or as a string to parse
      PointList list = null;
      // A PointList parameter takes precedence over the string one. When neither is present, the
      // method returns null before any command is built or run.
      if (event.getParameters().containsKey(constants[3]) && event.getParameters().get(constants[3]) instanceof PointList)
          list = (PointList) event.getParameters().get(constants[3]);
      else if(event.getParameters().containsKey(constants[0]) && event.getParameters().get(constants[0]) instanceof String){
          String pointString= (String)event.getParameters().get(constants[0]);
          list = HelperSi.parsePointList(pointString);
      }else return null;
      // A null from the parser also ends the call without executing anything.
      if(list == null) return null;
      polyRequest.getExtendedData().put(constants[3], list);
      resultCommand.add(((ImageDiagramEditor)editor).getDiagramEditPart().getCommand(polyRequest));
      ((ImageDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(resultCommand);
      // Returns the values collected from the executed compound command. For any other editor the
      // method returns null below.
      return DiagramCommandStack.getReturnValues(resultCommand);
    }
    return null;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles through five values by index modulo 5, so index 7 uses 7 % 5 = 2 and key
      // 41. XOR with the same key twice restores the character.
      switch (i % 5) {
      case 0:
        key = 61;
        break;
      case 1:
        key = 112;
        break;
      case 2:
        key = 41;
        break;
      case 3:
        key = 47;
        break;
      default:
        key = 57;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
