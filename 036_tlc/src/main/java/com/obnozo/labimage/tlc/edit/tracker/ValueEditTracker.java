/*
 * Edits a band's quantity value on double click and never starts a drag: handleDragStarted returns
 * false and createSourceRequest returns null. The dialog is prefilled with the current value at
 * two fraction digits in the default locale, and its validator accepts only text that parses to a
 * positive number. On OK the band, lane and region are found by walking the edit part parents, and
 * their one-based positions go with the new value to SetBandQuantCommandHandler. The static
 * IS_TRUE flag is read by the other trackers to pick their branches.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.commands2.SetBandQuantCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Tracker that opens a dialog for editing the quantity value of a band on double click.
 */
public class ValueEditTracker extends SimpleDragTracker
{
	public static int counter;
  // control flag shared by the trackers; zero in normal operation
  public static int IS_TRUE;
  /**
   * Used only to record the message of a command result with error severity.
   */
  private static LILog log;
  private final GraphicalEditPart editPart;
  public static final String commandName;

  /**
   * Name decoding and logger creation run once, when the class is initialised.
   */
  static
  {
    commandName = decode("");
    log = new LILog(ValueEditTracker.class);
  }

  public ValueEditTracker(GraphicalEditPart owner)
  {
    editPart = owner;
  }

   /**
    * Opens a dialog for editing the quantity value of the band on double click.
    */
   @Override
   protected boolean handleDoubleClick(int button) {
       // The owner must be a NodeEditPart here and a PeakBandEditPart below; otherwise the casts
       // fail.
       final AreaTlcPeak band = AreaTypeTlcUtils.getBandFromEditPart((NodeEditPart)editPart);
       DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
       // Fixed at two digits, so a value of 3.5 is shown as 3.50 in an English locale.
       format.setMinimumFractionDigits(2);
       format.setMaximumFractionDigits(2);
    InputDialog dialog =
         new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
               Messages.ValueDialog_titleMessage, Messages.ValueDialog_enterMessage,
               format.format(band.getQuantValue()), new IInputValidator()
         {
          public String isValid(String newText)
                {
             try
             {
                // NumberFormat.parse reads a leading number and ignores the rest, so "2.5x" passes
                // as 2.5; "0", "-1" and unparseable text return the error message, and null marks
                // the text as valid.
                if (NumberFormat.getInstance().parse(newText).floatValue() <= 0)
                {
                 return Messages.ValueError_negativeQuantity; 
                }
             }
             catch (ParseException e)
             {
                return Messages.ValueError_negativeQuantity;
             }
                   return null;
          }
         });
    // Cancelling changes nothing but still reports the double click as handled.
    if (dialog.open() != InputDialog.OK)
    {
      return true;
    }

    // create SetBandQuantCommand and execute
   final PeakBandEditPart bandPart = (PeakBandEditPart)editPart;
   final Lane1DEditPart lane1DEP = (Lane1DEditPart) bandPart.getParent();
   final RoiEditPart  roiEP = (RoiEditPart)lane1DEP.getParent();
   final ImageDiagramEditPart imageDiaEP = (ImageDiagramEditPart) roiEP.getParent();

   // index starts with 0, so add 1
   final int bandIndex = lane1DEP.getBandChildren().indexOf(bandPart) + 1;
   final int laneIndex = roiEP.getFilteredChildrenForLanes().indexOf(lane1DEP) +1;
   final int roiIndex = imageDiaEP.getFilteredChildrenForRois().indexOf(roiEP) + 1;
   float newQuantValue = 0.0f; 
   
   try
   {
    
      // The validator has already accepted the text, so parsing is expected to succeed; if it
      // fails the value stays 0.0f.
      newQuantValue = NumberFormat.getInstance().parse(dialog.getValue()).floatValue();
    
   }
   catch (ParseException e1)
   {
   }
   Object command = SetBandQuantCommandHandler.executeBandQuantCommand(roiIndex,laneIndex,bandIndex,newQuantValue);
   // Only a CommandResult with error severity is logged, at debug level; any other result is
   // ignored.
   if(command instanceof CommandResult && ((CommandResult)command).getStatus().getSeverity() == IStatus.ERROR){
      log.debug(((CommandResult)command).getStatus().getMessage());
   }
    return true;
  }
   
  @Override
  protected boolean handleDragStarted()
  {
    // Returning false keeps the drag from starting, so this tracker acts only on double click.
    return false;
  }

  @Override
  protected String getCommandName()
  {
    return commandName;
  }

  @Override
  protected Request createSourceRequest()
  {
    Request request = null;

    return request;
  }

  /**
   * XORs each character with a key picked by position modulo 5 and interns the result; the output
   * has the input's length.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 124;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 118;
          break;
        default:
          key = 94;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
