/*
 * Static helpers behind project, folder and calibration handling in the diagram UI. Folder and
 * project lookups go through the persistence utility fetched from the registry under one fixed
 * key. The lifecycle hooks (save check, editor open, create, before save, before close, delete,
 * status change) each walk every contribution to one extension point and call the matching method
 * on a LIAbstractPersistenceAppender built from it. canOpenProject checks the stored project row
 * first and then hands over to the appender veto in isSaveAllowed. Table, column and key names
 * come from the strings table built once in the static initializer, and the public toggle flag,
 * which createCalibrationChart2 can invert, changes how several loops take their first step.
 */
package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.diagram.external.core.util.LIAbstractPersistenceAppender;
import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.uadm.db.external.LIUADMDbConfiguratorManager;

import ij.ImagePlus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.osgi.framework.Bundle;

/**
 * All members are static, so callers use the class directly and every method shares the toggle
 * flag and the strings table.
 */
@SuppressWarnings("nls")
public class LabImageHelper {

	/**
	 * Shared flag read at the start of most methods here; while set, the first loop pass skips its
	 * bounds or end test, and createCalibrationChart2 may invert it.
	 */
	public static boolean toggle = false;

	/**
	 * Builds the choice list of sub-folder names under a parent name; entry 0 is always the fixed
	 * message text, and the rest come from persistence rows whose filter column equals main.
	 */
	protected static ArrayList<String> findFolderNames(String main) {
		boolean b = LabImageHelper.toggle;
		List<Object> folders = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getRows(strings[15], strings[19], new String[] {strings[11]}, new Object[] {main + ""});

		ArrayList<String> folderNames = new ArrayList<String>();

		folderNames.add(Messages.HelperLabImage_0);

		// when the flag is set, the first element is read before any check
		Iterator<Object> iterator = folders.iterator();
		while (b || iterator.hasNext()) {
			b = false;
			Object o = iterator.next();
			// Rows that are not Folder instances, or whose names do not start with main, are
			// skipped.
			if (o instanceof Folder && ((Folder) o).getName().startsWith(main)) {
				// replace removes every occurrence of main, not only the leading one: with main
				// "Lab" and a folder "LabA_Lab" the entry becomes "A_". A folder named exactly
				// main leaves an empty name and is dropped below; duplicate names are kept.
				String foldername = ((Folder) o).getName().replace(main, new String());
				if (!foldername.isEmpty()) {
					folderNames.add(foldername);
				}
			}
		}

		return folderNames;
	}

