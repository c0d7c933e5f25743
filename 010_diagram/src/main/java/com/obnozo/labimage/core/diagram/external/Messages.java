/*
 * Holds the plug-in's user-interface texts as public static String fields that Eclipse NLS fills
 * from a properties resource bundle when the class is first initialized. Static initialization
 * runs top to bottom. BUNDLE_NAME and the final ModelElementSelectionPageMessage get their values
 * from decode first. The static block then calls NLS.initializeMessages with that base name, and
 * after that initExtern copies a handful of the loaded texts into message fields owned by the GMF
 * diagram UI and tabbed-properties libraries. Callers read the fields directly, and the class has
 * no instances.
 */
package com.obnozo.labimage.core.diagram.external;

import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.internal.views.properties.tabbed.l10n.TabbedPropertyMessages;

public class Messages extends NLS {

    /**
     * Base name that NLS.initializeMessages uses to find the properties files. It is computed by
     * decode during class initialization rather than written as a plain literal, so changing the
     * bundle location means changing the argument handed to decode. The NON-NLS marker tells the
     * Eclipse externalization tooling to leave this literal alone.
     */
    private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

	/**
	 * NLS binds each public static non-final String field to the bundle entry whose key equals the
	 * field name exactly, case included. If a field has no matching key, NLS assigns its
	 * missing-message text to it, so the field does not stay null after initialization.
	 */
	public static String AbstractCanvasHistogram_0;

	public static String AbstractCommandHandlerProjectCreation_0;

	public static String AbstractCommandHandlerProjectCreation_1;

	/**
	 * The numeric suffix is part of the key, not an index. _10 sits between _1 and _2 here and
	 * still binds correctly, and gaps in a series such as _8 to _10 mean nothing to the lookup.
	 */
	public static String AbstractCommandHandlerProjectCreation_10;

	public static String AbstractCommandHandlerProjectCreation_2;

	public static String AbstractCommandHandlerProjectCreation_3;

	public static String AbstractCommandHandlerProjectCreation_4;

	public static String AbstractCommandHandlerProjectCreation_5;

	public static String AbstractCommandHandlerProjectCreation_6;

	public static String AbstractCommandHandlerProjectCreation_7;

	public static String AbstractCommandHandlerProjectCreation_8;

	public static String AbstractDevice_0;

	public static String AbstractDevice_1;

	public static String AbstractDevice_2;

    /**
     * Declaration order and indentation play no part in binding, because NLS finds the fields by
     * reflection and matches them by name. New fields can go anywhere in the class.
     */
    public static String AbstractDialogManageProjects_0;

    public static String AbstractDialogManageProjects_1;

    public static String AbstractDialogManageProjects_12;

	public static String AbstractDialogManageProjects_13;

	public static String AbstractDialogManageProjects_14;

	public static String AbstractDialogManageProjects_2;

	public static String AbstractDialogManageProjects_3;

	public static String AbstractDialogManageProjects_4;

	public static String AbstractDialogManageProjects_5;

	public static String AbstractDialogManageProjects_6;

	public static String AbstractDialogManageProjects_7;

	public static String AbstractDialogManageProjects_8;

	public static String AbstractDialogManageProjects_9;

	public static String AbstractDialogPreviewThreshold_0;

	public static String AbstractDialogPreviewThreshold_1;

	public static String AbstractDialogPreviewThreshold_10;

	public static String AbstractDialogPreviewThreshold_2;

	public static String AbstractDialogPreviewThreshold_3;

	public static String AbstractDialogPreviewThreshold_4;

	public static String AbstractDialogPreviewThreshold_5;

	public static String AbstractDialogPreviewThreshold_6;

	public static String AbstractDialogPreviewThreshold_7;

	public static String AbstractDialogPreviewThreshold_8;

	public static String AbstractDialogPreviewThreshold_9;

	public static String AbstractDialogPreviewThresholdGlobal_0;

	public static String AbstractDialogPreviewThresholdGlobal_1;

	public static String AbstractDialogPreviewThresholdGlobal_2;

	public static String AbstractDialogPreviewThresholdGlobal_3;

	public static String AbstractDialogPreviewThresholdGlobal_4;

	public static String AbstractDialogPreviewThresholdGlobal_5;

	public static String AbstractDialogPreviewThresholdGlobal_6;

	public static String AbstractDialogPreviewThresholdGlobal_7;

	/**
	 * Unprefixed names such as Information need a bundle key spelled the same way. Renaming the
	 * field without renaming the key leaves the missing-message text in the field at run time; the
	 * compiler does not report the mismatch.
	 */
	public static String Information;

	public static String AbstractDialogPreviewThresholdLocal_0;

	public static String AbstractDialogPreviewThresholdLocal_1;

	public static String AbstractDialogPreviewThresholdLocal_2;

	public static String AbstractDialogPreviewThresholdLocal_3;

	public static String AbstractDialogPreviewThresholdLocal_4;

	public static String AbstractDialogPreviewThresholdLocal_5;

	public static String AbstractDialogPreviewThresholdLocal_6;

	public static String AbstractDialogTwainImport_0;

	public static String AbstractDialogTwainImport_1;

	public static String AbstractDialogTwainImport_2;

	public static String AbstractDialogTwainImport_3;

	public static String AbstractDialogTwainImport_4;

	public static String AbstractDialogTwainImport_5;

	public static String AbstractDialogTwainImport_6;

	public static String AbstractDialogTwainImport_7;

	public static String AbstractLabimagingActionBarContributor_zoom100ActionLabel;

	public static String AbstractLabimagingActionBarContributor_zoomFitActionLabel;

	public static String AbstractLabimagingActionBarContributor_ZoomToolText;

	/**
	 * The fields are public, static and mutable, so every reader in the process sees the same
	 * String instance. Any code that assigns to one of them changes the text for every later
	 * reader.
	 */
	public static String CancelButtonLabel;

	public static String CanvasAwtImageExtractedChannelThresholdLocal_0;

	public static String Details;

	public static String StartCompositePlatform_0;

	public static String StartCompositePlatform_1;

	public static String StartCompositePlatform_2;

	public static String StartCompositePlatform_3;

	public static String StartCompositePlatform_4;

	public static String StartCompositePlatform_5;

	public static String StartCompositePlatform_6;

	public static String StartCompositePlatform_7;

	public static String StartCompositePlatform_StartView_welcomeText0;

	public static String StartView_1;

	public static String StartView_2;

	public static String StartView_3;

	public static String StartView_welcomeText;

	public static String AreaNameEditingSupport_GLP_area;

	public static String AreaNameEditingSupport_GLP_rename;

	public static String CMAccessor_dongleErrorMessage;

	public static String CMAccessor_dongleErrorTitle;

	public static String CMAccessor_retryLabel;

	public static String CMAccessor_saveAndQuitLabel;

	public static String CMManager_0;

