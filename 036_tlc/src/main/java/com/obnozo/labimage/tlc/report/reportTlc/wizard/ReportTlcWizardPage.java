/*
 * Builds a wizard page where the user picks the band value columns, the report type and options,
 * and the lanes a report covers; callers read these choices back through the getters. Band value
 * choices live in activeColumns, indexed like ReportTlcConstants.bandValueKeys and kept in step
 * with the check table by listeners, and updatePageComplete lets the wizard finish only while at
 * least one is set. The option checkboxes start from preference-store booleans whose keys come
 * from STRINGS, decoded once when the class loads. Lane choice is a radio mode stored in
 * laneSelection plus free text that getSelectedLanes parses on demand. createControl must run
 * before any getter that reads a widget.
 */
package com.obnozo.labimage.tlc.report.reportTlc.wizard;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.report.reportTlc.constants.ReportTlcConstants;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class ReportTlcWizardPage extends WizardPage {
	public static int layoutFlag;

	//string constants are stored XOR-encoded: image resource and preference keys
	private static final String[] STRINGS = new String[] {
		decodeString(""), //$NON-NLS-1$
		decodeString(""), //$NON-NLS-1$
		decodeString(""), //$NON-NLS-1$
		decodeString("") //$NON-NLS-1$
	};

	private Composite container;
	private GridData gd;
	/**
	 * One flag per bandValueKeys entry at the same index; the band number entry gets no table row
	 * but still has a slot, which select all also sets.
	 */
	private boolean[] activeColumns = new boolean[ReportTlcConstants.bandValueKeys.length];
	private Button buttonLaneSel1;
	private Button buttonLaneSel2;
	private Button buttonLaneSel3;
	private Text textLaneSel;
	private Combo comboReportType;
	/**
	 * Replaced by a new list on every getSelectedLanes call, so a list returned earlier is not
	 * changed by later calls.
	 */
	private ArrayList<Integer> listLanes;
	/**
	 * Holds one of the WIZARD_LANE_SELECTION_* values once a radio button is clicked; until then
	 * it stays 0.
	 */
	private int laneSelection = 0;
	private Table tableBandValueSettings;
	/**
	 * Tracks the select-all toggle itself rather than the checkbox state, so checking single rows
	 * by hand does not change what the next select-all click does.
	 */
	private boolean isSelectedAll;
	private Button buttonDrawAnnotation;
	private Button buttonBigImage;
	private Button buttonShowHeader;
	private IPreferenceStore store;
	private Image img;

	/**
	 * Each char is XORed with one of five keys picked by its index mod 5, so the keys repeat every
	 * five chars; for example, index 7 gives 7 % 5 = 2 and key 113. Applying the same XOR again
	 * restores the input.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The page image comes from resource STRINGS[0] on Display.getCurrent(), which SWT returns as
	 * null off the UI thread, so the page must be built there; this page owns the image and frees
	 * it in dispose.
	 */
	protected ReportTlcWizardPage() {
		super(new String());
		setTitle(Messages.Report1dWizardPage_title);
		store = Activator.getDefault().getPreferenceStore();
		img = new Image(Display.getCurrent(), ReportTlcWizardPage.class.getResourceAsStream(STRINGS[0]));
		setImageDescriptor(ImageDescriptor.createFromImage(img));
	}

	public void createControl(Composite parent) {
	
		//UI structure
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);
		
		//Group band value selection
		Group groupBandValues = new Group(container, SWT.NONE);
		GridLayout layoutGroupBandValues = new GridLayout();
		layoutGroupBandValues.numColumns = 1;
		// gd gets a fresh GridData before each widget, so no two widgets share one layout data
		// object.
		gd = new GridData(GridData.FILL_BOTH);
		groupBandValues.setLayoutData(gd);
		groupBandValues.setLayout(layoutGroupBandValues);
		groupBandValues.setText(Messages.Report1dWizardPage_bandValuesLabel);
		
		//table: all band value keys for selection
		tableBandValueSettings = new Table(groupBandValues, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Fixing the height at 110 makes a long key list scroll inside the table instead of
		// stretching the group.
		gd.heightHint = 110;
		tableBandValueSettings.setLayoutData(gd);

		//Preselection of the band value keys
		for(int i=0; i<ReportTlcConstants.bandValueKeys.length; i++){
			if(HelperTlcReport.isValueVisible(ReportTlcConstants.bandValueKeys, ReportTlcConstants.bandValueKeys[i])){
				activeColumns[i] = true;
			}
			else{
				activeColumns[i] = false;
			}
		}

		//all band value keys except the band number to the table
		for(int i=0; i<ReportTlcConstants.bandValueKeys.length; i++){
			// Skipping the band number row shifts later rows, so a row's position may differ from
			// its index in activeColumns.
			if(!ReportTlcConstants.bandValueKeys[i].equalsIgnoreCase(Messages.PropertyLabel_bandNo)){
				TableItem item = new TableItem(tableBandValueSettings, SWT.CHECK);
				item.setText(ReportTlcConstants.bandValueKeys[i]);
				if(activeColumns[i])
					item.setChecked(true);
			}
		}
		
		tableBandValueSettings.addListener(SWT.Selection, new Listener() {
		      public void handleEvent(Event e) {
		    	  TableItem item = (TableItem) e.item;
		    	  // Because rows are shifted, the checked row is mapped back to its activeColumns
		    	  // slot by its label text.
		    	  int index = Arrays.asList(ReportTlcConstants.bandValueKeys).indexOf(item.getText());
		    	  activeColumns[index] = item.getChecked();
		    	  updatePageComplete();
		      }
		    });
		
		//Button select all
		Button buttonSelectAll = new Button(groupBandValues, SWT.CHECK);
		buttonSelectAll.setText(Messages.Report1dWizardPage_selectAllButtonLabel);
		isSelectedAll = false;
		buttonSelectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem[] items = tableBandValueSettings.getItems();
				if(!isSelectedAll){
					for(TableItem item : items){
						item.setChecked(true);
					}
					// Covers every slot, including the band number one that has no row in the
					// table.
					for(int i=0; i<activeColumns.length; i++){
						activeColumns[i] = true;
					}
					isSelectedAll = true;
					tableBandValueSettings.layout();
					updatePageComplete();
				}
				else{
					for(TableItem item : items){
						item.setChecked(false);
					}
					for(int i=0; i<activeColumns.length; i++){
						activeColumns[i] = false;
					}
					isSelectedAll = false;
					tableBandValueSettings.layout();
					updatePageComplete();
				}
			}
		});
		
		//Group report type
		Group groupReportType = new Group(container, SWT.NONE);
		groupReportType.setLayoutData(new GridData(GridData.FILL_BOTH));
		groupReportType.setLayout(new GridLayout());
		groupReportType.setText(Messages.Report1dWizardPage_reportTypeLabel);
		
		//Combo report type selection
		comboReportType = new Combo(groupReportType, SWT.READ_ONLY | SWT.BORDER);
		comboReportType.add(ReportTlcConstants.REPORT_TYPE_SINGLE_LANE);
		comboReportType.add(ReportTlcConstants.REPORT_TYPE_SINGLE_LANE_PROFILE);
		// Index 1, the single lane profile type, is preselected; getReportType returns this index.
		comboReportType.select(1);
		
		//Button draw markings and annotation
		buttonDrawAnnotation = new Button(groupReportType, SWT.CHECK);
		buttonDrawAnnotation.setText(Messages.Report1dWizardPage_0);
		// Checkbox states are read from the preference store once; this page never writes changes
		// back to it.
		buttonDrawAnnotation.setSelection(store.getBoolean(STRINGS[3]));
		gd = new GridData();
		gd.verticalIndent = 5;
		buttonDrawAnnotation.setLayoutData(gd);
		
		//Button big image
		buttonBigImage = new Button(groupReportType, SWT.CHECK);
		buttonBigImage.setText(Messages.Report1dWizardPage_2);
		buttonBigImage.setSelection(store.getBoolean(STRINGS[1]));
		gd = new GridData();
		gd.verticalIndent = 5;
		buttonBigImage.setLayoutData(gd);
		
		Composite headerComposite = new Composite(groupReportType, SWT.NONE);
		// Two columns with zero margins keep the header checkbox and its link on one row, aligned
		// with the checkboxes above.
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 0;
		headerComposite.setLayout(headerLayout);
		
		buttonShowHeader = new Button(headerComposite, SWT.CHECK);
		buttonShowHeader.setText(Messages.Report1dWizardPage_3);
		buttonShowHeader.setSelection(store.getBoolean(STRINGS[2]));
		gd = new GridData();
		gd.verticalIndent = 5;
		buttonShowHeader.setLayoutData(gd);
		
		Hyperlink link = new Hyperlink(headerComposite, SWT.NONE);
		link.setText(Messages.Report1dWizardPage_4);
		link.setUnderlined(true);
		gd = new GridData();
		gd.verticalIndent = 3;
		link.setLayoutData(gd);
		
		link.addHyperlinkListener(new HyperlinkAdapter() {
			//id of the preference page opened by the link, stored XOR-encoded
			private final String pageId = decodePageId(""); //$NON-NLS-1$

			// Uses the same five-key cycle as decodeString, with other keys; for example, index 3
			// uses key 73.
			private String decodePageId(String encoded) {
				char[] chars = encoded.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 75;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 47;
						break;
					case 3:
						key = 73;
						break;
					default:
						key = 25;
						break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars).intern();
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Opens the workbench preference dialog on the active shell with pageId selected;
				// the null id filter leaves the page list unfiltered.
				PreferencesUtil.createPreferenceDialogOn(LIHelperPlatform.getDisplay().getActiveShell(), pageId, null, null).open();
			}
		});

		//Group lane selection
		Group groupLaneSelection = new Group(container, SWT.NONE);
		GridLayout layoutGroupLaneSel = new GridLayout();
		layoutGroupLaneSel.numColumns = 1;
		gd = new GridData(GridData.FILL_BOTH);
		groupLaneSelection.setLayoutData(gd);
		groupLaneSelection.setLayout(layoutGroupLaneSel);
		groupLaneSelection.setText(Messages.Report1dWizardPage_lanesLabel);
		
		//Button all Lanes
		buttonLaneSel1 = new Button(groupLaneSelection, SWT.RADIO);
		buttonLaneSel1.setSelection(true);
		buttonLaneSel1.setText(Messages.AllLanes);
		gd = new GridData();
		gd.horizontalIndent = 5;
		gd.verticalIndent = 5;
		buttonLaneSel1.setLayoutData(gd);
		buttonLaneSel1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the third radio mode makes the text editable; the text is not cleared here,
				// so getSelectedLanes parses it in any mode and callers check getLaneSelection
				// first.
				textLaneSel.setEditable(false);
				laneSelection = ReportTlcConstants.WIZARD_LANE_SELECTION_ALL;
			}
		});
		
		//Button marked Lanes
		buttonLaneSel2 = new Button(groupLaneSelection, SWT.RADIO);
		buttonLaneSel2.setText(Messages.Report1dWizardPage_markedLanesButtonLabel);
		gd = new GridData();
		gd.horizontalIndent = 5;
		gd.verticalIndent = 5;
		buttonLaneSel2.setLayoutData(gd);
		buttonLaneSel2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				textLaneSel.setEditable(false);
				laneSelection = ReportTlcConstants.WIZARD_LANE_SELECTION_MARKED;
			}
		});
		
		//Button select Lane numbers
		buttonLaneSel3 = new Button(groupLaneSelection, SWT.RADIO);
		buttonLaneSel3.setText(Messages.Report1dWizardPage_selectLanesButtonLabel);
		gd = new GridData();
		gd.horizontalIndent = 5;
		gd.verticalIndent = 5;
		buttonLaneSel3.setLayoutData(gd);
		buttonLaneSel3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				textLaneSel.setEditable(true);
				laneSelection = ReportTlcConstants.WIZARD_LANE_SELECTION_SELECT;
			}
		});
		
		textLaneSel = new Text(groupLaneSelection, SWT.BORDER);
		textLaneSel.setEditable(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 5;
		gd.verticalIndent = 5;
		textLaneSel.setLayoutData(gd);
		
		Label labelHelp = new Label(groupLaneSelection, SWT.WRAP);
		labelHelp.setText(Messages.Report1dWizardPage_laneSelectionHelpLabel);
		gd = new GridData(GridData.FILL_VERTICAL);
		gd.horizontalIndent = 5;
		// The width hint gives the SWT.WRAP label a fixed width to break its text at.
		gd.widthHint = 250;
		gd.heightHint = 35;
		labelHelp.setLayoutData(gd);
		
		setControl(container);
		// The page starts complete whatever the preselection is; only a later check change can
		// clear that through updatePageComplete.
		setPageComplete(true);
		
	}
	
	public String getAnnotation(){
		// Returns the checkbox state as the string "true" or "false".
		return String.valueOf(buttonDrawAnnotation.getSelection());
	}
	
	public boolean[] getActiveColumns(){
		return activeColumns;
	}
	
	public int getLaneSelection(){
		return laneSelection;
	}
	
	public int getReportType(){
		// The index follows the add order above: 0 is single lane and 1 is single lane profile.
		return comboReportType.getSelectionIndex();
	}
	
	/**
	 * Splits the text into tokens. A token containing the range separator expands to every lane
	 * from its first to its last border, inclusive: for example, 3 and 5 give 3, 4, 5, while a
	 * start above the end adds nothing. Other tokens are parsed as single lane numbers, and
	 * unparsable ones are skipped. Input order and duplicates are kept.
	 */
	public ArrayList<Integer> getSelectedLanes(){
		listLanes = new ArrayList<Integer>();
		String[] splittedLanes = textLaneSel.getText().split(""); //$NON-NLS-1$
		for(String s : splittedLanes){
			Integer laneNumber;
			if(s.contains("")){ //$NON-NLS-1$
				String[] rangeBorders = s.split(""); //$NON-NLS-1$
				int rangeStart;
				int rangeEnd;
				try{
					rangeStart = Integer.valueOf(rangeBorders[0]);
					// Only the first and last parts count, so any parts between them are ignored.
					rangeEnd = Integer.valueOf(rangeBorders[rangeBorders.length-1]);
				}
				catch(Exception e){
					//an unreadable range ends the evaluation
					break;
				}
				for(int i=rangeStart; i<=rangeEnd; i++){
					listLanes.add(i);
				}
			}
			else{
				try{
					laneNumber = Integer.valueOf(s);
					listLanes.add(laneNumber);
				}catch(Exception e){
					continue;
				}
			}
		}
		return listLanes;
	}
	
	public boolean isBigImage(){
		return buttonBigImage.getSelection();
	}
	
	public boolean showHeader(){
		return buttonShowHeader.getSelection();
	}
	
	@Override
	public void dispose() {
		// The image is checked for null before it is disposed, then the container is disposed
		// before the superclass cleanup runs.
		if (img != null) {
			img.dispose();
		}
		container.dispose();
		super.dispose();
	}
	
	//the page is complete as soon as at least one band value column is active
	private void updatePageComplete() {
		// Stops at the first active column; with no columns the loop never runs and the page
		// becomes incomplete.
		for(int i=0;i<activeColumns.length; i++){
			if(activeColumns[i]){
				setPageComplete(true);
				return;
			}
		}
		setPageComplete(false);
	}
	
}
