/*
 * Maps each byte 0..255 to the char of the same value and back, one for one, so any byte sequence
 * decodes without error and chars up to U+00FF encode back to the same bytes. Both coders return
 * OVERFLOW when the output buffer is full and UNDERFLOW when the input is used up. This lets the
 * CharsetDecoder and CharsetEncoder base loops call again with more room or more input.
 */
package com.obnozo.labimage.core.helper.codec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Single-byte charset that maps every byte to the char of the same value and back, so that any
 * byte sequence decodes without malformed input and the chars give back the same bytes.
 */
class LenientCharset extends Charset {

    LenientCharset() {
        // The null alias set means the charset has no aliases.
        super("X-LENIENT-8BIT", null); //$NON-NLS-1$
    }

    @Override
    public boolean contains(Charset cs) {
        // Only another instance of this charset counts as contained.
        return cs instanceof LenientCharset;
    }

    @Override
    public CharsetDecoder newDecoder() {
        // The average and the maximum are both one char per byte.
        return new CharsetDecoder(this, 1.0f, 1.0f) {
            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    // Masking with 0xFF turns a signed byte such as -1 into 255, so byte 0xFF
                    // decodes to U+00FF and not to U+FFFF.
                    out.put((char) (in.get() & 0xFF));
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1.0f, 1.0f) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    // Peeks without advancing, so an unmappable char or a full output leaves the
                    // position on that char for the caller to handle or retry.
                    char c = in.get(in.position());
                    if (c > 0xFF) {
                        // For example U+0100 gives an unmappable result of length 1, which the
                        // encoder's error action then handles.
                        return CoderResult.unmappableForLength(1);
                    }
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    out.put((byte) c);
                    // The position advances only after the byte is written.
                    in.position(in.position() + 1);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
