/*
 * Publishes ProjectCreatedDateEvent under this package and inherits all its behaviour.
 */
package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.ProjectCreatedDateEvent;

public class LIDataItemEventHandlerCcDateFormatter extends ProjectCreatedDateEvent {

}
