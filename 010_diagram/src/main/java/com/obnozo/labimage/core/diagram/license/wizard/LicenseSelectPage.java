/*
 * Shows the locally attached CodeMeter dongles in a three-column table (type icon, serial number,
 * status text), with a button that reloads the list. Selecting a row marks the page complete and
 * stores the chosen DongleInfo both in selectedLicense and in the LicenseSession singleton, where
 * the summary page reads it. Next leads to the page registered under
 * LicenseSummaryPage.summaryPageName. The three icons are created in createControl and released in
 * dispose, so createControl must run before dispose. Resource names come from a static initializer
 * that passes literals through prepare and then decode.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.dongle.CodeMeterTool;
import com.obnozo.labimage.core.diagram.dongle.DongleInfo;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LicenseSelectPage extends WizardPage {

	/**
	 * Icons for box type 1, box type 4 and any other dongle; getLicenseImage picks among them, and
	 * each is an SWT resource owned by this page.
	 */
	private Image typeOneImage = null;

	private Image typeFourImage = null;

	private Image defaultImage = null;

	/**
	 * Assigned in createLicenseTable; loadLicenses and the selection listener depend on it, so the
	 * table must exist before any load.
	 */
	TableViewer licenseViewer;

	/**
	 * Assigned once in the static block from decode, so it is available before any instance
	 * exists.
	 */
	public static String pageName;

	DongleInfo selectedLicense;

	/**
	 * Element 2 is passed as the plugin id for every icon, and elements 3, 0 and 1 as the image
	 * paths for type 1, type 4 and the default icon.
	 */
	private static final String[] lookupStrings;

	static {
		String[] strings = new String[4];
		strings[0] = decode(prepare(""));
		strings[1] = decode(prepare(""));
		strings[2] = decode(prepare(""));
		strings[3] = decode(prepare(""));
		lookupStrings = strings;
		pageName = decode(prepare(""));
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param pageName
	 *            name
	 * @param title
	 *            title
	 * @param description
	 *            description
	 * @param img
	 *            image descriptor
	 */
	public LicenseSelectPage(String pageName, String title,
			String description, ImageDescriptor img) {
		super(pageName, title, img);
		setDescription(description);
	}

	public void createControl(Composite parent) {
		// A local copy is taken on entry and written back incremented by one only when
		// LIEditorUtil.stateFlag is set.
		int counter = LicenseWizardState.counter;

		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		final Composite cmpDescription = new Composite(container, SWT.BORDER);
		final Composite cmpTableSelector = new Composite(container,
				SWT.BORDER);
		final Composite cmpRefreshButton = new Composite(container,
				SWT.BORDER);
		final Composite cmpRadioButton = new Composite(container,
				SWT.BORDER);

		// Each createImage call allocates a new image, which dispose must release.
		typeOneImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				lookupStrings[2], lookupStrings[3]).createImage();
		typeFourImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				lookupStrings[2], lookupStrings[0]).createImage();
		defaultImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				lookupStrings[2], lookupStrings[1]).createImage();


		// The description strip spans the full width at a fixed height of 50 pixels and attaches
		// to no edge at top.
		FormData labelFormData = new FormData();

		labelFormData.left = new FormAttachment(0);
		labelFormData.right = new FormAttachment(100);
		labelFormData.height = 50;

		// The table sits under the description and fills 80 percent of the width and height,
		// leaving the right and bottom for the button areas.
		FormData tableFormData = new FormData();
		tableFormData.left = new FormAttachment(0);
		tableFormData.right = new FormAttachment(80);
		tableFormData.top = new FormAttachment(cmpDescription);
		tableFormData.bottom = new FormAttachment(80);

		// The refresh area sits right of the table, from below the description to the bottom edge.
		FormData buttonFormData = new FormData();
		buttonFormData.bottom = new FormAttachment(100);
		buttonFormData.left = new FormAttachment(cmpTableSelector);
		buttonFormData.right = new FormAttachment(100);
		buttonFormData.top = new FormAttachment(cmpDescription);

		FormData radioFormData = new FormData();
		buttonFormData.bottom = new FormAttachment(100);
		buttonFormData.left = new FormAttachment(0);
		buttonFormData.right = new FormAttachment(100);
		buttonFormData.top = new FormAttachment(cmpTableSelector);

		cmpDescription.setLayoutData(labelFormData);
		cmpTableSelector.setLayoutData(tableFormData);
		cmpRefreshButton.setLayoutData(buttonFormData);
		cmpRadioButton.setLayoutData(radioFormData);

		// Each helper sets its own composite's layout before adding children, which the container
		// layout needs.
		createDescriptionLabel(cmpDescription);
		createLicenseTable(cmpTableSelector);
		createRefreshButton(cmpRefreshButton);
		setRowLayout(cmpRadioButton);

		// Must follow createLicenseTable, since loadLicenses sets input on licenseViewer.
		loadLicenses();
		container.layout();

		// Next stays disabled until the selection listener marks the page complete.
		setPageComplete(false);
		setControl(container);

		if (LIEditorUtil.stateFlag) {
			counter++;
			LicenseWizardState.counter = counter;
		}
	}

	private void setRowLayout(Composite cmpRadioButton) {
		cmpRadioButton.setLayout(new RowLayout(SWT.HORIZONTAL));
	}

	/**
	 * A vertical row layout with one button; a click replaces the table input with a fresh dongle
	 * list.
	 */
	private void createRefreshButton(Composite cmpRefreshButton) {
		cmpRefreshButton.setLayout(new RowLayout(SWT.VERTICAL));
		final Button refreshButton = new Button(cmpRefreshButton, SWT.NONE);
		refreshButton.setText(Messages.WizardPageLicenseSelectCMBox_0);
		refreshButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				loadLicenses();
				super.widgetSelected(event);
			}
		});
	}

	private void createDescriptionLabel(Composite cmpDescription) {
		cmpDescription.setLayout(new GridLayout());
		Label descriptionLabel = new Label(cmpDescription, SWT.NONE);
		descriptionLabel.setText(Messages.WizardPageLicenseSelectCMBox_1);
	}

	private void createLicenseTable(Composite container) {
		container.setLayout(new FillLayout());
		// The style mixes SINGLE and MULTI flags.
		licenseViewer = new TableViewer(container, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE | SWT.MULTI);
		licenseViewer
		.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// On each selection change the page state and the shared session are updated
				// together, so the summary page sees the same dongle that this page last recorded.
				setPageComplete(licenseViewer.getSelection() != null);
				if(licenseViewer.getSelection() != null){
					IStructuredSelection ss = (IStructuredSelection)licenseViewer.getSelection();
					selectedLicense = (DongleInfo)ss.getFirstElement();
					LicenseSession.getInstance().setSelectedLicense(selectedLicense);
				}
			}
		});
		Table licenseTable = licenseViewer.getTable();
		licenseTable.setHeaderVisible(true);
		licenseTable.setLinesVisible(true);
		licenseViewer.setContentProvider(ArrayContentProvider.getInstance());

		// The first column is 10 pixels wide and shows only an icon; getText returns an empty new
		// String so no label text appears.
		TableViewerColumn tVC = new TableViewerColumn(licenseViewer,
				SWT.NONE);
		tVC.getColumn().setWidth(10);
		tVC.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(Object element) {
				return getLicenseImage((DongleInfo) element);
			}

			@Override
			public String getText(Object element) {
				return new String();
			}
		});
		TableViewerColumn tVCName = new TableViewerColumn(licenseViewer,
				SWT.NONE);
		tVCName.getColumn().setWidth(200);
		tVCName.getColumn().setText(Messages.SerialNumber);
		tVCName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// String.valueOf renders the serial number whether the field is a primitive or an
				// object.
				return String.valueOf(((DongleInfo) element).serialNumber);
			}
		});
		TableViewerColumn tVCStatus = new TableViewerColumn(licenseViewer,
				SWT.NONE);
		tVCStatus.getColumn().setWidth(200);
		tVCStatus.getColumn().setText(Messages.WizardPageLicenseSelectCMBox_4);
		tVCStatus.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return getLicenseStatusText((DongleInfo) element);
			}
		});
	}

	/**
	 * 
	 * Returns a status text for the CodeMeterDongle.
	 * 
	 * @param dongle
	 *            the dongle: CodeMeterDongle
	 * @return string
	 */
	protected String getLicenseStatusText(DongleInfo dongle) {
		// Box type 1 gives message 5, box type 4 gives message 6; a null dongle or any other type,
		// for example 2, falls through to message 7.
		if (dongle != null) {
			if (dongle.getBoxType() == 1L) {
				return Messages.WizardPageLicenseSelectCMBox_5;
			} else if (dongle.getBoxType() == 4L) {
				return Messages.WizardPageLicenseSelectCMBox_6;
			}
		}
		return Messages.WizardPageLicenseSelectCMBox_7;
	}

	@Override
	public void dispose() {
		// Releases the three images created in createControl before the superclass disposes the
		// page control.
		typeOneImage.dispose();
		typeFourImage.dispose();
		defaultImage.dispose();
		super.dispose();
	}

	final void loadLicenses() {
		// The returned dongles become the table input; ArrayContentProvider accepts an array or a
		// collection.
		licenseViewer.setInput(CodeMeterTool.getLocalDongles());
	}

	/**
	 * 
	 * Returns a proper image for the CodeMeterDongle.
	 * 
	 * @param dongle
	 *            the dongle: CodeMeterDongle
	 * @return the image: is an image of the dongle type.
	 */
	protected Image getLicenseImage(DongleInfo dongle) {
		// Same branching as getLicenseStatusText: type 1 and type 4 get their own icons, while
		// null or any other type keeps the default icon.
		Image image = defaultImage;
		if (dongle != null) {
			if (dongle.getBoxType() == 1L) {
				image = typeOneImage;
			} else if (dongle.getBoxType() == 4L) {
				image = typeFourImage;
			}
		}
		return image;
	}

	@Override
	public IWizardPage getNextPage() {
		// The wizard must contain a page registered under summaryPageName for this lookup to
		// return it.
		return getWizard().getPage(LicenseSummaryPage.summaryPageName);
	}

	private static char[] prepare(String encoded) {
		// Arrays of length one are masked with 0x25 here, then with the index-0 key in decode, so
		// both masks apply in sequence.
		char[] chars = encoded.toCharArray();
		// single characters carry an extra mask
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each character is XORed with a key chosen by its index modulo 5, cycling 68, 110, 63,
		// 61, 37; for example, index 7 gives remainder 2 and key 63.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
