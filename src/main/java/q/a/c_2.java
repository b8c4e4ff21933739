package q.a;

import androidx.activity.OnBackPressedDispatcher;

import q.o.i;

public interface c_2 extends i {
    /**
     * Implementers return the OnBackPressedDispatcher that handles back presses.
     */
    OnBackPressedDispatcher b();
}
