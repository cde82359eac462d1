/*
 * Receives each frequency analysis result; TunerActivity implements it to update its meter.
 */
package xyz.zenrino.xiaole.tuner;

public interface TunerListener {

    void onFFTResult(double frequency, double nearest, int note);

}