	public static String CMManager_1;

	public static String CMManager_2;

	public static String CMManager_3;

	public static String CMManager_4;

	public static String CMManager_5;

	public static String CMManager_8;

	public static String CMManager_missingLicenseMessage;

	public static String CMManager_noLicenseForMessage;

	public static String CmTool_0;

	public static String CmTool_1;

	public static String CmTool_2;

	public static String CmTool_3;

	public static String CmTool_4;

	public static String CmTool_5;

	public static String CmTool_ChooseCmDialog_Text;

	public static String EditErrorHandlerMetadataInput_0;

	public static String EditErrorHandlerMetadataInput_1;

	public static String EditErrorHandlerMetadataInput_2;

	public static String EditErrorHandlerMetadataInput_3;

	public static String EditingSupportAreaComment_0;

	public static String ErrorTitle;

	public static String CmTool_CreateCmActDialog_Text;

	public static String CmTool_CreateCmActDialog_Title;

	public static String CmTool_NoDongleDialog_Text;

	public static String CmTool_NoDongleDialog_Title;

	public static String CmTool_subsystemAccessErrorMessage;

	public static String CmTool_subsystemAccessErrorTitle;

	public static String ColocatedRepositoryTrackerLI_0;

	public static String ColocatedRepositoryTrackerLI_1;

	public static String CommandHandlerExportProjects_0;

	public static String CommandHandlerImportProjects_0;

	public static String CommandHandlerOpenDialogMetadataQueryAdd_0;

	public static String CommandHandlerOpenDialogMetadataQueryEdit_0;

	public static String CommandHandlerOpenDialogMetadataQueryRemove_0;

	public static String CommandHandlerOpenDialogMetadataQueryRemove_1;

	public static String CommandHandlerProjectStatus_0;

	public static String CommandHandlerProjectStatus_1;

	public static String CommandHandlerRenameProject_0;

	public static String CompositeAwtCanvas_1;

	public static String CompositeAwtCanvas_2;

	public static String CompositeAwtCanvas_4;

	public static String CompositeAwtCanvas_7;

	public static String CompositeManageProjects_0;

	public static String CopyViewToClipboardCommandHandler_0;

	public static String CopyViewToClipboardCommandHandler_1;

	public static String CopyViewToClipboardCommandHandler_2;

	public static String CreateNewFolderCommandHandler_0;

	/**
	 * The lookup matches the field name character for character. Changing the spelling of this
	 * name, or of any other, requires the identical change to the key in each properties file that
	 * defines it.
	 */
	public static String CreateNewFolderCommandHandler_folder_exisits;

	public static String CreateProjectCommandHandler_0;

	public static String CreateProjectCommandHandler_1;

	public static String CreateProjectCommandHandler_2;

	public static String CreateProjectCommandHandler_4;

	public static String CreateProjectCommandHandler_6;

	public static String NoGlpLicenseShort;

	public static String NoGlpLicense;

	/**
	 * The lowercase "h" in Commandhandler belongs to the key. Keys are case-sensitive, so a key
	 * spelled CommandHandler would not bind to these fields.
	 */
	public static String DeleteCommandhandlerProject_0;

	public static String DeleteCommandhandlerProject_1;

	public static String DeleteCommandhandlerProject_currentlyInUseMessage;

	public static String DeleteCommandhandlerProject_deactivateQuestionMessage;

	public static String DeleteCommandhandlerProject_deactivateQuestionTitle;

	public static String DeleteCommandhandlerProject_deleteQuestionMessage;

	public static String DeleteCommandhandlerProject_deleteQuestionTitle;

	public static String DeleteCommandhandlerProject_GLP_deactivate;

	public static String DeleteCommandhandlerProject_progressmessageDelete;

	public static String DeleteCommandhandlerProject_projectInUseTitle;

	public static String DeleteProject_0;

	public static String DeleteProject_1;

	public static String DeleteProject_2;

	public static String DeviceFile_1;

	public static String DeviceFile_2;

	public static String DeviceFile_3;

	public static String DeviceFile_4;

	public static String DeviceFile_6;

	public static String DiagramEditorWorkbenchAdvisor_0;

	public static String DiagramEditorWorkbenchAdvisor_1;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiBatDialog_Text;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiBatDialog_Title;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiBinDialog_Text;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiBinDialog_Title;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiStdDialog_Text;

	public static String DiagramEditorWorkbenchWindowAdvisor_LiStdDialog_Title;

	public static String DiagramEditorWorkbenchWindowAdvisor_platformTitleLoggedIn;

	public static String DialogLabel_activate;

	public static String DialogLabel_approve;

	public static String DialogLabel_deapprove;

	public static String DialogLicenseSelectMedia_0;

	public static String DialogLicenseSelectMedia_1;

	public static String DialogLicenseSelectMedia_2;

	public static String DialogLicenseSelectMedia_3;

	public static String DialogLicenseSelectMedia_4;

	public static String DialogLicenseSelectMedia_5;

	public static String DialogProjectDetails_0;

	public static String DialogProjectDetails_1;

	public static String DialogProjectDetails_10;

	public static String DialogProjectDetails_11;

	public static String DialogProjectDetails_12;

	public static String DialogProjectDetails_13;

	public static String DialogProjectDetails_14;

	public static String DialogProjectDetails_15;

	public static String DialogProjectDetails_16;

	public static String DialogProjectDetails_18;

	public static String DialogProjectDetails_19;

	public static String DialogProjectDetails_2;

	public static String DialogProjectDetails_3;

	public static String DialogProjectDetails_4;

	public static String DialogProjectDetails_5;

	public static String DialogProjectDetails_6;

	public static String DialogProjectDetails_7;

	public static String DialogProjectDetails_8;

	public static String DialogProjectDetails_9;

	public static String Device_Information;

	public static String ExportImagePlus_0;

	public static String ExportImagePlus_1;

	public static String ExportPreferences_0;

	public static String ExportPreferences_1;

	public static String ExportPreferences_2;

	public static String ExportPreferences_3;

	public static String ExportPreferences_4;

	public static String ExportPreferences_5;

	public static String ExportPreferences_6;

	public static String ExportPreferences_7;

	public static String ExportPreferences_App4ImgChooseButton;

	public static String ExportPreferences_App4ImgCustom;

	public static String ExportPreferences_App4ImgStandard;

	public static String ExportPreferences_imageAppLabel;

	public static String ExportPreferences_imageFiletypeLabel;

	public static String ExportPreferences_pageTitle;

	public static String ExportPreferences_tableAppLabel;

	public static String ExportPreferences_tableFiletypeLabel;

	public static String ExportProjectsCommandHandler_0;

	public static String ExportProjectsCommandHandler_DirtySaveDialog_Text;

	public static String SaveText;

	public static String ExportProjectsCommandHandler_exportProgressmessage;

	public static String ExportProjectsCommandHandler_fileExistMessageTitle;

