package com.obnozo.labimage.core.helper.codec;

/**
 * Reads len bytes of src from index sp. dst must already be large enough and is never grown.
 */
public interface Decoder {
    /**
     * Decode bytes to characters. The result array must fit all the
     * characters.
     *
     * @param src
     * @param sp
     * @param len
     * @param dst
     * @return the number of characters in the result
     */
    public int decode(byte[] src, int sp, int len, char[] dst);

}
