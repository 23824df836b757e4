// Stand-in for the Android support library's Fragment: the platform Fragment, with o() as the
// detach callback.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    @Override
    public void onDetach() {
        super.onDetach();
        o();
    }

    // Called when the fragment is detached from its activity.
    public void o() {
    }
}