	public static String ExportProjectsCommandHandler_fileExistsMessage;

	public static String ExportProjectsCommandHandler_StandardProjectName;

	public static String ExportTable_0;

	public static String ExportTable_1;

	public static String ExportTable_2;

	public static String ExportTable_3;

	public static String ExportTable_ErrorMessageFile;

	public static String ExportTable_ErrorMessageTempFile;

	public static String ExportViewToApplicationCommandHandler_0;

	public static String ExportViewToApplicationCommandHandler_noExportErrorMessage;

	public static String ExportViewToFileCommandHandler_0;

	public static String ExportViewToFileCommandHandler_NoExport2FileMessage;

	public static String FileImageImporter_dialogTitle;

	public static String FileTypeIsac_0;

	public static String FirstStartWizard_0;

	public static String FirstStartWizard_10;

	public static String FirstStartWizard_11;

	public static String FirstStartWizard_12;

	public static String FirstStartWizard_13;

	public static String FirstStartWizard_14;

	public static String FirstStartWizard_3;

	public static String FirstStartWizard_4;

	public static String FirstStartWizard_6;

	public static String FirstStartWizard_7;

	public static String FirstStartWizard_8;

	public static String FirstStartWizard_9;

	public static String FirstStartWizard_LabImageWelcomePage_LanguageLabel;

	public static String FirstStartWizard_LabImageWelcomePage_ThankText;

	public static String FirstStartWizard_ProjectDbSelectionPage_Description;

	public static String FirstStartWizard_ProjectDbSelectionPage_Title;

	public static String FirstStartWizardDBSettingsPage_3;

	public static String FirstStartWizardDBSettingsPage_4;

	public static String FirstStartWizardDeviceCalibrationSelectionPage_0;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_0;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_10;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_11;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_12;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_13;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_16;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_2;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_3;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_4;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_5;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_6;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_7;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_8;

	public static String FirstStartWizardDeviceCalibrierungSelectionPage_9;

	/**
	 * initExtern reads this field and copies it into
	 * DiagramUIMessages.GeneralPreferencePage_fontColor_label. Renaming it means updating that
	 * assignment as well as the bundle key.
	 */
	public static String FontColor_0;

	public static String GeneralProjectWizardPage_0;

	public static String GeneralProjectWizardPage_1;

	public static String GeneralProjectWizardPage_10;

	public static String GeneralProjectWizardPage_11;

	public static String GeneralProjectWizardPage_12;

	public static String GeneralProjectWizardPage_13;

	public static String GeneralProjectWizardPage_14;

	public static String GeneralProjectWizardPage_15;

	public static String GeneralProjectWizardPage_16;

	public static String GeneralProjectWizardPage_17;

	public static String GeneralProjectWizardPage_18;

	public static String GeneralProjectWizardPage_2;

	public static String GeneralProjectWizardPage_3;

	public static String GeneralProjectWizardPage_4;

	public static String GeneralProjectWizardPage_6;

	public static String GeneralProjectWizardPage_7;

	public static String GeneralProjectWizardPage_8;

	public static String GeneralProjectWizardPage_9;

	public static String GeneralProjectWizardPage_bitDepthLabel;

	public static String GeneralProjectWizardPage_bitLabel;

	public static String GeneralProjectWizardPage_channelGrayscale;

	public static String GeneralProjectWizardPage_channels4;

	public static String GeneralProjectWizardPage_channelsLabel;

	public static String GeneralProjectWizardPage_channelsRGB;

	public static String GeneralProjectWizardPage_commentsLabel;

	public static String GeneralProjectWizardPage_demoDialogText;

	public static String GeneralProjectWizardPage_demoDialogTitle;

	public static String GeneralProjectWizardPage_fileSizeLabel;

	public static String GeneralProjectWizardPage_heightLabel;

	public static String GeneralProjectWizardPage_imagePreviewGroupLabel;

	public static String GeneralProjectWizardPage_importGroupLabel;

	public static String GeneralProjectWizardPage_mbLabel;

	public static String HelperDevicesTwain_ColorMode_unsupported;

	public static String LabImage;

	public static String LabelEventAdapterDeviceCalibrationReportFooter_0;

	public static String P2Util_2;

	public static String P2Util_3;

	public static String P2Util_UPDATE_SITE;

	public static String PersistenceAppenderProject_0;

	public static String PersistenceAppenderProjectStatus_0;

	public static String PersistenceAppenderProjectStatus_1;

	public static String PersistenceAppenderProjectStatus_4;

	public static String PersistenceAppenderProjectStatus_5;

	public static String PreferencePagePlatformCompanySettings_0;

	public static String PreferencePagePlatformCompanySettings_city;

	public static String PreferencePagePlatformCompanySettings_company;

	public static String PreferencePagePlatformCompanySettings_logo;

	public static String PreferencePagePlatformCompanySettings_street;

	public static String PreferencePagePlatformCompanySettings_zip;

	public static String PreferencePagePlatformGLP_0;

	public static String PreferencePagePlatformGLP_1;

	public static String PreferencePagePlatformGLP_2;

	public static String PreferencePagePlatformGLP_3;

	public static String PreferencePagePlatformGLP_4;

	public static String PreferencePagePlatformGLP_5;

	public static String PreferencePagePlatformGLP_6;

	public static String PreferencePagePlatformImageImport_0;

	public static String PreferencePagePlatformImageImport_1;

	public static String PreferencePagePlatformImageImport_2;

	public static String PreferencePagePlatformImageImport_3;

	public static String PreferencePagePlatformImageImport_4;

	public static String PreferencePagePlatformImageImport_5;

	public static String PreferencePagePlatformImageImport_6;

	public static String PreferencePagePlatformImageImport_7;

	public static String PreferencePagePlatformImageImport_8;

	public static String PreferencePagePlatformUI_2;

	public static String PreferencePagePlatformUI_3;

	public static String PreferencePagePlatformUI_4;

	public static String PreferencePagePlatformUI_5;

	public static String ProjectNameLabel;

	public static String GeneralProjectWizardPage_projectPropertiesGroupLabel;

	public static String GeneralProjectWizardPage_pxLabel;

	public static String GeneralProjectWizardPage_widthLabel;

	public static String ImportProjectsCommandHandler_0;

	public static String ImportProjectsCommandHandler_1;

	public static String ImportProjectsCommandHandler_2;

	public static String ImportProjectsCommandHandler_3;

	public static String ImportProjectsCommandHandler_4;

	public static String ImportProjectsCommandHandler_5;

	public static String LabImageModelApplication_0;

	public static String LabImageModelApplication_1;


	/**
	 * The numbering of a series can skip values; NLS only needs one key for each field that is
	 * declared.
	 */
	public static String LabImageModelApplication_4;

	public static String LabImageMultipageEditor_0;

	public static String LabImagePerspectiveSwitcher_0;

