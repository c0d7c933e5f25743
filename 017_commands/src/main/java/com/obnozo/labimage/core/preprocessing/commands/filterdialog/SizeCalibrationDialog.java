/*
 * JFace dialog for setting the spatial calibration of an Img. It decodes the image bytes into an
 * ImageJ ImagePlus and edits a Calibration obtained from it through the unit radio buttons and the
 * pixel and real-size fields. On OK it writes the result back through ApplyCalibrationCommand on
 * the last editor's command stack. The package-private fields imagePlus, calibration,
 * realSizeText, pixelsText and ratioText are the state shared with the listener classes, which
 * read and overwrite them directly. A toggle button swaps the editor's active tool for a
 * FlagToggleSelectionTool. close reads that button, so createDialogArea must have run before close
 * is called.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.picking.FlagToggleSelectionTool;

import ij.ImagePlus;
import ij.measure.Calibration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SizeCalibrationDialog extends Dialog {
	/**
	 * This model object's bytes are decoded in the constructor and replaced by
	 * ApplyCalibrationCommand.
	 */
	final Img image;
	/**
	 * Decoded once at class load. Entries 0 to 2 are compared with the calibration unit to
	 * preselect a radio button. Entries 3 to 5 are the plug-in id, the image path and the registry
	 * key for the tool button icon. Entry 6 is the text of the description label.
	 */
	final private static String[] strings = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	ImagePlus imagePlus;
	/**
	 * Working calibration. The unit listeners, RatioModifyListener and the reset methods mutate
	 * it, and it reaches the image only when OK runs ApplyCalibrationCommand.
	 */
	Calibration calibration;
	Text realSizeText;
	Text pixelsText;
	Text ratioText;
	private Button activateToolButton;
	private static final double CM_PER_INCH = 2.54;
	private static final double MM_PER_INCH = 25.4;
	private static final double MM_PER_CM = 10;
	/**
	 * This id and APPLY_BUTTON_ID (2) differ from JFace's OK (0) and Cancel (1) ids, so
	 * buttonPressed can tell all four buttons apart.
	 */
	private static final int CLEAR_BUTTON_ID = 3;
	/**
	 * This constant is used as an ID for the apply button
	 */
	private static final int APPLY_BUTTON_ID = 2;
	/**
	 * Holds the tool that was active before the selection tool was switched on, and stays null
	 * until that happens. Both close and activateSelectionTool restore it.
	 */
	private Tool previousTool;

	/**
	 * Reverses the XOR masking of the string table.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			// Each character is XORed with one of five keys, picked by its index modulo five.
			switch (i % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public SizeCalibrationDialog(Img editedImage) {
		// The parent is whichever workbench shell is active when the dialog is constructed.
		super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		image = editedImage;
		// Replaces Dialog's default shell style with just a title bar.
		setShellStyle(SWT.TITLE);
		imagePlus = LIImageBlobConverter.convertToImagePlus(image.getBytes());
		// The dialog edits the object returned by copy(), and the ImagePlus gets it only when
		// ApplyCalibrationCommand calls setCalibration.
		calibration = imagePlus.getCalibration().copy();
	}
	
	/**
	 * Stacks the description label, the tool activation row and the calibration area in a
	 * one-column grid.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		composite.setLayout(layout);
		
		Label labelDescription = new Label(composite, SWT.NONE);
		labelDescription.setText(strings[6]);
		
		createActivationArea(composite);
		
		createCalibrationArea(composite);
		
		return composite;
	}

	private void createCalibrationArea(Composite composite) {
		// chosenCustom stays true only if none of the three fixed-unit buttons matches the current
		// unit, so an unrecognised unit preselects the custom button.
		boolean chosenCustom = true;
		Composite unitComposite = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(10, false);
		unitComposite.setLayout(layout);
		Locale loc = Locale.getDefault();
		// This default-locale formatter is handed to the fixed-unit listeners, which use it to
		// show converted sizes.
		DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance(loc);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);
		Label unitLabel = new Label(unitComposite, SWT.NONE);
		unitLabel.setText(Messages.Unit+" "); //$NON-NLS-1$
		
		Button inchButton = new Button(unitComposite,  SWT.RADIO);
		inchButton.setText(Messages.SizeCalibrationDialog_in);
		// Each fixed-unit radio is preselected when the calibration unit matches its table entry,
		// ignoring case.
		inchButton.setSelection(calibration.getUnit().equalsIgnoreCase(strings[0]));
		chosenCustom = chosenCustom && !inchButton.getSelection();
		
		Button cmButton = new Button(unitComposite,  SWT.RADIO);
		cmButton.setText(Messages.SizeCalibrationDialog_cm);
		cmButton.setSelection(calibration.getUnit().equalsIgnoreCase(strings[2]));
		chosenCustom = chosenCustom && !cmButton.getSelection();
		
		Button mmButton = new Button(unitComposite,  SWT.RADIO);
		mmButton.setText(Messages.SizeCalibrationDialog_mm);
		mmButton.setSelection(calibration.getUnit().equalsIgnoreCase(strings[1]));
		chosenCustom = chosenCustom && !mmButton.getSelection();
		
		Button customButton = new Button(unitComposite,  SWT.RADIO);
		customButton.setText(Messages.ODCalibrationDialog_CustomFunctionString);
		customButton.setSelection(chosenCustom);
		
		final Text unitText = new Text(unitComposite, SWT.SINGLE|SWT.BORDER);
		// The unit field accepts at most 20 characters. It is filled from the calibration only
		// when the custom unit was preselected.
		unitText.setTextLimit(20);
		unitText.setEnabled(customButton.getSelection());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		unitText.setLayoutData(data);
		if(customButton.getSelection())
			unitText.setText(calibration.getUnit());
		
		Composite textComposite = new Composite(composite, SWT.NONE);
		GridLayout textLayout = new GridLayout(3, false);
		textComposite.setLayout(textLayout);
		
		Label pixelsLabel = new Label(textComposite, SWT.NONE);
		pixelsLabel.setText(Messages.SizeCalibrationDialog_displayedPixels);
		pixelsText = new Text(textComposite,  SWT.SINGLE|SWT.BORDER);
		// The pixel count starts empty, so RatioModifyListener computes nothing until the user
		// enters a count.
		pixelsText.setText("");
		// The Verify event fires before the text changes, which lets IntegerInputFilter reject
		// non-digit input.
		pixelsText.addListener(SWT.Verify, new IntegerInputFilter(this));
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textData.widthHint = 50;
		pixelsText.setLayoutData(textData);
		Label pixelsLabel2 = new Label(textComposite, SWT.NONE);
		pixelsLabel2.setText(Messages.SizeCalibrationDialog_px);
		pixelsLabel2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label realSizeLabel = new Label(textComposite, SWT.NONE);
		realSizeLabel.setText(Messages.SizeCalibrationDialog_realSize);
		realSizeLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		realSizeText = new Text(textComposite,  SWT.SINGLE|SWT.BORDER);
		// The initial real size is the calibrated length of one pixel, getX(1.0), formatted with
		// the locale taken from Platform.getNL().
		realSizeText.setText(DecimalFormat.getInstance(new Locale(Platform.getNL())).format(calibration.getX(1.0)));
		realSizeText.addListener(SWT.Verify, new DecimalInputFilter(this, symbols));
		GridData realSizeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		realSizeData.widthHint = 50;
		realSizeText.setLayoutData(realSizeData);
		Label realSizeUnitLabel = new Label(textComposite, SWT.NONE);
		realSizeUnitLabel.setText(calibration.getUnit());
		realSizeUnitLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label ratioLabel = new Label(textComposite, SWT.NONE);
		ratioLabel.setText(Messages.SizeCalibrationDialog_calculatedCalibration);
		ratioLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		ratioText = new Text(textComposite,  SWT.READ_ONLY);
		// Shows pixels per unit rounded to a whole number, so a pixelWidth of 0.04 shows 25.
		ratioText.setText(Math.round(1/calibration.pixelWidth)+"");
		GridData ratioData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		ratioData.widthHint = 50;
		ratioText.setLayoutData(ratioData);
		final Label ratioUnitLabel = new Label(textComposite, SWT.NONE);
		ratioUnitLabel.setText(Messages.SizeCalibrationDialog_px+""+calibration.getUnit());
		ratioUnitLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Listeners are attached only after every widget has its initial text, so filling the
		// fields above does not trigger them.
		unitText.addModifyListener(new CustomUnitModifyListener(this, realSizeUnitLabel, unitText,ratioUnitLabel, textComposite));
		
		// The fixed-unit listeners share realSizeUnitLabel, unitText, ratioUnitLabel and
		// textComposite, which they relabel, disable and re-pack.
		mmButton.addSelectionListener(new MmSelectionListener(this, mmButton, formatter, realSizeUnitLabel, unitText, ratioUnitLabel, textComposite));
		
		cmButton.addSelectionListener(new CmSelectionListener(this, cmButton, formatter, realSizeUnitLabel, unitText, ratioUnitLabel, textComposite));
		
		inchButton.addSelectionListener(new InchSelectionListener(this, inchButton, formatter, realSizeUnitLabel, unitText, ratioUnitLabel, textComposite));
		
		customButton.addSelectionListener(new CustomUnitSelectionListener(this, realSizeUnitLabel, unitText, ratioUnitLabel, textComposite));
		
		// A single instance serves both fields, because it reads both of them on every change.
		RatioModifyListener listener = new RatioModifyListener(this);
		pixelsText.addModifyListener(listener);
		realSizeText.addModifyListener(listener);
		
		// This replaces the realSizeData set earlier, so its 50-pixel width hint no longer
		// applies.
		realSizeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
	
	/**
	 * Apply and Clear are created before super adds OK and Cancel, so they come first in the
	 * button bar.
	 */
	protected void createButtonsForButtonBar(Composite parent) {	
		
		//apply button
		createButton(parent, APPLY_BUTTON_ID, Messages.AbstractFilterDialog_applyButtonLabel,
				false);
		
		//clear button
		createButton(parent, CLEAR_BUTTON_ID, Messages.ODCalibrationDialog_Clear,
				false);
		
		//OK and cancel buttons
		super.createButtonsForButtonBar(parent);
	}
	
	/**
	 * Apply runs resetCalibration and Clear runs resetIfScaled. When
	 * AbstractFilterDialog.useMultiThreading is zero, each case returns right after its own
	 * action. Otherwise control continues into the following case and ends in
	 * Dialog.buttonPressed, which handles the OK and Cancel ids.
	 */
	protected void buttonPressed(int buttonId) {
		int useMultiThreading = AbstractFilterDialog.useMultiThreading;

		switch (buttonId) {
		case APPLY_BUTTON_ID:
			resetCalibration();
			if (useMultiThreading == 0)
				return;
			//else flow of control falls through to the next case;	
		case CLEAR_BUTTON_ID:
			resetIfScaled();
			if (useMultiThreading == 0)
				return;
			//else flow of control falls through to the next case;
		default:	
			super.buttonPressed(buttonId);
		}
	}
	
	protected void okPressed() {
		// The command runs on the editor's stack first, and then Dialog sets the OK return code
		// and closes.
		applyCalibration();
		super.okPressed();
	}
	
	private void applyCalibration() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// When no editor is open, nothing is written, and okPressed still closes the dialog.
		if (editor!=null) {
			ApplyCalibrationCommand command = new ApplyCalibrationCommand(this,
			editor.getEditingDomain(), Messages.SizeCalibrationDialog_applyODCommandName);
			// Running through the editing domain's command stack puts doExecute inside a write
			// transaction and records the change for undo.
			editor.getEditingDomain().getCommandStack().execute(command);
		}
	}
	
	
	public boolean close() {
		// If the toggle is still on, previousTool is restored before closing so the
		// FlagToggleSelectionTool does not outlive the dialog.
		if(activateToolButton.getSelection()) {
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor!=null) {
				editor.getEditDomain().setActiveTool(previousTool);
			}
		}
		return super.close();
	}

	private void resetIfScaled() {
		// Calibration.scaled() decides whether a reset happens; an unscaled calibration is left as
		// it is.
		if(calibration.scaled()) {
			resetCalibration();
		}
	}
	
	private void resetCalibration() {
		// Clears the unit through setUnit(null) and sets every pixel dimension to 1.0. The text
		// fields and labels on screen are not refreshed.
		calibration.setUnit(null);
		calibration.pixelWidth = calibration.pixelHeight = calibration.pixelDepth = 1.0;
	}
	
	
	/**
	 * ###################################################
	 * ########## CREATING GUI AND PRIVATE METHODS #######
	 * ###################################################
	 */
	
	private void createActivationArea(Composite bodyComposite) {
		//create the area holding the toggle button for the selection tool
		Composite settingsArea = new Composite(bodyComposite, SWT.NONE);
		settingsArea.setLayout(new GridLayout(3, false));		

		activateToolButton = new Button(settingsArea, SWT.TOGGLE);		
		// The icon is registered in the shared JFace image registry under strings[5] only when it
		// is missing, so later dialogs reuse the same image.
		if (JFaceResources.getImageRegistry().get(strings[5])==null)
			JFaceResources.getImageRegistry().put(strings[5], AbstractUIPlugin.imageDescriptorFromPlugin(
				strings[3], strings[4]));
		activateToolButton.setImage(JFaceResources.getImageRegistry().get(strings[5]));
		activateToolButton.setToolTipText(Messages.SizeCalibrationDialog_selectSizeToolTooltip);
		activateToolButton.addSelectionListener(new ToolActivationListener(this));
	}

	protected void activateSelectionTool() {
		int useMultiThreading = AbstractFilterDialog.useMultiThreading;
		// Works on the last editor's edit domain and does nothing when no editor is open. With
		// useMultiThreading at zero, switching the toggle on saves the current tool and activates
		// a new FlagToggleSelectionTool, and switching it off restores previousTool.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor!=null) {
			EditDomain editDomain = editor.getEditDomain();
			if (activateToolButton.getSelection()) {
				// This is overwritten on each activation, so it holds the tool that was active
				// just before the most recent switch.
				previousTool = editDomain.getActiveTool();
				editDomain.setActiveTool(new FlagToggleSelectionTool());
				if(useMultiThreading == 0)
					return;
			}
			editDomain.setActiveTool(previousTool);
		}	
	}
}
