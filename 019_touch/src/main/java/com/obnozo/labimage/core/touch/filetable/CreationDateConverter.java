/*
 * Turns a File cell value into a localized creation date-time string for display in a NatTable
 * column; the conversion only runs one way.
 */
package com.obnozo.labimage.core.touch.filetable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * Converts a File to creation date in String format.
 */
public class CreationDateConverter extends DisplayConverter {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object canonicalToDisplayValue(Object canonicalValue) {
        // Anything other than a File, including null, falls through to return null.
        if (canonicalValue instanceof File) {
            try
            {
                BasicFileAttributes attrs = Files.readAttributes(((File)canonicalValue).toPath(),
                        BasicFileAttributes.class);

                // Formats with medium date and time styles in the default locale, building a new
                // formatter on each call.
                return DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM, DateFormat.MEDIUM).format(
                        new Date(attrs.creationTime().toMillis())
                        );
            } catch (IOException e) {
                // A failed attribute read is only printed, so the method returns null for that
                // cell.
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public Object displayToCanonicalValue(Object displayValue) {
        // This class is only used for displaying the creation date.
        return null;
    }
}
