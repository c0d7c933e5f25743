/*
 * Searches stored patient strips using the filters the user types in, and shows the matches in a
 * table. The constructor opens a database session, close() releases it, and every query in between
 * uses it. The search button is also the shell's default button. Through SearchListener it calls
 * refreshResults, which runs queryPatients and hands the rows to the result table. queryPatients
 * builds the query text one fragment per filled filter, keeping parameter names and values in
 * step. It runs a count form of the query first, then loads at most 500 rows. When a patient is
 * passed in, preference flags decide which of its fields fill the mask, and a search runs at once.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.patientstrip.PatientStripTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.Patient;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.print.action.PrintAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Query;
import org.hibernate.Session;

@SuppressWarnings({ "incomplete-switch", "unchecked" })
public class DatabaseSearchDialog extends BtFileListDialog {

  /** decoded string constants. */
  private static final String[] STRINGS;

  static {
    // Decoded once when the class is loaded; the array holds 45 entries, enough for every index
    // the dialog reads, up to 44.
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "" };
    // Output has the same length as the input, so each index keeps its meaning after decoding.
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      STRINGS[i] = decode(encoded[i]);
    }
  }

  /**
   * xors each character with a key depending on its position.
   */
  private static String decode(final String encoded) {
    // Works on a copy of the characters, so the input string is left unchanged.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on the position modulo 5, so the pattern repeats every five
      // characters: positions 2 and 7 both get 102.
      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 36;
          break;
      }
      // XOR with the same key undoes itself, so decoding a decoded string gives back the input.
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }

  // Opened in the constructor, cleared by SearchListener before each search, used by both queries
  // in queryPatients, and closed in close().
  Session session;
  private Patient patient;
  // Package-visible so SearchRunnable can group the patients once they are loaded.
  PatientStripTable resultTable;

  // search group
  private Text nameText;
  private Text surnameText;
  private Text birthdayText;
  private Text idText;
  // The check boxes and pickers are package-visible so FromCheckListener and ToCheckListener can
  // enable or disable the pickers.
  Button fromCheck;
  DateTime fromDate;
  DateTime fromTime;
  Button toCheck;
  DateTime toDate;
  DateTime toTime;
  private Text keywordText;
  private Text detailText;
  private Text commentText;
  private Combo testCombo;
  private Combo deviceCombo;

  private Button searchButton;

  /**
   * constructor.
   * 
   * @param shell
   *          the shell
   */
  public DatabaseSearchDialog(final Shell shell) {
    super(shell);
    // The persistence utility is looked up under key STRINGS[1]; queryPatients looks up the same
    // key to run the limited query.
    session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[1]).createSession();
  }

  /**
   * constructor.
   * 
   * @param shell
   *          the shell
   * @param patient
   *          pre-set patient
   */
  public DatabaseSearchDialog(final Shell shell, final Patient patient) {
    // Chaining to the one-argument constructor opens the session before the patient is stored.
    this(shell);
    // Read only in createDialogArea, so it must be set before the dialog area is built.
    this.patient = patient;
  }

  @Override
  public boolean close() {
    // Guards against a missing session so closing still reaches super.close().
    if (session != null) {
      LIAbstractPersistenceUtility.closeSession(session);
    }
    return super.close();
  }

  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.DialogBtDbSearch_0);

  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // The button id is the hash of a string, so it is the same on every run; the press is handled
    // by its own listener, which prints the result table.
    Button createButton = createButton(parent, new String(STRINGS[44]).hashCode(), Messages.DialogBtDbSearch_3, false);
    createButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        PrintAction printAction = new PrintAction();
        printAction.run(resultTable, null);
      }
    });

    // Uses the OK id but shows the close label.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    // The search fields and the result table must both exist before the prefill below, because
    // refreshResults reads the text fields and fills the table.
    final Composite composite = (Composite) super.createDialogArea(parent);

    /*
     * query search groups
     */
    this.createSearchFields(composite);

    /*
     * result table
     */
    this.createResultTable(composite);

    if (patient != null) {
      // Each patient field is copied into the mask only when its own preference flag is true; any
      // mix of the four is possible.
      if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[5])) {
        this.nameText.setText(patient.getName());
      }
      if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[4])) {
        this.surnameText.setText(patient.getSurName());
      }
      if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[2])) {
        this.birthdayText.setText(patient.getBirthday());
      }
      if (ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[3])) {
        this.idText.setText(patient.getId());
      }
      // Runs synchronously here, with no progress dialog and without the groupSimilarPatients step
      // that SearchRunnable adds.
      this.refreshResults();
    }

    return composite;
  }

  /**
   * creates the result table.
   * 
   * @param parent
   *          the parent
   */
  private void createResultTable(final Composite parent) {

    resultTable = new PatientStripTable(parent);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    resultTable.setLayoutData(gridData);
    // Each mouse press in the table nudges the shell size; see ShellResizeListener.
    resultTable.addMouseListener(new ShellResizeListener(this));
  }

  /**
   * @param composite
   *          the parent composite
   */
  private void createSearchFields(final Composite composite) {

    // RowLayout puts the four filter groups side by side and wraps them when the width runs out.
    Composite searchRowComposite = new Composite(composite, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    searchRowComposite.setLayoutData(gridData);
    RowLayout rowLayout = new RowLayout();
    searchRowComposite.setLayout(rowLayout);

    // patient
    Group patientSearchGroup = new Group(searchRowComposite, SWT.NONE);
    patientSearchGroup.setText(Messages.ColumnPropertyAccessorBtSummary_5);
    // Four columns give two label and field pairs per row.
    GridLayout layout = new GridLayout(4, false);
    patientSearchGroup.setLayout(layout);

    Label label = new Label(patientSearchGroup, SWT.NONE);
    label.setText(Messages.LabImageModelBtColumnPropertyAccessor_2);
    nameText = new Text(patientSearchGroup, SWT.BORDER);
    nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(patientSearchGroup, SWT.NONE);
    label.setText(Messages.LabImageModelBtColumnPropertyAccessor_3);
    surnameText = new Text(patientSearchGroup, SWT.BORDER);
    surnameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(patientSearchGroup, SWT.NONE);
    label.setText(Messages.LabImageModelBtColumnPropertyAccessor_4);
    birthdayText = new Text(patientSearchGroup, SWT.BORDER);
    birthdayText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(patientSearchGroup, SWT.NONE);
    label.setText(Messages.DBQueryFilterCompositeProvider_0);
    idText = new Text(patientSearchGroup, SWT.BORDER);
    idText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


    // test date
    Group dateSearchGroup = new Group(searchRowComposite, SWT.NONE);
    dateSearchGroup.setText(Messages.ColumnPropertyAccessorBtDbSearch_0);
    // Three columns hold a check box, a date picker and a time picker on each row.
    GridLayout dateSearchGroupLayout = new GridLayout(3, false);
    dateSearchGroup.setLayout(dateSearchGroupLayout);

    fromCheck = new Button(dateSearchGroup, SWT.CHECK);
    fromCheck.setSelection(false);
    fromCheck.addSelectionListener(new FromCheckListener(this));
    fromCheck.setText(Messages.DBQueryFilterCompositeProvider_from);
    fromDate = new DateTime(dateSearchGroup, SWT.DATE | SWT.DROP_DOWN);
    // The check box starts unticked, so the pickers start disabled; FromCheckListener keeps the
    // two in step.
    fromDate.setEnabled(fromCheck.getSelection());

    fromTime = new DateTime(dateSearchGroup, SWT.TIME | SWT.SHORT);
    fromTime.setEnabled(fromCheck.getSelection());
    // Starting at midnight here and at 23:59:59 for the end lets one date in both bounds cover a
    // whole day.
    fromTime.setTime(0, 0, 0);

    toCheck = new Button(dateSearchGroup, SWT.CHECK);
    toCheck.setSelection(false);
    toCheck.addSelectionListener(new ToCheckListener(this));
    toCheck.setText(Messages.DBQueryFilterCompositeProvider_to);
    toDate = new DateTime(dateSearchGroup, SWT.DATE | SWT.DROP_DOWN);
    toDate.setEnabled(toCheck.getSelection());

    toTime = new DateTime(dateSearchGroup, SWT.TIME | SWT.SHORT);
    toTime.setEnabled(toCheck.getSelection());
    toTime.setTime(23, 59, 59);

    // test
    Group testSearchGroup = new Group(searchRowComposite, SWT.NONE);
    testSearchGroup.setText(Messages.DBQueryFilterCompositeProvider_test);
    layout = new GridLayout(4, false);
    testSearchGroup.setLayout(layout);
    label = new Label(testSearchGroup, SWT.SINGLE);
    label.setText(Messages.ColumnPropertyAccessorBtDetailed_0);
    detailText = new Text(testSearchGroup, SWT.BORDER);
    detailText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(testSearchGroup, SWT.SINGLE);
    label.setText(Messages.ColumnPropertyAccessorBtSummary_1);
    testCombo = new Combo(testSearchGroup, SWT.DROP_DOWN);
    testCombo.setItems(this.getTestNames());
    // Index 0 is the no-selection entry that getTestNames puts first.
    testCombo.select(0);
    testCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(testSearchGroup, SWT.SINGLE);
    label.setText(Messages.ColumnPropertyAccessorBtSummary_2);
    keywordText = new Text(testSearchGroup, SWT.BORDER);
    keywordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(testSearchGroup, SWT.NONE);
    label.setText(Messages.DBQueryFilterCompositeProvider_1);
    commentText = new Text(testSearchGroup, SWT.BORDER);
    commentText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // device
    Group deviceSearchGroup = new Group(searchRowComposite, SWT.NONE);
    deviceSearchGroup.setText(Messages.DialogBtDbSearch_5);
    layout = new GridLayout(2, false);
    deviceSearchGroup.setLayout(layout);
    label = new Label(deviceSearchGroup, SWT.SINGLE);
    label.setText(Messages.DialogBtDbSearch_6);
    deviceCombo = new Combo(deviceSearchGroup, SWT.DROP_DOWN);
    deviceCombo.setItems(this.getDeviceNames());
    // Index 0 is the no-selection entry from getDeviceNames.
    deviceCombo.select(0);
    deviceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // search button
    searchButton = new Button(composite, SWT.PUSH);
    searchButton.setText(Messages.DBQueryFilterCompositeProvider_search);
    GridData searchButtonGD = new GridData();
    searchButtonGD.widthHint = 130;
    searchButton.setLayoutData(searchButtonGD);

    searchButton.addSelectionListener(new SearchListener(this));

    // Pressing Enter in any field starts a search.
    this.getShell().setDefaultButton(searchButton);
  }

  private String[] getDeviceNames() {

    List<DeviceInstance> deviceInstances = LIHelperDevices.getDeviceInstances();

    // Two fixed entries come first, and queryPatients handles the second one specially; with 3
    // devices the array has 5 entries and device i sits at index i + 2.
    String[] names = new String[deviceInstances.size() + 2];
    names[0] = Messages.DBQueryFilterCompositeProvider_noTestSelected;
    names[1] = Messages.CommandHandlerBtImportImage_3;
    for (int i = 0; i < deviceInstances.size(); ++i) {
      names[i + 2] = deviceInstances.get(i).getName();
    }
    return names;
  }

  private String[] getTestNames() {
    List<Test> testList = LIHelperBtTests.loadTestsFromDb();
    // One fixed entry comes first, so 4 stored tests give 5 entries and test i sits at index i +
    // 1.
    String[] names = new String[testList.size() + 1];
    names[0] = Messages.DBQueryFilterCompositeProvider_noTestSelected;
    for (int i = 0; i < testList.size(); ++i) {
      names[i + 1] = testList.get(i).getLabel();
    }
    return names;
  }

  /**
   * refreshes the results table, showing patient strips matching the user query.
   */
  final void refreshResults() {
    List<?> patientList = this.queryPatients(session);
    // An empty result shows a notice but still goes to the table, so results from the last search
    // are replaced.
    if (patientList == null || patientList.size() == 0) {
      MessageDialog.openInformation(this.getShell(), Messages.DialogBtDbSearch_1, Messages.DialogBtDbSearch_2);
    }
    resultTable.setPatients(patientList);
    // Lays out the table's parent again so the table fits its new content.
    resultTable.getParent().layout();
  }

  /**
   * queries for patient strips matching the search mask's selection.
   * 
   * @param session
   *          the db session
   * @return the list of patients
   */
  private List<?> queryPatients(final Session session) {

    final String nameFilterText = nameText.getText();
    final String surNameFilterText = surnameText.getText();
    final String birthdayFilterText = birthdayText.getText();
    final String idFilterText = idText.getText();
    final String testFilterText = testCombo.getText();
    String resultTextFilter = keywordText.getText();
    String detailsFilterText = detailText.getText();
    String commentFilterText = commentText.getText();

    // A picker is used only while its check box is ticked; null means no bound on that side.
    DateTime fromFilterDate = null;
    if (fromCheck.getSelection()) {
      fromFilterDate = fromDate;
    }
    DateTime toFilterDate = null;
    if (toCheck.getSelection()) {
      toFilterDate = toDate;
    }

    final String deviceFilterText = deviceCombo.getText();

    // values of the parameters
    List<String> parameters = new ArrayList<String>();
    List<Object> values = new ArrayList<Object>();
    // The base fragment comes first; a comment filter adds one more fragment here before the fixed
    // STRINGS[34] part, and conditions are appended after it.
    StringBuilder query = new StringBuilder(STRINGS[21]);

    // The comment filter is checked twice: here for this fragment, and again further down for its
    // condition and parameter.
    if (commentFilterText != null && !commentFilterText.isEmpty()) {
      query.append(STRINGS[8]);
    }

    query.append(STRINGS[34]);

    if (nameFilterText != null && !nameFilterText.isEmpty()) {

      // Each text condition is an opening fragment, an optional escape clause and a closing
      // fragment; the bound value is lower-cased.
      query.append(STRINGS[25] + this.getEscapeClause(nameFilterText) + STRINGS[12]);
      String nameparam = nameFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[37]);
      values.add(nameparam);
    }

    if (surNameFilterText != null && !surNameFilterText.isEmpty()) {

      query.append(STRINGS[23] + this.getEscapeClause(surNameFilterText)
          + STRINGS[36]);
      String surnameparam = surNameFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[39]);
      values.add(surnameparam);
    }

    if (birthdayFilterText != null && !birthdayFilterText.isEmpty()) {

      query.append(STRINGS[38] + this.getEscapeClause(birthdayFilterText)
          + STRINGS[43]);
      String birthdayparam = birthdayFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[11]);
      values.add(birthdayparam);
    }

    if (idFilterText != null && !idFilterText.isEmpty()) {

      query.append(STRINGS[16] + this.getEscapeClause(idFilterText) + STRINGS[17]);
      String idparam = idFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[26]);
      values.add(idparam);
    }

    // Unlike the patient fields, the test filter is skipped when it is only whitespace, and its
    // value keeps its case.
    if (testFilterText != null && !testFilterText.trim().isEmpty()) {

      query.append(STRINGS[28] + this.getEscapeClause(testFilterText) + STRINGS[29]);

      String textparam = testFilterText.replaceAll(Pattern.quote(""), "");
      parameters.add(STRINGS[10]);
      values.add(textparam);
    }

    // The result keyword is skipped when it is only whitespace, like the test filter, but its
    // value is lower-cased.
    if (resultTextFilter != null && !resultTextFilter.trim().isEmpty()) {

      query.append(STRINGS[42] + this.getEscapeClause(resultTextFilter) + STRINGS[30]);
      String resultparam = resultTextFilter.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[22]);
      values.add(resultparam);
    }

    Timestamp beginDate = null;
    if (fromFilterDate != null) {
      Calendar fromCal = Calendar.getInstance();
      // The DateTime month is zero-based like Calendar's, so it can be passed straight through;
      // seconds are fixed at 0 for the lower bound.
      fromCal.set(fromFilterDate.getYear(), fromFilterDate.getMonth(), fromFilterDate.getDay(), fromTime.getHours(),
          fromTime.getMinutes(), 0);
      beginDate = new Timestamp(fromCal.getTime().getTime());

      query.append(STRINGS[35]);
      parameters.add(STRINGS[18]);
      values.add(beginDate);
    }

    Timestamp endDate = null;
    if (toFilterDate != null) {
      Calendar toCal = Calendar.getInstance();
      // The upper bound fixes seconds at 59, so a to-time of 23:59 becomes 23:59:59 and the whole
      // last minute is included.
      toCal.set(toFilterDate.getYear(), toFilterDate.getMonth(), toFilterDate.getDay(), toTime.getHours(),
          toTime.getMinutes(), 59);
      endDate = new Timestamp(toCal.getTime().getTime());

      query.append(STRINGS[41]);
      parameters.add(STRINGS[40]);
      values.add(endDate);
    }

    // add comment parameters
    if (detailsFilterText != null && !detailsFilterText.isEmpty()) {

      // Despite the variable name, this branch filters on the detail field.
      query.append(STRINGS[15] + this.getEscapeClause(detailsFilterText) + STRINGS[19]);
      String commentParam = detailsFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[33]);
      values.add(commentParam);
    }

    if (commentFilterText != null && !commentFilterText.isEmpty()) {
      query.append(STRINGS[32] + this.getEscapeClause(commentFilterText) + STRINGS[24]);
      String commentParam = commentFilterText.replaceAll(Pattern.quote(""), "").toLowerCase();
      parameters.add(STRINGS[7]);
      values.add(commentParam);
    }

    // device
    if (deviceFilterText != null && !deviceFilterText.trim().isEmpty()) {
      // The second fixed entry from getDeviceNames adds a condition with no parameter; any other
      // device name is bound as a value.
      if (deviceFilterText != null && deviceFilterText.equals(Messages.CommandHandlerBtImportImage_3)) {
        query.append(STRINGS[14]);
      }
      else {
        query.append(STRINGS[20] + this.getEscapeClause(deviceFilterText) + STRINGS[9]);

        String trimmedDeviceText = deviceFilterText.replaceAll(Pattern.quote(""), "");
        parameters.add(STRINGS[31]);
        values.add(trimmedDeviceText);
      }
    }

    // at most 500 results are loaded
    int maxResults = 500;

    // inform user if user query returns too many patients
    String countQuery = query.toString().replaceFirst(STRINGS[27], STRINGS[13]);
    // replaceFirst treats its first argument as a regular expression; the count form runs with the
    // same parameters as the main query.
    List<?> rows = LIAbstractPersistenceUtility.getRows(session, countQuery,
        parameters.toArray(new String[0]), values.toArray());
    // No warning is shown unless the first row is a Long.
    if (rows != null && rows.size() > 0 && rows.get(0) instanceof Long) {
      long countedRows = (Long) rows.get(0);
      // For example, 730 matches show a notice naming 500 and 730, and only the first 500 rows are
      // loaded.
      if (countedRows > maxResults) {
        MessageDialog.openInformation(this.getParentShell(), Messages.DialogBtDbSearch_7,
            NLS.bind(Messages.DialogBtDbSearch_8, maxResults, rows.get(0)));
      }
    }

    // the returned rows
    session.beginTransaction();
    // The same query text is used again, now capped by setMaxResults.
    Query queryObj = session.createQuery(query.toString());
    queryObj.setMaxResults(maxResults);
    // Runs through the utility found under the same key the constructor used.
    rows = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[1]).getRows(session, queryObj,
        parameters.toArray(new String[0]), values.toArray());

    return rows;
  }


  // Returns either the STRINGS[6] fragment or an empty string, chosen by the filter's content; an
  // empty string leaves the condition unchanged.
  private String getEscapeClause(final String filterText) {

    if (filterText.contains("")) {
      return STRINGS[6];
    }
    return "";
  }

  @Override
  protected int getDialogWidthPercentageFromScreenDefault() {
    // Asks for the full screen width by default.
    return 100;
  }

  @Override
  protected int getDialogHeightPercentageFromScreenDefault() {
    return 100;
  }

  protected String getHelpContextId() {
    // Help context id for this dialog.
    return STRINGS[0];
  }

}
