/*
 * Shows the details of one project in a dialog whose size is persisted by the PersistedSizeDialog
 * base class, and can export the image of the selected image tab to a file. The constructor takes
 * the project either as passed or reloaded through a database session, which then stays open until
 * close(). JFace builds the dialog area before the button bar, so createDialogArea decides whether
 * imageTabFolder exists before createButtonsForButtonBar sets the export button's enabled state
 * from it. The dialog area holds one project section and then one tab per image, and each tab has
 * image, settings, calibration and device sections. Every expandable section lays out
 * contentComposite again and resets the scroll minimum when it is expanded or collapsed. The keys
 * the dialog looks up are decoded once into static fields when the class loads.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.export.ImageExporter;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;

/**
 * This dialog displays extensive information about the image data in the
 * currently selected project. Additionally it can export the image of the
 * selected tab.
 */
public class ProjectDetailsDialog extends PersistedSizeDialog {

	/**
	 * Text appended to the description labels.
	 */
	private static final String labelSuffix;

	/**
	 * Keys and patterns used by this dialog.
	 */
	private static final String[] strings;

	static {
		// The strings are stored encoded and decoded once when the class is loaded
		labelSuffix = decodeString("");
		// Eighteen keys, each picked by its position at the call sites, so reordering or inserting
		// an entry changes what every later index means.
		strings = new String[18];
		// Index 0 is the key returned from getDialogKey to the base class.
		strings[0] = decodeString("");
		// Index 1 selects the persistence utility in the registry when the project is reloaded.
		strings[1] = decodeString("");
		// Indexes 2 to 4 are passed to the row lookup in the constructor, with index 2 as the
		// single parameter name bound to the project id.
		strings[2] = decodeString("");
		strings[3] = decodeString("");
		strings[4] = decodeString("");
		// Indexes 5 and 7 are compared with calibration types, and index 6 with a calibration's Y
		// unit.
		strings[5] = decodeString("");
		strings[6] = decodeString("");
		strings[7] = decodeString("");
		// Index 8 is the settings key of the stored calibration id, and index 9 is the
		// DecimalFormat pattern for sizes in MB.
		strings[8] = decodeString("");
		strings[9] = decodeString("");
		// Index 10 is a suffix added to one grayscale text, and index 11 is the NLS pattern that
		// binds a channel count and its description.
		strings[10] = decodeString("");
		strings[11] = decodeString("");
		// Index 12 is the settings key of the image description.
		strings[12] = decodeString("");
		// Indexes 13 to 17 are the settings keys for height, width, size factor, bit depth and
		// channels, read in createImageSettingsSection.
		strings[13] = decodeString("");
		strings[14] = decodeString("");
		strings[15] = decodeString("");
		strings[16] = decodeString("");
		strings[17] = decodeString("");
	}

	/**
	 * Scrolls the whole content of the dialog.
	 */
	ScrolledComposite scrolledComposite;
	
	/**
	 * Content of the scrolled composite.
	 */
	Composite contentComposite;

	/**
	 * The project that this dialog takes its information from.
	 */
	private Project project;

	/**
	 * A session used to communicate with the database.
	 */
	private Session session;

	/**
	 * One tab per image of the project.
	 */
	private CTabFolder imageTabFolder;
	
	/**
	 * Format of the dates shown in the dialog.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault());

	/**
	 * Checked by several branches below. While it is false, each guarded extra no-input label is
	 * skipped and each guarded early return, continue or break is taken.
	 */
	private boolean featureEnabled;

	/**
	 * Creates the dialog for the given project. If the project is to be loaded
	 * from the database, it is looked up by its id in a new session; if that
	 * lookup does not return exactly one project, the dialog has no project.
	 * 
	 * @param project        The project whose details are shown in the dialog.
	 * @param loadFromDb     boolean to determine if the data is to be loaded from
	 *                       the database (if true) or from the project passed in
	 *                       the constructor (false).
	 */
	public ProjectDetailsDialog(Project project, boolean loadFromDb) {
		// The shell that is active when the dialog is constructed becomes its parent.
		super(LIHelperPlatform.getDisplay().getActiveShell());

		// A session is opened only on this path. close() closes it, so a project loaded here stays
		// with an open session for as long as the dialog lives.
		if (loadFromDb) {
			session = LIPersistenceUtilityRegistry.getInstance()
					.getPersistenceUtility(strings[1]).createSession();

			// The lookup is keyed by the passed project's id, so the argument must be non-null
			// even when the data comes from the database.
			List<?> rows = LIAbstractPersistenceUtility.getRows(session, strings[4], strings[3],
					new String[] { strings[2] },
					new Object[] { project.getId() });
			// A null result, no rows or several rows all return before project is assigned. The
			// dialog then shows no-input values, builds no tabs and disables export.
			if ((rows == null) || (rows.size() != 1)) {
				return;
			}

			// A row that is not a Project also leaves project null.
			if (rows.get(0) instanceof Project) {
				this.project = (Project) rows.get(0);
			} else {
				return;
			}
			// With featureEnabled false this return is taken, so the instance loaded from the
			// database is kept instead of the argument.
			if (!featureEnabled) {
				return;
			}
		}
		// Reached when loadFromDb is false, so the caller's instance is shown as it is and no
		// session is created.
		this.project = project;
	}
	
