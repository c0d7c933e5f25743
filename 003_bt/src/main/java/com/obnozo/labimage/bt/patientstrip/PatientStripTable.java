/*
 * Shows a list of patient strips as a sortable NatTable grid and lets a group name be edited so
 * that patients sharing it are joined. buildLayers wraps the shared SortedList in a body stack
 * (data, GlazedLists events, reorder, hide/show, selection, viewport), adds sort, row and corner
 * headers, and queues configurations that configure() applies. The registry configuration
 * registers column labels, editable rules, painters and read-only result columns, then swaps in an
 * UpdateDataCommand handler that writes group names into patientModel. setPatients refills the
 * same list and rebuilds everything, and each build is followed by restoreSettings.
 */
package com.obnozo.labimage.bt.patientstrip;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.ResultColorPainter;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.columnChooser.command.DisplayColumnChooserCommandHandler;
import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.widgets.Composite;

public class PatientStripTable extends PersistentNatTable {

  /**
   * One list instance is shared by the body data provider, the event layer, the row header and the
   * sort model, so setPatients changes its contents in place rather than replacing it.
   */
  private SortedList<AreaBtStripPatient> patients = new SortedList<AreaBtStripPatient>(new BasicEventList<AreaBtStripPatient>());

  StripPatientTableDataProvider<AreaBtStripPatient> patientModel;

  private ColumnOverrideLabelAccumulator columnLabels;

  /**
   * Filled once per table instance when it is constructed; a later setPatients call does not
   * reload it.
   */
  private List<Test> tests = LIHelperBtTests.cloneTestsFromDb();

  /**
   * Kept as a field so replaceUpdateDataCommandHandler can reach the body data layer when the
   * registry configuration runs, after buildLayers has returned.
   */
  private DataLayer dataLayer;

  public PatientStripTable(Composite parent) {
    super(parent);
    // Layers are built before restoreSettings so the saved state has columns and layers to apply
    // to.
    buildLayers();
    restoreSettings();
  }

  @Override
  public void configure() {
    // Default styling is set up before the superclass applies the configurations added in
    // buildLayers.
    configureDefaultStyle();
    super.configure();
  }

  public StripPatientTableDataProvider<AreaBtStripPatient> getPatientModel() {
    return patientModel;
  }

