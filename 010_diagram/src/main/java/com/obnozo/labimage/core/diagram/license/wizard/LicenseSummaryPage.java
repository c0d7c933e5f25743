/*
 * Lists the ticket licenses held in LicenseSession in a four-column table. The page registers
 * itself with its WizardDialog as a page-changed listener, and each time it becomes the selected
 * page it reloads the table from the session, picking up the dongle chosen on the select page. The
 * content provider passes through only JsonTicketLicense arrays. The label provider fills each row
 * from the license's item identification and from the session's firm code and selected dongle.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.JsonGetTicketInformation.JsonGetTicketInformationResult.JsonTicketLicense;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * This page summarizes and lists the ticket licenses.
 * 
 */
public class LicenseSummaryPage extends WizardPage implements
IPageChangedListener {

	/**
	 * LicenseSelectPage.getNextPage looks the page up by this name, so the wizard must add this
	 * page under it; each character is XORed with the five keys in turn.
	 */
	public static String summaryPageName = decode("", new int[] {64, 56, 112, 113, 53});

	/**
	 * Titles are in column-index order, matching the cases in
	 * TicketLicenseLabelProvider.getColumnText.
	 */
	private String[] columnTitles = new String[] {
			Messages.WizardPageLicenseSummery_8, Messages.WizardPageLicenseSummery_12,
			Messages.WizardPageLicenseSelectCMBox_4,
			Messages.WizardPageLicenseSummery_14 };

	private TableViewer ticketViewer;

	protected LicenseSummaryPage(String pageName, String title,
			String description, ImageDescriptor img) {
		super(pageName, title, img);
		setDescription(description);

	}

	/**
	 * The container is cast to WizardDialog, so this page must be shown in one; the listener
	 * registration enables pageChanged.
	 */
	public void createControl(Composite parent) {
		((WizardDialog) getContainer()).addPageChangedListener(this);

		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout());
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		createInfoLabel(main);
		createTableArea(main);
		setControl(main);
	}

	private void createTableArea(final Composite main) {



		// TableColumnLayout sizes columns from the weights that setColumnWeight registers; the
		// container holds only the table for this reason.
		TableColumnLayout tcl = new TableColumnLayout();

		Composite container = new Composite(main,SWT.NONE);
		container.setLayout(tcl);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		ticketViewer = new TableViewer(container, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION
				| SWT.FULL_SELECTION);
		ticketViewer.getTable().setLayout(
				new GridLayout(columnTitles.length, true));
		ticketViewer.getTable()
		.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Creates one resizable left-aligned column per title and registers its weight data by
		// index.
		for (int i = 0; i < columnTitles.length; i++) {
			TableViewerColumn column = new TableViewerColumn(ticketViewer,
					SWT.LEFT);
			column.getColumn().setText((columnTitles[i]));
			setColumnWeight( tcl, column, i);
			column.getColumn().setResizable(true);

		}

		ticketViewer.getTable().setLinesVisible(true);
		ticketViewer.getTable().setHeaderVisible(true);

		ticketViewer.setContentProvider(new TicketLicenseContentProvider());
		ticketViewer.setLabelProvider(new TicketLicenseLabelProvider());
		// Initial fill from the session; pageChanged refills it whenever the page is shown again.
		ticketViewer.setInput(LicenseSession.getInstance()
				.getTicketLicenses());
		container.pack();
	}

	private void setColumnWeight(TableColumnLayout tcl, TableViewerColumn column, int i) {
		// Indices 0 to 3 all get weight 25, 80 pixels minimum and resizable, so the four columns
		// share spare width equally; any other index gets no column data.
		switch (i) {
		case 0:
			tcl.setColumnData(column.getColumn(),
					new ColumnWeightData(25, 80, true));
			break;
		case 1:
			tcl.setColumnData(column.getColumn(),
					new ColumnWeightData(25, 80, true));
			break;
		case 2:
			tcl.setColumnData(column.getColumn(),
					new ColumnWeightData(25, 80, true));
			break;
		case 3:
			tcl.setColumnData(column.getColumn(),
					new ColumnWeightData(25, 80, true));
			break;
		default:
			break;
		}

	}

	private void createInfoLabel(Composite main) {


		Composite infoContainer = new Composite(main, SWT.NONE);
		infoContainer.setLayout( new GridLayout());
		infoContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// With SWT.WRAP and a 300-pixel minimum width, the label wraps long text rather than
		// widening the dialog.
		GridData gridDataInfo = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridDataInfo.minimumWidth = 300;

		Label label = new Label(infoContainer,SWT.WRAP);
		label.setLayoutData(gridDataInfo);
		// NLS.bind fills the message's first placeholder with the dialog's Finish button label.
		label.setText(NLS
				.bind(Messages.WizardPageLicenseSummery_15,
						IDialogConstants.FINISH_LABEL));
	}

	public void pageChanged(PageChangedEvent event) {
		// Called for every page change in the dialog; only reloads when this page becomes the
		// selected one, so the table reflects session data set on earlier pages.
		if (event.getSelectedPage().equals(this)) {
			ticketViewer.setInput(LicenseSession.getInstance()
					.getTicketLicenses());
		}
	}

	private static String decode(String encoded, int[] keys) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Keys repeat by index modulo the key count; with five keys, index 6 uses keys[1].
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * 
	 * This class creates the content of the table in the LicenseSummaryPage.
	 *
	 */
	class TicketLicenseLabelProvider extends LabelProvider implements
	ITableLabelProvider {

		/**
		 * Compared with the session firm code in column 2 to choose between the type-4 and type-1
		 * labels.
		 */
		private static final String TYPE_FOUR_FIRM_CODE = decode("", new int[] {113, 100, 42, 91, 102});

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof JsonTicketLicense) {
				JsonTicketLicense license = (JsonTicketLicense) element;
				switch (columnIndex) {
				case 0:
					// Column 0 shows the same message for every license.
					return Messages.WizardPageLicenseSummery_11;
				case 1:
					return license.itemIdentification;
				case 2:
					// A matching firm code gives message 6, the text the select page uses for box
					// type 4; any other non-null code gives message 5, the type-1 text; a null
					// firm code gives an empty cell.
					if (LicenseSession.getInstance().getFirmCode() != null) {
						return LicenseSession.getInstance().getFirmCode()
								.equals(TYPE_FOUR_FIRM_CODE)?
										Messages.WizardPageLicenseSelectCMBox_6
										: Messages.WizardPageLicenseSelectCMBox_5;
					}
					return "";

				case 3:
					// Joins boxMask and serialNumber with no separator; for example, mask 3 and
					// serial 1234567 give 31234567; without a selected dongle the cell is empty.
					if (LicenseSession.getInstance().getSelectedLicense() != null) {
						return LicenseSession.getInstance()
								.getSelectedLicense().boxMask
								+ ""
								+ LicenseSession.getInstance()
								.getSelectedLicense().serialNumber;
					}
					return "";
				default:
					break;
				}
			}
			// Elements that are not JsonTicketLicense, and column indexes past 3, get an empty
			// string.
			return new String();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Cells carry no images.
			return null;
		}

	}

	/**
	 * 
	 * This class provides the content for the LicenseSummaryPage.
	 *
	 */
	class TicketLicenseContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			// Any other input, including null, yields an empty array, so the table shows no rows.
			if (inputElement instanceof JsonTicketLicense[]) {
				return (JsonTicketLicense[]) inputElement;
			}
			return new Object[] {};
		}

		/**
		 * Holds no state, so there is nothing to release and nothing to track on input change.
		 */
		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
		}

	}
}
