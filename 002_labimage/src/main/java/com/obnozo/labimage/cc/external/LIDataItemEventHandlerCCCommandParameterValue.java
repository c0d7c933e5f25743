/*
 * Makes CommandParameterValueEvent available from this package, with no overridden members.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.CommandParameterValueEvent;

public class LIDataItemEventHandlerCCCommandParameterValue extends CommandParameterValueEvent {

}
