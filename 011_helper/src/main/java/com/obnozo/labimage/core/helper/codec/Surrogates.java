package com.obnozo.labimage.core.helper.codec;

import java.nio.CharBuffer;
import java.nio.charset.CoderResult;

/**
 * Static UTF-16 surrogate arithmetic, plus small stateful helpers that decoders and encoders use.
 */
public class Surrogates {
    /**
     * High surrogates 0xD800-0xDBFF and low surrogates 0xDC00-0xDFFF form one contiguous block, so
     * MIN_SURROGATE..MAX_SURROGATE covers both.
     */
    public static final char MIN_HIGH_SURROGATE = 0xD800;
    public static final char MAX_HIGH_SURROGATE = 0xDBFF;
    public static final char MIN_LOW_SURROGATE  = 0xDC00;
    public static final char MAX_LOW_SURROGATE  = 0xDFFF;
        /** Minimum Surrogate */
    public static final char MIN_SURROGATE       = MIN_HIGH_SURROGATE;
     /** Maximum Surrogate */
    public static final char MAX_SURROGATE       = MAX_LOW_SURROGATE;

    /**
     * Code points from 0x10000 up need a surrogate pair in UTF-16. 0x10FFFF is the highest Unicode
     * code point.
     */
    public static final int MIN_SUPPLEMENTARY_CODE_POINT = 0x10000;
    public static final int MAX_CODE_POINT = 0x10FFFF;

    private Surrogates() {
        // static class
    }

    /**
     * Does the code unit stand for a high surrogate?
     *
     * @param codeUnit
     * @return true for a high surrogate, false otherwise
     */
    public static boolean isHighSurrogate(int codeUnit) {
        // The int parameter accepts values beyond the char range. Anything outside, including
        // negatives, gives false.
        if (MIN_HIGH_SURROGATE <= codeUnit &&
            codeUnit <= MAX_HIGH_SURROGATE)
        {
            return true;
        }
        return false;
    }
    /**
     * Does the code unit stand for a low surrogate?
     *
     * @param codeUnit
     * @return true for a low surrogate, false otherwise
     */
    public static boolean isLowSurrogate(int codeUnit) {
        if (MIN_LOW_SURROGATE <= codeUnit &&
            codeUnit <= MAX_LOW_SURROGATE)
        {
            return true;
        }
        return false;
    }
    /**
     * Is the code unit a surrogate?
     * @param codeUnit
     * @return true for a surrogate, false otherwise
     */
    public static boolean isSurrogate(int codeUnit) {
        if (MIN_SURROGATE <= codeUnit &&
            codeUnit <= MAX_SURROGATE)
        {
            return true;
        }
        return false;
    }

