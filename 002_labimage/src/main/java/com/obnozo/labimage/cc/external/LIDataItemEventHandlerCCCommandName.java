/*
 * Publishes the inherited CommandNameValueEvent behaviour here, unchanged and without additions.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.CommandNameValueEvent;

public class LIDataItemEventHandlerCCCommandName extends CommandNameValueEvent {

}
