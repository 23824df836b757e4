// Stand-in for the Android support library's ActionBar: wraps the platform ActionBar, with the
// short member names the app calls.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // Shows the Up button.
    public void e() {
        bar.setDisplayHomeAsUpEnabled(true);
    }

    // Sets the title.
    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
