package com.priterex.essentialkit.utilities.common;

/**
 * Raw bytes handed over from the game in one object.
 */
public class BytesWrapper {
    private final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        // The array is kept as given, not copied, so a change on either side shows on the other.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
