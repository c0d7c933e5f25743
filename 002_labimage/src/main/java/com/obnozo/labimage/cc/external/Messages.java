/*
 * Holds the translatable texts of this plug-in as public static String fields that Eclipse NLS
 * fills from a properties bundle. When the class is first used, the static initializer rebuilds
 * the bundle name from character data one char at a time and passes it to NLS.initializeMessages.
 * That call looks up each declared field by its exact name and assigns the matching text for the
 * current locale. Callers read the fields directly, and reading any one of them triggers class
 * initialization, so every field already holds its text by then. Nothing in the class changes a
 * field afterwards.
 */
package com.obnozo.labimage.cc.external;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS so that NLS.initializeMessages may treat the fields declared here as message slots;
 * only public static non-final String fields take part.
 */
public class Messages extends NLS {
	/**
	 * This field is final and has no initializer, so Java requires the static block to assign it
	 * exactly once. That assignment must come before NLS.initializeMessages, because the rebuilt
	 * name is the argument that selects which properties file is loaded.
	 */
	private static final String BUNDLE_NAME;

	/**
	 * Each public static String from here down receives the value of the property whose key is
	 * spelled exactly like the field name. If a field is renamed and the key is not, the lookup
	 * fails and NLS assigns a text that reports the missing key instead of leaving the field null.
	 * If a key has no field of that name, its value is not assigned anywhere. Declaration order
	 * has no effect on the lookup.
	 */
	public static String CompanySettingsDialog_saveAsDefault;

	public static String AbstractCcCommandHandlerClassDesision_0;

	public static String AbstractCcCommandHandlerClassDesision_1;

	/**
	 * Numeric suffixes are just part of the key text. Placing _10 between _1 and _2 changes
	 * nothing, and the numbers do not need to be contiguous.
	 */
	public static String AbstractCcCommandHandlerClassDesision_10;

	public static String AbstractCcCommandHandlerClassDesision_11;

	public static String AbstractCcCommandHandlerClassDesision_2;

	public static String AbstractCcCommandHandlerClassDesision_3;

	public static String AbstractCcCommandHandlerClassDesision_4;

	public static String AbstractCcCommandHandlerClassDesision_5;

	public static String AbstractCcCommandHandlerClassDesision_6;

	public static String AbstractCcCommandHandlerClassDesision_7;

	public static String AbstractCcCommandHandlerClassDesision_9;

	public static String AbstractColorChooseButton_0;

	public static String AbstractCommandHandlerCCCreateRoi_0;

	public static String AbstractDialogCcHistogramThreshold_1;

	public static String AbstractDialogCcHistogramThreshold_2;

	public static String AbstractDialogCcHistogramThreshold_3;

	public static String AbstractDialogCcHistogramThreshold_4;

	public static String AbstractTargetCriterion_0;

	public static String AbstractTargetCriterion_1;

	public static String AbstractTargetCriterion_2;

	public static String AutomationPreferencesCC_0;

	public static String AutomationPreferencesCC_1;

	public static String MySelectionTool_1;

	public static String Calculations_0;

	public static String Calculations_1;

	public static String Calculations_5;

	public static String CheckValues_0;

	public static String Close_PAR;

	public static String ComboValuesThresholdLocalMethods_0;

	public static String ComboValuesThresholdLocalMethods_Bernsen;

	public static String ComboValuesThresholdLocalMethods_Mean;

	public static String ComboValuesThresholdLocalMethods_Median;

	public static String ComboValuesThresholdLocalMethods_MidGrey;

	public static String ComboValuesThresholdLocalMethods_Niblack;

	public static String ComboValuesThresholdLocalMethods_Sauvola;

	public static String CommandHandlerAutamticSplitTargetAreaCC_0;

	public static String CommandHandlerCCAutomticSplitTargetAreaCC_0;

	public static String CommandHandlerCCClassifyKMeans_0;

	public static String CommandHandlerCCClassifyKMeans_1;

	public static String CommandHandlerCCClassifyKMeans_2;

	public static String CommandHandlerCCClassifyTargetsManually_0;

	public static String CommandHandlerCCDeleteAllRois_0;

	public static String CommandHandlerCCDeleteAllRois_1;

	public static String CommandHandlerCCDeleteAllRois_3;

	public static String CommandHandlerCCDeleteCommandFromAnalyse_0;

	public static String CommandHandlerCCDeleteCommandFromAnalyse_1;

	public static String CommandHandlerCCDeleteCommandFromAnalyse_4;

	public static String CommandHandlerCCDetectTargetsThresholdGlobal_0;

	public static String CommandHandlerCCDetectTargetsThresholdGlobal_1;

	public static String CommandHandlerCCDetectTargetsThresholdGlobal_4;

	public static String CommandHandlerCCDetectTargetsThresholdLocal_0;

