/*
 * Empty subclass of StartCompositeBt, so it behaves exactly as its parent.
 */
package com.obnozo.labimage.bt.editor.external;

import com.obnozo.labimage.bt.StartCompositeBt;

public class LIStartCompositeBt extends StartCompositeBt {
}
