package stubs;

/**
 * Stand-in for a reward-video ad network (none is named): asked to show, it reports start,
 * complete and close, each with the eCPM it was set to.
 */
public class RewardVideoAd {

    public interface Listener {
        void onStart(String ecpm);

        void onComplete(String ecpm);

        void onClose(String ecpm);
    }

    private static String ecpm = "0";

    public static void setEcpm(String value) {
        ecpm = value;
    }

    public static void show(Listener listener) {
        listener.onStart(ecpm);
        listener.onComplete(ecpm);
        listener.onClose(ecpm);
    }
}
