// Stand-in for the audio library's SoundFile: a plain holder of a decoded file's frame values.
// Nothing here creates or decodes one (the songs screen keeps its soundFile null).
package com.audio.soundfile;

public class SoundFile {
    private final int sampleRate;
    private final int samplesPerFrame;
    private final int[] frameGains;
    private final int bytesPerFrame;

    public SoundFile(int sampleRate, int samplesPerFrame, int[] frameGains, int bytesPerFrame) {
        this.sampleRate = sampleRate;
        this.samplesPerFrame = samplesPerFrame;
        this.frameGains = frameGains;
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    // Byte position of the frame in the file, with frames of equal size.
    public int getFrameOffset(int frame) {
        return frame * bytesPerFrame;
    }
}
