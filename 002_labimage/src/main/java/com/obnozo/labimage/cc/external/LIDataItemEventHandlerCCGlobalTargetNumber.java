/*
 * Exposes NodeListSizeEvent from this package; its behaviour comes entirely from the superclass.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.NodeListSizeEvent;

public class LIDataItemEventHandlerCCGlobalTargetNumber extends NodeListSizeEvent {

}
