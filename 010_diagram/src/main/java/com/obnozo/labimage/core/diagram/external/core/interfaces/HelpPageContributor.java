/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.obnozo.labimage.core.diagram.external.core.interfaces;

public interface HelpPageContributor {

}
