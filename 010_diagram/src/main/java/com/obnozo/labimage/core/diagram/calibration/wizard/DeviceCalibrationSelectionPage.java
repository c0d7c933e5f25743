/*
 * A first-start wizard page where the user picks the folder for device calibration data and then
 * validates it. There are three radio choices: the install location, a default path, or a custom
 * folder chosen with a browse dialog. The page counts as complete only through pageValid.
 * validateDatabase clears it, and ValidationRunnable sets it to true when the calibration helper
 * accepts the text in pathText. The constructor seeds the starting path from the persisted
 * configuration, createControl builds the widgets, and savePath writes the final text back to that
 * configuration. FirstStartWizard.skipExtensionPage changes the outcome of browsing and
 * validating.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.db.external.configurator.LICalibrationPersistenceConfiguration;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DeviceCalibrationSelectionPage extends WizardPage {
	/**
	 * Assigned once in the static block; it is public and static, so other classes read it without
	 * an instance.
	 */
	public static String dataFolderName;
	/**
	 * Five entries. Entries 0, 2 and 1 build defaultPath, entry 1 is also the calibration folder
	 * name, and entries 3 and 4 are compared with the OS name and architecture in
	 * createOptionsGroup.
	 */
	private static final String[] STRINGS;

	// Obfuscated string literals, decoded once at class initialization.
	static {
		String[] strings = new String[5];
		// Each literal goes through toChars and then decode. For a one-character literal, index 0
		// is XOR-ed with 0xa and then with key 10, which cancel, so that character comes out
		// unchanged.
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		STRINGS = strings;
		dataFolderName = decode(toChars(""));
	}

	/**
	 * This is also the last segment of defaultPath, so the install and default locations end in
	 * the same folder name.
	 */
	private final String calibrationFolderName = STRINGS[1];
	Text pathText;
	/**
	 * The only value isPageComplete returns. It is cleared on every radio change and at the start
	 * of each validation, and ValidationRunnable sets it to true.
	 */
	boolean pageValid = false;
	Button browseButton;

	/**
	 * Built from the system property named by STRINGS[0], then STRINGS[2] and STRINGS[1], joined
	 * with the platform separator. If the property is unset, string concatenation puts the text
	 * null at the front.
	 */
	String defaultPath = System.getProperties().getProperty(STRINGS[0]) + File.separator + STRINGS[2] + File.separator + STRINGS[1];
	/**
	 * Built from the file part of the platform install URL, made absolute, with the calibration
	 * folder name appended. The radios compare against this string exactly, so a stored path
	 * written with different separators or a trailing separator will not preselect it.
	 */
	String installDevicePath = new File(Platform.getInstallLocation().getURL().getFile()).getAbsolutePath() + File.separator + calibrationFolderName;
	
	Button installLocationButton;
	Button defaultPathButton;
	Button customPathButton;
	/**
	 * Used to preselect a radio and seed pathText; the user's later choices live in pathText, not
	 * here.
	 */
	private String devicePath;
	
	public DeviceCalibrationSelectionPage(final String pageName, final String title, final String description, final ImageDescriptor descriptor) {
		super(pageName);		
		this.setTitle(title);
		this.setImageDescriptor(descriptor);
		this.setDescription(description);
		
		this.devicePath = LICalibrationPersistenceConfiguration.getInstance().getDeviceCalibrationPath();
		// After this fallback devicePath is never null or empty, which createOptionsGroup relies
		// on when it calls equals on it.
		if(this.devicePath == null || this.devicePath.isEmpty())
			this.devicePath = defaultPath;
	}

	@Override
	public void createControl(Composite parent) {
		
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The options group must come first: the database group's validate handler reads the
		// radios and pathText created here.
		createOptionsGroup(container);
		createDatabaseGroup(container);
		
		// A JFace wizard page must register its top control, or the wizard has nothing to show for
		// this page.
		setControl(container);
	}
	
	private void createPathSection(Composite container) {
		Composite pathGroup = new Composite(container, SWT.NONE);
		pathGroup.setLayout(new GridLayout(2, false));
		// The literal 4 is the value of SWT.FILL. The span of 2 makes the path row cover both
		// columns of the options grid.
		pathGroup.setLayoutData(new GridData(4,SWT.TOP, true, false, 2, 1));
		
		GridData pathTextData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pathTextData.horizontalIndent = 15;
		
		pathText = new Text(pathGroup, SWT.BORDER);
		pathText.setEditable(false);
		pathText.setLayoutData(pathTextData);
		// The stored path is shown, except when skipExtensionPage is set, where defaultPath
		// replaces it.
		if(this.devicePath != null && !this.devicePath.isEmpty()){
			pathText.setText(this.devicePath );
			if(FirstStartWizard.skipExtensionPage){
				pathText.setText(this.defaultPath);
			}
		}
		else
			pathText.setText(this.defaultPath);
		
		browseButton = new Button(pathGroup, SWT.NONE);
		browseButton.setText(Messages.NewBatchWizardPage_ImageDirectoryButton);
		
		browseButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog deviceCalibrationPathDialog = new DirectoryDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.NONE);
				deviceCalibrationPathDialog.setText(com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_4);
				deviceCalibrationPathDialog.setMessage(com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_5);
				
				String path = deviceCalibrationPathDialog.open();
				
				// A non-empty choice goes into pathText, and unless skipExtensionPage is set the
				// handler stops there. A cancelled dialog returns null and falls through. So does
				// any choice while skipExtensionPage is set. That path clears the stored
				// configuration path and the text, and marks the page incomplete.
				if (path != null && !path.isEmpty()){
					pathText.setText(path);
					if(!FirstStartWizard.skipExtensionPage){
						return;
					}
				}
				
				LICalibrationPersistenceConfiguration.getInstance().setDeviceCalibrationPath(new String());
				pathText.setText(new String());
				pageValid = false;
				setPageComplete(pageValid);
			}
		});
		
		// Browsing is allowed only in custom mode. This reads the install and default radios, so
		// it must run after createOptionsGroup has created them.
		browseButton.setEnabled(!defaultPathButton.getSelection() && !installLocationButton.getSelection());
	}
	
	private void createOptionsGroup(Composite container) {
		
		ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 10;
		layout.marginTop = 10;
		layout.marginBottom = 15;
		GridData calibrationData = new GridData(4, SWT.CENTER, true, false);
		calibrationData.verticalIndent = 10;
		
		Group calibrationGroup = new Group(scrolledComposite, SWT.NONE);
		calibrationGroup.setLayout(layout);
		calibrationGroup.setLayoutData(calibrationData);
		calibrationGroup.setFont(JFaceResources.getBannerFont());
		calibrationGroup.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_0);
		calibrationGroup.setSize(calibrationGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Label descriptionLabel;
		descriptionLabel = new Label(calibrationGroup, SWT.NONE);
		descriptionLabel.setLayoutData(new GridData(4, SWT.FILL, true, false, 2, 1));
		descriptionLabel.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_2);

		GridData locationButtonData = new GridData(SWT.LEFT, SWT.TOP, true, true);
		locationButtonData.horizontalIndent = 15;
		
		// When both OS checks match, the install-location radio and its description are disabled.
		// An info icon is then added that opens CalibrationInfoListener's dialog.
		boolean showInformation = Platform.getOS().contains(STRINGS[3])
									&& Platform.getOSArch().equals(STRINGS[4]);

		installLocationButton = new Button(calibrationGroup, SWT.RADIO);
		installLocationButton.setLayoutData(locationButtonData);
		installLocationButton.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_3);
		installLocationButton.setFont(JFaceResources.getBannerFont());
		// Selected only when the stored path equals installDevicePath character for character.
		installLocationButton.setSelection(this.devicePath.equals(installDevicePath));
		installLocationButton.setEnabled(!showInformation);
		
		GridData labelData = new GridData(SWT.LEFT, SWT.FILL, false, true);
		labelData.widthHint = 440;
		labelData.heightHint = 50;
		Label label = null;
		// The description and icon share a nested two-column composite with zero margins. That
		// composite fills the group's second column, so the group's two-column grid stays aligned.
		if(showInformation){
			GridLayout layout2 = new GridLayout(2, false);
			layout2.marginWidth = 0;  
			layout2.marginHeight = 0; 
			layout2.horizontalSpacing = 0;
			Composite comp = new Composite(calibrationGroup, SWT.LEFT);
			comp.setLayout(layout2);
			comp.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
			
			Label upperLabel = new Label(comp, SWT.LEFT | SWT.WRAP);

			GridData infoImageLocationData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
			infoImageLocationData.widthHint = 45;
			infoImageLocationData.heightHint = 45;
			Label infoImageLocation = new Label(comp, SWT.NONE);
			infoImageLocation.setLayoutData(infoImageLocationData);
			infoImageLocation.setImage(LIHelperPlatform.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
			infoImageLocation.setCursor(LIHelperPlatform.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			infoImageLocation.addMouseListener(new CalibrationInfoListener(this));
			label = upperLabel;
		}
		
		// Without the info icon, the description sits directly in the group's second column.
		if(label == null)
			label = new Label(calibrationGroup, SWT.LEFT | SWT.WRAP);
		label.setLayoutData(labelData);
		label.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_4);
		label.setEnabled(!showInformation);

		GridData defaultPathButtonData = new GridData(SWT.LEFT, SWT.TOP, true, true);
		defaultPathButtonData.horizontalIndent = 15;
		
		defaultPathButton = new Button(calibrationGroup, SWT.RADIO);
		defaultPathButton.setLayoutData(defaultPathButtonData);
		defaultPathButton.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_5);
		defaultPathButton.setFont(JFaceResources.getBannerFont());
		defaultPathButton.setSelection(this.devicePath.equals(defaultPath));
		
		GridData labelDeviceData = new GridData(SWT.LEFT, SWT.FILL, false, true);
		labelDeviceData.widthHint = 440;
		labelDeviceData.heightHint = 60;
		Label labelDevice = new Label(calibrationGroup, SWT.LEFT | SWT.WRAP);
		labelDevice.setLayoutData(labelDeviceData);
		labelDevice.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_6);

		GridData customPathButtonData = new GridData(SWT.LEFT, SWT.TOP, true, true);
		customPathButtonData.horizontalIndent = 15;

		customPathButton = new Button(calibrationGroup, SWT.RADIO);
		customPathButton.setLayoutData(customPathButtonData);
		customPathButton.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_7);
		customPathButton.setFont(JFaceResources.getBannerFont());
		// Custom is selected whenever neither of the other two is, so at least one radio starts
		// selected.
		customPathButton.setSelection(!defaultPathButton.getSelection() && !installLocationButton.getSelection());
		
		GridData labelPathData = new GridData(SWT.LEFT, SWT.FILL, false, true);
		labelPathData.widthHint = 440;
		labelPathData.heightHint = 30;
		Label labelPath = new Label(calibrationGroup, SWT.LEFT | SWT.WRAP);
		labelPath.setLayoutData(labelPathData);
		labelPath.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_8);
		
		// The path row follows the custom-choice description, spanning both columns.
		createPathSection(calibrationGroup);
		
		Label footerLabel;
		footerLabel = new Label(calibrationGroup, SWT.NONE);
		footerLabel.setLayoutData(new GridData(4, SWT.FILL, true, false, 2, 1));
		footerLabel.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_9);
		
		footerLabel = new Label(calibrationGroup, SWT.NONE);
		footerLabel.setLayoutData(new GridData(4, SWT.FILL, true, false, 2, 1));
		footerLabel.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_10);
		
		
		// SWT radios fire selection events both when selected and when deselected, hence the
		// getSelection guard. Choosing this option fills in installDevicePath and leaves the page
		// incomplete until it is validated again.
		installLocationButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(installLocationButton.getSelection()) {
					defaultPathButton.setSelection(false);
					customPathButton.setSelection(false);
					browseButton.setEnabled(false);
					pathText.setText(installDevicePath);
					pageValid = false;
					setPageComplete(pageValid);
					  
					// The folder is created only if missing and write permission is reported.
					// mkdir makes only the last segment, so the install location itself must
					// already exist.
					File calibrationPathLocal = new File(pathText.getText());
					if (!calibrationPathLocal.exists()) {
						if(LIHelperPermission.hasWritePermisson())
							calibrationPathLocal.mkdir();
					}
				}
			}
		});
		
		// Same flow as the install option, but the folder is created through ensureDirectory
		// without a permission check.
		defaultPathButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(defaultPathButton.getSelection()) {
					installLocationButton.setSelection(false);
					customPathButton.setSelection(false);
					browseButton.setEnabled(false);
					pathText.setText(defaultPath);
					pageValid = false;
					setPageComplete(pageValid);
					ensureDirectory(defaultPath);
				}
			}
		});
		// Custom mode starts with an empty path and browsing enabled. The page stays incomplete
		// until a folder is chosen and validated.
		customPathButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(customPathButton.getSelection()) {
					installLocationButton.setSelection(false);
					defaultPathButton.setSelection(false);
					browseButton.setEnabled(true);
					pathText.setText(new String());
					pageValid = false;
					setPageComplete(pageValid);
				}
			}
		});
		
		scrolledComposite.setContent(calibrationGroup);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setMinSize(calibrationGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Also triggered when the path exists but is not a directory. mkdir then fails and its boolean
	 * result is not used. Only the last segment is created, so parent directories must exist.
	 */
	private void ensureDirectory(String dir){
		File dirFile = new File(dir);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			dirFile.mkdir();
		}
	}
	
	private void createDatabaseGroup(Composite parent) {
		
		// The group is bottom-aligned with a fixed 100-pixel height hint, below the scrollable
		// options area.
		GridData gridData = new GridData(4, SWT.BOTTOM, true, false);
		gridData.verticalIndent = 10;
		gridData.heightHint = 100;
		
		Group databaseGroup = new Group(parent, 1);
		databaseGroup.setLayout(new GridLayout());
		databaseGroup.setLayoutData(gridData);
		databaseGroup.setText(Messages.FirstStartWizardDeviceCalibrierungSelectionPage_11);
		databaseGroup.setFont(JFaceResources.getBannerFont());
		
		GridData labelData = new GridData(4, SWT.FILL, true, true);
		// A small width hint keeps the wrapping label's preferred width low, so the fill layout,
		// not the text length, decides how wide it is.
		labelData.widthHint = 100;
		
		Label generalInformation = new Label(databaseGroup, SWT.LEFT | SWT.WRAP);
		generalInformation.setLayoutData(labelData);
		generalInformation.setText(com.obnozo.labimage.core.db.external.Messages.FirstStartWizardDBSettingsPage_2);
		
		Button validateButton = new Button(databaseGroup, SWT.NONE);
		validateButton.setText(com.obnozo.labimage.core.db.external.Messages.DBConfiguration_ValidateButton);
		validateButton.addSelectionListener(new SelectionAdapter(){
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateDatabase();
			}
		});
	}

	final void validateDatabase() {

		// Cleared first so a success from an earlier run cannot complete the page for a different
		// path.
		pageValid = false;
			
		if(this.defaultPathButton.getSelection())
			this.ensureDirectory(defaultPath);
			
			String savePath = pathText.getText();
			
			// An empty path, such as in custom mode before browsing, shows a hint and returns with
			// pageValid false.
			if(savePath.isEmpty()){
				MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, Messages.FirstStartWizardDeviceCalibrierungSelectionPage_12);
				return;
			}
			
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			try {
				// With fork true the check runs off the UI thread and cannot be cancelled. run
				// returns only after the runnable finishes, so pageValid is read below once the
				// check is done. If run throws, the trace is printed and pageValid stays false.
				progressDialog.run(true, false, new ValidationRunnable(this, savePath));
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally{
				progressDialog.getProgressMonitor().done();
			}
			
			// On success a confirmation is shown, and unless skipExtensionPage is set the page is
			// completed here.
			if(pageValid){
				MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_TITEL, com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_MESAGE1);
				
				if(!FirstStartWizard.skipExtensionPage){
					setPageComplete(pageValid);
					return;
				}
			}
				
			// Reached on failure, or on success when skipExtensionPage is set. The radios reset to
			// custom with an empty path, and setPageComplete receives the current flag, which is
			// true in the second case.
			installLocationButton.setSelection(false);
			defaultPathButton.setSelection(false);
			customPathButton.setSelection(true);
			browseButton.setEnabled(true);
			pathText.setText(new String());
			setPageComplete(pageValid);
	}
	
	@Override
	public boolean isPageComplete() {
		  // Overridden to return the flag alone. The setPageComplete calls elsewhere matter
		  // because they make the wizard refresh its buttons.
		  return pageValid;
	}
	
	public void savePath() {
		// Writes the field text as it stands, without checking pageValid, so an empty field stores
		// an empty path.
		LICalibrationPersistenceConfiguration.getInstance().setDeviceCalibrationPath(pathText.getText());
	}

	// First decoding step: a single-character literal gets its character masked.
	private static char[] toChars(String s) {
		// toCharArray gives a fresh array, so decode can change it in place; strings of any other
		// length pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// The key repeats every five positions. For example, index 7 uses 7 % 5 = 2, which is key
		// 6. Interning makes equal results share one String instance.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 10;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