	public static String LabimagingModelApplication_0;

	public static String LabimagingModelApplication_1;

	public static String LabimagingModelApplication_NoNetworkLicenseMessage;

	public static String LabimagingModelApplication_NoNetworkLicenseTitle;

	public static String LabimagingModelCreationWizard_generalProjectWizardPageDescription;

	public static String LabimagingModelCreationWizard_generalProjectWizardPageTitle;

	public static String LabimagingModelCreationWizard_windowTitle;

	public static String LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Text;

	public static String LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Title;

	public static String LabimagingModelDiagramEditorPlugin_corruptBundleDialogMessage;

	public static String LabimagingModelDiagramEditorPlugin_corruptBundleDialogTitle;

	public static String LabimagingModelDiagramEditorPlugin_uninstallErrorDialogMessage;

	public static String LabimagingModelDiagramEditorPlugin_uninstallErrorDialogTitle;

	public static String LabimagingModelDiagramEditorUtil_GLP_DepthProperty;

	public static String LabimagingModelDiagramEditorUtil_GLP_HeightProperty;

	public static String LabimagingModelDiagramEditorUtil_GLP_ODCalibrationAction;

	public static String LabimagingModelDiagramEditorUtil_GLP_SizeProperty;

	public static String LabimagingModelDiagramEditorUtil_GLP_WidthProperty;

	public static String LicenseInformationDialog_0;

	public static String LicenseInformationDialog_1;

	public static String LicenseInformationDialog_2;

	public static String LicenseInformationDialog_3;

	public static String LicenseInformationDialog_4;

	public static String LicenseInformationDialog_5;

	public static String LicenseInformationDialog_6;

	public static String LicenseInformationDialog_7;

	public static String LicenseInformationDialog_9;

	public static String LicenseInformationDialog_dialogMessage;

	public static String LicenseInformationDialog_dialogTitle;

	public static String LicenseInformationDialog_DirDialog_Title;

	public static String LicenseInformationDialog_doneDialogText;

	public static String LicenseInformationDialog_doneDialogTitle;

	public static String LicenseInformationDialog_dongleSerialHeader;

	public static String LicenseInformationDialog_importButtonLabel;

	/**
	 * Long compound names like this one still form a single key. The underscores are ordinary
	 * characters in the key, not separators that NLS interprets.
	 */
	public static String LicenseInformationDialog_LabImageDongeInfoDialog_DongleTypeLabel;

	public static String LicenseInformationDialog_LabImageDongeInfoDialog_LicenseInfoLabel;

	public static String LicenseInformationDialog_LabImageDongeInfoDialog_LicensorIdLabel;

	public static String LicenseInformationDialog_LabImageDongeInfoDialog_LicensorLabel;

	public static String LicenseInformationDialog_LabImageDongeInfoDialog_ModulIdLabel;

	public static String LicenseInformationDialog_LabImageDongeInfoDialog_ModulNameLabel;

	public static String LicenseInformationDialog_LicenseDetailsDialog_Title;

	public static String LicenseInformationDialog_LicenseUpdateGroupe_Message;

	public static String LicenseInformationDialog_LicenseUpdateGroupe_Title;

	public static String LicenseInformationDialog_messageDialogFailedText;

	public static String LicenseInformationDialog_messageDialogFailedTitle;

	public static String LicenseInformationDialog_moduleIDHeader;

	public static String LicenseInformationDialog_moduleNameHeader;

	public static String LicenseInformationDialog_ProgressInfo_CreateContextFile;

	public static String LicenseInformationDialog_SendContextFileButtonText;

	public static String LicenseInformationDialog_SendContextFileDialogTitle;

	public static String LicenseInformationDialog_updateDoneDialogText;

	public static String LicenseInformationDialog_updateDoneDialogTitle;

	public static String LicenseInformationDialog_updateFailedDialogText;

	public static String LicenseInformationDialog_updateFailedDialogTitle;

	public static String LicenseInformationDialogmoduleProviderHeader;

	public static String LicenseMissingDialog_0;

	public static String LicenseMissingDialog_1;

	public static String LicenseMissingDialog_showAlwaysCheckText;

	public static String LicenseMissingDialog_Title;

	public static String LicenseMissingDialog_TryButtonText;

	public static String Metadata_Template;

	/**
	 * NLS fills only fields that are public, static and not final. This final field therefore
	 * keeps the value its initializer gives it, computed by decode before the static block runs,
	 * and no bundle entry can override it.
	 */
	public static final String ModelElementSelectionPageMessage = decode(""); //$NON-NLS-1$

	public static String NewBatchProcessingWizard_0;

	public static String NewBatchProcessingWizard_2;

	public static String NewBatchProcessingWizard_3;

	public static String NewBatchWizardPage_1;

	public static String NewBatchWizardPage_2;

	public static String NewBatchWizardPage_AutomationGroupTitle;

	public static String NewBatchWizardPage_ImageDirectoryButton;

	public static String NewBatchWizardPage_ImageDirectoryLabel;

	public static String NewBatchWizardPage_MacroLabel;

	public static String NewBatchWizardPage_MacroNoItemSelectedText;

	public static String NoteAttachmentPropertySection_ArrowStyleLabel;

	public static String NoteAttachmentPropertySection_ChangeEdeArrowStyleCommandName;

	public static String NoteAttachmentPropertySection_ChangeEdgeColorCommandName;

	public static String NoteAttachmentPropertySection_ChangeEdgeLineTypeCommandName;

	public static String NoteAttachmentPropertySection_ChangeEdgeWidthCommandName;

	public static String NoteAttachmentPropertySection_DashDotDotLineStyle;

	public static String NoteAttachmentPropertySection_DashDotLineStyle;

	public static String NoteAttachmentPropertySection_DashedLineStyle;

	public static String NoteAttachmentPropertySection_DotLineStyle;

	public static String NoteAttachmentPropertySection_LineStyleLabel;

	public static String NoteAttachmentPropertySection_NoArrowStyle;

	public static String NoteAttachmentPropertySection_OpenArrowStyle;

	public static String NoteAttachmentPropertySection_SelectButtonText;

	public static String NoteAttachmentPropertySection_SolidArrowStyle;

	public static String NoteAttachmentPropertySection_SolidLineStyle;

	/**
	 * initExtern copies this field into DiagramUIMessages.GeneralPreferencePage_fillColor_label.
	 * Any change to its name has to be made there too.
	 */
	public static String NotePropertySection_ChangeFillColorCommandName;

	public static String NotePropertySection_ChangeFillColorLabel;

	public static String NotePropertySection_ChangeFontButton;

	public static String NotePropertySection_ChangeFontCommandName;

	public static String NotePropertySection_ChangeFontLabel;

	/**
	 * Read by initExtern as the source for
	 * DiagramUIMessages.GeneralPreferencePage_lineColor_label, so its name is tied to that
	 * assignment as well as to the bundle.
	 */
	public static String NotePropertySection_ChangeLineColorCommandName;

