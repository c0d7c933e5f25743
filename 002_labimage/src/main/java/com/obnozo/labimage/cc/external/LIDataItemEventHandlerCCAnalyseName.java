/*
 * Publishes the inherited CommandNameEvent behaviour under this package, adding nothing.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.CommandNameEvent;

public class LIDataItemEventHandlerCCAnalyseName extends CommandNameEvent {

}
