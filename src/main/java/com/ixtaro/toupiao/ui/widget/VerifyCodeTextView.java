/*
 * Runs a 60-second countdown on a verification-code button. startCountdown disables the view and
 * starts a once-per-second Rx interval on the main thread, and onTick decrements and redraws the
 * label. Disposing the subscription, either at zero or through cancelTimer, runs resetCountdown to
 * re-enable it. The enabled state decides whether setCodeText shows the initial prompt or the
 * formatted seconds.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.ixtaro.toupiao.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

//验证码的倒计时View
public class VerifyCodeTextView extends AppCompatTextView {

    private int remainingSeconds;

    private int countingColor;

    private int enabledColor;

    private Disposable timerDisposable;//定时器Disposable

    /**
     * Filled with the remaining seconds while counting; it is loaded from resources once, at
     * construction.
     */
    public String countdownFormat;

    public VerifyCodeTextView(Context context) {
        this(context, null);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeTextView);
        countingColor = ta.getColor(R.styleable.VerifyCodeTextView_codeTimingColor, getResources().getColor(R.color.white));
        enabledColor = ta.getColor(R.styleable.VerifyCodeTextView_codeEnabledColor, getResources().getColor(R.color.white));
        ta.recycle();
        countdownFormat = getContext().getString(R.string.verify_code_time);
    }


    public void startCountdown() {
        remainingSeconds = 60;//开始计数
        setEnabled(false);
        setTextColor(countingColor);
        // The count drops before the first draw, so the label shows 59 at once rather than after
        // the first one-second tick.
        remainingSeconds--;
        setCodeText(remainingSeconds);
        timerDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> resetCountdown())
                .compose(RxLifecycleAndroid.bindView(this))
                .subscribe(this::onTick, Throwable::printStackTrace);
    }


    private void onTick(Long aLong) throws Exception {
        // After 59 ticks the label reads 0; the next tick disposes the subscription instead of
        // going negative.
        if (remainingSeconds == 0) {
            timerDisposable.dispose(); // 计时完毕的时候需要重置状态
        } else {
            remainingSeconds--;
            setCodeText(remainingSeconds);
        }
    }


    private void resetCountdown() throws Exception {
        remainingSeconds = 60;
        // Re-enabling must come before setCodeText, because the enabled flag selects the initial
        // prompt over the seconds format.
        setEnabled(true);
        setTextColor(enabledColor);
        setCodeText(remainingSeconds);
    }

    public void cancelTimer() {//断开定时器
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public void setCodeText(int sec) {
        if (this.isEnabled()) {
            this.setText(R.string.verify_code_init);
        } else {
            this.setText(String.format(countdownFormat, sec));
        }
    }
}