	public static String NotePropertySection_ChangeLineColorLabel;

	public static String NotePropertySection_ChangeLineWidthButton;

	public static String NotePropertySection_ChangeLineWidthLabel;

	public static String NotePropertySection_Size;

	public static String OpenAboutHandler_0;

	public static String OpenAboutHandler_1;

	public static String OpenAboutHandler_2;

	public static String OpenAboutHandler_3;

	public static String OpenAboutHandler_4;

	public static String OpenAboutHandler_5;

	public static String OpenAboutHandler_7;

	public static String OpenDBCommandHelper_noLicenseMessage;

	public static String OpenDBCommandHelper_noLicenseTitle;

	public static String OpenDBCommandHelper_noModuleFoundMessage;

	public static String OpenDBCommandHelper_noModuleFoundTitle;

	public static String OpenLabImageWebsite_PlatformWebsite;

	public static String OpenPreferencePageHandler_0;

	public static String OpenPreferencePageHandler_Title;

	public static String OpenSupportWebsite_0;

	public static String ProgramPreferences_0;

	public static String ProgramPreferences_1;

	public static String Warning;

	public static String ProgramPreferences_2;

	public static String ProgramPreferences_3;

	public static String ProgramPreferences_4;

	public static String ProgramPreferences_5;

	public static String ProgramPreferences_6;

	public static String ProgramPreferences_appliedOnRestartMessage;

	public static String ProgramPreferences_Button_ChangeDatabase;

	public static String ProgramPreferences_ChangeMacroDir;

	public static String ProgramPreferences_languageLabel;

	public static String ProgramPreferences_restartDialogMessage;

	public static String ProgramPreferences_restartDialogTitle;

	public static String OpenProject;

	public static String ProjectExplorerView_projectHeader;

	public static String SettingsLabel;

	public static String ProjectLabelProvider_approvedLabel;

	public static String UamResourceListener_1;

	public static String UamResourceListener_approvedDialogMessage;

	public static String UamResourceListener_inactiveDialogMessage;

	public static String UamResourceListener_inactiveDialogTitle;

	public static String UamResourceListener_readOnlyDialogMessage;

	public static String UamResourceListener_readOnlyDialogTitle;

	public static String Unlock;

	public static String ProjectPropertySheetSection_DeleteInfoHead;

	public static String ProjectPropertySheetSection_ExportInfoHead;

	public static String ProjectPropertySheetSection_InfoText;

	public static String HelpButtonText;

	public static String ProjectStatusCommandHandler_0;

	public static String ProjectStatusCommandHandler_activateMessage;

	public static String ProjectStatusCommandHandler_approveMessage;

	public static String ProjectStatusCommandHandler_deapproveMessage;

	public static String ProjectStatusCommandHandler_unlockMessage;

	public static String ProjectTypePropertySection_NewProjectInfoHead;

	public static String ProjectTypePropertySection_NewBatchProjectInfoHead;

	public static String TiffDecoder_1;

	public static String ZoomFitAction_zoom100Label;

	public static String ZoomFitAction_zoomFitLabel;

	public static String ZoomFitAction_zoomHeightLabel;

	public static String ZoomFitAction_zoomSelectionLabel;

	public static String ZoomFitAction_zoomWidthLabel;

	/**
	 * Field names that start in lowercase bind exactly like the others; only an exact name-to-key
	 * match matters.
	 */
	public static String folderNameDialogEmptyStringMessage;

	public static String folderNameDialogMessage;

	public static String folderNameDialogSpecialCharsMessage;

	public static String folderNameDialogTitle;

	public static String LabimagingModelCreationWizardOpenEditorError;

	public static String LabimagingModelCreationWizardCreationError;

	public static String LabimagingModelDocumentProvider_isModifiable;

	public static String LabimagingModelDocumentProvider_IncorrectInputError;

	public static String LabimagingModelDocumentProvider_NoDiagramInResourceError;

	public static String LabimagingModelDocumentProvider_DiagramLoadingError;

	public static String LabimagingModelDocumentProvider_UnsynchronizedFileSaveError;

	public static String LabimagingModelDocumentProvider_SaveAsOperation;

	public static String AbstractParser_UnexpectedValueTypeMessage;

	public static String AbstractParser_WrongStringConversionMessage;

	public static String AbstractParser_UnknownLiteralMessage;

	public static String AbstractStartComposite_0;

	public static String AbstractStartComposite_1;

	public static String AbstractStartComposite_10;

	public static String AbstractStartComposite_11;

	public static String AbstractStartComposite_12;

	public static String AbstractStartComposite_13;

	public static String AbstractStartComposite_14;

	public static String AbstractStartComposite_15;

	public static String AbstractStartComposite_16;
	public static String AbstractStartComposite_18;

	public static String AbstractStartComposite_2;
	public static String AbstractStartComposite_3;
	public static String AbstractStartComposite_4;
	public static String AbstractStartComposite_5;
	public static String AbstractStartComposite_6;
	public static String AbstractStartComposite_7;
	public static String AbstractStartComposite_8;
	public static String AbstractStartComposite_9;
	public static String LabimagingModelModelingAssistantProviderTitle;
	public static String LabimagingModelModelingAssistantProviderMessage;

