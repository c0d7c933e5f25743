/*
 * Sets a report label to a footer built from a localized message template filled with the launcher
 * name, the product version, the current date and time, and the current user. The date uses the
 * default locale with medium date style and long time style. The finished text is set on the label
 * before the inherited onCreate runs.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;
import org.eclipse.osgi.util.NLS;

/**
 * Label event adapter that sets the text of the device calibration report footer.
 */
public class ReportFooterAdapter extends LabelEventAdapter {

    @Override
    public void onCreate(ILabelInstance instance, IReportContext context) throws ScriptException {
        boolean hideRegions = CalibrationReportCreator.hideRegions;

        // The cast assumes the DateFormat factory returns a SimpleDateFormat for the default
        // locale; any other DateFormat subclass would raise a ClassCastException here.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, Locale.getDefault());
        // Only one bound message is appended, so the buffer ends up holding exactly the NLS.bind
        // result.
        StringBuffer buffer = new StringBuffer();

        // launcher name, product version, current date and user are bound into the footer text (order is relevant).
        buffer.append(NLS.bind(Messages.LabelEventAdapterDeviceCalibrationReportFooter_0, new String[] { LIHelperPlatform.getLauncherName(), LIHelperPlatform.getProductVersion(), sdf.format(new Date()), LIHelperUadm.getUser() }));

        instance.setText(buffer.toString());
        super.onCreate(instance, context);
        if (hideRegions) {
            LIEditorUtil.toggled = !LIEditorUtil.toggled;
        }
    }
}
