// Stand-in for the Egret engine (EgretNativeAndroid), not the engine's code: there is no
// renderer and no game is loaded. It keeps the URL, the config and the external interfaces,
// records what native sends to the game and whether exitGame ended it, and offers callNative so a
// test can play the game side.
// Its root layout shows, in place of the game, the URL it was given.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();

    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces =
            new HashMap<String, INativePlayer.INativeInterface>();
    private final List<String[]> sentToGame = Collections.synchronizedList(new ArrayList<String[]>());
    private String url;
    private boolean paused;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(getResources().getDisplayMetrics().density * 12);
                String text = "engine: " + url;
                int perLine = Math.max(1, (int) (getWidth() / paint.measureText("m")));
                for (int i = 0, y = 1; i < text.length(); i += perLine, y++) {
                    float top = y * paint.getTextSize() * 1.4f;
                    canvas.drawText(text, i, Math.min(text.length(), i + perLine), 8, top, paint);
                }
            }
        };
        rootLayout.setBackgroundColor(0xFF202830);
        rootLayout.setWillNotDraw(false);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        synchronized (interfaces) {
            interfaces.put(name, nativeInterface);
        }
    }

    public void callExternalInterface(String name, String value) {
        sentToGame.add(new String[]{name, value});
    }

    /** What native sent to the game so far, each entry {name, value}. */
    public List<String[]> getSentToGame() {
        synchronized (sentToGame) {
            return new ArrayList<String[]>(sentToGame);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Ends this engine instance; the stand-in has no renderer or threads, so it only marks it. */
    public void exitGame() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }

    /**
     * The game side calling native: invokes the interface kept under name, as the engine does
     * when the game's JavaScript calls it. False when none is kept.
     */
    public boolean callNative(String name, String message) {
        INativePlayer.INativeInterface target;
        synchronized (interfaces) {
            target = interfaces.get(name);
        }
        if (target == null) {
            return false;
        }
        target.callback(message);
        return true;
    }
}
