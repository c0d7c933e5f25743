/*
 * Lists the subfolders and matching files of one directory in a touch-styled NatTable with three
 * sortable columns. The constructor picks the starting directory from the preference store, or
 * from a system property when none is stored, then builds the layer stack, runs the registry
 * configuration and loads the first listing. The `files` SortedList is the one shared state: the
 * body data provider, the GlazedLists event layer and the sort model all read it, so refilling it
 * repaints the table and header clicks reorder it in place. Selecting a readable folder row calls
 * back into `setCurrentDirectory`, which stores the path, rescans and notifies file-changed
 * listeners.
 */
package com.obnozo.labimage.core.touch.filetable;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILIFileChangedListener;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIImagePainterTouch;
import com.obnozo.labimage.core.touch.external.LINattableTouch;
import com.obnozo.labimage.core.touch.internal.nattable.HighlightTextPainter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortStatePersistor;
import org.eclipse.nebula.widgets.nattable.sort.config.DefaultSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Table for listing files in a given directory, possibly filtered by one or
 * several file extensions.
 */
public class FileListTable extends LINattableTouch
{
	/** All currently relevant files in the active directory. */
	private SortedList<File> files = new SortedList<File>(new BasicEventList<File>());

	/**
	 * File extensions used for filtering the contents of the active directory.
	 */
	private String[] filterExtensions = new String[] {};

	/**
	 * Assigns the body label of each column; `registerColumnLabels` fills it, and the style,
	 * painter and converter registrations are keyed by those same labels.
	 */
	private ColumnOverrideLabelAccumulator bodyLabelAccumulator;

	private ColumnOverrideLabelAccumulator headerLabelAccumulator;

	/**
	 * Reports the selected `File` rows; its `DirectorySelectionListener` is what drives navigation
	 * into subfolders.
	 */
	private RowSelectionProvider<File> selectionProvider;

	private ViewportLayer viewportLayer;

	private SortHeaderLayer<File> sortHeaderLayer;

	/**
	 * Directory whose contents are shown; the constructor sets it before the first scan, and
	 * `setCurrentDirectory` may change it even when the later rescan fails.
	 */
	private File currentDirectory;

	/**
	 * Raw result of the last `listFiles` call, including entries the filter rejected; null when
	 * the directory could not be listed.
	 */
	private File[] listedFiles;

	/**
	 * Receivers of the new directory after each successful reload; `addFileChangedListener` keeps
	 * out entries that are already present.
	 */
	private List<ILIFileChangedListener> fileChangedListeners = new ArrayList<ILIFileChangedListener>();

	/**
	 * Appended to the runtime class name to form the preference key, so a subclass stores its
	 * directory under its own key.
	 */
	private static final String prefKeySuffix = decode("");

	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	public FileListTable(Composite parent, ILITouchProcess parentProcess,
			String preferenceId, IPreferenceStore preferenceStore)
	{
		super(parent, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL, false);

		setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		setProcess(parentProcess);
		setPreferenceId(preferenceId);
		setPreferenceStore(preferenceStore);

		// JFace's `getString` gives an empty string for an unset key, which sends a first run to
		// the system-property fallback.
		String lastDirectory = loadPreferredDirectory();

		if (lastDirectory.isEmpty() == false)
		{
			currentDirectory = new File(lastDirectory);
		}
		else
		{
			currentDirectory = new File(System.getProperties().getProperty(strings[9]));
		}

		// `initLayers` must come first because it creates the accumulators and sort layer that the
		// registry callbacks use; the list is filled only after the table is configured.
		initLayers();
		loadProperties();
		reloadFiles();
	}

