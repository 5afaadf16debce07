package z2;

import android.content.Context;

/**
 * Holds the application context, handed over by App when it starts.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder get() {
        return INSTANCE;
    }

    public Context getContext() {
        // Null until App.onCreate has run.
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