	/**
	 * Adds a button to export the image of the selected tab.
	 */
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
		// A Button created directly does not update the bar's GridLayout the way createButton
		// does, so the column count is raised by hand to keep the export button and the close
		// button on one row.
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns++;
		final Button exportButton = new Button(parent, SWT.NONE);
		exportButton.setText(Messages.DialogProjectDetails_7);
		// imageTabFolder stays null when there is no project or no image, so export is disabled in
		// that case and the listener never reads a null folder.
		exportButton.setEnabled(imageTabFolder != null);
		exportButton.addSelectionListener(new SelectionAdapter() {
			
			/**
			 * Preference key of the filter index used for the export.
			 */
			private final String filterIndexKey = decodeFilterIndexKey("");

			// XORs each character with one of five masks, chosen by the character's position
			// modulo 5, and interns the result. Running the routine twice gives back the input.
			private String decodeFilterIndexKey(String encoded) {
				char[] chars = encoded.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					// For example, index 6 gives 6 % 5 = 1, so that character is XORed with 83,
					// and the mask cycle starts over every five characters.
					switch (index % 5) {
					case 0:
						mask = 17;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 117;
						break;
					default:
						mask = 43;
						break;
					}
					chars[index] = (char) (chars[index] ^ mask);
				}
				return new String(chars).intern();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Row 0 holds the filter patterns and row 1 their display names. They are
				// parallel, so one filter index selects a matching pair.
				final String fileTypes[][] = LIExportImagePlus.fileTypes;
				FileDialog fileDialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.SAVE);
				fileDialog.setOverwrite(true);
				fileDialog.setFilterExtensions(fileTypes[0]);
				fileDialog.setFilterNames(fileTypes[1]);
				fileDialog.setOverwrite(true);

				
				final IPreferenceStore ps = PlatformUI.getPreferenceStore();
				// Only reads the stored index. A missing key yields the store's integer default.
				fileDialog.setFilterIndex(ps.getInt(filterIndexKey));
				// The suggested file name is the project name, with no extension.
				fileDialog.setFileName(project.getName());

				// open() returns null when the user cancels, and then nothing is exported.
				String filePathString = fileDialog.open();
				if (filePathString != null && !filePathString.isEmpty()) {
					// Drops the first character of the chosen filter pattern. A pattern of the
					// form *.ext becomes .ext, which is appended when it is missing.
					String fileExtension = fileDialog.getFilterExtensions()[fileDialog.getFilterIndex()].substring(1);
					// The check looks for the extension text anywhere in the path, so a path that
					// contains it only in a folder name gets no extension appended.
					if (filePathString.indexOf(fileExtension) == -1) {
						filePathString += fileExtension;
					}
					File file = new File(filePathString);
					// The same index is handed to the exporter, so the written format follows the
					// filter chosen in the dialog.
					final int filterIndex = fileDialog.getFilterIndex();
					// Exports the image at index 0 of the stack entry whose tab is selected. Tab
					// order equals image stack order because tabs are created in stack order.
					ImageExporter imgExporter = new ImageExporter(project.getImagePlus(imageTabFolder.getSelectionIndex(), 0));
			        imgExporter.doSave(file, filterIndex);
				}
			}
		});
		// The only standard button is a Close button carrying OK_ID, so closing through it runs
		// the normal OK path and then close().
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.CLOSE_LABEL, true);
	}

    /* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.threshold.FeatureFlags#getDialogKey()
	 */
	@Override
	protected String getDialogKey() {
		// Returned to the base class, which uses it to identify this dialog.
		return strings[0];
	}

    /* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.threshold.FeatureFlags#getActivator()
	 */
	@Override
	protected AbstractUIPlugin getActivator() {
		// Plugin instance handed to the base class.
		return LabImageDiagramEditorPlugin.getInstance();
	}

    /**
     * {@inheritDoc}
     */
    @Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The title reuses the text of the project details section.
        newShell.setText(Messages.DialogProjectDetails_0);
	}

    /**
     * @param parent
     *            the parent of the dialog area
     * @return the created dialog area control
     */
    @Override
	protected Control createDialogArea(Composite parent) {
    	
		Composite dialogComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		dialogComposite.setLayout(layout);
		dialogComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// One toolkit creates the widgets of all sections, so they share its look.
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());

		scrolledComposite = new ScrolledComposite(dialogComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Focus moves to the scrolled composite when it is activated, so keyboard scrolling acts
		// on the whole content.
		scrolledComposite.addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event event) {
				scrolledComposite.setFocus();
			}
		});
		
		// The single child of the scrolled composite. Every expansion listener lays it out again
		// and recomputes the scroll minimum from it.
		contentComposite = toolkit.createComposite(scrolledComposite);
		GridLayout layout2 = new GridLayout();
		contentComposite.setLayout(layout2);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createProjectDetailsSection(toolkit, contentComposite);
		
		// Tabs are built only when a project exists and its image stack is not empty. Otherwise
		// imageTabFolder stays null, which also disables export.
		if (project != null && !project.getImageStack().isEmpty()) {
			imageTabFolder = new CTabFolder(contentComposite, SWT.BORDER);
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			imageTabFolder.setLayoutData(gd);
			imageTabFolder.setBackground(ColorConstants.white);
			imageTabFolder.setSelectionBackground(ColorConstants.lightGray);

			final String tabLabel = " ";
			
			for (int imageFolderIndex = 0; imageFolderIndex < project.getImageStack().size(); imageFolderIndex++) {
				// Each stack entry is cast to ExtendedImage, so an entry of another type throws
				// ClassCastException while the dialog is being built.
				final ExtendedImage sourceImage = (ExtendedImage) project.getImageStack().get(imageFolderIndex);

				//Create the image and device sections of this tab
				Composite tabControl = toolkit.createComposite(imageTabFolder);
				// Two unequal columns put the image section on the left and the device section on
				// the right of each tab.
				GridLayout layout4 = new GridLayout();
				layout4.numColumns = 2;
				layout4.makeColumnsEqualWidth = false;
				tabControl.setLayout(layout4);
				tabControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				createImageSection(toolkit, tabControl, sourceImage);
				createDeviceSection(toolkit, tabControl, sourceImage);

				CTabItem tabItem = new CTabItem(imageTabFolder, SWT.NONE);
				// tabLabel is one space, so the first tab reads " <label> 1 ", with a one-based
				// number.
				tabItem.setText(tabLabel + Messages.HelperDevices_5 + tabLabel + (imageFolderIndex+1) + tabLabel);
				tabItem.setControl(tabControl);
			}
			
			// Selecting the first tab makes the selection index valid as soon as export is
			// possible.
			imageTabFolder.setSelection(imageTabFolder.getItem(0));
		}
        
        // The content must be set, laid out and then measured in this order. The measured
        // preferred size becomes the minimum, so scrollbars appear once the dialog is smaller than
        // the content.
        scrolledComposite.setContent(contentComposite);
	    scrolledComposite.setExpandHorizontal(true);
	    scrolledComposite.setExpandVertical(true);
	    contentComposite.layout(true, true);
	    scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        return dialogComposite;
    }
    
    /**
     * Automatically closes the session when the dialog is closed.
     */
	@Override
	public boolean close() {
		// The session exists only when the project was reloaded in the constructor.
		if (session != null) {
			session.close();
		}
		
		return super.close();
	}

	/**
	 * Create the project details section that contains the project name, creation
	 * and editing dates and the user who created/changed it
	 * 
	 * @param toolkit
	 * @param parentComposite
	 */
	private ExpandableComposite createProjectDetailsSection(FormToolkit toolkit, Composite parentComposite) {
		// All sections start expanded and are built the same way: an ExpandableComposite, a client
		// composite and setClient.
		final ExpandableComposite detailsExpandableComposite = toolkit.createExpandableComposite(parentComposite, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
		detailsExpandableComposite.setText(Messages.DialogProjectDetails_0);

		final TableWrapLayout layout = new TableWrapLayout();
		// The two columns pair each bold caption with the value label created right after it. Each
		// row must add exactly two labels to keep captions in the left column.
		layout.numColumns = 2;
		
		final Composite projectDetailsComposite = toolkit.createComposite(detailsExpandableComposite, SWT.WRAP);
		projectDetailsComposite.setLayout(layout);

		//Project Name
		Label label;
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectNameLabel, SWT.NULL);
		makeLabelBold(label);
		// A missing project or a null name gives the no-input text in place of the value.
		if (project != null && project.getName() != null) {
			toolkit.createLabel(projectDetailsComposite, project.getName(), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}

		//User who created the project
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_2, SWT.NULL);
		makeLabelBold(label);
		if (project != null && project.getUserCreate() != null) {
			toolkit.createLabel(projectDetailsComposite, project.getUserCreate(), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}
		
		//Description for the project
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_3, SWT.NULL);
		makeLabelBold(label);
		if (project != null && project.getComments() != null) {
			toolkit.createLabel(projectDetailsComposite, project.getComments(), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}
		
		//Creation date
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_4, SWT.NULL);
		makeLabelBold(label);
		if (project != null && project.getDateCreate() != null) {
			// The date is formatted with the dateFormat field: a short date and a long time in the
			// default locale.
			toolkit.createLabel(projectDetailsComposite, dateFormat.format(project.getDateCreate()), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}
		
		//User who last changed the project details
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_5, SWT.NULL);
		makeLabelBold(label);
		if (project != null && project.getUserChanged() != null) {
			toolkit.createLabel(projectDetailsComposite, project.getUserChanged(), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}
		
		//Latest edit date
		label = toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_6, SWT.NULL);
		makeLabelBold(label);
		if (project != null && project.getDateChanged() != null) {
			toolkit.createLabel(projectDetailsComposite, dateFormat.format(project.getDateChanged()), SWT.WRAP);
			if (featureEnabled) {
				toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
		} else {
			toolkit.createLabel(projectDetailsComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}

		// setClient is what lets the header collapse and expand this composite.
		detailsExpandableComposite.setClient(projectDetailsComposite);
		// Collapsing or expanding changes the height of the content, so it is laid out again and
		// the scroll minimum is reset to match.
		detailsExpandableComposite.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				contentComposite.layout(true, true);
				scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
		
		return detailsExpandableComposite;
	}
	
	/**
	 * Create the image detail section.
	 * 
	 * @param toolkit
	 * @param tabControl
	 * @param sourceImage
	 */
	private void createImageSection(FormToolkit toolkit, Composite tabControl,
			ExtendedImage sourceImage) {
		
		// Holds the details, settings and calibration subsections of one image, stacked in one
		// column.
		Composite imageDetailsComposite = new Composite(tabControl, SWT.NONE);
		GridLayout layout3 = new GridLayout();
		imageDetailsComposite.setLayout(layout3);
		imageDetailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		imageDetailsComposite.setBackground(ColorConstants.white);
		
		final ExpandableComposite imageDetailsExpandableComposite = toolkit.createExpandableComposite(imageDetailsComposite, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
		imageDetailsExpandableComposite.setText(Messages.ProjectDetailsView_ImageDetailsSectionText);
		final GridLayout detailsLayout = new GridLayout();
		detailsLayout.numColumns = 2;
		detailsLayout.makeColumnsEqualWidth = false;
		// Used for the size in MB here and passed on to createImageSettingsSection.
		final DecimalFormat decimalFormat = new DecimalFormat(strings[9]);

		Composite expandableTextComposite = toolkit.createComposite(imageDetailsExpandableComposite);
		expandableTextComposite.setLayout(detailsLayout);
			
		final Label imgNameDesc = toolkit.createLabel(expandableTextComposite, Messages.DialogProjectDetails_5
				+ labelSuffix, SWT.NONE);
		makeLabelBold(imgNameDesc);
		toolkit.createLabel(expandableTextComposite, sourceImage.getName(), SWT.WRAP);

		final Label imgDescDesc = toolkit.createLabel(expandableTextComposite, Messages.DialogProjectDetails_6
				+ labelSuffix, SWT.NONE);
		makeLabelBold(imgDescDesc);
		toolkit.createLabel(expandableTextComposite, sourceImage.getComment(), SWT.WRAP);

		final Label imgCreateDateDesc = toolkit.createLabel(expandableTextComposite, Messages.ManageProjectColumnCreationDate_2 + labelSuffix, SWT.NONE);
		makeLabelBold(imgCreateDateDesc);
		// The image's create date is formatted without a null check, unlike the project dates
		// above.
		toolkit.createLabel(expandableTextComposite, dateFormat.format(sourceImage.getCreateDate()), SWT.WRAP);
		
		// An entry with no Img shows only name, comment and date. The return skips the file rows
		// and the settings and calibration sections.
		if (sourceImage.getImages().isEmpty()) {
			imageDetailsExpandableComposite.setClient(expandableTextComposite);
			return;
		}

		// Only the first Img of the entry is measured.
		final ImagePlus imagePlus = project.getImagePlus((Img) sourceImage.getImages().get(0));

		// The size, dimension, depth, channel and description rows need a resolved ImagePlus.
		if (imagePlus != null) {
			final Label fileSizeLabel = toolkit.createLabel(expandableTextComposite, Messages.GeneralProjectWizardPage_fileSizeLabel, SWT.NONE);
			makeLabelBold(fileSizeLabel);
			// The size comes from the helper in MB and is formatted with the decimal pattern.
			toolkit.createLabel(expandableTextComposite, decimalFormat.format(LIHelperDevices.getImageSizeInMb(imagePlus)) + Messages.GeneralProjectWizardPage_mbLabel, SWT.WRAP);

			final Label widthLabel = toolkit.createLabel(expandableTextComposite, Messages.GeneralProjectWizardPage_widthLabel, SWT.NONE);
			makeLabelBold(widthLabel);
			toolkit.createLabel(expandableTextComposite, imagePlus.getWidth() + Messages.GeneralProjectWizardPage_pxLabel, SWT.WRAP);

			final Label heightLabel = toolkit.createLabel(expandableTextComposite, Messages.GeneralProjectWizardPage_heightLabel, SWT.NONE);
			makeLabelBold(heightLabel);
			toolkit.createLabel(expandableTextComposite, imagePlus.getHeight() + Messages.GeneralProjectWizardPage_pxLabel, SWT.WRAP);

			//Information on the color depth of the image data
			final Label bitDepthLabel = toolkit.createLabel(expandableTextComposite, Messages.GeneralProjectWizardPage_bitDepthLabel, SWT.NONE);
			makeLabelBold(bitDepthLabel);
			toolkit.createLabel(expandableTextComposite, imagePlus.getBitDepth() + Messages.GeneralProjectWizardPage_bitLabel, SWT.WRAP);

			final Label channelsLabel = toolkit.createLabel(expandableTextComposite, Messages.GeneralProjectWizardPage_channelsLabel, SWT.NONE);
			makeLabelBold(channelsLabel);
			toolkit.createLabel(expandableTextComposite, describeChannels(imagePlus), SWT.WRAP);
			
			// Created empty, then aligned to the top so the caption sits level with the top of the
			// fixed-height description box.
			final Label imageDescLabel = toolkit.createLabel(expandableTextComposite, new String(), SWT.TOP);
			imageDescLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
			makeLabelBold(imageDescLabel);
			imageDescLabel.setText(Messages.DialogProjectDetails_8 + labelSuffix);
			final Composite imageDesc = createDescriptionText(sourceImage, expandableTextComposite, toolkit);
			// createDescriptionText returns null when there is no description setting. The
			// placeholder then fills the value column so the caption and value pairs stay aligned.
			if (imageDesc == null) {
				toolkit.createLabel(expandableTextComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
			}
			
			imageDetailsExpandableComposite.setClient(expandableTextComposite);
			imageDetailsExpandableComposite.addExpansionListener(new ExpansionAdapter() {
				public void expansionStateChanged(ExpansionEvent e) {
					contentComposite.layout(true, true);
					scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				}
			});
		}
		
		//Information on the resize of the image depending on the device settings
		if (LIHelperDevices.isOriginalImageResized(sourceImage)) {
			createImageSettingsSection(toolkit, imageDetailsComposite, detailsLayout, sourceImage, decimalFormat);
			if (featureEnabled) {
				//Information on the calibration setting
				createLabelPair (toolkit, expandableTextComposite, Messages.DialogProjectDetails_2, Messages.DialogProjectDetails_3);
			}
		} else {
			//Information on the calibration setting
			createLabelPair (toolkit, expandableTextComposite, Messages.DialogProjectDetails_2, Messages.DialogProjectDetails_3);
		}
		
		//Information on what calibration was applied to the image (if any)
		createCalibrationSection(toolkit, imageDetailsComposite, detailsLayout, sourceImage);
	}

	/**
	 * Create the image settings section
	 * 
	 * @param toolkit
	 * @param imageDetailsComposite
	 * @param detailsLayout
	 * @param sourceImage
	 * @param decimalFormat
	 */
	private void createImageSettingsSection(FormToolkit toolkit,
			Composite imageDetailsComposite, GridLayout detailsLayout,
			ExtendedImage sourceImage, DecimalFormat decimalFormat) {
		final ExpandableComposite imageSettingsExpandableComposite = toolkit.createExpandableComposite(imageDetailsComposite, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
		imageSettingsExpandableComposite.setText(Messages.DialogProjectDetails_1);

		Composite expandableTextComposite = toolkit.createComposite(imageSettingsExpandableComposite);
		expandableTextComposite.setLayout(detailsLayout);
		
		// -1 remains for any value whose setting is missing, and that -1 is what the size helper
		// then receives.
		int width = -1;
		int height = -1;
		int sizeFactor = -1;
		int sizeBitDepth = -1;

		// A null value yields a no-input placeholder. Its text is replaced after the loop, once
		// all size inputs have been collected.
		final Label fileSizeSettingsLabel = createLabelPair(toolkit, expandableTextComposite, Messages.GeneralProjectWizardPage_fileSizeLabel, null);
	
		// A setting counts only when both its key and its SettingValueInt type match. With
		// featureEnabled false, each match ends with continue, so the later checks are skipped for
		// that setting.
		for (Iterator<?> iterator = sourceImage.getSettings().iterator(); iterator.hasNext();) {
			final Setting setting = (Setting) iterator.next();
			if (setting.getKey().equals(strings[14]) && 
					setting.getValue() instanceof SettingValueInt) {
				width = ((SettingValueInt) setting.getValue()).getValueInt();
				createLabelPair(toolkit, expandableTextComposite, Messages.GeneralProjectWizardPage_widthLabel, String.valueOf(width) + Messages.GeneralProjectWizardPage_pxLabel);
				if (!featureEnabled) {
					continue;
				}
			}
			if (setting.getKey().equals(strings[13]) && 
					setting.getValue() instanceof SettingValueInt) {
				height = ((SettingValueInt) setting.getValue()).getValueInt();
				createLabelPair(toolkit, expandableTextComposite, Messages.GeneralProjectWizardPage_heightLabel, String.valueOf(height) + Messages.GeneralProjectWizardPage_pxLabel);
				if (!featureEnabled) {
					continue;
				}
			}
			if (setting.getKey().equals(strings[16]) && setting.getValue() instanceof SettingValueInt) {
				sizeBitDepth = ((SettingValueInt) setting.getValue()).getValueInt();
				createLabelPair(toolkit, expandableTextComposite, Messages.GeneralProjectWizardPage_bitDepthLabel, String.valueOf(sizeBitDepth) + Messages.GeneralProjectWizardPage_bitLabel);
				if (!featureEnabled) {
					continue;
				}
			}
			if (setting.getKey().equals(strings[17]) && setting.getValue() instanceof SettingValueInt) {
				// The stored code, not a raw count, goes through describeChannelCount.
				createLabelPair(toolkit, expandableTextComposite, Messages.GeneralProjectWizardPage_channelsLabel, describeChannelCount(((SettingValueInt) setting.getValue()).getValueInt()));
				if (!featureEnabled) {
					continue;
				}
			}
			// The size factor gets no row of its own and is used only in the size calculation.
			if (setting.getKey().equals(strings[15]) && setting.getValue() instanceof SettingValueInt) {
				sizeFactor = ((SettingValueInt) setting.getValue()).getValueInt();			
			}
		}

		// The size is computed from bit depth, factor, width and height in MB, and overwrites the
		// placeholder text.
		fileSizeSettingsLabel.setText(decimalFormat.format(LIHelperDevices.getImageSizeInMb(sizeBitDepth, sizeFactor, width, height)) + Messages.GeneralProjectWizardPage_mbLabel);
		imageSettingsExpandableComposite.setClient(expandableTextComposite);
		imageSettingsExpandableComposite.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				contentComposite.layout(true, true);
				scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
	}
	
	/**
	 * Create the calibration section
	 * 
	 * @param toolkit
	 * @param imageDetailsComposite
	 * @param detailsLayout
	 * @param sourceImage
	 */
	private void createCalibrationSection(FormToolkit toolkit,
			Composite imageDetailsComposite, GridLayout detailsLayout, ExtendedImage sourceImage) {
		final ExpandableComposite imageCalibrationExpandableComposite = toolkit.createExpandableComposite(imageDetailsComposite, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
		imageCalibrationExpandableComposite.setText(Messages.DialogProjectDetails_9);

		Composite expandableTextComposite = toolkit.createComposite(imageCalibrationExpandableComposite);
		expandableTextComposite.setLayout(detailsLayout);
		
		// Set whenever any calibration rows are added. If it stays false, one fallback row fills
		// the section.
		boolean made_composite = false;
		
		if (!sourceImage.getCalibrations().isEmpty()) {
			for (Iterator<?> iterator = sourceImage.getCalibrations().iterator(); iterator.hasNext();) {
				// Each entry is cast to Calibration and shown as a type row, followed by extra
				// rows for the two known types.
				final Calibration calibration = (Calibration) iterator.next();
				//Create the section containing the calibration information
				createLabelPair(toolkit, expandableTextComposite, Messages.DialogProjectDetails_10 + labelSuffix, LIHelperCalibration.getCalibrationTypeName(calibration));
				// For this type the rows are function name, formula and values, with values
				// formatted using {0, -1}.
				if(strings[7].equals(calibration.getType())){
				createLabelPair (toolkit, expandableTextComposite, Messages.DialogProjectDetails_11 + labelSuffix, LIHelperFunction.getFunction(calibration.getFunction()).getName() );
				createLabelPair (toolkit, expandableTextComposite, Messages.DialogProjectDetails_12 + labelSuffix, LIHelperFunction.getFunction(calibration.getFunction()).getFormula(null) ) ;
				//Calibration values of the image calibration
				createLabelPair(toolkit, expandableTextComposite, Messages.DialogProjectDetails_13 + labelSuffix, LIHelperCalibration.createCalibrationValuesAsStringForGLP(calibration, new int[] { 0, -1 }));
				made_composite = true;
				}
				// For this type the rows are name, scale value, unit, resolution and user.
				if(strings[5].equals(calibration.getType())){
				createLabelPair (toolkit, expandableTextComposite, Messages.DialogProjectDetails_14 + labelSuffix, calibration.getName());
				createLabelPair (toolkit, expandableTextComposite, com.obnozo.labimage.core.calibration.external.Messages.PreferencePageCalibrationSize_1 + labelSuffix, String.valueOf(LIHelperCalibrationSize.getCalibrationSizeScaleValueFromExtendedImage(sourceImage)));
				// The Y and X units are joined with no separator between them.
				createLabelPair (toolkit, expandableTextComposite, com.obnozo.labimage.core.helper.external.Messages.Unit + labelSuffix, calibration.getUnitY() + "" + calibration.getUnitX());
				createLabelPair (toolkit, expandableTextComposite, com.obnozo.labimage.core.calibration.external.Messages.PreferencePageCalibrationSize_2 + labelSuffix, LIHelperCalibrationSize.getCalibrationResolution(calibration)) ;
				createLabelPair (toolkit, expandableTextComposite, com.obnozo.labimage.core.calibration.external.Messages.PreferencePageCalibrationSize_4 + labelSuffix, calibration.getUser()) ;
				made_composite = true;
				}
			}
		}
		
		// The device instance is read without a null check. A device with no current calibration
		// skips this block.
		final Calibration currentCalibration = sourceImage.getDeviceInstance().getCurrentCalibration();
		if (currentCalibration != null) {
			// Rows are added only when the stored calibration id is a non-empty string equal to
			// the id of the device's current calibration.
			final SettingValue value = LIHelperBasics.getSettingsValue(sourceImage.getSettings(), strings[8]);
			if (value instanceof SettingValueString) {
				final String calibrationId = ((SettingValueString) value).getValueString();
				if (!calibrationId.isEmpty() && 
						currentCalibration.getId().equals(calibrationId)) {
					//Information on the calibration that was used to calibrate the image
					createLabelPair(toolkit, expandableTextComposite, Messages.DialogProjectDetails_10 + labelSuffix, Messages.DialogProjectDetails_16);
					// A new format with the same styles as the dateFormat field renders the
					// calibration date.
					createLabelPair(toolkit, expandableTextComposite, com.obnozo.labimage.core.helper.external.Messages.Date + "", DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault()).format(currentCalibration.getDate()));
					createLabelPair(toolkit, expandableTextComposite, Messages.DialogProjectDetails_11 + labelSuffix, LIHelperFunction.getFunction(currentCalibration.getFunction()).getName());
					createLabelPair(toolkit, expandableTextComposite, Messages.DialogProjectDetails_12 + labelSuffix, LIHelperFunction.getFunction(currentCalibration.getFunction()).getFormula(null));
					// A null measurement is shown as the short not-available text instead of the
					// no-input placeholder.
					createLabelPair(toolkit, expandableTextComposite, com.obnozo.labimage.core.helper.external.Messages.Measurement_X, (currentCalibration.getMeasurementX() == null) ? com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE_SHORT : currentCalibration.getMeasurementX());
					createLabelPair(toolkit, expandableTextComposite, com.obnozo.labimage.core.helper.external.Messages.Measurement_Y, (currentCalibration.getMeasurementY() == null) ? com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE_SHORT : currentCalibration.getMeasurementY());
					// {0, -1} is the default value format. {0, 3} is used when the type matches
					// strings[7] or the Y unit matches strings[6], and the choice is passed to the
					// value formatting helper.
					int[] valueFormat = new int[] { 0, -1 };
					if(strings[7].equals(currentCalibration.getType()) || strings[6].equals(currentCalibration.getUnitY())){
					valueFormat = new int[] { 0, 3 };
					}
					createLabelPair(toolkit, expandableTextComposite, 
							Messages.DialogProjectDetails_13 + labelSuffix, LIHelperCalibration.createCalibrationValuesAsStringForGLP(currentCalibration, valueFormat));
					made_composite = true;
				}
			}
		}
		
		// Neither the stored calibrations nor the current calibration added a row, so one caption
		// and value pair explains that.
		if (!made_composite){
		createLabelPair(toolkit, expandableTextComposite, Messages.PreferencePageDevices_3 + labelSuffix, Messages.DialogProjectDetails_15);
		}
		
		imageCalibrationExpandableComposite.setClient(expandableTextComposite);
		imageCalibrationExpandableComposite.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				contentComposite.layout(true);
				scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
	}

	/**
	 * This method creates a composite holding a scrollable Text object that shows the image's description. 
	 * If no description is found, it returns null.
	 * 
	 * @param sourceImage     The image currently selected in the project. The dialog will display the description from this image.
	 * @param parentComposite The Composite object fed to this method to serve as the parent composite.
	 * @param toolkit         The FormToolkit that is used to create the dialog.
     * 
	 * @return The newly created composite holding the description.
	 */
	private Composite createDescriptionText(final ExtendedImage sourceImage, Composite parentComposite, FormToolkit toolkit) {
		// Without the description setting there is nothing to show, and the caller adds a
		// placeholder instead.
		final Setting descriptionSetting = LIHelperDevices.getSettingFromExtendedImage(sourceImage, strings[12]);
		if (descriptionSetting == null) {
			return null;
		}
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// The 150 pixel height hint keeps the box a fixed height, so longer text scrolls inside
		// it.
		int divHeight = 150;
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		data.heightHint = divHeight;
		final Composite scrolledInnerComposite = toolkit.createComposite(parentComposite, SWT.NONE);
		scrolledInnerComposite.setLayout(layout);
		scrolledInnerComposite.setLayoutData(data);
		
		final ScrolledComposite scrollingComposite = new ScrolledComposite(scrolledInnerComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scrollingComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Each step of the vertical scrollbar moves 20 pixels.
		scrollingComposite.getVerticalBar().setIncrement(20);
		Text imageDescText = new Text(scrollingComposite, SWT.MULTI | SWT.READ_ONLY);
        // The setting's value is cast to SettingValueStringLarge, so a value of another type
        // throws ClassCastException.
        imageDescText.setText(((SettingValueStringLarge) descriptionSetting.getValue()).getValueStringLarge());
        imageDescText.setBackground(ColorConstants.white);
        scrolledInnerComposite.setSize(imageDescText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrollingComposite.setContent(imageDescText);
		scrollingComposite.setExpandVertical(true);
		scrollingComposite.setExpandHorizontal(true);
		// The minimum size is taken from the inner composite, so the text scrolls inside the
		// fixed-height box.
		scrollingComposite.setMinSize(scrolledInnerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        return scrolledInnerComposite;
	}

	/**
	 * Create the current device section
	 * 
	 * @param toolkit
	 * @param tabControl
	 * @param sourceImage
	 */
	private void createDeviceSection(FormToolkit toolkit, Composite tabControl, ExtendedImage sourceImage) {
		Composite currentDeviceComposite = new Composite(tabControl, SWT.NONE);
		GridLayout layout = new GridLayout();
		currentDeviceComposite.setLayout(layout);
		currentDeviceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		currentDeviceComposite.setBackground(ColorConstants.white);

		final DeviceInstance deviceInstance = sourceImage.getDeviceInstance();
		// The device class is looked up by device id. null means the device is not available, and
		// then only a notice row is shown.
		final LIAbstractDevice deviceClass = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId());
		if (deviceClass != null) {
			// Each map value is a caption and value pair for one device setting, in the order the
			// map's key set returns them.
			final Map<Integer, String[]> deviceSettingsMap = deviceClass.getDeviceSettingsWithDescription(deviceInstance.getSettings());
			if (deviceSettingsMap != null) {
				final ExpandableComposite deviceDetailsExpandableComposite = createDeviceHeaderSection(currentDeviceComposite, toolkit, deviceInstance, deviceClass);
				// The client is the header composite from createDeviceHeaderSection, so the
				// setting rows follow the image source row in the same two-column grid.
				final Composite expandableTextComposite = (Composite) deviceDetailsExpandableComposite.getClient();

				for (Iterator<Integer> deviceSettingsIterator = deviceSettingsMap.keySet().iterator(); deviceSettingsIterator.hasNext();) {
					String[] description = deviceSettingsMap.get(deviceSettingsIterator.next());
					// description[0] is the caption and description[1] the value. A null value
					// shows the no-input text.
					createLabelPair (toolkit, expandableTextComposite, description[0], description[1]);
				}

				deviceDetailsExpandableComposite.addExpansionListener(new ExpansionAdapter() {
					public void expansionStateChanged(ExpansionEvent e) {
						contentComposite.layout(true);
						scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
					}
				});
				if (featureEnabled) {
					createLabelPair (toolkit, currentDeviceComposite, Messages.HelperDevices_0, Messages.PreferencePageDevices_17);
				}
			}
		} else {
			//This is the case when the device is not available
			createLabelPair (toolkit, currentDeviceComposite, Messages.HelperDevices_0, Messages.PreferencePageDevices_17);
		}
		
        // Calibration History for Devices
        final ExpandableComposite deviceCalibrationHistoryExpComp = toolkit.createExpandableComposite(currentDeviceComposite, ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
        deviceCalibrationHistoryExpComp.setText(Messages.DialogProjectDetails_16);
        final Composite deviceCalibrationHistoryComposite = toolkit.createComposite(deviceCalibrationHistoryExpComp);
        final GridLayout deviceCalibrationHistoryLayout = new GridLayout();
        deviceCalibrationHistoryLayout.numColumns = 2;
        deviceCalibrationHistoryLayout.makeColumnsEqualWidth = false;
        deviceCalibrationHistoryComposite.setLayout(deviceCalibrationHistoryLayout);
        
        // The history button appears only when the device has a current calibration. Otherwise a
        // caption and value pair takes its place.
        if (deviceInstance.getCurrentCalibration() != null) {
        	// show calibration history button, if the device has a current calibration
        	toolkit.createLabel(deviceCalibrationHistoryComposite, Messages.PreferencePageDevices_3 + labelSuffix);
        	
            final Button button = new Button(deviceCalibrationHistoryComposite, SWT.PUSH);
            button.setText(Messages.DialogProjectDetails_18);
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                	// The button is created even when deviceClass is null. In that case, and only
                	// that case while featureEnabled is false, the information dialog is shown
                	// instead.
                	if (deviceClass != null) {
                    	deviceClass.showCalibrationHistory(deviceInstance);
                    	if (!featureEnabled) {
                    		return;
                    	}
                	}
                	MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.HelperDevices_0, Messages.PreferencePageDevices_17);
                }
            });
            if (featureEnabled) {
            	createLabelPair (toolkit, deviceCalibrationHistoryComposite, Messages.PreferencePageDevices_3 + labelSuffix, Messages.DialogProjectDetails_19);
            }
        } else {
        	createLabelPair (toolkit, deviceCalibrationHistoryComposite, Messages.PreferencePageDevices_3 + labelSuffix, Messages.DialogProjectDetails_19);
        }

        deviceCalibrationHistoryExpComp.setClient(deviceCalibrationHistoryComposite);
        deviceCalibrationHistoryExpComp.addExpansionListener(new ExpansionAdapter() {
    		public void expansionStateChanged(ExpansionEvent e) {
    			contentComposite.layout(true, true);
    			scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    		}
    	});
	}
	
	/**
	 * This method creates a Label pair describing the settings and making the first one bold. If no value exists, 
	 * it prints out "No Input" beside it.
	 * 
	 * @param toolkit           The FormToolkit that is used to create the dialog
	 * @param parentComposite   The composite for the two labels
	 * @param labelText         Text for the header Label
	 * @param valueLabelText    Text for the main Label containing the settings
	 * 
	 * @return The Label for the value, which contains the setting
	 */
	private Label createLabelPair(FormToolkit toolkit, Composite parentComposite, final String labelText, final String valueLabelText) {
		// Create label showing what the following text is about
		Label textLabel;
		// Always adds exactly two labels, which keeps two-column parents aligned.
		textLabel = toolkit.createLabel(parentComposite, labelText, SWT.NONE);
		makeLabelBold(textLabel);
		
		// Create label showing the value, or the no-input text if there is no value
		final Label detailText;
		// The value label wraps, while the caption does not.
		if (valueLabelText != null) {
			detailText = toolkit.createLabel(parentComposite, valueLabelText, SWT.WRAP);
		} else {
			detailText = toolkit.createLabel(parentComposite, Messages.ProjectDetailsView_NoInput, SWT.WRAP);
		}
		return detailText;
	}
	
	/**
	 * Makes the given label bold; the bold font is disposed together with the label.
	 * @param label the label that needs to be formatted to bold
	 */
	private void makeLabelBold(Label label) {
		// The label's font data are copied and set to bold, and a new Font is built from them.
		FontData fontDataArray[] = label.getFont().getFontData();
		for (FontData fontData : fontDataArray) {
			fontData.setStyle(SWT.BOLD);
		}
		// Fonts created in code are not freed by SWT, so the dispose listener below frees this one
		// when the label goes away.
		label.setFont(new Font(Display.getCurrent(), fontDataArray));
		label.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				Font font = ((Label) e.getSource()).getFont();
				// The check avoids disposing a font that is already disposed.
				if(font != null && !font.isDisposed()) {
					font.dispose();
				}
			}
		});
	}
	
	/**
	 * Returns a title containing information on the color depth of the image.
	 * 
	 * @param imagePlus		The image data in an ImagePlus object.
	 * 
	 * @return	String containing the image's color depth information.
	 */
	private String describeChannels(ImagePlus imagePlus) {
		// The count comes from the image processor: 1 is described as grayscale, 4 with the
		// four-channel text, and any other value, such as 3, as RGB.
		final int channels = imagePlus.getProcessor().getNChannels();
		String channelsString = null;
		
		if (channels == 1) {
			channelsString = Messages.GeneralProjectWizardPage_channelGrayscale;
		} else if (channels == 4) {
			channelsString = Messages.GeneralProjectWizardPage_channels4;
		} else {
			channelsString = Messages.GeneralProjectWizardPage_channelsRGB;
		}
		
		// The pattern in strings[11] receives the numeric count as {0} and the description as {1}.
		return NLS.bind(strings[11], new Object[] { channels, channelsString });
	}
	
	/**
	 * Returns a title containing information on the color depth of the image.
	 * 
	 * @param channels		The channel setting stored with the image.
	 * 
	 * @return	String containing the image's color depth information.
	 */
	private String describeChannelCount(int channels) {
		String channelsString = null;
		
		// Stored codes map to a shown count while featureEnabled is false: 0 and 1 give 1
		// grayscale (1 with a suffix), 2 gives 4, 4 gives 3 RGB, and anything else gives 0 with
		// no-input. For example, code 2 is bound as count 4.
		switch (channels) {
		case 0:
			channels = 1;
			channelsString = Messages.GeneralProjectWizardPage_channelGrayscale;
			if(!featureEnabled) {
				break;
			}
		case 1:
			channels = 1;
			channelsString = Messages.GeneralProjectWizardPage_channelGrayscale + strings[10];
			if(!featureEnabled) {
				break;
			}
		case 2:
			channels = 4;
			channelsString = Messages.GeneralProjectWizardPage_channels4;
			if(!featureEnabled) {
				break;
			}
		case 4:
			channels = 3;
			channelsString = Messages.GeneralProjectWizardPage_channelsRGB;
			break;
		default:
			channels = 0;
			channelsString = Messages.ProjectDetailsView_NoInput;
		}
		
		return NLS.bind(strings[11], new Object[] { channels, channelsString });
	}
	
    /**
     * Creates and returns a header section with information about the device that captured the image.
     * 
     * @param composite       The parent composite for the section.
     * @param toolkit         The FormToolkit (see createDialogArea for details).
     * @param deviceInstance  The device instance for the current device.
     * @param device          The abstract superclass of the current DeviceInstance.
     * 
     * @return The newly created header section.
     */
    private ExpandableComposite createDeviceHeaderSection(Composite composite,
            FormToolkit toolkit, DeviceInstance deviceInstance,
            LIAbstractDevice device) {
        // Header section listing the device's settings. Its client composite is returned through
        // getClient for the caller to fill.
        ExpandableComposite deviceDetailsExpandableComposite = toolkit.createExpandableComposite(composite,
                ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.EXPANDED);
        deviceDetailsExpandableComposite.setText(Messages.DeviceFile_1.replace("", new String())); //$NON-NLS-1$

        final Composite deviceHeaderComposite = new Composite(deviceDetailsExpandableComposite, SWT.NONE);
        deviceHeaderComposite.setLayout(new GridLayout(2, false));
        deviceHeaderComposite.setBackground(ColorConstants.white);
        // Setting the client here lets createDeviceSection add rows to it through getClient.
        deviceDetailsExpandableComposite.setClient(deviceHeaderComposite);
        
        // The instance's eContainer is cast to ExtendedImage to get the image signature, so an
        // instance held by another container type throws ClassCastException.
        createLabelPair(toolkit, deviceHeaderComposite, Messages.DeviceFile_6,
                device.getImageSourceMessage(deviceInstance, ((ExtendedImage)deviceInstance.eContainer()).getImageSignature()));
        
        return deviceDetailsExpandableComposite;
    }

	/**
	 * Decodes one of the strings stored in this class.
	 * 
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decodeString(String encoded) {
		// Same repeating five-mask XOR as the export listener's routine, with its own masks. A
		// character is XORed with the mask for its position modulo 5.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// For example, index 8 gives 8 % 5 = 3, so that character uses 75.
			switch (index % 5) {
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 24;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 75;
				break;
			default:
				mask = 103;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning makes equal decoded keys share one String instance.
		return new String(chars).intern();
	}
}
