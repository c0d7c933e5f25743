/*
 * Shows and edits the metadata of a list of Area objects in a NatTable grid, with one row per
 * area, a first column that is not a template field, and one column per field of a metadata
 * template. While it is being built, the table copies the areas into a Glazed Lists sorted list
 * and aligns each area's metadata with its project's template. It then stacks the body, selection,
 * viewport, header, row-group and corner layers, and registers editors, painters, converters,
 * validators and styles per field type through config labels. The field type codes 0 to 5 are
 * handled the same way in createMetadata and in every register method. Sort and layer state is
 * read from a properties file in the workspace instance location once construction ends, and
 * written back on dispose.
 */
package com.obnozo.labimage.core.diagram.metadata;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.copy.action.PasteDataAction;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDateDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDoubleDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.validate.DataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.KeyEditAction;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditBindings;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditConfiguration;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.DateCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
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
import org.eclipse.nebula.widgets.nattable.grid.layer.config.DefaultGridLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.group.action.ViewportSelectRowGroupAction;
import org.eclipse.nebula.widgets.nattable.group.performance.RowGroupExpandCollapseLayer;
import org.eclipse.nebula.widgets.nattable.group.performance.RowGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.LineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.ITraversalStrategy;
import org.eclipse.nebula.widgets.nattable.selection.MoveCellSelectionCommandHandler;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.event.CellSelectionEvent;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortStatePersistor;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellPainterMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.LetterOrDigitKeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Autoconfiguration is off, so initLayers must call configure() itself once the layers, the label
 * accumulator and all configurations are in place.
 */
public class MetadataTable extends NatTable {
	
	/**
	 * Field i of this template is shown in column i + 1. The register methods therefore read the
	 * column names at index i + 1.
	 */
	final MetadataTemplate template;
	/**
	 * One sorted list is shared by the row data provider, the event layer and the sort model. A
	 * sort from the header therefore reorders the rows shown.
	 */
	private SortedList<Area> sortedAreas;
	private MetadataColumnAccessor<Area> dataProvider;
	private ColumnOverrideLabelAccumulator labelAccumulator;
	/**
	 * Row groups are computed from positions in this list, in the order the caller passed it.
	 */
	private final List<Area> areas;
	private final LITarget target;
	/**
	 * Cache filled on the first call to getProjects and reused after that.
	 */
	private List<Project> projects = null;
	/**
	 * Map supplied by the caller. loadTemplates adds a deep copy of the template for each project
	 * that has no entry, so the caller's map changes.
	 */
	private Map<Project, MetadataTemplate> projectTemplates;
	
	/**
	 * Static table filled in the static initializer. Its entries serve as display modes, config
	 * labels, a preference key and parts of the state file path.
	 */
	private static final String[] strings;
	
	/**
	 * The layers must exist before loadState2 runs, because loading state hands the properties to
	 * the layers' persistables.
	 */
	public MetadataTable(Composite parent, final MetadataTemplate template, LITarget target, List<Area> areas, Map<Project, MetadataTemplate> projectTemplates, boolean readOnly) {
		super(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.DOUBLE_BUFFERED, false);
		this.template = template;
		this.target = target;
		this.areas = areas;
		this.projectTemplates = projectTemplates;
		initLayers(readOnly);
		loadState2();
	}
	
	/**
	 * XORs each character with the key value at its position modulo five.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Gives the text of a row group header: the name of an Area or a Project, and an empty string
	 * for any other object.
	 */
	private String getLabel(EObject element) {
		if (element instanceof Area) 
			return ((Area)element).getName();
		if (element instanceof Project) 
			return ((Project)element).getName();
		return new String();
	}
	
