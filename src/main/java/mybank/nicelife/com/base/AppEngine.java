/*
 * Stores the Application object in a static field at process start so code that has no Context can
 * reach it; until then the field is null.
 */
package mybank.nicelife.com.base;

import android.app.Application;

/**
 * The app's Application (named in the manifest); getInstance returns it once onCreate has run.
 */
public class AppEngine extends Application {

    private static AppEngine instance;

    public static AppEngine getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
