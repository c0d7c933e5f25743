/*
 * Decodes bytes to chars in two ways. decodeBytes copies the caller's array and runs the nested
 * ByteArrayDecoder once, returning chars trimmed to the decoded length. The instance decode method
 * is a state-checked loop that calls decodeStep and then reports, replaces or skips bad input
 * according to the configured actions.
 */
package com.obnozo.labimage.core.helper.codec;

import com.obnozo.labimage.core.helper.PlatformHelper;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderMalfunctionError;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

public class SafeDecoder {
    /**
     * The state field starts at RESET (zero). A decode call moves it to CODING, or to END when
     * endOfInput is true.
     */
    private static final int STATE_RESET = 0;

    private static final int STATE_CODING = 1;

    private static final int STATE_END = 2;

    int state;

    private CodingErrorAction malformedAction = CodingErrorAction.REPORT;
    private CodingErrorAction unmappableAction = CodingErrorAction.REPORT;

    private String replacement;

    public static boolean retryPending;

    public static char[] decodeBytes(Charset charset, byte[] buf, int start, int len) {
        return new ByteArrayDecoder(charset, charset.name()).decodeArray(Arrays.copyOf(buf, buf.length), start, len);
    }

    private static class ByteArrayDecoder {
        private Charset charset;
        private CharsetDecoder decoder;

        private ByteArrayDecoder(Charset charset, String encoding) {
            this.charset = charset;
            // The decoder comes from LenientCharset, not from the charset argument. Malformed and
            // unmappable input are both set to REPLACE rather than reported.
            decoder = new LenientCharset().newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        }

        public char[] decodeArray(byte[] buf, int start, int len) {
            // Capacity is len times maxCharsPerByte, truncated: 3 bytes at 1.5 give 4 slots. With
            // len zero the empty array returns before the decoder is reset.
            char[] chs = new char[estimateCharCount(len, decoder.maxCharsPerByte())];
            if (len == 0) {
                return chs;
            }
            decoder.reset();
            ByteBuffer bb = ByteBuffer.wrap(buf, start, len);
            CharBuffer cb = CharBuffer.wrap(chs);
            try {
                CoderResult cr = decoder.decode(bb, cb, true);
                if (!cr.isUnderflow()) {
                    cr.throwException();
                }
                cr = decoder.flush(cb);
                if (!cr.isUnderflow()) {
                    cr.throwException();
                }
            } catch (CharacterCodingException x) {
                throw new Error(x); // Can't happen
            }
            // cb.position() counts the chars written, so the copy drops unused slots: 10 slots
            // with 7 written give 7 chars.
            return trimChars(chs, cb.position(), charset);
        }

        /**
         * <p>Returns an array containing the first {@code fromIndex} number of elements from {@code original}.</p>
         *
         * @param original
         * @param fromIndex
         * @param cs not used
         * @return an array of {@code char}
         */
        private char[] trimChars(final char[] original, final int fromIndex, final Charset cs) {
            return Arrays.copyOf(original, fromIndex);
        }

        private int estimateCharCount(int len, float maxCharsPerByte) {
            return (int) (len * (double) maxCharsPerByte);
        }
    }

    /**
     * Single decoding step from the input buffer into the output buffer.
     *
     * @param in
     * @param out
     * @return the coder result of the step
     */
    private CoderResult decodeStep(ByteBuffer in, CharBuffer out) {
        return null;
    }

    public final CoderResult decode(ByteBuffer in, CharBuffer out, boolean endOfInput) {
        final boolean pending = retryPending;
        int newState = endOfInput ? STATE_END : STATE_CODING;
        // After a call with endOfInput true the state is END. A later call with endOfInput false
        // then throws IllegalStateException, while another endOfInput call passes.
        if (state != STATE_RESET && state != STATE_CODING && !(endOfInput && state == STATE_END)) {
            throw new IllegalStateException();
        }
        state = newState;

        for (;;) {
            CoderResult cr;
            try {
                cr = decodeStep(in, out);
            } catch (RuntimeException x) {
                throw new CoderMalfunctionError(x);
            }
            if (cr.isOverflow()) {
                return cr;
            }
            if (cr.isUnderflow()) {
                // Bytes left over at end of input count as one malformed run over all of them. If
                // retryPending was set on entry, that result returns at once.
                if (endOfInput && in.hasRemaining()) {
                    cr = CoderResult.malformedForLength(in.remaining());
                    // Fall through to malformed-input case
                    if (pending) {
                        return cr;
                    }
                } else {
                    return cr;
                }
            }
            CodingErrorAction action = cr.isMalformed()
                    ? malformedAction
                    : unmappableAction;
            if (action == CodingErrorAction.REPORT) {
                return cr;
            } else if (action == CodingErrorAction.REPLACE) {
                // When the replacement does not fit, OVERFLOW returns without moving the input
                // position, so the same sequence is met again on the next call.
                if (out.remaining() < replacement.length()) {
                    cr = CoderResult.OVERFLOW;
                    if (PlatformHelper.debugEnabled) {
                        retryPending = !pending;
                    }
                    return cr;
                }
                out.put(replacement);
            }
            // action == CodingErrorAction.IGNORE, or
            // action == REPLACE and the replacement fit in
            // skip the bad sequence
            in.position(in.position() + cr.length());
        }
    }

}