	/**
	 * Returns the list that holds the element together with its siblings. These are the child
	 * areas of a parent area, the areas of a project, or, for an element under neither, the
	 * distinct projects of this table. addRowGroups groups a level only when this list has more
	 * than one entry.
	 */
	private List<? extends EObject> getSiblings(EObject element) {
		if (element.eContainer() instanceof Area) 
			return ((Area)element.eContainer()).getChildren();
		if (element.eContainer() instanceof Project)
			return ((Project)element.eContainer()).getAreas();
		return getProjects();
	}
	
	/**
	 * Walks up from each area to its Project and collects each project once, in order of first
	 * appearance. Every area must have a Project ancestor, or the walk reaches a null container.
	 */
	private List<? extends EObject> getProjects() {
		if (projects == null) {
			projects = new ArrayList<Project>();
			for (EObject group : areas) {
				EObject currentLeaf = group;
				while(!(currentLeaf instanceof Project)) {
					currentLeaf = currentLeaf.eContainer();
				}
				if (!projects.contains(currentLeaf)) {
					projects.add((Project)currentLeaf);
				}
			}
		}
		return projects;
	}
	
	/**
	 * Search starts at the container, so the child itself never matches. An ancestor of the given
	 * class must exist, or the loop runs past the root onto null.
	 */
	private EObject findAncestor(EObject child, Class<? extends EObject> objectClass) {
		EObject currentRoot = child.eContainer();
		while (!objectClass.isInstance(currentRoot)) {
			currentRoot = currentRoot.eContainer();
		}
		return currentRoot;
	}

