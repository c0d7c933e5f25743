/*
 * Loads localized UI strings through Eclipse NLS. The static initializer builds the bundle name by
 * XORing each character of a literal with a key that repeats every five characters. It then calls
 * NLS.initializeMessages, which fills the public static String fields by matching each field name
 * to a key in that bundle. The field values exist only after this class is initialized, so other
 * code must read them through this class.
 */
package com.obnozo.labimage.core.preprocessing.commands.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Final but assigned in the static block rather than at its declaration, so it can hold the
	 * name built by the decoding loop.
	 */
	private static final String BUNDLE_NAME; //$NON-NLS-1$

	/**
	 * NLS sets these fields by reflection, so they must stay public, static and non-final, and
	 * each name must exactly match a key in the bundle; renaming a field without renaming its key
	 * breaks the lookup.
	 */
	public static String AbstractFilterDialog_applyButtonLabel;
	public static String AbstractFilterDialog_optionsGroupTitle;
	public static String AbstractFilterDialog_originalLabel;
	public static String AbstractFilterDialog_previewLabel;
	/**
	 * Keys are grouped by the prefix before the first underscore, and a suffix may be a word or a
	 * bare number, but the whole field name is the key either way.
	 */
	public static String BrightnessContrastDialog_27;
	public static String BrightnessContrastDialog_autoLabel;
	public static String BrightnessContrastDialog_brightnessLabel;
	public static String BrightnessContrastDialog_contrastLabel;
	public static String BrightnessContrastDialog_dialogTitle;
	public static String BrightnessContrastDialog_GLP_brightness;
	public static String BrightnessContrastDialog_maxLabel;
	public static String BrightnessContrastDialog_minLabel;
	public static String BrightnessContrastFilter_progressMessageBrightContrast;
	public static String ColorizeDialog_0;
	public static String ColorizeDialog_colorNames;
	public static String ColorizeDialog_colorValues;
	public static String ColorizeDialog_dialogTitle;
	public static String ColorizeDialog_errorMessage;
	public static String ColorizeDialog_errorTitle;
	public static String ColorizeFilter_colorSchemeNames;
	public static String ColorizeFilter_progressMessageColorize;
	/**
	 * Entries from here to the odd one below are kept in alphabetical order of their keys.
	 */
	public static String ComboValuesCalibrationSizeNames_0;
	public static String ConvertTo8BitGrayCommandHandler_0;
	public static String ConvertTo8BitGrayCommandHandler_GLP_convertAll8Bit;
	public static String ConvertTo8BitGrayCommandHandler_ScaleGlpParam;
	public static String ConvolutionFilter_0;
	public static String CropImageCommandHandler_2;
	public static String CropImageCommandHandler_3;
	public static String CropImageCommandHandler_4;
	public static String CropImageCommandHandler_5;
	public static String CropImageCommandHandler_6;
	public static String CropXTextValues_0;
	public static String FlipImageHorizontallyCommandHandler_GLP_flipHoriz;
	public static String FlipImageVerticallyCommandHandler_GLP_flipVert;
	public static String GammaDialog_gammaLabel;
	public static String GammaDialog_GLP_gama;
	public static String GammaFilter_progressMessageGamma;
	public static String ImportCalibrationCommandHandler_dialogOpenLICDTitle;
	public static String ImportCalibrationCommandHandler_GLP_applyCalFromFile;
	public static String ImportCalibrationCommandHandler_LICDFileTypeDescription;
	public static String InvertImageAllCommandHandler_GLP_invertAll;
	public static String InvertImageDisplayCommandHandler_GLP_invert;
	public static String InvertImageWorkCommandHandler_GLP_invertWork;
	public static String MedianDialog_6;
	public static String MedianDialog_dialogTitle;
	public static String MedianDialog_numberOfRunsLabel;
	public static String MedianFilter_progressMessageMedian;
	public static String ODCalibrationCommandHandler_0;
	public static String ODCalibrationCommandHandler_1;
	public static String ODCalibrationCommandHandler_OD_UnsuitableImageDialogText;
	public static String ODCalibrationCommandHandler_OD_UnsuitableImageDialogTitle;
	public static String ResetAll2OriginalImageCommandHandler_GLP_resetAllToOriginal;
	public static String RotateImageCommandHandler_0;
	public static String RotateImageCommandHandler_2;
	public static String RotateImageCommandHandler_GLP_degree;
	public static String RotateImageCommandHandler_GLP_rotate;
	public static String RotateImageLeft90CommandHandler_GLP_rotateMinus90;
	public static String RotateImageRight90CommandHandler_GLP_rotatePlus90;
	public static String RotationAnglePlusButtonValues_angleButtonTooltip;
	public static String SharpenDialog_coarseButtonLabel;
	public static String SharpenDialog_dialogTitle;
	public static String SharpenDialog_fineButtonLabel;
	public static String SharpenDialog_GLP_coarse;
	public static String SharpenDialog_GLP_fine;
	public static String SharpenDialog_GLP_medium;
	public static String SharpenDialog_GLP_sharpen;
	public static String SharpenDialog_mediumButtonLabel;
	public static String SharpenDialog_sharpnessLevelLabel;
	public static String SizeCalibrationCommandHandler_0;
	public static String SizeCalibrationCommandHandler_1;
	public static String SizeCalibrationCommandHandler_2;
	public static String SizeCalibrationCommandHandler_3;
	public static String SizeCalibrationDialog_applyODCommandName;
	public static String SizeCalibrationDialog_calculatedCalibration;
	public static String SizeCalibrationDialog_cm;
	public static String SizeCalibrationDialog_displayedPixels;
	public static String SizeCalibrationDialog_in;
	public static String SizeCalibrationDialog_inch;
	public static String SizeCalibrationDialog_mm;
	public static String SizeCalibrationDialog_px;
	public static String SizeCalibrationDialog_pxPerCm;
	public static String SizeCalibrationDialog_pxPerInch;
	public static String SizeCalibrationDialog_pxPerMm;
	public static String SizeCalibrationDialog_realSize;
	public static String SizeCalibrationDialog_selectSizeToolTooltip;
	/**
	 * Unlike its neighbours this key has no prefix, so its bundle key is just the bare field name.
	 */
	public static String Unit;
	public static String SpinnerValuesButtonIntSizePixel_0;
	/**
	 * The ODCalibrationDialog entries below sit apart from the alphabetical block above; order has
	 * no effect on the NLS lookup.
	 */
	public static String ODCalibrationDialog_0;
	public static String ODCalibrationDialog_1;
	public static String ODCalibrationDialog_2;
	public static String ODCalibrationDialog_4;
	public static String ODCalibrationDialog_5;
	public static String ODCalibrationDialog_6;
	public static String ODCalibrationDialog_addButtonText;
	public static String ODCalibrationDialog_addButtonTooltip;
	public static String ODCalibrationDialog_calChartNoDataMessage;
	public static String ODCalibrationDialog_calChartTitle;
	public static String ODCalibrationDialog_Clear;
	public static String ODCalibrationDialog_CustomFunctionString;
	public static String ODCalibrationDialog_contextMenuAdd;
	public static String ODCalibrationDialog_contextMenuDelete;
	public static String ODCalibrationDialog_delButtonText;
	public static String ODCalibrationDialog_delButtonTooltip;
	public static String ODCalibrationDialog_logXButtonLabel;
	public static String ODCalibrationDialog_notAvailable;
	public static String ODCalibrationDialog_OD;
	public static String ODCalibrationDialog_pixelValue;
	public static String ODCalibrationDialog_ExportButtonText;
	public static String ODCalibrationDialog_ExportButtonTooltip;
	public static String ODCalibrationDialog_GLP_OD_Action;
	public static String ODCalibrationDialog_ImportButtonText;
	public static String ODCalibrationDialog_ImportButtonTooltip;
	public static String ODCalibrationDialog_NoLogAxisMessage;
	public static String ODCalibrationDialog_NoLogAxisTitle;
	public static String ODCalibrationDialog_r2Prefix;
	public static String ODCalibrationDialog_toolButtonTooltip;
	public static String ODCalibrationDialog_xAxis;
	public static String ODCalibrationDialog_yAxis;

	

	static {
		// initialize resource bundle; the bundle name is XOR-encoded
		char[] strs="".toCharArray();
		// Each character is XORed with one of five fixed key values. For example, index 7 gives 7
		// % 5 = 2 and so uses 0X15, and index 10 wraps back to 0X50.
		for(int idx=0;idx<strs.length;idx++){
			int ch;
			switch(idx%5){
				case 0: ch = 0X50;break;
				case 1: ch = 0X3;break;
				case 2: ch = 0X15;break;
				case 3: ch = 0X69;break;
				default: ch = 0X6c;break;
			}
			// XOR with the same key is its own inverse, so running the same loop on the output
			// returns the input.
			strs[idx]=(char)(strs[idx]^ch);
		}
		// intern() returns the pooled canonical instance of the decoded name.
		BUNDLE_NAME=new String( strs ).intern();
		// Must run after BUNDLE_NAME is assigned, because NLS uses that name to locate the
		// properties to load into the fields.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances; all use is through the static fields.
	 */
	private Messages() {}

	
}
