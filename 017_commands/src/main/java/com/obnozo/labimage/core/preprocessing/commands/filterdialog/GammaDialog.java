/*
 * Edits a gamma value with a text box and a scale, and previews a GammaFilter after each change.
 * The scale holds ten times the gamma as an integer, from 0 to 39, with 10 (gamma 1.0) selected at
 * the start. Both controls convert through the scale, write the shared gamma field, then call
 * applyFilter, which gets its filter from getFilter.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;
import com.obnozo.labimage.core.preprocessing.commands.filters.GammaFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GammaDialog extends AbstractFilterDialog {
	private Scale scale;
	private double gamma;
	private static LILog logger = new LILog(GammaDialog.class);	
	
	private static final String initialText = new String ();

	public GammaDialog(Shell parent, Img img, String logStart) {
		super(parent, img, logStart);
	}

	@Override
	public void createFilterContent(Composite parent) {

		Composite inner = new Composite(parent, SWT.NONE);
		inner.setLayout(new GridLayout(2, false));
		
		Label gammaLabel = new Label(inner, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
		gammaLabel.setLayoutData(gd);
		gammaLabel.setText(Messages.GammaDialog_gammaLabel); 

		final Text text = new Text(inner, SWT.BORDER);
		GridData gdText = new GridData();
		text.setLayoutData(gdText);
		text.setText(initialText);
		text.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				try {
					// Commas are accepted as decimal separators, so "1,5" becomes 1.5. Any parse
					// failure is ignored and nothing changes.
					String number = text.getText().replace(",", ".");
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						double value = new Double(number);
						// Typed values are clamped to 0..2.9. For example, 3.4 becomes 2.9 and the
						// scale is set to 29.
						if (value < 0)
							value = 0;
						if (value > 2.9)
							value = 2.9;
						text.setText(value + "");
						// Gamma is read back from the scale, so typed values are cut to one
						// decimal: 1.27 sets the scale to 12 and gamma to 1.2. The division is
						// done in float.
						scale.setSelection((int) (value * 10));
						// BusyIndicator shows a busy cursor while the filter runs on the UI
						// thread.
						BusyIndicator.showWhile(Display.getDefault(),
								new Runnable() {
									public void run() {
										float scal_fact = scale.getSelection();
										gamma = scal_fact / 10;
										applyFilter();
									}
								});
					}
				} catch (Exception nfe) {/* Nothing has to be done */
				}
			}
		});

		scale = new Scale(inner, SWT.NONE);
		// The range 0..39 maps to gamma 0.0..3.9 in steps of 0.1.
		scale.setMaximum(39);
		scale.setSelection(10);

		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1);
		scale.setLayoutData(gridData);

		scale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				float scal_fact = scale.getSelection(); // Current value as integer
												// (leaves out decimal places)
				gamma = scal_fact / 10; // Current value with decimal
											// places!
				text.setText(scal_fact / 10 + ""); // display current value
															// in text field
				applyFilter();

			}
		});

	}
	
	@Override
	protected String getDialogTitle() {
		return Messages.GammaDialog_gammaLabel;
	}

	@Override
	protected Filter getFilter() {
		// Uses the gamma last set by either control.
		return new GammaFilter(gamma);
	}

	@Override
	protected void writeGlpLog() {
		// Records the gamma as a GLP action with code 19.
		logger.glpAction(19, Messages.RotateImageCommandHandler_0, 
				getName(),
				Messages.GammaDialog_gammaLabel,
				new String[] {Messages.GammaDialog_GLP_gama+gamma});
	}
}
