/*
 * Holds a video file's mask and total length, and undoes the XOR on any slice of bytes read from
 * that file.
 */
package com.baijiayun.playback.bean;

/**
 * The key of an "ev2" video file. Such a file is the video with every byte XORed with the mask
 * (byte i with mask[i % mask length]), followed by the mask, AES-encrypted (ECB, no padding) with
 * the reversed md5 of the video's length as decimal text: 112 bytes.
 */
public class PBEv2FileData {
    /**
     * The size of the trailer that follows the video, so the video part is fileLength minus 112.
     */
    public static final int MASK_SIZE = 112;

    public final char[] mask;
    /** The length of the whole file, mask included. */
    public final long fileLength;

    public PBEv2FileData(char[] mask, long fileLength) {
        this.mask = mask;
        this.fileLength = fileLength;
    }

    /** XORs length bytes of data, read from the file at position, back into the video's bytes. */
    public void decrypt(byte[] data, int offset, int length, long position) {
        for (int i = 0; i < length; i++) {
            // The mask index comes from the position in the file, not in the buffer, so slices can
            // be decrypted in any order. For example, with a 112-char mask the byte at file
            // position 113 uses mask[1]. Only the low byte of each char is used.
            data[offset + i] ^= (byte) mask[(int) ((position + i) % mask.length)];
        }
    }
}
