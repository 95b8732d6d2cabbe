package cards;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elnerix.nscexamprep.science.R;

/**
 * The card a list row shows. Its inner views are the card view's own children, which the card
 * binds; a tap goes to its listener while it is clickable. An expandable part, when it has one,
 * is added under them and shows while the card is expanded. expand() and collapse() take effect
 * once the tap has been handled, so isExpanded() still tells the state the tap found.
 */
public class BaseCard {

    public interface CardExpandListener {
        void onCardClick(BaseCard card, View view);
    }

    private static final String EXPAND_TAG = "card_expand";

    /** The card's context, under both names that card code reads. */
    protected final Context context;
    protected final Context mContext;

    private CardExpandListener listener;
    private ExpandCard cardExpand;
    private String id;
    private boolean expanded;
    private boolean clickable = true;
    private int backgroundColorRes = R.color.white;
    private Integer outlineColor;
    private ViewGroup cardView;
    private View expandView;

    public BaseCard(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public void setListener(CardExpandListener listener) {
        this.listener = listener;
    }

    public void setOnExpandClickListener(CardExpandListener listener) {
        setListener(listener);
    }

    public void setCardId(String id) {
        this.id = id;
    }

    public void setId(String id) {
        setCardId(id);
    }

    public void setSubCard(ExpandCard cardExpand) {
        this.cardExpand = cardExpand;
    }

    public void setCardExpand(ExpandCard cardExpand) {
        setSubCard(cardExpand);
    }

    /** The colour that outlines the card while it is expanded. */
    public void setThemeColors(int color) {
        outlineColor = color;
    }

    public void setExpandTrigger(ThemeColors colors) {
        setThemeColors(colors.getPrimaryColor());
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setBackgroundColorRes(int colorRes) {
        backgroundColorRes = colorRes;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        showState();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        turnTo(true);
    }

    public void collapse() {
        turnTo(false);
    }

    /** Binds the card's inner views: parent is the card view, view the same. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        onBindView(parent, view);
    }

    public void onBindView(ViewGroup parent, View view) {
    }

    /** Shows this card in a card view: inner views, expandable part, background and taps. */
    public void bind(ViewGroup cardView) {
        this.cardView = cardView;
        View previous = cardView.findViewWithTag(EXPAND_TAG);
        if (previous != null) {
            cardView.removeView(previous);
        }
        setupInnerViewElements(cardView, cardView);
        expandView = null;
        if (cardExpand != null) {
            expandView = LayoutInflater.from(context).inflate(cardExpand.getLayoutResId(), cardView, false);
            expandView.setTag(EXPAND_TAG);
            cardView.addView(expandView);
            cardExpand.setupExpandViews((ViewGroup) expandView, expandView);
        }
        cardView.setOnClickListener(clickable && listener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClick(BaseCard.this, v);
            }
        } : null);
        cardView.setClickable(clickable);
        showState();
    }

    private void turnTo(final boolean expand) {
        if (cardView == null) {
            expanded = expand;
            return;
        }
        cardView.post(new Runnable() {
            @Override
            public void run() {
                expanded = expand;
                showState();
            }
        });
    }

    private void showState() {
        if (cardView == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setColor(ContextCompat.getColor(context, backgroundColorRes));
        if (expanded && outlineColor != null) {
            background.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), outlineColor);
        }
        cardView.setBackground(background);
        if (expandView != null) {
            expandView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
