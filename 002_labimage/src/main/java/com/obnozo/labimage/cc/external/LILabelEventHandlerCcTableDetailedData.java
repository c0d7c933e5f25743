/*
 * Makes TableDetailedDataEvent reachable from this package and adds no members of its own.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.handlers.TableDetailedDataEvent;

public class LILabelEventHandlerCcTableDetailedData extends TableDetailedDataEvent {

}
