/*
 * Microphone pitch detector for the tuner. start() opens the microphone (44100 Hz mono PCM16) on a
 * worker thread that reads blocks of FFT_SIZE samples, applies a Hann window, runs a radix-2 FFT
 * zero-padded to twice the block and takes the strongest bin, refined by parabolic interpolation
 * of the log magnitudes. Each result goes to the TunerListener on the main thread, with the
 * nearest equal-tempered frequency (A4 = 440 Hz) and its MIDI note number; results still queued
 * when stop() runs are dropped.
 */
package xyz.zenrino.xiaole.tuner;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

public class AudioFFT {

    private static final int SAMPLE_RATE = 44100;
    private static final int FFT_SIZE = 8192;
    /** Frequencies below this (Hz, about the tuner's lowest note) are not searched. */
    private static final int MIN_HZ = 16;

    private final Handler mainHandler;
    private TunerListener tunerListener;

    /** The running capture, or null when idle; only touched on the main thread. */
    private Worker worker;

    public AudioFFT(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setTunerListener(TunerListener tunerListener) {
        this.tunerListener = tunerListener;
    }

    /**
     * Starts capture; does nothing while a capture is already running.
     */
    public void start() {
        if (worker != null) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, FFT_SIZE * 2));
        worker = new Worker(record);
        worker.thread.start();
    }

    /**
     * Stops capture and releases the microphone; does nothing when idle.
     */
    public void stop() {
        if (worker == null) {
            return;
        }
        Worker w = worker;
        worker = null;
        w.running = false;
        try {
            w.record.stop();
        } catch (IllegalStateException ignored) {
            // never started
        }
        try {
            w.thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        w.record.release();
    }

    private class Worker implements Runnable {
        final AudioRecord record;
        final Thread thread = new Thread(this, "AudioFFT");
        volatile boolean running = true;

        Worker(AudioRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            short[] samples = new short[FFT_SIZE];
            double[] re = new double[2 * FFT_SIZE];
            double[] im = new double[2 * FFT_SIZE];
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                return;
            }
            while (running) {
                int filled = 0;
                while (running && filled < FFT_SIZE) {
                    int n = record.read(samples, filled, FFT_SIZE - filled);
                    if (n <= 0) {
                        return;
                    }
                    filled += n;
                }
                if (!running) {
                    return;
                }
                final double frequency = detect(samples, re, im);
                if (frequency <= 0) {
                    continue;
                }
                final int note = (int) Math.round(69 + 12 * Math.log(frequency / 440) / Math.log(2));
                final double nearest = 440 * Math.pow(2, (note - 69) / 12.0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (worker == Worker.this && tunerListener != null) {
                            tunerListener.onFFTResult(frequency, nearest, note);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the frequency of the strongest spectral peak of the block, or 0 for silence.
     */
    static double detect(short[] samples, double[] re, double[] im) {
        // The block is zero-padded to the length of re, which sharpens the interpolated peak.
        int n = re.length, m = samples.length;
        for (int i = 0; i < n; i++) {
            re[i] = i < m ? samples[i] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (m - 1))) : 0;
            im[i] = 0;
        }
        fft(re, im);

        int peak = -1;
        double peakMag = 0;
        for (int k = MIN_HZ * n / SAMPLE_RATE; k < n / 2 - 1; k++) {
            double mag = re[k] * re[k] + im[k] * im[k];
            if (mag > peakMag) {
                peakMag = mag;
                peak = k;
            }
        }
        if (peak < 0) {
            return 0;
        }
        // Log of the squared magnitudes: the constant factor 2 cancels in the offset.
        double a = Math.log(re[peak - 1] * re[peak - 1] + im[peak - 1] * im[peak - 1] + 1e-12);
        double b = Math.log(peakMag);
        double c = Math.log(re[peak + 1] * re[peak + 1] + im[peak + 1] * im[peak + 1] + 1e-12);
        double denom = a - 2 * b + c;
        double offset = denom == 0 ? 0 : 0.5 * (a - c) / denom;
        return (peak + offset) * SAMPLE_RATE / n;
    }

    /** In-place iterative radix-2 FFT; the length must be a power of two. */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int k = 0; k < len / 2; k++) {
                double wr = Math.cos(angle * k);
                double wi = Math.sin(angle * k);
                for (int i = k; i < n; i += len) {
                    int j = i + len / 2;
                    double xr = re[j] * wr - im[j] * wi;
                    double xi = re[j] * wi + im[j] * wr;
                    re[j] = re[i] - xr;
                    im[j] = im[i] - xi;
                    re[i] += xr;
                    im[i] += xi;
                }
            }
        }
    }
}