	public static String CommandHandlerCCReportCreate_0;

	public static String CommandHandlerCCReportCreate_1;

	public static String CommandHandlerCCReportGenerate_0;

	public static String CommandHandlerCCReportGenerate_1;

	public static String CommandHandlerCCReportGenerate_2;

	public static String CommandHandlerCreatePolygonRoi_0;

	public static String CommandHandlerCreateRectangleRoiExcluding_0;

	public static String CommandHandlerDeleteAllTargetAreaCC_0;

	public static String EditorCC_0;

	/**
	 * Keys do not have to follow the Class_number pattern; plain names like this one are matched
	 * by the same exact-name rule.
	 */
	public static String Error;

	public static String CommandHandlerDetectColonies_0;

	public static String CommandHandlerDetectColonies_10;

	public static String CommandHandlerDetectColonies_2;

	public static String CommandHandlerDetectColonies_3;

	public static String CommandHandlerDetectColonies_5;

	public static String CommandHandlerDetectColonies_6;

	public static String CommandHandlerDetectColonies_7;

	public static String CommandHandlerDetectColonies_8;

	public static String CommandHandlerDetectColonies_9;

	public static String CommandHelper_0;

	public static String CommandHelper_1;

	public static String CommandHelper_10;

	public static String CommandHelper_12;

	public static String CommandHelper_13;

	public static String CommandHelper_14;

	public static String CommandHelper_15;

	public static String CommandHelper_16;

	public static String CommandHelper_17;

	public static String CommandHelper_18;

	public static String CommandHelper_19;

	public static String CommandHelper_2;

	public static String CommandHelper_20;

	public static String CommandHelper_21;

	public static String CommandHelper_22;

	public static String CommandHelper_23;

	public static String CommandHelper_26;

	public static String CommandHelper_27;

	public static String CommandHelper_28;

	public static String CommandHelper_3;

	public static String CommandHelper_4;

	public static String CommandHelper_5;

	public static String CommandHelper_6;

	public static String CommandHelper_7;

	public static String CommandHelper_8;

	public static String CommandHelper_9;

	public static String ContextMenuProviderEditorCC_0;

	public static String ContextMenuProviderEditorCC_1;

	public static String CreateElementCommandRoiCcExcluding_0;

	public static String Delete;

	public static String CtrlKey;

	public static String DecoratedLabelProviderCustom_0;

	public static String PreferenceInitializer_0;

	public static String PreferenceInitializer_1;

	public static String PreferencePageCcColors_0;

	public static String PreferencePageCcColors_2;

	public static String PreferencePageCcDefaultWorkflowTools_0;

	public static String PreferencePageCcDefaultWorkflowTools_10;

	public static String PreferencePageCcDefaultWorkflowTools_11;

	public static String PreferencePageCcDefaultWorkflowTools_15;

	public static String PreferencePageCcDefaultWorkflowTools_2;

	public static String PreferencePageCcDefaultWorkflowTools_3;

	public static String PreferencePageCcDefaultWorkflowTools_4;

	public static String PreferencePageCcDefaultWorkflowTools_5;

	public static String PreferencePageCcDefaultWorkflowTools_8;

	public static String PreferencePageCcDefaultWorkflowTools_9;

	public static String PreferencePageCcNamePattern_0;

	public static String PreferencePageCcNamePattern_1;

	public static String PreferencePageCcNamePattern_2;

	public static String PreferencePageCcProjectTable_0;

	public static String PreferencePageCcSetting_0;

	public static String PreferencePageCcSummaryCharts_0;

	public static String PreferencePageCcSummaryCharts_1;

	public static String PreferencePageCcSummaryCharts_2;

	public static String PreferencePageCcSummaryCharts_3;

	public static String PreferencePageCcSummaryCharts_4;

	public static String PreferencePageCcTable_0;

	public static String PreferencePageCcTargetTable_1;

	public static String PreferencePageCcWorkflow_0;

	public static String PreferencePageCcWorkflowDetectionManual_0;

	public static String PreferencePageCcWorkflowDetectionManual_1;

	public static String PreferencePageCcWorkflowDetectionManual_2;

	public static String PreferencePageCcWorkflowDetectionManual_4;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_0;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_1;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_2;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_3;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_4;

	public static String PreferencePageCcWorkflowDetectionThresholdGlobal_5;

	public static String PreferencePageCcWorkflowDetectionThresholdLocal_0;

	public static String PreferencePageCcWorkflowToolBehaviour_0;

	public static String PreferencePagePlatformUI_2;

	public static String PreferencePagePlatformUI_3;

	public static String PreferencePagePlatformUI_4;

	public static String PreprocessingCommandImageCcWork_0;

	public static String PromptingDeleteActionCC_0;

	public static String PromptingDeleteActionCC_1;

