/*
 * Makes CommandParameterNameEvent available from this package; every behaviour comes from the
 * superclass.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.CommandParameterNameEvent;

public class LIDataItemEventHandlerCCCommandParameterName extends CommandParameterNameEvent {

}
