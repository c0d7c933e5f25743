/*
 * Offers LILabImageBaseItemSemanticEditPolicy under another name and package, with nothing added
 * or overridden.
 */
package com.obnozo.labimage.core.diagram.external.core.edit.policies;

import com.obnozo.labimage.core.diagram.external.core.edit.LILabImageBaseItemSemanticEditPolicy;

public class LIModelBaseItemSemanticEditPolicy extends LILabImageBaseItemSemanticEditPolicy {
}