	/**
	 * Restores a string constant by XOR-ing each character with a repeating
	 * five-value mask.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 5)
			{
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 22;
					break;
				default:
					mask = 60;
					break;
			}
			// Each character is XOR-ed with the mask for its position modulo 5, so positions 0 and
			// 5 share a mask; XOR-ing twice with the same mask restores the input, which makes the
			// routine its own inverse.
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	private void initLayers()
	{
		// One accessor serves the data provider, the header names and the sort model, so column
		// indexes 0, 1 and 2 mean the same column everywhere.
		FileColumnAccessor columnAccessor = new FileColumnAccessor();
		ListDataProvider<File> bodyDataProvider = new ListDataProvider<File>(
				files, columnAccessor);
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		GlazedListsEventLayer<File> bodyEventLayer = new GlazedListsEventLayer<File>(
				bodyDataLayer, files);
		// The `false` turns off the default selection configuration, so the
		// `RowSelectionConfiguration` added next supplies row selection and its anchor style.
		SelectionLayer selectionLayer = new SelectionLayer(bodyEventLayer,
				false);
		selectionLayer.addConfiguration(new RowSelectionConfiguration(this));
		ColumnHideShowLayer bodyColumnHideShowLayer = new ColumnHideShowLayer(
				selectionLayer);

		// With percentage sizing the three widths add up to 100 and share the viewport width; an
		// 800 px table gives columns of 440, 240 and 120 px.
		bodyDataLayer.setColumnPercentageSizing(true);
		bodyDataLayer.setDefaultRowHeight(50);
		bodyDataLayer.setColumnWidthPercentageByPosition(0, 55);
		bodyDataLayer.setColumnWidthPercentageByPosition(1, 30);
		bodyDataLayer.setColumnWidthPercentageByPosition(2, 15);

		viewportLayer = new ViewportLayer(bodyColumnHideShowLayer);

		DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(
				(String[]) columnAccessor.getColumnHeaders().toArray(new String[] {}));
		DefaultColumnHeaderDataLayer columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(
				columnHeaderDataProvider);
		columnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
		columnHeaderDataLayer.setDefaultRowHeight(50);

		// Linked to `viewportLayer` so the header scrolls with the body; the empty array leaves
		// header cells unconnected to selection.
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(
				columnHeaderDataLayer, viewportLayer, new SelectionLayer[0]);
		// Sorting goes through the same `files` list, so a header click reorders the rows the data
		// provider reads.
		GlazedListsSortModel<File> sortModel = new GlazedListsSortModel<File>(
				files, columnAccessor, getConfigRegistry(),
				columnHeaderDataLayer);
		// The default sort configuration is off here; single-click sorting is added instead, and
		// `DefaultSortConfiguration` later supplies the header painter.
		sortHeaderLayer = new SortHeaderLayer<File>(columnHeaderLayer,
				sortModel, false);
		sortHeaderLayer.addConfiguration(new SingleClickSortConfiguration());
		sortHeaderLayer.registerPersistable(new SortStatePersistor<File>(
				sortModel));

		// One column and two rows: the header region at row 0 and the body at row 1; each region
		// name also becomes a cell label, which `registerCellPainters` and `registerCellStyles`
		// use for `strings[8]`.
		CompositeLayer compositeLayer = new CompositeLayer(1, 2);
		compositeLayer.setChildLayer(strings[8], sortHeaderLayer, 0, 0);
		compositeLayer.setChildLayer(strings[7], viewportLayer, 0, 1);
		setLayer(compositeLayer);

		// Created before `configure()` runs, since `registerColumnLabels` is called during
		// configuration and dereferences both accumulators.
		bodyLabelAccumulator = new ColumnOverrideLabelAccumulator(
				bodyDataLayer);
		bodyDataLayer.setConfigLabelAccumulator(bodyLabelAccumulator);
		headerLabelAccumulator = new ColumnOverrideLabelAccumulator(
				columnHeaderDataLayer);
		columnHeaderDataLayer
		.setConfigLabelAccumulator(headerLabelAccumulator);

		addConfiguration(new DefaultNatTableStyleConfiguration());
		addConfiguration(new DefaultSortConfiguration(
				new SortableHeaderTextPainter(new HighlightTextPainter(false,
						true, 10), CellEdgeEnum.RIGHT, false, 0, false)));
		// Added after the default style and sort configurations, so its entries for the same
		// attribute, display mode and label replace theirs.
		addConfiguration(createRegistryConfiguration());

		// The `false` counts a row as selected even when not all its cells are selected.
		selectionProvider = new RowSelectionProvider<File>(selectionLayer,
				bodyDataProvider, false);
		selectionProvider
		.addSelectionChangedListener(new DirectorySelectionListener(this));

		// Must stay last: it runs every added configuration, and `RegistryConfiguration` needs
		// `sortHeaderLayer` and the accumulators to exist.
		configure();
	}

	private AbstractRegistryConfiguration createRegistryConfiguration()
	{
		return new RegistryConfiguration(this);
	}

	/**
	 * Keyed by the header labels `strings[5]`, `strings[2]` and `strings[3]`, which
	 * `registerColumnLabels` assigns to columns 0, 1 and 2; each comparator gets the sort model.
	 */
	final void registerSortComparators()
	{
		getConfigRegistry().registerConfigAttribute(
				SortConfigAttributes.SORT_COMPARATOR,
				new NameComparator(sortHeaderLayer.getSortModel()),
				strings[6], strings[5]);

		getConfigRegistry().registerConfigAttribute(
				SortConfigAttributes.SORT_COMPARATOR,
				new CreationTimeComparator(sortHeaderLayer.getSortModel()),
				strings[6], strings[2]);

		getConfigRegistry().registerConfigAttribute(
				SortConfigAttributes.SORT_COMPARATOR,
				new SizeComparator(sortHeaderLayer.getSortModel()),
				strings[6], strings[3]);
	}

