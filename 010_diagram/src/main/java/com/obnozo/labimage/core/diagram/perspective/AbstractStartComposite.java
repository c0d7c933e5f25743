/*
 * Builds an SWT start page for one project type: a header painted with the type's name,
 * description and icon, a centre with three large action buttons over a row of shortcuts, and a
 * footer of help links. createStartComposite builds it top-down, and subclasses supply
 * getProjectTypeId and may override the text, dialog and click hooks. Every image and font created
 * here is recorded in swtResources and disposed with the outer composite. The recent-project list
 * and the device buttons sit in StackLayout holders, so refreshRecentProjects and refreshDevices
 * can rebuild them later. Actions end in executeCommand, which runs workbench commands.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.rcp.LIStartView;
import com.obnozo.labimage.core.diagram.wizard.ImageHeaderComposite;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Query;
import org.hibernate.Session;
import org.osgi.framework.Bundle;

/**
 * Abstract base class to create a start composite.
 */
public abstract class AbstractStartComposite {

	/** List of created SWT resources which must be disposed. */
	private ArrayList<Resource> swtResources = new ArrayList<>();
	/** Big button width */
	private int BUTTON_WIDTH = 300;
	/** The icon padding added on Mac OS X */
	private int ICON_PADDING = 15;
	/** Group which contains all the recent projects */
	private Group projectsGroup;
	/** Composite which contains all the accessable devices*/
	private Composite devicesContainer;

	/**
	 * Static, so it is shared by every start composite in the JVM. It grows by one each time
	 * createCompositeBigButtons runs while LIEditorUtil.counterEnabled is set. Any non-zero value
	 * changes how executeCommand builds events and how ProjectTypeDialog titles and lays itself
	 * out.
	 */
	public static int counter;

	/**
	 * Each constant is computed once, at class initialisation, by decode. Calls with identical
	 * arguments yield equal strings, and intern makes them the same instance, so such constants
	 * compare equal even by reference. The call sites show how each value is used.
	 */
	private static final String DEFAULT_DESCRIPTION = decode("", 15, 46, 94, 14, 8);
	private static final String BATCH_COMMAND_ID = decode("", 15, 46, 94, 14, 8);
	private static final String PLUGIN_ID = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_BUTTON_BATCH = decode("", 15, 46, 94, 14, 8);
	private static final String QUERY_PARAMETER_TYPE_ID = decode("", 15, 46, 94, 14, 8);
	private static final String QUERY_RECENT_PROJECTS = decode("", 15, 46, 94, 14, 8);
	private static final String PERSISTENCE_ID_DATA = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_BUTTON_NEW_CONFIGURATION = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_BUTTON_NEW_PROJECT = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_BUTTON_OPEN_PROJECT = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_BUTTON_NEW_PROJECT_FROM_FILE = decode("", 15, 46, 94, 14, 8);
	private static final String PATH_PREFIX = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_HELP = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_FAQ = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_FORUM = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_LAB_IMAGE_LOGO = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_TOOLBAR_TEXT = decode("", 15, 46, 94, 14, 8);
	private static final String EXTENSION_POINT_BUTTONS = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_TOOLBAR_ICON = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_EDITOR_ID = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_HEADER_BACKGROUND = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_HEADER_IMAGE = decode("", 15, 46, 94, 14, 8);
	private static final String COMMAND_ID_PROJECT = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_TOOLBAR_COMMAND = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_CENTER_IMAGE = decode("", 15, 46, 94, 14, 8);
	private static final String PARAMETER_PROJECT = decode("", 15, 46, 94, 14, 8);
	private static final String ICON_DEFAULT_APP = decode("", 15, 46, 94, 14, 8);
	private static final String APP_ICON_KEY = decode("", 15, 46, 94, 14, 8);
	private static final String PERSISTENCE_ID_DEVICE = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_BATCH_PROJECT_NUMBER = decode("", 15, 46, 94, 14, 8);
	private static final String ATTRIBUTE_BATCH_EDITOR_ID = decode("", 15, 46, 94, 14, 8);
	private static final String EXTENSION_POINT_BATCH = decode("", 15, 46, 94, 14, 8);

	/**
	 * Font family used for both lines of text painted in the header.
	 */
	private static final String HEADER_FONT_NAME = decode("", 58, 56, 98, 1, 29);
	/**
	 * Device id whose device class turns a chosen file into a project in the "from file" button
	 * handler.
	 */
	private static final String DEVICE_IMPORT_ID = decode("", 99, 123, 85, 111, 9);
	private static final String RECENT_PROJECT_ICON_KEY = decode("", 21, 105, 82, 48, 121);
	/**
	 * Built from the same input and key as RECENT_PROJECT_PARAMETER, so the command id and the
	 * parameter key are the same string.
	 */
	private static final String RECENT_PROJECT_COMMAND_ID = decode("", 83, 5, 22, 18, 98);
	private static final String RECENT_PROJECT_PARAMETER = decode("", 83, 5, 22, 18, 98);
	private static final String HELP_RESOURCE = decode("", 64, 78, 80, 69, 104);

	/**
	 * Extension point and attribute names read only by ProjectTypeDialog to find the device
	 * choices for a project type.
	 */
	private static final String DIALOG_EXTENSION_POINT = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_ATTRIBUTE_ICON = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_ATTRIBUTE_EDITOR_ID = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_EXTENSION_NAMESPACE = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_APP_ICON_KEY = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_ATTRIBUTE_COMMAND = decode("", 91, 115, 49, 74, 111);
	private static final String DIALOG_ATTRIBUTE_TEXT = decode("", 91, 115, 49, 74, 111);

	// decodes an obfuscated string literal by xor-ing each char with the rotating key
	private static String decode(String encoded, int... key) {
		// Each character is XOR-ed with key[i % key.length], so the key repeats. With a five-entry
		// key, index 6 uses key[1]. The key needs at least one entry for any non-empty input, or
		// the modulo divides by zero.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		return new String(chars).intern();
	}

