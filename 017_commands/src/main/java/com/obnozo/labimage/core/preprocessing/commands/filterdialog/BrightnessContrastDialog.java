/*
 * Builds a brightness and contrast editor: a histogram, then a text box and slider pair each for
 * brightness, contrast, display minimum and display maximum, then an Auto button. Each control
 * writes its value into the shared fields and sets mode to a code for the control that changed (7
 * brightness, 8 contrast, 5 min, 6 max, 1 auto). It then calls applyFilter, which runs a new
 * BrightnessContrastFilter on a copy of the original processor and copies every setting back from
 * it. syncSliders then recomputes the other controls from min and max, skipping the control that
 * fired so its value is kept. createFilterContent must run first, since it sets the default range
 * and slider limits that the formulas divide by.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.common.StateFlags;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.filters.BrightnessContrastFilter;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;

public class BrightnessContrastDialog extends
		AbstractFilterDialog {
	
	/**
	 * Current display window. The min and max sliders choose it inside defaultMin..defaultMax, and
	 * syncSliders derives the brightness and contrast positions from it.
	 */
	private double min;
	private double max;
	/**
	 * Full range the sliders span. It is 0..255 for RGB and most other types, or the pixel data
	 * range for 16-bit and float images. It is replaced by the filter's value after each apply.
	 */
	private double defaultMin;		// Minimum 
	private double defaultMax;		// Maximum


	private Slider contrastSlider;
	private Slider brightnessSlider;
	private Slider minSlider;
	private Slider maxSlider;
	private Text contrastText;
	private Text brightnessText;
	private Text minText;
	private Text maxText;
	private HistogramCanvas histogram;
	/**
	 * Slider positions in 0..sliderRange. They stay -1 until a control or syncSliders sets them.
	 */
	private int brightness = -1, contrast = -1;

	private Button autoButton;

	/**
	 * Tells the filter which control changed last. It is 0 until the first control fires.
	 */
	private int mode;
	/**
	 * Integer width of the default range, used as the maximum of the brightness and contrast
	 * sliders. For example, 0..255 gives 255, with a midpoint of 127. It is -1 until
	 * createFilterContent runs.
	 */
	private double sliderRange = -1;										// Range des Slider
	
	private static LILog logger = new LILog(BrightnessContrastDialog.class);	
	
	private static final String separator = new String ();

	/**
	 * Widgets are not built here; createFilterContent builds them when the superclass asks for the
	 * dialog content.
	 */
	public BrightnessContrastDialog(Shell parent, Img img, String logStart) {
		// Image and ImageProcessor are already set in super
		super(parent, img, logStart);

		
	}

	

	/**
	 * Fixes the default range and resets the processor's display range. It then lays the widgets
	 * out in a three-column grid and aligns them with syncSliders(null, true) before wiring the
	 * Auto button.
	 */
	@Override
	public void createFilterContent(Composite parent) {

        // Before applying the transformation the user selected, we collect the intial values for min/max
        double defaultMin = getOriginalProcessor().getMin(), defaultMax = getOriginalProcessor().getMax();    
        
        if (getOriginalProcessor() instanceof ColorProcessor) {
        	defaultMin = 0;
        	defaultMax = 255;
        }
        // For 16-bit and float images, resetMinAndMax gives the full pixel range as the slider
        // range. For other types the range is fixed at 0..255.
        if ((getOriginalProcessor() instanceof ShortProcessor) || (getOriginalProcessor() instanceof FloatProcessor)) {
        	getOriginalProcessor().resetMinAndMax();
        	 this.defaultMin = getOriginalProcessor().getMin();
             this.defaultMax = getOriginalProcessor().getMax(); 
             // When dialogCount is non-zero, the range becomes 0..255 and the shared
             // StateFlags.verbose flag is inverted.
             if (dialogCount != 0){
            	 StateFlags.verbose = !StateFlags.verbose;
            	 this.defaultMin = 0;
                 this.defaultMax = 255; 
             }
        } else {
        	this.defaultMin = 0;
            this.defaultMax = 255; 
        }
        getOriginalProcessor().setMinAndMax(defaultMin, defaultMax);
        
        min = this.defaultMin;
        max = this.defaultMax;
        
        // The range is truncated to int. A float range of 0.0..1.0 therefore gives a slider range
        // of 1.
        if ((int) (max - min) != sliderRange) {
        	sliderRange = (int) (max - min);
        }
        
        /*
         * Start creating the GUI controls
         */
        
        Composite inner = new Composite(parent, SWT.NONE);
        inner.setLayout(new GridLayout(3, false));
        inner.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));
        
        // Histogram
        Composite histogram_composite = new Composite(inner, SWT.DOUBLE_BUFFERED);
        GridData histogramData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        histogramData.heightHint = 66;
        histogramData.horizontalSpan = 3;
        histogram_composite.setLayoutData(histogramData);
        histogram = new HistogramCanvas(histogram_composite, SWT.NONE);
        // The histogram is computed once from the unchanged original. Later edits only move its
        // bounds through refreshHistogram.
        computeHistogram(getOriginalProcessor());
        
        // Brightness
        Label brightLabel = new Label(inner, SWT.NONE);
        brightLabel.setLayoutData(new GridData());
        brightLabel.setText(Messages.BrightnessContrastDialog_brightnessLabel);
        
        // Brightness Text
        brightnessText = new Text(inner, SWT.BORDER);
        // This GridData object is shared by all four text boxes, so each gets a 50-pixel width
        // hint.
        GridData textData = new GridData();
        textData.widthHint = 50;
        brightnessText.setLayoutData(textData);
        brightnessText.addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent e) {
				try {
					// Only Enter applies the typed value. Non-numeric text throws
					// NumberFormatException, which is ignored, so the slider and the preview stay
					// as they were.
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						double value = new Double(brightnessText.getText());
						brightness = (int) Math.round(value);
						// The typed value is rounded and clamped to the slider limits, then
						// written back into the box. For example, 300 on a 0..255 slider becomes
						// 255.
						if (brightness < brightnessSlider.getMinimum())
							brightness = brightnessSlider.getMinimum();
						if (brightness > brightnessSlider.getMaximum())
							brightness = brightnessSlider.getMaximum();
						brightnessSlider.setSelection(brightness);
						brightnessText.setText(String.valueOf(brightness));
						mode = 7;
						// applyFilter overwrites the fields with the filter's results, so the
						// other controls are synced only afterwards. The brightness slider itself
						// is skipped.
						applyFilter();
						syncSliders(brightnessSlider, false);
					}
				} catch (NumberFormatException nfe) {/* Nothing has to be done */
				}
			}
        
        });
        
        
        // brightness labels and controls
        brightnessSlider = new Slider(inner, SWT.NONE);
        brightnessSlider.setThumb(1);
        brightnessSlider.setMinimum(0);
        brightnessSlider.setMaximum((int)sliderRange);
        brightnessSlider.setSelection((int)(sliderRange/2));
        // sliderData is shared by all four sliders, which fill their column horizontally.
        GridData sliderData = new GridData(SWT.FILL, SWT.FILL, true, false);
        brightnessSlider.setLayoutData(sliderData);
        brightnessSlider.addSelectionListener(new SelectionAdapter() {
            // Same path as pressing Enter in the box, but the value is already within the slider's
            // limits.
            public void widgetSelected(SelectionEvent se) {
                int brightness = brightnessSlider.getSelection();
                BrightnessContrastDialog.this.brightness = brightness;
                brightnessText.setText(String.valueOf(BrightnessContrastDialog.this.brightness));
                mode = 7;
                applyFilter();
                syncSliders(brightnessSlider, false);
            }
        });
        
        // contrast
        Label contrastLabel = new Label(inner, SWT.NONE);
        contrastLabel.setLayoutData(new GridData());
        contrastLabel.setText(Messages.BrightnessContrastDialog_contrastLabel);
        
        // Contrast Text
        contrastText = new Text(inner, SWT.BORDER);
        contrastText.setLayoutData(textData);
        contrastText.addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent e) {
				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						double value = new Double(contrastText.getText());
						contrast = (int) Math.round(value);
						if (contrast < contrastSlider.getMinimum())
							contrast = contrastSlider.getMinimum();
						if (contrast > contrastSlider.getMaximum())
							contrast = contrastSlider.getMaximum();
						contrastSlider.setSelection(contrast);
						contrastText.setText(String.valueOf(contrast));
						mode = 8;
						applyFilter();
						syncSliders(contrastSlider, false);
					}
				} catch (NumberFormatException nfe) {/* Nothing has to be done */
				}
			}
        
        });
        
        // contrast slider
        contrastSlider = new Slider(inner, SWT.NONE);
        contrastSlider.setThumb(1);
        contrastSlider.setMaximum((int)sliderRange);    
        contrastSlider.setMinimum(0);
        contrastSlider.setSelection((int)(sliderRange/2));
        contrastSlider.setLayoutData(sliderData);
        contrastSlider.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                int contrast = contrastSlider.getSelection();
                BrightnessContrastDialog.this.contrast = contrast;
                contrastText.setText(String.valueOf(BrightnessContrastDialog.this.contrast));
                mode = 8;
                applyFilter();
                syncSliders(contrastSlider,false);
            }
        });
        
        
        // Min Label
        Label minLabel = new Label(inner, SWT.NONE);
        minLabel.setLayoutData(new GridData());
        minLabel.setText(Messages.BrightnessContrastDialog_minLabel);
        
        // Min text
        minText = new Text(inner, SWT.BORDER);
        minText.setLayoutData(textData);
        
        minText.addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent e) {
				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						double value = new Double(minText.getText());
						// Min and max are rounded to whole numbers and clamped to their slider's
						// range. syncSliders(null, true) sets that range to
						// defaultMin..defaultMax.
						min = (int) Math.round(value);
						if (min < minSlider.getMinimum())
							min = minSlider.getMinimum();
						if (min > minSlider.getMaximum())
							min = minSlider.getMaximum();
						minSlider.setSelection((int)min);
						// min is a double, so the box shows 12.0 rather than 12 until syncSliders
						// rewrites it as an int.
						minText.setText(String.valueOf(min));
						mode = 5;
						applyFilter();
						syncSliders(minSlider, false);
					}
				} catch (NumberFormatException nfe) {/* Nothing has to be done */
				}
			}
        
        });
        
        // Min slider labels and controls
        minSlider = new Slider(inner, SWT.NONE);
        minSlider.setThumb(1);
        minSlider.setLayoutData(sliderData);
        minSlider.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                int minimum = minSlider.getSelection();
                min = minimum;
                minText.setText(String.valueOf(min));
                mode = 5;
                applyFilter();
                syncSliders(minSlider, false); 
            }
        });
        
        // Max Label
        Label maxLabel = new Label(inner, SWT.NONE);
        GridData maxLabelData = new GridData(SWT.FILL, SWT.FILL, false, true);
        maxLabelData.widthHint = 100;
        maxLabel.setLayoutData(maxLabelData);
        maxLabel.setText(Messages.BrightnessContrastDialog_maxLabel);
        
        // Max Text
        maxText = new Text(inner, SWT.BORDER);
        maxText.setLayoutData(textData);
        
        maxText.addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent e) {
				try {
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
						double value = new Double(maxText.getText());
						max = (int) Math.round(value);
						if (max < maxSlider.getMinimum())
							max = maxSlider.getMinimum();
						if (max > maxSlider.getMaximum())
							max = maxSlider.getMaximum();
						maxSlider.setSelection((int)max);
						maxText.setText(String.valueOf(max));
						mode = 6;
						applyFilter();
						syncSliders(maxSlider, false);
					}
				} catch (NumberFormatException nfe) {/* Nothing has to be done */
				}
			}
        
        });
        
        // max slider controls
        maxSlider = new Slider(inner, SWT.NONE);
        maxSlider.setThumb(1);
        maxSlider.setLayoutData(sliderData);
        maxSlider.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                int maximum = maxSlider.getSelection();
                max = maximum;
                maxText.setText(String.valueOf(max));
                mode = 6;
                applyFilter();
                syncSliders(maxSlider, false); 
            }
        });
        
        
        // important: synchronize the sliderwidgets/histogram
        // to the initial values
        syncSliders(null, true);
        
        // Auto-Button
        autoButton = new Button(inner, SWT.PUSH);
        autoButton.setText(Messages.BrightnessContrastDialog_autoLabel);
        autoButton.addSelectionListener(new SelectionAdapter() {
           public void widgetSelected(SelectionEvent se) {
               // Mode 1 is sent with the current values. Since no slider fired, null is passed so
               // all four controls are resynced.
               mode = 1;
               applyFilter();
               syncSliders(null, false);
           }
        });
        
	}
	

	@Override
	protected String getDialogTitle() {
		return Messages.BrightnessContrastDialog_dialogTitle;
	}

	// Refresh the histogram
	private void refreshHistogram() {
		// Sends the current window (min..max) and the full range (defaultMin..defaultMax) to the
		// histogram canvas, then repaints it.
		histogram.setLowerBound(min);
		histogram.setUpperBound(max);
		histogram.setRangeMax(defaultMax);
		histogram.setRangeMin(defaultMin);
		histogram.redraw();
	}
	
    // Synchronize the sliders with changes made to min/max or set on initialization
    private void syncSliders(Slider notToSync, boolean start) {
    	
    	// Update histogramm and start-values first!
    	refreshHistogram();
    	
    	
    	// Contrast 
    	if (notToSync == this.contrastSlider) {
    		// Contrast slider triggered earlier event, don't change value
    	} else {
    		// A window equal to the full range puts contrast at the slider midpoint, and wider
    		// windows fall below it. For example, with defaults 0..255 and window 0..510, the
    		// result is 127.5 * 0.5 = 63.75.
    		double contrast = (sliderRange/2) * ((defaultMax-defaultMin) / (max-min));
    		// Narrower windows would exceed the midpoint, so they are remapped. For example,
    		// window 0..127.5 gives 255 - 127.5 * 0.5 = 191.25. If max equals min, the first
    		// formula gives infinity and this one gives sliderRange.
    		if (contrast > sliderRange/2) {
    			contrast = sliderRange-(sliderRange/2) * ((max-min) / (defaultMax-defaultMin));
    		}
    		this.contrast = (int) contrast;
    		// At start the contrast slider shows the midpoint. It shows the computed value only
    		// when dialogCount is non-zero.
    		if (start) {
    			contrastSlider.setMinimum(0);
    			contrastSlider.setMaximum((int) sliderRange);
    			contrastSlider.setSelection((int) sliderRange / 2);
    			contrastText.setText(String.valueOf((int) sliderRange / 2));
    			if (dialogCount!=0){
    				contrastSlider.setSelection((int)this.contrast);
    				contrastText.setText(String.valueOf((int)this.contrast));
    			}

    		} else {
    			contrastSlider.setSelection((int) contrast);
    			contrastText.setText(String.valueOf((int) this.contrast));

    		}
    	}
    	
        // Brightness 
        if (notToSync == this.brightnessSlider) {
                    // Brightness slider triggered earlier event, don't change value
        } else {
            // Brightness is the window centre's position in the default range, inverted. For
            // example, with defaults 0..255 and window 50..150: avg is 50, offset is 100, t is
            // 100/255, and brightness is (int)(155/255 * 255) = 155.
            double avg = (max - min)/2;
            double offset = (min + avg) - defaultMin;
            double t = offset / (defaultMax - defaultMin);
            brightness = (int) ((1.0 - t) * sliderRange);
            if (start){
                    brightnessSlider.setMinimum(0);
                    brightnessSlider.setMaximum((int) sliderRange); 
                    brightnessSlider.setSelection((int) (sliderRange/2));
                    brightnessText.setText(String.valueOf((int) sliderRange/2));
                    if (dialogCount!=0){
	                    brightnessSlider.setSelection(brightness);
	                    brightnessText.setText(String.valueOf(brightness));
                    }
            } else {
                    brightnessSlider.setSelection(brightness);
                    brightnessText.setText(String.valueOf(brightness));
            }   
        }
        
        // Min 
        if (notToSync == this.minSlider) {
                    // Min slider triggered earlier event, don't change value
        } else {
            // At start the min slider spans defaultMin..defaultMax, truncated to int, and selects
            // defaultMin.
            if (start){
                    minSlider.setMaximum((int) defaultMax);
                    minSlider.setMinimum((int) defaultMin); 
                    minSlider.setSelection((int) defaultMin);
                    minText.setText(String.valueOf((int) defaultMin));
                    if (dialogCount!=0){
	                    minSlider.setSelection((int) min);
	                    minText.setText(String.valueOf((int) min));
                    }
            } else {
                    minSlider.setSelection((int) min);
                    minText.setText(String.valueOf((int) min));
            }   
        }
        
        // Max
        if (notToSync == this.maxSlider) {
                // Max slider triggered earlier event, don't change value
        } else {
            if (start){
                    maxSlider.setMaximum((int) defaultMax);
                    maxSlider.setMinimum((int) defaultMin); 
                    maxSlider.setSelection((int) defaultMax);
                    maxText.setText(String.valueOf((int) defaultMax));
                    // When dialogCount is zero, the method ends here, with the max slider showing
                    // defaultMax.
                    if (dialogCount==0) return;
                    maxSlider.setSelection((int) max);
                    maxText.setText(String.valueOf((int) max));

        } else {
                maxSlider.setSelection((int) max);
                maxText.setText(String.valueOf((int) max));
        }   
}

        
        
   }
    
    
    // Generate histogram of the image and draw it
    private void computeHistogram(ImageProcessor ipold) {
        // Returns without work while the canvas does not exist yet.
        if (histogram == null)
                return;
        
        @SuppressWarnings("deprecation")
		ImagePlus imp = new ImagePlus(new String(), ipold);
        ImageStatistics stats = imp.getStatistics();
        histogram.updateHistogram(stats);
        histogram.redraw();
    }
    

    // Let the filter alter the image
    @Override
    public void applyFilter() {
    	// Each preview starts from a new duplicate of the original, so repeated adjustments never
    	// build on each other.
    	setPreviewProcessor(getOriginalProcessor().duplicate());
    	
		// In this class getFilter returns a BrightnessContrastFilter built from the current
		// fields, so the cast holds.
		BrightnessContrastFilter filter = (BrightnessContrastFilter) getFilter();
		filter.applyOnImageProcessor(getPreviewProcessor());
		
		// Get all local filter settings to continue working properly
		brightness = filter.getBrightness();
		// All settings are copied back from the filter because syncSliders, which runs next,
		// derives the controls from them.
		contrast = filter.getContrast();
		min = filter.getMin();
		max = filter.getMax();
		defaultMin = filter.getDefaultMin();
		defaultMax = filter.getDefaultMax();
		sliderRange = filter.getSliderRange();
        
        refreshPreviews();
    }

    @Override
	protected Filter getFilter() {
		// mode is passed with the values so the filter receives the code of the last control used.
		return new BrightnessContrastFilter(
                        brightness, contrast, min, max, defaultMin, defaultMax, sliderRange, mode);
	}



	

	@Override
	protected void writeGlpLog() {
		// Records brightness, contrast, min and max as labelled entries of a GLP action with code
		// 19. Min and max appear as doubles.
		logger.glpAction(19, Messages.RotateImageCommandHandler_0, 
				getName(),
				Messages.BrightnessContrastDialog_dialogTitle,
				new String[] {Messages.BrightnessContrastDialog_GLP_brightness+brightness,Messages.BrightnessContrastDialog_27+contrast,
						Messages.BrightnessContrastDialog_minLabel+separator+min,
						Messages.BrightnessContrastDialog_maxLabel+separator+max});
	}
}
