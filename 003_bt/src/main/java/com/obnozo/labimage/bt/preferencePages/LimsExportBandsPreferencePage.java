/*
 * Builds a preference page for choosing how the bands of a test's subtests are exported, as one
 * persisted export mapping that holds one band mapping per band. When the page's controls are
 * built, the page loads that mapping through the shared persistence session, and it adds a row of
 * checkboxes whose state is written to the plugin preference store. Each time the selected subtest
 * changes, the table shows that subtest's band mappings, creating default ones on first visit. A
 * table cell opens a dialog that switches a mapping between off, default, substitution and script
 * modes by editing the mapping in place. Apply and OK save the whole mapping if the session is
 * open, and disposing the page closes the session.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.dialogs.BtFileListDialog;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.parser.PriorityElementComparator;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;

import datamodelbt.BandMapping;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.IEMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;
import org.hibernate.Session;

/**
 * Extends the cutoff page base, which supplies the test, the selected subtest, the
 * afterSubTestChanged callback and the base contents placed inside the top panel.
 */
public class LimsExportBandsPreferencePage extends CutoffPreferencePageBase {

	/**
	 * Band table for the current subtest; its input is the list built in afterSubTestChanged, and
	 * the dialogs read its selection.
	 */
	private TableViewer tableViewer;
	/**
	 * Single export mapping shared by every row; stays null when no matching row is found, and
	 * then defaults, subtest changes and saving all do nothing with it.
	 */
	private IEMapping exportMapping;

	/**
	 * Mode text for a mapping with no script, no substitutions and use switched off; the label
	 * provider, editing support and dialog all share it.
	 */
	public static final String emptyLabel;
	/**
	 * Query and preference key strings used by createContents; they are filled once in the static
	 * block before any instance exists.
	 */
	private static final String[] strings = new String[7];
	
	static {
		// Each slot is decoded from its own data and key; the index decides which query argument
		// or preference key it serves below.
		strings[0] = decode("", 83, 3, 82, 116, 54);
		strings[1] = decode("", 83, 3, 82, 116, 54);
		strings[2] = decode("", 83, 3, 82, 116, 54);
		strings[3] = decode("", 83, 3, 82, 116, 54);
		strings[4] = decode("", 83, 3, 82, 116, 54);
		strings[5] = decode("", 83, 3, 82, 116, 54);
		strings[6] = decode("", 83, 3, 82, 116, 54);
		// Read from the message bundle, so the text follows the active locale rather than being
		// decoded.
		emptyLabel = Messages.PreferencePageBtExportLimsBands_0;
	}

