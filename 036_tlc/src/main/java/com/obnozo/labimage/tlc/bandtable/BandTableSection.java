/*
 * Supplies a properties table that lists the bands of the selected lane, one row per band child of
 * a Lane1DEditPart, with seventeen possible columns whose keys, visibility flags and widths come
 * from preference entries. A selection resolves to the lane edit part, the content provider turns
 * it into band rows, BandLabelProvider computes each cell from the band's AreaTlcPeak and its
 * parent run, and BandTableSorter orders the rows. refresh copies the ROI's units into fields that
 * getColumnHeader appends to four headers, and it sets them before calling super.refresh().
 * Clipboard, file and application exports each run only when triggerGlpCacheFlush returns true,
 * and they serialise the viewer's table as it is shown.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAreaNameEditingSupport;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.LabImageResources;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.parts.lane.PeakRatioCalculator;
import com.obnozo.labimage.tlc.external.LINodeEditPartBandTlc;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.UnitType;

import ij.ImagePlus;

import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class BandTableSection extends LIAbstractLabImageTablePropertySection
		implements ILIExportViewToFile, ILIExportViewToApplication,
		ILICopyViewToClipboard {

	/**
	 * Passed to every triggerGlpCacheFlush call, so GLP messages are logged under this class.
	 */
	private final LILog logger = new LILog(BandTableSection.class);
	/**
	 * Seventeen keys, shared with BandTableSorter; the case numbers in getColumnText follow the
	 * same order, so index 2 is the Rf column in both headers and cells.
	 */
	public static final String[] columnKeys;
	/**
	 * Static, so it is shared by all sections and read by BandTableSorter; setColumnWidth flips
	 * it, and while it is true the sorter does not leave a column's test after the first
	 * assignment.
	 */
	public static boolean toggled;
	/**
	 * Thirty-nine keys: 0 holds the column order, 1 to 17 the visibility flags, 18 to 34 the
	 * widths, 35 the unit prefix, 36 the default export type, 37 the preference page id and 38 the
	 * export launcher.
	 */
	private static final String[] prefKeys;

	// Column and preference keys are stored masked and unmasked on class load
	static {
		// One mask serves both key arrays; decode cycles through it by position modulo 5.
		int[] keyMask = { 44, 45, 124, 41, 23 };
		String[] encodedPrefKeys = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		prefKeys = new String[encodedPrefKeys.length];
		for (int i = 0; i < encodedPrefKeys.length; i++) {
			// unmask must run before decode, because it works on the raw stored characters.
			prefKeys[i] = decode(unmask(encodedPrefKeys[i]), keyMask);
		}
		// Must hold exactly seventeen entries, because getColumnHeader, isVisible and the width
		// methods index up to columnKeys[16].
		String[] encodedColumnKeys = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		columnKeys = new String[encodedColumnKeys.length];
		for (int i = 0; i < encodedColumnKeys.length; i++) {
			columnKeys[i] = decode(unmask(encodedColumnKeys[i]), keyMask);
		}
	}

	// Separator between the values of the band coordinates column
	private static final String COORDINATE_SEPARATOR = decode(
			"".toCharArray(), new int[] { 65, 46, 101, 68, 15 });

	/**
	 * Set by refresh to prefKeys[35] followed by the ROI's quantification unit; it keeps its last
	 * value when refresh fails or the input is not a lane.
	 */
	private String quantUnit = ""; //$NON-NLS-1$
	private String normUnit = ""; //$NON-NLS-1$
	private String unitLabel = ""; //$NON-NLS-1$

	/**
	 * Looks only at the first selected element: a lane is returned itself, a band or grimace line
	 * yields its parent, and anything else yields null.
	 */
	protected NodeEditPart findNodeEditPart(IStructuredSelection selection) {
		Object selectedElement = selection.getFirstElement();
		if (selectedElement instanceof Lane1DEditPart) {
			return (NodeEditPart) selectedElement;
		} else if (selectedElement instanceof PeakBandEditPart
				|| selectedElement instanceof AreaGrimaceLineEditPart) {
			return (NodeEditPart) ((NodeEditPart) selectedElement).getParent();
		}
		return null;
	}

	/**
	 * Returns the shared static array itself, so the base class sees the same key instances that
	 * the other methods compare against.
	 */
	@Override
	protected String[] initColumns() {
		return columnKeys;
	}

	/**
	 * Headers for columns 12 to 15 append the current unit strings, so they show units only after
	 * refresh has filled them; an unknown key gives null.
	 */
	@Override
	protected String getColumnHeader(String key) {
		if (key.equals(columnKeys[0])) {
			return Messages.PropertyLabel_bandNo;
		} else if (key.equals(columnKeys[1])) {
			return Messages.BandNameLabel;
		} else if (key.equals(columnKeys[2])) {
			return Messages.Rf;
		} else if (key.equals(columnKeys[3])) {
			return Messages.PropertyLabel_bandArea;
		} else if (key.equals(columnKeys[4])) {
			return Messages.PropertyLabel_bandCoords;
		} else if (key.equals(columnKeys[5])) {
			return Messages.PropertyLabel_bandVolBg;
		} else if (key.equals(columnKeys[6])) {
			return Messages.PropertyLabel_bandVolume;
		} else if (key.equals(columnKeys[7])) {
			return Messages.PropertyLabel_bgVolume;
		} else if (key.equals(columnKeys[8])) {
			return Messages.PropertyLabel_portionLane;
		} else if (key.equals(columnKeys[9])) {
			return Messages.PropertyLabel_portionBands;
		} else if (key.equals(columnKeys[10])) {
			return Messages.PropertyLabel_peakAndBg;
		} else if (key.equals(columnKeys[11])) {
			return Messages.Peak;
		} else if (key.equals(columnKeys[12])) {
			return Messages.PropertyLabel_calBandVolume + getQuantUnit();
		} else if (key.equals(columnKeys[13])) {
			return Messages.PropertyLabel_normBandVolume + getNormUnit();
		} else if (key.equals(columnKeys[14])) {
			return Messages.PropertyLabel_calPortionBands + getNormUnit();
		} else if (key.equals(columnKeys[15])) {
			return Messages.PropertyLabel_calPortionLane + getNormUnit();
		} else if (key.equals(columnKeys[16])) {
			return Messages.LanePropertySection_0;
			
		} 
		return null;
	}
	

	private String getNormUnit() {
		return normUnit;
	}

	public String getQuantUnit() {
		return quantUnit;
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	/**
	 * Only the band name column can be edited in place; every other column gets whatever the base
	 * class supplies.
	 */
	@Override
	protected EditingSupport getEditingSupport(String columnName, TableViewer viewer) {
		if (columnName.equals(columnKeys[1])) {
			LIAreaNameEditingSupport nameEditSupport = new LIAreaNameEditingSupport(
					viewer);
			nameEditSupport
					.setCommandName(Messages.LanePropertySection_changeBandNameCommandName);
			return nameEditSupport;
		}
		return super.getEditingSupport(columnName, viewer);
	}

	/**
	 * The page id is read from prefKeys[37] like the other keys.
	 */
	@Override
	public String getPreferencePageId() {
		return prefKeys[37];
	}

	@Override
	protected ITableLabelProvider getLabelProvider() {
		return new BandLabelProvider();
	}

	/**
	 * A new sorter is built on each call, and it starts on the band number column.
	 */
	protected LITableSorter createSorter() {
		LITableSorter ret = new BandTableSorter(this);
		ret.setColumn(columnKeys[0]);
		return ret;
	}

	/**
	 * Each call reads the plugin preference store again, so changed preferences take effect on the
	 * next query; an unknown key is hidden.
	 */
	@Override
	protected boolean isVisible(String key) {
		IPreferenceStore prefStore = Activator.getDefault()
				.getPreferenceStore();
		if (key.equals(columnKeys[0])) {
			return prefStore.getBoolean(prefKeys[9]);
		} else if (key.equals(columnKeys[1])) {
			return prefStore.getBoolean(prefKeys[1]);
		} else if (key.equals(columnKeys[2])) {
			return prefStore.getBoolean(prefKeys[4]);
		} else if (key.equals(columnKeys[3])) {
			return prefStore.getBoolean(prefKeys[16]);
		} else if (key.equals(columnKeys[4])) {
			return prefStore.getBoolean(prefKeys[7]);
		} else if (key.equals(columnKeys[5])) {
			return prefStore.getBoolean(prefKeys[8]);
		} else if (key.equals(columnKeys[6])) {
			return prefStore.getBoolean(prefKeys[5]);
		} else if (key.equals(columnKeys[7])) {
			return prefStore.getBoolean(prefKeys[12]);
		} else if (key.equals(columnKeys[8])) {
			return prefStore.getBoolean(prefKeys[14]);
		} else if (key.equals(columnKeys[9])) {
			return prefStore.getBoolean(prefKeys[10]);
		} else if (key.equals(columnKeys[10])) {
			return prefStore.getBoolean(prefKeys[13]);
		} else if (key.equals(columnKeys[11])) {
			return prefStore.getBoolean(prefKeys[2]);
		} else if (key.equals(columnKeys[12])) {
			return prefStore.getBoolean(prefKeys[6]);
		} else if (key.equals(columnKeys[13])) {
			return prefStore.getBoolean(prefKeys[17]);
		} else if (key.equals(columnKeys[14])) {
			return prefStore.getBoolean(prefKeys[3]);
		} else if (key.equals(columnKeys[15])) {
			return prefStore.getBoolean(prefKeys[11]);
		} else if (key.equals(columnKeys[16])) {
			return prefStore.getBoolean(prefKeys[15]);
		} 
		return false;
	}

	/**
	 * Checks if the feature is licensed
	 */
	private boolean isLicensed() {
		// Asks the license manager on every call, so each gated cell rechecks the license.
		return LICMManager.getInstance().isFeatureLicensed(
				100827L, 440L, 14);
	}

	/**
	 * Any input other than a lane gives an empty array, which leaves the table empty instead of
	 * failing.
	 */
	@Override
	protected IStructuredContentProvider getContentProvider() {
		return new IStructuredContentProvider() {

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

			public void dispose() {
			}

			public Object[] getElements(Object inputElement) {
				Object[] children = new Object[0];
				if (inputElement instanceof Lane1DEditPart) {
					children = ((Lane1DEditPart) inputElement)
							.getBandChildren().toArray();
				}
				return children;
			}

		};
	}

	/**
	 * Computes cell text, colour and font per band row; each call works from the model again and
	 * keeps no cached values.
	 */
	public class BandLabelProvider extends LabelProvider implements
			ITableLabelProvider, ITableColorProvider, ITableFontProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Every call walks all sibling bands to rebuild the totals and looks up the second image
		 * again, so the cost grows with the number of bands times the number of cells.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element == null)
				return null;
			if (element instanceof PeakBandEditPart) {
				AreaTlcPeak peak = AreaTypeTlcUtils
						.getBandFromEditPart((NodeEditPart) element);
				if (peak == null)
					return null;
				// The band's EMF container is cast to AreaTlcRun; columns 8 and 15 divide by that
				// run's own totals.
				AreaTlcRun parent = (AreaTlcRun) peak.eContainer();
				double totalArea = 0;
				double totalQuant = 0;
				// The sums include this band. For example, bands of 100, 300 and 600 give
				// totalArea 1000, so the 300 band shows 30 in column 9.
				for (Iterator it = parent.getChildren().iterator(); it
						.hasNext();) {
					AreaTlcPeak p = ((AreaTlcPeak) it.next());
					totalArea += p.getRawVolumeWithoutBG();
					totalQuant += p.getQuantValue();
				}
				ImagePlus image0;
				// Any failure to get the image makes every cell of this row an empty string,
				// before the switch is reached.
				try {
					image0 = ProjectImageUtil
							.getSecondImagePlus(LIEditorUtil
									.getLastEditor().getProject());
				} catch (Exception e) {
					return ""; //$NON-NLS-1$
				}
				// The image calibration decides whether the peak columns 10 and 11 use decimal or
				// integer format.
				boolean isCal = image0.getCalibration().calibrated();
				switch (columnIndex) {
				case 0:
					// The number is the 1-based position in the run's child list, not the row's
					// place after sorting.
					return getIntegerFormat().format(
							parent.getChildren().indexOf(peak) + 1);
				case 1:
					return peak.getName();
				case 2:
					// A negative Rf marks a value that was not computed and is shown as not
					// available.
					return peak.getRfValue() < 0 ? Messages.DialogMessage_notAvailable
							: getDecimalFormat().format(peak.getRfValue());

				case 3:
					return getIntegerFormat().format(peak.getArea());

				case 4:
					// The cell reads x, y, width and height of the bounding box of the band's
					// coordinates, joined by COORDINATE_SEPARATOR.
					Rectangle bounds = AreaBoundsPropertySection
							.computeBounds(peak.getCoordinates());
					StringBuilder sb = new StringBuilder();
					sb.append(bounds.x).append(COORDINATE_SEPARATOR);
					sb.append(bounds.y).append(COORDINATE_SEPARATOR);
					sb.append(bounds.width).append(COORDINATE_SEPARATOR);
					sb.append(bounds.height);
					return sb.toString();
				case 5:

					// Licensed columns show the not-available text when the license check fails,
					// so the cell is filled but no value is shown.
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					return peak.getRawVolume() < 0 ? Messages.DialogMessage_notAvailable
							: getIntegerFormat().format(
									peak.getRawVolume());
				case 6:
					// Band volume without bg
					return peak.getRawVolumeWithoutBG() < 0 ? Messages.DialogMessage_notAvailable
							: getIntegerFormat().format(
									peak.getRawVolumeWithoutBG());
				case 7:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// Background volume
					return peak.getRawVolumeWithoutBG() < 0 ? Messages.DialogMessage_notAvailable
							: getIntegerFormat()
									.format(peak.getRawVolume()
											- peak.getRawVolumeWithoutBG());
				case 8:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// Portion of Lane (without Bg)
					return getDecimalFormat().format(
							(peak.getRawVolumeWithoutBG() / parent
									.getRawVolumeWithoutBG())
									* 100d);

				case 9:
					// Portion Bands (without Bg)
					return getDecimalFormat().format(
							(peak.getRawVolumeWithoutBG() / totalArea)
									* 100d);
				case 10:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// A calibrated image gives fractional intensities, so decimals are kept; an
					// uncalibrated one shows whole numbers.
					if (isCal) {
						return getDecimalFormat().format(
								peak.getPeakValue());
					} else {
						return getIntegerFormat().format(
								peak.getPeakValue());
					}

				case 11:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					if (isCal) {
						return getDecimalFormat().format(
								peak.getPeakValueWithoutBG());
					} else {
						return getIntegerFormat().format(
								peak.getPeakValueWithoutBG());
					}

				case 12:
					// Zero or negative quantities count as not quantified.
					return peak.getQuantValue() <= 0 ? Messages.DialogMessage_notAvailable
							: getDecimalFormat().format(
									peak.getQuantValue());

				case 13:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					return peak.getNormValue() <= 0 ? Messages.DialogMessage_notAvailable
							: getDecimalFormat().format(
									peak.getNormValue());

				case 14:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// Bands Cal (Port.)
					return peak.getQuantValue() <= 0 ? Messages.DialogMessage_notAvailable
							: getDecimalFormat().format(
									(peak.getQuantValue() / totalQuant) * 100d);
				case 15:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// Lane Cal (Port.)
					return peak.getQuantValue() <= 0 ? Messages.DialogMessage_notAvailable
							: getDecimalFormat().format(
									(peak.getQuantValue() / parent
											.getQuantValue()) * 100d);

				case 16:
					if (!isLicensed())
						return Messages.DialogMessage_notAvailable;
					// The row is cast to LINodeEditPartBandTlc so that its parent lane can be
					// passed to the ratio calculation.
					return getDecimalFormat()
							.format(PeakRatioCalculator.computeLogRatio(
									((LINodeEditPartBandTlc) element)
											.getParent(), peak));
				default:
					return null;
				}
			}
			return null;
		}

		/**
		 * Column 5 gives the default colour (null) for rows without a band model; every other case
		 * is black.
		 */
		public Color getForeground(Object element, int columnIndex) {
			switch (columnIndex) {
			case 5:
				if (element == null
						|| !(element instanceof PeakBandEditPart)
						|| AreaTypeTlcUtils
								.getBandFromEditPart((NodeEditPart) element) == null) {
					return null;
				}
				// falls through
			default:
				return ColorConstants.black;
			}
		}

		public Color getBackground(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 13 is italic for a positive quantity with the quant marker set and bold when the
		 * quantity is out of range; column 14 is italic for a positive norm value with the norm
		 * marker set; everything else uses the base font.
		 */
		public Font getFont(Object element, int columnIndex) {
			// The element is cast to NodeEditPart without a type test; a null element or a missing
			// band gives null, which keeps the viewer's default font.
			if (element == null
					|| AreaTypeTlcUtils
							.getBandFromEditPart((NodeEditPart) element) == null) {
				return null;
			}
			AreaTlcPeak peak = AreaTypeTlcUtils
					.getBandFromEditPart((NodeEditPart) element);
			Font font = null;
			switch (columnIndex) {
			case 13:
				if (peak.getQuantValue() > 0 && peak.isQuantMarker()) {
					font = JFaceResources.getFont(LabImageResources.italicFontKey);
				} else if (peak.isQuantOutOfRange()) {
					font = JFaceResources.getFont(LabImageResources.boldFontKey);
				} else {
					font = JFaceResources.getFont(LabImageResources.baseFontKey);
				}
				break;
			case 14:
				if (peak.getNormValue() > 0 && peak.isNormMarker()) {
					font = JFaceResources.getFont(LabImageResources.italicFontKey);
				} else {
					font = JFaceResources.getFont(LabImageResources.baseFontKey);
				}
				break;
			case 5:
				font = JFaceResources.getFont(LabImageResources.baseFontKey);
				break;
			default:
				font = JFaceResources.getFont(LabImageResources.baseFontKey);
			}
			return font;
		}
	}

	/**
	 * Widths come from prefKeys 18 to 34; an unknown key gives -1.
	 */
	@Override
	protected int getColumnWidth(String key) {
		IPreferenceStore prefStore = Activator.getDefault()
				.getPreferenceStore();
		if (key.equals(columnKeys[0])) {
			return prefStore.getInt(prefKeys[30]);
		} else if (key.equals(columnKeys[1])) {
			return prefStore.getInt(prefKeys[19]);
		} else if (key.equals(columnKeys[2])) {
			return prefStore.getInt(prefKeys[18]);
		} else if (key.equals(columnKeys[3])) {
			return prefStore.getInt(prefKeys[32]);
		} else if (key.equals(columnKeys[4])) {
			return prefStore.getInt(prefKeys[24]);
		} else if (key.equals(columnKeys[5])) {
			return prefStore.getInt(prefKeys[34]);
		} else if (key.equals(columnKeys[6])) {
			return prefStore.getInt(prefKeys[33]);
		} else if (key.equals(columnKeys[7])) {
			return prefStore.getInt(prefKeys[23]);
		} else if (key.equals(columnKeys[8])) {
			return prefStore.getInt(prefKeys[31]);
		} else if (key.equals(columnKeys[9])) {
			return prefStore.getInt(prefKeys[28]);
		} else if (key.equals(columnKeys[10])) {
			return prefStore.getInt(prefKeys[20]);
		} else if (key.equals(columnKeys[11])) {
			return prefStore.getInt(prefKeys[27]);
		} else if (key.equals(columnKeys[12])) {
			return prefStore.getInt(prefKeys[26]);
		} else if (key.equals(columnKeys[13])) {
			return prefStore.getInt(prefKeys[21]);
		} else if (key.equals(columnKeys[14])) {
			return prefStore.getInt(prefKeys[29]);
		} else if (key.equals(columnKeys[15])) {
			return prefStore.getInt(prefKeys[22]);
		} else if (key.equals(columnKeys[16])) {
			return prefStore.getInt(prefKeys[25]);
		}
		return -1;
	}

	/**
	 * Stores the width under the same key that getColumnWidth reads, then flips the shared toggled
	 * flag when Activator.loadEnabled is set.
	 */
	@Override
	protected void setColumnWidth(String key, int compareWidth) {
		// Takes toggled before the store writes, so the flag ends up as the opposite of its value
		// on entry.
		boolean toggled1 = toggled;
		IPreferenceStore prefStore = Activator.getDefault()
				.getPreferenceStore();
		if (key.equals(columnKeys[0])) {
			prefStore.setValue(prefKeys[30], compareWidth);
		}  if (key.equals(columnKeys[1])) {
			prefStore.setValue(prefKeys[19], compareWidth);
		}  if (key.equals(columnKeys[2])) {
			prefStore.setValue(prefKeys[18], compareWidth);
		}  if (key.equals(columnKeys[3])) {
			prefStore.setValue(prefKeys[32], compareWidth);
		}  if (key.equals(columnKeys[4])) {
			prefStore.setValue(prefKeys[24], compareWidth);
		}  if (key.equals(columnKeys[5])) {
			prefStore.setValue(prefKeys[34], compareWidth);
		}  if (key.equals(columnKeys[6])) {
			prefStore.setValue(prefKeys[33], compareWidth);
		}  if (key.equals(columnKeys[7])) {
			prefStore.setValue(prefKeys[23], compareWidth);
		}  if (key.equals(columnKeys[8])) {
			prefStore.setValue(prefKeys[31], compareWidth);
		}  if (key.equals(columnKeys[9])) {
			prefStore.setValue(prefKeys[28], compareWidth);
		} if (key.equals(columnKeys[10])) {
			prefStore.setValue(prefKeys[20], compareWidth);
		} if (key.equals(columnKeys[11])) {
			prefStore.setValue(prefKeys[27], compareWidth);
		} if (key.equals(columnKeys[12])) {
			prefStore.setValue(prefKeys[26], compareWidth);
		} if (key.equals(columnKeys[13])) {
			prefStore.setValue(prefKeys[21], compareWidth);
		} if (key.equals(columnKeys[14])) {
			prefStore.setValue(prefKeys[29], compareWidth);
		} if (key.equals(columnKeys[15])) {
			prefStore.setValue(prefKeys[22], compareWidth);
		}if (key.equals(columnKeys[16])) {
			prefStore.setValue(prefKeys[25], compareWidth);
		}  
		if (Activator.loadEnabled) {
			BandTableSection.toggled = !toggled1;
		}
	}

	/**
	 * The workbench part is not used; the edit part comes from the selection alone.
	 */
	@Override
	protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection ssel) {
		return findNodeEditPart(ssel);
	}

	/**
	 * Returns a fresh sorter, which starts again on the band number column.
	 */
	protected TableSorter getTableSorter() {
		return createSorter();
	}

	/**
	 * Column order is saved under prefKeys[0] in the plugin store.
	 */
	@Override
	protected String getColumnOrderStoreKey() {
		return prefKeys[0];
	}

	@Override
	protected IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/* ILICopyViewToClipboard interface */

	public boolean canExport2Clipboard() {
		// Export is offered only when the license manager reports the feature as licensed.
		return LICMManager.getInstance().isFeatureLicensed(
				100827L, 440L, 0);
	}

	/**
	 * Writes the table as CSV text to the system clipboard; Display.getCurrent needs the UI
	 * thread, and the clipboard is disposed to free its native handle.
	 */
	public void doExport2Clipboard() {
		if (triggerGlpCacheFlush(logger, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), Messages.LanePropertySection_GLP_toClipboard, null)) {
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			String text = LIExportTable.tableToCsv(getViewer().getTable());
			clipboard.setContents(new Object[] { text },
					new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
		}
	}

	/**
	 * Gives an empty name when the last editor is not an OutlineDiagramEditor.
	 */
	protected String getProjectName() {
		String projectName = ""; //$NON-NLS-1$
		ILIEditor obj = LIEditorUtil.getLastEditor();
		if (obj instanceof OutlineDiagramEditor) {
			projectName = ((OutlineDiagramEditor) obj).getProject().getName();
		}
		return projectName;
	}
	
	/* ILIExportViewToFile interface */

	public boolean canExport2File() {
		return LICMManager.getInstance().isFeatureLicensed(
				100827L, 440L, 0);
	}

	public void doExport2File(File file, int fileType) {
		// The target path is passed to the GLP check as a bound message parameter; the file is
		// written only when the check returns true.
		if (triggerGlpCacheFlush(logger, 25, com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(), Messages.LanePropertySection_GLP_toFile, new String[]{NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())})) {
			LIExportTable exportTable = new LIExportTable(getViewer().getTable());
			exportTable.doSave(file, fileType);
		}
	}

	/**
	 * The file types offered come from LIExportTable.
	 */
	public String[][] getFilterExtensions() {
		return LIExportTable.fileTypes;
	}

	public int getDefaultFilterExtension() {
		// Read from the workbench preference store, not from the plugin store that holds the
		// column settings.
		IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
		return prefStore.getInt(prefKeys[36]);
	}

	public boolean isExportToDirectory() {
		return false;
	}

	public void preExport2File() {
		// empty
	}

	/* ILIExportViewToApplication interface */

	public boolean canExport2App() {
		return LICMManager.getInstance().isFeatureLicensed(
				100827L, 440L, 0);
	}

	/**
	 * Returns null when the GLP check refuses; otherwise the table is saved to a temporary file
	 * whose single entry is handed to the application.
	 */
	public File[] getExport2AppFile() {
		if (triggerGlpCacheFlush(logger,
				25,
				com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader, getProjectName(),
				Messages.LanePropertySection_GLP_toApplication, null) == false) {
			return null;
		}
		LIExportTable exportTable = new LIExportTable(getViewer().getTable());
		File exportFile = exportTable.doSaveTemp();
		return (new File[] { exportFile });
	}

	public String getExport2AppLauncher() {
		// The launcher comes from the workbench preference store under prefKeys[38].
		IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
		return prefStore.getString(prefKeys[38]);
	}

	public void preExport2App() {
		// empty
	}

    /**
     * Sets the unit strings first so that the headers rebuilt by super.refresh() include them; the
     * lane's parent is cast to RoiEditPart.
     */
    @Override
    public void refresh() 
    {
    	Object inputElement = getViewer().getInput();
    	if (inputElement instanceof Lane1DEditPart) 
    	{
    		Lane1DEditPart lane = (Lane1DEditPart) inputElement;
			RoiEditPart roiEditPart = (RoiEditPart) lane.getParent();
			try 
    		{
				AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(roiEditPart);
				
				// normalisation unit
	    		this.normUnit = prefKeys[35] + UnitType.get(roi.getNormUnit()).toString() + ""; //$NON-NLS-1$
	    		
	    		// quantification unit
	    		this.quantUnit = prefKeys[35] + UnitType.get(roi.getQuantUnit()).toString() + ""; //$NON-NLS-1$
			} 
    		catch (Exception e) { }
    	}
		super.refresh();
    }

	/**
	 * Only a one-character string is changed, by XOR with 0x17; longer strings come back as their
	 * plain characters.
	 */
	private static char[] unmask(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	/**
	 * XORs the array in place, cycling the mask, so index 7 uses keyMask[2]; intern returns the
	 * shared string instance.
	 */
	private static String decode(char[] chars, int[] keyMask) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keyMask[i % 5]);
		}
		return new String(chars).intern();
	}

}
