// Stand-in for the ad client's AppPromotion: shows the first count promoted apps, each its icon
// and title; a click opens that package's store page.
package com.dexati.adclient;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppPromotion {

    public static void addPromoApps(final Application application, LinearLayout layout, int count, String[] keys,
                                    String[] titles, final String[] packages, Integer[] icons) {
        for (int i = 0; i < count && i < packages.length; i++) {
            LinearLayout app = new LinearLayout(application);
            app.setOrientation(LinearLayout.VERTICAL);
            app.setGravity(Gravity.CENTER_HORIZONTAL);
            app.setPadding(8, 8, 8, 8);
            app.setTag(keys[i]);

            ImageView icon = new ImageView(application);
            icon.setImageResource(icons[i]);
            app.addView(icon);

            TextView title = new TextView(application);
            title.setText(titles[i]);
            app.addView(title);

            final String packageName = packages[i];
            app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
            });
            layout.addView(app);
        }
    }
}