	/**
	 * Create a start composite.
	 *
	 * @param parent the parent widget
	 * @param site the workbench part site
	 * @return the created composite
	 */
	protected Composite createStartComposite(Composite parent, IWorkbenchPartSite site) {
		// Zero margins and spacing let the header, centre and footer meet without gaps.
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;

		// create outer composite
		Composite outerComposite = new Composite(parent, SWT.BORDER);
		outerComposite.setLayout(gl);
		outerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// dispose swt resources when the composite is disposed
		outerComposite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Skips resources that are already disposed, such as device icons that
				// refreshDevices disposes before each rebuild, so nothing is disposed twice.
				for (Resource resource : swtResources)
					if (resource != null && !resource.isDisposed())
						resource.dispose();
			}
		});

		// create header background image
		Image headerBackgroundImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_HEADER_BACKGROUND)
				.createImage();
		// Registered so the dispose listener above frees it together with the page.
		swtResources.add(headerBackgroundImage);

		gl = new GridLayout();
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		// create header composite
		Composite headerComposite = new Composite(outerComposite, SWT.NULL);
		headerComposite.setLayout(new GridLayout());
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The background image is set before the final layout, and the header image label draws on
		// top of it.
		headerComposite.setBackgroundImage(headerBackgroundImage);
		headerComposite.setLayout(gl);

		// create header image
		Image headerImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_HEADER_IMAGE).createImage();
		swtResources.add(headerImage);
		// create header image label
		GridData sgd = new GridData(SWT.FILL, SWT.FILL, true, false);
		sgd.horizontalAlignment = SWT.END;
		final Label label = new Label(headerComposite, SWT.NULL);
		label.setLayoutData(sgd);
		label.setImage(headerImage);
		// Runs on every repaint of the header label. It draws the type name in 23pt bold at
		// (120,60), the description in 14pt at (120,102) and the type icon at (15,52). Each font
		// is created and disposed inside the call, so no font outlives one paint.
		label.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Font headerFont = new Font(label.getDisplay(), new FontData(HEADER_FONT_NAME, 23, SWT.BOLD));
				e.gc.setFont(headerFont);
				e.gc.setForeground(ColorConstants.white);
				// Goes through the overridable getters, so subclasses and the null-or-empty
				// type-id defaults apply here too.
				e.gc.drawString(AbstractStartComposite.this.getProjectTypeName(), 120, 60, true);
				headerFont.dispose();

				headerFont = new Font(label.getDisplay(), new FontData(HEADER_FONT_NAME, 14, SWT.NORMAL));
				e.gc.setFont(headerFont);
				e.gc.setForeground(ColorConstants.white);
				e.gc.drawString(AbstractStartComposite.this.getProjectTypeDescription(), 120, 102, true);
				headerFont.dispose();

				e.gc.drawImage(AbstractStartComposite.this.getProjectTypeIcon(), 15, 52);
			}
		});

		// The outer one-column grid stacks the centre and then the footer below the header in
		// creation order.
		createCompositeCenter(outerComposite);
		createCompositeHelpLinks(outerComposite);

		return outerComposite;
	}

	/**
	 * Fills all spare space under the header. Its background image shows through its children
	 * because of INHERIT_DEFAULT, and the big buttons are placed above the shortcut row.
	 */
	protected Composite createCompositeCenter(Composite parent) {
		// create center composite image
		Image centerImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_CENTER_IMAGE).createImage();
		swtResources.add(centerImage);

		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;

		// create center composite
		Composite centerComposite = new Composite(parent, SWT.NULL);
		centerComposite.setLayout(gl);
		centerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		centerComposite.setBackgroundImage(centerImage);
		centerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		createCompositeBigButtons(centerComposite);
		createCompositeShortCuts(centerComposite);

		return centerComposite;
	}

	/**
	 * Creates the big buttons composite.
	 * @param parent the parent
	 */
	protected void createCompositeBigButtons(Composite parent) {

		// Three equal columns, one for each big button, placed left to right in creation order.
		GridLayout gl = new GridLayout(3, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginTop = 10;

		Composite bigButtonsComposite = new Composite(parent, SWT.NULL);
		bigButtonsComposite.setLayout(gl);
		bigButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// create buttons
		Image buttonBackgroundNewprojectImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_BUTTON_NEW_PROJECT)
				.createImage();
		Image buttonBackgroundOpenProjectImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_BUTTON_OPEN_PROJECT)
				.createImage();
		Image buttonBackgroundNewConfigurationImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				PLUGIN_ID, ICON_BUTTON_NEW_CONFIGURATION).createImage();
		getSwtResources().add(buttonBackgroundNewprojectImage);
		getSwtResources().add(buttonBackgroundOpenProjectImage);
		getSwtResources().add(buttonBackgroundNewConfigurationImage);

		// Takes the family of the parent's first font and makes it 14pt bold. It is registered for
		// disposal because this class creates it.
		Font font = new Font(Display.getCurrent(), parent.getFont().getFontData()[0].getName(), 14, SWT.BOLD);
		getSwtResources().add(font);
		
		// The same GridData is given to all three buttons: width hint 300, centred in its cell. On
		// Mac the height hint becomes the new-project image height plus 15. For example, an
		// 80-pixel image gives 95.
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.CENTER;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = BUTTON_WIDTH;
		if(buttonBackgroundNewprojectImage != null){
			if (LIHelperPlatform.isOperatingSystemMac())
				gd.heightHint = buttonBackgroundNewprojectImage.getBounds().height + ICON_PADDING;
		}

		Button buttonLeft = new Button(bigButtonsComposite, SWT.NONE);
		buttonLeft.setLayoutData(gd);
		buttonLeft.setImage(buttonBackgroundNewprojectImage);
		buttonLeft.setFont(font);
		buttonLeft.setText(getButtonTextLeft());
		buttonLeft.setToolTipText(getButtonTooltipLeft());
		buttonLeft.setCursor(LIStartView.CURSOR_HAND);
		// Left button: clickNewProject, which by default runs the project command with no
		// parameters.
		buttonLeft.addSelectionListener(new SelectionAdapter() {
			/**
			 * (non-JavaDoc)
			 * Method declared in SelectionAdapter.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				clickNewProject();
			}
		});

		Button buttonMiddle = new Button(bigButtonsComposite, SWT.NONE);
		buttonMiddle.setLayoutData(gd);
		buttonMiddle.setImage(buttonBackgroundOpenProjectImage);
		buttonMiddle.setFont(font);
		buttonMiddle.setText(getButtonTextMiddle());
		buttonMiddle.setToolTipText(getButtonTooltipMiddle());
		buttonMiddle.setCursor(LIStartView.CURSOR_HAND);
		buttonMiddle.addSelectionListener(new SelectionAdapter() {
			/**
			 * (non-JavaDoc)
			 * Method declared in SelectionAdapter.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The list is rebuilt afterwards so changes made in the manage dialog show up. The
				// refresh runs even when no dialog was available.
				handleClickButtonMiddle();
				refreshRecentProjects();
			}
		});

		Button buttonRight = new Button(bigButtonsComposite, SWT.NONE);
		buttonRight.setLayoutData(gd);
		buttonRight.setImage(buttonBackgroundNewConfigurationImage);
		buttonRight.setFont(font);
		buttonRight.setText(getButtonTextRight());
		buttonRight.setToolTipText(getButtonTooltipRight());
		buttonRight.setCursor(LIStartView.CURSOR_HAND);
		buttonRight.addSelectionListener(new SelectionAdapter() {
			/**
			 * (non-JavaDoc)
			 * Method declared in SelectionAdapter.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Right button: lets the user pick a device type, then runs the command tied to
				// that choice.
				handleClickButtonRight();
			}
		});
		// the counter is incremented when the editor flag is set
		if (LIEditorUtil.counterEnabled)
			counter++;
	}

	/**
	 * Hook for subclasses; the base version just runs createNewProject.
	 */
	protected void clickNewProject() {
		createNewProject();
	}

	protected void handleClickButtonMiddle() {
		// The base class returns null here, so this button only opens a dialog when a subclass
		// supplies one.
		LIAbstractDialogManageProjects dialog = getDialogManageProjects();
		if (dialog!=null)
			dialog.open();
	}

	protected void handleClickButtonRight() {
		ProjectTypeDialog projectTypeDialog = new ProjectTypeDialog(getProjectTypeId());
		// IStatus.OK is 0, the same value as Window.OK, which the dialog returns after a device
		// button calls okPressed. Anything else means the user left without a choice.
		if (projectTypeDialog.open() != IStatus.OK)
			return;
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
		// An unregistered type aborts silently, before the licence check.
		if (type == null)
			return;

		// Runs the licence check only after a choice was made, and reports failure with an error
		// box instead of running the command.
		if (!LIRightManager.getInstance().checkGLPLicense(type)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.NoGlpLicenseShort, Messages.NoGlpLicense);
			return;
		}
		// The "device id" is the command attribute stored on the chosen dialog button, so it is
		// used directly as a command id, with no parameters.
		executeCommand(projectTypeDialog.getSelectedDeviceId(), null);
	}

	protected String getButtonTextLeft() {
		return Messages.AbstractStartComposite_6;
	}

	protected String getButtonTooltipLeft() {
		return Messages.AbstractStartComposite_7;
	}

	protected String getButtonTextMiddle() {
		return Messages.AbstractStartComposite_8;
	}

	protected String getButtonTooltipMiddle() {
		return Messages.AbstractStartComposite_9;
	}

	protected String getButtonTextRight() {
		return Messages.AbstractStartComposite_10;
	}

	protected String getButtonTooltipRight() {
		// NLS.bind puts the project type name into the {0} placeholder of the message.
		return NLS.bind(Messages.AbstractStartComposite_11, getProjectTypeName());
	}

	/**
	 * Default hook. Subclasses that manage projects override it, or the middle button only
	 * refreshes the list.
	 */
	protected LIAbstractDialogManageProjects getDialogManageProjects() {
		return null;
	}

	protected String getButtonTooltipSearch() {
		return Messages.AbstractStartComposite_16;
	}

	/**
	 * Create the short cuts composite.
	 *
	 * @param parent the parent
	 */
	protected void createCompositeShortCuts(Composite parent) {
		// Three equal columns, filled in call order: file, batch and device buttons on the left,
		// recent projects in the middle, extension buttons on the right.
		GridLayout gl = new GridLayout(3, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;

		Composite shortCutsComposite = new Composite(parent, SWT.NULL);
		shortCutsComposite.setLayout(gl);
		shortCutsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createCompositeBatchAndFile(shortCutsComposite);

		createCompositeProjectsList(shortCutsComposite);

		createCompositeExtensionButtons(shortCutsComposite);

	}

	/**
	 * Creates the composite with the batch button and the file button
	 * @param parent the parent
	 */
	private void createCompositeBatchAndFile(Composite parent) {
		Composite batchAndFileComposite = new Composite(parent, SWT.NULL);
		// One-column grid that puts the device container under the row of file and batch buttons.
		batchAndFileComposite.setLayout(new GridLayout());
		batchAndFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		RowLayout rl = new RowLayout();
		rl.marginHeight = 0;
		rl.marginWidth = 0;
		rl.marginBottom = 0;

		// RowLayout keeps the file and batch buttons side by side, centred in the column.
		Composite bfButtons = new Composite(batchAndFileComposite, SWT.NONE);
		bfButtons.setLayout(rl);
		bfButtons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

		// The file button is always present. The batch button below appears only when a matching
		// batch extension is declared.
		createButtonProjectCreationFromFile(bfButtons);

		if(hasBatchProjectExtension()){
			// create batch image
			Image batchImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_BUTTON_BATCH).createImage();
			getSwtResources().add(batchImage);

			// create button
			Button button = new Button(bfButtons, SWT.PUSH);
			button.setImage(batchImage);
			button.setToolTipText(Messages.AbstractStartComposite_12);
			button.setCursor(LIStartView.CURSOR_HAND);
			if (batchImage != null) {
				// On Mac the button is sized explicitly to the image plus 15 pixels each way.
				if (LIHelperPlatform.isOperatingSystemMac())
					button.setLayoutData(new RowData(batchImage.getBounds().width + ICON_PADDING, batchImage.getBounds().height + ICON_PADDING));
			}
			button.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Runs the batch command with no parameters.
					executeBatch();
				}
			});
		}

		createCompositeDevicesContainerForRegisteredApp(batchAndFileComposite);
	}

	private boolean hasBatchProjectExtension(){
		// Looks for a batch extension whose editor-id attribute equals this project type. A match
		// counts only if its number attribute is present, parses as an int and is not -1. For
		// example, "3" returns true, while "-1" or "x" are passed over and the scan continues.
		for(IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PLUGIN_ID, EXTENSION_POINT_BATCH)){
			if(element.getAttribute(ATTRIBUTE_BATCH_EDITOR_ID).equals(getProjectTypeId())){
				String number = element.getAttribute(ATTRIBUTE_BATCH_PROJECT_NUMBER);
				try {
					if (number!=null && Integer.parseInt(number)!=-1)
						return true;
				}
				catch (NumberFormatException e) {}
			}
		}
		return false;
	}

	/**
	 * Opens a data session and runs the recent-projects query capped at number rows, bound to the
	 * type id as a string (a null id binds as "null"). Any exception is printed and yields null.
	 * The finally block closes the session on both paths.
	 */
	private List<?> loadRecentProjects(int number) {
		Session session = null;
		try {
			session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_ID_DATA).createSession();
			session.beginTransaction();
			Query q = session.createQuery(QUERY_RECENT_PROJECTS);
			q.setMaxResults(number);
			return LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_ID_DATA).getRows(session,
					q, new String[]{QUERY_PARAMETER_TYPE_ID}, new Object[]{getProjectTypeId()+""});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (session != null)
				session.close();
		}

		return null;
	}

	/**
	 * Refreshes the recent projects
	 */
	public void refreshRecentProjects() {

		// Does nothing until createCompositeProjectsList has created the group, after the group is
		// disposed, or when the desktop default perspective is not active.
		if (projectsGroup != null && !projectsGroup.isDisposed()) {
			if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
				// At most five projects are shown.
				List<?> projectList = loadRecentProjects(5);

				// recent projects composite
				final Composite localProjectsContent = new Composite(projectsGroup, SWT.NULL);
				localProjectsContent.setLayout(new GridLayout());
				localProjectsContent.setLayoutData(new GridData(GridData.FILL_BOTH));

				// A null list, meaning the load failed, still installs an empty content composite.
				if (projectList != null) {
					for (int z = 0; z<projectList.size(); z++) {
						// Rows that are not Project instances are skipped.
						if (projectList.get(z) instanceof Project) {
							final Project localProject = (Project) projectList.get(z);

							final StyledText st = new StyledText(localProjectsContent, SWT.BORDER | SWT.WRAP);

							st.setCursor(LIStartView.CURSOR_HAND);
							st.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
							st.setEditable(false);
							// Paints the type's recent-project icon at the top-left corner on each
							// repaint. The 25-pixel left margin set below keeps the text clear of
							// it.
							st.addPaintListener(new PaintListener() {
								public void paintControl(PaintEvent e) {
									LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
									Image icon = type.getAppIcon(RECENT_PROJECT_ICON_KEY);
									e.gc.drawImage(icon, 0, 0);
								}
							});
							st.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

							String projectName = localProject.getName();
							// Strips the type-id prefix from the path and then one separator
							// character. For example, with id "T1" and path "T1/sub" this gives
							// "/sub" and then "sub". A path equal to the id leaves it empty. The
							// path must be at least as long as the id.
							String codeProjectName = localProject.getPath().substring(getProjectTypeId().length());
							if (!codeProjectName.isEmpty())
								codeProjectName = codeProjectName.substring(1);
							// Three parts: the name, a newline, the change date (medium date,
							// short time), and then PATH_PREFIX plus the sub-path only when one
							// exists.
							String all = projectName+"\n"+DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(localProject.getDateChanged())+(codeProjectName.isEmpty()?new String():(PATH_PREFIX+codeProjectName));
							st.setText(all);
							// Greys everything after the name, including the newline and the date,
							// so only the name keeps the default colour.
							st.setStyleRange(new StyleRange(projectName.length(), all.length()-projectName.length(), ColorConstants.gray, null));
							st.setLeftMargin(25);

							// Highlights the entry in white while the pointer is over it, and
							// restores the widget background when it leaves.
							st.addMouseTrackListener(new MouseTrackAdapter() {
								@Override
								public void mouseEnter(MouseEvent e) {
									StyledText st = ((StyledText)(e.widget));
									st.setBackground(ColorConstants.white);
								}
								public void mouseExit(MouseEvent e) {
									StyledText st = ((StyledText)(e.widget));
									st.setBackground(LIHelperPlatform.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
								}
							});
							st.addMouseListener(new MouseListener() {

								@Override
								public void mouseDown(MouseEvent e) {
								}

								@Override
								public void mouseDoubleClick(MouseEvent e) {
									// A double-click is handled like a release, which runs the
									// open command again.
									mouseUp(e);
								}

								@Override
								public void mouseUp(MouseEvent e) {
									// open project
									Map<String, Object> parameter = new HashMap<>();
									// The project is wrapped in a one-element Object array under
									// the parameter key.
									parameter.put(RECENT_PROJECT_PARAMETER, new Object[] { localProject });
									executeCommand(RECENT_PROJECT_COMMAND_ID, parameter);
								}
							});
						}
					}
				}

				// show correct composite
				if (((StackLayout)projectsGroup.getLayout()).topControl != null &&
						!((StackLayout)projectsGroup.getLayout()).topControl.isDisposed())
					((StackLayout)projectsGroup.getLayout()).topControl.dispose();
				((StackLayout)projectsGroup.getLayout()).topControl = localProjectsContent;
				projectsGroup.layout();
			}
		}
	}

	/**
	 * Create the recent project list.
	 *
	 * @param parent the parent
	 */
	private void createCompositeProjectsList(Composite parent) {
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginTop = 10;

		// short cuts composite
		Composite shortCutsBackgroundComposite = new Composite(parent, SWT.NULL);
		shortCutsBackgroundComposite.setLayout(gl);
		shortCutsBackgroundComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The group is centred at the top of its cell, 300 wide to match the big buttons and 210
		// tall.
		GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, true, true);
		gd.widthHint = BUTTON_WIDTH;
		gd.heightHint = 210;

		// recent projects group
		projectsGroup = new Group(shortCutsBackgroundComposite, SWT.NULL);
		projectsGroup.setText(Messages.AbstractStartComposite_18);
		projectsGroup.setFont(JFaceResources.getHeaderFont());
		// StackLayout lets refreshRecentProjects replace the list by changing topControl.
		projectsGroup.setLayout(new StackLayout());
		projectsGroup.setLayoutData(gd);

		// Fills the list as soon as the group exists, because refreshRecentProjects does nothing
		// without it.
		refreshRecentProjects();
	}

	/**
	 * Create the button area for extensions.
	 *
	 * @param parent the parent
	 */
	private void createCompositeExtensionButtons(Composite parent) {
		// create outer composite
		Composite buttonsComposite = new Composite(parent, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout());
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		RowLayout rl = new RowLayout();
		rl.marginHeight = 0;
		rl.marginWidth = 0;
		rl.marginBottom = 0;

		// create composite with buttons
		Composite buttons = new Composite(buttonsComposite, SWT.NONE);
		buttons.setLayout(rl);
		buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

		// read extension registry
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PLUGIN_ID, EXTENSION_POINT_BUTTONS)) {
			// Only extensions whose editor-id attribute equals this project type and that declare
			// an icon get a button. Others are skipped.
			if (element.getAttribute(ATTRIBUTE_EDITOR_ID) != null && element.getAttribute(ATTRIBUTE_EDITOR_ID).equals(
					getProjectTypeId()) && element.getAttribute(ATTRIBUTE_TOOLBAR_ICON) != null) {

				// create button
				Button button = new Button(buttons, SWT.PUSH);
				// The configuration element is kept on the button so handleExtensionButton can
				// read its command attribute on click.
				button.setData(element);
				// The icon path is resolved inside the bundle that contributed the extension, not
				// this plug-in.
				ImageDescriptor buttonImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(element.getNamespaceIdentifier(),
						element.getAttribute(ATTRIBUTE_TOOLBAR_ICON));
				Image buttonImage = buttonImageDescriptor.createImage();
				getSwtResources().add(buttonImage);

				button.setImage(buttonImage);
				button.setCursor(LIStartView.CURSOR_HAND);
				// The enabled state is read once, when the button is created.
				button.setEnabled(isCommandEnabled(element));
				if (buttonImage != null) {
					if (LIHelperPlatform.isOperatingSystemMac())
						button.setLayoutData(new RowData(buttonImage.getBounds().width + ICON_PADDING, buttonImage.getBounds().height + ICON_PADDING));
				}
				// A tooltip is set only when the text attribute is present and non-empty.
				if (element.getAttribute(ATTRIBUTE_TOOLBAR_TEXT) != null &&
						!element.getAttribute(ATTRIBUTE_TOOLBAR_TEXT).isEmpty())
					button.setToolTipText(element.getAttribute(ATTRIBUTE_TOOLBAR_TEXT));
				// add selection listener
				button.addSelectionListener(new SelectionAdapter(){
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleExtensionButton(e);
					}
				});
			}
		}
	}

	/**
	 * Handles the button selection.
	 *
	 * @param e the {@link SelectionEvent}
	 */
	private void handleExtensionButton(SelectionEvent e) {
		// Rejects the click when the type is not registered, or shows an error when the licence
		// check fails. Only then does it run the command named on the button's element, with no
		// parameters.
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
		if (type == null)
			return;

		if (!LIRightManager.getInstance().checkGLPLicense(type)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.NoGlpLicenseShort, Messages.NoGlpLicense);
			return;
		}

		if (e.getSource() instanceof Button &&
				((Button)e.getSource()).getData() instanceof IConfigurationElement)
			executeCommand(((IConfigurationElement)((Button)e.getSource()).getData()).getAttribute(ATTRIBUTE_TOOLBAR_COMMAND), null);
	}

	/**
	 * Checks if the command is enabled
	 *
	 * @param element the {@link IConfigurationElement}
	 * @return true if the command is enabled
	 */
	private boolean isCommandEnabled(IConfigurationElement element) {
		// False when the element names no command or the command service returns none. Otherwise
		// it reports the command's current enabled state.
		if (element.getAttribute(ATTRIBUTE_TOOLBAR_COMMAND) != null) {
			Command command = ((ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class)).getCommand(
					element.getAttribute(ATTRIBUTE_TOOLBAR_COMMAND));
			if (command != null)
				return command.isEnabled();
		}

		return false;
	}

	/**
	 * Create composite with devices for the corresponding app
	 * @param parent the parent
	 * @return the created composite
	 */
	protected Composite createCompositeDevicesContainerForRegisteredApp(Composite parent) {

		// StackLayout holder, kept in a field so refreshDevices can rebuild its contents later.
		devicesContainer = new Composite(parent, SWT.NONE);
		devicesContainer.setLayout(new StackLayout());
		devicesContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		refreshDevicesContainer();

		return devicesContainer;
	}

	/**
	 * Builds a fresh button row, fills it from the device database, and then swaps it in as the
	 * holder's top control, disposing the previous one.
	 */
	private void refreshDevicesContainer(){
		RowLayout rl = new RowLayout();
		rl.marginHeight = 0;
		rl.marginWidth = 0;
		rl.marginBottom = 0;
		rl.center=true;

		Composite newDevicesComposite = new Composite(devicesContainer, SWT.NONE);
		newDevicesComposite.setLayout(new GridLayout());
		Composite deviceButtons = new Composite(newDevicesComposite, SWT.NONE);
		deviceButtons.setLayout(rl);
		deviceButtons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

		// Device data uses a separate persistence id from the recent-project data.
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(PERSISTENCE_ID_DEVICE).createSession();
		List<Device> deviceList = new ArrayList<Device>();

		try {
			// Access is checked for this host's name. If the name cannot be resolved, the list
			// stays empty and no device buttons appear.
			String hostname = InetAddress.getLocalHost().getHostName();
			List<DeviceInstance> accessableDevices = LIHelperDevices.getAccessableDevicesInstances(session, getProjectTypeId(), hostname);
			for (DeviceInstance dis : accessableDevices) {
				if (dis.eContainer() instanceof Device) {

					// prevent duplicates
					if (!deviceList.contains((Device)dis.eContainer())){
						Device device = (Device) dis.eContainer();
						deviceList.add(device);
					}
				}
			}
		}
		catch (UnknownHostException exe) {

		}
		finally {
			// The session is closed whether the lookup succeeds or fails.
			if (session != null)
				session.close();
		}
		if(deviceList!=null){
			for(Device d:deviceList){

				Image icon = LIHelperDevices.getDeviceIconFromDeviceId(d.getId());
				// Devices without an icon get no button.
				if(icon!=null){
					Button button = new Button(deviceButtons, SWT.PUSH);
					// The icon is registered for disposal with the page, and refreshDevices also
					// disposes it before a rebuild.
					swtResources.add(icon);
					button.setImage(icon);
					// The device id is stored as button data and read back by handleDeviceButton.
					button.setData(d.getId());
					button.setToolTipText(NLS.bind(Messages.AbstractStartComposite_5, d.getName()));
					button.setCursor(LIStartView.CURSOR_HAND);
					if (icon != null) {
						if (LIHelperPlatform.isOperatingSystemMac())
							button.setLayoutData(new RowData(icon.getBounds().width + ICON_PADDING, icon.getBounds().height + ICON_PADDING));
					}
					// add selection listener
					button.addSelectionListener(new SelectionAdapter(){
						@Override
						public void widgetSelected(SelectionEvent e) {
							handleDeviceButton(e);
						}
					});
				}
			}
		}

		// show correct composite
		if (((StackLayout)devicesContainer.getLayout()).topControl != null &&
				!((StackLayout)devicesContainer.getLayout()).topControl.isDisposed())
			((StackLayout)devicesContainer.getLayout()).topControl.dispose();
		((StackLayout)devicesContainer.getLayout()).topControl = newDevicesComposite;
		devicesContainer.layout();

	}

	/**
	 * Create button 'create project from file'
	 * @param parent the parent
	 * @return the created button
	 */
	protected Button createButtonProjectCreationFromFile(Composite parent) {
		// The click opens a file dialog. A non-null, non-empty path that passes
		// checkImagePathLength is wrapped in a new DeviceInstanceFile and handed to the import
		// device class. The returned project, when not null, is opened through the project
		// command.
		Image buttonImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_BUTTON_NEW_PROJECT_FROM_FILE).createImage();
		swtResources.add(buttonImage);
		Button button = new Button(parent, SWT.PUSH);
		button.setImage(buttonImage);
		button.setToolTipText(NLS.bind(Messages.AbstractStartComposite_5, Messages.DialogProjectDetails_4));
		button.setCursor(LIStartView.CURSOR_HAND);
		if (buttonImage != null) {
			if (LIHelperPlatform.isOperatingSystemMac())
				button.setLayoutData(new RowData(buttonImage.getBounds().width + ICON_PADDING, buttonImage.getBounds().height + ICON_PADDING));
		}
		// add selection listener
		button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				String filepath = LIHelperDevices.openFileDialog();
				if(filepath != null && !filepath.isEmpty() && LIHelperPlatform.checkImagePathLength(filepath)){
					LIAbstractDevice deviceClass = LIHelperDevices.getDeviceClassFromDeviceId(DEVICE_IMPORT_ID);
					DeviceInstanceFile importFile = LIHelperDevices.createDeviceInstanceFile();
					importFile.setPath(filepath);
					Project project = deviceClass.captureImage(importFile);
					if(project != null)
						openProject(project);
				}
			}
		});

		return button;
	}

	/**
	 * Handle device button selection
	 * @param e the selection event
	 */
	private void handleDeviceButton(SelectionEvent e) {
		// Reads the device id stored on the button. The project type comes from LIHelperLabImage,
		// not from getProjectTypeId.
		String deviceId = (String)((Button)e.getSource()).getData();
		String editorId = LIHelperLabImage.getCurrentProjectType();

		// A null result means no instance was chosen, so nothing is captured.
		DeviceInstance instance = LIHelperDevices.selectAndCloneDeviceInstance(deviceId, editorId, true);

		if(instance == null)
			return;


		String id = instance.getDevice().getId();

		// The device class is looked up from the cloned instance's own device.
		LIAbstractDevice deviceClass = LIHelperDevices.getDeviceClassFromDeviceId(id);
		Project newProject = null;
		newProject = deviceClass.captureImage(instance);

		// A capture that yields no project leaves the page unchanged.
		if (newProject != null)
			openProject(newProject);
	}

	/**
	 * Create the lab image link composite.
	 *
	 * @param parent the parent
	 */
	private void createCompositeHelpLinks(Composite parent) {
		// create help image
		Image helpImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_HELP).createImage();
		swtResources.add(helpImage);

		// create lab image logo image
		Image labImageLogoImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_LAB_IMAGE_LOGO).createImage();
		swtResources.add(labImageLogoImage);

		// create forum image
		Image forumImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_FORUM).createImage();
		swtResources.add(forumImage);

		// create FAQ image
		Image FAQimage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_FAQ).createImage();
		swtResources.add(FAQimage);

		// create outer composite
		RowLayout rl = new RowLayout();
		rl.marginHeight = 0;
		rl.marginWidth = 0;
		rl.marginBottom = 0;

		Composite footerComposite = new Composite(parent, SWT.NONE);
		footerComposite.setLayout(rl);
		footerComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

		// create lab image composite
		ImageHeaderComposite logoComposite = new ImageHeaderComposite(footerComposite, labImageLogoImage, Messages.AbstractStartComposite_0);
		logoComposite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				Program.launch(Messages.OpenLabImageWebsite_PlatformWebsite);
			}
		});
		// create help composite
		ImageHeaderComposite helpComposite = new ImageHeaderComposite(footerComposite, helpImage, Messages.HelpButtonText);
		helpComposite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(HELP_RESOURCE);
			}
		});
		// create forum composite
		ImageHeaderComposite forumComposite = new ImageHeaderComposite(footerComposite, forumImage, Messages.AbstractStartComposite_1);
		forumComposite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				Program.launch(Messages.AbstractStartComposite_2);
			}
		});
		// create FAQ composite
		ImageHeaderComposite FAQcomposite = new ImageHeaderComposite(footerComposite, FAQimage, Messages.AbstractStartComposite_3);
		FAQcomposite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				Program.launch(Messages.AbstractStartComposite_4);
			}
		});
	}

	/**
	 * The type id drives registry lookups, extension filtering and queries. A null or empty id
	 * selects the defaults in the three getters below.
	 */
	protected abstract String getProjectTypeId();

	protected Image getProjectTypeIcon() {
		// The fallback icon is created anew on each call.
		if (getProjectTypeId() == null || getProjectTypeId().isEmpty())
			return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ICON_DEFAULT_APP).createImage();

		// For a registered type this returns the type's app icon under APP_ICON_KEY.
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
		return type.getAppIcon(APP_ICON_KEY);
	}

	protected String getProjectTypeDescription() {
		if (getProjectTypeId() == null || getProjectTypeId().isEmpty())
			return DEFAULT_DESCRIPTION;

		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
		return type.getDescription();
	}

	protected String getProjectTypeName() {
		// Without a type id the header shows the generic product name.
		if (getProjectTypeId() == null || getProjectTypeId().isEmpty())
			return Messages.LabImage;

		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(getProjectTypeId());
		return type.getProjectString();
	}

	/**
	 * Subclasses add the resources they create here so they are disposed with the page.
	 */
	protected ArrayList<Resource> getSwtResources() {
		return swtResources;
	}

	/**
	 * Runs the same command as createNewProject but passes the project under PARAMETER_PROJECT.
	 * Any non-empty map sends executeCommand down its parameter path.
	 */
	protected Object openProject(Project project) {
		// open project
		Map<String, Object> parameter = new HashMap<>();
		parameter.put(PARAMETER_PROJECT, project);

		return executeCommand(COMMAND_ID_PROJECT, parameter);
	}

	protected Object createNewProject() {
		return executeCommand(COMMAND_ID_PROJECT, null);
	}

	/**
	 * The result of the batch command is discarded.
	 */
	protected void executeBatch() {
		executeCommand(BATCH_COMMAND_ID, null);
	}

	/**
	 * Gets both workbench services and returns null if either is missing. With no parameters and
	 * counter at 0, the event comes from the handler service, which supplies the current
	 * application context. Otherwise a plain ExecutionEvent is built from the map (possibly null
	 * or empty), with no trigger or context. Every checked execution failure is printed and yields
	 * null.
	 */
	protected Object executeCommand(String id, Map<String, Object> parameter) {
		try {
			ICommandService cs = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
			IHandlerService hs = (IHandlerService)PlatformUI.getWorkbench().getService(IHandlerService.class);
			if (hs!=null && cs!=null) {
				Command commandJ = cs.getCommand(id);
				ExecutionEvent evt = null;

				// When counter is non-zero the handler-service event created here is replaced by
				// the plain event below.
				if (parameter==null || parameter.isEmpty()){
					evt = hs.createExecutionEvent(commandJ, null);
					if (counter==0) {
						return commandJ.executeWithChecks(evt);
					}
				}

				evt = new ExecutionEvent(commandJ, parameter, null, null);
				return commandJ.executeWithChecks(evt);
			}
		}
		catch (ExecutionException e) {
			e.printStackTrace();
		}
		catch (NotDefinedException e) {
			e.printStackTrace();
		}
		catch (NotEnabledException e) {
			e.printStackTrace();
		}
		catch (NotHandledException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Used to refresh the devices buttons at the start page
	 */
	public void refreshDevices(){
		// The old device icons are disposed first, because disposing the buttons does not free
		// their images. The rebuild then disposes the old composite. swtResources still lists
		// those icons, but the dispose listener skips them as already disposed.
		if(devicesContainer !=null && !devicesContainer.isDisposed()){
			disposeButtonImages(devicesContainer);
			refreshDevicesContainer();
		}
	}
	
	/**
	 * Used to dispose all button images from devices container
	 * @param parent - composite whose button images are disposed
	 */
	private void disposeButtonImages(Composite parent){
		// Walks the whole tree below parent. Any child composite, including a disposed button's
		// subtree, is recursed into.
		for(Control c : parent.getChildren()){
			if(c instanceof Button){
				Button button = (Button)c;
				if(!button.isDisposed()){
					Image i = button.getImage();
					if(i!=null && !i.isDisposed()){
						i.dispose();
					}
				}
			}
			if(c instanceof Composite)
				disposeButtonImages((Composite)c);
		}
	}

	/**
	 * Modal title-area dialog that lists the device choices declared for one project type. A click
	 * on a choice stores its command id and closes the dialog with OK. The icons it creates are
	 * owned by the dialog and freed in close.
	 */
	class ProjectTypeDialog extends TitleAreaDialog {

		private List<Image> dialogIcons = null;
		private String typeId = null;
		/**
		 * Starts as a non-null string, so getSelectedDeviceId never returns null even if nothing
		 * was chosen.
		 */
		private String selectedDeviceId = new String();
		private String projectString;

		public ProjectTypeDialog(String projectTypeId) {
			super(LIHelperPlatform.getDisplay().getActiveShell());
			this.typeId = projectTypeId;
			// Uses the generic product name when there is no type id or when counter is non-zero.
			// Otherwise it uses the registered type's project string.
			if (projectTypeId == null || projectTypeId.isEmpty())
				projectString = Messages.LabImage;
			else {
				LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(projectTypeId);
				projectString = type.getProjectString();
				if (counter != 0)
					projectString = Messages.LabImage;
			}
		}

		@Override
		protected Control createButtonBar(Composite parent) {
			// Returning null removes the standard button bar, so a choice is made only through the
			// device buttons.
			return null;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			List<IConfigurationElement> buttons = getProjectTypeExtensions();
			Composite content = new Composite(parent, SWT.NULL);
			// With no choices the area has one column and shows an explanatory label. With counter
			// at 0 it returns right after the label.
			if (buttons.isEmpty()) {
				content.setLayout(new GridLayout());
			}
			if (!buttons.isEmpty() || counter != 0) {
				// One equal-width column for each choice puts all choices in a single row.
				content.setLayout(new GridLayout(buttons.size(), true));
			}

			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			content.setLayoutData(gd);

			if (buttons.isEmpty()) {
				GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
				gd2.widthHint = 150;

				Label noDevice = new Label(content, SWT.WRAP);
				noDevice.setLayoutData(gd2);
				noDevice.setText(NLS.bind(Messages.AbstractStartComposite_13, projectString));
				if (counter==0) {
					return content;
				}
			}

			dialogIcons = new ArrayList<Image>();
			for (IConfigurationElement button : buttons) {
				Composite buttonComp = new Composite(content, SWT.NULL);
				buttonComp.setLayout(new GridLayout());
				GridData vgd = new GridData(SWT.CENTER, SWT.FILL, true, false);
				buttonComp.setLayoutData(vgd);

				// The icon is loaded from the resource path inside the contributing bundle.
				Bundle bundle = Platform.getBundle(button.getNamespaceIdentifier());
				URL url = bundle.getResource(button.getAttribute(DIALOG_ATTRIBUTE_ICON));
				ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
				Image icon = descriptor.createImage();
				dialogIcons.add(icon);

				Button deviceButton = new Button(buttonComp, SWT.PUSH);
				deviceButton.setImage(icon);
				// The command attribute becomes selectedDeviceId when this button is clicked.
				deviceButton.setData(button.getAttribute(DIALOG_ATTRIBUTE_COMMAND));
				// Reuses the outer class's check, so choices whose command is undefined or
				// disabled appear greyed out.
				deviceButton.setEnabled(isCommandEnabled(button));
				if (icon != null) {
					if (LIHelperPlatform.isOperatingSystemMac())
						deviceButton.setLayoutData(new GridData(icon.getBounds().width + ICON_PADDING, icon.getBounds().height + ICON_PADDING));
				}
				// add selection listener
				deviceButton.addSelectionListener(new SelectionAdapter(){
					@Override
					public void widgetSelected(SelectionEvent e) {
						selectedDeviceId =(String)((Button)e.getSource()).getData();
						// okPressed sets the OK return code and closes the dialog, which ends
						// open() in handleClickButtonRight.
						okPressed();
					}
				});

				Label label = new Label(buttonComp, SWT.NULL);
				GridData labelLayoutData = new GridData(SWT.CENTER, SWT.FILL, false, false);
				label.setLayoutData(labelLayoutData);
				label.setText(button.getAttribute(DIALOG_ATTRIBUTE_TEXT));
			}

			return content;
		}

		/**
		 * Keeps only elements whose editor-id attribute equals typeId and that declare an icon.
		 * Elements without an editor id are skipped.
		 */
		private List<IConfigurationElement> getProjectTypeExtensions() {
			List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
					DIALOG_EXTENSION_NAMESPACE, DIALOG_EXTENSION_POINT)) {
				if (element.getAttribute(DIALOG_ATTRIBUTE_EDITOR_ID) != null &&
						element.getAttribute(DIALOG_ATTRIBUTE_EDITOR_ID).equals(typeId)) {
					if (element.getAttribute(DIALOG_ATTRIBUTE_ICON) != null)
						result.add(element);
				}

			}
			return result;
		}

		@Override
		public void create() {
			// The title, message and image can be set only after super.create has built the title
			// area.
			super.create();
			setTitle(NLS.bind(Messages.AbstractStartComposite_14, projectString));
			setMessage(NLS.bind(Messages.AbstractStartComposite_15, projectString));
			// Looks up the type again by id to take its dialog icon for the title area.
			setTitleImage(LIProjectTypeRegistry.getInstance().getTypeByName(typeId).getAppIcon(DIALOG_APP_ICON_KEY));
		}

		@Override
		public boolean close() {
			// Frees the icons made in createDialogArea before the shell closes. The null check
			// covers a dialog that returned early or never built its area.
			if (dialogIcons != null)
				for (int i = 0; i<dialogIcons.size(); i++)
					if (dialogIcons.get(i) != null && !dialogIcons.get(i).isDisposed())
						dialogIcons.get(i).dispose();

			return super.close();
		}

		public String getSelectedDeviceId() {
			return selectedDeviceId;
		}
	}

}
