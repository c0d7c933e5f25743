/*
 * Builds a project-management dialog: a left column holding the application icon and a scrollable
 * stack of image buttons, next to an LICompositeManageProjects tree that does the project work.
 * Each button calls a protected handle method, and each handler passes the request to that
 * composite. The constructor activates a ContextSourceProvider and close() deactivates it,
 * disposes the button images and disposes the composite. Strings used as plugin ids, image paths,
 * tooltip suffixes and map keys come from the static lookupStrings table, which is built when the
 * class loads and so before any instance exists.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LICompositeManageProjects;
import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;
import com.obnozo.labimage.core.diagram.preferences.FeatureFlags;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Subclasses supply the project type and the activator, and may override
 * getLICompositeManageProjects, the image initializers or any handle method to change a single
 * action.
 */
@SuppressWarnings("restriction")
public abstract class AbstractManageProjectsDialog extends PersistedSizeDialog {

	/**
	 * Each button image is created by its initImage method and disposed in close(), so the dialog
	 * owns whatever image ends up in these fields, including one passed in by a caller.
	 */
	private Image openImage;
	private Image importImage;
	private Image exportImage;
	private Image newFolderImage;
	private Image renameImage;
	private Image detailsImage;
	private Image deleteImage;
	private Image approveImage;
	
	/**
	 * Extra pixels added to both image width and height when sizing buttons on macOS; a 32x32
	 * image gives a 47x47 button hint.
	 */
	private int imageMargin = 15;
	
	/**
	 * Assigned in createDialogArea; handlers and close() expect it to be set, so none of them
	 * works before the dialog area exists.
	 */
	private LICompositeManageProjects manageProjects;
	
	protected AbstractManageProjectsDialog(Shell parentShell) {
		
		super(parentShell);
		// Paired with releaseSourceProvider() in close(); a dialog constructed but never closed
		// leaves the provider active.
		acquireSourceProvider();
		
	}

	public abstract LIProjectType getProjectType();
	
	public abstract String getTableColumnPropertiesPreferencePrefix();
	
	@Override
	public boolean close() {

		// Runs before the widgets are disposed, so the provider is deactivated even though the
		// rest of the teardown follows.
		releaseSourceProvider();
		
		// Each image is checked for null and for prior disposal, so close() tolerates images that
		// were never created or were already disposed.
		if (openImage != null
				&& !openImage.isDisposed()) {
			// dispose the image when closing
			openImage.dispose();
		}
		
		if (importImage != null
				&& !importImage.isDisposed()) {
			// dispose the image when closing
			importImage.dispose();
		}
		
		if (exportImage != null
				&& !exportImage.isDisposed()) {
			// dispose the image when closing
			exportImage.dispose();
		}
		
		if (newFolderImage != null
				&& !newFolderImage.isDisposed()) {
			// dispose the image when closing
			newFolderImage.dispose();
		}
		
		if (renameImage != null
				&& !renameImage.isDisposed()) {
			// dispose the image when closing
			renameImage.dispose();
		}
		
		if (detailsImage != null
				&& !detailsImage.isDisposed()) {
			// dispose the image when closing
			detailsImage.dispose();
		}
		
		if (deleteImage != null
				&& !deleteImage.isDisposed()) {
			// dispose the image when closing
			deleteImage.dispose();
		}
		
		if (approveImage != null
				&& !approveImage.isDisposed()) {
			// dispose the image when closing
			approveImage.dispose();
		}
		
		// The composite is disposed explicitly before the base close() tears down the shell.
		manageProjects.dispose();
		
		return super.close();
		
	}

