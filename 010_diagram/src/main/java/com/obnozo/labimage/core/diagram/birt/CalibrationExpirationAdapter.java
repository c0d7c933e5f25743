/*
 * Replaces a report data item's display text with the validity expiration date of the calibration
 * device it wraps. The device is unwrapped from a ResultSet.JavaObject, LIHelperCalibration
 * supplies the date, and the date is rendered with toString before the inherited onCreate runs.
 */
package com.obnozo.labimage.core.diagram.birt;

import com.obnozo.labimage.core.birt.report.oda.ecore.impl.ResultSet;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

/**
 * Data item event adapter that displays the validity expiration date of a calibration device.
 */
public class CalibrationExpirationAdapter extends DataItemEventAdapter {

    @Override
    public void onCreate(IDataItemInstance instance, IReportContext context) throws ScriptException {
        Object value = instance.getValue();

        // Values that are not wrapped calibration devices, including null, keep the display value
        // BIRT already computed; only a matching object is reformatted.
        if (value instanceof ResultSet.JavaObject) {
            ResultSet.JavaObject object = (ResultSet.JavaObject) value;

            if (object.getObject() instanceof CalibrationDevice) {
                // get calibration expiration date and set it as display value
                instance.setDisplayValue(LIHelperCalibration.getCalibrationValidityExpirationDate((CalibrationDevice) object.getObject()).toString());
            }
        }

        super.onCreate(instance, context);
    }
}
