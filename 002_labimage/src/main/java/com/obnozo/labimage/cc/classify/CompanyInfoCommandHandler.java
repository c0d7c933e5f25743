/*
 * Lets the user edit the company details of the analysis in the last active analysis diagram
 * editor. The handler first makes sure that editor is an AnalysisDiagramEditor and, if it has
 * unsaved changes, asks the user and saves it. It then opens CompanySettingsDialog and, on OK, can
 * store the values as global defaults. Finally it passes the same values to CommandHelper to build
 * the model command. If the base class flag is nonzero after saving, the handler stops before the
 * dialog opens.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.cc.view.dialogs.CompanySettingsDialog;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperCompanySettings;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Edit company settings
 */
public class CompanyInfoCommandHandler extends LicensedCommandHandlerBase {

  public static final String text;

  static {
    //decode the text with a repeating five-value xor key
    char[] text_change = "".toCharArray();
    for (int i = 0; i < text_change.length; i++) {
      text_change[i] = ((char) (text_change[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 122 : 49 : 87 : 109 : 37)));
    }
    text = new String(text_change).intern();
  }

  @Override
  public Object toExecute(ExecutionEvent event) {

    //get the active editor
    ILIEditor editor = LIEditorUtil.getLastEditor();

    //check that the active editor is CC-editor
    if(!(editor instanceof AnalysisDiagramEditor)) {
      // instanceof is false for null, so a missing editor also ends the command here with null.
      return null;
    }

    //save the last results
    if (editor != null && editor.isDirty()) {

      // The user must agree to save unsaved results before the settings dialog opens; declining
      // ends the command without any change.
      boolean confirm = MessageDialog.openQuestion(
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.CommandHandlerCCReportCreate_0,
      Messages.CommandHandlerCCReportCreate_1);

      if (!confirm) {
        return null;
      }

      // No progress monitor is passed to the save.
      editor.doSave(null);
      // A nonzero value of the base class's static flag after saving ends the command before the
      // dialog is shown.
      if(LicensedCommandHandlerBase.flag!=0) {
        return null;
      }
    }

    //open company settings dialog
    CompanySettingsDialog companySettingsDialog = new CompanySettingsDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());

    // Only OK applies anything; cancelling leaves both the defaults and the model untouched.
    if (companySettingsDialog.open() == Dialog.OK)
    {
      // The defaults are written in addition to the model update below, not instead of it; the
      // logo choice goes to the plugin preference store rather than LIHelperCompanySettings.
      if(companySettingsDialog.isSaveAsDefault())
      {
      LIHelperCompanySettings.setCompanyName(companySettingsDialog.getCompanyName());
      LIHelperCompanySettings.setStreetName(companySettingsDialog.getStreetName());
      LIHelperCompanySettings.setZipCode(companySettingsDialog.getZipCode());
      LIHelperCompanySettings.setCity(companySettingsDialog.getCity());
      LIHelperCompanySettings.setPhone(companySettingsDialog.getPhone());
      LIHelperCompanySettings.setMail(companySettingsDialog.getMail());
      Activator.getDefault().getPreferenceStore().setValue(StoragePaths.PREF_COMPANY_LOGO, companySettingsDialog.isShowCompanyLogo());
      }

      //perform command in model
      CommandHelper.getInstance().createCompanySettingsCommand(
          companySettingsDialog.getCompanyName(),
          companySettingsDialog.getStreetName(),
          companySettingsDialog.getZipCode(),
          companySettingsDialog.getCity(),
          companySettingsDialog.getPhone(),
          companySettingsDialog.getMail(),
          companySettingsDialog.isShowCompanyLogo());
    }

    // The handler returns null on every path.
    return null;
  }

  @Override
  protected int getFeatureID()
  {
    // Feature number 13 that this handler reports to LicensedCommandHandlerBase.
    return 13;
  }
}
