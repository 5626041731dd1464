/*
 * Base video player that puts listener reporting, error handling and progress events on top of
 * abstract engine hooks that a subclass implements. Public calls such as play, reset, pause,
 * setSource and setVolume catch their own exceptions and either report them as fatal or non-fatal
 * errors or ignore them. A subclass calls onPrepared, onStarted, onResumed and onVolumeChanged
 * back. These drive listener callbacks and a UI-thread ProgressTracker, which polls position and
 * raises quartile and completion events. A shared stopped flag, set once on completion or fatal
 * error and cleared by reset, suppresses most notifications. seekPending and resumePosition carry
 * a pending seek across an asynchronous prepare.
 */
package io.bidmachine.rendering.internal.adform.video.player;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.rendering.internal.UiTask;
import io.bidmachine.rendering.model.Error;
import io.bidmachine.rendering.utils.UiUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractVideoPlayer implements VideoPlayer {

    @Nullable
    private PlayerListener listener;

    @Nullable
    private Uri sourceUri;

    private volatile boolean muted = false;
    private volatile boolean playRequested = false;

    /**
     * Starts at -1 as unknown and changes only when onResumed reads a duration; quartile checks
     * are skipped while it is not positive.
     */
    private long duration = -1;
    private long resumePosition;

    /**
     * Polls progress every 16 ms.
     */
    private final ProgressTracker progressTracker = new ProgressTracker(16);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean seekPending = new AtomicBoolean(false);
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Starts at -1 so that a first position of 0 is still reported.
     */
    private final AtomicLong lastReportedPosition = new AtomicLong(-1);

    protected abstract void doSetVolume(float volume);

    protected abstract void doSeek(long position);

    protected abstract long queryPosition();

    protected abstract void doOpen(@NonNull Uri uri) throws IOException;

    protected abstract long queryDuration();

    protected abstract float queryVolume();

    protected abstract boolean queryReady();

    protected abstract boolean isPlaying();

    protected abstract void doPause();

    protected abstract void doStart();

    protected abstract void doPrepare();

    protected abstract void doStop();

    @Override
    public abstract View getView();

    @Override
    public void prepare() {
        try {
            prepareInternal();
        } catch (Exception e) {
            reportNonFatalError(e);
        }
    }

    @Override
    public void play() {
        try {
            playRequested = true;
            // A completed player passes its duration as the seek target, so it resumes at the end
            // instead of restarting. Otherwise null leaves resumePosition as it is.
            startPlayback(stopped.get() ? getDuration() : null);
        } catch (Exception e) {
            reportFatalError(e);
        }
    }

    @Override
    public void reset() {
        try {
            // stopped and the quartile index must both be cleared before restarting, or the new
            // run would report no events and would skip quartiles already passed.
            stopped.set(false);
            progressTracker.resetQuartile();
            startPlayback(0L);
        } catch (Exception e) {
            reportFatalError(e);
        }
    }

    @Override
    public void resume() {
        // Does nothing before the first play() or after completion. It continues from the position
        // that pause() saved.
        if (!playRequested || stopped.get()) {
            return;
        }

        startPlayback(resumePosition);
    }

    @Override
    public void pause() {
        try {
            // Clearing the pending seek stops a later onResumed from seeking and starting playback
            // again after the pause.
            seekPending.set(false);
            pauseInternal();
            // If pausing throws, this line is skipped and the earlier resume position is kept.
            resumePosition = getPosition();
        } catch (Exception ignore) {
        }
    }

    public boolean isReadySafe() {
        try {
            return checkReady();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPlayingSafe() {
        try {
            return isPlayingInternal();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public Long getPositionSafe() {
        try {
            return getPosition();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public float getVolume() {
        try {
            return getVolumeInternal();
        } catch (Exception e) {
            return 0f;
        }
    }

    public void seek(long seek) {
        try {
            seekTo(seek);
        } catch (Exception ignore) {
        }
    }

    public void setVolume(float volume) {
        try {
            applyVolume(volume);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void mute() {
        setVolume(0f);
    }

    @Override
    public void unmute() {
        setVolume(1f);
    }

    @Override
    public void setListener(@NonNull PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSource(@NonNull Uri uri) {
        try {
            // sourceUri is stored only after a successful open, so applyPlaybackState never
            // reopens a URI that failed.
            openSource(uri);
            sourceUri = uri;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void release() {
        // Drops the listener and the polling but never calls doStop, so the engine itself is left
        // as it is.
        listener = null;
        stopTracking();
    }

    protected void notifyPlayingState(boolean playing) {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onPlayingChanged(this, playing);
        }
    }

    protected void notifyPosition(@Nullable Long position) {
        if (position == null) {
            return;
        }
        // getAndSet stores the new value even when stopped, and a repeat of the same position is
        // dropped.
        if (lastReportedPosition.getAndSet(position) == position) {
            return;
        }
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onPositionChanged(this, position);
        }
    }

    protected void notifyFatalError(@NonNull Error error) {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onError(this, error);
        }
        // A fatal error also ends playback, so onCompleted follows onError and later notifications
        // are muted.
        notifyCompleted();
    }

    protected void notifyNonFatalError(@NonNull Error error) {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onNonFatalError(this, error);
        }
    }

    protected void notifyQuartile1() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onQuartile1(this);
        }
    }

    protected void notifyQuartile2() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onQuartile2(this);
        }
    }

    protected void notifyQuartile3() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onQuartile3(this);
        }
    }

    protected void notifyQuartile4() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onQuartile4(this);
        }
    }

    protected void notifyFirstStart() {
        // Not gated on stopped, and started is never cleared, so this fires at most once for the
        // player's lifetime, even across reset().
        if (started.compareAndSet(false, true)) {
            PlayerListener listener = getListener();
            if (listener != null) {
                listener.onFirstStart(this);
            }
        }
    }

    protected void notifyVolume(float volume) {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onVolumeChanged(this, volume);
        }
    }

    protected void notifyPrepared() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    protected void notifyPaused() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    protected void notifyStarted() {
        if (stopped.get()) {
            return;
        }

        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    protected void notifyCompleted() {
        // compareAndSet makes onCompleted fire once per run; it also sets stopped, which silences
        // the other notify methods until reset().
        if (stopped.compareAndSet(false, true)) {
            PlayerListener listener = getListener();
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }

    protected void reportFatalError(Throwable t) {
        notifyFatalError(Error.create(t));
    }

    protected void reportNonFatalError(Throwable t) {
        notifyNonFatalError(Error.create(t));
    }

    protected void reportError(Throwable t) {
        handleError(Error.create(t));
    }

    protected void handleError(@NonNull Error error) {
        // Errors count as fatal only after play() has been requested. Before that, for example
        // during an early prepare, they are reported as non-fatal.
        if (playRequested) {
            notifyFatalError(error);
        } else {
            notifyNonFatalError(error);
        }
    }

    protected void openSource(@NonNull Uri uri) throws IOException {
        doOpen(uri);
    }

    private void startPlayback(@Nullable Long seek) {
        // Marking the seek as pending lets onResumed apply resumePosition and start once the
        // engine comes back after the prepare branch below.
        seekPending.set(true);
        applyPlaybackState(isPlayingSafe(), seek);
    }

    private void applyPlaybackState(boolean playing, @Nullable Long seek) {
        try {
            if (seek != null) {
                resumePosition = seek;
            }

            // An engine that is already playing seeks and starts at once. Otherwise it is stopped,
            // its source reopened and prepared, and starting waits for onResumed.
            if (playing) {
                if (seek != null) {
                    seek(seek);
                }
                startInternal();
            } else {
                stopInternal();
                if (sourceUri != null) {
                    openSource(sourceUri);
                }
                prepareInternal();
            }
        } catch (Exception e) {
            // Routed through handleError, so failures before play() stay non-fatal.
            reportError(e);
        }
    }

    protected void seekTo(long seek) {
        doSeek(seek);
    }

    protected void applyVolume(float volume) {
        doSetVolume(volume);
    }

    protected void onVolumeChanged(float volume) {
        updateMuted(volume);
        notifyVolume(volume);
    }

    protected void updateMuted(float volume) {
        // Toggles the muted flag: mutes on zero volume, otherwise unmutes if muted
        boolean nextMuted = (volume == 0f) != muted;
        if (!nextMuted) {
            return;
        }
        muted = !muted;
        notifyPlayingState(muted);
    }

    private void updateDuration() {
        try {
            // On failure the previous duration is kept.
            duration = fetchDuration();
        } catch (Exception ignore) {
        }
    }

    @Nullable
    private PlayerListener getListener() {
        return listener;
    }

    protected boolean isPlayingInternal() {
        return isPlaying();
    }

    protected void stopInternal() {
        doStop();
    }

    protected void prepareInternal() {
        doPrepare();
    }

    protected void startInternal() {
        doStart();
    }

    protected void pauseInternal() {
        doPause();
    }

    protected void onStarted() {
        // Tracking starts only after listeners are told playback started.
        notifyStarted();
        startTracking();
    }

    protected void onResumed() {
        // Duration is refreshed first, so the quartile checks in the tracker use the current
        // length.
        updateDuration();

        // compareAndSet applies the pending seek once: the start it triggers leads to no second
        // apply, and pause() can cancel it before this point.
        if (seekPending.compareAndSet(true, false)) {
            applyPlaybackState(true, resumePosition);
        }

        notifyFirstStart();
    }

    protected void startTracking() {
        if (stopped.get()) {
            return;
        }

        progressTracker.startTracking();
    }

    protected void stopTracking() {
        progressTracker.stopTracking();
    }


    protected long getPosition() {
        return queryPosition();
    }

    protected long fetchDuration() {
        return queryDuration();
    }

    protected float getVolumeInternal() {
        return queryVolume();
    }

    protected boolean checkReady() {
        return queryReady();
    }

    protected void onPrepared() {
        notifyPrepared();
        // Polling stops after prepare; onStarted begins it again.
        stopTracking();
    }

    /**
     * Runnable that reposts itself on the UI thread every intervalMs while running is set. It
     * reports the position on each tick and advances through quartile events, using the outer
     * player's state.
     */
    private class ProgressTracker implements UiTask {

        private final AtomicBoolean running = new AtomicBoolean(false);
        /**
         * Counts 0..4 for the next event to fire. It keeps rising past 4, but those values match
         * no case.
         */
        private final AtomicInteger quartileIndex = new AtomicInteger(0);

        private final int intervalMs;

        public ProgressTracker(int intervalMs) {
            this.intervalMs = intervalMs;
        }

        private void resetQuartile() {
            quartileIndex.set(0);
        }

        private void startTracking() {
            // Cancels any queued run first, so repeated starts never leave two polling chains
            // running.
            stopTracking();
            running.set(true);
            UiUtils.onUiThread(this);
        }

        private void stopTracking() {
            running.set(false);
            UiUtils.cancelOnUiThread(this);
        }

        @Override
        public void onRun() {
            // Guards against a run that was already queued before stopTracking cancelled it.
            if (!running.get()) {
                return;
            }

            if (isReadySafe()) {
                checkProgress();
            }

            // Position is reported on every tick, even when the engine is not ready, and a null
            // from a failed read is ignored.
            notifyPosition(getPositionSafe());
            UiUtils.onUiThread(this, intervalMs);
        }

        private void checkProgress() {
            Long position = getPositionSafe();
            if (position == null) {
                return;
            }

            long duration = AbstractVideoPlayer.this.getDuration();
            if (duration <= 0) {
                return;
            }

            // Fires the next quartile event once playback passes its threshold
            float ratio = position * 100f / duration;
            int index = quartileIndex.get();
            if (ratio > (index * 25f) - 1f) {
                switch (index) {
                    case 0:
                        notifyQuartile1();
                        break;
                    case 1:
                        notifyQuartile2();
                        break;
                    case 2:
                        notifyQuartile3();
                        break;
                    case 3:
                        notifyQuartile4();
                        break;
                    case 4:
                        notifyCompleted();
                        break;
                }
                // Advances at most one step per tick, so a big jump in position fires the skipped
                // events over the following ticks. The index rises even if stopped suppressed the
                // callback.
                quartileIndex.incrementAndGet();
            }
        }
    }
}
