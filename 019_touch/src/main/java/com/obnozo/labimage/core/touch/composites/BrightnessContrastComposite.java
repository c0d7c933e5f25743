/*
 * Shows an Auto button beside two sliders that set the low and high display limits of an ImageJ
 * image, each slider with a label echoing its value. The constructor builds all widgets once,
 * seeding the sliders from the image's current min and max. Every button press or slider move goes
 * through applyAction, which keeps low below high, records the values and a mode code, runs the
 * silent brightness/contrast command with them, refreshes the labels and fires a Selection event
 * to this composite's own listeners.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerBrightnessContrastSilent;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;

import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Slider;

/**
 * Provides a Composite for Brightness/Contrast management.
 */
public abstract class BrightnessContrastComposite extends Composite {

	/**
	 * The text of the button.
	 */
	private static final String buttonText;

	/**
	 * The font of the value labels.
	 */
	private static final String labelFont;
	
	/**
	 * The command parameter key of the mode.
	 */
	private static final String modeKey;
	
	/**
	 * The command parameter key of the high value.
	 */
	private static final String highKey;
	
	/**
	 * The command parameter key of the low value.
	 */
	private static final String lowKey;

	/**
	 * Image whose current display min and max seed the two sliders when they are built.
	 */
	private ImageProcessor image;

	/**
	 * Lower bound given to both sliders; set to 0 in buildSliders.
	 */
	private int minimum;

	/**
	 * Upper bound of both sliders, chosen from the processor type in buildSliders.
	 */
	private int maximum;

	private int range;

	/**
	 * Stays -1 until buildSliders reads the image, then holds the last low value sent to the
	 * command.
	 */
	private int lowValue = -1;

	private int highValue = -1;
	
	/**
	 * Action code sent as the mode parameter: 1 from the Auto button, 5 from the low slider, 6
	 * from the high slider.
	 */
	private int mode;
	
	private Slider lowSlider;
	private Slider highSlider;

	private Label lowLabel;

	private Label highLabel;

	static {
		buttonText = decode("");
		labelFont = decode("");
		modeKey = decode("");
		highKey = decode("");
		lowKey = decode("");
	}

	/**
	 * XORs each character with one of five fixed values picked by index modulo 5, then interns the
	 * result so equal strings share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 63;
				break;
			default:
				mask = 20;
				break;
			}
			chars[index] ^= mask;
		}
		return new String(chars).intern();
	}

	public BrightnessContrastComposite(Composite parent, ImageProcessor image) {
		super(parent, SWT.NONE);
		this.image = image;
		// Runs after the image is stored, because buildSliders reads its min and max.
		buildLayout();
	}

	private void buildLayout() {
		// Two columns: the button column on the left, the slider grid on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 10;
		this.setLayout(layout);

		GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
		this.setLayoutData(data);

		buildButtons();
		buildSliders();
	}
	
	private void buildButtons() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 10;

		Composite innerComposite = new Composite(this, SWT.NONE);
		innerComposite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		innerComposite.setLayoutData(data);

		LIButtonTouch buttonAuto = new LIButtonTouch(innerComposite,
				buttonText);
		data = new GridData(SWT.RIGHT, SWT.FILL, true, true);
		buttonAuto.setLayoutData(data);
		buttonAuto.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				applyAction(1);
			}
		});

	}

	private void buildSliders() {

		// Two columns so each row holds a slider followed by its value label.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 10;

		Composite innerComposite = new Composite(this, SWT.RIGHT);
		innerComposite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		innerComposite.setLayoutData(data);

		// The image's display limits are rounded to whole slider positions, e.g. a min of 12.6
		// starts the low slider at 13.
		lowValue = (int) Math.round(image.getMin());
		highValue = (int) Math.round(image.getMax());

		minimum = 0;

		// A 16-bit processor gets a range of 0..65535 unless TouchResources.textMeasureFlag is
		// non-zero, in which case it, like every other type, gets 0..255.
		if (image instanceof ShortProcessor) {
			maximum = (int) (Math.pow(2, 16) - 1);
			if(TouchResources.textMeasureFlag!=0)
				maximum = (int) (Math.pow(2, 8) - 1);
		} else {
			maximum = (int) (Math.pow(2, 8) - 1);
		}

		int newRange = maximum - minimum;
		if (newRange != range) {
			range = newRange;
		}

		lowSlider = new Slider(innerComposite, SWT.NONE);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		lowSlider.setLayoutData(data);
		lowSlider.setThumb(1);
		
		lowSlider.setMinimum(minimum);
		lowSlider.setMaximum(maximum);
		lowSlider.setSelection(lowValue);

		lowLabel = new Label(innerComposite, SWT.RIGHT);
		data = new GridData(SWT.FILL, SWT.CENTER, false, true);
		lowLabel.setLayoutData(data);
		lowLabel.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		lowLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		lowLabel.setFont(JFaceResources.getFont(labelFont));
		lowLabel.setText(String.valueOf(lowSlider
				.getSelection()));

		highSlider = new Slider(innerComposite, SWT.NONE);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		highSlider.setLayoutData(data);
		highSlider.setThumb(1);
		
		highSlider.setMinimum(minimum);
		highSlider.setMaximum(maximum);
		highSlider.setSelection(highValue);

		highLabel = new Label(innerComposite, SWT.RIGHT);
		data = new GridData(SWT.FILL, SWT.CENTER, false, true);
		highLabel.setLayoutData(data);
		highLabel.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		highLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		highLabel.setFont(JFaceResources.getFont(labelFont));
		highLabel.setText(String.valueOf(highSlider
				.getSelection()));
		
		// Listeners are added only after both sliders and labels exist, since applyAction reads
		// and writes all four.
		lowSlider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				applyAction(5);
			}
		});
		
		highSlider.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				applyAction(6);
			}
		});
	}

	/**
	 * Mode 1 leaves both selections as they are; modes 5 and 6 first push the other slider so low
	 * stays below high.
	 */
	final void applyAction(int mode) {
		this.mode = mode;
		int value1 = lowSlider.getSelection();
		int value2 = highSlider.getSelection();
		// Low slider moved onto or past high: with low 120 and high 100, high is set to 121.
		if(value1 >= value2 && this.mode == 5)
		{
			highSlider.setSelection(value1+1);
		}
		// High slider moved onto or below low: with low 80 and high 70, low is set to 69.
		if(value2 <= value1 && this.mode == 6)
		{
			lowSlider.setSelection(value2-1);
		}
		// Values are read back from the sliders after any adjustment, so the command gets the
		// positions the sliders actually hold.
		lowValue = lowSlider.getSelection();
		highValue = highSlider.getSelection();
		executeCommand();
		// Reapplies the stored values to the sliders once the command has run.
		lowSlider.setSelection(lowValue);
		highSlider.setSelection(highValue);
		lowLabel.setText(String.valueOf(lowValue));
		highLabel.setText(String.valueOf(highValue));
		// Lets code listening on this composite react after the image has been updated.
		notifyListeners(SWT.Selection, new Event());
	}

	private void executeCommand() {

		// Packs the current mode, low and high values under their parameter keys and runs the
		// silent brightness/contrast command by its ID through the platform helper.
		Map<String, Object> parameters = new HashMap<String, Object>();

		parameters.put(modeKey, mode);
		parameters.put(lowKey, lowValue);
		parameters.put(highKey, highValue);
		
		LIHelperPlatform.executeCommand(LICommandHandlerBrightnessContrastSilent.ID,
				parameters);

	}
}