	/**
	 * Configure the shell.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.AbstractStartComposite_9);
	}
	
	/**
	 * Lays out a two-column grid: the left column holds the icon and buttons, and the right column
	 * holds the project tree, which grabs the remaining space.
	 */
	protected Control createDialogArea(Composite parent) {

		//create main composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout(2, false));
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite leftComposite = new Composite(mainComposite, SWT.NONE);
		leftComposite.setLayout(new GridLayout());
		// Centered horizontally, aligned to the top and grabbing vertical space, so the button
		// column stretches to the dialog's full height.
		GridData gd = new GridData(SWT.CENTER, SWT.BEGINNING, false, true);
		
		leftComposite.setLayoutData(gd);
		
		// add the application icon to the composite 
		Label infoLabel = new Label(leftComposite, SWT.NONE);
		
		// The application icon comes from the subclass's project type, looked up with the first
		// lookupStrings entry.
		infoLabel.setImage(getProjectType().getAppIcon(lookupStrings[0]));
		
		GridLayout scrolledCompositeLayout = new GridLayout();
		scrolledCompositeLayout.marginHeight = 0;
		scrolledCompositeLayout.marginWidth = 0;
		
		// The vertical indent of 15 separates the scrolled button list from the icon above it.
		gd = new GridData(SWT.CENTER, SWT.FILL, false, true);
		gd.verticalIndent = 15;
		
		ScrolledComposite scrolledComposite = new ScrolledComposite(leftComposite, SWT.V_SCROLL);
		scrolledComposite.setLayout(scrolledCompositeLayout);
		scrolledComposite.setLayoutData(gd);
		
		Composite buttonsComposite = new Composite(scrolledComposite, SWT.NONE);
		buttonsComposite.setLayout(scrolledCompositeLayout);
		buttonsComposite.setLayoutData(gd);
		
		// Buttons must exist before computeSize below, otherwise the minimum size would be
		// computed for an empty composite and no scrollbar would appear.
		createButtons(buttonsComposite);
		
		scrolledComposite.setContent(buttonsComposite);
		// With the minimum set to the buttons' preferred size and both expand flags on, the
		// content fills the viewport and a vertical scrollbar appears only when the column is
		// shorter than the button stack.
		scrolledComposite.setMinSize(buttonsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		// A subclass can supply its own composite through this hook; on null the default composite
		// is built with the subclass's activator.
		manageProjects = getLICompositeManageProjects(mainComposite);
		
		if (manageProjects == null) {
			manageProjects = new LICompositeManageProjects(mainComposite, SWT.NONE, getActivator());
		}
		
		// Passes true for all seven flags the composite's allow method takes.
		manageProjects.allow(true, true, true, true, true, true, true);
		
		manageProjects.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		manageProjects.getTreeviewer().getTree().addMouseListener(new MouseAdapter() {

			/**
			 * Triggers okPressed() when a project in the tree is double-clicked
			 */
			public void mouseDoubleClick(MouseEvent e) {
				
				// Double-click confirms the dialog only when the first element of the tree
				// selection is a Project; any other element type leaves the dialog open.
				if( 
					(
						manageProjects.getTreeviewer().getSelection()
						instanceof IStructuredSelection
					)
					&&
					(
						((IStructuredSelection)manageProjects.getTreeviewer().getSelection())
						.getFirstElement() 
						instanceof Project 
					)
				) {
					okPressed();
				}
			}
		 });
		
		return mainComposite;
		
	}
	
	/**
	 * Hook that returns null by default, so createDialogArea falls back to the standard composite.
	 */
	protected LICompositeManageProjects getLICompositeManageProjects(Composite parent) {
		return null;
	}

	/**
	 * Creates the buttons top to bottom in a fixed order: open, import, export, new folder,
	 * rename, details, optional approve, and delete last.
	 */
	protected void createButtons(Composite mainComposite) {

		// Open Project
		Button openProjectButton = new Button(mainComposite, SWT.NONE);
		openProjectButton.setToolTipText( Messages.AbstractDialogManageProjects_12 );
		initImageOpen(null);
		openProjectButton.setImage(openImage);

		// Only on macOS, and only when an image exists, does the button get an explicit size of
		// image bounds plus imageMargin; other platforms use the button's natural size.
		if (openImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			openProjectButton.setLayoutData(new GridData(openImage.getBounds().width + imageMargin, openImage.getBounds().height + imageMargin));
		}

		openProjectButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleOpenProject();
			}

		});

		// Import
		Button importProjectButton = new Button(mainComposite, SWT.NONE);
		importProjectButton.setToolTipText( Messages.AbstractDialogManageProjects_13 );
		initImageImport(null);
		importProjectButton.setImage(importImage);

		if (importImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			importProjectButton.setLayoutData(new GridData(importImage.getBounds().width + imageMargin, importImage.getBounds().height + imageMargin));
		}

		importProjectButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleImportProjects();
			}

		});

		// Export
		Button exportProjectButton = new Button(mainComposite, SWT.NONE);
		exportProjectButton.setToolTipText( Messages.AbstractDialogManageProjects_4 );
		initImageExport(null);
		exportProjectButton.setImage(exportImage);

		if (exportImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			exportProjectButton.setLayoutData(new GridData(exportImage.getBounds().width + imageMargin, exportImage.getBounds().height + imageMargin));
		}

		exportProjectButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleExportProjects();
			}

		});

		// Create Folder
		Button newFolderButton = new Button(mainComposite, SWT.NONE);
		newFolderButton.setToolTipText( Messages.AbstractDialogManageProjects_5 );
		initImageNewFolder(null);
		newFolderButton.setImage(newFolderImage);

		if (newFolderImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			newFolderButton.setLayoutData(new GridData(newFolderImage.getBounds().width + imageMargin, newFolderImage.getBounds().height + imageMargin));
		}

		newFolderButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleCreateFolder();
			}

		});

		// Rename
		Button renameButton = new Button(mainComposite, SWT.NONE);
		renameButton.setToolTipText( Messages.AbstractDialogManageProjects_1 );
		initImageRename(null);
		renameButton.setImage(renameImage);

		if (renameImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			renameButton.setLayoutData(new GridData(renameImage.getBounds().width + imageMargin, renameImage.getBounds().height + imageMargin));
		}

		renameButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleRename();
			}

		});

		// Details
		Button projectDetailsButton = new Button(mainComposite, SWT.NONE);
		projectDetailsButton.setToolTipText( Messages.AbstractDialogManageProjects_6 );
		initImageProjectDetails(null);
		projectDetailsButton.setImage(detailsImage);

		if (detailsImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			projectDetailsButton.setLayoutData(new GridData(detailsImage.getBounds().width + imageMargin, detailsImage.getBounds().height + imageMargin));
		}

		projectDetailsButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleProjectDetails();
			}

		});

		// The approve button is created only when the right manager reports isUADM(); otherwise
		// the column has no approve entry and handleApprove is never reached from the UI.
		if( LIRightManager.getInstance().isUADM() ) {
			// Approve
			Button approveButton = new Button(mainComposite, SWT.NONE);
			
			// The tooltip text is built by appending a lookupStrings suffix to the base message
			// and then filling its {n} placeholders with NLS.bind.
			final StringBuilder approveToolTipString = new StringBuilder( Messages.AbstractDialogManageProjects_2 );
			
			// With GLP enabled, four labels (approve, deapprove, activate, unlock) are bound into
			// the placeholders.
			if( LIRightManager.getInstance().isGlpEnabled() ) {
				approveToolTipString.append( lookupStrings[6] );
				
				approveButton.setToolTipText(
						NLS.bind( approveToolTipString.toString(), 
								new Object[] {
									Messages.DialogLabel_approve,
									Messages.DialogLabel_deapprove,
									Messages.DialogLabel_activate,
									Messages.Unlock
							}
						)
				);
				
				// When the feature flag is also set, a second suffix is appended and the tooltip
				// is bound again with only the unlock label, replacing the tooltip set just above.
				if( FeatureFlags.flag ) {
					approveToolTipString.append( lookupStrings[5] );
					approveButton.setToolTipText(
							NLS.bind( approveToolTipString.toString(), 
									Messages.Unlock
							)
					);
				}
			} else {
				// Without GLP only one suffix is appended, and only the unlock label is bound.
				approveToolTipString.append( lookupStrings[5] );
				
				approveButton.setToolTipText(
						NLS.bind( approveToolTipString.toString(), 
								Messages.Unlock
						)
				);
			}
			
			initImageApprove( null );
			approveButton.setImage( approveImage );
			
			if( approveImage != null
					&& LIHelperPlatform.isOperatingSystemMac() ) {
				approveButton.setLayoutData(
						new GridData( 
								approveImage.getBounds().width + imageMargin, 
								approveImage.getBounds().height + imageMargin
						)
				);
			}
			
			approveButton.addSelectionListener( new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					handleApprove();
				}

			});
		}
		
		// Delete
		Button deleteProjectButton = new Button(mainComposite, SWT.NONE);
		deleteProjectButton.setToolTipText( Messages.AbstractDialogManageProjects_0 );
		initImageDelete(null);
		deleteProjectButton.setImage(deleteImage);
		// END vertical alignment with vertical grab pushes the delete button to the bottom of the
		// column, apart from the others.
		GridData gridData = new GridData(SWT.CENTER, SWT.END, false, true);

		if (deleteImage != null
				&& LIHelperPlatform.isOperatingSystemMac()) {
			// On macOS the size goes into hints on the same GridData, so the bottom alignment is
			// kept while the size is set.
			gridData.widthHint = deleteImage.getBounds().width + imageMargin;
			gridData.heightHint = deleteImage.getBounds().height + imageMargin;
		}

		deleteProjectButton.setLayoutData(gridData);

		deleteProjectButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleDeleteProjects();
			}

		});

	}

	/**
	 * Returning null means no standard button bar is built; okPressed is reached through the tree
	 * double-click and the open and export handlers.
	 */
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	/**
	 * Init open button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageOpen(final Image image) {
		// A non-null argument is used as is; null loads the default image from the plugin, using
		// lookupStrings[1] as the plugin id and another entry as the image path.
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[4]);

			// createImage allocates a new OS image, which is why close() disposes the field.
			outputImage = imageDescriptor.createImage();
		}

		openImage = outputImage;
	}
	
	/**
	 * Init import button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageImport(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[7]);

			outputImage = imageDescriptor.createImage();
		}

		importImage = outputImage;
	}

	/**
	 * Init export button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageExport(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[12]);

			outputImage = imageDescriptor.createImage();
		}

		exportImage = outputImage;
	}

	/**
	 * Init new folder button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageNewFolder(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[13]);

			outputImage = imageDescriptor.createImage();
		}

		newFolderImage = outputImage;
	}

	/**
	 * Init rename button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageRename(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[3]);

			outputImage = imageDescriptor.createImage();
		}

		renameImage = outputImage;
	}

	/**
	 * Init details button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageProjectDetails(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[9]);

			outputImage = imageDescriptor.createImage();
		}

		detailsImage = outputImage;
	}

	/**
	 * Init delete button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageDelete(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[2]);

			outputImage = imageDescriptor.createImage();
		}

		deleteImage = outputImage;
	}

	/**
	 * Init approve button image
	 * 
	 * @param image
	 *            the image to use - if null the default is used
	 */
	protected void initImageApprove(final Image image) {
		Image outputImage = image;

		if (outputImage == null) {
			// load the default image from the plugin
			final ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[1], lookupStrings[11]);

			outputImage = imageDescriptor.createImage();
		}

		approveImage = outputImage;
	}

	protected void handleOpenProject() {
		
		// The composite's selection map is read under the lookupStrings[8] key; the handler acts
		// only when that value is a non-empty Object[].
		Object selectedProjects = manageProjects.getSelectionMap().get(lookupStrings[8]);
		
		if ( selectedProjects instanceof Object[] 
				&& ((Object[]) selectedProjects).length > 0 ) {
			manageProjects.openChecked();
			// Opening the checked projects also confirms the dialog.
			okPressed();
			
			// With the feature flag off, a successful open returns here; with it on, the
			// information message below is also shown.
			if( !FeatureFlags.flag ) {
				return;
			}
		}
		
		// Shown when nothing is selected, when the map value is not an Object[], or after a
		// successful open while the flag is on.
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information,  Messages.AbstractDialogManageProjects_14);
	}

	protected void handleImportProjects() {
		manageProjects.importProjects();
	}

	protected void handleExportProjects() {
		
		// Same selection rule as handleOpenProject: export runs only for a non-empty Object[]
		// under the lookupStrings[8] key.
		Object selectedProjects = manageProjects.getSelectionMap().get(lookupStrings[8]);
		
		if ( selectedProjects instanceof Object[] 
				&& ((Object[]) selectedProjects).length > 0 ) {
			manageProjects.exportProjects();
			okPressed();
			
			// As with opening, the flag decides whether the information message also follows a
			// successful export.
			if( !FeatureFlags.flag ) {
				return;
			}
		}
		
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information,  Messages.AbstractDialogManageProjects_14);
	}

	protected void handleRename() {
		manageProjects.renameChecked();
	}

	protected void handleCreateFolder() {
		manageProjects.createFolder();
	}

	/**
	 * Expects the map value under lookupStrings[8] to be an Object[]; entries that are not
	 * Projects are skipped.
	 */
	protected void handleProjectDetails() {
		
		// open the details of the first selected project
		for ( 
				Object object :  
				(Object[]) manageProjects.getSelectionMap().get(lookupStrings[8])
				) {

			// Only the first Project gets a details dialog; if there is none, nothing opens.
			if (object instanceof Project) {
				ProjectDetailsDialog projectsDetailsDialog = new ProjectDetailsDialog((Project) object, true);
				
				projectsDetailsDialog.open();
				
				// Returning after the modal dialog keeps any later selected projects from opening
				// further details dialogs.
				return;
			}
		}
	}

	protected void handleApprove() {
		manageProjects.approveChecked();
	}

	protected void handleDeleteProjects() {
		manageProjects.deleteChecked();
	}
	
	/**
	 * Looks up the same provider as acquireSourceProvider through the workbench's
	 * ISourceProviderService, under the lookupStrings[10] name.
	 */
	private void releaseSourceProvider() {
		ContextSourceProvider contextSourceProvider;

		// get the source provider service
		final ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI.getWorkbench().getService(
				ISourceProviderService.class);

		contextSourceProvider = (ContextSourceProvider) sourceProviderService.getSourceProvider(lookupStrings[10]);

		// Counterpart of activate() in acquireSourceProvider; close() calls it on every close.
		contextSourceProvider.deactivate();
	}

	/**
	 * Called from the constructor, so the provider is active for the dialog's whole life and
	 * before any widget is created.
	 */
	private void acquireSourceProvider() {
		ContextSourceProvider contextSourceProvider;

		// get the source provider service
		final ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI.getWorkbench().getService(
				ISourceProviderService.class);

		contextSourceProvider = (ContextSourceProvider) sourceProviderService.getSourceProvider(lookupStrings[10]);

		contextSourceProvider.activate();
	}

    /**
     * Fourteen strings filled once in the static initializer; each index has one role in the code,
     * such as plugin id, image paths, tooltip suffixes, the selection map key and the source
     * provider name.
     */
    private static final String[] lookupStrings;

    static {
        // The array is filled fully before being assigned to the final field, so readers never see
        // it partly initialized.
        String[] strings = new String[14];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        lookupStrings = strings;
    }

    /**
     * XOR-decodes an encoded string with a repeating five-value key.
     */
    private static String decode(final String string) {
        // toCharArray returns a copy, so the caller's string is left unchanged.
        final char[] chars = string.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters; index 7 gives 7 % 5 = 2 and uses the third
            // value.
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 52;
                    break;
            }
            // XOR with the same key is its own inverse, so applying decode twice returns the
            // input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() returns the canonical pooled instance of the result.
        return new String(chars).intern();
    }
}
