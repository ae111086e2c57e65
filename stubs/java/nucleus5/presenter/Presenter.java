// Stand-in for nucleus5 (Nucleus 5, RxJava 2) nucleus5.presenter.Presenter: the presenter base with
// its create/save/take-view/drop-view/destroy lifecycle.
package nucleus5.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class Presenter<View> {

    protected void onCreate(@Nullable Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    /**
     * Keeps no view; nucleus also stores it for getView.
     */
    public void takeView(View view) {
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
    }
}
