/*
 * Builds the first page of the project-creation wizard, where the user captures an image from a
 * file or from a device, checks a preview and metadata of that image, names the project, picks a
 * target folder and an optional macro. Capture buttons made in createControl call captureFromFile
 * or captureFromDevice, which replace the shared project field and then call updatePreview.
 * updatePreview fills the preview labels from that project and ends in updatePageComplete, which
 * decides whether the wizard may finish. The wizard reads the results back through the public
 * getters, and createControl must run before any of them, since they use its widgets.
 */
package com.obnozo.labimage.core.diagram.wizard;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.ui.LILabImageProjectCreationWizard;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.export.ProjectFileFilter;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page holding the captured project plus the widgets and choices the wizard reads when it
 * finishes; the controls exist only after createControl has run.
 */
public class LabImageProjectWizardPage extends WizardPage {
	private Text projectNameText;
	private Text commentsText;
	private Label previewLabel;
	private Label heightLabel;
	private Label fileSizeLabel;
	private Label widthLabel;
	/**
	 * Starts as an empty string and is overwritten by each file dialog, including a cancelled one,
	 * so it may be null after a cancel.
	 */
	private String imagePath = new String();
	private Label bitDepthLabel;	
	private Label channelsLabel;
	private Label sourceLabel;
	private Combo macroCombo;
	private Group previewGroup;
	private Label detailLabel;
	private Label detailHeaderLabel;
	/**
	 * Null until a capture returns a project; each new capture replaces it, and updatePageComplete
	 * keeps the page incomplete while it is null.
	 */
	private Project project;
	/**
	 * Stays null unless a remembered folder is preselected or the folder combo fires; choosing
	 * index 0 sets it to an empty string.
	 */
	private String selectedFolder;

	
	public LabImageProjectWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	
	/**
	 * Builds four groups top to bottom (import buttons, image preview, project properties, macro)
	 * and finally evaluates completeness so Finish starts disabled until a capture succeeds.
	 */
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		setControl(composite);
		
		
		Group importGroup = new Group(composite, SWT.NONE);
		importGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		importGroup.setLayout(new FillLayout());	
		importGroup.setText(Messages.GeneralProjectWizardPage_importGroupLabel);
		