	public static String PropertySectionProjectCC_0;

	public static String PropertySectionProjectCC_1;

	public static String PropertySectionProjectCC_10;

	public static String PropertySectionProjectCC_2;

	public static String PropertySectionProjectCC_3;

	public static String PropertySectionProjectCC_4;

	public static String PropertySectionProjectCC_5;

	public static String PropertySectionProjectCC_6;

	public static String PropertySectionProjectCC_7;

	public static String TargetClasses;

	public static String PropertySectionProjectCC_8;

	public static String PropertySectionProjectCC_9;

	public static String PropertySectionRoiCC_0;

	public static String PropertySectionSummarySummary_0;

	public static String PropertySectionSummarySummary_2;

	public static String PropertySectionTargetCC_3;

	public static String PropertySectionTargetCC_4;

	public static String PropertySectionTargetCC_5;

	public static String DialogCCAnalysisRename_0;

	public static String DialogCCAnalysisRename_1;

	public static String DialogCCAnalysisRename_2;

	public static String DialogCcHistogram_1;

	public static String DialogCcHistogram_4;

	public static String DialogCcHistogramThresholdLocal_2;

	public static String DialogCcHistogramThresholdLocal_3;

	public static String DialogCcHistogramThresholdLocal_4;

	public static String DialogCcHistogramThresholdLocal_5;

	public static String GlpCCLogElement_project;

	public static String GlpCCLogElement_rois;

	public static String GlpCCLogElement_setAutoNameCommand;

	public static String GlpCCLogElement_setAutoNames;

	public static String GlpCCLogElementCreateCommand_Create;

	public static String GlpLogCCElement_coordinates;

	public static String GlpLogCCElementTargetProperties_tolerance;

	public static String GlpLogCCElementType_exroi;

	public static String GlpLogCCElement_notAvailable;

	public static String GlpLogCCElement_redo;

	public static String GlpLogCCElementType_roi;

	public static String GlpLogCCElementType_target;

	public static String GlpLogCCElement_undo;

	public static String GlpLogCCElementChangeCommand_addBend;

	public static String GlpLogCCElementChangeCommand_drag;

	public static String GlpLogCCElementChangeCommand_move;

	public static String GlpLogCCElementChangeCommand_removeBend;

	public static String GlpLogCCElementChangeCommand_resize;

	public static String HelperCC_0;

	public static String HelperCC_1;

	public static String HelperCC_11;

	public static String HelperCC_14;

	public static String HelperCC_2;

	public static String HelperCC_3;

	public static String HelperCC_4;

	public static String HelperCC_5;

	public static String HelperCC_9;

	public static String NodeEditPartRoiCC_0;

	public static String Open_PAR;

	public static String ResizableShapeEditPolicyRoiCc_0;

	public static String ResizableShapeEditPolicyRoiCc_1;

	public static String ResizableShapeEditPolicyRoiCc_10;

	public static String ResizableShapeEditPolicyRoiCc_11;

	public static String ResizableShapeEditPolicyRoiCc_12;

	public static String ResizableShapeEditPolicyRoiCc_13;

	public static String ResizableShapeEditPolicyRoiCc_2;

	public static String ResizableShapeEditPolicyRoiCc_3;

	public static String ResizableShapeEditPolicyRoiCc_4;

	public static String ResizableShapeEditPolicyRoiCc_5;

	public static String ResizableShapeEditPolicyRoiCc_6;

	public static String ResizableShapeEditPolicyRoiCc_7;

	public static String ResizableShapeEditPolicyRoiCc_8;

	public static String ResizableShapeEditPolicyRoiCc_9;

	public static String ResizableShapeEditPolicyRoiCcExcluding_0;

	public static String ResizableShapeEditPolicyRoiCcExcluding_1;

	public static String ResizableShapeEditPolicyRoiCcExcluding_2;

	public static String ResizableShapeEditPolicyRoiCcExcluding_3;

	public static String ResizableShapeEditPolicyRoiCcExcluding_4;

	public static String ResizableShapeEditPolicyRoiCcExcluding_5;

	public static String ResizableShapeEditPolicyRoiCcExcluding_6;

	public static String ResizableShapeEditPolicyRoiCcExcluding_7;

	public static String ResizableShapeEditPolicyRoiCcExcluding_8;

	public static String ResizableShapeEditPolicyRoiCcExcluding_9;

	public static String RoiBendHandle_0;

	public static String RoiCcCreateElementCommand_0;

	public static String RoiMoveHandle_1;

	public static String RoiResizeHandle_1;

	public static String SpinnerValuesThreshold_0;

	public static String StartCompositeCC_0;

	public static String TitleAreaDialogReportCC_1;

	public static String TitleAreaDialogReportCC_10;

	public static String TitleAreaDialogReportCC_11;

	public static String TitleAreaDialogReportCC_2;