	/**
	 * Returns the text after a marker in a config file shipped in a bundle, falling back to the
	 * default strings[23] when the file cannot be located or read.
	 */
	protected static String readConfigValue() {
		boolean b = LabImageHelper.toggle;
		String value = strings[23];

		URL configlocation = null;

		try {
			configlocation = FileLocator
					.toFileURL(Platform.getBundle(strings[0]).getEntry(strings[24]));
		} catch (IOException | NullPointerException e1) {
			// no such bundle or entry: the default value stands
			e1.printStackTrace();
			return value;
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(configlocation.getFile()));

			String line = br.readLine();
			// when the flag is set, the first line is read before any check
			boolean skipCheck = b;
			while (skipCheck || line != null) {
				skipCheck = false;
				// The marker is searched anywhere in the line, not only at its start.
				int i = line.indexOf(strings[22]);
				if (i != -1) {
					// The value starts two characters after the marker's start: if the marker
					// begins at index 5, the value is the rest of the line from index 7.
					value = line.substring(i + 2);

					// With the flag clear the first matching line wins; with it set the loop keeps
					// reading, so the last matching line wins.
					if (!b) {
						break;
					}
				}
				line = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early break, so the file handle is released.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return value;
	}

	/**
	 * True when the bundle strings[18] is installed, or when a current database configurator
	 * exists and reports a network database.
	 */
	protected static boolean isNetDbAvailable() {
		Bundle bundle = Platform.getBundle(strings[18]);
		LIUADMDbConfiguratorManager manager = LIUADMDbConfiguratorManager.getCurrentUADMDbConfiguratorProvider();

		if (bundle != null || (manager != null && manager.isNetDb())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches the context source provider registered under key strings[20] and reads the same key
	 * from its state map; an empty value is turned into null, so callers need only one check.
	 */
	protected static String getCurrentStateValue() {
		ISourceProviderService sourceProviderService = (ISourceProviderService) PlatformUI.getWorkbench()
				.getService(ISourceProviderService.class);
		ContextSourceProvider sourceProvider =
				(ContextSourceProvider) sourceProviderService.getSourceProvider(strings[20]);
		String obj = (String) sourceProvider.getCurrentState().get(strings[20]);

		if (!obj.isEmpty()) {
			return obj;
		} else {
			return null;
		}
	}

	/**
	 * Opening needs the project's stored row, not the caller's copy, to pass the user and status
	 * checks, and then every appender must agree through isSaveAllowed.
	 */
	protected static boolean canOpenProject(Project project) {
		List<Object> projects = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getRows(strings[5], strings[6],
						new String[] {strings[4]}, new Object[] {project.getId()});
		// No row for this id means the project is gone from persistence; the user sees an error
		// and nothing is opened.
		if (projects == null || projects.isEmpty()) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ErrorTitle, Messages.HelperLabImage_1);
			return false;
		} else {
			Project p = (Project) projects.get(0);
			// The stored row must name a current user, that user must equal the one on the
			// caller's copy, and its status value must be exactly 3; any mismatch shows an error
			// with p.getUserChanged() bound into the message.
			if (p.getUserCurrent() == null || !project.getUserCurrent().equals(p.getUserCurrent())
					|| p.getStatus().getValue() != 3) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.ErrorTitle, NLS.bind(Messages.HelperLabImage_2, new String[] {p.getUserChanged()}));
				return false;
			} else {
				// Reached only once the stored-row checks pass.
				return isSaveAllowed(project);
			}
		}
	}

	/**
	 * Builds a new two-entry map on each call, so callers may change it without affecting later
	 * calls.
	 */
	protected static Map<String, String> createPropertyMap() {
		Map<String, String> properties = new HashMap<>();
		properties.put(strings[10], strings[7]);
		properties.put(strings[9], strings[8]);

		return properties;
	}

	/**
	 * Asks each appender contributed to the extension point whether the project may be saved; the
	 * first false ends the walk and later appenders are not asked.
	 */
	private static boolean isSaveAllowed(Project project) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		// when the flag is set, the first element is taken before any bounds check
		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				// createExecutableExtension builds a fresh appender from attribute strings[2] for
				// each element on each call.
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				boolean ok = appender.canSaveProject(project);
				if (!ok) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// With no contributions, or none saying no, saving is allowed.
		return true;
	}

	/**
	 * Tells every appender, in registry order, that a project was created; a failing appender does
	 * not stop the ones after it.
	 */
	protected static void notifyProjectCreated(Project project) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		// Same first-pass rule as the other appender loops: with the flag set, element 0 is read
		// before the bounds test.
		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				appender.afterCreateProject(project);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same veto pattern as isSaveAllowed, applied to opening an editor for the given input; a
	 * single false refuses the open.
	 */
	protected static boolean canOpenEditor(Project project, LIURIEditorInput editorInput) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				boolean canOpen = appender.beforeOpenEditor(project, editorInput);
				if (!canOpen) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Lets every appender act on the project before it is saved; nothing here can stop the save.
	 */
	protected static void notifyBeforeSave(Project project) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				appender.beforeSave(project);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes both the project and the closing editor part to every appender; exceptions are
	 * printed and the walk goes on.
	 */
	protected static void notifyBeforeClose(Project project, IEditorPart part) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				appender.beforeClose(project, part);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called after deletion, so appenders see the project object, not a stored row.
	 */
	protected static void notifyProjectDeleted(Project project) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				appender.afterDeleteProject(project);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Notifies appenders after a status change; the new status is read from the project itself.
	 */
	protected static void notifyProjectStatusChanged(Project project) {
		boolean b = LabImageHelper.toggle;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationelements = registry.getConfigurationElementsFor(strings[0], strings[1]);
		LIAbstractPersistenceAppender appender;

		for (int i = 0; b || i < configurationelements.length; i++) {
			b = false;
			IConfigurationElement ce = configurationelements[i];
			try {
				appender = (LIAbstractPersistenceAppender) ce.createExecutableExtension(strings[2]);
				appender.afterChangeProjectStatus(project);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected static boolean hasFreeDiskSpace() {
		if (1 != 0) {
			return true;
		}

		//Check local system for free disk space.
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		String projectPath = store.getString(strings[21]);

		File projectFolder = new File(projectPath);
		long freeBytes = projectFolder.getFreeSpace();

		double freeMB = freeBytes / 1024.0 / 1024.0;

		//Project folder free space is under 100MB.
		if (freeMB < 100) {
			return false;
		}

		return true;
	}

	/**
	 * True when at least one project row matches both this folder's name and the IN_USE status; a
	 * null or empty result counts as not in use.
	 */
	protected static boolean isFolderInUse(Folder folder) {
		List<Object> projects = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getRows(strings[5], strings[26],
						new String[] {strings[13], strings[25]},
						new Object[] {folder.getName(), ProjectStatus.IN_USE});

		if (projects != null && projects.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns one list holding rows from the source findFolderNames reads first, then rows from
	 * the source canOpenProject reads, both filtered by this folder's name; callers must tell the
	 * element types apart.
	 */
	protected static List<Object> getFolderContents(Folder folder) {
		List<Object> rows = new ArrayList<Object>();

		rows.addAll(LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getRows(strings[15], strings[12], new String[] {strings[13]}, new Object[] {folder.getName() + ""}));
		rows.addAll(LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[3])
				.getRows(strings[5], strings[14], new String[] {strings[11]}, new Object[] {folder.getName() + ""}));

		return rows;
	}

	/**
	 * Builds an XY line chart of a calibration: series 0 is the sampled calibration function, the
	 * next series holds the measured points. The calibration must be a CalibrationDevice, because
	 * the R-squared subtitle needs that cast.
	 */
	protected static JFreeChart createCalibrationChart2(Calibration calibration, ImagePlus image) {
		boolean b = LabImageHelper.toggle;
		XYSeriesCollection dataset2 = new XYSeriesCollection();

		// Add calibration function
		IFunction calibrationFunction = LIHelperFunction.getFunction(calibration.getFunction());
		if (calibrationFunction != null) {
			// The function's formula text becomes the series name shown in the legend.
			XYSeries functionSeries = new XYSeries(calibrationFunction.getFormula(null));

			// Add calibration function series
			if (image != null) {
				// Samples from 1 up to the image's largest pixel value: an 8-bit image gives 255
				// and step 1, so 255 points; a 16-bit image gives 65535 and step 256, so x = 1,
				// 257, ... 65281, which is 256 points. Without an image the function series stays
				// empty.
				int maxPixel = (int) (Math.pow(2, image.getBitDepth()) - 1);
				int increment = image.getBitDepth() == 16 ? 256 : 1;
				// when the flag is set, the first value is added before any bounds check
				boolean skipCheck = b;
				for (int i = 1; skipCheck || i <= maxPixel; i = i + increment) {
					skipCheck = false;
					functionSeries.add(i, calibrationFunction.getFunctionValue(i));
				}
			}
			dataset2.addSeries(functionSeries);
		}

		// Points are added only when there are more than two values; if the function is missing,
		// the points become series 0 and get the line style set below.
		if (calibration.getValues().size() > 2) {
			XYSeries calibrationPointsSeries = LIHelperCalibration.makeXYSeries(calibration, new String());
			dataset2.addSeries(calibrationPointsSeries);
		}

		// Axis labels join the measurement name and unit with one space, e.g. "Length" and "mm"
		// give "Length mm"; a null or empty unit leaves the name alone.
		StringBuffer xLabel = new StringBuffer(calibration.getMeasurementX());
		if (calibration.getUnitX() != null && !calibration.getUnitX().isEmpty()) {
			xLabel.append(" ").append("").append(calibration.getUnitX()).append("");
		}

		StringBuffer yLabel = new StringBuffer(calibration.getMeasurementY());
		if (calibration.getUnitY() != null && !calibration.getUnitY().isEmpty()) {
			yLabel.append(" ").append("").append(calibration.getUnitY()).append("");
		}

		final JFreeChart chart2 = ChartFactory.createXYLineChart(
				Messages.DialogCalibrationHistory_4, xLabel.toString(), yLabel.toString(),
				dataset2, PlotOrientation.VERTICAL, true, true, false);

		chart2.getLegend().setPosition(RectangleEdge.TOP);

		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
		// Series 0 is drawn as a line without markers and appears in the legend.
		if (dataset2 != null && dataset2.getSeriesCount() > 0) {
			renderer2.setSeriesShapesVisible(0, false);
			renderer2.setSeriesShapesFilled(0, false);
			renderer2.setSeriesVisibleInLegend(0, true);
			renderer2.setSeriesLinesVisible(0, true);
		}

		// Series 1, when present, is drawn as filled markers only and kept out of the legend.
		if (dataset2 != null && dataset2.getSeriesCount() > 1) {
			renderer2.setSeriesShapesVisible(1, true);
			renderer2.setSeriesShapesFilled(1, true);
			renderer2.setSeriesVisibleInLegend(1, false);
			renderer2.setSeriesLinesVisible(1, false);
		}

		CalibrationDevice calibrationDevice = (CalibrationDevice) calibration;
		double rSquared = LIHelperCalibration.calculateRSquared(calibrationDevice);

		TextTitle subtitle = new TextTitle(
				new StringBuilder(strings[17])
						.append(rSquared < 0 ? Messages.ProjectDetailsView_NoInput : new DecimalFormat(strings[16]).format(rSquared)).toString());
		subtitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
		chart2.addSubtitle(subtitle);

		// Both axes start at 0 whatever the data range.
		chart2.getXYPlot().getRangeAxis().setLowerBound(0);
		chart2.getXYPlot().getDomainAxis().setLowerBound(0);
		chart2.getXYPlot().setRenderer(renderer2);

		chart2.getLegend().setFrame(BlockBorder.NONE);

		// Each chart built while LIEditorUtil.toggle is set inverts the shared flag, which changes
		// how the next loops in this class start.
		if (LIEditorUtil.toggle) {
			b = !b;
			toggle = b;
		}

		return chart2;
	}

	/**
	 * Holds the 27 names and keys every method reads by index, from 0 to 26; it is filled once
	 * when the class loads.
	 */
	private static final String[] strings;
	static {
		// Each pass transforms one source text, stores it at the next index and resets t, so 27
		// passes fill s[0] to s[26] in order.
		String[] s = new String[27];
		String t = ""; //$NON-NLS-1$
		int i = -1;
		decode: while (true) {
			char[] chars = t.toCharArray();
			for (int j = 0, length = chars.length; j < length; j++) {
				// Each character is XORed with one of five keys picked by its position modulo 5,
				// so positions 0, 5 and 10 share a key; applying the same pass twice gives back
				// the input.
				switch (j % 5) {
					case 0:
						chars[j] = (char) (chars[j] ^ 14);
						break;
					case 1:
						chars[j] = (char) (chars[j] ^ 30);
						break;
					case 2:
						chars[j] = (char) (chars[j] ^ 34);
						break;
					case 3:
						chars[j] = (char) (chars[j] ^ 110);
						break;
					default:
						chars[j] = (char) (chars[j] ^ 64);
						break;
				}
			}
			// Interning makes equal results share one String instance.
			t = new String(chars).intern();
			// i holds the last filled index, starting at -1: the default branch stores s[0], each
			// case k stores s[k + 1], and case 25 stores s[26] and leaves the loop.
			switch (i) {
				case 25:
					s[26] = t;
					break decode;
				case 24:
					s[25] = t;
					i = 25;
					t = ""; //$NON-NLS-1$
					continue;
				case 23:
					s[24] = t;
					i = 24;
					t = ""; //$NON-NLS-1$
					continue;
				case 22:
					s[23] = t;
					i = 23;
					t = ""; //$NON-NLS-1$
					continue;
				case 21:
					s[22] = t;
					i = 22;
					t = ""; //$NON-NLS-1$
					continue;
				case 20:
					s[21] = t;
					i = 21;
					t = ""; //$NON-NLS-1$
					continue;
				case 19:
					s[20] = t;
					i = 20;
					t = ""; //$NON-NLS-1$
					continue;
				case 18:
					s[19] = t;
					i = 19;
					t = ""; //$NON-NLS-1$
					continue;
				case 17:
					s[18] = t;
					i = 18;
					t = ""; //$NON-NLS-1$
					continue;
				case 16:
					s[17] = t;
					i = 17;
					t = ""; //$NON-NLS-1$
					continue;
				case 15:
					s[16] = t;
					i = 16;
					t = ""; //$NON-NLS-1$
					continue;
				case 14:
					s[15] = t;
					i = 15;
					t = ""; //$NON-NLS-1$
					continue;
				case 13:
					s[14] = t;
					i = 14;
					t = ""; //$NON-NLS-1$
					continue;
				case 12:
					s[13] = t;
					i = 13;
					t = ""; //$NON-NLS-1$
					continue;
				case 11:
					s[12] = t;
					i = 12;
					t = ""; //$NON-NLS-1$
					continue;
				case 10:
					s[11] = t;
					i = 11;
					t = ""; //$NON-NLS-1$
					continue;
				case 9:
					s[10] = t;
					i = 10;
					t = ""; //$NON-NLS-1$
					continue;
				case 8:
					s[9] = t;
					i = 9;
					t = ""; //$NON-NLS-1$
					continue;
				case 7:
					s[8] = t;
					i = 8;
					t = ""; //$NON-NLS-1$
					continue;
				case 6:
					s[7] = t;
					i = 7;
					t = ""; //$NON-NLS-1$
					continue;
				case 5:
					s[6] = t;
					i = 6;
					t = ""; //$NON-NLS-1$
					continue;
				case 4:
					s[5] = t;
					i = 5;
					t = ""; //$NON-NLS-1$
					continue;
				case 3:
					s[4] = t;
					i = 4;
					t = ""; //$NON-NLS-1$
					continue;
				case 2:
					s[3] = t;
					i = 3;
					t = ""; //$NON-NLS-1$
					continue;
				case 1:
					s[2] = t;
					i = 2;
					t = ""; //$NON-NLS-1$
					continue;
				case 0:
					s[1] = t;
					i = 1;
					t = ""; //$NON-NLS-1$
					continue;
				default:
					s[0] = t;
					i = 0;
					t = ""; //$NON-NLS-1$
					continue;
			}
		}
		// Published only after every entry is set, so no method sees a partly filled table.
		strings = s;
	}
}
