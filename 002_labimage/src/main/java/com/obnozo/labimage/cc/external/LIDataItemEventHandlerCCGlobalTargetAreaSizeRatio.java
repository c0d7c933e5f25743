/*
 * Exposes NodeDecimalValueEvent under this package name with inherited behaviour only.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.NodeDecimalValueEvent;

public class LIDataItemEventHandlerCCGlobalTargetAreaSizeRatio extends NodeDecimalValueEvent {

}