	/** Reverses the XOR encoding of an embedded string, cycling through the given key. */
	private static String decode(final String encoded, final int... key) {
		// Works on a char copy, so the argument string is left unchanged.
		final char[] cs = encoded.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			// The key repeats by index modulo its length; with a five-value key, character 7 uses
			// key[2]. XOR is its own inverse, so the same call both encodes and decodes.
			cs[i] = (char) (cs[i] ^ key[i % key.length]);
		}
		// Interning returns the canonical instance, so equal decoded keys share one String object.
		return new String(cs).intern();
	}


	@Override
	protected void performDefaults() {
		// Without a loaded mapping or band list there is nothing to reset, but the base reset
		// below still runs.
		if (exportMapping != null && exportMapping.getBandMappings() != null) {
			final Test test = getTest();
			if (test != null) {
				final SubTest subTest = getSelectedSubTest();
				if (subTest != null) {
					// Confirming resets only the rows of the current test and subtest, leaving
					// mappings of other subtests untouched.
					if(MessageDialog.openQuestion(null, Messages.PreferencePageBtExportLimsBands_6, Messages.PreferencePageBtExportLimsBands_8)) {
						//clear only for subtest
						for(final Iterator<BandMapping> iterator = exportMapping.getBandMappings().iterator();iterator.hasNext();) {
							// Matching compares labels, so rows are found by test and subtest
							// name, not by object identity.
							final BandMapping mapping = iterator.next();
							if(mapping.getTestName().equals(test.getLabel()) && mapping.getSubTest().equals(subTest.getLabel())) {
								// Clearing the script and substitutions and setting use returns
								// the row to default mode, which is what the table then shows.
								mapping.setScript(null);
								mapping.setUse(true);
								mapping.getSubstitutions().clear();
							}
						}
					}
					else {
						exportMapping.getBandMappings().clear();
					}
				}
			}
			else if (MessageDialog.openConfirm(null, Messages.PreferencePageBtExportLimsBands_9, Messages.PreferencePageBtExportLimsBands_10)) {
				// With no test selected, every band mapping is removed after confirmation;
				// afterSubTestChanged will rebuild defaults when a subtest is next shown.
				exportMapping.getBandMappings().clear();
			}
			// The table may not exist yet or may already be gone, so refresh only a live widget.
			if (tableViewer != null && !tableViewer.getTable().isDisposed())
				tableViewer.refresh();
		}
		super.performDefaults();
	}
	
	
	@Override
	protected Control createContents(final Composite parent) {
		//add panel with some additional option
		final Composite topPanel = new Composite(parent, SWT.NONE);
		// The top panel fills the width and holds the checkbox and button pairs, followed by the
		// base contents across both columns.
		topPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two equal columns put each checkbox next to its button.
		topPanel.setLayout(new GridLayout(2, true));
		
		//add some additional controls
		final Button config1 = new Button(topPanel, SWT.CHECK);
		config1.setText(Messages.PreferencePageBtExportLimsBands_1);
		// Initial state is read once; later clicks write straight to the store, so Cancel does not
		// undo them.
		config1.setSelection(ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[1]));
		config1.addSelectionListener(new SelectionAdapter() {
			
			private static final String preferenceKey;
			static {
				preferenceKey = decode("", 122, 27, 117, 93, 43);
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Writes on every click, using the key decoded when this listener class is loaded.
				ActivatorBt.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button)e.widget).getSelection());
			}
		});
		
		// Opens a preference input dialog whose title is decoded for this button.
		final Button selectConf1 = new Button(topPanel, SWT.PUSH);
		selectConf1.setText(Messages.PreferencePageBtExportLimsBands_2);
		selectConf1.addSelectionListener(new SelectionAdapter() {
			
			private static final String dialogTitle;
			static {
				dialogTitle = decode("", 88, 48, 58, 56, 109);
			}
			@Override
			public void widgetSelected(final SelectionEvent e) {
				//show dialog
				new PreferenceInputDialog(dialogTitle).open();
			}
		});
		
		final Button config2 = new Button(topPanel, SWT.CHECK);
		config2.setText(Messages.PreferencePageBtExportLimsBands_3);
		config2.setSelection(ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[2]));
		config2.addSelectionListener(new SelectionAdapter() {
			
			private static final String preferenceKey;
			static {
				preferenceKey = decode("", 38, 104, 9, 78, 72);
			}
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				ActivatorBt.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button)e.widget).getSelection());
			}
		});
		
		final Button selectConf2 = new Button(topPanel, SWT.PUSH);
		selectConf2.setText(Messages.PreferencePageBtExportLimsBands_2);
		selectConf2.addSelectionListener(new SelectionAdapter() {
			
			private static final String dialogTitle;
			static {
				dialogTitle = decode("", 95, 53, 27, 23, 42);
			}
			@Override
			public void widgetSelected(final SelectionEvent e) {
				//show dialog
				new PreferenceInputDialog(dialogTitle).open();
			}
		});
		
		final Button config3 = new Button(topPanel, SWT.CHECK);
		config3.setText(Messages.PreferencePageBtExportLimsBands_5);
		config3.setSelection(ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[6]));
		config3.addSelectionListener(new SelectionAdapter() {
			
			private static final String preferenceKey;
			static {
				preferenceKey = decode("", 92, 30, 2, 93, 31);
			}
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				ActivatorBt.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button)e.widget).getSelection());
			}
		});
		
		final Button selectConf3 = new Button(topPanel, SWT.PUSH);
		selectConf3.setText(Messages.PreferencePageBtExportLimsBands_2);
		selectConf3.addSelectionListener(new SelectionAdapter() {
			
			private static final String dialogTitle;
			static {
				dialogTitle = decode("", 113, 112, 57, 10, 29);
			}
			@Override
			public void widgetSelected(final SelectionEvent e) {
				//show dialog
				new PreferenceInputDialog(dialogTitle).open();
			}
		});
		
		final Button check2 = new Button(topPanel, SWT.CHECK);
		check2.setText(Messages.PreferencePageBtLimsExportBands_0);
		check2.setSelection(ActivatorBt.getDefault().getPreferenceStore().getBoolean(strings[3]));
		check2.addSelectionListener(new SelectionAdapter() {
			
			private static final String preferenceKey;
			static {
				preferenceKey = decode("", 98, 78, 108, 7, 76);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				ActivatorBt.getDefault().getPreferenceStore().setValue(preferenceKey, ((Button)e.widget).getSelection());
			}
		});
		
		final Button selectButton = new Button(topPanel, SWT.NONE);
		selectButton.setText(Messages.PreferencePageBtLimsExportBands_1);
		selectButton.addSelectionListener(new SelectionAdapter() {
			
			private static final String dialogTitle;
			static {
				dialogTitle = decode("", 27, 86, 52, 44, 32);
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				//show dialog
				new PreferenceInputDialog(dialogTitle).open();
			}
		});
		//end additional controls
		
		final Composite control = (Composite) super.createContents(topPanel);
		final GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		control.setLayoutData(gd);
		 
		// Created in the outer parent, after the top panel, so the band table sits below all the
		// options.
		tableViewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);

		// First column shows the band name; it has no editing support, so only the mode column can
		// be edited.
		TableViewerColumn down = new TableViewerColumn(tableViewer, SWT.NONE);
		down.getColumn().setText(Messages.PreferencePageBtExportLimsBands_7);
		down.getColumn().setWidth(120);
		down = new TableViewerColumn(tableViewer, SWT.NONE);
		down.getColumn().setText(Messages.PreferencePageBtImportLims_4);
		down.getColumn().setWidth(80);
		// Clicking a mode cell opens the mapping dialog through UseEditingSupport.
		down.setEditingSupport(new UseEditingSupport(tableViewer));

		// The content provider expects a List, matching what afterSubTestChanged sets as input.
		tableViewer.setContentProvider(new ListContentProvider());
		tableViewer.setLabelProvider(new BandMappingLabelProvider());
		
		// Looks up stored rows whose filter field equals the export transfer type; the entity and
		// field names come from the decoded strings.
		final List<?> rows = LIAbstractPersistenceUtility.getRows(PersistenceSessionManager.getInstance().getSession(), 
				strings[5], strings[0], new String[] {strings[4]}, new Object[]{LimsTransferType.EXPORT});
		
		if (rows != null && rows.size() > 0) {
			// Only the first row is used, and only if it is an IEMapping; otherwise exportMapping
			// keeps its previous value.
			if (rows.get(0) instanceof IEMapping) {
				exportMapping = (IEMapping)rows.get(0);
			}
		}
		
		// Returns the parent, not the top panel, since the table was added to the parent directly.
		return parent;
	}

	@Override
	protected void afterSubTestChanged() {
		// Without a loaded mapping the table keeps its old input.
		if (exportMapping == null)
			return;
		// Collects the existing rows whose subtest and test labels match the current selection;
		// null labels are skipped.
		final List<BandMapping> list = new ArrayList<BandMapping>();
		for(Iterator<BandMapping> iterator = exportMapping.getBandMappings().iterator(); iterator.hasNext();) {
			BandMapping mapping = iterator.next();
			if (mapping.getSubTest() != null && mapping.getSubTest().equals(getSelectedSubTest().getLabel()) &&
					 mapping.getTestName() != null && mapping.getTestName().equals(getTest().getLabel())) {
				list.add(mapping);
			}
		}
		
		// An empty result means this subtest has not been mapped yet, so defaults are created and
		// added to both the shared mapping and the shown list.
		if (list.size() == 0) {
				for(final Iterator<Strip> iterator = getSelectedSubTest().getStrips().iterator(); iterator.hasNext();) {
					final Strip strip = iterator.next();
					// Regular bands and cutoff bands of a strip go into one list so both get
					// export rows.
					final List<Band> bandList = new ArrayList<Band>();
					bandList.addAll(strip.getBands());
					if (strip.getStripcutoffbands() != null) {
						bandList.addAll(strip.getStripcutoffbands());
					}
					
					// Ordering by priority fixes which band gets which index.
					Collections.sort(bandList, new PriorityElementComparator());
									
					for(int i = 0; i < bandList.size(); i++) {
						final BandMapping mapping = DatamodelbtFactory.eINSTANCE.createBandMapping();
						mapping.setUse(true);
						mapping.setTestName(getTest().getLabel());
						mapping.setSubTest(getSelectedSubTest().getLabel());
						final LimsEntry entry = DatamodelBasicsFactory.eINSTANCE.createLimsEntry();
						entry.setName(bandList.get(i).getLabel());
						// The index restarts at zero for each strip; two strips with three bands
						// each both give indices 0, 1 and 2.
						entry.setIndex(i);
						mapping.setBandBt(entry);
						
						// Adding to the shared mapping means the new rows are saved by Apply or OK
						// and found again on the next visit.
						exportMapping.getBandMappings().add(mapping);
						list.add(mapping);
					}
				}
			
		}
		// The input is a fresh list, so later rows added to the mapping do not show until this
		// runs again.
		tableViewer.setInput(list);
		tableViewer.refresh();
	}
	@Override
	protected void createFieldEditors() {
	}

	class ListContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		}

		/**
		 * Any input other than a List gives no elements.
		 */
		public Object[] getElements(Object element) {
			if (element instanceof List)
				return ((List<?>)element).toArray();
			return null;
		}
	}
	
	class BandMappingLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 is the band name; column 1 is the mode, checked in the order script,
		 * substitutions, use, off.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String text = new String();
			if (element instanceof BandMapping) {
				switch (columnIndex) {
					case 0: {
						text = ((BandMapping)element).getBandBt().getName();
						break;
					}
					// A mapping with both a script and substitutions shows the script label, since
					// the script test comes first.
					case 1: {
						if (((BandMapping)element).getScript() != null) {
							text = LimsImportPreferencePage.scriptModeLabel;
							break;
						}
						if (((BandMapping)element).getSubstitutions() != null && 
								((BandMapping)element).getSubstitutions().size() > 0) {
							text = LimsImportPreferencePage.substitutionModeLabel;
							break;
						}
						if (((BandMapping)element).isUse()) {
							text = LimsImportPreferencePage.defaultModeLabel;
							break;
						}
						// Reached only when use is off and there is no script or substitution, for
						// example after choosing the off radio button.
						text = emptyLabel;
						break;
					}
					default:
						break;
				}
			}
			return text;
		}
	}
	
	/**
	 * Makes the mode column editable by showing a clickable label that opens the mapping dialog.
	 */
	class UseEditingSupport extends EditingSupport {
		public UseEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}
		@Override
		protected CellEditor getCellEditor(Object element) {
			// A new editor per edit, bound to the row element so its dialog changes that mapping.
			MappingCellEditor editor = new MappingCellEditor(tableViewer.getTable(), element);
			return editor;
		}

		@Override
		protected boolean canEdit(Object arg0) {
			// Every row is editable; getCellEditor handles non-BandMapping elements by leaving the
			// editor's mapping null.
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			if (((BandMapping)element).getScript() != null) {
				return LimsImportPreferencePage.scriptModeLabel;
			}
			if (((BandMapping)element).getSubstitutions() != null && 
					((BandMapping)element).getSubstitutions().size() > 0) {
				return LimsImportPreferencePage.substitutionModeLabel;
			}
			if (((BandMapping)element).isUse()) {
				return LimsImportPreferencePage.defaultModeLabel;
			}
			return emptyLabel;
		}

		@Override
		protected void setValue(Object arg0, Object arg1) {
			// The dialog has already changed the mapping, so this only redraws the row instead of
			// storing the editor value.
			getViewer().update(arg0, null);
		}
	}
	
	/**
	 * Cell editor whose control is a plain label; a mouse release opens the mapping dialog rather
	 * than accepting typed input.
	 */
	class MappingCellEditor extends CellEditor {

		private Label label;
		private BandMapping mapping;

		public MappingCellEditor(Composite parent, Object element) {
			super(parent);
			// Other elements leave mapping null, and the dialog then ignores the radio buttons.
			if (element instanceof BandMapping) {
				mapping = (BandMapping)element;
			}
		}

		@Override
		protected Control createControl(Composite parent) {
			label = new Label(parent, SWT.NONE);
			// Opens on mouse up, so a click inside the active cell starts the dialog.
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					MappingDialog dialog = new MappingDialog(getShell(), mapping);
					dialog.open();
				}
			});
			return label;
		}

		@Override
		protected Object doGetValue() {
			// Before the control exists the value falls back to the default mode label.
			return label!=null?label.getText():LimsImportPreferencePage.defaultModeLabel;
		}

		@Override
		protected void doSetFocus() {
			if (label != null)
				label.setFocus();
		}

		@Override
		protected void doSetValue(Object value) {
			// A null value leaves the label text as it was.
			if (label != null && value != null) {
				label.setText(value.toString());
			}
		}
	}
	
	/**
	 * Dialog that edits one band mapping, showing an info label, a substitution table or a script
	 * field depending on the chosen mode.
	 */
	class MappingDialog extends BtFileListDialog {

		private StackLayout stackLayout;
		private Text scriptText;
		private Label infoLabel;
		private Composite substitutionsComposite;
		private Composite stackHost;
		/**
		 * The mapping changed by the radio buttons, the substitution buttons and the title.
		 */
		private final BandMapping mapping;
		
		/**
		 * Decoded key returned by getDialogKey.
		 */
		private static final String dialogKey;
		static {
			dialogKey = decode("", 3, 41, 29, 7, 7);
		}
		
		protected MappingDialog(Shell shell, BandMapping mapping) {
			super(shell);
			this.mapping = mapping;
		}

		@Override
		protected int getDialogWidthDefault() {
			// Default width in pixels, used by the base dialog.
			return 420;
		}

		@Override
		protected int getDialogHeightDefault() {
			// Default height in pixels, used by the base dialog.
			return 455;
		}

		@Override
		protected Control createDialogArea(final Composite parent) {
			// Five columns hold the caption and four radio buttons in one row.
			final Composite panel = new Composite(parent, SWT.NONE);
			panel.setLayout(new GridLayout(5, false));
			panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// The stack host shows one of three pages at a time; syncButtonSelection and the radio
			// listeners choose the page by setting topControl and calling layout.
			stackHost = new Composite(parent, SWT.NONE);
			final StackLayout sl = new StackLayout();

			stackHost.setLayout(stackLayout = sl);
			stackHost.setLayoutData(new GridData(GridData.FILL_BOTH));

			infoLabel = new Label(stackHost, SWT.NULL);
			infoLabel.setText(Messages.PreferencePageBtImportLims_7);

			// The substitution page has two columns: the table and the add and remove buttons.
			substitutionsComposite = new Composite(stackHost, SWT.NONE);
			substitutionsComposite.setLayout(new GridLayout(2, false));
			substitutionsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

			final TableViewer result = new TableViewer(substitutionsComposite, SWT.FULL_SELECTION);
			result.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
			result.getTable().setHeaderVisible(true);
			result.getTable().setLinesVisible(true);

			TableViewerColumn down = new TableViewerColumn(result, SWT.NONE);
			down.getColumn().setText(Messages.PreferencePageBtImportLims_8);
			down.getColumn().setWidth(150);
			// The column index tells the editing support whether it edits the term or the
			// substitute.
			down.setEditingSupport(new SubstitutionEditingSupport(result, 0));
			down = new TableViewerColumn(result, SWT.NONE);
			down.getColumn().setText(Messages.PreferencePageBtImportLims_9);
			down.getColumn().setWidth(150);
			down.setEditingSupport(new SubstitutionEditingSupport(result, 1));

			result.setContentProvider(new SubstitutionContentProvider());
			result.setLabelProvider(new SubstitutionLabelProvider());
			// The mapping itself is the input; SubstitutionContentProvider lists its
			// substitutions.
			result.setInput(mapping);

			// The script field is created before the radio buttons so syncButtonSelection can make
			// it the top page.
			scriptText = new Text(stackHost, SWT.MULTI | SWT.BORDER);
			// The script text comes from the page table's selected row, not from the dialog's own
			// mapping.
			final ISelection selection = tableViewer.getSelection();
			if (selection instanceof StructuredSelection) {
				final Object s = ((StructuredSelection)selection).getFirstElement();
				if (s instanceof BandMapping) {
					if (((BandMapping)s).getScript() != null) {
						scriptText.setText(((BandMapping)s).getScript());
					}
				}
			}
			scriptText.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Every edit writes the whole text as the script of the selected row, so after any
			// change the script is non-null and the row counts as script mode.
			scriptText.addModifyListener(new ModifyListener() {
				public void modifyText(final ModifyEvent e) {
					ISelection selection = tableViewer.getSelection();
					if (selection instanceof StructuredSelection) {
						final Object s = ((StructuredSelection)selection).getFirstElement();
						if (s instanceof BandMapping) {
							((BandMapping)s).setScript(new String(((Text)e.widget).getText()));
						}
					}
				}
			});

			//group box for select program use method
			final Label label = new Label(panel, SWT.NONE);
			label.setText(Messages.PreferencePageBtImportLims_10);

			// Off mode: use is set false and script and substitutions are cleared.
			final Button button1 = new Button(panel, SWT.RADIO);
			button1.setText(emptyLabel);
			// Each sync call checks the button text, so the order of creation decides which page
			// ends on top when several match.
			syncButtonSelection(button1);
			button1.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (mapping != null) {
						// Leaving use false with no script or substitution makes the table show
						// the off label.
						mapping.setUse(false);
						mapping.setScript(null);
						mapping.getSubstitutions().clear();
						stackLayout.topControl = infoLabel;
						stackHost.layout();
					}
				}
			});
			final Button button2 = new Button(panel, SWT.RADIO);
			button2.setText(LimsImportPreferencePage.defaultModeLabel);
			syncButtonSelection(button2);
			button2.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (mapping != null) {
						// Default mode clears both the script and the substitutions, matching the
						// default test in syncButtonSelection.
						mapping.setUse(true);
						mapping.setScript(null);
						mapping.getSubstitutions().clear();
						stackLayout.topControl = infoLabel;
						stackHost.layout();
					}
				}
			});
			final Button button3 = new Button(panel, SWT.RADIO);
			button3.setText(LimsImportPreferencePage.substitutionModeLabel);
			syncButtonSelection(button3);
			button3.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (mapping != null) {
						// Substitution mode keeps existing substitutions and only clears the
						// script, so the substitution label shows once a term exists.
						mapping.setUse(true);
						mapping.setScript(null);
						stackLayout.topControl = substitutionsComposite;
						result.refresh();
						stackHost.layout();
					}
				}
			});
			final Button button4 = new Button(panel, SWT.RADIO);
			button4.setText(LimsImportPreferencePage.scriptModeLabel);
			syncButtonSelection(button4);
			button4.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (mapping != null) {
						// Script mode clears substitutions; the script is set only when the user
						// types in the field.
						mapping.setUse(true);
						mapping.getSubstitutions().clear();
						stackLayout.topControl = scriptText;
						stackHost.layout();
					}
				}
			});
			//end group box

			//add button to manage substitution list
			final Composite buttonComposite = new Composite(substitutionsComposite, SWT.NONE);
			buttonComposite.setLayout(new GridLayout());
			// The add and remove buttons live on the substitution page, so they show only in
			// substitution mode.
			final Button add = new Button(buttonComposite, SWT.NONE);
			add.setText(Messages.PreferencePageBtImportLims_11);
			add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			add.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// A new pair starts with placeholder term and substitute texts from the
					// messages, to be edited in the table.
					LimsEntryTextSubstitution sub = DatamodelBasicsFactory.eINSTANCE.createLimsEntryTextSubstitution();
					sub.setTerm(Messages.PreferencePageBtImportLims_12);
					sub.setSubstitute(Messages.PreferencePageBtImportLims_13);
					// Added to the live mapping, so it counts towards substitution mode at once.
					mapping.getSubstitutions().add(sub);
					result.refresh();
				}
			});
			final Button remove = new Button(buttonComposite, SWT.NONE);
			remove.setText(Messages.PreferencePageBtImportLims_14);
			remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			remove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only the first selected pair is removed, even with several selected.
					ISelection selection = result.getSelection();
					if (selection instanceof StructuredSelection && !((StructuredSelection)selection).isEmpty()) {
						mapping.getSubstitutions().remove(((StructuredSelection)selection).getFirstElement());
					}
					result.refresh();
				}
			});
			// Returns the parent rather than the panel, like createContents.
			return parent;
		}
		
		/**
		 * Sets a radio button and the visible page from the mapping's current state; runs once per
		 * button while the dialog is built.
		 */
		private void syncButtonSelection(final Button button) {
			if (mapping != null) {
				// Default mode matches when there is neither a script nor a substitution,
				// regardless of the use flag.
				if (button.getText().equals(LimsImportPreferencePage.defaultModeLabel)) {
					if (mapping.getScript() == null && 
							mapping.getSubstitutions().isEmpty()) {
						button.setSelection(true);
						// Each matching case also picks the stack page, so the dialog opens on the
						// page for the stored mode.
						stackLayout.topControl = infoLabel;
					}
					else {
						button.setSelection(false);
					}
				}
				if (button.getText().equals(LimsImportPreferencePage.substitutionModeLabel)) {
					// Substitution mode matches whenever any substitution exists, even if a script
					// is also set.
					if (mapping.getSubstitutions().isEmpty()) {
						button.setSelection(false);
					}
					else {
						button.setSelection(true);
						stackLayout.topControl = substitutionsComposite;
					}
				}
				if (button.getText().equals(LimsImportPreferencePage.scriptModeLabel)) {
					// Script mode matches on a non-null script; an empty string still counts.
					if (mapping.getScript() == null) {
						button.setSelection(false);
					}
					else {
						button.setSelection(true);
						stackLayout.topControl = scriptText;
					}
				}
				// Re-lays out the host so a topControl change shows immediately.
				stackHost.layout();
			}
		}
		
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			// The title is the message prefix joined to the band's name.
			shell.setText(Messages.PreferencePageBtExportLimsBands_4+mapping.getBandBt().getName());
		}
		@Override
		protected String getDialogKey() {
			// Key under which the base dialog stores its settings.
			return dialogKey;
		}
	}
	
	class SubstitutionContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object element) {
			// Only a BandMapping input has elements; its substitutions are listed in stored order.
			if (element instanceof BandMapping)
				return ((BandMapping)element).getSubstitutions().toArray();
			return null;
		}
	}
	
	@Override
	public void dispose() {
		// Closes the shared session so a later page starts with a new one; closing comes before
		// the base dispose.
		PersistenceSessionManager.getInstance().close();
		super.dispose();
	}
	
	@Override
	protected void performApply() {
		// Saves the whole export mapping, rows of every subtest included.
		Session session = PersistenceSessionManager.getInstance().getSession();
		// Skips the save when there is no connected, open session, but the base apply still runs.
		if (session != null && session.isConnected() && session.isOpen()) {
			if (exportMapping != null) {
				LIAbstractPersistenceUtility.save(session, exportMapping);
			}
		}
		super.performApply();
	}
	
	@Override
	public boolean performOk() {
		// Same save as Apply, then the base OK result decides whether the dialog closes.
		Session session = PersistenceSessionManager.getInstance().getSession();
		if (session != null && session.isConnected() && session.isOpen()) {
			if (exportMapping != null) {
				LIAbstractPersistenceUtility.save(session, exportMapping);
			}
		}
		return super.performOk();
	}
}
