package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Plain helper shared by the stand-ins for the ad networks' SDKs (admob, cauly, inmobi, tad,
 * admixer), which are ad services: a banner is a text naming the network and its key; an
 * interstitial loads for a non-empty key and fails for an empty one, and shows as a plain dialog
 * titled with the network, whose text is the key (a tap on it is a click) and whose close button
 * closes it.
 */
public class PlainAd {
    public static class Banner extends TextView {
        private final String network;
        public boolean paused;

        protected Banner(Context context, String network, String key) {
            super(context);
            this.network = network;
            setKey(key);
        }

        protected void setKey(String key) {
            setText(network + " banner: " + key);
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    public abstract static class Interstitial {
        private final Context context;
        private final String network;
        protected String key;

        protected Interstitial(Context context, String network, String key) {
            this.context = context;
            this.network = network;
            this.key = key;
        }

        /** Answers on the main thread's next turn, as a network's load would. */
        public void load() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (key != null && !key.isEmpty()) {
                    loaded();
                } else {
                    failed();
                }
            });
        }

        public void show() {
            TextView body = new TextView(context);
            body.setText(key);
            body.setOnClickListener(v -> clicked());
            new AlertDialog.Builder(context).setTitle(network).setView(body)
                    .setNegativeButton("close", null)
                    .setOnDismissListener(d -> closed())
                    .show();
        }

        protected abstract void loaded();

        protected abstract void failed();

        protected abstract void clicked();

        protected abstract void closed();
    }
}
