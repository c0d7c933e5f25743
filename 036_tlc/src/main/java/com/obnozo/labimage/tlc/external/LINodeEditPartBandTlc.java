/*
 * Peak band edit part exposed in this package with no added behaviour.
 */
package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;

public class LINodeEditPartBandTlc extends PeakBandEditPart {

}