	public static String TitleAreaDialogReportCC_3;

	public static String TitleAreaDialogReportCC_4;

	public static String TitleAreaDialogReportCC_5;

	public static String TitleAreaDialogReportCC_6;

	public static String TitleAreaDialogReportCC_7;

	public static String TitleAreaDialogReportCC_8;

	public static String TitleAreaDialogReportCC_9;

	public static String TrackerValidation_0;

	public static String TrackerValidation_1;

	public static String TrackerValidation_2;

	public static String ViewCCAnalysis_0;

	public static String ViewCCAnalysis_1;

	public static String ViewCCAnalysis_10;

	public static String ViewCCAnalysis_2;

	public static String ViewCCAnalysis_3;

	public static String ViewCCAnalysis_4;

	public static String ViewCCAnalysis_5;

	public static String ViewCCAnalysis_6;

	public static String ViewCCAnalysis_7;

	public static String ViewCCAnalysis_8;

	public static String ViewCCAnalysis_9;

	public static String ViewCCClassification_0;

	public static String ViewCCClassification_1;

	public static String ViewCCClassification_2;

	public static String ViewCCClassification_3;

	public static String ViewCCClassification_4;

	public static String ViewCCClassification_5;

	public static String ViewCCClassification_6;

	public static String ViewCCClassification_7;

	public static String WorkflowToolCcAddTargetArea_0;

	public static String WorkflowToolCcAddTargetArea_1;

	public static String WorkflowToolCcAddTargetArea_2;

	public static String WorkflowToolCcCreateRoiEllipse_0;

	public static String WorkflowToolCcCreateRoiEllipseExclude_0;

	public static String WorkflowToolCcCreateRoiPolyline_0;

	public static String WorkflowToolCcCreateRoiPolylineExclude_0;

	public static String WorkflowToolCcCreateRoiRectangle_0;

	public static String WorkflowToolCcCreateRoiRectangleExclude_0;

	public static String WorkflowToolCcEditTargetArea_0;

	public static String WorkflowToolCcEditTargetArea_2;

	public static String WorkflowToolCcEditTargetArea_3;

	public static String WorkflowToolCcEditTargetArea_4;

	public static String WorkflowToolCcRemoveSelectedTargetArea_0;

	/**
	 * Descriptive suffixes follow the same rule as numbers: the whole field name, including the
	 * text after the underscore, must appear verbatim as a key in the properties file.
	 */
	public static String AbstractCommandHandlerCCAdjustThreshold_do_not_show_again;

	public static String AbstractCommandHandlerCCAdjustThreshold_none_adjusted;

	public static String AbstractCommandHandlerCCRemoveRoi_Roi_Deleted;

	public static String AbstractCommandHandlerCCShowFigureEntries_cannot_display_figure;

	public static String Calculations_7;

	public static String Calculations_8;

	public static String GlpLogCCElement_affected_rois;

	public static String GlpLogCCElement_are2;

	/**
	 * A long field name still requires an identical key in the bundle. Any difference in spelling
	 * or case breaks the match for that single field only.
	 */
	public static String GlpLogCCElement_cannot_be_erased_automatically_please_remove_the_remaining_roi_figure_entries_first;

	public static String GlpLogCCElement_is2;

	public static String GlpLogCCElement_please_backup_data_of_associated_rois;

	static {
		// the bundle name is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		// Walks the char array once and replaces each char in place with itself XORed with a key
		// that depends only on its index. The keys repeat with period five, so the result depends
		// on each char's position and not on the chars around it. An empty array skips the loop
		// entirely.
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Chooses the key from the index modulo five. For example, index 7 gives 7 % 5 = 2, so
			// key 54; index 10 gives 0, so key 87. As a result, chars 0, 5, 10 and so on always
			// share a key.
			switch (index % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 37;
				break;
			default:
				// Handles the remaining remainder, index % 5 == 4, so key is definitely assigned
				// on every path before the XOR below reads it.
				key = 2;
			}
			// XOR with the same key is its own inverse, so applying this step twice would restore
			// the input. The int result is narrowed back to char, and since the keys are all below
			// 128, only the low bits of each char can change.
			chars[index] = (char) (chars[index] ^ key);
		}

		// Builds a fresh String from the rebuilt chars and interns it, which yields the canonical
		// pooled instance for that content before it is stored in the final field.
		BUNDLE_NAME = new String(chars).intern();
		// Loads the bundle named by BUNDLE_NAME through this class's loader and assigns every
		// matching field by reflection. Locale-specific variants of the bundle take precedence
		// over the base file. This must run last in the block, after BUNDLE_NAME is set; any field
		// read before class initialization completes would still see null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instantiation, because the class is only a holder for static
	 * fields that NLS fills in.
	 */
	private Messages() {
	}
}
