/*
 * Full-screen popup that plays a one-shot sound and starts a RainView animation as soon as it is
 * constructed. The constructor loads the sound, starts the rain, records the view's drop count and
 * then shows the popup anchored at the bottom of the given view's window. Dismissing the popup
 * resets the activity window alpha and releases the SoundPool. getCount reports the drop count
 * captured at setup.
 */
package com.pelrirex.basemodule.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelrirex.basemodule.DrawableIds;
import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ThemeIds;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.widget.RainView;

public class RainPopup {
    private PopupWindow popupWindow;
    private int count;
    private SoundPool soundPool;

    public RainPopup(final Activity context, View view) {
        popupWindow = new PopupWindow(context);
        View contentView = View.inflate(context, LayoutIds.rainPopup, null);

        // The sound load starts here, so the callback plays it as soon as it finishes loading,
        // even before the popup is shown.
        playSound(context);
        setupRain(contentView);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        setWindowAlpha(context, 1.0f);
        // Gravity.BOTTOM with zero offsets and MATCH_PARENT size makes the popup cover the
        // activity window.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1.0f);
                // The release is guarded and the field is set to null, so a repeated dismiss does
                // not touch a released pool.
                if (soundPool != null) {
                    soundPool.release();
                    soundPool = null;
                }
                dismissPopup();
            }
        });
    }

    private void playSound(Context context) {
        // On API 21 and above the builder API is used. Older devices fall back to the deprecated
        // constructor with the same single stream on the music type.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * SoundPool(int maxStreams,int streamType, int srcQuality)
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // The load runs asynchronously. The returned id is captured so that the completion
        // callback can play exactly this sample.
        final int soundId = soundPool.load(context, ThemeIds.themeId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // A status of 0 means the load succeeded. The call plays at full left and
                    // right volume, priority 1, loop 0 (once, with no repeat) and a normal rate of
                    // 1.
                    soundPool.play(soundId, 1, 1, 1, 0, 1);
                }
            }
        });

    }

    private void setupRain(View contentView) {
        RainView rainView = contentView.findViewById(ViewIds.rainView);
        rainView.setImgResId(DrawableIds.drawableId);
        rainView.setRunning(true);
        // The count is read right after the rain starts, so it reflects the drop count that
        // RainView reports at that moment.
        count = rainView.getDropCount();
    }

    /**
     * Number of coins dropped by this rain.
     */
    public int getCount() {
        return count;
    }

    public void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }
}
