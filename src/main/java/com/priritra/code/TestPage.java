/*
 * Shows the encode layout when created and prints a line to standard output.
 */
package com.priritra.code;

import android.app.Activity;
import android.os.Bundle;

public class TestPage extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);

       setContentView(R.layout.encode);

       System.out.println("  oncrate!!!!!!!!!!!!!!!!!!!!!!!!!!!");

    }

}
