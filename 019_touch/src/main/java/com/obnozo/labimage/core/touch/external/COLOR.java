package com.obnozo.labimage.core.touch.external;

/** The colours of the touch user interface (see LIHelperTouchGui.getColor). */
public enum COLOR {
	BACKGROUND, FOREGROUND, SELECTION
}
