/*
 * Lets the user find Areas by their metadata, either by picking a stored MetadataQuery or by
 * building field, relation and value entries, and shows the hits in one table tab per
 * MetadataTemplate. The constructor loads the searchable fields once. Each entry refers to a field
 * by its index in that array, and the entry panel is rebuilt from the entries list after every
 * change. Both search paths turn their input into one query string per field and run each on the
 * session field. They then intersect the returned Areas, pass them through the licensed filters
 * and hand them to showResults. Filters and extra addon buttons come from the Eclipse extension
 * registry, and close() releases the session, the title image and the result tables.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.diagram.metadata.external.ILIMetadataSearchAddon;
import com.obnozo.labimage.core.diagram.metadata.external.ILIMetadataSearchFilter;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataQuery;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;

/**
 * The {@link MetadataSearchDialog} lets the user search {@link Area}s by their metadata.
 */
public class MetadataSearchDialog extends LIAbstractTitleAreaDialogSaveBounds {

	/**
	 * Public static value that several branches below compare with zero. With it at zero, both
	 * search loops stop at the first empty intersection and each case of the relation switch ends
	 * with its own break.
	 */
	public static int guard;

	/** The prefix for all generated queries. */
	private static final String queryPrefix;

	/**
	 * Constants filled once in the static initializer and read by fixed index throughout the
	 * class. For example, indices 5 and 23 select persistence utilities, 12 is the settings key
	 * for combo items, and 2, 3 and 4 address the extension point.
	 */
	private static final String[] stringTable;

	/** If the user selects a {@link MetadataQuery}, it gets displayed in this viewer. */
	private ComboViewer queryViewer;

	/**
	 * This {@link TabFolder} contains the tabs <br>
	 * 1) Queries: Here a {@link MetadataQuery} can be selected and executed. <br>
	 * 2) Fields: Here the user can query the {@link MetadataField}s interactively. <br>
	 * 3) At the end there will be added one tab for every filter.
	 */
	private TabFolder tabFolder;

	/**
	 * This {@link TabFolder} contains one tab for every metadata template. These tabs will only be added after a
	 * successful search.
	 */
	private TabFolder resultTabFolder;

	/** The {@link Session} to query the database with. */
	Session session =
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(stringTable[23])
			.createSession();

	/** All metadata fields the user specified to search for. */
	List<MetadataEntry> entries = new ArrayList<MetadataEntry>();

	/** The {@link Composite} on the second tab that holds the {@link MetadataField} definitions. */
	private Composite stackComposite;

	/** All metadata fields that can be searched for. */
	MetadataField[] fields;

	/**
	 * Static, so every dialog instance shares it. It is set in the static initializer and may be
	 * null, in which case the remove buttons show no image. close() does not dispose it.
	 */
	protected static Image removeImage;

	/**
	 * Shared by all instances in the same way as removeImage, and used on the add button at the
	 * end of the entry rows.
	 */
	protected static Image addImage;

	/**
	 * Recreated on every rebuild of the entry panel. updateSearchButton and the text listeners
	 * always reach the current button through this field.
	 */
	Button searchButton;

	/**
	 * Filled by loadSearchFilters. applyFilters runs these filters in this order over every search
	 * result before it is displayed.
	 */
	private List<ILIMetadataSearchFilter> searchFilters = new ArrayList<ILIMetadataSearchFilter>();

	/**
	 * Created for each dialog from a resource found relative to MetadataQueryFieldsDialog, and
	 * disposed in close().
	 */
	private Image titleImage =
		ImageDescriptor.createFromURL(
			MetadataQueryFieldsDialog.class.getResource(Messages.FirstStartWizard_0)).createImage();

