/*
 * Contract for a video player shown in a View: it takes a source, prepares, plays, pauses, resumes
 * or resets, controls volume, and delivers events to a PlayerListener until release.
 */
package io.bidmachine.rendering.internal.adform.video.player;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import io.bidmachine.rendering.internal.Preparable;
import io.bidmachine.rendering.internal.Resettable;
import io.bidmachine.rendering.internal.VolumeControl;

public interface VideoPlayer extends VolumeControl, Preparable, Resettable {

    void prepare();

    void play();

    @Override
    void reset();

    @Override
    void resume();

    void pause();

    long getDuration();

    float getVolume();

    @Override
    void mute();

    @Override
    void unmute();

    void setListener(@NonNull PlayerListener listener);

    void setSource(@NonNull Uri uri);

    void release();

    @NonNull
    View getView();
}
