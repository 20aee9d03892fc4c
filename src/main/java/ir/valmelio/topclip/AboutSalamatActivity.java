/*
 * Shows a static screen titled with entry 0 of m_items, with a back button that finishes it and a
 * fixed version text in info_txt; it loads nothing and keeps no state.
 */
package ir.valmelio.topclip;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutSalamatActivity extends AppCompatActivity{

    ImageButton backButton;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_salamat);
        titleText=(TextView) findViewById(R.id.act_title);
        // Entry 0 matches row 0 of CatPartActivity's drawer, which opens this screen.
        titleText.setText(getResources().getStringArray(R.array.m_items)[0]);

        backButton=(ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView infoText=(TextView) findViewById(R.id.info_txt);
        infoText.setText("Version 1.2.1");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as the other screens, so inflated views pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
