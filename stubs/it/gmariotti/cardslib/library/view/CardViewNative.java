/*
 * Stand-in for cardslib's CardViewNative (not served here): a vertical card container whose
 * children in the layout are the card's inner views; setCard hands it to the card to bind.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cards.BaseCard;

public class CardViewNative extends LinearLayout {

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCard(BaseCard card) {
        card.bind(this);
    }
}