	/**
	 * initExtern copies this value into
	 * TabbedPropertyMessages.TabbedPropertyList_properties_not_available. Renaming it requires
	 * changing that assignment.
	 */
	public static String LabimagingPropertySheet_DefaultPage_Msg;
	public static String LayerEventMetadataInputCellActivated_0;
	public static String LayerEventMetadataInputCellActivated_1;
	public static String LayerEventMetadataInputCellActivated_10;
	public static String LayerEventMetadataInputCellActivated_11;
	public static String LayerEventMetadataInputCellActivated_2;
	public static String LayerEventMetadataInputCellActivated_3;
	public static String LayerEventMetadataInputCellActivated_4;
	public static String LayerEventMetadataInputCellActivated_5;
	public static String LayerEventMetadataInputCellActivated_9;
	public static String ProgressMonitor_createNewProject;
	public static String ProgressMonitor_saveProject;
	public static String ProjectDBWizard_LabImageHelpPage_ContactDataText;
	public static String ProjectDBWizard_LabImageHelpPage_ContactDataTitle;
	public static String ProjectDBWizard_LabImageHelpPage_Description;
	public static String ProjectDBWizard_LabImageHelpPage_FooterHintsText;
	public static String ProjectDBWizard_LabImageHelpPage_FooterHintsTitle;
	public static String ProjectDBWizard_LabImageHelpPage_FooterNote;
	public static String ProjectDBWizard_LabImageHelpPage_HelpText;
	public static String ProjectDBWizard_LabImageHelpPage_ShortTutorialText;
	public static String ProjectDBWizard_LabImageHelpPage_ShortTutorialTitle;
	public static String ProjectDBWizard_LabImageHelpPage_SupportWebsiteText;
	public static String ProjectDBWizard_LabImageHelpPage_SupportWebsiteTitle;
	public static String ProjectDBWizard_LabImageHelpPage_Title;
	public static String ProjectDBWizard_LabImageWelcomePage_ButtonAutoUpdateText;
	public static String ProjectDBWizard_LabImageWelcomePage_Description;
	public static String ProjectDBWizard_LabImageWelcomePage_Title;
	public static String ProjectDBWizard_LabImageWelcomePage_WelcomeText;
	public static String ProjectDBWizard_ProjectDbSettingsPage_Description;
	public static String ProjectDBWizard_ProjectDbSettingsPage_Title;
	public static String ProjectDetailsView_2;
	public static String ProjectDetailsView_3;
	public static String ProjectDetailsView_4;
	public static String ProjectDetailsView_5;
	public static String ProjectDetailsView_6;
	public static String ProjectDetailsView_ImageDetailsSectionText;
	public static String ProjectDetailsView_NoInput;
	public static String AutomaticUpdatesPreferencePageGlp_0;
	/**
	 * This field and GeneralPreferencePage_colorAndFontGroupBox_label share their names with the
	 * DiagramUIMessages fields that initExtern overwrites with them. Each pairing is made by an
	 * explicit assignment, not by the matching names.
	 */
	public static String GeneralPreferencePage_defaultFont_label;
	public static String GeneralPreferencePage_colorAndFontGroupBox_label;
	/**
	 * This field and the next one are the sources for
	 * DiagramUIMessages.GeneralPreferencePage_noteFillColor_label and noteLineColor_label in
	 * initExtern.
	 */
	public static String GeneralPreferencePage_noteFillColor_label;
	public static String GeneralPreferencePage_noteLineColor_label;
	public static String RenameFolderCommandHandler_0;
	public static String RenameFolderCommandHandler_1;
	public static String RenameFolderCommandHandler_2;
	public static String RenameProjectHandler_0;
	public static String RenameProjectHandler_1;
	public static String RenameProjectHandler_2;
	public static String RenameProjectHandler_emptyNameErrorMessage;
	public static String ReportViewerComposite_CSV_Filetype_Description;
	public static String ReportViewerComposite_GLP_Path_Parameter;
	public static String ReportViewerComposite_GLP_toCSV;
	public static String ReportViewerComposite_GLP_toHTML;
	public static String ReportViewerComposite_GLP_toPDF;
	public static String ReportViewerComposite_Print;
	public static String ReportViewerComposite_HTML_Filetype_Description;
	public static String ReportViewerComposite_PDF_FiletypeDescription;
	public static String SendLicenseDialog_Mail;
	public static String SendLicenseDialog_Phone;
	public static String WizardDeviceCalibrationDatabase_0;
	public static String WizardLicense_0;
	public static String WizardLicense_1;
	public static String WizardLicense_14;
	public static String WizardLicense_16;
	public static String WizardLicense_17;
	public static String WizardLicense_18;
	public static String WizardLicense_19;
	public static String WizardLicense_2;
	public static String WizardLicense_20;
	public static String WizardLicense_21;
	public static String WizardLicense_22;
	public static String WizardLicense_23;
	public static String WizardLicense_24;
	public static String WizardLicense_25;

	public static String WizardLicense_26;

	/**
	 * Short generic names such as Summary, SerialNumber and Report are ordinary keys and need
	 * their own bundle entries like every other field.
	 */
	public static String Summary;

	public static String WizardLicense_3;

	public static String WizardLicense_8;

	public static String WizardLicenseControler_0;

	public static String WizardLicenseControler_1;

	public static String WizardLicenseControler_10;

	public static String WizardLicenseControler_11;

	public static String WizardLicenseControler_2;

	public static String WizardLicenseControler_7;

	public static String WizardLicenseControler_8;

	public static String WizardMetadataQueryCreation_0;

	public static String WizardMetadataQueryCreation_1;

	public static String WizardMetadataTemplateCreation_0;

	public static String WizardPageInputLicenseID_0;

	public static String WizardPageInputLicenseID_1;

	public static String WizardPageInputLicenseID_10;

	public static String WizardPageInputLicenseID_11;

	public static String WizardPageInputLicenseID_12;

	public static String WizardPageInputLicenseID_13;

	public static String WizardPageInputLicenseID_14;

	public static String WizardPageInputLicenseID_15;

	public static String WizardPageInputLicenseID_16;

	public static String WizardPageInputLicenseID_17;

	public static String WizardPageInputLicenseID_2;

	public static String WizardPageInputLicenseID_22;

	public static String WizardPageInputLicenseID_23;

	public static String WizardPageInputLicenseID_24;

	public static String WizardPageInputLicenseID_25;

	public static String WizardPageInputLicenseID_26;

	public static String WizardPageInputLicenseID_27;

	public static String WizardPageInputLicenseID_3;

	public static String WizardPageInputLicenseID_4;

	public static String WizardPageInputLicenseID_5;

	public static String WizardPageInputLicenseID_6;

	public static String WizardPageInputLicenseID_7;

	public static String WizardPageInputLicenseID_8;

	public static String WizardPageInputLicenseID_9;

	public static String WizardPageLicenseSelectCMBox_0;

	public static String WizardPageLicenseSelectCMBox_1;

	public static String SerialNumber;

	public static String WizardPageLicenseSelectCMBox_4;

	public static String WizardPageLicenseSelectCMBox_5;

	public static String WizardPageLicenseSelectCMBox_6;

	public static String WizardPageLicenseSelectCMBox_7;

	/**
	 * The key has to use this exact spelling, "Summery", to bind. Changing one side alone leaves
	 * the missing-message text in the field.
	 */
	public static String WizardPageLicenseSummery_11;

	public static String WizardPageLicenseSummery_12;

	public static String WizardPageLicenseSummery_14;

	public static String WizardPageLicenseSummery_15;

	public static String WizardPageLicenseSummery_8;

	public static String WizardPageMetadataFieldProperties_0;

	public static String WizardPageMetadataFieldProperties_2;

	public static String WizardPageMetadataFieldProperties_5;

	public static String WizardPageMetadataFieldProperties_7;

	public static String WizardPageMetadataFieldType_0;

