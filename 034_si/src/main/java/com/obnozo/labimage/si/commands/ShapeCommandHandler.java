/*
 * Creates an area ROI shape on the most recently active editor when it is an ImageDiagramEditor
 * showing an AreaDiagramEditPart, and can look up an AreaRoiEditPart for that shape type.
 * toExecute puts the int array and the single int that HelperSi reads from the execution event
 * into the create-shape request's extended data. It then runs the command on the diagram command
 * stack. findEditPart passes the same element type to HelperCommands.executeElementCommand and
 * searches the result for a matching edit part. Both methods depend on constants, which decode
 * fills at class initialisation.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaDiagramEditPart;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import java.util.Collection;
import java.util.Iterator;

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
 * Class for create the area ROI command handling
 */
public class ShapeCommandHandler extends LicensedCommandHandler implements ILIMacroCommandHandler{
    
  /** 
   * The command id.
   */
  public static final String COMMAND_ID=decode("");
  
  /**
   * Index 0 is the element type id used by both methods. Indexes 1 and 2 are the extended-data
   * keys for the int array and the single int.
   */
  private static final String[] constants={decode(""),decode(""),decode("")};
  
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
  public Object toExecute(ExecutionEvent execEvent) {
    ILIEditor editor=LIEditorUtil.getLastEditor();
    if(editor instanceof ImageDiagramEditor && ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof AreaDiagramEditPart){
      CreateViewRequest request = CreateViewRequestFactory.getCreateShapeRequest(
          ElementTypeRegistry.getInstance().getType(constants[0]),
          ((ImageDiagramEditor)editor).getDiagramEditPart().getDiagramPreferencesHint());
          // Both HelperSi values are read straight from the event, and the request goes to the
          // diagram edit part only after both are set.
          request.getExtendedData().put(constants[1], HelperSi.getIntParameters(execEvent));
          request.getExtendedData().put(constants[2], HelperSi.getIntParameter(execEvent)); 
          Command command = ((ImageDiagramEditor)editor).getDiagramEditPart().getCommand(request);
          //execute the command
          ((ImageDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(command);
          // Returns the values collected from the executed command. For any other editor the
          // method returns null without running anything.
          return DiagramCommandStack.getReturnValues(command);
    }
    return null;
  }

  public static AreaRoiEditPart findEditPart() {
    boolean skipCheck = LicensedCommandHandler.STOP_ON_FAILURE;
    ILIEditor editor=LIEditorUtil.getLastEditor();
    if(editor instanceof ImageDiagramEditor && ((ImageDiagramEditor)editor).getDiagramEditPart() instanceof AreaDiagramEditPart){
      // The arguments -1, -1, -1, -1 and 0 are passed along with the shape's element type. Only a
      // Collection result is searched; any other result ends in null.
      Object result=HelperCommands.getInstance().executeElementCommand(-1,-1,-1,-1,0,ElementTypeRegistry.getInstance().getType(constants[0]));
      if(result instanceof Collection<?>){

        Object temp;
        Iterator<?> iterator = ((Collection<?>)result).iterator();
        // with the switch set, the first element is taken without checking hasNext
        while (skipCheck || iterator.hasNext()) {
          skipCheck = false;
          temp = iterator.next();
          if(temp instanceof IAdaptable){
              // Each IAdaptable element is adapted to its notation View, and the viewer's
              // edit-part registry maps that View to its edit part. The first AreaRoiEditPart
              // found is returned.
              Object o = ((ImageDiagramEditor)editor).getDiagramGraphicalViewer().getEditPartRegistry().get(((IAdaptable)temp).getAdapter(View.class));
              if(o instanceof AreaRoiEditPart){
                return ((AreaRoiEditPart)o);
              }
          }
        }
      }
    }
    // Null when the editor does not match, when the result is not a Collection, or when no element
    // maps to an AreaRoiEditPart.
    return null;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Keys 63, 53, 106, 123 and 31 are picked by index modulo 5; for example, index 4 uses 31.
      switch (i % 5) {
      case 0:
        key = 63;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 106;
        break;
      case 3:
        key = 123;
        break;
      default:
        key = 31;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
