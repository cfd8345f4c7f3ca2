/*
 * Stand-in for the platform's kd.bos.isc.util.misc.Hash, handed on to commons-codec's MurmurHash2.
 */
package kd.bos.isc.util.misc;

import org.apache.commons.codec.digest.MurmurHash2;

public class Hash {

    /**
     * The 32-bit MurmurHash2 of the text, written as unsigned decimal digits.
     */
    public static String mur2digital32(String text) {
        return Integer.toUnsignedString(MurmurHash2.hash32(text));
    }
}
