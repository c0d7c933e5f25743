package com.obnozo.labimage.core.touch.filetable;

import java.io.File;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * Converts a File to its filename String representation.
 * (E.g. for displaying the filename without its entire
 * path.)
 */
public class FileNameConverter extends DisplayConverter {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object canonicalToDisplayValue(Object canonicalValue) {
        if (canonicalValue instanceof File) {
            return ((File) canonicalValue).getName();
        }

        return String.valueOf(canonicalValue);
    }


    @Override
    public Object displayToCanonicalValue(Object displayValue) {
        // This class is only used for displaying the file names.
        return null;
    }

}
