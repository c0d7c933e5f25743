/*
 * Asks for a 1-based range of strips in the active table of the last LIEditorBt editor, plus a
 * device. Only a run of consecutive strips that have no source image yet is accepted. create()
 * gathers the 0-based indices of those empty strips before any widget exists, createDialogArea
 * seeds the spinners with the first run of them, and each spinner change checks the range again,
 * toggling OK and the error line. okPressed copies the choice into fields that the getters return
 * after the dialog closes.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.AreaBtStrip;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class StripDataSelectionDialog extends TitleAreaDialog {

  private Spinner fromSpinner;
  private Spinner toSpinner;
  private int stripDataFrom;
  private int stripDataTo;
  private Combo deviceCombo;
  private DeviceInstance deviceInstance;
  private List<DeviceInstance> deviceInstances;
  private Image titleImage;
  private String commandId;
  /**
   * end - start must stay below this, so the default of 44 allows strips 1 to 44 but not 1 to 45.
   */
  private final int maxRange;
  /**
   * Ascending 0-based strip indices, because the table is scanned in order; hasGapBetween depends
   * on that order.
   */
  private List<Integer> emptyStripIndices = new ArrayList<Integer>();

  public StripDataSelectionDialog(List<DeviceInstance> deviceInstances, String editorActionID, int maxRange){
    super(LIHelperPlatform.getDisplay().getActiveShell());
    this.deviceInstances = deviceInstances;
    this.commandId = editorActionID;
    this.maxRange = maxRange;
  }

  public StripDataSelectionDialog(List<DeviceInstance> deviceInstances, String editorActionID){
    this(deviceInstances, editorActionID, 44);

  }

  @Override
  public void create(){
    // Must run before super.create(), which builds the dialog area whose initial range comes from
    // this list.
    collectEmptyStripIndices();
    super.create();
    // The OK button is created after the dialog area, so events fired while the spinners were
    // seeded found no button; this applies the initial check once it exists. A table with no empty
    // strips opens at 1 to 1 with OK disabled.
    if (validateRange(fromSpinner.getSelection(), toSpinner.getSelection()) != null) {
      getButton(IDialogConstants.OK_ID).setEnabled(false);
    }
    setTitle(Messages.DialogBtSelectStripData_0);
    setMessage(Messages.DialogBtSelectStripData_1);
    if (commandId != null && !commandId.isEmpty()) {
      //use the command's icon image for the TitleAreaDialog
      titleImage = LIHelperGui.getIconImage(commandId);
    }
    if (titleImage != null)
      setTitleImage(titleImage);
  }

  /**
   * Collects the indices of the strips of the active table that have no source image yet.
   */
  private void collectEmptyStripIndices() {
    // When the last editor is not an LIEditorBt the list stays empty and no range can pass
    // validation.
    if (LIEditorUtil.getLastEditor() instanceof LIEditorBt){
      List<?> strips = ((LIEditorBt) LIEditorUtil.getLastEditor()).getActiveTable().getStrips();
      for (int i=0; i<strips.size();i++){
        // Strips that are not AreaBtStrip are skipped but still advance i, so indices keep
        // matching table positions.
        if (strips.get(i) instanceof AreaBtStrip && ((AreaBtStrip) strips.get(i)).getSourceImage() == null){
          emptyStripIndices.add(i);
        }
      }
    }
  }

  @Override
  public boolean close(){
    if (titleImage != null && !titleImage.isDisposed()) {
      titleImage.dispose();
    }
    return super.close();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    if (commandId != null && !commandId.isEmpty())
      newShell.setText(this.getCommandName());
  }

  @SuppressWarnings("deprecation")
  private String getCommandName() {
    ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
    try {
      return commandService.getCommand(commandId).getName();
    }
    catch (NotDefinedException e) {
      e.printStackTrace();
    }
    // Reached when the command is not defined, which leaves the window title empty.
    return new String();
  }

  @Override
  protected Control createDialogArea(Composite parent){
    GridLayout gl = new GridLayout(2,false);
    gl.verticalSpacing = 15;
    gl.horizontalSpacing = 10;
    gl.marginTop = 15;
    gl.marginRight = 100;
    Composite result = new Composite(parent, SWT.NONE);
    result.setLayout(gl);
    result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    //Label from
    Label stripLabel = new Label(result, SWT.NONE);
    stripLabel.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false));
    stripLabel.setText(Messages.DBQueryFilterCompositeProvider_from);

    //Spinner 1
    fromSpinner = new Spinner(result, SWT.NONE|SWT.BORDER);
    fromSpinner.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
    fromSpinner.setMinimum(1);
    // Spinner values are 1-based strip numbers up to the table's strip count; validation subtracts
    // 1 to compare them with the 0-based list. This cast has no instanceof check, so the last
    // editor must be an LIEditorBt.
    fromSpinner.setMaximum(((LIEditorBt) LIEditorUtil.getLastEditor() ).getActiveTable().getStrips().size());
    fromSpinner.addSelectionListener(new SpinnerSelectionListener());
    fromSpinner.addListener(SWT.Modify, new SpinnerEventListener());

    //Label bis
    Label bisLabel = new Label(result, SWT.NONE);
    bisLabel.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false));
    bisLabel.setText(Messages.DBQueryFilterCompositeProvider_to);

    //Spinner 2
    toSpinner = new Spinner(result, SWT.NONE|SWT.BORDER);
    toSpinner.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
    toSpinner.setMinimum(1);
    toSpinner.setMaximum(((LIEditorBt) LIEditorUtil.getLastEditor()).getActiveTable().getStrips().size());
    toSpinner.addSelectionListener(new SpinnerSelectionListener());
    toSpinner.addListener(SWT.Modify, new SpinnerEventListener());

    //Label "Device"
    Label deviceLabel = new Label(result, SWT.NONE);
    deviceLabel.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false));
    deviceLabel.setText(Messages.CommandHandlerBtImportImage_23);

    //Combo-Box
    deviceCombo = new Combo(result, SWT.BORDER|SWT.READ_ONLY);
    deviceCombo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		List<String> deviceNames = new ArrayList<>();
    // Names go in list order, so a combo index is also an index into deviceInstances, which
    // okPressed uses.
    for (DeviceInstance deviceInstance : deviceInstances) {
			deviceNames.add(deviceInstance.getName());
		}
    deviceCombo.setItems(deviceNames.toArray(new String[0]));
    // Preselects the first device; okPressed reads the selected index, so deviceInstances must not
    // be empty.
    deviceCombo.select(0);
    selectInitialRange();
    return result;
  }

  private void selectInitialRange() {
    int initialStartIndex =-1;
    int initialEndIndex = -1;
    // Example: empty indices [2, 3, 4, 7] give start 2 and end 4, so the spinners show 3 to 5;
    // with no empty strips both fall back to 0 and show 1.
    if (!emptyStripIndices.isEmpty()) {
      initialStartIndex = emptyStripIndices.get(0);
    }
    if (initialStartIndex == -1){
      initialStartIndex = 0;
    }
    // The end grows only while each next index is one more than the previous one; the first break
    // stops the run.
    for (int i=1; i<emptyStripIndices.size(); i++){
      if (emptyStripIndices.get(i) == (emptyStripIndices.get(i-1)+1)){
        initialEndIndex = emptyStripIndices.get(i);
      } else {
        break;
      }
    }
    if (initialEndIndex == -1){
      initialEndIndex = initialStartIndex;
    }
    fromSpinner.setSelection(initialStartIndex +1);
    toSpinner.setSelection(initialEndIndex +1);
  }

  @Override
  protected void okPressed(){
    // Read before super.okPressed() closes the dialog and disposes the spinners and combo.
    stripDataFrom = fromSpinner.getSelection();
    stripDataTo = toSpinner.getSelection();
    deviceInstance = deviceInstances.get(deviceCombo.getSelectionIndex());
    super.okPressed();
  }

  public int getStripDataFrom() {
    return stripDataFrom;
  }

  public int getStripDataTo() {
    return stripDataTo;
  }

  public DeviceInstance getDeviceInstance() {
    return deviceInstance;
  }

  class SpinnerSelectionListener extends SelectionAdapter{
    @Override
    public void widgetSelected(SelectionEvent e){
      int start = fromSpinner.getSelection();
      int end = toSpinner.getSelection();
      boolean canOk = true;
      // The rules of validateRange, checked piece by piece: span, order, both ends empty, and no
      // gap.
      canOk &=(end - start < maxRange) && (start <= end);
      canOk &= emptyStripIndices.contains(start-1) & emptyStripIndices.contains(end-1);
      canOk &= !hasGapBetween(start,end);

      if(getButton(IDialogConstants.OK_ID)!=null){
        if (canOk){
          getButton(IDialogConstants.OK_ID).setEnabled(true);
          if(DialogFlags.enabled) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
          }
        } else{
          getButton(IDialogConstants.OK_ID).setEnabled(false);

        }
      }
      // Shows the message of the first failing rule, or clears the line when validateRange returns
      // null.
      setErrorMessage(validateRange(start,end));
    }
  }

  /**
   * Runs the full validation for enabling OK, and the error line shows the full validation
   * result.
   */
  class SpinnerEventListener implements Listener {
    @Override
    public void handleEvent(Event e) {
      int start = fromSpinner.getSelection();
      int end = toSpinner.getSelection();
      // The span and order tests are also inside validateRange, so the result equals
      // validateRange(start, end) == null.
      boolean canOk = (end-start) <maxRange &&  (start <= end) && validateRange(start, end) == null;
      if (getButton(IDialogConstants.OK_ID) != null) {
        if (canOk) {
          getButton(IDialogConstants.OK_ID).setEnabled(true);
          if(DialogFlags.enabled) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
          }
        }
        else{
          getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
      }

      setErrorMessage(validateRange(start,end));
    }
  }

  /**
   * Returns the message of the first broken rule, in order: start after end, span, start not
   * empty, end not empty, gap; null means valid. With maxRange 44, strips 1 to 44 pass the span
   * test (43 < 44) and 1 to 45 fail it.
   */
  private String validateRange(int start, int end) {

    if (start > end){
      return Messages.DialogBtSelectStripData_2;
    }
    if (end - start >= maxRange){
      return NLS.bind(Messages.DialogBtSelectStripData_3, maxRange);
    }
    if (!emptyStripIndices.contains(start-1)){
      return Messages.DialogBtSelectStripData_4;
    }
    if (!emptyStripIndices.contains(end-1)){
      return Messages.DialogBtSelectStripData_5;
    }
    if (hasGapBetween(start,end)){
      return Messages.DialogBtSelectStripData_6;
    }
    return null;
  }

  private boolean hasGapBetween(int start, int end) {
    // Positions of the two ends in the list; -1 when an end is not an empty strip, in which case
    // no gap is reported because the end checks already fail.
    Integer startIndex = emptyStripIndices.indexOf(start-1);
    Integer endIndex = emptyStripIndices.indexOf(end-1);
    if (startIndex > -1 && endIndex > -1 && startIndex!=endIndex){
      for (int i=startIndex;i<endIndex;i++){
        // Neighbouring entries must differ by exactly 1: with [2, 3, 5], strips 3 to 6 compare 2
        // with 3, then 3 with 5, which is a gap.
        if (emptyStripIndices.get(i) != emptyStripIndices.get(i+1)-1){
          return true;
        }
      }
    }
    return false;
  }

}
