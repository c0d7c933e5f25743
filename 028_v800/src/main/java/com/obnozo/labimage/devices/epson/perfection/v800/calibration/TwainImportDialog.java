/*
 * Epson Perfection V800 variant of the TWAIN import dialog. It builds the scanner settings panel,
 * acquires scans through ScanHelper and Morena, and supplies the brightness/contrast and gamma
 * filter hooks, which take loosely typed arrays. The panel and the scan share one settings map:
 * each widget writes its choice into it under a key from settingKeys, and updatImageInformation
 * runs after each change. ScanHelper.flowFlag and the static sessionToggled flag steer several
 * branches, and building the panel raises flowFlag when sessionToggled is set.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDialogTwainImport;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIGammaFilter;
import com.obnozo.labimage.devices.epson.perfection.v800.Activator;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TwainImportDialog extends LIAbstractDialogTwainImport {

	/**
	 * Created by getTwainDeviceCompositeOptions and null before that, which getCurrentResolution
	 * checks.
	 */
	private Combo	resolutionCombo;

	/**
	 * Holds the source from the last scan. It is kept between calls only when a scan runs with
	 * finishAfter false.
	 */
	private TwainSource	twainSource;

	public TwainImportDialog(DeviceInstance device, Map<String, Object> settings) {
		super(device, settings);
	}

	/**
	 * Read at the end of the panel build and flipped by Activator.stop.
	 */
	public static boolean sessionToggled = false;

	@Override
	protected Composite getTwainDeviceCompositeOptions(Composite parent,
			final Map<String, Object> settings) {
		// Snapshot of the shared flag. The resolution fallback below uses this value, taken before
		// the increment at the end of the method.
		int flowFlag = ScanHelper.flowFlag;
		final Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		group.setFont(JFaceResources.getBannerFont());
		group.setText(Messages.SettingsLabel);

		Label resLabel = new Label(group, SWT.NONE);
		resLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Resolution);

		GridLayout customizedLayout = new GridLayout(2, false);
		customizedLayout.marginWidth = 0;
		Composite resolutionComposite = new Composite(group, SWT.NONE);
		resolutionComposite.setLayout(customizedLayout);

		resolutionCombo = new Combo(resolutionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The combo lists the strings of ScanHelper.settingKeys, which is a different array from
		// this class's settingKeys.
		resolutionCombo.setItems(ScanHelper.settingKeys);
		// When no String is stored under the resolution key, the first entry is selected and
		// written back, so the map and the combo agree from the start.
		if (!settings.containsKey(settingKeys[4])
				|| !(settings.get(settingKeys[4]) instanceof String)) {
			resolutionCombo.select(0);
			settings.put(settingKeys[4],
					resolutionCombo.getText());
		} else {
			resolutionCombo
					.setText((String) settings
							.get(settingKeys[4]));
			// A nonzero flag discards the stored resolution, falls back to the first entry and
			// writes that entry into the map.
			if (flowFlag != 0) {
				resolutionCombo.select(0);
				settings.put(settingKeys[4],
						resolutionCombo.getText());
			}
		}
		// Selecting a resolution stores the combo text under this listener's own decoded key, then
		// refreshes the image information.
		resolutionCombo.addSelectionListener(new SelectionAdapter() {
			private static final String resolutionKey;

			static {
				final char[] tmpCharArray = "".toCharArray();
				final int length = tmpCharArray.length;
				for (int i = 0; i < length; i++) {
					tmpCharArray[i] = (char) (tmpCharArray[i] ^ new int[] {
							46, 108, 38, 113, 67 }[i % 5]);
				}
				resolutionKey = new String(tmpCharArray).intern();
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(final SelectionEvent event) {
				settings.put(resolutionKey,
						resolutionCombo.getText());
				updatImageInformation();
			}
		});
		GridData gd = new GridData();
		gd.widthHint = 30;
		resolutionCombo.setLayoutData(gd);

		Label dpiLabel = new Label(resolutionComposite, SWT.NONE);
		dpiLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Unit_dpi);

		Label separator1 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator1.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true,
				false, 2, 1));

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		Composite colorTypeCaptionButton = new Composite(group, SWT.NONE);
		colorTypeCaptionButton.setLayout(gridLayout);
		colorTypeCaptionButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				false, false));
		Label colorTypeLabel = new Label(colorTypeCaptionButton, SWT.NONE);
		colorTypeLabel
				.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		colorTypeLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Color_Mode);

		final Composite colorTypeButton = new Composite(group, SWT.NONE);
		colorTypeButton.setLayout(gridLayout);
		final Button color = new Button(colorTypeButton,
				SWT.RADIO);
		color.setText(com.obnozo.labimage.core.helper.external.Messages.Color_24bit);
		// Each radio stores, under the data key settingKeys[0], the settings key its selection is
		// saved to, and onButtonSelected reads it back. A radio starts selected only when the map
		// holds Boolean.TRUE for its key.
		color.setData(settingKeys[0], settingKeys[1]);
		color.setSelection(settings.containsKey(settingKeys[1])
				&& settings.get(settingKeys[1]) instanceof Boolean
				&& (Boolean) settings.get(settingKeys[1]));
		color.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(final SelectionEvent event) {
				onButtonSelected(event, settings);
			}
		});

		final Button colorGray = new Button(
				colorTypeButton, SWT.RADIO);
		colorGray.setText(com.obnozo.labimage.core.helper.external.Messages.GrayScale_16bit);
		colorGray.setData(settingKeys[0], settingKeys[2]);
		colorGray.setSelection(settings
				.containsKey(settingKeys[2])
				&& settings.get(settingKeys[2]) instanceof Boolean
				&& (Boolean) settings.get(settingKeys[2]));
		colorGray.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(final SelectionEvent event) {
				onButtonSelected(event, settings);
			}
		});

		final Button colorBlackWhite = new Button(
				colorTypeButton, SWT.RADIO);
		colorBlackWhite.setText(com.obnozo.labimage.core.helper.external.Messages.GrayScale_8bit);
		colorBlackWhite.setData(settingKeys[0],
				settingKeys[6]);
		colorBlackWhite.setSelection(settings
				.containsKey(settingKeys[6])
				&& settings.get(settingKeys[6]) instanceof Boolean
				&& (Boolean) settings.get(settingKeys[6]));
		colorBlackWhite.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent event) {
				onButtonSelected(event, settings);
			}
		});

		Label separator2 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator2.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true,
				false, 2, 1));

		Composite lightPathCaptionButton = new Composite(group, SWT.NONE);
		lightPathCaptionButton.setLayout(gridLayout);
		lightPathCaptionButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				false, false));
		Label lightPathLabel = new Label(lightPathCaptionButton, SWT.NONE);
		lightPathLabel
				.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		lightPathLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Light_Path);

		final Composite lightPathButtons = new Composite(group, SWT.NONE);
		lightPathButtons.setLayout(gridLayout);
		// The reflective radio has no listener. SWT also fires a selection event on the radio
		// being deselected, so clicking it runs the transmissive listener, which records both
		// buttons.
		final Button buttonLightPathReflective = new Button(
				lightPathButtons, SWT.RADIO);
		buttonLightPathReflective.setText(com.obnozo.labimage.core.helper.external.Messages.Reflective);
		buttonLightPathReflective.setData(settingKeys[0],
				settingKeys[3]);
		buttonLightPathReflective
				.setSelection(settings
						.containsKey(settingKeys[3])
						&& settings.get(settingKeys[3]) instanceof Boolean
						&& (Boolean) settings
								.get(settingKeys[3]));

		final Button buttonLightPathTransmissive = new Button(
				lightPathButtons, SWT.RADIO);
		buttonLightPathTransmissive.setText(com.obnozo.labimage.core.helper.external.Messages.Transmissive);
		buttonLightPathTransmissive.setData(settingKeys[0],
				settingKeys[5]);
		buttonLightPathTransmissive
				.setSelection(settings
						.containsKey(settingKeys[5])
						&& settings.get(settingKeys[5]) instanceof Boolean
						&& (Boolean) settings
								.get(settingKeys[5]));
		buttonLightPathTransmissive
				.addSelectionListener(new SelectionAdapter() {
					private static final String lightPathLabel;

					static {
						final char[] tmpCharArray = "".toCharArray();
						final int length = tmpCharArray.length;
						for (int i = 0; i < length; i++) {
							tmpCharArray[i] = (char) (tmpCharArray[i] ^ new int[] {
									118, 35, 40, 81, 101 }[i % 5]);
						}
						lightPathLabel = new String(tmpCharArray)
								.intern();
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
					 */
					public void widgetSelected(final SelectionEvent event) {
						final int currentFlowFlag = ScanHelper.flowFlag;
						// If a preview image or region of interest exists, the user is asked to
						// confirm. On yes, the preview data is reset and the new choice is
						// recorded.
						if (getPreviewImage() != null
								|| getCurrentRoi() != null) {
							if (MessageDialog.openQuestion(
									LIHelperPlatform.getDisplay()
											.getActiveShell(), Messages.AbstractDialogTwainImport_0,
									Messages.AbstractDialogTwainImport_1
											+ lightPathLabel
											+ Messages.AbstractDialogTwainImport_2)) {
								resetPreviewData();
								onButtonSelected(event, settings);
								// With the flag at zero, a confirmed switch ends here. Otherwise
								// execution falls through into the revert below.
								if (currentFlowFlag == 0) {
									return;
								}
							}
							// user declined: revert the radio selection
							buttonLightPathReflective
									.setSelection(buttonLightPathTransmissive
											.getSelection());
							// Together with the line above, the pair is set from the transmissive
							// state. For example, transmissive true gives reflective true and
							// transmissive false.
							buttonLightPathTransmissive
									.setSelection(!buttonLightPathTransmissive
											.getSelection());
							if (currentFlowFlag == 0) {
								return;
							}
						}
						// Reached directly when no preview or region of interest exists, and after
						// the revert when the flag is nonzero, so the map follows whatever the
						// radios now show.
						onButtonSelected(event, settings);
					}
				});

		// When the session flag is set, the shared flag rises by one each time this panel is
		// built, for example from 0 to 1. Later builds then take the nonzero branches above.
		if (sessionToggled) {
			flowFlag++;
			ScanHelper.flowFlag = flowFlag;
		}
		return group;
	}

	/**
	 * Saves the selection state of every Button sibling of the clicked one, keyed by the settings
	 * key stored in its data, so all buttons of a radio group are written at once. Children that
	 * are not Buttons are skipped.
	 */
	private void onButtonSelected(final SelectionEvent event,
			final Map<String, Object> settings) {
		final int flowFlag = ScanHelper.flowFlag;
		if (event.getSource() instanceof Button) {
			final Button b = (Button) event.getSource();
			final Control[] children = b.getParent().getChildren();
			final int childrenLength = children.length;
			// with the flag set, the first child is visited before the bounds check
			for (int counter = 0; flowFlag != 0 && counter == 0 || counter < childrenLength; counter++) {
				final Control child = children[counter];
				if (child instanceof Button)
					settings.put((String) child
							.getData(settingKeys[0]),
							((Button) child).getSelection());
			}
		}
		updatImageInformation();
	}

	/**
	 * Opens the scanner from the settings and acquires one image; a null source returns null. With
	 * finishAfter true, the finally block closes the Morena session whether acquisition returned
	 * or threw, and clears the source field. A failure to close is only printed.
	 */
	protected ImagePlus getImageFromTwain(Map<String, Object> settings,
			boolean finishAfter) {
		try {
			twainSource = ScanHelper.openScanner(settings, finishAfter, true);
			if (twainSource == null) {
				return null;
			}
			return ScanHelper.acquireImage(twainSource, settings, finishAfter);
		} finally {
			if (finishAfter) {
				try {
					Morena.close();
					twainSource = null;
				} catch (MorenaException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Expects {ImageProcessor, int[]{channel, brightness, contrast}, double[]{min, max,
	 * defaultMin, defaultMax, sliderRange}}; any other shape or length returns null. The processor
	 * is duplicated first, so the caller's image stays as it was. The result repeats the input
	 * layout, with values read back from the filter after it ran.
	 */
	protected Object applyBCFilter(Object bcSettings) {
		if (bcSettings instanceof Object[]
				&& ((Object[]) bcSettings).length == 3 && ((Object[]) bcSettings)[0] instanceof ImageProcessor) {
			final ImageProcessor processor = ((ImageProcessor)((Object[]) bcSettings)[0]).duplicate();
			if (((Object[]) bcSettings)[1] instanceof int[]
					&& ((int[]) ((Object[]) bcSettings)[1]).length == 3) {
				final int channel = ((int[]) ((Object[]) bcSettings)[1])[0];
				final int brightness = ((int[]) ((Object[]) bcSettings)[1])[1];
				final int contrast = ((int[]) ((Object[]) bcSettings)[1])[2];
				if (((Object[]) bcSettings)[2] instanceof double[]
						&& ((double[]) ((Object[]) bcSettings)[2]).length == 5) {
					final double min = ((double[]) ((Object[]) bcSettings)[2])[0];
					final double max = ((double[]) ((Object[]) bcSettings)[2])[1];
					final double defaultMin = ((double[]) ((Object[]) bcSettings)[2])[2];
					final double defaultMax = ((double[]) ((Object[]) bcSettings)[2])[3];
					final double sliderRange = ((double[]) ((Object[]) bcSettings)[2])[4];
					final LIBrightnessContrastFilter filter = new LIBrightnessContrastFilter(
							brightness, contrast, min, max, defaultMin,
							defaultMax, sliderRange, channel) {
						public void applyOnImageProcessor(
								ImageProcessor imageProcessor) {
							doApply(imageProcessor);
						}
					};
					filter.applyOnImageProcessor(processor);
					return new Object[] {
							processor,
							new int[] { channel, filter.getBrightness(),
									filter.getContrast() },
							new double[] { filter.getMin(), filter.getMax(),
									filter.getDefaultMin(),
									filter.getDefaultMax(),
									filter.getSliderRange() } };
				}
			}
		}
		return null;
	}

	/**
	 * Expects {ImageProcessor, Double gamma}; other shapes return null. Unlike applyBCFilter, the
	 * processor is not duplicated, so gamma is applied in place and the same object is returned.
	 */
	protected Object applyGammaFilter(Object gammaSettings) {
		if (gammaSettings instanceof Object[]
				&& ((Object[]) gammaSettings).length == 2 && ((Object[]) gammaSettings)[0] instanceof ImageProcessor) {
			final ImageProcessor processor = (ImageProcessor) ((Object[]) gammaSettings)[0];
			if (((Object[]) gammaSettings)[1] instanceof Double) {
				final LIGammaFilter filter = new LIGammaFilter(
						(Double) ((Object[]) gammaSettings)[1]) {
					public void applyOnImageProcessor(
							ImageProcessor imageProcessor) {
						doApply(imageProcessor);
					}
				};
				filter.applyOnImageProcessor(processor);
				return processor;
			}
		}
		return null;
	}

	protected String getSettingsKey() {
		return settingKeys[7];
	}

	/**
	 * Returns 50 when the transmissive key (settingKeys[5]) holds Boolean.TRUE. Otherwise it
	 * returns 100, including when that key is missing or is not a Boolean.
	 */
	protected double getPreviewResolution(Map<String, Object> settings) {
		return settings.containsKey(settingKeys[5])
				&& settings.get(settingKeys[5]) instanceof Boolean
				&& (Boolean) settings.get(settingKeys[5]) ? 50 : 100;
	}

	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}

	/**
	 * May be null before any scan, after a scan with finishAfter true, or when opening the scanner
	 * returned no source.
	 */
	public TwainSource getLastTwainSource() {
		return twainSource;
	}

	/**
	 * Returns 0 before the panel exists or after it is disposed. Otherwise it parses the combo
	 * text, which throws NumberFormatException if the text is not a number.
	 */
	public double getCurrentResolution() {
		if (resolutionCombo == null || resolutionCombo.isDisposed())
			return 0;
		return Double
				.parseDouble(resolutionCombo.getText().replaceAll("", ""));
	}

	/**
	 * By use: index 0 is the button data key; 1, 2 and 6 are the 24-bit color, 16-bit gray and
	 * 8-bit gray modes; 3 and 5 are reflective and transmissive; 4 is resolution; 7 is what
	 * getSettingsKey returns.
	 */
	private static final String[] settingKeys;

	static {
		// When the class loads, each key is decoded character by character by XOR against a
		// five-value cycle, using position i % 5, and then interned.
		final String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
		settingKeys = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			final char[] tmpCharArray = encoded[k].toCharArray();
			final int length = tmpCharArray.length;
			for (int i = 0; i < length; i++) {
				tmpCharArray[i] = (char) (tmpCharArray[i] ^ new int[] {
						84, 61, 76, 55, 17 }[i % 5]);
			}
			settingKeys[k] = new String(tmpCharArray).intern();
		}
	}

}