	public static String WizardPageMetadataFieldType_1;
	public static String WizardPageMetadataFieldType_18;
	public static String WizardPageMetadataFieldType_19;
	public static String WizardPageMetadataFieldType_2;
	public static String WizardPageMetadataFieldType_20;
	public static String WizardPageMetadataFieldType_22;
	public static String WizardPageMetadataFieldType_23;
	public static String WizardPageMetadataFieldType_3;
	public static String WizardPageMetadataFieldType_4;
	public static String WizardPageMetadataFieldType_5;
	public static String WizardPageMetadataFieldType_6;
	public static String WizardPageMetadataFieldType_7;
	public static String WizardPageMetadataFieldType_8;
	public static String WizardPageMetadataInputProjects_0;
	public static String WizardPageMetadataInputProjects_1;
	public static String WizardPageMetadataInputProjects_2;
	public static String WizardPageMetadataInputProjects_3;
	public static String WizardPageMetadataInputProjects_4;
	public static String WizardPageMetadataInputProjects_5;
	public static String WizardPageMetadataInputProjects_6;
	public static String WizardPageMetadataInputProjects_7;
	public static String WizardPageMetadataInputProjects_8;
	public static String WizardPageMetadataInputTargets_0;
	public static String WizardPageMetadataInputTargets_1;
	public static String WizardPageMetadataInputTargets_4;
	public static String WizardPageMetadataInputTargets_5;
	public static String WizardPageMetadataInputTargets_6;
	public static String WizardPageMetadataInputTargets_7;
	public static String WizardPageMetadataQueryProperties_0;
	public static String WizardPageMetadataQueryProperties_1;
	public static String WizardPageMetadataQueryRequirements_0;
	public static String WizardPageMetadataQueryRequirements_1;
	public static String WizardPageMetadataQueryRequirements_12;
	public static String WizardPageMetadataQueryRequirements_13;
	public static String WizardPageMetadataQueryRequirements_14;
	public static String WizardPageMetadataQueryRequirements_2;
	public static String WizardPageMetadataQueryRequirements_28;
	public static String WizardPageMetadataQueryRequirements_3;
	public static String WizardPageMetadataQueryRequirements_4;
	public static String WizardPageMetadataQueryRequirements_5;
	public static String WizardPageMetadataQueryRequirements_6;
	public static String WizardPageMetadataQueryRequirements_7;
	public static String WizardPageMetadataQueryTemplateField_0;
	public static String WizardPageMetadataQueryTemplateField_1;
	public static String WizardPageMetadataQueryTemplateField_2;
	public static String WizardPageMetadataQueryTemplateField_4;
	public static String WizardPageMetadataTemplateExisting_0;
	public static String WizardPageMetadataTemplateExisting_1;
	public static String WizardPageMetadataTemplateExisting_2;
	public static String WizardPageMetadataTemplateExisting_3;
	public static String WizardPageMetadataTemplateExisting_4;
	public static String WizardPageMetadataTemplateProperties_0;
	public static String WizardPageMetadataTemplateProperties_1;
	public static String WorkbenchWindowControlContributionSelectionSwitch_0;
	public static String WorkbenchWindowControlContributionSelectionSwitch_1;
	public static String DialogDeviceInstanceCalibrationCheck_0;
	public static String DialogDeviceInstanceCalibrationCheck_1;
	public static String DialogDeviceInstanceCalibrationCheck_10;
	public static String DialogDeviceInstanceCalibrationCheck_2;
	public static String DialogDeviceInstanceCalibrationCheck_3;
	public static String DialogDeviceInstanceCalibrationCheck_4;
	public static String DialogDeviceInstanceCalibrationCheck_5;
	public static String DialogDeviceInstanceCalibrationCheck_6;
	public static String DialogDeviceInstanceCalibrationCheck_7;
	public static String DialogDeviceInstanceCalibrationCheck_8;
	public static String DialogDeviceInstanceCalibrationCheck_9;
	public static String DialogDevicesDeviceInstanceAdd_0;
	public static String DialogDevicesDeviceInstanceAdd_1;
	public static String DialogDevicesInstanceSettings_0;
	public static String DialogDevicesInstanceSettings_1;
	public static String DialogDevicesInstanceSettings_10;
	public static String DialogDevicesInstanceSettings_11;
	public static String DialogDevicesInstanceSettings_12;
	public static String DialogDevicesInstanceSettings_13;
	public static String DialogDevicesInstanceSettings_14;
	public static String DialogDevicesInstanceSettings_15;
	public static String DialogDevicesInstanceSettings_2;
	public static String DialogDevicesInstanceSettings_3;
	public static String DialogDevicesInstanceSettings_4;
	public static String DialogDevicesInstanceSettings_5;
	public static String DialogDevicesInstanceSettings_6;
	public static String DialogDevicesInstanceSettings_7;
	public static String DialogDevicesInstanceSettings_8;
	public static String DialogDevicesInstanceSettings_9;
	public static String DialogDevicesInstancesRegiseredApp_0;
	public static String DialogDevicesInstancesRegiseredApp_2;
	public static String DialogDevicesRegiseredApp_2;
	public static String DialogDevicesRegiseredApp_3;
	public static String HelperDevices_0;
	public static String HelperDevices_1;
	public static String HelperDevices_2;
	public static String HelperDevices_3;
	public static String HelperDevices_4;
	public static String HelperDevices_5;
	public static String HelperDevices_6;
	public static String HelperDevices_7;
	public static String HelperDevices_8;
	public static String HelperDevices_9;
	public static String HelperDevicesReport_0;
	public static String HelperDevicesReport_1;
	public static String HelperLabImage_0;
	public static String HelperLabImage_1;
	public static String HelperLabImage_2;
	public static String ManageProjectColumnCreationDate_0;
	public static String ManageProjectColumnCreationDate_1;
	public static String ManageProjectColumnCreationDate_2;
	public static String ManageProjectColumnCreationUser_0;
	public static String PreferencePageDevices_0;
	public static String PreferencePageDevices_1;
	public static String PreferencePageDevices_10;
	public static String PreferencePageDevices_11;
	public static String PreferencePageDevices_12;
	public static String PreferencePageDevices_13;
	public static String PreferencePageDevices_14;
	public static String PreferencePageDevices_15;
	public static String PreferencePageDevices_16;
	public static String PreferencePageDevices_17;
	public static String PreferencePageDevices_18;
	public static String PreferencePageDevices_19;
	public static String PreferencePageDevices_2;
	public static String PreferencePageDevices_20;
	public static String PreferencePageDevices_23;
	public static String PreferencePageDevices_3;
	public static String PreferencePageDevices_4;
	public static String PreferencePageDevices_5;
	public static String PreferencePageDevices_6;
	public static String PreferencePageDevices_7;
	public static String PreferencePageDevices_8;
	public static String PreferencePageDevices_9;
	public static String PreferencePageMetadata_0;
	public static String PreferencePageMetadataTemplates_0;
	public static String PreferencePageMetadataTemplates_1;
	public static String PreferencesPageLabImage_0;
	public static String PreferencesPageLabImage_2;
	public static String PreferencesPageLabImage_4;
	public static String TitleAreaDialogDevicesSelectApp_0;
	public static String TitleAreaDialogDevicesSelectApp_1;
	public static String DialogCalibrationDefaultRoutine_0;
	public static String DialogCalibrationDefaultRoutine_1;
	public static String DialogCalibrationTwainDefaultRoutine_0;
	public static String DialogCalibrationTwainDefaultRoutine_2;
	public static String DialogCalibrationTwainDefaultRoutine_3;
	public static String DialogTwainCalibration_0;
	public static String DialogTwainCalibration_1;
	public static String DialogTwainCalibration_10;
	public static String DialogTwainCalibration_12;
	public static String DialogTwainCalibration_13;
	public static String DialogTwainCalibration_3;
	public static String DialogTwainCalibration_4;
	public static String DialogTwainCalibration_9;
	public static String DialogCalibrationHistory_0;
	public static String DialogCalibrationHistory_2;
	public static String DialogCalibrationHistory_4;
	public static String DialogCalibrationHistory_7;
	public static String DialogCalibrationTwainHistory_0;
	public static String DialogCalibrationTwainHistory_1;
	public static String DialogCalibrationTwainHistory_2;
	public static String DialogCalibrationTwainHistory_3;
	public static String DialogCalibrationTwainHistory_4;
	public static String Report;
	public static String DialogCalibrationTrafficLight_0;
	public static String DialogCalibrationTrafficLight_2;
	public static String DialogCalibrationTrafficLight_4;
	public static String DialogCalibrationTrafficLight_6;
	public static String DialogMetadataInput_0;
	public static String DialogMetadataInput_1;