	/**
	 * Field initializers, including the session, run before this body. The fields are loaded here,
	 * before createDialogArea runs, because the entry rows index into the fields array.
	 */
	protected MetadataSearchDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		loadFieldDefinitions();
	}

	/**
	 * The title texts and image are set after super.create(), because the title area of a
	 * title-area dialog exists only from then on.
	 */
	@Override
	public void create() {
		super.create();
		setTitle(Messages.DialogMetadataSearch_0);
		setMessage(Messages.DialogMetadataSearch_1);
		setTitleImage(titleImage);
	}

	/**
	 * Loads all {@link MetadataField}s of metadata templates, without duplicates, as the available search fields.
	 */
	private void loadFieldDefinitions() {
		// This session comes from the utility named by stringTable[5] and is separate from the
		// session field used for searching.
		Session session =
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(stringTable[5])
				.createSession();
		// Fetches every row of the query in stringTable[19], with no parameter names or values.
		// The loop below keeps only the rows that are MetadataFields.
		List<?> result =
			LIAbstractPersistenceUtility.getRows(session, stringTable[19], null, new String[0],
				new Object[0]);
		List<MetadataField> tempFields = new ArrayList<MetadataField>();
		// A field is kept only if its container is a MetadataTemplate and not a MetadataQuery. Of
		// each set of equal fields, the first one met wins.
		for (Object object : result)
			if ((object instanceof MetadataField)
				&& (((MetadataField) object).eContainer() instanceof MetadataTemplate)
				&& !(((MetadataField) object).eContainer() instanceof MetadataQuery))
				if (!containsSameField(tempFields, (MetadataField) object))
					tempFields.add((MetadataField) object);
		// The array keeps the order of first appearance. The sequence stored in a MetadataEntry is
		// a position in this array.
		fields = tempFields.toArray(new MetadataField[0]);
	}

	/**
	 * Two {@link MetadataField}s count as the same, if they have the same name and type. Combo fields must also have
	 * the same list setting.
	 * 
	 * @param metadataFields
	 *            the fields that are already in the list.
	 * @param metadataField
	 *            the field to check against similar fields already in the list.
	 * @return True if the same field is already contained.
	 */
	private boolean containsSameField(List<MetadataField> metadataFields, MetadataField metadataField) {
		// The switch is on the type of the field already in the list. A text field named Sample
		// matches a new text field named Sample, but not an integer field named Sample, because
		// the types differ. Fields of types outside 0 to 5 never match, so all of them stay.
		for (MetadataField metadataField2 : metadataFields)
			switch (metadataField2.getType()) {
				case 0: // text
				case 1: // datetime
				case 2: // integer
				case 3: // double
				case 5: // boolean
					if (metadataField2.getName().equals(metadataField.getName())
						&& metadataField2.getType() == metadataField.getType())
						return true;
					break;
				// Two combo fields named Color whose item settings under stringTable[12] differ
				// count as different fields, so both are offered for search.
				case 4: // combo
					if (metadataField2.getName().equals(metadataField.getName())
						&& metadataField2.getType() == metadataField.getType()
						&& LIHelperBasics.getStringValueFromSettingValueString(
							metadataField2.getSettings(), stringTable[12]).equals(
							LIHelperBasics.getStringValueFromSettingValueString(
								metadataField.getSettings(), stringTable[12])))
						return true;
					break;
				default:
					break;
			}
		return false;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Reads the same extension point and attribute as loadSearchFilters. Each element creates
		// a new object, and only licensed ILIMetadataSearchAddon objects get a button, whose id is
		// the hash code of its text.
		IConfigurationElement[] config =
			Platform.getExtensionRegistry().getConfigurationElementsFor(stringTable[4],
				stringTable[2]);
		// A CoreException for one element is printed, and the loop goes on with the next element.
		for (final IConfigurationElement element : config) try {
			final Object metadataSearchAddon = element.createExecutableExtension(stringTable[3]);
			if ((metadataSearchAddon instanceof ILIMetadataSearchAddon)
				&& ((ILIMetadataSearchAddon) metadataSearchAddon).isLicensed())
				createButton(parent, ((ILIMetadataSearchAddon) metadataSearchAddon).getButtonText()
					.hashCode(), ((ILIMetadataSearchAddon) metadataSearchAddon).getButtonText(),
					false).addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {
						// Gathers the areas of every result tab, each table in its own sorted
						// order, so the addon gets all results and not only those of the selected
						// tab.
						List<Area> result = new ArrayList<Area>();
						for (TabItem tabItem : resultTabFolder.getItems())
							if (tabItem.getControl() instanceof MetadataTable2)
								result.addAll(((MetadataTable2) tabItem.getControl())
									.getSortedAreas());
						// Nothing starts without results. Otherwise the addon also receives the
						// control of the selected result tab, cast to NatTable.
						if (!result.isEmpty())
							((ILIMetadataSearchAddon) metadataSearchAddon).start(
								(NatTable) resultTabFolder.getItem(resultTabFolder.getSelectionIndex()).getControl(),
								result);
					}
				});
		}
		catch (CoreException e) {
			e.printStackTrace();
		}
		// Close comes after the addon buttons and is the only standard button the dialog adds.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogMetadataSearch_0);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		// The query folder fills only horizontally, which leaves the vertical space to the result
		// folder created at the end.
		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayout(new GridLayout(2, false));
		tabFolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(Messages.DialogMetadataSearch_2);
		Composite composite2 = new Composite(tabFolder, SWT.NONE);
		composite2.setLayout(new GridLayout(3, false));
		tabItem.setControl(composite2);
		Label label = new Label(composite2, SWT.NONE);
		label.setText(Messages.DialogMetadataSearch_3 + ""); //$NON-NLS-1$
		queryViewer = new ComboViewer(composite2);
		queryViewer.setContentProvider(new MetadataQueryContentProvider());
		queryViewer.setLabelProvider(new MetadataQueryLabelProvider());
		// A new input object makes the viewer ask its content provider for the elements again. The
		// manage button uses the same call to refresh the list.
		queryViewer.setInput(new Object());
		queryViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Only a selection whose first element is a MetadataQuery starts a search.
				if ((queryViewer.getSelection() instanceof IStructuredSelection)
					&& (((IStructuredSelection) queryViewer.getSelection()).getFirstElement() instanceof MetadataQuery)) {
					ProgressMonitorDialog progressMonitorDialog =
						new ProgressMonitorDialog(
							LIHelperPlatform.getDisplay().getActiveShell());
					try {
						// Passing false for fork runs the runnable in the UI thread and without
						// cancel, so it can use the widgets and the session directly.
						progressMonitorDialog.run(false, false, new IRunnableWithProgress() {

							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
								monitor.setTaskName(Messages.DialogMetadataSearch_4);
								long startTime = System.currentTimeMillis();
								MetadataQuery actualMetadataQuery =
									(MetadataQuery) ((IStructuredSelection) queryViewer.getSelection()).getFirstElement();
								List<Area> result = new ArrayList<Area>();
								// Each string built from the stored query is run on the session
								// field, and its rows are reduced to Areas.
								for (String string : buildQueryStrings(actualMetadataQuery.getId())) {
									List<?> rows = LIAbstractPersistenceUtility.getRows(session, string, null, null);
									// The result is empty only before the first query, since a
									// later empty intersection ends the loop when guard is zero.
									// So the first list seeds the result and later lists intersect
									// it: {a1, a2} followed by {a2, a3} leaves {a2}.
									if (result.isEmpty()) {
										result.addAll(extractAreas(rows));
										if (guard != 0)
											result.retainAll(extractAreas(rows));
									}
									else result.retainAll(extractAreas(rows));
									// An empty intersection stays empty, so the remaining queries are skipped.
									if (result.isEmpty() && guard == 0)
										break;
								}
								// Filters run after the intersection and may shrink the list in
								// place before it is shown.
								applyFilters(result);
								showResults(result);
								// Elapsed milliseconds divided by 1000.0 give seconds as a double;
								// 2500 ms is shown as 2.5.
								setMessage(NLS.bind(Messages.DialogMetadataSearch_5,
										result.size(), (System.currentTimeMillis() - startTime)/1000.));
							}
						});
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Button button = new Button(composite2, SWT.NONE);
		button.setText(com.obnozo.labimage.core.helper.external.Messages.Manage);
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				ManageMetadataQueriesDialog manageMetadataQueriesDialog =
					new ManageMetadataQueriesDialog(getParentShell());
				// open blocks until the manage dialog closes. Resetting the input afterwards makes
				// added or deleted queries appear in the combo.
				manageMetadataQueriesDialog.open();
				queryViewer.setInput(new Object());
			}
		});
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText(Messages.DialogMetadataSearch_6);
		stackComposite = new Composite(tabFolder, SWT.NONE);
		stackComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// refreshEntryPanel swaps the top control of this StackLayout, so the second tab always
		// shows exactly one panel of entry rows.
		stackComposite.setLayout(new StackLayout());
		tabItem2.setControl(stackComposite);
		// Must come after stackComposite exists, because refreshEntryPanel adds its rows to it.
		refreshEntryPanel();
		// Filter tabs are appended after the two fixed tabs, in the order the registry returns the
		// elements.
		loadSearchFilters();
		// Created last, so it sits below the query tabs and takes the remaining space.
		resultTabFolder = new TabFolder(composite, SWT.NONE);
		resultTabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * Each filter edits the list in place, and each one sees the output of the filters before it.
	 */
	private void applyFilters(List<Area> result) {
		for (ILIMetadataSearchFilter iliMetadataSearchFilter : searchFilters)
			iliMetadataSearchFilter.filterAreas(result);
	}

	/**
	 * An element is used here only if its new object is a licensed ILIMetadataSearchFilter. Each
	 * filter gets its own tab, whose control the filter builds on tabFolder.
	 */
	private void loadSearchFilters() {
		IConfigurationElement[] config =
			Platform.getExtensionRegistry().getConfigurationElementsFor(stringTable[4],
				stringTable[2]);
		for (final IConfigurationElement element : config) try {
			final Object filter = element.createExecutableExtension(stringTable[3]);
			if((filter instanceof ILIMetadataSearchFilter) &&  ((ILIMetadataSearchFilter)filter).isLicensed()) {
				searchFilters.add((ILIMetadataSearchFilter) filter);
				TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
				tabItem.setText(((ILIMetadataSearchFilter) filter).getName());
				tabItem.setControl(((ILIMetadataSearchFilter) filter).createComposite(tabFolder));
			}
		}
		catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the old filter {@link Composite} and in its place inserts a new filter {@link Composite}, that consists
	 * of various {@link CDateTime}, {@link Text}, {@link Button} and {@link Combo} widgets. The displayed values depend
	 * on the types of an actual {@link MetadataField}.
	 */
	final void refreshEntryPanel() {
		// Every change rebuilds all rows from entries. The state of a row lives in its
		// MetadataEntry, not in the widgets, so nothing is lost when the old widgets are disposed.
		final Composite actualComposite = new Composite(stackComposite, SWT.NONE);
		actualComposite.setLayout(new RowLayout());
		buildEntryRows(actualComposite); // The main definition of the search criteria.
		if (stackComposite.getLayout() instanceof StackLayout) {
			// The old top control is disposed only after the new rows exist, and the new panel
			// then becomes the visible one.
			if ((((StackLayout) stackComposite.getLayout()).topControl != null)
				&& !((StackLayout) stackComposite.getLayout()).topControl.isDisposed()) ((StackLayout) stackComposite.getLayout()).topControl.dispose(); // Delete the old composite.
			((StackLayout) stackComposite.getLayout()).topControl = actualComposite; // Make the new composite visible.
		}
		stackComposite.layout();
		// The grandparent is the dialog area composite. Laying it out again lets the dialog adapt
		// when the number of rows changes.
		stackComposite.getParent().getParent().layout();
	}

	/**
	 * Builds one row of edit widgets per search entry, plus the buttons to add entries and to start the search.
	 * 
	 * @param actualComposite
	 *            the composite to add the rows to.
	 */
	private void buildEntryRows(final Composite actualComposite) {
		// An empty list gets one blank entry. The loop therefore runs at least once, and
		// actComposite is non-null when the add and search buttons are placed.
		if (entries.isEmpty()) entries.add(new MetadataEntry());
		Composite actComposite = null;
		for (final MetadataEntry entry : entries) {
			actComposite = new Composite(actualComposite, SWT.NONE);
			RowLayout rowLayout = new RowLayout();
			rowLayout.center = true;
			actComposite.setLayout(rowLayout);
			Label nameLabel = new Label(actComposite, SWT.NONE);
			nameLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Field + ""); //$NON-NLS-1$
			// ---- Field Viewer {
			ComboViewer fieldViewer = new ComboViewer(actComposite);
			fieldViewer.setContentProvider(new ArrayContentProvider());
			fieldViewer.setLabelProvider(new LabelProvider() {

				@Override
				public String getText(Object element) {
					if(element instanceof MetadataField)
						return ((MetadataField)element).getName();
					return super.getText(element);
				}
			});
			// The combo shows the fields array in its order, so a selection index maps directly to
			// a field.
			fieldViewer.setInput(fields);
			// changes of the selected Field.
			fieldViewer.getCombo().addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The selection index becomes the entry's sequence. The relation and value are
					// cleared because they may not fit the new field's type.
					entry.setSequence(((Combo) e.getSource()).getSelectionIndex());
					entry.setName(null);
					entry.setDescription(null);
					refreshEntryPanel();
				}
			});
			// A negative sequence leaves the field combo unselected and shows no relation or value
			// widgets, only the remove button.
			if (entry.getSequence() > -1) fieldViewer.getCombo().select(entry.getSequence());
			if (entry.getSequence() > -1) {
				// --- Relationship Viewer {
				Combo relationTextBox = new Combo(actComposite, SWT.READ_ONLY);
				relationTextBox.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// relation changed.
						entry.setName(((Combo) e.getSource()).getText());
						refreshEntryPanel();
					}
				});
				// set default content.
				if (entry.getSequence() == -1) relationTextBox.setEnabled(false);
				// With guard at zero, each case only sets its own items: boolean gets one
				// relation, combo two, datetime, integer and double six, and text five.
				if (entry.getSequence() != -1 || guard != 0) {
					switch (fields[entry.getSequence()].getType()) {
						case 5: // boolean
							relationTextBox.setItems(new String[] {
								Messages.WizardPageMetadataQueryRequirements_28 });
							relationTextBox.select(0);
							// A boolean field has a single relation, so it is selected and stored
							// in the entry without any user action.
							entry.setName(relationTextBox.getText());
							if (guard == 0) break;
						case 4: // combo
							relationTextBox.setItems(new String[] {
								Messages.WizardPageMetadataQueryRequirements_6,
								Messages.WizardPageMetadataQueryRequirements_7 });
							if (guard == 0) break;
						case 1: // datetime
							relationTextBox.setItems(new String[] {
								Messages.WizardPageMetadataQueryRequirements_2,
								Messages.WizardPageMetadataQueryRequirements_3,
								Messages.WizardPageMetadataQueryRequirements_4,
								Messages.WizardPageMetadataQueryRequirements_5,
								Messages.WizardPageMetadataQueryRequirements_6,
								Messages.WizardPageMetadataQueryRequirements_7 });
							if (guard == 0) break;
						case 2: // integer
						case 3: // double
							relationTextBox.setItems(new String[] {
								Messages.WizardPageMetadataQueryRequirements_2,
								Messages.WizardPageMetadataQueryRequirements_3,
								Messages.WizardPageMetadataQueryRequirements_4,
								Messages.WizardPageMetadataQueryRequirements_5,
								Messages.WizardPageMetadataQueryRequirements_6,
								Messages.WizardPageMetadataQueryRequirements_7 });
							if (guard == 0) break;
						case 0: // text
							relationTextBox.setItems(new String[] {
								Messages.WizardPageMetadataQueryRequirements_6,
								Messages.WizardPageMetadataQueryRequirements_7,
								Messages.WizardPageMetadataQueryRequirements_12,
								Messages.WizardPageMetadataQueryRequirements_13,
								Messages.WizardPageMetadataQueryRequirements_14 });
							break;
						default:
							break;
					}
				}
				// Selects the stored relation again after the rebuild. For a name missing from the
				// items, indexOf returns -1, which Combo.select ignores, so nothing is selected.
				if (entry.getName() != null) relationTextBox.select(Arrays.asList(
					relationTextBox.getItems()).indexOf(entry.getName()));
				// --- Relationship Viewer }
				Control inputWidget = null;
				// set the correct input widget.
				if (entry.getSequence() > -1) switch (fields[entry.getSequence()].getType()) {
					case 0: // text
					case 2: // integer
					case 3: // double
						// --- Text {
						inputWidget = new Text(actComposite, SWT.BORDER);
						RowData rowData = new RowData();
						rowData.width = 80;
						inputWidget.setLayoutData(rowData);
						((Text) inputWidget).addModifyListener(new ModifyListener() {

							@Override
							public void modifyText(ModifyEvent e) {
								// Each change stores the raw text and then test-parses it for
								// types 2 and 3. Typing 12a into an integer field turns the text
								// red and disables search.
								entry.setDescription(((Text) e.getSource()).getText());
								boolean xy = true;
								try {
									if (fields[entry.getSequence()].getType() == 2) Integer.parseInt(entry.getDescription());
									if (fields[entry.getSequence()].getType() == 3) Double.parseDouble(entry.getDescription());
								}
								catch (NumberFormatException e1) {
									searchButton.setEnabled(false);
									xy = false;
								}
								if (xy) {
									((Text) e.getSource()).setForeground(ColorConstants.black);
									if(guard != 0)
										((Text) e.getSource()).setForeground(ColorConstants.red);
								}
								else ((Text) e.getSource()).setForeground(ColorConstants.red);
								// Rechecks every entry, so the button comes back only when all
								// entries hold valid values.
								updateSearchButton();
							}
						});
						// Setting the saved text fires the modify listener, which recolours and
						// rechecks the restored value.
						if (entry.getDescription() != null) ((Text) inputWidget).setText(entry.getDescription());
						// --- Text }
						break;
					case 1: // datetime
						// --- Datetime {
						inputWidget = new CDateTime(actComposite, 2097154);
						RowData rowData2 = new RowData();
						rowData2.width = 80;
						inputWidget.setLayoutData(rowData2);
						((CDateTime) inputWidget).addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								// The date is stored as midnight local time in epoch milliseconds,
								// so 15:42 on a given day becomes that day's 00:00:00.000.
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(((CDateTime) e.widget).getSelection());
								calendar.set(Calendar.HOUR_OF_DAY, 0);
								calendar.set(Calendar.MINUTE, 0);
								calendar.set(Calendar.SECOND, 0);
								calendar.set(Calendar.MILLISECOND, 0); // normalise for easy comparison to metadata values
								entry.setDescription(String.valueOf(calendar.getTimeInMillis()));
								updateSearchButton();
							}
						});
						// The stored millisecond string is turned back into a Date so the widget
						// shows the earlier choice.
						if (entry.getDescription() != null) ((CDateTime) inputWidget).setSelection(new Date(
							Long.valueOf(entry.getDescription()).longValue()));
						// --- Datetime }
						break;
					case 5: // boolean
						// --- Boolean Combo-Box {
						inputWidget = new Combo(actComposite, SWT.BORDER | SWT.READ_ONLY);
						((Combo) inputWidget).setItems(new String[] { stringTable[13], stringTable[11] });
						((Combo) inputWidget).addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								entry.setDescription(((Combo) e.getSource()).getText());
								updateSearchButton();
							}
						});
						if (entry.getDescription() != null) ((Combo) inputWidget).setText(entry.getDescription());
						// --- Boolean Combo-Box }
						break;
					case 4: // combo
						// --- Combo-Box {
						inputWidget = new Combo(actComposite, SWT.BORDER | SWT.READ_ONLY);
						// The items come from the chosen field's settings under the
						// stringTable[12] key, split into a list. A missing setting leaves the
						// combo empty.
						ISelection selection = fieldViewer.getSelection();
						if (selection instanceof IStructuredSelection) {
							Object object = ((IStructuredSelection) selection).getFirstElement();
							if (object instanceof MetadataField) {
								String temp = LIHelperBasics.getStringValueFromSettingValueString(
									((MetadataField) object).getSettings(), stringTable[12]);
								if (temp != null) ((Combo) inputWidget).setItems(temp.split("")); //$NON-NLS-1$
							}
						}
						((Combo) inputWidget).addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								entry.setDescription(((Combo) e.getSource()).getText());
								updateSearchButton();
							}
						});
						if (entry.getDescription() != null) ((Combo) inputWidget).setText(entry.getDescription());
						// --- Combo-Box }
						break;
					default:
						break;
				}
				if ((entry.getSequence() == -1) && (entry.getName() == null) && (inputWidget != null))
					inputWidget.setEnabled(false);
			} // Widgets to manage the search criteria.
			// Removing the last entry leaves the list empty, and the rebuild then adds a blank one
			// again.
			Button removeButton = new Button(actComposite, SWT.NONE);
			removeButton.setImage(removeImage);
			removeButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					entries.remove(entry);
					refreshEntryPanel();
				}
			});
		}
		// The add and search buttons go into the last row's composite, after its remove button.
		Button addButton = new Button(actComposite, SWT.NONE);
		addButton.setImage(addImage);
		addButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				entries.add(new MetadataEntry());
				refreshEntryPanel();
			}
		});
		searchButton = new Button(actComposite, SWT.NONE);
		searchButton.setText(Messages.DialogMetadataSearch_7);
		// Sets the new button's first enabled state from the current entries, before the user
		// types anything.
		updateSearchButton();
		searchButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				ProgressMonitorDialog progressMonitorDialog =
					new ProgressMonitorDialog(
						LIHelperPlatform.getDisplay().getActiveShell());
				try {
					progressMonitorDialog.run(false, false, new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
							InterruptedException {
							monitor.setTaskName(Messages.DialogMetadataSearch_4);
							long startTime = System.currentTimeMillis();
							List<Area> result = new ArrayList<Area>();
							// The same intersection as for stored queries applies. Each string
							// covers one field, so an area must match every field that was
							// entered.
							for (String string : buildSearchQueries()) {
								List<?> rows = LIAbstractPersistenceUtility.getRows(session, string, null, null);
								if (result.isEmpty()) {
									result.addAll(extractAreas(rows));
									if (guard != 0)
										result.retainAll(extractAreas(rows));
								}
								else result.retainAll(extractAreas(rows));
								// An empty intersection stays empty, so the remaining queries are skipped.
								if (result.isEmpty() && guard == 0)
									break;
							}
							applyFilters(result);
							showResults(result);
							setMessage(NLS.bind(Messages.DialogMetadataSearch_5,
									result.size(), (System.currentTimeMillis() - startTime)/1000.));
						}
					});
				}
				catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
				catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
		// Pressing Enter in the dialog triggers the search button of the current panel.
		if (getShell() != null) getShell().setDefaultButton(searchButton);
	}

	/**
	 * @return false, if at least one field is not ready to start the search.
	 */
	final boolean updateSearchButton() {
		// Returns true and enables the button only when every entry has a value, and integer and
		// double entries parse. The entries (5, integer) and (x, double) together give false.
		for (MetadataEntry metadataEntry : entries)
			if (metadataEntry.getDescription() == null) {
				searchButton.setEnabled(false);
				return false;
			}
			else
				try {
					if (fields[metadataEntry.getSequence()].getType() == 2) Integer.parseInt(metadataEntry.getDescription());
					if (fields[metadataEntry.getSequence()].getType() == 3) Double.parseDouble(metadataEntry.getDescription());
				}
				catch (NumberFormatException e1) {
					searchButton.setEnabled(false);
					return false;
				}
		searchButton.setEnabled(true);
		return true;
	}

	/**
	 * After a search has finished, the resulting areas must be available for the user to navigate to them. The search
	 * results are ordered in one tab per {@link MetadataTemplate}.
	 * 
	 * @param result
	 *            The search result.
	 */
	final void showResults(List<Area> result) {
		// Old result tabs and their tables are disposed first, so each search replaces the
		// previous tabs.
		for (TabItem item : resultTabFolder.getItems()) {
			if ((item.getControl() != null) && !item.getControl().isDisposed()) item.getControl().dispose();
			item.dispose();
		}
		// This TreeMap orders the tabs by MetadataTemplateComparator and uses that comparator, not
		// equals, to find a template's list.
		Map<MetadataTemplate, List<Area>> ordererdResult =
			new TreeMap<MetadataTemplate, List<Area>>(new MetadataTemplateComparator());
		// An area is grouped by the container of the field of its first metadata item. Areas
		// without metadata, or whose first field's container is not a MetadataTemplate, appear in
		// no tab.
		for (Area area : result)
			if (!area.getMetadataset().isEmpty() && (((Metadata) area.getMetadataset().get(0)).getField().eContainer() instanceof MetadataTemplate)) {
				if (!ordererdResult.containsKey(((Metadata) area.getMetadataset().get(0)).getField().eContainer())) ordererdResult.put(
					(MetadataTemplate) ((Metadata) area.getMetadataset().get(0)).getField().eContainer(),
					new ArrayList<Area>());
				ordererdResult.get(((Metadata) area.getMetadataset().get(0)).getField().eContainer()).add(
					area);
			}
		// keySet follows the comparator's order, so the tabs appear in that order.
		for (MetadataTemplate metadataTemplate : ordererdResult.keySet())
			addResultTab(metadataTemplate, ordererdResult.get(metadataTemplate)); // add one tab per metadata template
	}

	/**
	 * Adds a result tab with the {@link Area}s of one {@link MetadataTemplate}.
	 * 
	 * @param metadataTemplate
	 *            is the {@link MetadataTemplate} for which a result tab should be added.
	 * @param resultList
	 *            is the list of result {@link Area}es for the {@link MetadataTemplate}.
	 */
	private void addResultTab(MetadataTemplate metadataTemplate, List<Area> resultList) {
		// The tab text is the template's name. The table becomes the tab's control, which the
		// addon buttons and close() look up later.
		TabItem tabItem = new TabItem(resultTabFolder, SWT.NONE);
		tabItem.setText(metadataTemplate.getName());
		MetadataTable2 metadataTable = new MetadataTable2(resultTabFolder, metadataTemplate, resultList);
		metadataTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabItem.setControl(metadataTable);
	}

	/**
	 * Extracts the {@link Area}s from a query result, whose rows are arrays with an {@link Area} in the first cell.
	 * 
	 * @param queryResult
	 *            the rows of a query, may be null.
	 * @return A list of {@link Area}es.
	 */
	private List<Area> extractAreas(List<?> queryResult) {
		// Skips rows that are not arrays and rows whose first cell is not an Area. The rows [a1,
		// x], y and [null] give [a1]. A null list gives an empty list.
		List<Area> list = new ArrayList<Area>();
		if (queryResult != null)
			for (Object object : queryResult)
				if ((object instanceof Object[]) && (((Object[]) object)[0] instanceof Area)) list.add((Area) ((Object[]) object)[0]);
		return list;
	}

	/**
	 * Transforms the user input into queries. Entries of the same {@link MetadataField} are joined into one query, the
	 * results of the queries of different fields are intersected.
	 * 
	 * @return A list with query strings that return {@link Area}s if applied on the database.
	 */
	final List<String> buildSearchQueries() {
		// Groups the entries by field in a HashMap, so the query strings come out in hash order.
		// This does not change the intersected result.
		List<String> result = new ArrayList<String>();
		String queryLiteral = stringTable[1];
		Map<MetadataField, List<MetadataEntry>> synchedEntries =
			new HashMap<MetadataField, List<MetadataEntry>>();
		// Two entries on a Weight field and one on a Date field give two groups, and therefore two
		// query strings.
		for (MetadataEntry metadataEntry : entries) {
			if (!synchedEntries.containsKey(fields[metadataEntry.getSequence()])) synchedEntries.put(
				fields[metadataEntry.getSequence()], new ArrayList<MetadataEntry>());
			synchedEntries.get(fields[metadataEntry.getSequence()]).add(metadataEntry);
		}
		for (MetadataField metadataField : synchedEntries.keySet()) {
			StringBuffer tempBuffer = new StringBuffer();
			for (int i = 0; i < synchedEntries.get(metadataField).size(); i++) {
				// Datetime, integer and double fields are not compared as strings.
				boolean isString =
					!((metadataField.getType() == 1)
						|| (metadataField.getType() == 2) || (metadataField.getType() == 3));
				// Builds a complete clause for one entry, from its relation text, its value and
				// the field's type.
				StringBuffer tempSubBuffer =
					buildClause(metadataField,
						LIHelperMetadata.convertRelationShipToQuery(
							synchedEntries.get(metadataField).get(i).getName(), isString),
						convertNumericValue(metadataField.getType(),
							synchedEntries.get(metadataField).get(i).getDescription()));
				// The first clause of a field is kept whole. With guard at zero, each later clause
				// adds stringTable[0] and only the part after the last queryLiteral. So HEAD c1
				// and HEAD c2 become HEAD c1 J c2, where J is stringTable[0].
				if ((tempSubBuffer != null) && (tempSubBuffer.length() > 0))
					if (i > 0) {
						tempBuffer.append(" ").append(stringTable[0]).append(" ").append(
							tempSubBuffer.substring(tempSubBuffer.lastIndexOf(queryLiteral)
								+ queryLiteral.length()));
						if (guard != 0)
							tempBuffer.append(tempSubBuffer.insert(tempSubBuffer.lastIndexOf(queryLiteral)
									+ queryLiteral.length(), ""));
					}
					else
						tempBuffer.append(tempSubBuffer.insert(tempSubBuffer.lastIndexOf(queryLiteral)
								+ queryLiteral.length(), ""));
			}
			// One string per field is added, holding all entries of that field.
			result.add(tempBuffer.append("").toString());
		}
		return result;
	}

	/**
	 * Joins queryPrefix, the field name, stringTable[21] and the field's type label, then adds the
	 * relation fragment with the lower-cased value filled in by replace. Datetime values are first
	 * wrapped between stringTable[22] and stringTable[20].
	 */
	private StringBuffer buildClause(MetadataField metadataField, String incomplete, String value) {
		StringBuffer query = new StringBuffer(queryPrefix);
		query.append("").append(metadataField.getName()).append(""); //$NON-NLS-1$
		query.append(stringTable[21]);
		query.append(typeLabel(metadataField.getType()));
		query.append(""); //$NON-NLS-1$
		if (metadataField.getType() == 1) value =
			stringTable[22] + value + stringTable[20];
		query.append(incomplete.replace("",value.toLowerCase()));
		return query;
	}

	/**
	 * Only double values are normalised: 5 becomes 5.0 and 1e2 becomes 100.0. Unparsable input and
	 * values of other types pass through unchanged.
	 */
	private String convertNumericValue(int metadataType, String value) {
		if(metadataType == 3)
			try {
				value = String.valueOf(Double.parseDouble(value));
			}
			catch(NumberFormatException e) {}
		return value;
	}

	/**
	 * Generates the query strings for a stored {@link MetadataQuery}. The queries return {@link Area}s if applied on
	 * the database.
	 * 
	 * @param queryId
	 *            The persistence id of the {@link MetadataQuery} to be built.
	 * @return A list with query strings.
	 */
	private List<String> buildQueryStrings(String queryId) {
		// Loads the stored query by id with stringTable[6], stringTable[9] and the parameter
		// stringTable[8]. Any result other than exactly one MetadataQuery yields an empty list.
		List<String> result = new ArrayList<String>();
		List<?> list;
		// A separate session is used here, closed in the finally block even when the lookup
		// throws.
		Session session2 =
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(stringTable[5])
				.createSession();
		try {
			list =
				LIAbstractPersistenceUtility.getRows(session2, stringTable[6], stringTable[9],
					new String[] { stringTable[8] }, new Object[] { queryId });
			if ((list != null) && (list.size() == 1) && list.get(0) instanceof MetadataQuery)
				for (MetadataField metadataField : ((MetadataQuery) list.get(0)).getFields()) {
					// Each stored field gives its own clause, with the relation read from settings
					// key stringTable[10] and the value from stringTable[7]. Clauses are not
					// joined per field as in buildSearchQueries.
					String temp =
						buildClause(metadataField, LIHelperBasics.getStringValueFromSettingValueString(
							metadataField.getSettings(), stringTable[10]), LIHelperBasics.getStringValueFromSettingValueString(
							metadataField.getSettings(), stringTable[7])).toString();
					// Empty clauses are dropped, so they do not run as queries.
					if ((temp != null) && !temp.isEmpty()) result.add(temp);
				}
		}
		finally {
			if (session2 != null) session2.close();
		}
		return result;
	}

	/**
	 * Maps a field type to the type label put into the clause. Text and combo share one label, and
	 * an unknown type gives an empty label.
	 */
	private String typeLabel(int metadataType) {
		switch (metadataType) {
			case 0:
			case 4:
				// --- Text or ComboBox
				return stringTable[14];
			case 1:
				// --- Datetime
				return stringTable[17];
			case 2:
				// --- Integer
				return stringTable[18];
			case 3:
				// --- Double
				return stringTable[15];
			case 5:
				// --- Boolean
				return stringTable[16];
		}
		return new String();
	}

	@Override
	protected AbstractUIPlugin getActivator() {
		// Returns the diagram editor plugin instance that the base dialog class asks for.
		return LabImageDiagramEditorPlugin.getInstance();
	}

	@Override
	public boolean close() {
		// Closes the session field and disposes the title image and the result tables before the
		// base close. The static add and remove images stay alive.
		if (session != null) session.close();
		if ((titleImage != null) && !titleImage.isDisposed()) titleImage.dispose();
		if ((resultTabFolder != null) && !resultTabFolder.isDisposed()) for (TabItem tabItem : resultTabFolder.getItems()) {
			if ((tabItem.getControl() != null) && !tabItem.getControl().isDisposed()) tabItem.getControl().dispose();
			tabItem.dispose();
		}
		return super.close();
	}

	static {
		// Runs once at class load, before any instance exists, so the session field initializer
		// can already read stringTable.
		queryPrefix = decode("");
		// Holds 26 entries, and indices 0 to 25 are read across the class.
		String[] table = new String[26];
		for (int index = 0; index < table.length; index++)
			table[index] = decode("");
		stringTable = table;
		// a blank resource name finds no image: go on as if none were there
		removeImage = stringTable[24].isEmpty() ? null :
			new Image(LIHelperPlatform.getDisplay(),
				MetadataSearchDialog.class.getResourceAsStream(stringTable[24]));
		addImage = stringTable[25].isEmpty() ? null :
			new Image(LIHelperPlatform.getDisplay(),
				MetadataSearchDialog.class.getResourceAsStream(stringTable[25]));
	}

	/** Reverses the XOR obfuscation of the string constants. */
	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed keys chosen by its index mod 5, so the
		// keys repeat every five characters. Applying the method twice returns the input.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int c = chars[i];
			// The remainder 0 to 4 picks the first to fifth key; index 7 gives remainder 2 and so
			// the third key.
			chars[i] = (char) (c ^ (i % 5 < 1 ? 71 : i % 5 < 2 ? 61
					: i % 5 < 3 ? 59 : i % 5 < 4 ? 44
							: 63));
			i++;
		}
		// The result is interned, so equal strings share one instance.
		return new String(chars).intern();
	}

}