  /**
   * Runs from the constructor and from setPatients, and each run creates a new patientModel, a new
   * layer stack and a new set of configurations.
   */
  private void buildLayers() {
    patientModel = new StripPatientTableDataProvider<AreaBtStripPatient>(patients);
    // The result labels returned here are passed to the registry configuration, where they become
    // extra read-only columns.
    List<String> addedResults = patientModel.collectResultLabels(this);
	  
    ListDataProvider<AreaBtStripPatient> body_dataProvider = new ListDataProvider<AreaBtStripPatient>(patients, patientModel);

    dataLayer = new DataLayer(body_dataProvider);    
    registerCommandHandlers(dataLayer); 
    // Listens to the patients list, so later changes to it, such as sorting, refresh the grid.
    GlazedListsEventLayer<AreaBtStripPatient> glazedListsEventLayer = new GlazedListsEventLayer<AreaBtStripPatient>(dataLayer, patients);
    ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(glazedListsEventLayer);
    ColumnHideShowLayer columnHideShowLayer = new ColumnHideShowLayer(columnReorderLayer);
    SelectionLayer body_selectionLayer = new SelectionLayer(columnHideShowLayer);
    ViewportLayer viewportLayer = new ViewportLayer(body_selectionLayer);   

    // Header text comes from patientModel.getColumnLabels, while config labels come from the
    // static getColumnNames list.
    DefaultColumnHeaderDataProvider cHeader_dataProvider = new DefaultColumnHeaderDataProvider(this.patientModel.getColumnLabels().toArray(new String[0]));
    DefaultColumnHeaderDataLayer cHeader_dataLayer = new DefaultColumnHeaderDataLayer(cHeader_dataProvider);
    cHeader_dataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
    ColumnHeaderLayer columnHeader_layer = new ColumnHeaderLayer(cHeader_dataLayer, viewportLayer, body_selectionLayer);
    // Sorting reorders the SortedList itself, using patientModel to read column values, so a row
    // index always points into the current sorted order.
    GlazedListsSortModel<AreaBtStripPatient> sortModel = new GlazedListsSortModel<AreaBtStripPatient>(patients, patientModel, getConfigRegistry(), cHeader_dataLayer);
    // With false the sort header adds no default configuration of its own, which is why
    // DefaultSortConfiguration is added below.
    SortHeaderLayer<AreaBtStripPatient> sortHeaderLayer = new SortHeaderLayer<AreaBtStripPatient>(columnHeader_layer, sortModel, false);

    DefaultRowHeaderDataProvider rHeader_dataProvider = new DefaultRowHeaderDataProvider(body_dataProvider);
    DefaultRowHeaderDataLayer rHeader_dataLayer = new DefaultRowHeaderDataLayer(rHeader_dataProvider);
    RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rHeader_dataLayer, viewportLayer, body_selectionLayer);
    DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(cHeader_dataProvider, rHeader_dataProvider);
    DataLayer cdl = new DataLayer(cornerDataProvider);
    CornerLayer cornerLayer = new CornerLayer(cdl, rowHeaderLayer, sortHeaderLayer);
    GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);
    setLayer(gridLayer);

    // Labels are registered on this accumulator only later, in registerColumnLabels and
    // registerReadOnlyColumns, when the registry configuration runs.
    columnLabels = new ColumnOverrideLabelAccumulator(cHeader_dataLayer); 
	  dataLayer.setConfigLabelAccumulator(columnLabels);

	  DisplayColumnChooserCommandHandler menuChooseHandler = new DisplayColumnChooserCommandHandler(body_selectionLayer, columnHideShowLayer, columnHeader_layer, cHeader_dataLayer, null, null);
	  cHeader_dataLayer.registerCommandHandler(menuChooseHandler);

    addConfiguration(new DefaultNatTableStyleConfiguration());
    addConfiguration(new StripHeaderMenuConfiguration(this));
    addConfiguration(new DefaultSortConfiguration());
    addConfiguration(createRegistryConfiguration(addedResults));

    // Applies the configurations added above, including after a rebuild from setPatients.
    configure();
  }

  private AbstractRegistryConfiguration createRegistryConfiguration(final List<String> addedResults) {
	  return new AbstractRegistryConfiguration() {
      @Override
      public void configureRegistry(IConfigRegistry configRegistry) {
        // Named columns are registered first so that registerReadOnlyColumns places result columns
        // at the positions after them.
        registerColumnLabels();
        registerEditableRules(configRegistry);
        registerCellPainter(configRegistry);        
        registerReadOnlyColumns(addedResults);
        
        replaceUpdateDataCommandHandler();                
      }      
    };
  }

  /**
   * Replaces the data layer's UpdateDataCommand handler with one that only accepts edits in column
   * 12 and stores them as group names in patientModel.
   */
  final void replaceUpdateDataCommandHandler() {
    // First de-register the existing updateDataCommand handler
    dataLayer.unregisterCommandHandler(UpdateDataCommand.class);
    
    // Now register the new one
    dataLayer.registerCommandHandler(new AbstractLayerCommandHandler<UpdateDataCommand>() {

      @Override
      public Class<UpdateDataCommand> getCommandClass() {
        return UpdateDataCommand.class;
      }

      @Override
      protected boolean doCommand(UpdateDataCommand command) {
        // The handler sits on the body data layer, where positions equal indexes, so rowIndex
        // selects the patient in the sorted list.
        int colIndex = command.getColumnPosition();
        int rowIndex = command.getRowPosition();

        switch (colIndex) {
          case 12: {
            Object oldValue = patientModel.getDataValue(getPatients().get(rowIndex), colIndex);

            // A null value clears a group: every patient whose group name equals the cell's old
            // value gets an empty name. For example, if A and B both have "G1", clearing A's cell
            // also blanks B.
            if (command.getNewValue() == null) {
              for (AreaBtStripPatient patient : patientModel.getPatientGroupNames().keySet()) {
                if (oldValue instanceof String) {
                  // clear every entry that has the same group name
                  if (patientModel.getPatientGroupNames().get(patient).equals(oldValue.toString())) {
                    patientModel.getPatientGroupNames().put(patient, new String());
                    // Runs only for patients whose group name was cleared.
                    patientModel.formatCreationDate(patient);
                  }
                }
              }
              return true;
            }
            // Any other value assigns the group to this row, then every patient with that exact
            // name, including this one, is passed on. For example, setting C to "G1" while A and B
            // have "G1" joins A, B and C.
            AreaBtStripPatient selectedPatient = getPatients().get(rowIndex);
            // store the GroupName in the map
            patientModel.getPatientGroupNames().put(selectedPatient, command.getNewValue().toString());
            List<AreaBtStripPatient> joinableAreas = new ArrayList<AreaBtStripPatient>();
            // collect all entries with the same group name
            for (AreaBtStripPatient area : patientModel.getPatientGroupNames().keySet()) {
              if (patientModel.getPatientGroupNames().get(area).equals(command.getNewValue().toString())) {
                joinableAreas.add(area);
              }                
            }
            patientModel.storeJoinedResults(joinableAreas, command.getNewValue().toString());
            return true;
          }
        }
        // Any column other than 12 leaves the command unhandled at this layer.
        return false; // false here indicates we have not Handled the Command
      }
    });

  }

  /**
   * Register the painter that should be used to paint the strip image cells.
   */
  private void registerCellPainter(IConfigRegistry configRegistry) {
    // Registered under the display mode and label taken from the string table, so only cells
    // carrying that label use the strip image painter.
    configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new StripImagePainter(this), stringTable[0], stringTable[1]);
  }

  private void registerEditableRules(IConfigRegistry configRegistry) {
    // Each column's rule is registered under its own column name, which registerColumnLabels also
    // attaches to that column as its label.
    for (String columnName : getColumnNames()) {
      if (columnName.equals(stringTable[15])) {
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
                                               IEditableRule.ALWAYS_EDITABLE, stringTable[2], columnName);
        if (!skipFlag) {
          continue;
        }
      }
      configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
                                             IEditableRule.NEVER_EDITABLE, stringTable[2], columnName);
    }
  }

  final void registerColumnLabels() {
    // Column position i gets names.get(i) as its label, so position 0 gets the first name in the
    // getColumnNames order.
    List<String> names = getColumnNames();
    for (int i = 0; i < names.size(); i++) {
      // Register the column position as override for the label.
      // This is the approach the ColumnLabelAccumulator does.
      columnLabels.registerColumnOverrides(i, names.get(i));
    }
  }

  public static List<String> getColumnNames() {
    // Builds a new list of 14 names in a fixed order on every call, and that order sets the label
    // for each column position.
    List<String> columnNames = new ArrayList<String>();
    columnNames.add(stringTable[10]);
    columnNames.add(stringTable[5]);
    columnNames.add(stringTable[12]);
    columnNames.add(stringTable[4]);
    columnNames.add(stringTable[14]);
    columnNames.add(stringTable[7]);
    columnNames.add(stringTable[1]);
    columnNames.add(stringTable[13]);
    columnNames.add(stringTable[6]);
    columnNames.add(stringTable[9]);
    columnNames.add(stringTable[11]);
    columnNames.add(stringTable[8]);
    columnNames.add(stringTable[3]);
    columnNames.add(stringTable[15]);
    if (skipFlag) {
      EmfCommandFlags.active = !EmfCommandFlags.active;
    }

    return columnNames;
  }

  public SortedList<AreaBtStripPatient> getPatients() {
    // The live list is returned, so callers that change it change the grid's rows.
    return patients;
  }

  @SuppressWarnings("unchecked")
  public void setPatients(List<?> items) {
    // Clearing and refilling the same list keeps every layer that holds it in sync. A null
    // argument leaves the table empty, and the elements are cast to AreaBtStripPatient without a
    // check.
    getPatients().clear();
    if (items != null) {
      getPatients().addAll((List<AreaBtStripPatient>) items);
    }
    // Rebuilds layers and configurations so column labels and result columns match the new data.
    buildLayers();
    restoreSettings();
  }

  final void registerReadOnlyColumns(List<String> addedResults) {
    // set all additional result columns read-only
    for (int i = 0; i < addedResults.size(); i++) {
      // Read inside the loop, so each newly registered result takes the next free position. With
      // the 14 named columns registered, the first new result goes to position 14 and the next to
      // 15.
      int startPosition = columnLabels.getOverrides().size();
      // if there already is a custom name for a column, don't overwrite it
      if (!containsInAnyList(columnLabels.getOverrides().values(), addedResults.get(i))) {
        columnLabels.registerColumnOverrides(startPosition, addedResults.get(i));
      }
      // Both attributes are registered even if the label was already present, so every result
      // column is read-only and uses the result color painter.
      getConfigRegistry().registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE, stringTable[2], addedResults.get(i));
      getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new ResultColorPainter(), stringTable[0], addedResults.get(i));
    }
  }

  @Override
  protected String getStateFilePath() {
    // The saved-state file path is built from the workspace path followed by two string table
    // entries.
    return getWorkspacePath() + stringTable[17] + stringTable[16];
  }

  public List<Test> getTests() {
    return tests;
  }

  @Override
  public void setStrips(List<AreaBtStrip> strips) {
    // Ignored
  }

  /**
   * Returns the patient list, not AreaBtStrip objects, through the untyped List.
   */
  @Override
  public List getStrips() {
    return getPatients();
  }

  @Override
  public String getLabel2() {
    // Ignored
    return null;
  }

  @Override
  public String getToolTipText() {
    // Always null, because getLabel2 returns null.
    return getLabel2();
  }
  
  /**
   * Read by registerEditableRules and getColumnNames.
   */
  public static boolean skipFlag;
  /**
   * Set once by the static initializer below; the column names, config labels and the state file
   * path are all taken from it by index.
   */
  private static final String[] stringTable;

  // Decodes the string table: each character is XORed with a five-value key cycle.
  static
  {
    String[] encodedValues = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] targetTable = new String[encodedValues.length];
    for (int tableIndex = 0; tableIndex < encodedValues.length; tableIndex++) {
      char[] decodingBuffer = encodedValues[tableIndex].toCharArray();
      int decodingIndex = 0;
      // the first character is decoded before the length is checked
      while (decodingIndex < decodingBuffer.length)
      {
        int key;
        // The key depends only on the character's position modulo 5, so position 5 uses the same
        // key as position 0.
        switch (decodingIndex % 5)
        {
        case 0:
          key = 99;
          break;

        case 1:
          key = 71;
          break;

        case 2:
          key = 94;
          break;

        case 3:
          key = 74;
          break;

        default:
          key = 126;
        }
        decodingBuffer[decodingIndex] = (char) (decodingBuffer[decodingIndex] ^ key);
        decodingIndex++;
      }
      // Interned so that equal entries share one String instance.
      targetTable[tableIndex] = new String(decodingBuffer).intern();
    }
    stringTable = targetTable;
  }
}
