/*
 * Runs an FFmpeg command array on a background thread and reports progress and the return code
 * through ExecuteCallback. The constructor starts the work at once. It resets the statistics,
 * registers a callback that turns encoded time into a percentage of totalTime, and runs the
 * commands on the io scheduler. The result is delivered on the main thread.
 */
package com.ixneno.music.editor.Util;

import android.app.Activity;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class AsyncExecuteTask{

    String TAG = "TAG";
    private ExecuteCallback executeCallback;
    CompositeDisposable disposable = new CompositeDisposable();

    public interface ExecuteCallback{
        void apply(int retCode,String msg);

        void progress(String p);
    }

    public AsyncExecuteTask(Activity activity, long totalTime, ExecuteCallback executeCallback, String[] commands) {
        this.executeCallback = executeCallback;

        // Clearing earlier statistics keeps a previous run's time from feeding into this run's
        // progress.
        Config.resetStatistics();
        Config.enableStatisticsCallback(newStatistics -> {
            if (newStatistics != null) {
                long time = newStatistics.getTime();
                Log.i(TAG, "apply: "+newStatistics.getBitrate());
                Log.i(TAG, "apply: "+newStatistics.getSize());
                if (time > 0) {
                    long total = totalTime;
                    // A zero totalTime is replaced by 1 only for the division, which avoids
                    // dividing by zero.
                    if (totalTime == 0) {
                        total = 1;
                    }
                    // Rounds half up to a whole percent; for example, time 15000 with total 60000
                    // gives 1500000 / 60000 = 25.
                    int progressPercentage = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal(total), 0, BigDecimal.ROUND_HALF_UP).intValueExact();
                    String p = progressPercentage + " % (" + Constant.getFormateTime(time) + "/" + Constant.getFormateTime(totalTime) + ")";
                    this.executeCallback.progress(p);
                }
            }
        });

        disposable.add(
                Observable.fromCallable(() -> FFmpeg.execute(commands))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            if(this.executeCallback != null){
                                // The message is always empty, so callers must judge success by
                                // the return code.
                                this.executeCallback.apply(integer,"");
                            }
                        })
        );
    }
}
