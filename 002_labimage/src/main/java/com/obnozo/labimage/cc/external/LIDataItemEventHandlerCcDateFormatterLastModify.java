/*
 * Publishes ProjectChangedDateEvent under this package and inherits all its behaviour.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.ProjectChangedDateEvent;

public class LIDataItemEventHandlerCcDateFormatterLastModify extends ProjectChangedDateEvent {

}