	/**
	 * Does not stop at the first match, so it returns the last index from start onward whose
	 * ancestor is the group, or -1. Example: if areas 3 to 5 lie under G, findIndex(G, 3) returns
	 * 5.
	 */
	private int findIndex(EObject group, int start) {
		int index = -1;
		for (int i = start; i < areas.size(); i++) {
			if (findAncestor(areas.get(i), group.getClass()) == group) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Walks up the container chain of the first area, one grouping level per step. At each level
	 * it finds each area's ancestor of the container's class and turns each run of consecutive
	 * areas with the same ancestor into a group, but only where that ancestor has siblings. The
	 * areas list must not be empty.
	 */
	private void addRowGroups(RowGroupHeaderLayer rowGroupHeaderLayer) {
		EObject group = areas.get(0);
		int level = 0;
		while (group != null) {
			EObject lastGroup = null;
			int multipleSubgroupsIndex = -1; 
			for (int i = 0; i < areas.size(); i++) {
				if (group.eContainer() != null) {
					
					if (getSiblings(findAncestor(areas.get(i), group.eContainer().getClass())).size() > 1) {
						EObject subgroup = findAncestor(areas.get(i), group.eContainer().getClass());
						if (subgroup != lastGroup) {
							if (lastGroup != null) {
								// A run is closed when a new ancestor starts at i. Example: areas
								// 0 to 2 under A, then B starts at 3, gives a group for A with
								// start 0 and count 3 - 0 = 3.
								int groupCount = i - multipleSubgroupsIndex;
								// Grouping levels are added only when the first group of a level
								// is added.
								if (rowGroupHeaderLayer.getLevelCount() <= level) {
									rowGroupHeaderLayer.addGroupingLevel();
								}
								rowGroupHeaderLayer.addGroup(level, getLabel(lastGroup), multipleSubgroupsIndex, groupCount);
							}
							lastGroup = subgroup;
							multipleSubgroupsIndex = i;
						}
					}
				}
			}
			if (lastGroup != null) {
				// The last run has no following ancestor to close it, so its end comes from
				// findIndex. Example: B starting at 3 and ending at 4 gives 4 - 3 + 1 = 2.
				int groupCount = findIndex(lastGroup, multipleSubgroupsIndex) - multipleSubgroupsIndex + 1;
				if (rowGroupHeaderLayer.getLevelCount() <= level) {
					rowGroupHeaderLayer.addGroupingLevel();
				}
				rowGroupHeaderLayer.addGroup(level, getLabel(lastGroup), multipleSubgroupsIndex, groupCount);
			}
			
			// The level goes up by one even when no group was added at this level. The loop ends
			// after the root, whose container is null.
			group = group.eContainer();
			level++;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadTemplates() {
		for (Area area : areas) {
			EObject projectObject = LIHelperMetadata.getProject(area);
			if (!(projectObject instanceof Project)) {
				continue;
			}
			Project project = (Project)projectObject;
			if (!projectTemplates.containsKey(project)) {
				projectTemplates.put(project, EcoreUtil.copy(template));
			}
			// An empty set is simply filled with one new Metadata per template field, in field
			// order.
			if (area.getMetadataset().isEmpty()) {
				for (MetadataField field : projectTemplates.get(project).getFields()) {
					area.getMetadataset().add(createMetadata(field));
				}
			} else {
				EList<MetadataField> fields = projectTemplates.get(project).getFields();
				// order the existing metadata like the template fields and create the missing ones
				List<Metadata> tempList = new ArrayList<Metadata>();
				// The list is filled with nulls first, so set(index, ...) can place metadata at
				// any field position.
				for (int i = 0; i < fields.size(); i++) {
					tempList.add(null);
				}
				// Metadata whose field is not in the template is dropped when the set is rebuilt.
				// If two entries share a field, the later one wins.
				for (Metadata existingMetadata : area.getMetadataset()) {
					int index = fields.indexOf(existingMetadata.getField());
					if (index >= 0) {
						tempList.set(index, existingMetadata);
					}
				}
				for (int i = 0; i < tempList.size(); i++) {
					if (tempList.get(i) == null) {
						tempList.set(i, createMetadata(fields.get(i)));
					}
				}
				((EList<Metadata>)area.getMetadataset()).clear();
				((EList<Metadata>)area.getMetadataset()).addAll(tempList);
			}
		}
	}
	
	/**
	 * Maps the field type code to an empty value object: 0 and 4 get a string, 2 an int, 1 a long,
	 * 3 a double and 5 a boolean. Any other code leaves the value null. Type 1 is edited and shown
	 * as a date by registerCellEditors and registerDisplayConverters.
	 */
	private Metadata createMetadata(MetadataField field) {
		Metadata newMetadata = DatamodelMetadataFactory.eINSTANCE.createMetadata();
		newMetadata.setField(field);
		SettingValue newValue = null;
		switch (field.getType()) {
		case 0:
		case 4:
			newValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
			break;
		case 2:
			newValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
			break;
		case 1:
			newValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueLong();
			break;
		case 3:
			newValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueDouble();
			break;
		case 5:
			newValue = DatamodelBasicsFactory.eINSTANCE.createSettingValueBoolean();
			break;
		default:
		}
		newMetadata.setValue(newValue);
		return newMetadata;
	}

	/**
	 * The order matters. The areas are aligned with their templates before any provider reads
	 * them, and labelAccumulator is assigned before configure(), whose style configuration
	 * registers column overrides on it.
	 */
	private void initLayers(boolean readOnly) {
		
		sortedAreas = new SortedList<Area>(new BasicEventList<Area>());
		sortedAreas.addAll(areas);
		loadTemplates();
		dataProvider = new MetadataColumnAccessor<Area>(template, target, false);
		ListDataProvider rowDataProvider = new ListDataProvider(getSortedAreas(), dataProvider);
		DataLayer bodyDataLayer = new DataLayer(rowDataProvider);
		bodyDataLayer.setDefaultRowHeight(25);

		// Turns Glazed Lists change events on the sorted list into layer events, so the grid
		// repaints when rows change or are re-sorted.
		GlazedListsEventLayer<Area> glazedListsEventLayer = new GlazedListsEventLayer<Area>(bodyDataLayer, getSortedAreas());
		
		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(glazedListsEventLayer);
		
		RowGroupExpandCollapseLayer ecLayer = new RowGroupExpandCollapseLayer(columnReorderLayer);
		
		SelectionLayer selectionLayer = new SelectionLayer(ecLayer);
		// Paste commands are handled here and write into the body data layer. The Ctrl/Cmd+V
		// binding registered in the edit bindings sends these commands.
		selectionLayer.registerCommandHandler(new PasteDataCommandHandler(selectionLayer, bodyDataLayer));
		
		ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);
		// With the table-cycle strategy, moving the selection past the last column goes on to the
		// next row, and past the last row wraps around.
		viewportLayer.registerCommandHandler(new MoveCellSelectionCommandHandler(selectionLayer,
				ITraversalStrategy.TABLE_CYCLE_TRAVERSAL_STRATEGY));

		// build the column header layer
		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(dataProvider.getColumnNames().toArray(new String[0]));
		DefaultColumnHeaderDataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.setDefaultRowHeight(50);
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, viewportLayer, selectionLayer);

		// add sorting
		GlazedListsSortModel sortModel = new GlazedListsSortModel(getSortedAreas(), dataProvider, getConfigRegistry(), columnHeaderDataLayer);
		
		// The default sort configuration is not applied here. It is added explicitly with
		// addConfiguration further down.
		SortHeaderLayer sortHeaderLayer = new SortHeaderLayer(columnHeaderLayer, sortModel, false);
		
		// Lets the sort state go into the properties written by saveState2 and come back through
		// loadState2.
		sortHeaderLayer.registerPersistable(new SortStatePersistor(sortModel));
		
		// build the row header layer
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(rowDataProvider);
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer);
		
		//build the row group header layer
		RowGroupHeaderLayer rowGroupHeaderLayer = new RowGroupHeaderLayer(rowHeaderLayer, selectionLayer) {
			// the row groups are not persisted
			public void saveState(String prefix, Properties properties) {
				
			}
		};
		rowGroupHeaderLayer.setCalculateWidth(true);
		
		// Groups are added once the layer exists and before the corner and grid layers wrap it.
		addRowGroups(rowGroupHeaderLayer);
		
		// build the corner layer
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowGroupHeaderLayer, sortHeaderLayer);

		// build the grid layer
		GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowGroupHeaderLayer, cornerLayer) {
			@Override
			protected void init(final boolean useDefaultConfiguration) {
				// replaces the default grid configuration with one using the custom editing setup
				registerCommandHandlers();
				
				if (useDefaultConfiguration){
					addConfiguration(new DefaultGridLayerConfiguration(this) {
						@Override
						protected void addEditingHandlerConfig() {
							addConfiguration(new DefaultEditConfiguration() {
								@Override
								public void configureRegistry(IConfigRegistry configRegistry) {
									// Read-only mode makes every cell non-editable. The text
									// editor here is the fallback for columns that have no editor
									// of their own from registerCellEditors.
									configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, 
											readOnly ? IEditableRule.NEVER_EDITABLE : IEditableRule.ALWAYS_EDITABLE);
									TextCellEditor cellEditor = new TextCellEditor(true, true);
									cellEditor.setInputValidationErrorHandler(new MetadataInputErrorHandler(MetadataTable.this));
									configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, 
											cellEditor);
								}
							});
						}
						
						@Override
						protected void addEditingUIConfig() {
							addConfiguration(new DefaultEditBindings() {
								// Label checked by the double-click matcher below. Only cells
								// carrying this label start editing on double click.
								final String configLabel = decode("", 88, 47, 64, 28, 102);
								
								@SuppressWarnings("deprecation")
								@Override
								public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
									// configure the default cell editor activation events
									uiBindingRegistry.registerKeyBinding(
											new KeyEventMatcher(' '),
											new KeyEditAction());
									uiBindingRegistry.registerKeyBinding(
											new KeyEventMatcher(SWT.F2),
											new KeyEditAction());

									uiBindingRegistry.registerKeyBinding(
											new KeyEventMatcher(SWT.BS),
											new KeyEditAction());
									uiBindingRegistry.registerKeyBinding(
											new KeyEventMatcher(SWT.DEL),
											new KeyEditAction());
									uiBindingRegistry.registerKeyBinding(
											new LetterOrDigitKeyEventMatcher(),
											new KeyEditAction());
									uiBindingRegistry.registerKeyBinding(
											new LetterOrDigitKeyEventMatcher(SWT.SHIFT),
											new KeyEditAction());
									uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'v'), new PasteDataAction());
									
									uiBindingRegistry.registerDoubleClickBinding(new CellPainterMouseEventMatcher(configLabel, MouseEventMatcher.LEFT_BUTTON, ICellPainter.class), new MouseEditAction());
									// A left click on a row group header selects all rows of that
									// group.
									uiBindingRegistry.registerSingleClickBinding(MouseEventMatcher.rowGroupHeaderLeftClick(SWT.NONE), 
											new ViewportSelectRowGroupAction(false, false));
								}
							});
						}
					});
				}
			}
		};
		
		// Adds type-based labels on top of each column's override label. This inner strings array
		// shadows the static one, so strings[0] to strings[2] here mean its three entries. Column
		// 0 gets strings[1], and field columns get a label by type. Required fields whose value is
		// null also get strings[0].
		labelAccumulator = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer) {
			
			final String[] strings = new String[] {decode("", 61, 56, 54, 107, 70), decode("", 61, 56, 54, 107, 70), decode("", 61, 56, 54, 107, 70)};
			
			@Override
			public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
				
				super.accumulateConfigLabels(configLabels, columnPosition, rowPosition);
				
				// Turns the position into an index, so moved columns still map to the right field.
				// Index 0 is not a template field, so field = columnIndex - 1.
				int columnIndex = columnHeaderDataLayer.getColumnIndexByPosition(columnPosition);
				if (columnIndex == 0) {
					configLabels.addLabel(strings[1]);
				}
				if (columnIndex > 0) {
					ILayerCell cell = bodyDataLayer.getCellByPosition(columnPosition, rowPosition);
					// Uses the shared template, not the per-project copy, to find the field type
					// and whether a value is required.
					MetadataField field = (MetadataField)template.getFields().get(columnIndex - 1);
					Object value = cell.getDataValue();
					switch (field.getType()) {
					case 3:
					case 2:
						configLabels.addLabel(strings[2]);
						break;
					case 0:
						configLabels.addLabel(strings[1]);
						break;
					}
					if (field.isRequirement() && value == null) {
						configLabels.addLabel(strings[0]);
					}
				}
			}
		
		};
		// Turns each cell selection into a MetadataCellActivatedEvent that carries the column
		// index, fired on the grid layer for listeners of this table.
		addLayerListener(new ILayerListener() {
			public void handleLayerEvent(ILayerEvent event) {
				if (event instanceof CellSelectionEvent) {
					CellSelectionEvent e = (CellSelectionEvent)event;
					gridLayer.fireLayerEvent(new MetadataCellActivatedEvent(MetadataTable.this, getColumnIndexByPosition(e.getColumnPosition())));
				}
			}
		});
		setLayer(gridLayer);

		// The accumulator is set on the body data layer, so only body cells get the type labels.
		bodyDataLayer.setConfigLabelAccumulator(labelAccumulator);
		DefaultNatTableStyleConfiguration defaultNatTableStyleConfig = new DefaultNatTableStyleConfiguration();
		// Default body painter: text inside a line border, with 3 pixels of padding on the left
		// and right only.
		defaultNatTableStyleConfig.cellPainter = new PaddingDecorator(new LineBorderDecorator(new TextPainter()), 0, 3, 0, 3);
		addConfiguration(defaultNatTableStyleConfig);

		addConfiguration(new DefaultSortConfiguration());
		
		addConfiguration(createStyleConfiguration());

		// Applies every configuration added so far, including the grid's edit configuration, to
		// the registries.
		configure();
	}
	
	/**
	 * In each registration these methods make, the third argument is the display mode and the
	 * fourth is the config label.
	 */
	private AbstractRegistryConfiguration createStyleConfiguration() {
		return new AbstractRegistryConfiguration(){
			public void configureRegistry(IConfigRegistry configRegistry) {
				registerColumnOverrides();
				registerCellPainters();
				registerCellEditors();
				registerDisplayConverters();
				registerValidators();
				registerStyles();
				registerErrorHandlers();
			}
		};
	}
	
	@Override
	public void configure() {
		// Adds this mouse-down binding before super.configure() applies the configurations that
		// were added.
		getUiBindingRegistry().registerMouseDownBinding(new ComboBoxClickMatcher(), new EditCellMouseAction());
		super.configure();
	}
	
	/**
	 * The same handler instance handles both conversion and validation errors.
	 */
	final void registerErrorHandlers() {
		MetadataInputErrorHandler errorHandler = new MetadataInputErrorHandler(this);
		getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.CONVERSION_ERROR_HANDLER, errorHandler);
		getConfigRegistry().registerConfigAttribute(
				EditConfigAttributes.VALIDATION_ERROR_HANDLER, errorHandler);
	}
	
	final void registerStyles() {
		Style style = new Style();
		// The background colour is read from the workbench preference store under the key in
		// strings[4], and a new Color is made on each call.
		style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, new Color(LIHelperPlatform.getDisplay(), PreferenceConverter.getColor(PlatformUI.getPreferenceStore(), strings[4])));
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, strings[0], strings[5]);
		style = new Style();
		style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, strings[0], strings[6]);
		style = new Style();
		style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.RIGHT);
		getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, strings[0], strings[3]);
	}
	
	final void registerValidators() {
		// Validator by field type: 1 dates, 2 integer ranges, 3 double ranges, 4 allowed setting
		// values. Other types register a null validator for their column.
		for (int i = 0; i < template.getFields().size(); i++) {
			DataValidator validator = null;
			switch (template.getFields().get(i).getType()) {
			case 1:
				validator = new DateValidator();
				break;
			case 2:
				validator = new MetadataIntegerRangeValidator((MetadataField)template.getFields().get(i));
				break;
			case 3:
				validator = new MetadataDoubleRangeValidator((MetadataField)template.getFields().get(i));
				break;
			case 4:
				validator = new SettingValuesValidator((MetadataField)template.getFields().get(i));
				break;
			}
			getConfigRegistry().registerConfigAttribute(
					EditConfigAttributes.DATA_VALIDATOR,
					validator, strings[1], dataProvider.getColumnNames().get(i + 1));
		}
	}
	
	final void registerDisplayConverters() {
		for (int i = 0; i < template.getFields().size(); i++) {
			switch (template.getFields().get(i).getType()) {
			case 1:
				// The date pattern is the default locale's medium date format. The cast relies on
				// DateFormat returning a SimpleDateFormat.
				String patternDate = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
				getConfigRegistry().registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, 
						new DefaultDateDisplayConverter(patternDate), strings[0], dataProvider.getColumnNames().get(i + 1));
				break;
			case 3:
				getConfigRegistry().registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, 
						new DefaultDoubleDisplayConverter(), strings[0], dataProvider.getColumnNames().get(i + 1));
				break;
			}
		}
	}
	
	final void registerCellEditors() {
		// Editor by field type: 1 a date editor, 4 a combo box whose choices come from the field's
		// setting under strings[10], 5 a checkbox. Other types register null and keep the text
		// editor.
		for (int i = 0; i < template.getFields().size(); i++) {
			ICellEditor editor = null;
			switch (template.getFields().get(i).getType()) {
			case 1:
				editor = new DateCellEditor(true);
				break;
			case 4:
				String valueStrings = LIHelperBasics.getStringValueFromSettingValueString(
						((MetadataField)template.getFields().get(i)).getSettings(), strings[10]);
				editor = new ComboBoxCellEditor(Arrays.asList(valueStrings.split("")));
				
				break;
			case 5:
				editor = new CheckBoxCellEditor();
				break;
			}
			getConfigRegistry().registerConfigAttribute(
					EditConfigAttributes.CELL_EDITOR, 
					editor, strings[1], dataProvider.getColumnNames().get(i + 1));
		}
	}
	
	final void registerCellPainters() {
		// Painter by field type: 4 a combo box painter, 5 a checkbox painter. Other types register
		// null for their column.
		for (int i = 0; i < template.getFields().size(); i++) {
			ICellPainter painter = null;
			switch (template.getFields().get(i).getType()) {
			case 4:
				painter = new ComboBoxPainter();
				break;
			case 5:
				painter = new CheckBoxPainter() {
					final String imageName = decode("", 63, 117, 54, 35, 75);
					
					@Override
					protected Image getImage(ILayerCell cell, IConfigRegistry configRegistry) {
						// A null value has not been set yet, so it gets its own image instead of
						// the checked or unchecked one.
						if (cell.getDataValue() == null) {
							return GUIHelper.getImage(imageName);
						}
						return super.getImage(cell, configRegistry);
					}
				};
			}
			getConfigRegistry().registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
					painter, strings[0], dataProvider.getColumnNames().get(i + 1));
		}
	}
	
	final void registerColumnOverrides() {
		// Column i gets its own name as its override label. This includes column 0, which is not a
		// template field.
		for (int i = 0; i < dataProvider.getColumnNames().size(); i++) {
			labelAccumulator.registerColumnOverrides(i, dataProvider.getColumnNames().get(i));
		}
	}

	private SortedList<Area> getSortedAreas() {
		return sortedAreas;
	}
	
	@Override
	public void dispose() {
		// State is saved before super.dispose() tears down the layers it reads from.
		saveState2();
		super.dispose();
	}
	
	/**
	 * Reads the state file and applies it under the template name as prefix. A read failure only
	 * prints a stack trace, and loading goes on with whatever was read. Nothing happens when there
	 * is no template.
	 */
	private void loadState2() {
		if(template != null) {
			Properties properties = new Properties();
			try {
				FileInputStream fis = new FileInputStream(getStateFile());
				properties.load(fis);
				fis.close();		
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (properties != null)
				loadState(template.getName(), properties);
		}
	}
	
	/**
	 * Writes the layers' state under the template name as prefix. Write errors are only printed.
	 */
	private void saveState2() {
		if (template != null) {
			Properties properties = new Properties();
			saveState(template.getName(), properties);
			try {
				FileOutputStream fos = new FileOutputStream(getStateFile());
				properties.store(fos, strings[7]);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private File getStateFile() {
		// The path is the state directory, then the template name, then the suffix in strings[2],
		// so each template has its own file. A missing file is created empty, so the first load
		// reads no properties instead of failing to open.
		File file = new File(getStateDirectory() + template.getName() + strings[2]);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	private String getStateDirectory() {
		// Under the workspace instance location, two subfolder levels from strings[8] and
		// strings[9]. The trailing separator lets getStateFile append the file name directly.
		File location = new File(Platform.getInstanceLocation().getURL().getPath());
		return location.getAbsolutePath() + File.separator + strings[8] + File.separator + strings[9] + File.separator;
	}
	
	static {
		// Runs when the class is loaded, before any instance exists. It fills entries 0 to 10, the
		// indexes used by the register methods and the state file code.
		strings = new String[] {decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33),decode("", 62, 7, 84, 15, 33)};
	}
	
	/**
	 * Gives callers the column accessor that maps each area to its cell values.
	 */
	public MetadataColumnAccessor<Area> getDataProvider() {
		return this.dataProvider;
	}

}
