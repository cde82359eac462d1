// Stand-in for ZenTone's listener (see the class comment).
package in.excogitation.zentone.library;

/**
 * Stand-in for ZenTone's listener; onToneStopped is called on the main thread.
 */
public interface ToneStoppedListener {
    void onToneStopped();
}
