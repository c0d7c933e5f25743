package com.obnozo.labimage.core.helper.codec;

/**
 * A character set or codec that provides a historical name.
 */
public interface HistoricalNamed {
    /**
     * Name under which the charset or codec was historically known.
     */
    public String historicalName();
}
