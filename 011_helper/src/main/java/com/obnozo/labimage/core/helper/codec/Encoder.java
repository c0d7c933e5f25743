package com.obnozo.labimage.core.helper.codec;

/**
 * Reads len chars of src from index sp. dst must already be large enough and is never grown.
 */
public interface Encoder {
    /**
     * Encode characters to bytes. The result array must fit all the bytes.
     *
     * @param src
     * @param sp
     * @param len
     * @param dst
     * @return the number of bytes in the result
     */
    public int encode(char[] src, int sp, int len, byte[] dst);
}
