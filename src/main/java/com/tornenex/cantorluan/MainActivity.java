/*
 * Shows the track list from activity_main and turns a tap on a row into starting that track's
 * screen. The row's position is the only link between a title and its screen: onItemClick uses it
 * as an index into MUSICAS, and no mapping by text or id is kept.
 */
package com.tornenex.cantorluan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornenex.cantorluan.Musicas.Doze_Activity;
import com.tornenex.cantorluan.Musicas.Nove_Activity;
import com.tornenex.cantorluan.Musicas.Oito_Activity;
import com.tornenex.cantorluan.Musicas.Onze_Activity;
import com.tornenex.cantorluan.Musicas.Quatorze_Activity;
import com.tornenex.cantorluan.Musicas.Treze_Activity;
import com.tornenex.cantorluan.Musicas.Um_Activity;

/**
 * The app's start: lists the tracks of R.array.musicas and opens the screen of the one tapped.
 */
public class MainActivity extends AppCompatActivity {

    // In the order of R.array.musicas.
    private static final Class<?>[] MUSICAS = {Um_Activity.class, Oito_Activity.class,
            Nove_Activity.class, Onze_Activity.class, Doze_Activity.class, Treze_Activity.class,
            Quatorze_Activity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView lista = findViewById(R.id.lista_musicas);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes MUSICAS directly, so the list and the array must be the same
                // length, and a list with an eighth row would throw ArrayIndexOutOfBoundsException
                // when that row is tapped; position 2, for example, opens Nove_Activity.
                startActivity(new Intent(MainActivity.this, MUSICAS[position]));
            }
        });
    }
}
