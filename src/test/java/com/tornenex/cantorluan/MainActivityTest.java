/*
 * Checks under Robolectric that the start screen lists seven titles in a fixed order and that
 * tapping each one starts its own screen. The loop clicks every row on one activity and reads back
 * the intent that Robolectric recorded for that click.
 */
package com.tornenex.cantorluan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.tornenex.cantorluan.Musicas.Doze_Activity;
import com.tornenex.cantorluan.Musicas.Nove_Activity;
import com.tornenex.cantorluan.Musicas.Oito_Activity;
import com.tornenex.cantorluan.Musicas.Onze_Activity;
import com.tornenex.cantorluan.Musicas.Quatorze_Activity;
import com.tornenex.cantorluan.Musicas.Treze_Activity;
import com.tornenex.cantorluan.Musicas.Um_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingEachTitleOpensItsTrack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lista = main.findViewById(R.id.lista_musicas);
        String[] titles = {"Um", "Oito", "Nove", "Onze", "Doze", "Treze", "Quatorze"};
        Class<?>[] screens = {Um_Activity.class, Oito_Activity.class, Nove_Activity.class,
                Onze_Activity.class, Doze_Activity.class, Treze_Activity.class, Quatorze_Activity.class};

        // The count is checked first, so a list that is too long or too short fails here rather
        // than as a mismatch inside the loop.
        assertEquals(titles.length, lista.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], lista.getItemAtPosition(i));
            // A null view is enough because the listener never reads it; both position and id are
            // i.
            lista.performItemClick(null, i, i);
            // getNextStartedActivity takes the recorded intent off the queue, so each pass reads
            // the intent started by its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
