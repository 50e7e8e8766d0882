/*
 * Activity that finishes itself inside onCreate, so launching it shows no screen of its own.
 */
package com.lorvidor.huanji.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GotoForegroundActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