	/**
	 * Keyed by the body labels of columns 0, 1 and 2 (`strings[0]`, `strings[1]`, `strings[4]`),
	 * turning each `File` cell into display text.
	 */
	final void registerDisplayConverters()
	{
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new FileNameConverter(), strings[6],
				strings[0]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new CreationDateConverter(), strings[6],
				strings[1]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.DISPLAY_CONVERTER,
				new FileSizeConverter(), strings[6],
				strings[4]);
	}

	/**
	 * Column 0 draws its text with an image at the left edge; `strings[8]` is the header region
	 * name, so that painter covers every header cell.
	 */
	final void registerCellPainters()
	{
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new CellPainterDecorator(new TextPainter(false, true),
						CellEdgeEnum.LEFT, new LIImagePainterTouch()),
						strings[6], strings[0]);

		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new TextPainter(false, true, -10), strings[6],
				strings[4]);

		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new TextPainter(false, true, 10), strings[6],
				strings[1]);

		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_PAINTER,
				new HighlightTextPainter(false, true, 10), strings[6],
				strings[8]);
	}

	/**
	 * Entries under display mode `strings[6]` use the background colour and those under
	 * `strings[10]` use the selection colour; columns 0 and 1 and the header are left-aligned,
	 * while column 2 is right-aligned in both modes.
	 */
	final void registerCellStyles()
	{
		Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.FONT,
				JFaceResources.getFont(strings[11]));
		style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		style.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style, strings[6],
				strings[0]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style, strings[6],
				strings[1]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style, strings[6],
				strings[8]);

		Style style2 = new Style();
		style2.setAttributeValue(CellStyleAttributes.FONT,
				JFaceResources.getFont(strings[11]));
		style2.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		style2.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		style2.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.RIGHT);
		getConfigRegistry()
		.registerConfigAttribute(CellConfigAttributes.CELL_STYLE,
				style2, strings[6], strings[4]);

		Style style3 = new Style();
		style3.setAttributeValue(CellStyleAttributes.FONT,
				JFaceResources.getFont(strings[11]));
		style3.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.SELECTION));
		style3.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		style3.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.LEFT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style3,
				strings[10], strings[0]);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style3,
				strings[10], strings[1]);

		Style style4 = new Style();
		style4.setAttributeValue(CellStyleAttributes.FONT,
				JFaceResources.getFont(strings[11]));
		style4.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.SELECTION));
		style4.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR,
				LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		style4.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT,
				HorizontalAlignmentEnum.RIGHT);
		getConfigRegistry().registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, style4,
				strings[10], strings[4]);

	}

	/**
	 * Body and header columns get different labels, so sort comparators (header) and converters,
	 * painters and styles (body) can be registered separately for the same column.
	 */
	final void registerColumnLabels()
	{
		bodyLabelAccumulator.registerColumnOverrides(0, strings[0]);
		bodyLabelAccumulator.registerColumnOverrides(1, strings[1]);
		bodyLabelAccumulator.registerColumnOverrides(2, strings[4]);

		headerLabelAccumulator.registerColumnOverrides(0,
				strings[5]);
		headerLabelAccumulator.registerColumnOverrides(1,
				strings[2]);
		headerLabelAccumulator.registerColumnOverrides(2,
				strings[3]);
	}

	/**
	 * A null scan leaves the old rows and sends no notification; an empty but readable directory
	 * clears the table and still notifies.
	 */
	private void reloadFiles()
	{
		List<File> newFiles = scanFiles(currentDirectory);

		if (newFiles != null)
		{
			getFiles().clear();
			getFiles().addAll(newFiles);
			refresh();
			notifyFileChanged(currentDirectory);
		}
	}

	/**
	 * Subfolders are kept, hidden ones included, when `list()` succeeds, and regular files only
	 * when visible and matching an extension. With no extensions only folders appear, and a file
	 * matching two extensions is added twice. Null means the directory itself could not be listed.
	 */
	private List<File> scanFiles(File directory)
	{
		listedFiles = directory.listFiles();
		List<File> foundFiles = new ArrayList<File>();

		if (listedFiles != null)
		{
			for (File child : listedFiles)
			{
				if (child.isDirectory() && child.list() != null)
				{
					foundFiles.add(child);
				}

				if (child.isFile() && !child.isHidden())
				{
					for (String extension : filterExtensions)
					{
						if (child.getName()
								.endsWith(
										extension.substring(extension.lastIndexOf(""))))
										{
							foundFiles.add(child);
										}
					}
				}
			}
		}
		else
		{
			return null;
		}

		return foundFiles;
	}

	/**
	 * Stores the absolute path, so a relative starting directory is restored as an absolute one.
	 */
	private void savePreferredDirectory()
	{
		getPreferenceStore().setValue(getClass().getName() + prefKeySuffix,
				currentDirectory.getAbsolutePath());

	}

	private String loadPreferredDirectory()
	{
		return getPreferenceStore().getString(
				getClass().getName() + prefKeySuffix);
	}

	public SortedList<File> getFiles()
	{
		return files;
	}

	public ISelection getSelection()
	{
		return selectionProvider.getSelection();
	}

	public File getCurrentDirectory()
	{
		return currentDirectory;
	}

	/**
	 * The preference is saved before the rescan, so an unreadable directory is still stored and
	 * kept as current while the old rows stay on screen.
	 */
	public void setCurrentDirectory(File currentDirectory)
	{
		this.currentDirectory = currentDirectory;

		savePreferredDirectory();
		reloadFiles();
	}

	/**
	 * The array is kept as given and the current directory is rescanned at once with the new
	 * filter.
	 */
	public void setFilterExtensions(String[] extensions)
	{
		filterExtensions = extensions;
		reloadFiles();
	}

	/**
	 * Duplicates are detected with `equals` through `contains`, so a listener added twice is
	 * called once per reload.
	 */
	public void addFileChangedListener(ILIFileChangedListener fileChangedListener)
	{
		if (fileChangedListeners.contains(fileChangedListener) == false)
		{
			fileChangedListeners.add(fileChangedListener);
		}
	}

	private void notifyFileChanged(File newLocation)
	{
		for (ILIFileChangedListener fileChangedListener : fileChangedListeners)
		{
			fileChangedListener.fileChanged(newLocation);
		}
	}

	public ViewportLayer getViewportLayer()
	{
		return viewportLayer;
	}
}
