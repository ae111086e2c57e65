/*
 * Holds the Application so the graph can supply its application Context, which ContextFactory
 * reads through provideContext.
 */
package com.ixtaro.toupiao.di;

import android.app.Application;
import android.content.Context;

public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Context provideContext() {
        return application.getApplicationContext();
    }


}
