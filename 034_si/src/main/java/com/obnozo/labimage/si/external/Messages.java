/*
 * Holds this plug-in's localized strings as public static fields that Eclipse's NLS fills from a
 * resource bundle. The static initializer first builds the bundle name by XORing each character of
 * a string with a key chosen by its index modulo 5. It then passes that name and this class to
 * NLS.initializeMessages, which assigns each bundle value to the field whose name matches its key.
 * Callers read the fields directly, for example Messages.Delete, and the fields hold their values
 * only once class initialization has finished.
 */
package com.obnozo.labimage.si.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Assigned exactly once in the static block. It must be set before initializeMessages runs,
	 * because that call uses it to locate the bundle.
	 */
	private static final String BUNDLE_NAME;

	static {
		final String s = "";  
		final char[] ca = s.toCharArray();
		int i = 0;
		// Visits each character once. The key cycles through five values: index 0 uses 31, index 4
		// uses 61 and index 5 starts again at 31.
		for (final int len = ca.length; len > i; i++){
			switch(i % 5){
			case 0: ca[i] ^= 31; break;
			case 1: ca[i] ^= 60; break;
			case 2: ca[i] ^= 51; break;
			case 3: ca[i] ^= 125; break;
			// The default branch covers remainder 4, the only remainder the switch does not list
			// as a case.
			default: ca[i] ^= 61;
			};
		}
		// Interning makes the built name the same instance as any equal string in the JVM's pool.
		final String ss = new String(ca).intern();
		BUNDLE_NAME = ss;
		// Must come after BUNDLE_NAME is assigned. The fields below are declared later in the
		// file, but they have no initializers, so class initialization does not reset them after
		// this call fills them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
                
	}
 	/**
 	 * NLS sets each field by reflection, matching the field name exactly against a bundle key.
 	 * Fields must therefore stay public, static, non-final Strings. Renaming a field without
 	 * renaming its key leaves the field with NLS's missing-message text instead of the localized
 	 * value.
 	 */
 	public static String AutomationPreferencesSi_0;
 	public static String AutomationPreferencesSi_1;
 	public static String CLOSED_PAR;
 	public static String CommandHandlerProjectCreationSi_0;
 	public static String CommandHandlerSiCreatePolygonRoi_0;
 	public static String CommandHandlerSiDeleteRoiAreaObjectsSi_0;
 	public static String CommandHandlerSiDetectObjectsThresholdGlobal_0;
 	public static String Coodinates;
 	public static String Create;
 	public static String OPEN_PAR;
 	public static String Measure;
 	public static String PreferencePageSiColors_0;
 	public static String Object;
 	public static String PreferencePageSiColors_2;
 	public static String PreferencePageSiNamePattern_0;
 	public static String PreferencePageSiNamePattern_1;
 	public static String PreferencePageSiNamePattern_2;
 	public static String PreferencePageSiSetting_0;
 	public static String PreferencePageSiTable_0;
 	public static String PreferencePageSiWorkflow_0;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_0;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_1;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_10;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_11;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_2;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_3;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_4;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_5;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_6;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_7;
 	public static String PreferencePageSiWorkflowDetectionThresholdGlobal_8;
 	public static String PromptingDeleteActionSi_0;
 	public static String PromptingDeleteActionSi_1;
 	public static String PromptingDeleteActionSi_2;
 	public static String PromptingDeleteActionSi_3;
 	public static String DecoratedLabelProviderCustomSi_0;
 	public static String Delete;
 	public static String HelperCommands_0;
 	public static String HelperCommands_2;
 	public static String HelperCommands_3;
 	public static String HelperCommands_5;
 	public static String HelperCommands_7;
 	public static String HelperCommands_8;
 	public static String HelperSi_0;
 	public static String HelperSi_1;
 	public static String HelperSi_10;
 	public static String HelperSi_11;
 	public static String HelperSi_12;
 	public static String HelperSi_2;
 	public static String HelperSi_5;
 	public static String HelperSi_8;
 	public static String HelperSi_9;
 	public static String Project;
 	public static String PropertySectionMeasureSi_0;
 	public static String PropertySectionMeasureSi_1;
 	public static String PropertySectionMeasureSi_2;
 	public static String PropertySectionMeasureSi_3;
 	public static String PropertySectionMeasureSi_4;
 	public static String PropertySectionMeasureSi_5;
 	public static String PropertySectionMeasureSi_6;
 	public static String PropertySectionMeasureSi_8;
	public static String PropertySectionProjectSi_0;
 	public static String PropertySectionProjectSi_1;
 	public static String PropertySectionProjectSi_2;
 	public static String PropertySectionProjectSi_3;
 	public static String PropertySectionProjectSi_4;
	public static String PropertySectionProjectSi_5;
	public static String PropertySectionProjectSi_6;
	public static String PropertySectionProjectSi_7;
 	public static String PropertySectionRoiSi_1;
 	public static String PropertySectionRoiSi_10;
 	public static String PropertySectionRoiSi_11;
 	public static String PropertySectionRoiSi_2;
 	public static String PropertySectionRoiSi_3;
 	public static String PropertySectionRoiSi_4;
	public static String PropertySectionRoiSi_5;
 	public static String PropertySectionRoiSi_6;
 	public static String PropertySectionRoiSi_7;
 	public static String PropertySectionRoiSi_8;
 	public static String PropertySectionRoiSi_9;
 	public static String RadioButtonGroupValuesThresholdModeGlobalSi_0;
 	public static String RadioButtonGroupValuesThresholdModeGlobalSi_1;
 	public static String ResizableShapeEditPolicyRoiSi_0;
 	public static String ResizableShapeEditPolicyRoiSi_1;
 	public static String ResizableShapeEditPolicyRoiSi_10;
 	public static String ResizableShapeEditPolicyRoiSi_11;
 	public static String ResizableShapeEditPolicyRoiSi_14;
 	public static String ResizableShapeEditPolicyRoiSi_2;
	public static String ResizableShapeEditPolicyRoiSi_3;
 	public static String ResizableShapeEditPolicyRoiSi_4;
 	public static String ResizableShapeEditPolicyRoiSi_5;
 	public static String ResizableShapeEditPolicyRoiSi_6;
 	public static String ResizableShapeEditPolicyRoiSi_7;
 	public static String ResizableShapeEditPolicyRoiSi_8;
 	public static String ResizableShapeEditPolicyRoiSi_9;
 	public static String ROI;
 	public static String ROI_Type;
 	public static String RoiBendHandleSi_0;
 	public static String Ctrl;
 	public static String RoiMoveHandleSi_1;
 	public static String RoiResizeHandleSi_0;
 	public static String SelectionToolSi_0;
 	public static String SelectionToolSi_1;
	public static String SelectionToolSi_2;
 	public static String SelectionToolSi_5;
 	public static String SEPARATOR;
 	public static String SpinnerValuesThresholdMaxSi_0;
 	public static String TrackerValidationSi_0;
 	public static String TrackerValidationSi_1;
 	public static String TrackerValidationSi_4;
 	public static String WorkflowToolSiAddObject_0;
 	public static String WorkflowToolSiCreateMeasureEllipse_0;
 	public static String WorkflowToolSiCreateMeasurePolygon_0;
 	public static String WorkflowToolSiCreateMeasureRectangle_0;
 	public static String WorkflowToolSiCreateRoiEllipse_0;
 	public static String WorkflowToolSiCreateRoiPolyline_0;
 	public static String WorkflowToolSiCreateRoiRectangle_0;
 	public static String WorkflowToolSiMeasureAngle_0;
 	public static String WorkflowToolSiMeasureLine_0;
 	public static String WorkflowToolSiMeasurePolyline_0;
 	public static String WorkflowToolSiRemoveSelectedObjects_0;

	/**
	 * Private so that the class is never instantiated. All access goes through the static fields,
	 * which are filled when the class is initialized.
	 */
	private Messages() {
	}

}