	public static String DialogMetadataInput_2;

	public static String DialogMetadataInput_3;

	public static String DialogMetadataInput_4;

	public static String DialogMetadataInput_5;

	/**
	 * "Querries" is part of the key as written, so the bundle entry must spell it the same way.
	 */
	public static String DialogMetadataManageQuerries_0;

	public static String DialogMetadataManageQuerries_1;

	public static String DialogMetadataQueryFields_1;

	public static String DialogMetadataQueryFields_2;

	public static String DialogMetadataQueryFields_3;

	public static String DialogMetadataQueryFields_4;

	public static String DialogMetadataQueryFields_5;

	public static String DialogMetadataQueryFields_6;

	public static String DialogMetadataSearch_0;

	public static String DialogMetadataSearch_1;

	public static String DialogMetadataSearch_2;

	public static String DialogMetadataSearch_3;

	public static String DialogMetadataSearch_4;

	public static String DialogMetadataSearch_5;

	public static String DialogMetadataSearch_6;

	public static String DialogMetadataSearch_7;

	public static String DialogMetadataTemplateFields_0;

	public static String DialogMetadataTemplateFields_1;

	public static String DialogMetadataTemplateFields_12;

	public static String DialogMetadataTemplateFields_2;

	/**
	 * To add a text, declare another public static String field and add a key with the same name
	 * to the bundle. A field without a key shows the NLS missing-message text instead of failing
	 * at compile time.
	 */
	public static String DialogMetadataTemplateFields_9;

	static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
        
        // HACK: Inject labimaging specific translations into the external plugins
        initExtern();
    }

    /**
     * The private constructor stops instances from being created; every text is read through the
     * static fields.
     */
    private Messages() {
    }

    // Reverses the character scrambling of the stored literals (XOR with a 5-step repeating key)
    private static String decode(String encoded) {
    	// toCharArray returns a new array, so the in-place XOR below changes only this copy and
    	// leaves the caller's string untouched.
    	char[] chars = encoded.toCharArray();
    	// Each position is transformed independently, using a key chosen by the position alone.
    	// The method reads no static state, so calling it from field initializers before the rest
    	// of the class is set up gives the same result as calling it later.
    	for (int index = 0; index < chars.length; index++) {
    		int key;
    		// The key repeats every five positions. Indices 0, 5 and 10 use 108; 1, 6 and 11 use
    		// 7; index 13 gives 13 % 5 = 3 and so uses 69.
    		switch (index % 5) {
    		case 0:
    			key = 108;
    			break;
    		case 1:
    			key = 7;
    			break;
    		case 2:
    			key = 123;
    			break;
    		case 3:
    			key = 69;
    			break;
    		// Because index is never negative, index % 5 falls in 0 to 4, so this default branch
    		// handles only remainder 4, for example indices 4, 9 and 14.
    		default:
    			key = 55;
    			break;
    		}
    		// XOR undoes itself: 65 ^ 108 = 45 and 45 ^ 108 = 65, so applying the same key at the
    		// same position twice restores the original character. All five keys are below 128 and
    		// change only the low seven bits, so the cast back to char loses nothing.
    		chars[index] = (char) (chars[index] ^ key);
    	}
    	// intern returns the JVM's canonical instance for this character sequence, so an equal
    	// literal elsewhere refers to the same object.
    	return new String(chars).intern();
    }
    
    /**
     * Assigning to a static field of another class first initializes that class, so
     * DiagramUIMessages and TabbedPropertyMessages finish their own NLS loading before these
     * writes and cannot overwrite them later. Anything that read those library fields before this
     * class was initialized keeps the library's original text.
     */
    private static void initExtern() {
    	// Copies the text loaded for the same-named field here into the GMF diagram UI message
    	// holder, replacing the value that holder loaded from its own bundle.
    	DiagramUIMessages.GeneralPreferencePage_colorAndFontGroupBox_label = GeneralPreferencePage_colorAndFontGroupBox_label;
    	DiagramUIMessages.GeneralPreferencePage_defaultFont_label = GeneralPreferencePage_defaultFont_label;
    	// The library's font-color label takes the FontColor_0 text, so the key names do not need
    	// to match across the two classes.
    	DiagramUIMessages.GeneralPreferencePage_fontColor_label = FontColor_0;
    	// The concatenation with "" yields a String that is never null; if the source field were
    	// still null it would produce the four characters "null". Because initializeMessages has
    	// already run, the source field holds either its bundle text or the missing-message text.
    	DiagramUIMessages.GeneralPreferencePage_fillColor_label = NotePropertySection_ChangeFillColorLabel +"";
    	DiagramUIMessages.GeneralPreferencePage_lineColor_label = NotePropertySection_ChangeLineColorLabel+"";
    	// The note fill and line color labels come from fields with the same names here, loaded by
    	// initializeMessages just before this method runs.
    	DiagramUIMessages.GeneralPreferencePage_noteFillColor_label = GeneralPreferencePage_noteFillColor_label;
    	DiagramUIMessages.GeneralPreferencePage_noteLineColor_label = GeneralPreferencePage_noteLineColor_label;
    	// TabbedPropertyMessages lives in an internal package of the tabbed-properties plug-in.
    	// Its TabbedPropertyList_properties_not_available field is replaced with this plug-in's
    	// LabimagingPropertySheet_DefaultPage_Msg text.
    	TabbedPropertyMessages.TabbedPropertyList_properties_not_available = LabimagingPropertySheet_DefaultPage_Msg;
    }
}
