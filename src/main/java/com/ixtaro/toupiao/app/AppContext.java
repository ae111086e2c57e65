/*
 * Lazily created process-wide holder of the Application that resolves string resources and builds
 * the AppComponent on first request. setApplication must run before any other member is used,
 * because each lookup dereferences the stored Application.
 */
package com.ixtaro.toupiao.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.StringRes;

import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.di.AppComponentImpl;
import com.ixtaro.toupiao.di.AppModule;

public class AppContext {

    /**
     * volatile keeps the double-checked locking in getInstance from handing another thread a
     * partly constructed object.
     */
    private static volatile AppContext instance;
    private Application application;
    private AppComponent appComponent;

    private AppContext() {}

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public static String getString(@StringRes int resId) {
        return AppContext.getInstance().getResourceString(resId);
    }

    private String getResourceString(@StringRes int resId) {
        return application.getResources().getString(resId);
    }

    /**
     * Formats through the application context's resources, so a pattern with %1$d and argument 3
     * yields the digit 3 in that place.
     */
    public static String getFormattedString(@StringRes int resId, Object... args) {
        return AppContext.getInstance().getContext().getResources().getString(resId, args);
    }

    public AppComponent getAppComponent() {
        if (null == appComponent) {
            // Built once with an AppModule around the current Application; later calls return the
            // same component and so the same cached singletons.
            appComponent = AppComponentImpl.builder().appModule(new AppModule(application)).build();
        }
        return appComponent;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    protected void setApplication(Application application) {
        this.application = application;
    }
}
