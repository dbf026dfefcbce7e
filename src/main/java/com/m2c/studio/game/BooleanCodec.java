/*
 * Maps a nullable Boolean to one byte and back: true becomes 1, false becomes 0 and null becomes
 * -1.
 */
package com.m2c.studio.game;

/**
 * Codec for Boolean objects.
 *
*/
public final class BooleanCodec {

    public static byte toByte(Boolean b) {

        return b != null ? b.booleanValue() ? (byte) 1 : (byte) 0 : (byte) -1;
    }

    /**
     * Any byte other than 0 or 1, including -1, decodes to null, so toBoolean(toByte(b)) returns b
     * for all three states.
     */
    public static Boolean toBoolean(byte value) {

        Boolean result;
        switch (value) {

            case 0:
                result = false;
                break;

            case 1:
                result = true;
                break;

            default:
                result = null;

        }

        return result;
    }
}
