package android.media;

/**
 * Stand-in for the phone's audio stream table (a host part): stream n is Android's stream type n.
 */
public class SamsungAudioManager {
    public static int stream(int n) {
        return n;
    }
}
