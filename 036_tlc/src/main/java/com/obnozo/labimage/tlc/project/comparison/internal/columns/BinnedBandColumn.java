package com.obnozo.labimage.tlc.project.comparison.internal.columns;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This is the binned band 1D project comparison column. It displays a binned
 * band name of the corresponding peak results. <br>
 * An rf value becomes a new bin if its difference to every bin found so far
 * is not lower than a given tolerance (by default <code>0.01</code>).
 * The bins are sorted ascending, so the lowest rf value is the first bin and
 * the next bin is the next higher value compared to the previous bin.
 */
public class BinnedBandColumn extends LIAbstractProjectComparisonColumn {

	/*
	 * Array list of calculated rf values.
	 */
	private List<Double> rfValues = new ArrayList<Double>();

	/*
	 * The tolerance to be compared with.
	 */
	private double tolerance = 0.01;

	/**
	 * Column id.
	 */
	private static final String ID = decode("");

	/**
	 * Reverses the XOR encoding of a string constant.
	 * 
	 * @param encoded
	 *            encoded string
	 * @return decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String createText(Object element) {
		if (element instanceof AreaTlcPeak) {
			return Messages.ProjectComparisonColumnBinnedBandName_0
					+ binIndex(((AreaTlcPeak) element).getRfValue());
		} else
			return new String();
	}

	/**
	 * Calculates bins.
	 */
	private void computeBins() {

		rfValues.clear();

		List<Project> projects = LIDialogProjectComparison.getInstance().getRegistry().getProjects();
		for (Project p : projects) {

			List<Area> roi = p.getAreas();
			for (Area r : roi) {
				if (r instanceof AreaTlcRoi) {
					List<Area> roiChildren = r.getChildren();
					for (Area rr : roiChildren) {
						if (rr instanceof AreaTlcRun) {
							List<Area> runChildren = rr.getChildren();
							for (Area rrr : runChildren) {
								if (rrr instanceof AreaTlcPeak) {
									AreaTlcPeak peak = (AreaTlcPeak) rrr;
									
									// get the rf value of the corresponding peak
									double rfValue = peak.getRfValue();
									boolean alreadyExists = false;

									// iterate over all entries in the rf value
									// list
									for (double v : rfValues) {
										// if the difference between the current
										// rf value and an existing rf value is
										// lower than the tolerance, break the
										// iteration
										if (Math.abs(rfValue - v) < tolerance) {
											alreadyExists = true;
											break;
										}
									}

									// if not, add new rf value to the array list
									if (!alreadyExists) {
										rfValues.add(rfValue);
									}
								}
							}
						}
					}
				}
			}
		}
		Collections.sort(rfValues);
	}

	/**
	 * Returns an integer value of the bin index corresponding to a rf value.
	 * 
	 * @param value
	 *            rf value which should be converted to its bin index
	 * @return int index, <code>-1</code> if no bin matches
	 */
	public int binIndex(double value) {
		for (double find : rfValues) {
			if (Math.abs(value - find) < tolerance) {
				return rfValues.indexOf(find) + 1;
			}
		}
		return -1;
	}

	/**
	 * Gets the descriptive name of this column.
	 * 
	 * @return descriptive name of this column
	 */
	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnBinnedBandName_2;
	}

	/**
	 * Get the short descriptive name of this column.
	 * 
	 * @return short descriptive name of this column
	 */
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnBinnedBandName_2;
	}

	/**
	 * Return ID of corresponding column.
	 * 
	 * @return String ID
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Return a preference store instance.
	 * 
	 * @return <code>Activator.getDefault().getPreferenceStore()</code>
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Returns a boolean indicating whether the entries in this column are
	 * supposed to change.
	 * 
	 * @return <code>true</code> this value is allowed to change
	 */
	@Override
	public boolean isColumnDataChangeable() {
		return true;
	}

	/**
	 * Initialize routine for the project comparison dialog.
	 */
	@Override
	public void initialize() {
		computeBins();
	}

	/**
	 * Changes the settings using a dedicated dialog implemented in inner class
	 * BinSettingsDialog.
	 * 
	 * @return <code>true</code> if changing the settings was successful,
	 *         <code>false</code> otherwise.
	 * @see BinSettingsDialog
	 */
	@Override
	public boolean changeSettings() {
		BinSettingsDialog bsd = new BinSettingsDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		if (bsd.open() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Dialog to implement the BinnedBandColumn's settings.
	 */
	public class BinSettingsDialog extends TitleAreaDialog {

		/**
		 * Text field holding the tolerance.
		 */
		Text textField;
		
		/**
		 * Constructor.
		 * 
		 * @param parentShell
		 *            parent shell
		 */
		public BinSettingsDialog(Shell parentShell) {
			super(parentShell);
		}

		@Override
		public void create() {
			super.create();
			setTitle(Messages.ProjectComparisonColumnBinnedBandName_1);
			setMessage(Messages.ProjectComparisonColumnBinnedBandName_0, IMessageProvider.INFORMATION);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			Composite container = new Composite(area, SWT.NONE);
			container.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(2, false);
			container.setLayout(layout);

			Label label = new Label(container, SWT.NONE);
			label.setText(Messages.ProjectComparisonColumnBinnedBandName_1);
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

			textField = new Text(container, SWT.BORDER);
			//setting current tolerance into the textfield to display to user
			textField.setText(new Double(tolerance).toString());
			textField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return area;
		}

		@Override
		protected void okPressed() {
			tolerance = Double.parseDouble(textField.getText());
			computeBins();
			super.okPressed();
		}

		public static int pressCount;

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.Dialog1dProjectComparisonColumnSettings_1);
		}
	}
}
