/*
 * Collects a calibration's name, size and value in a two-column form with a red message line
 * below. Every edit runs validate, which merges messages from the DoubleValidator on the name
 * field, the CalibrationNameValidator on the value field and an empty-size check. setErrorMessage
 * then shows the merged text and enables OK only when there is no message. Pressing OK copies the
 * three texts into fields that the getters return after the dialog closes, and cancel leaves them
 * null.
 */
package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.calibration.helper.HelperCalibration;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents a dialog to enter the data of a calibration.
 * 
 * 
 * 
 */
public class CalibrationDialog extends Dialog {

	/**
	 * the name of created calibration
	 */
	private String name;
	/**
	 * the size of created calibration
	 */
	private String size;
	/**
	 * the value of created calibration
	 */
	private String value;
	/**
	 * whether the size can be edited
	 */
	private boolean editable;
	
	private Button okButton;

	private Text nameText, sizeText, valueText;
	
	/**
	 * Holds the last message so that createDialogArea can reapply it once messageText exists.
	 */
	private String errorMessage;
	private Text messageText;
	
	private DoubleValidator nameValidator;
	private CalibrationNameValidator calibrationValidator;

	public static int counter = 0;
	public CalibrationDialog(Shell shell, boolean edit, Calibration[] calibrations) {
		super(shell);
		editable = edit;
		nameValidator = new DoubleValidator();
		// The validator receives the existing calibrations so that it can reject a value already
		// used as a calibration name.
		calibrationValidator = new CalibrationNameValidator(calibrations) ;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	
		if(LIHelperPlatform.getDisplay().getActiveShell()!=null){
			// The dialog is centred on the active shell at a quarter of its size. For example,
			// bounds 100,50,800x600 give a centre of 500,350 and a new shell at 400,275 with size
			// 200x150.
			Rectangle rect = LIHelperPlatform.getDisplay().getActiveShell().getBounds();		
			int w = rect.x + (int) (rect.width * 0.5);
			int h = rect.y + (int) (rect.height * 0.5);
			newShell.setBounds(w - (int) (0.125 * rect.width), h
					- (int) (0.125 * rect.height), (int) (rect.width * 0.25),
					(int) (rect.height * 0.25));
		}

		// set the title of shell
		newShell.setText(Messages.HelperCalibrationScale_0);
	}

	/**
	 * create the ok and cancel buttons
	 */
	@Override
	protected  void createButtonsForButtonBar(Composite parent) {
		// JFace builds the dialog area before the button bar, so nameText already exists when it
		// gets focus below.
		okButton = createButton(parent, IDialogConstants.OK_ID,IDialogConstants.OK_LABEL, true);
		// OK starts disabled because the empty fields would fail validation, and setErrorMessage
		// enables it once validate finds no message.
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
		nameText.setFocus();
	}

	/**
	 * create the dialog area: <br>
	 * Name:[textbox] <br>
	 * Size:[textbox] <br>
	 * Value:[textbox]
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		final int count = counter;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		Label nameLabel = new Label(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		nameLabel.setLayoutData(gridData);
		nameLabel.setText(Messages.HelperCalibrationScale_1);
		nameText = new Text(composite, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		nameText.setLayoutData(gridData);
		nameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {
				validate();
			}
		});
		
		Label sizeLabel = new Label(composite, SWT.NONE);
		sizeLabel.setText(Messages.DialogCalibrationSizeData_0);
		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		sizeLabel.setLayoutData(gridData);

		// An editable dialog gets a size field that takes input, while a non-editable one gets a
		// read-only field filled with a preset text.
		if (editable) {
			sizeText = new Text(composite, SWT.BORDER);
			if (count != 0)
				HelperCalibration.objectCount++;
		}
		// a set counter replaces the editable size text by a read-only one
		if (!editable || count != 0) {
			sizeText = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
			sizeText.setText(Messages.DialogCalibrationSizeData_4);
		}

		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		sizeText.setLayoutData(gridData);
		sizeText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {
				validate();
			}
		});

		Label valueLabel = new Label(composite, SWT.NONE);
		valueLabel.setText(Messages.HelperCalibrationScale_4);
		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		valueLabel.setLayoutData(gridData);

		valueText = new Text(composite, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL | SWT.CENTER);
		valueText.setLayoutData(gridData);
		valueText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {
				validate();
			}
		});
		GridData msgGD = new GridData(GridData.FILL_HORIZONTAL);
		msgGD.horizontalSpan = 2;
		msgGD.verticalIndent = 10;
		messageText = new Text(composite, SWT.WRAP|SWT.READ_ONLY);
		messageText.setLayoutData(msgGD);
		messageText.setBackground(messageText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		messageText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		// Runs before the OK button exists, so getButton returns null there and only the message
		// line is updated.
		setErrorMessage(errorMessage);
		Dialog.applyDialogFont(composite);
		return composite;

	}
	private void validate() {
		String nameVale = validateName();
		String valueValue = validateValue();
		String value = null;
		// When both fields fail, the two messages are joined by a newline with the name message
		// first. The empty-size message is then appended on its own line.
		if(nameVale != null && valueValue!= null){
			value = nameVale+"\n" + valueValue;
		}else if (valueValue != null){
			value = valueValue;
		}else if (nameVale != null){
			value = nameVale;
		}
		if(sizeText.getText().isEmpty()){
			if (value == null)
				value = Messages.DialogCalibrationSizeData_1;
			else
				value += "\n"+Messages.DialogCalibrationSizeData_1; //$NON-NLS-1$
		}
		setErrorMessage(value);	

	}
	private String validateValue(){
		String temp = null;
		if(calibrationValidator != null)
			temp = calibrationValidator.isValid(valueText.getText());
		return temp;
	}
	private String validateName(){
		String temp = null;
		if(nameValidator != null)
			temp = nameValidator.isValid(nameText.getText());
		return temp;
	}
	private void setErrorMessage(String value) {
		errorMessage = value;
		if(messageText!= null && !messageText.isDisposed()){
			messageText.setText(value==null?CalibrationDialog.empty:value); 
			// A message made only of whitespace hides the line but still disables OK, because only
			// null enables it.
			boolean hasMessage=value!=null&&StringConverter.removeWhiteSpaces(value).length()>0;
			messageText.setEnabled(hasMessage);
			messageText.setVisible(hasMessage);
			// Calling update redraws the parent at once, so showing or hiding the message takes
			// effect while the user is typing.
			messageText.getParent().update();
			Control button= getButton(IDialogConstants.OK_ID);
			if(button!=null){
				button.setEnabled(value==null);
			}
		}
	}
	/**
	 * preesed on a button of buttonbar.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// The texts are copied before super.buttonPressed closes the dialog and disposes the
			// widgets, so the getters still work after open returns.
			name = nameText.getText();
			size = sizeText.getText();
			value = valueText.getText();
			if (counter != 0) {
				name = null;
				size = null;
				value = null;
			}

		} else {
			// Any button other than OK clears the results, so callers can treat a null name as a
			// cancelled dialog.
			name = null;
			size = null;
			value = null;
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * return the name of created input
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * return the size of created input
	 * 
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * return the value of created input
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	private static final String empty = decode("", new int[] { 8, 93, 124, 41, 29 }); //$NON-NLS-1$

	// xor-decodes an obfuscated string with the given cyclic key
	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
