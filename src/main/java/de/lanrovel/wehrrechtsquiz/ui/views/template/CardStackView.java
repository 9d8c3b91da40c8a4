/*
 * Shows a stack of up to six quiz question cards and reports answer choices, evaluate taps and
 * dismissals to a CardStackListener. Each card is inflated from a layout and gets its question
 * text, optional image, reality-check label, answer list and footer buttons. setCardsWithListener
 * fills cards and calls refreshStack(true), which builds stackViews and adds each card with a
 * staggered entry animation. dismissTopCard drops the first item of cards and scale-fades the
 * topmost child, after which all views are removed and the stack is rebuilt without animation. The
 * flags ready, animating and answerPending decide when onAnswerSelected may submit an answer, and
 * subclasses supply the question for each position.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import java.util.ArrayList;
import java.util.List;

import app.quiz.model.Answer;
import app.quiz.model.Question;

import app.ui.adapter.AnswerAdapter;

import animation.AnimationEndAdapter;

/**
 * Listens for footer button and toggle clicks, for scroll reports from each card panel, and for
 * animator frames that shrink the stored scroll offset.
 */
public abstract class CardStackView extends RelativeLayout implements View.OnClickListener, TwoLinkedSlidingPanelsLayout.ScrollListener,
        ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "c";

    /**
     * Data behind the cards, with the current (top) question first; dismissTopCard removes index 0
     * and getCount shows at most six of them.
     */
    protected final List cards = new ArrayList();

    /**
     * Card views in the order they are added as children, so the last entry is drawn on top and
     * shows question position 0.
     */
    private final List stackViews = new ArrayList();

    private int cardColor = 0;

    private CardStackListener listener;

    private float scrollOffset = 0.0f;

    /**
     * Set once an answer is submitted or markAnswerSent is called, so later taps are ignored until
     * dismissTopCard clears it.
     */
    private boolean answerPending = false;

    /**
     * Starts true so no answer is accepted before the entry animation of the top card has ended.
     */
    private boolean animating = true;

    /**
     * True only between the end of refreshStack and the next dismissal, so answers tapped during
     * the fade-out are dropped.
     */
    private boolean ready = false;

    protected abstract Question getQuestion(int position);

    private void bindAnswers(View card, int position) {
        // Turns a stackViews index back into a question position; with six views, index 5 (top)
        // maps to question 0 and index 0 to question 5.
        final int questionPosition = stackViews.size() - position - 1;
        // The callback captures questionPosition, so a tap reports the question this card was
        // bound to.
        AnswerAdapter adapter = new AnswerAdapter(getQuestion(questionPosition).getAnswers(),
                (itemPosition) -> onAnswerSelected(questionPosition, itemPosition));

        ((AdapterLinearLayout)card.findViewById(R.id.answer_list)).setAdapter(adapter);
    }

    private void bindFooter(View card, int position) {
        final View footer = card.findViewById(R.id.answer_list_footer_container);

        footer.setBackgroundColor(cardColor);

        // The next button is hidden here; the evaluate button is shown only when this stack is a
        // LearnCardStackView.
        configureButtons(card, false, this instanceof LearnCardStackView);

        final View slidingLayerToggle = card.findViewById(R.id.sliding_layer_toggle);

        // The tag is the stackViews index, which equals the child index because cards are added in
        // stackViews order; onClick uses it to find the card to toggle.
        slidingLayerToggle.setTag(position);
        slidingLayerToggle.setOnClickListener(this);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Prevent children from being clipped when translated/scaled off the top of screen
        setClipChildren(false);
        setClipToPadding(false);
    }


    private int getCount() {
        // For example, ten cards give 6 and three cards give 3.
        return Math.min(cards.size(), 6);
    }


    /**
     * Fades out the given child, then clears all children and rebuilds the stack from the
     * shortened cards list.
     */
    private void animateOutCard(int index) {
        AnimatorSet animator = createScaleFadeAnimator(getChildAt(index));

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every card in stackViews is added again by refreshStack, so the old children
                // must be detached first or addView would fail for views that already have a
                // parent.
                CardStackView.this.removeAllViews();

                refreshStack(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }


    private void fadeBackground(View card, long duration) {
        ViewGroup cardView = (ViewGroup)card;
        View firstChild = cardView.getChildAt(0);

        if ((firstChild == null) || (firstChild.getBackground() == null)) {
            return;
        }

        final Drawable drawable = firstChild.getBackground();
        // The card background is tinted white with SRC_IN before the animator starts.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));

        final ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE,
                Color.WHITE);

        colorAnim.setDuration(duration);
        // Each frame reapplies the current ArgbEvaluator color as a SRC_IN filter on the same
        // drawable.
        colorAnim.addUpdateListener((animator) -> applyColorFilter(drawable, animator));
        colorAnim.start();
    }

    private void addCardWithAnimation(View card) {
        addView(card);
        // Set for every card added; only the top card's animation end clears it.
        animating = true;

        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.add_card_animation);

        // Staggers entry by half a duration per index; if the animation lasts 400 ms, the card at
        // index 3 starts after 600 ms.
        animation.setStartOffset(stackViews.indexOf(card) * (animation.getDuration() / 2));

        animation.setAnimationListener(new AnimationEndAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The last card in stackViews is the top one and, because of the offset, finishes
                // last, so its end marks the stack as settled.
                if (stackViews.indexOf(card) == (stackViews.size() - 1)) {
                    animating = false;
                }

                CardStackView.this.fadeBackground(card, animation.getDuration() / 2);

                if ((stackViews.indexOf(card) == (stackViews.size() - 1)) && (listener != null)) {
                    listener.onLastCardShown();
                }
            }

        });
        card.startAnimation(animation);
    }

    private AnimatorSet createScaleFadeAnimator(View card) {
        // Each animator runs from the card's current value, growing it to 1.5 times its size while
        // its alpha falls to 0 over 1000 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, "scaleX", 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, "scaleY", 1.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, "alpha", 0.0f);
        AnimatorSet animator = new AnimatorSet();

        animator.setDuration(1000);
        animator.playTogether(scaleX);
        animator.playTogether(scaleY);
        animator.playTogether(alpha);

        return animator;
    }


    /**
     * @param question Question item.
     * @param answerIndex Index of the answer in the question.
     * @return Answer item of the question.
     */
    private Answer getAnswer(Question question, int answerIndex) {
        return question.getAnswers().get(answerIndex);
    }


    private void refreshStack(boolean animate) {
        // A full rebind happens when animating or when fewer than six cards remain; otherwise the
        // stack is shifted by one card, e.g. eight cards dismissed to seven still shows six, so
        // only one new card is made.
        final boolean wholeBind = animate || getCount() < 6;
        List views = stackViews;

        if (wholeBind) {
            // Discarded cards lose their scroll listener so they stop reporting offsets to this
            // view.
            for (View card : (List<View>) stackViews) {
                if (card instanceof TwoLinkedSlidingPanelsLayout) {
                    ((TwoLinkedSlidingPanelsLayout)card).clearScrollListener();
                }
            }

            stackViews.clear();
        } else {
            // The last view is the top card that was just dismissed; the remaining views keep
            // their question text because each moves up one position as cards lost its first item.
            View card = (View)views.get(views.size() - 1);

            if (card instanceof TwoLinkedSlidingPanelsLayout) {
                ((TwoLinkedSlidingPanelsLayout)card).clearScrollListener();
            }

            views.remove(views.size() - 1);
        }

        final int finalPosition;

        if (wholeBind) {
            finalPosition = 0;
        } else {
            // Bind only the last (top) card
            finalPosition = getCount() - 1;
        }

        // A full rebind inflates positions from the bottom (highest) to 0; a shift inflates only
        // position getCount() - 1, the new bottom card.
        for (int position = getCount() - 1; position >= finalPosition; position--) {
            View card = LayoutInflater.from(getContext()).inflate(R.layout.stack_item, this, false);

            card.setBackgroundColor(cardColor);

            if (wholeBind) {
                // Enable the top card
                card.setEnabled(position == 0);
            } else {
                // Enable the last remaining card and disable the newly bound one
                ((View) views.get(views.size() - 1)).setEnabled(true);
                card.setEnabled(false);
            }

            if (card instanceof TwoLinkedSlidingPanelsLayout) {
                ((TwoLinkedSlidingPanelsLayout)card).setScrollListener(this);
            }

            if (wholeBind) {
                // Positions are visited in descending order, so appending leaves position 0 as the
                // last view, on top.
                views.add(card);
            } else {
                // Add to the beginning of the the list
                views.add(0, card);
            }

            final TextView questionView = (TextView)card.findViewById(R.id.stack_item_question_text);

            // Question texts longer than 50 characters use text_size_big; sizes are in pixels
            // because getDimension returns pixel values.
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getQuestion(position).getText().length() > 50 ? getResources().getDimension(R.dimen.text_size_big) :
                            getResources().getDimension(R.dimen.text_size_card_header));

            questionView.setText(Html.fromHtml(getQuestion(position).getText()));
            TextView tv = (TextView) card.findViewById(R.id.stack_item_question_reality_check_txt);
            if(getQuestion(position).isRealityCheck()){
                tv.setTextColor(cardColor);
                tv.setVisibility(VISIBLE);
            }else{
                tv.setVisibility(GONE);
            }
            if(getQuestion(position).getImage() != null) {
                View imageContainer = card.findViewById(R.id.stack_item_question_image_container);
                imageContainer.setVisibility(VISIBLE);

                ImageView imageView = (ImageView) card.findViewById(R.id.stack_item_question_image);
                MainApplication.displayImage(getQuestion(position).getImage(), imageView);
            }else{
                View imageContainer = card.findViewById(R.id.stack_item_question_image_container);
                imageContainer.setVisibility(GONE);
            }
        }

        // Footers are rebound on every card, so each toggle's tag matches the card's new index.
        for (int position = getCount() - 1; position >= 0; position--) {
            View card = (View) stackViews.get(position);

            bindFooter(card, position);

            if (wholeBind) {
                // Set the answer bindings
                bindAnswers(card, position);
            }
        }

        if (!wholeBind) {
            // Index 0 is the newly inflated bottom card and index getCount() - 1 is the new top
            // card, whose question position is now 0.
            bindAnswers((View) stackViews.get(0), 0);
            bindAnswers((View) stackViews.get(getCount() - 1), getCount() - 1);
        }

        // Without animation each card's background gets the white SRC_IN tint right away, the same
        // tint fadeBackground applies at the start of its animation.
        for (View card : (List<View>) stackViews) {
            if (animate) {
                addCardWithAnimation(card);
            } else {
                addView(card);

                if (card instanceof ViewGroup) {
                    ViewGroup cardView = (ViewGroup)card;
                    View firstChild = cardView.getChildAt(0);

                    if ((firstChild == null) || (firstChild.getBackground() == null)) {
                        continue;
                    }

                    Drawable drawable = firstChild.getBackground();
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                }
            }
        }

        ready = true;
    }


    private static void applyColorFilter(Drawable drawable, ValueAnimator animator) {
        int color = (Integer)animator.getAnimatedValue();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }


    /**
     * Does nothing when one child or none is left; otherwise notifies the listener, drops the
     * first item and fades the top child, the last one added.
     */
    private void dismissTopCard() {
        if (hasMoreCards()) {
            if (listener != null) {
                listener.onCardDismissed();
            }

            cards.remove(0);
            animateOutCard(getChildCount() - 1);
            answerPending = false;
            ready = false;
        }
    }

    private void onAnswerSelected(int questionIndex, int answerIndex) {
        // Answers count only after the stack is rebuilt, with a listener set, once entry
        // animations end, and only once per card.
        if (ready && (listener != null) && !animating) {
            if (!answerPending) {
                answerPending = true;

                final Question question = getQuestion(questionIndex);

                // -1: no answer selected
                if (answerIndex == -1) {
                    // Index -1 is sent with answer id 0.
                    listener.onAnswerSubmitted(answerIndex, question.getId(), 0);
                } else {
                    listener.onAnswerSubmitted(answerIndex, question.getId(),
                            getAnswer(question, answerIndex).getId());
                }
            }
        }
    }

    @Override
    public void onScroll(float translationY) {
        scrollOffset = translationY;
    }

    public Question getCurrentQuestion() {
        // Top question in the stack view
        return getQuestion(0);
    }

    public Question getNextQuestion() {
        // Second question in the stack view
        try{
            return getQuestion(1);
        }catch (IndexOutOfBoundsException ex){
            Log.w(TAG, "getNextQuestion: " + ex.getClass().getSimpleName(), ex);
            return null;
        }
    }


    public boolean hasMoreCards() {
        // Counts attached child views, not data items, so it is false while only the top card is
        // shown.
        return getChildCount() > 1;
    }

    /**
     * Each button is either shown, wired to onClick and enabled, or hidden.
     */
    protected void configureButtons(View card, boolean enableNavigate, boolean enableEvaluate) {
        View evaluate = card.findViewById(R.id.answer_list_evaluate_button);
        View navigate = card.findViewById(R.id.answer_list_next_button);

        if (enableEvaluate) {
            evaluate.setVisibility(VISIBLE);
            evaluate.setOnClickListener(this);
            evaluate.setEnabled(true);

        } else {
            evaluate.setVisibility(GONE);
        }

        if (enableNavigate) {
            navigate.setVisibility(VISIBLE);
            navigate.setOnClickListener(this);
            navigate.setEnabled(true);
        } else {
            navigate.setVisibility(GONE);
        }
    }

    public void updateButtons(boolean processed) {
        // Bind only the top card
        final View card = getChildAt(getChildCount() - 1);

        // A processed answer shows evaluate and hides next; an unprocessed one does the reverse.
        configureButtons(card, !processed, processed);
    }

    public void selectAnswer(Integer answerIndex) {
        // Top card view
        final View card = getChildAt(getChildCount() - 1);
        final AdapterLinearLayout answers = (AdapterLinearLayout)card.findViewById(R.id.answer_list);

        final AnswerAdapter answerAdapter = (AnswerAdapter)answers.getAdapter();

        answerAdapter.setSelectedIndex(answerIndex);

        // On the last card the evaluate button is shown instead of next.
        updateButtons(!hasMoreCards());
    }

    public void markAnswerSent() {
        answerPending = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Scales the last offset toward zero; an offset of 200 at fraction 0.25 gives 150.
        onScroll(scrollOffset * (1.0f - animator.getAnimatedFraction()));
    }

    public void clearCards() {
        stackViews.clear();
        removeAllViews();
        cards.clear();
    }

    /**
     * Replaces the data and color without rebuilding views; it needs stackViews to hold getCount()
     * views and rebinds only the card under the top one at index getCount() - 2.
     */
    public void setCards(List items, int cardColor) {
        cards.clear();
        cards.addAll(items);
        this.cardColor = cardColor;

        // Rebind the answers of the second to last card
        if (cards.size() > 1) {
            bindAnswers((View)stackViews.get(getCount() - 2), getCount() - 2);
        }
    }

    /**
     * Replaces the data, listener and color, then rebuilds the whole stack with entry animations.
     */
    public void setCardsWithListener(List items, int cardColor, CardStackListener listener) {
        cards.clear();
        cards.addAll(items);

        this.listener = listener;

        this.cardColor = cardColor;

        refreshStack(true);
    }

    public interface CardStackListener {

        void onEvaluate();

        void onCardDismissed();

        void onLastCardShown();

        /**
         * answerId is 0 when answerIndex is -1.
         */
        void onAnswerSubmitted(int answerIndex, int questionId, int answerId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.answer_list_next_button:
                // dismissTopCard does nothing on the last card; the pressed button is disabled in
                // either case.
                dismissTopCard();
                view.setEnabled(false);
                break;

            case R.id.answer_list_evaluate_button:
                listener.onEvaluate();
                break;

            case R.id.sliding_layer_toggle:
                // The tag set in bindFooter is the card's child index.
                TwoLinkedSlidingPanelsLayout card = (TwoLinkedSlidingPanelsLayout)getChildAt((Integer)view.getTag());

                if (card != null) {
                    if (card.isExpanded()) {
                        card.collapse();
                    } else {
                        card.expand();
                    }
                }
                break;

            default:
                Log.w(TAG, "onClick: Unexpected view id " + view.getId() );
                break;
        }
    }

}
