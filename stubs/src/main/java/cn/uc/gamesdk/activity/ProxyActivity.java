// Stand-in for the UC game SDK host's container activity (part of the host program that loads the
// library as a plug-in). The library loads it by name and names the screen to run in the extras
// "packageName" and "className"; this one starts that screen with the same extras and ends.
package cn.uc.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = new Intent(getIntent());
        target.setClassName(getIntent().getStringExtra("packageName"), getIntent().getStringExtra("className"));
        startActivity(target);
        finish();
    }
}
