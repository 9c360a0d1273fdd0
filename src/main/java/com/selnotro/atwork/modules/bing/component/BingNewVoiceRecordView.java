/*
 * Record-and-play control for one voice clip, made of a main button, a delete button, a ring
 * progress, a seconds label and a tip. Callers drive it with startRecord, stopRecord, play, stop,
 * clearRecord and the failure methods, and each calls refreshStatus to switch the visible widgets
 * and stopCountDown to end any running ticker. A single-thread scheduler ticks once a second and
 * posts the work to the view's handler, which updates the label and the ring. While recording, the
 * ring fills over 60 seconds; during playback it fills against the recorded length. The scheduler
 * is shut down when the view is detached and recreated when it is attached again.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.bing.component.circleProgressBar.DonutProgress;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BingNewVoiceRecordView extends RelativeLayout {

    //圆环进度
    private DonutProgress mVCircleProgress;
    //主按钮
    private ImageView mIvRecordStatus;
    //删除
    private ImageView mIvDelete;
    /**
     * A single worker thread. onDetachedFromWindow shuts it down, and onAttachedToWindow replaces
     * it, so a view that is attached again can still schedule work.
     */
    private ScheduledExecutorService mCountDownService;
    //秒计时
    private TextView mTvVoiceTime;
    /**
     * Milliseconds elapsed in the current recording or playback. Each tick adds 1000, and the
     * addition runs on the main thread inside the posted runnable.
     */
    private int mCountDownTime;
    /**
     * Length of the last recording in milliseconds, as counted by the ticker. play divides by it
     * to fill the ring, and stop shows it in the label.
     */
    private int mVoiceDuration;
    /**
     * The ticker currently running, if any. stopCountDown cancels and clears it before any new one
     * is scheduled, so two tickers never run at once.
     */
    private ScheduledFuture mCountDownFuture;
    /**
     * The last state passed to refreshStatus, which getStatus returns.
     */
    private Status mStatus = Status.STILL;
    private TextView tvTips;
    private View bgVoid;


    public BingNewVoiceRecordView(Context context) {
        super(context);
        mCountDownService = Executors.newScheduledThreadPool(1);

        findViews();

        refreshStatus(Status.STILL);
    }

    public BingNewVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountDownService = Executors.newScheduledThreadPool(1);

        findViews();

        refreshStatus(Status.STILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After shutdownNow the executor rejects new tasks, so a new one is needed before the view
        // can record or play again.
        if (mCountDownService.isShutdown()) {
            mCountDownService = Executors.newScheduledThreadPool(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker is cancelled first, so no tick is left pointing at the executor that is about
        // to be shut down.
        stopCountDown();
        mCountDownService.shutdownNow();
        super.onDetachedFromWindow();
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root and attached, so its children become
        // children of this RelativeLayout.
        View view = inflater.inflate(R.layout.component_bing_new_voice_record, this);
        mIvRecordStatus = view.findViewById(R.id.iv_record_status);
        mTvVoiceTime = view.findViewById(R.id.tv_voice_time);
        mVCircleProgress = view.findViewById(R.id.v_circle_progress);
        mIvDelete = view.findViewById(com.velbevan.szient.R.id.iv_delete);
        tvTips = view.findViewById(R.id.tvTips);
        bgVoid = view.findViewById(R.id.bg_void);
        tvTips.setTextColor(ContextCompat.getColor(getContext(), R.color.skin_secondary_text));


    }

    public void setMainClickListener(OnClickListener mainClickListener) {
        mIvRecordStatus.setOnClickListener(mainClickListener);
    }

    public void setDeleteClickListener(OnClickListener onClickListener) {
        mIvDelete.setOnClickListener(onClickListener);
    }


    /**
     * Counters and ring are reset. The label keeps its old text but is hidden by the STILL state.
     */
    public void clearRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;
        mVCircleProgress.setProgress(0);

        refreshStatus(Status.STILL);

        stopCountDown();
    }

    public void startRecord() {
        mCountDownTime = 0;
        mVoiceDuration = 0;

        refreshStatus(Status.RECORDING);

        //重置开启倒计时
        stopCountDown();

        mTvVoiceTime.setText(getTimeShow(0));
        mVCircleProgress.setProgress(0);

        // The first tick comes after 1 s and then one comes every 1 s. For example, after 15 ticks
        // mCountDownTime is 15000, the label reads 15" and the ring is at 15000*100/60000 = 25
        // percent. The ring reaches 100 at 60 ticks, and ticking goes on until a caller stops it.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(() -> {
                    getHandler().post(() -> {
                        mTvVoiceTime.setText(getTimeShow(mCountDownTime += 1000));
                        mVoiceDuration = mCountDownTime;
                        mVCircleProgress.setProgress(mCountDownTime * 100 / 60000);
                    });

                    LogUtil.e("recording ~~~  " + mCountDownTime);


                },
                1000,
                1000,
                TimeUnit.MILLISECONDS);
    }

    public void tooShortRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }

    public void failRecord() {
        refreshStatus(Status.STILL);
        stopCountDown();
    }


    /**
     * voiceDuration is given in seconds and turned into milliseconds for the label, so 7 shows 7".
     * mVoiceDuration keeps the ticker's count from recording.
     */
    public void stopRecord(int voiceDuration) {
        refreshStatus(Status.DONE);

        stopCountDown();

        mVCircleProgress.setProgress(0);
        mTvVoiceTime.setText(getTimeShow(voiceDuration * 1000));
    }

    /**
     * Relies on mVoiceDuration set by an earlier recording, because the ring is drawn as a share
     * of it.
     */
    public void play() {
        mCountDownTime = 0;

        refreshStatus(Status.PLAYING);

        //重置开启倒计时
        stopCountDown();

        //fire now.
        mCountDownFuture = mCountDownService.scheduleAtFixedRate(() -> {
                    getHandler().post(() -> {
                        mTvVoiceTime.setText(getTimeShow(mCountDownTime));
                        mVCircleProgress.setProgress(mCountDownTime * 100 / mVoiceDuration);
                        mCountDownTime += 1000;
                    });
                },
                0,
                1000,
                TimeUnit.MILLISECONDS);
    }

    public void playEnd() {
        stop();
    }

    /**
     * Returns to DONE and shows the full recorded length again, not the playback position.
     */
    public void stop() {
        refreshStatus(Status.DONE);

        stopCountDown();

        mVCircleProgress.setProgress(0);
        mTvVoiceTime.setText(getTimeShow(mVoiceDuration));
    }

    /**
     * cancel(true) stops later ticks, but a runnable already posted to the handler can still run
     * once more.
     */
    private void stopCountDown() {
        if (null != mCountDownFuture) {
            mCountDownFuture.cancel(true);
            mCountDownFuture = null;
        }
    }


    /**
     * Each branch sets the main icon and the visibility of the delete button, ring, label and tip.
     * Only PLAYING and RECORDING set the ring's finished colour, so DONE and STILL keep the colour
     * that was last set.
     */
    public void refreshStatus(Status status) {

        mStatus = status;

        if (Status.PLAYING == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_stop);
            mIvDelete.setVisibility(VISIBLE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);
            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));
        } else if (Status.RECORDING == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_audio);
            mIvDelete.setVisibility(GONE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);
            mVCircleProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.skin_secondary));
        } else if (Status.DONE == status) {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_voice_new_play);
            mIvDelete.setVisibility(VISIBLE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);
        } else {
            mIvRecordStatus.setImageResource(R.mipmap.icon_bing_audio);
            mIvDelete.setVisibility(GONE);
            mVCircleProgress.setVisibility(VISIBLE);
            mTvVoiceTime.setVisibility(GONE);
            tvTips.setVisibility(VISIBLE);
        }

    }


    /**
     * Turns milliseconds into whole seconds, cut down to an integer, and adds a double-quote mark,
     * so 2500 gives 2".
     */
    public String getTimeShow(int time) {
        return time / 1000 + "\"";
    }

    public Status getStatus() {
        return mStatus;
    }

    public interface OnMainHandleClickListener {
        void onClick();
    }


    /**
     * STILL is idle with the tip showing, RECORDING and PLAYING are entered through startRecord
     * and play, which start the ticker, and DONE holds a finished clip that can be played or
     * deleted.
     */
    public enum Status {
        STILL, RECORDING, DONE, PLAYING
    }
}
