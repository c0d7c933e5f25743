/*
 * Sets a report data item's display text to the value range of the calibration it wraps, written
 * as the minimum and the maximum joined by a spaced dash. The calibration is unwrapped from a
 * ResultSet.JavaObject and LIHelperCalibration supplies the two bounds. Both bounds are formatted
 * with the platform's decimal format before the inherited onCreate runs.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.birt.report.oda.ecore.impl.ResultSet;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Data item event adapter that displays the minimum and maximum values of a calibration.
 */
public class CalibrationMinMaxAdapter extends DataItemEventAdapter {

    @Override
    public void onCreate(IDataItemInstance instance, IReportContext context) throws ScriptException {
        // get value 
        Object value = instance.getValue();

        // Any value other than a wrapped Calibration, including null, skips the formatting and
        // keeps its existing display value.
        if (value instanceof ResultSet.JavaObject) {
            ResultSet.JavaObject object = (ResultSet.JavaObject) value;

            if (object.getObject() instanceof Calibration) {
                // get min and max values
                double[] minMax = LIHelperCalibration.getCalibrationMinMaxValues((Calibration) object.getObject());

                // make display value
                StringBuffer buffer = new StringBuffer();
                // Index 0 of the helper's array is read as the minimum and index 1 as the maximum,
                // so bounds 0.5 and 12 show as the two formatted numbers separated by " - ".
                buffer.append(LIHelperPlatform.getDecimalFormat().format(minMax[0]));
                buffer.append(" ").append("-").append(" ");
                buffer.append(LIHelperPlatform.getDecimalFormat().format(minMax[1]));

                // set display value
                instance.setDisplayValue(buffer.toString());
            }
        }

        super.onCreate(instance, context);
    }
}
