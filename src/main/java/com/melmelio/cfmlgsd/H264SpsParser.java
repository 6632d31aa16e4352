package com.melmelio.cfmlgsd;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Size;

import java.nio.ByteBuffer;

/**
 * Reads the picture size from an H.264 sequence parameter set.
 */
public class H264SpsParser {

    /**
     * data starts with the start code 00 00 00 01 and the SPS NAL; returns {width, height} with
     * the frame cropping applied (1920x1080 is coded as 1088 rows).
     */
    public static int[] getSizeFromSps(byte[] data) {
        // nextNALUnit returns the first NAL after the start code, starting at its one-byte header.
        ByteBuffer nal = H264Utils.nextNALUnit(ByteBuffer.wrap(data));
        // readSPS expects the buffer to start at the SPS payload, so the header byte is stepped
        // over first.
        nal.get(); // NAL header
        Size size = H264Utils.getPicSize(H264Utils.readSPS(nal));
        return new int[] { size.getWidth(), size.getHeight() };
    }
}
