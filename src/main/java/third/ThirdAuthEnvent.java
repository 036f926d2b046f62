/*
 * Holds one process-wide list of listeners and passes each auth event to every registered
 * listener, in the order they registered, on the caller's thread.
 */
package third;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 第三方认证结果的事件分发
 */
public class ThirdAuthEnvent {

    public interface ThirdAuthListener {
        void onTokenCallBack(BaseToken token);

        void onSyncAunthor(int type);

        void onCancelAuth();
    }

    private static ThirdAuthEnvent instance;
    /**
     * Copy-on-write lets a listener add or remove listeners during a fire without a
     * ConcurrentModificationException; the loop goes on over the snapshot taken when it started.
     */
    private final List<ThirdAuthListener> listeners = new CopyOnWriteArrayList<ThirdAuthListener>();

    public static synchronized ThirdAuthEnvent getInstance() {
        if (instance == null) {
            instance = new ThirdAuthEnvent();
        }
        return instance;
    }

    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    public void addListener(ThirdAuthListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ThirdAuthListener listener) {
        listeners.remove(listener);
    }

    public void fireTokenCallBack(BaseToken token) {
        for (ThirdAuthListener listener : listeners) {
            listener.onTokenCallBack(token);
        }
    }

    public void fireSyncAunthor(int type) {
        for (ThirdAuthListener listener : listeners) {
            listener.onSyncAunthor(type);
        }
    }

    public void fireCancelAuth() {
        for (ThirdAuthListener listener : listeners) {
            listener.onCancelAuth();
        }
    }
}
