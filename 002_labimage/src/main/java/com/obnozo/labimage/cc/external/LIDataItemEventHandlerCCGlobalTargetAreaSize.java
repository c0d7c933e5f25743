/*
 * Exposes NodeRoundedValueEvent under this package name; the body is empty, so all behaviour is
 * inherited.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.NodeRoundedValueEvent;

public class LIDataItemEventHandlerCCGlobalTargetAreaSize extends NodeRoundedValueEvent {

}
