/*
 * Records mono 16-bit microphone audio and writes it as MP3 to one fixed path. init must run
 * before start, because start sizes the AudioRecord from the minimum buffer size that init stores.
 * start opens the file and starts recording, then hands the AudioRecord, the LameEncoder and the
 * stream to a worker thread that owns them until it ends. stop clears the shared volatile flag and
 * joins that thread, so once stop returns the file is flushed and closed, and cancel relies on
 * that before deleting it.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.File;

/** Records the microphone (mono, 16-bit) on its own thread and encodes it to an MP3 file. */
public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    private static final int BIT_RATE = 32;

    private final String mPath;
    private final int mSampleRate;
    private int mBufferSize;
    /**
     * stop writes this on the caller's thread and the worker polls it; volatile makes the worker
     * see the change and leave its loop.
     */
    private volatile boolean mRecording = false;
    private Thread mThread;

    public MP3Recorder(String path, int sampleRate) {
        mPath = path;
        mSampleRate = sampleRate;
    }

    public void init() {
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /** Starts recording anew to the path; does nothing while recording. */
    public synchronized void start(Context context) {
        if (mRecording) {
            return;
        }
        final OutputStream out;
        try {
            // The file is opened before anything else is created, so a path that cannot be written
            // leaves no recorder or thread behind.
            out = new FileOutputStream(mPath);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + mPath, e);
            return;
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 2);
        // The format describes the samples AudioRecord delivers: the recorder's sample rate, 16
        // bits, one channel, signed, little-endian.
        final LameEncoder encoder = new LameEncoder(
                new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        record.startRecording();
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[encoder.getPCMBufferSize()];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                try {
                    while (mRecording) {
                        int read = record.read(pcm, 0, pcm.length);
                        // read is a byte count or a negative error code, and only positive counts
                        // are encoded; encodeBuffer returns how many MP3 bytes it put in mp3.
                        if (read > 0) {
                            out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                        }
                    }
                    // encodeFinish flushes the frames the encoder still holds after the loop;
                    // without it the end of the recording is lost.
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + mPath, e);
                } finally {
                    record.stop();
                    record.release();
                    encoder.close();
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "cannot close " + mPath, e);
                    }
                }
            }
        }, TAG);
        mThread.start();
    }

    /** Stops recording and waits until the file is finished and closed. */
    public synchronized void stop() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    /** Stops recording and deletes the file. */
    public synchronized void cancel() {
        stop();
        new File(mPath).delete();
    }
}
