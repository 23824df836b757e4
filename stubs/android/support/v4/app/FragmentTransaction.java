// Stand-in for the Android support library's FragmentTransaction: wraps the platform transaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // The support library plays view animations (anim resources) here. The platform transaction
    // plays only animators, so these are not passed on and the fragment appears without one.
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