		Composite internComposite = new Composite(importGroup, SWT.NONE);
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.makeColumnsEqualWidth = true;
		internComposite.setLayout(buttonsLayout);		
		Composite deviceButtonComposite = new Composite(internComposite, SWT.NONE);
		deviceButtonComposite.setLayout(new FillLayout());
		// Fixed height and width hints keep the capture buttons at a constant size whatever number
		// of devices follows.
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL);
		gridData.heightHint = 37;
		gridData.widthHint  = 179;
		deviceButtonComposite.setLayoutData(gridData);
		
		
		Button button = new Button(deviceButtonComposite, SWT.PUSH);
		// This first button captures from a file; its label is the name looked up for the device
		// id in strings[1], the same id captureFromFile uses to pick the device class.
		button.setText(LIHelperDevices.getDeviceNameFromDeviceId(strings[1]));
				

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				captureFromFile();
			}
		});
		
		// Declared final because the device button listeners below capture it for
		// captureFromDevice.
		final String projectType = LIHelperLabImage.getCurrentProjectType();
		
		// without a project type no further controls are created
		if (projectType == null || projectType.isEmpty()) {
			return;
		}
		
		for (Device device : LIHelperDevices.getDevices(projectType)) {
			Button b = new Button(deviceButtonComposite, SWT.PUSH);
			
			b.setText(device.getName());
			// The device id stored as widget data is read back in captureFromDevice to find which
			// device the clicked button stands for.
			b.setData(device.getId());
			
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					captureFromDevice(e, projectType);
				}
			});
		}

		
		// Three columns: heading, value and the thumbnail, which spans five rows on the right of
		// the first five value rows.
		previewGroup = new Group(composite, SWT.NONE);
		previewGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		previewGroup.setText(Messages.GeneralProjectWizardPage_imagePreviewGroupLabel);
		previewGroup.setLayout(new GridLayout(3, false));		
		
		
		Label fileSizeHeadLabel = new Label(previewGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridData.heightHint = 20;
		gridData.minimumWidth = 180;		
		GridData gridDataColumn2 = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridDataColumn2.widthHint = 130;
		fileSizeHeadLabel.setLayoutData(gridData);
		fileSizeHeadLabel.setText(Messages.GeneralProjectWizardPage_fileSizeLabel);	
		fileSizeLabel = new Label(previewGroup, SWT.NONE);
		fileSizeLabel.setLayoutData(gridDataColumn2);
		
				
		previewLabel = new Label(previewGroup, SWT.WRAP);
		GridData previewGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		previewGridData.verticalSpan = 5;
		previewGridData.minimumWidth = 150;
		previewLabel.setLayoutData(previewGridData);
				
		
		Label widthHeadLabel = new Label(previewGroup, SWT.NONE);
		widthHeadLabel.setLayoutData(gridData);
		widthHeadLabel.setText(Messages.GeneralProjectWizardPage_widthLabel);
		widthLabel = new Label(previewGroup, SWT.NONE);
		widthLabel.setLayoutData(gridDataColumn2);
		
		
		Label heightHeadLabel = new Label(previewGroup, SWT.NONE);
		heightHeadLabel.setLayoutData(gridData);
		heightHeadLabel.setText(Messages.GeneralProjectWizardPage_heightLabel);
		heightLabel = new Label(previewGroup, SWT.NONE);
		heightLabel.setLayoutData(gridDataColumn2);
		
		
		Label bitDepthHeadLabel = new Label(previewGroup, SWT.NONE);
		bitDepthHeadLabel.setLayoutData(gridData);
		bitDepthHeadLabel.setText(Messages.GeneralProjectWizardPage_bitDepthLabel);
		bitDepthLabel = new Label(previewGroup, SWT.NONE);
		bitDepthLabel.setLayoutData(gridDataColumn2);
		
		
		Label channelsHeadLabel = new Label(previewGroup, SWT.NONE);
		channelsHeadLabel.setLayoutData(gridData);
		channelsHeadLabel.setText(Messages.GeneralProjectWizardPage_channelsLabel);
		channelsLabel = new Label(previewGroup, SWT.NONE);
		channelsLabel.setLayoutData(gridDataColumn2);	
		
		
		
		Label sourceHeadLabel = new Label(previewGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 35;
		sourceHeadLabel.setLayoutData(gridData);
		sourceHeadLabel.setText(Messages.GeneralProjectWizardPage_1);	
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		sourceLabel = new Label(previewGroup, SWT.WRAP);
		sourceLabel.setLayoutData(gridData);		

		
		detailHeaderLabel = new Label(previewGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 20;
		
		detailHeaderLabel.setLayoutData(gridData);
		detailHeaderLabel.setText(Messages.GeneralProjectWizardPage_9);
		detailHeaderLabel.setVisible(true);
		
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		detailLabel = new Label(previewGroup, SWT.WRAP);
		detailLabel.setLayoutData(gridData);
		detailLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW));
		detailLabel.setVisible(true);
				
		
		Group propertiesGroup = new Group(composite, SWT.NONE);
		propertiesGroup.setLayout(new GridLayout(2, true));
		propertiesGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		propertiesGroup.setText(Messages.GeneralProjectWizardPage_projectPropertiesGroupLabel);
		
		Label projectNameLabel = new Label(propertiesGroup, SWT.HORIZONTAL);
		projectNameLabel.setLayoutData(new GridData(GridData.FILL, SWT.FILL, true, false));
		projectNameLabel.setText(Messages.ProjectNameLabel);
		
		Label selectFolderLabel = new Label(propertiesGroup, SWT.HORIZONTAL);
		selectFolderLabel.setLayoutData(new GridData(GridData.FILL, SWT.FILL, true, false));
		selectFolderLabel.setText(Messages.GeneralProjectWizardPage_18);
		
		projectNameText = new Text(propertiesGroup, SWT.BORDER);
		projectNameText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		
		// The preference key is strings[2] joined with the project type, so each project type
		// remembers its own last folder.
		ArrayList<String> items = LIHelperLabImage.getApplicationFolderNames(projectType);
		String lastSelected = LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().getString(
					strings[2] + projectType);
		// A remembered folder that is no longer in the list falls back to index 0 and leaves
		// selectedFolder untouched.
		int defaultIndex = items.indexOf(lastSelected);
		if (defaultIndex < 0) {
			defaultIndex = 0;
		} else {
			selectedFolder = lastSelected;
		}
		
		Combo projectFolderCombo = new Combo(propertiesGroup, SWT.READ_ONLY);
		projectFolderCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		projectFolderCombo.setItems(items.toArray(new String[0]));
		projectFolderCombo.select(defaultIndex);
		projectFolderCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
				// Index 0 is treated as no folder, so the first entry is never reported as a
				// chosen folder name.
				if (((Combo) e.widget).getSelectionIndex() > 0) {
					selectedFolder = ((Combo) e.widget).getText();	
				} else {
					selectedFolder = new String();
				}
			}
		});
		
		Label commentsLabel = new Label(propertiesGroup, SWT.LEFT);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		commentsLabel.setLayoutData(gridData);
		commentsLabel.setText(Messages.GeneralProjectWizardPage_commentsLabel);
		
		// Counter label that shows how many characters remain in the comments field; it stays
		// empty until the first key release.
		final Label remain = new Label(propertiesGroup, SWT.RIGHT);
		remain.setLayoutData(gridData);
		remain.setText(new String());
		
		commentsText = new Text(propertiesGroup, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 3;
		gridData.heightHint = 50;
		commentsText.setLayoutData(gridData);
		// The same 1023 limit feeds the counter below; the text widget itself refuses input past
		// it.
		commentsText.setTextLimit(1023);
		commentsText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Recomputed on every key release, so after typing 23 characters the label reads
				// 1000 followed by the message text.
				remain.setText(1023 - commentsText.getText().length() + " " + Messages.GeneralProjectWizardPage_2);
			}
		});
		
		
		Group macroGroup = new Group(composite, SWT.NONE);
		macroGroup.setText(Messages.GeneralProjectWizardPage_0);
		macroGroup.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));	
		GridLayout macroGroupLayout = new GridLayout();
		macroGroupLayout.numColumns = 1;
		macroGroup.setLayout(macroGroupLayout);
		
		Label macroLabel = new Label(macroGroup,SWT.HORIZONTAL);
		macroLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		macroLabel.setText(Messages.NewBatchWizardPage_MacroLabel);
		
		macroCombo = new Combo(macroGroup,SWT.BORDER | SWT.READ_ONLY);
		macroCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));		
		// Must run after macroCombo exists, because it fills that combo and selects index 0.
		populateMacros();	
		
		// Both the group and the combo are switched, so an unlicensed user sees the macro choice
		// but cannot change it from the no-macro entry.
		macroGroup.setEnabled(isLicensed());	
		macroCombo.setEnabled(isLicensed());		
			
		updatePageComplete();	
	}
	

	/**
	 * Captures through the device class for the id in strings[1], wrapping the chosen path in a
	 * file device instance.
	 */
	private void captureFromFile() {
		
		imagePath = LIHelperDevices.openFileDialog();
		
		// A cancelled dialog or a path rejected by the length check leaves the current project and
		// preview as they were.
		if (imagePath != null && !imagePath.isEmpty() && LIHelperPlatform.checkImagePathLength(imagePath)) {
			
			LIAbstractDevice dc = LIHelperDevices.getDeviceClassFromDeviceId(strings[1]);
			
			DeviceInstanceFile dif = LIHelperDevices.createDeviceInstanceFile();			
			dif.setPath(imagePath);
			
			// The returned project replaces the old one even when it is null, in which case
			// updatePreview clears every field.
			project = dc.captureImage(dif);
			
			updatePreview();
		}		
	}
	
	
	
	/**
	 * Asks the helper for a cloned instance of the device whose id is stored on the clicked
	 * button, then captures through that device's class.
	 */
	private void captureFromDevice(SelectionEvent e, String projectType) {
		DeviceInstance di = LIHelperDevices.selectAndCloneDeviceInstance( (String) ((Button) e.getSource()).getData(),
																		  projectType,
																		  true	);
		
		// A null instance, for example when nothing was chosen, keeps the previous project and
		// preview.
		if (di == null) {
			return;
		}
		
		LIAbstractDevice dc = LIHelperDevices.getDeviceClassFromDeviceId(di.getDevice().getId());
		
		project = dc.captureImage(di);
		
		updatePreview();
	}
	
	
	
	private boolean isLicensed() {
		// Assumes the page belongs to the project-creation wizard; the cast fails under any other
		// wizard.
		LIProjectType projectType = ((LILabImageProjectCreationWizard)this.getWizard()).getProjectType();
		// A macro code of -2 skips the license manager entirely and counts as licensed.
		if(projectType.getMacroCode() == -2)
			return true;
		
		return LICMManager.getInstance().isFeatureLicensed(projectType.getFirmCode(), 
														   projectType.getProductCode(), 
														   projectType.getMacroCode());
	}
	
	
	/**
	 * Lists macro files from the folder stored in the workbench preferences under strings[0],
	 * keeps only those matching the project type's filter and shows their names without the
	 * extension.
	 */
	private void populateMacros() {
		
		String macrosPathString = PlatformUI.getPreferenceStore().getString(strings[0]);
				
		if(macrosPathString != null) {
			File dir = new File(macrosPathString);
			if(dir.exists() && dir.isDirectory()) {	
				LIProjectType projectType = ((LILabImageProjectCreationWizard)this.getWizard()).getProjectType();
				String[] fileNames = dir.list(new ProjectFileFilter(projectType));	
				for(int i = 0; i < fileNames.length; i++) {
					// Cuts each name at the first occurrence of the extension, so a file named
					// cells plus the extension shows as cells.
					fileNames[i] = fileNames[i].substring(0, (fileNames[i].indexOf(ProjectFileFilter.getFileExtension(projectType))));					
				}											
				macroCombo.setItems(fileNames);
			}
		}		
		String nullItem = Messages.NewBatchWizardPage_MacroNoItemSelectedText;
		// The no-macro entry always ends up at index 0, which updatePageComplete and the licensing
		// setup rely on to mean no macro is chosen.
		if(macroCombo.getItemCount() > 0) {
			macroCombo.add(nullItem, 0);
		}
		else {
			macroCombo.setItems(new String[] {nullItem});
		}
		macroCombo.select(0);
	}
		
	
	/**
	 * Guarded so that a call after the page's widgets are disposed does nothing.
	 */
	private void setProjectName(String name) {
		
		if (projectNameText != null && !projectNameText.isDisposed()) {
			projectNameText.setText(name);
		}
	}
	
	
	public void setComments(String comments) {
		
		if (commentsText != null && !commentsText.isDisposed()) {			
			commentsText.setText(comments);
		}
	}	
	
	
	/**
	 * Refreshes every preview field from the first image of the project, or clears them all when
	 * there is no project, then re-lays out the group and re-checks completeness.
	 */
	private void updatePreview() {
		
		// A capture can finish after the wizard has closed; without this guard the label updates
		// would hit disposed widgets.
		if (getShell() == null || getShell().isDisposed()) {
			return;
		}
		
		if (project != null) {
					
			ImagePlus imagePlus = project.getImagePlus(0, 0);
			DecimalFormat df = new DecimalFormat(strings[6]);
					
			// A name the user already typed wins and is pushed into the project; only an empty
			// field takes the project's own name.
			if (getProjectName().isEmpty()) {
				setProjectName(project.getName());
			} else {
				project.setName(getProjectName());
			}
			
			fileSizeLabel.setText(df.format(LIHelperDevices.getImageSizeInMb(imagePlus)) + Messages.GeneralProjectWizardPage_mbLabel);
			
			widthLabel.setText(imagePlus.getWidth() + Messages.GeneralProjectWizardPage_pxLabel);
			heightLabel.setText(imagePlus.getHeight() + Messages.GeneralProjectWizardPage_pxLabel);
			bitDepthLabel.setText(imagePlus.getBitDepth() + Messages.GeneralProjectWizardPage_bitLabel);
			
			if (project.getComments() != null && !project.getComments().isEmpty()) {
				setComments(project.getComments());				
			} else {
				setComments(new String());
			}
			
			
			// The thumbnail fits a 120 pixel box: landscape or square images get width 120, and
			// portrait ones get a smaller width taken from the width-to-height ratio.
			int size_width = 120;
			int size_height = size_width;
			
			// For an 800 by 600 image the width stays 120, and resize with a single width scales
			// the height proportionally to 90; for 600 by 800 the width becomes 120 times 0.75,
			// which is 90, and the height comes out at 120.
			if (imagePlus.getProcessor().getHeight() > imagePlus.getProcessor().getWidth()) {
				size_height = (int) (size_width * 
						((double) ((double) imagePlus.getWidth()) / ((double) imagePlus.getProcessor().getHeight())) );
			}
			
			
			ImagePlus imagePlusT = new ImagePlus(strings[12], imagePlus.getProcessor().resize(size_height));
			previewLabel.setImage(toSwtImage(imagePlusT.getImage()));
			previewLabel.pack();
			// One channel is shown as grayscale and four channels with their own message; every
			// other count is shown as RGB.
			int iChannels = imagePlus.getProcessor().getNChannels();
			String sChannelType = null;
			if(iChannels == 1) {
				sChannelType = Messages.GeneralProjectWizardPage_channelGrayscale;
			}
			else if(iChannels == 4) {
				sChannelType = Messages.GeneralProjectWizardPage_channels4;
			}
			else {
				sChannelType = Messages.GeneralProjectWizardPage_channelsRGB;
			}
			channelsLabel.setText(NLS.bind(strings[3],
											new Object[] {iChannels, sChannelType}));
			
			// The source message and its colour come from the device class of the first image, and
			// both labels keep their old text when there is no signature or no device class.
			ImageSignature imageSignature = project.getImageStack().get(0).getImageSignature();
			if (imageSignature != null) {
				LIAbstractDevice imageDeviceClass = LIHelperDevices.getDeviceClassFromDeviceId(project.getImageStack().get(0).getDeviceInstance().getDevice().getId());
				if (imageDeviceClass != null) {
					sourceLabel.setForeground(imageDeviceClass.getImageSourceMessageColor(imageSignature));
					sourceLabel.setText(imageDeviceClass.getImageSourceMessage(project.getImageStack().get(0).getDeviceInstance(),imageSignature));
				}
			}
						
			int detailImgWidth = 0;
			int detailImgHeight = 0;
			int detailImgBitDepth = 0;
			int detailImgChannels = 0;
			int detailImgType = 0;
			
			// Each setting whose key matches one of the detail keys is read as an integer value,
			// so a matching setting that holds some other value type throws a ClassCastException;
			// any key not present leaves its value at 0.
			for (Setting setting : project.getImageStack().get(0).getSettings()) {
				
				if (setting.getKey().equals(strings[8])) {
					detailImgWidth = ((SettingValueInt) setting.getValue()).getValueInt();
				} 
				if (setting.getKey().equals(strings[14])) {
					detailImgHeight = ((SettingValueInt) setting.getValue()).getValueInt();
				} 
				if (setting.getKey().equals(strings[10])) {
					detailImgBitDepth = ((SettingValueInt) setting.getValue()).getValueInt();
				} 
				if (setting.getKey().equals(strings[15])) {
					detailImgChannels = ((SettingValueInt) setting.getValue()).getValueInt();
				} 
				if (setting.getKey().equals(strings[11])) {
					detailImgType = ((SettingValueInt) setting.getValue()).getValueInt();
				}  
			}
			
			// The detail rows are shown only when the first image carries this boolean setting set
			// to true; a missing setting hides them.
			Setting s = LIHelperDevices.getSettingFromExtendedImage(project.getImageStack().get(0), strings[13]);
			boolean advancedDetails = s != null ? ((SettingValueBoolean) s.getValue()).isValueBoolean() : false;
			
			detailHeaderLabel.setVisible(advancedDetails);
			detailLabel.setVisible(advancedDetails);
				
			if (advancedDetails) {
				
				String detailImgSize = detailImgWidth + Messages.GeneralProjectWizardPage_pxLabel 
						+ strings[9] + detailImgHeight + Messages.GeneralProjectWizardPage_pxLabel 
						+ strings[7] + detailImgBitDepth + strings[5]
						+ LIHelperDevices.getImageTypeString(detailImgType) + strings[7] + strings[4]
						+ df.format(LIHelperDevices.getImageSizeInMb(detailImgBitDepth, detailImgChannels, detailImgWidth, detailImgHeight))
								+ Messages.GeneralProjectWizardPage_mbLabel;		
				
				detailLabel.setText(detailImgSize + "");
			}
		} else {
			
			// With no project the name and comments are cleared too, so a failed capture also
			// wipes what the user typed.
			setProjectName(new String());
			setComments(new String());			
			fileSizeLabel.setText(new String());
			widthLabel.setText(new String());
			heightLabel.setText(new String());
			bitDepthLabel.setText(new String());
			
			previewLabel.setImage(null);
			previewLabel.pack();
			
			channelsLabel.setText(new String());
			sourceLabel.setText(new String());
			
			detailHeaderLabel.setVisible(false);
			detailLabel.setText(new String());
		}
		
		// Needed because label texts and the thumbnail size changed, and the group would otherwise
		// keep the old sizes.
		previewGroup.layout();
		
		updatePageComplete();
	}
	
	
	/**
	 * Draws the AWT image into an RGB buffer and copies its packed pixels into SWT image data with
	 * red, green and blue masks matching that layout.
	 */
	private Image toSwtImage(java.awt.Image image) {

		final int w = image.getWidth(null);
		final int h = image.getHeight(null);

		// Drawing into a TYPE_INT_RGB buffer normalises any source format to one int per pixel,
		// which is what the masks below expect.
		final BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = bufferedImage.createGraphics();

		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		
		final int[] aBITMAPPIXEL = ((DataBufferInt) bufferedImage.getData().getDataBuffer()).getData();
		final org.eclipse.swt.graphics.ImageData imd = new org.eclipse.swt.graphics.ImageData(
				w,
				h,
				24, // 24 bits per pixel with a direct RGB palette
				new PaletteData(0xFF0000, 0xFF00, 0xFF)
		);

		// The int array is stored row after row, so it is written as one run starting at the
		// top-left pixel.
		imd.setPixels(0, 0, aBITMAPPIXEL.length, aBITMAPPIXEL, 0);

		// Display.getCurrent returns null off the UI thread, so this must be called from SWT event
		// code; the caller owns the returned image and must dispose it.
		return new Image(Display.getCurrent(), imd);
	}

	
	private void updatePageComplete() {	
		
			// page can be finished when an image has been captured and
			// a project name is given or a macro is selected
			
		setPageComplete(project != null && 			
				 (projectNameText.getText().length() > 0
				 || macroCombo.getSelectionIndex() != 0));
			
	}
	

	/**
	 * Reads the text widget directly, so it is only valid while the page's controls exist.
	 */
	public String getProjectName() {
		
		return projectNameText.getText();
	}
	
	
	public String getComments() {
		
		return commentsText.getText();
	}
	
	
	public String getImagePath() {
		
		return imagePath;
	}
	
	
	/**
	 * SWT images hold native resources that are not freed by disposing the label, so the thumbnail
	 * showing when the page is disposed is released here.
	 */
	public void dispose() {
		if(previewLabel.getImage() != null)
			previewLabel.getImage().dispose();
		super.dispose();
	}
	
	
	public Combo getMacroCombo(){
		return macroCombo;
	}
	
	
	/**
	 * May be null when no capture has succeeded; the same instance is updated by later captures
	 * and name edits made in updatePreview.
	 */
	public Project getProject() {
		
		return project;
	}
	
	
	/**
	 * Returns null, an empty string or a folder name, depending on the preselection and on which
	 * combo entry was last chosen.
	 */
	public String getSelectedFolder() {
		
		return selectedFolder;
	}	
	
	/**
	 * Filled once by the static initialiser at class loading and then indexed by fixed positions
	 * throughout the page.
	 */
	private static final String[] strings;
	public static int flag;
	
	static {
		// encoded literals, decoded with a repeating five-value XOR key
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		// Each entry is decoded in order, so an index into strings matches the position of its
		// encoded literal.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}
	
	/**
	 * Each character is XORed with one of five keys picked by its position modulo 5, so the sixth
	 * character reuses the first key; the length is unchanged and applying the function twice
	 * returns the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded values share one String instance.
		return new String(chars).intern();
	}
}