    /**
     * Is the code point supplementary?
     *
     * @param codePoint
     * @return true for supplementary code point, otherwise false
     */
    public static boolean isSupplementaryCodePoint(int codePoint) {
        // Values below 0x10000 fit in one char, and values above 0x10FFFF are not code points.
        // Both give false.
        if (MIN_SUPPLEMENTARY_CODE_POINT <= codePoint &&
            codePoint <= MAX_CODE_POINT)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the high surrogate of the given supplementary code point
     * The parameter is not checked and has to be between {@link #MIN_SUPPLEMENTARY_CODE_POINT}
     * and {@link #MAX_CODE_POINT}, otherwise total garbage is returned
     *
     * @param codePoint in range [{@link #MIN_SUPPLEMENTARY_CODE_POINT} .. {@link #MAX_CODE_POINT}] is expected but not validated
     * @return corresponding surrogate
     */
    public static char highSurrogateOf(int codePoint) {
        // Asserts run only with -ea. Without them, out-of-range input goes unchecked.
        assert isSupplementaryCodePoint(codePoint);
        // Subtracting 0x10000 leaves a 20-bit offset, and its top 10 bits go into the high
        // surrogate. For example, U+1F600 gives offset 0xF600, and 0xF600 >> 10 = 0x3D, so the
        // result is 0xD83D.
        return (char) (MIN_HIGH_SURROGATE | ((codePoint - 0x10000) >> 10 & 0x3FF));
    }

    /**
     * Returns the low surrogate of the given supplementary code point
     * The parameter is not checked and has to be between {@link #MIN_SUPPLEMENTARY_CODE_POINT}
     * and {@link #MAX_CODE_POINT}, otherwise total garbage is returned
     *
     * @param codePoint in range [{@link #MIN_SUPPLEMENTARY_CODE_POINT} .. {@link #MAX_CODE_POINT}] is expected but not validated
     * @return corresponding surrogate
     */
    public static char lowSurrogateOf(int codePoint) {
        assert isSupplementaryCodePoint(codePoint);
        // Low 10 bits of the same offset: 0xF600 & 0x3FF = 0x200, giving 0xDE00.
        return (char) ((MIN_LOW_SURROGATE | ((codePoint - 0x10000) & 0x3FF)));
    }

    public static int toCodePoint(char high, char low) {
        assert isHighSurrogate(high) && isLowSurrogate(low);
        // Inverse of the two methods above. For 0xD83D and 0xDE00: (0x3D << 10 | 0x200) + 0x10000
        // = 0x1F600.
        return (0x10000 + (((high & 0x3FF) << 10) | (low & 0x3FF)));
    }

    /**
     * help class for decoders
     *
     */
    public static class SurrogateDecoder {
        private int codePoint;
        /**
         * Null means the last decode succeeded. The code point getters and getErrorResult require
         * null, and getResult requires a failure. Starts as UNDERFLOW.
         */
        private CoderResult result = CoderResult.UNDERFLOW;
        private boolean isPair;

        public int getCodePoint() {
            assert result == null;
            return codePoint;
        }

        public boolean isPair() {
            assert result == null;
            return isPair;
        }
        public int getCharCount() {
            assert result == null;
            return isPair ? 2 : 1;
        }

        public CoderResult getResult() {
            assert result != null;
            return result;
        }

        public CoderResult getErrorResult() {
            assert result == null;
            // The error length matches the chars that were read: 2 for a pair, 1 otherwise.
            return CoderResult.unmappableForLength(isPair ? 2 : 1);
        }

        /**
         * Decode the code point starting with the given character; for a
         * high surrogate the low surrogate is read from the buffer.
         *
         * @param ch
         * @param in
         * @return a valid code point, if there are no errors, otherwise error
         * result is set (and -1)
         */
        public int decodeFromBuffer(char ch, CharBuffer in) {
            if (Surrogates.isHighSurrogate(ch)) {
                // A high surrogate at the end of the buffer reports UNDERFLOW, so the caller can
                // retry once more input arrives.
                if (!in.hasRemaining()) {
                    result = CoderResult.UNDERFLOW;
                    return -1;
                }
                // get() advances the buffer even when ch2 turns out not to be a low surrogate.
                char ch2 = in.get();
                if (Surrogates.isLowSurrogate(ch2)) {
                    codePoint = Surrogates.toCodePoint(ch, ch2);
                    isPair = true;
                    result = null;
                    return codePoint;
                }
                // Only the high surrogate counts toward the malformed length.
                result = CoderResult.malformedForLength(1);
                return -1;
            }
            // A low surrogate with no preceding high surrogate is malformed.
            if (Surrogates.isLowSurrogate(ch)) {
                result = CoderResult.malformedForLength(1);
                return -1;
            }
            // Any non-surrogate char is its own code point and counts as one char.
            codePoint = ch;
            isPair = false;
            result = null;
            return codePoint;
        }

        /**
         * Convert a UTF16 surrogate string into the codepoint.
         * The string is in the array, starting at position.
         *
         * @param ch
         * @param buf
         * @param pos pointing at ch
         * @param end
         * @return a valid codepoint, if there are no errors, otherwise -1 and
         * error result is set
         */
        public int decodeFromArray(char ch, char[] buf, int pos, int end) {
            // pos must point at ch. The array is only read, and pos is not advanced.
            assert buf[pos] == ch;
            if (Surrogates.isHighSurrogate(ch)) {
                // Reading the low half needs pos + 1 < end. Otherwise the result is UNDERFLOW.
                if (end - pos < 2) {
                    result = CoderResult.UNDERFLOW;
                    return -1;
                }
                char ch2 = buf[pos + 1];
                if (Surrogates.isLowSurrogate(ch2)) {
                    codePoint = Surrogates.toCodePoint(ch, ch2);
                    isPair = true;
                    result = null;
                    return codePoint;
                }
                result = CoderResult.malformedForLength(1);
                return -1;
            }
            if (Surrogates.isLowSurrogate(ch)) {
                result = CoderResult.malformedForLength(1);
                return -1;
            }
            codePoint = ch;
            isPair = false;
            result = null;
            return codePoint;
        }

    }

    /**
     * help class for encoders
     *
     */
    public static class SurrogateEncoder {
        /**
         * Starts as OVERFLOW. Each encode sets it to null on success or to the failure result
         * otherwise.
         */
        private CoderResult result = CoderResult.OVERFLOW;

        public CoderResult getResult() {
            assert result != null;
            return result;
        }

        /**
         * Encode the UTF32 codePoint into the buffer.
         *
         * @param codePoint
         * @param read length of the string in the source
         * @param out
         * @return 1 or 2 (the number of chars in the result) if no errors and
         * -1 otherwise (result is set in this case)
         */
        public int encodeToBuffer(int codePoint, int read, CharBuffer out) {
            // A value up to 0xFFFF becomes one char. A surrogate value on its own is malformed.
            if (codePoint >= 0 && codePoint <= 0xFFFF) {
                if (Surrogates.isSurrogate(codePoint)) {
                    result = CoderResult.malformedForLength(read);
                    return -1;
                }
                if (out.remaining() < 1) {
                    result = CoderResult.OVERFLOW;
                    return -1;
                }
                out.put((char) codePoint);
                result = null;
                return 1;
            }
            if (codePoint < 0x10000) {
                result = CoderResult.malformedForLength(read);
                return -1;
            }
            // Supplementary code points become a high/low pair. Both chars must fit, or nothing is
            // written.
            if (codePoint <= Surrogates.MAX_CODE_POINT) {
                if (out.remaining() < 2) {
                    result = CoderResult.OVERFLOW;
                    return -1;
                }
                out.put(Surrogates.highSurrogateOf(codePoint));
                out.put(Surrogates.lowSurrogateOf(codePoint));
                result = null;
                return 2;
            }
            // Values above 0x10FFFF are unmappable, and the error uses read as its length.
            result = CoderResult.unmappableForLength(read);
            return -1;
        }

        /**
         * Encode the UTF32 codePoint into the array.
         *
         * @param codePoint
         * @param read length of the string in the source
         * @param buf
         * @param pos
         * @param end
         * @return 1 or 2 (the number of chars in the result) if no errors and
         * -1 otherwise (result is set in this case)
         */
        public int encodeToArray(int codePoint, int read, char[] buf, int pos, int end) {
            if (codePoint >= 0 && codePoint <= 0xFFFF) {
                if (Surrogates.isSurrogate(codePoint)) {
                    result = CoderResult.malformedForLength(read);
                    return -1;
                }
                // end bounds the free space in buf. The caller advances its own position by the
                // returned count.
                if (end - pos < 1) {
                    result = CoderResult.OVERFLOW;
                    return -1;
                }
                buf[pos] = (char) codePoint;
                result = null;
                return 1;
            }
            if (codePoint < 0x10000) {
                result = CoderResult.malformedForLength(read);
                return -1;
            }
            if (codePoint <= Surrogates.MAX_CODE_POINT) {
                if (end - pos < 2) {
                    result = CoderResult.OVERFLOW;
                    return -1;
                }
                buf[pos++] = Surrogates.highSurrogateOf(codePoint);
                buf[pos] = Surrogates.lowSurrogateOf(codePoint);
                result = null;
                return 2;
            }
            result = CoderResult.unmappableForLength(read);
            return -1;
        }

    }
}
