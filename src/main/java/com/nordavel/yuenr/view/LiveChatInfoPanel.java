/*
 * Chat panel for a live room that lists every incoming message and also announces gift messages in
 * two flash banners. showMessage appends to the list on the UI thread and puts gifts sent after
 * the panel was created onto a priority queue. A background worker takes gifts from that queue and
 * assigns each to a banner. It reuses a banner already showing or about to show the same sender
 * and gift, else a free one, else retries every half second. Banner updates are posted back to the
 * views, and each banner hides three seconds after its last gift.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveMessage;

import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import unnamed.ChatMessageAdapter;
import unnamed.PendingMessage;
import unnamed.ImageLoaderHelper;
import unnamed.ViewHelper;

public class LiveChatInfoPanel extends FrameLayout implements ChatRefreshLayout.RefreshListener {

    /**
     * Implemented by the hosting context to fetch older messages; see loadingHistoryMessages.
     */
    public interface HistoryLoadListener {
        void loadingHistoryMessages(long sendTime);
    }

    private Handler handler;
    private Animation scaleAnimation;
    private Animation upInAnimation;
    private Animation downInAnimation;
    private HideViewTask upHideTask;
    private HideViewTask downHideTask;

    private View upFlashView;
    private ImageView upAvatar;
    private TextView upName;
    private TextView upContent;
    private ImageView upIcon;
    private TextView upScore;

    private View downFlashView;
    private ImageView downAvatar;
    private TextView downName;
    private TextView downContent;
    private ImageView downIcon;
    private TextView downScore;

    /**
     * Gifts whose sent time is not later than this panel's creation are listed but never flashed.
     */
    private long startTime = System.currentTimeMillis();
    private MessageDispatcher dispatcher = new MessageDispatcher();
    /**
     * Set when a banner has been given a new gift whose show runnable has not yet run.
     */
    private volatile boolean upPending = false;
    /**
     * Counterpart of upPending for the lower banner; both flags are set by the worker and cleared
     * on the UI thread, hence volatile.
     */
    private volatile boolean downPending = false;
    /**
     * Unbounded hand-off from the UI thread to the worker, ordered by PendingMessage's natural
     * ordering.
     */
    private BlockingQueue<PendingMessage> messageQueue = new PriorityBlockingQueue<>();

    private ListView chatListView;
    private ChatMessageAdapter chatAdapter;
    private ChatRefreshLayout chatRefreshLayout;

    public LiveChatInfoPanel(Context context) {
        super(context);
        initViews();
    }

    public LiveChatInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveChatInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Main-looper handler that runs the three-second hide tasks.
        handler = new Handler(Looper.getMainLooper());

        inflate(getContext(), R.layout.panel_live_chat_info, this);
        this.upFlashView = ViewHelper.findViewById(this, R.id.up_flash);
        this.upAvatar = (ImageView) ViewHelper.findViewById(this.upFlashView, R.id.flash_avatar);
        this.upName = (TextView) ViewHelper.findViewById(this.upFlashView, R.id.flash_name);
        this.upContent = (TextView) ViewHelper.findViewById(this.upFlashView, R.id.flash_content);
        this.upIcon = (ImageView) ViewHelper.findViewById(this.upFlashView, R.id.flash_icon);
        this.upScore = (TextView) ViewHelper.findViewById(this.upFlashView, R.id.flash_score);

        this.downFlashView = ViewHelper.findViewById(this, R.id.down_flash);
        this.downAvatar = (ImageView) ViewHelper.findViewById(this.downFlashView, R.id.flash_avatar);
        this.downName = (TextView) ViewHelper.findViewById(this.downFlashView, R.id.flash_name);
        this.downContent = (TextView) ViewHelper.findViewById(this.downFlashView, R.id.flash_content);
        this.downIcon = (ImageView) ViewHelper.findViewById(this.downFlashView, R.id.flash_icon);
        this.downScore = (TextView) ViewHelper.findViewById(this.downFlashView, R.id.flash_score);

        this.chatRefreshLayout = (ChatRefreshLayout) ViewHelper.findViewById(this, R.id.crl_chat);
        this.chatRefreshLayout.setRefreshListener(this);
        this.chatListView = (ListView) ViewHelper.findViewById(this, R.id.chat);
        this.chatAdapter = new ChatMessageAdapter(getContext(), 2);
        this.chatListView.setAdapter(chatAdapter);

        this.scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_flash_scale);
        this.upInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_flash_in);
        // When a banner finishes sliding in, its listener pulses the score once with the shared
        // scale animation.
        this.upInAnimation.setAnimationListener(new UpScoreBlinkListener());
        this.downInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_flash_in);
        this.downInAnimation.setAnimationListener(new DownScoreBlinkListener());

        this.upHideTask = new HideViewTask(upFlashView);
        this.downHideTask = new HideViewTask(downFlashView);

        // Starts the worker at once; the later start in onAttachedToWindow does nothing while it
        // runs, because of the started flag.
        dispatcher.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dispatcher.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupts the worker so it leaves take() or sleep; onAttachedToWindow starts it again.
        dispatcher.stop();
    }

    @Override
    public void loadingHistoryMessages() {
        // Forwards a refresh request only when the hosting context implements HistoryLoadListener,
        // passing the send time the refresh layout reports.
        if (getContext() instanceof HistoryLoadListener) {
            HistoryLoadListener loadListener = (HistoryLoadListener) getContext();
            loadListener.loadingHistoryMessages(chatRefreshLayout.getsendTime());
        }
    }

    public void refreshHistoryMessages(List<LiveMessage> messages) {
        chatRefreshLayout.loadingMessages(messages);
    }

    /**
     * Always returns true; the work is posted to the list so adapter changes happen on the UI
     * thread.
     */
    public boolean showMessage(final Message message) {
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatAdapter.addDataAndNotify(message);
                // Keeps the newest message in view.
                chatListView.setSelection(chatAdapter.getCount() - 1);

                if (message.getSentTime() > startTime) {
                    LiveMessage lm = (LiveMessage) message.getContent();
                    // gift messages are also queued for the flash views
                    if (lm.type == LiveMessage.TYPE_GOOD) {
                        try {
                            // put on an unbounded PriorityBlockingQueue does not block, so the
                            // interrupt branch is only a formality.
                            messageQueue.put(new PendingMessage(lm));
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Worker side of the banner pipeline. nextMessage holds the gift being placed and stays set
     * while waiting is true, so after a 500 ms sleep the same gift is offered to dispatch again
     * instead of a new one being taken.
     */
    class MessageDispatcher {

        private LiveMessage upMessage;
        private LiveMessage downMessage;
        private LiveMessage nextMessage;
        private Thread worker;
        private boolean waiting = false;
        private boolean started = false;
        private volatile boolean stopped = false;

        public void start() {
            // Clearing stopped first lets a restart after stop run its new loop.
            stopped = false;
            if (!started) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends when stopped is set, or when an interrupt breaks out of
                        // take or sleep.
                        while (!stopped) {
                            try {
                                if (!waiting) {
                                    nextMessage = messageQueue.take().liveMessage;
                                } else {
                                    Thread.sleep(500);
                                }
                                dispatch();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                });
                worker.start();
                started = true;
            }
        }

        public void stop() {
            // Resetting started lets the next start create a fresh worker thread.
            started = false;
            stopped = true;
            if (worker != null) {
                worker.interrupt();
            }
        }

        /**
         * Tries four placements in order: join the upper banner if it shows or awaits the same
         * sender and gift, then the same for the lower banner, else claim a free upper banner,
         * else a free lower one. Example: the upper banner is busy with a different gift and the
         * lower one is idle. The gift then goes to the lower banner, and downPending is set at
         * once, so the next dispatch sees that banner as taken before the UI thread shows it.
         */
        private void dispatch() {
            waiting = false;
            if ((upFlashView.isShown() || upPending) && isSameGift(upMessage, nextMessage)) {
                upMessage = nextMessage;
                showUpFlash(upMessage);
            } else if ((downFlashView.isShown() || downPending) && isSameGift(downMessage, nextMessage)) {
                downMessage = nextMessage;
                showDownFlash(downMessage);
            } else if (!upFlashView.isShown() && !upPending) {
                upPending = true;
                upMessage = nextMessage;
                showUpFlash(upMessage);
            } else if (!downFlashView.isShown() && !downPending) {
                downPending = true;
                downMessage = nextMessage;
                showDownFlash(downMessage);
            } else {
                // Both banners are busy with other gifts: keep nextMessage and retry after the
                // sleep in the worker loop.
                waiting = true;
            }
        }

        /**
         * Only called for a visible or pending banner, whose message was set before it was shown, so
         * top is non-null here.
         */
        private boolean isSameGift(LiveMessage top, LiveMessage curr) {
            boolean isSameUser = top.sendUser.id == curr.sendUser.id;
            boolean isSameGift = top.good.id == curr.good.id;
            return isSameUser && isSameGift;
        }
    }

    private void showUpFlash(final LiveMessage message) {
        // Counts below 1 display as 1: goodsNum 0 shows "1", goodsNum 5 shows "5".
        final int score = message.good.goodsNum >= 1 ? message.good.goodsNum : 1;
        upFlashView.post(new Runnable() {
            @Override
            public void run() {
                // A banner that is already visible gets the new count, a scale pulse, and its hide
                // timer pushed back to three seconds from now; avatar, name and gift text stay as
                // they are.
                if (upFlashView.isShown()) {
                    handler.removeCallbacks(upHideTask);
                    handler.postDelayed(upHideTask, 3000);
                    upScore.setText(String.valueOf(score));
                    upScore.startAnimation(scaleAnimation);
                } else {
                    ImageLoaderHelper.getInstance().displayImage(
                            upAvatar, message.sendUser.profileImage, R.drawable.default_avatar);
                    upName.setText(message.sendUser.nickname);
                    SpannableString content = new SpannableString(
                            getContext().getString(R.string.live_give_gift, message.good.name));
                    // Both spans run from the third character of the formatted gift text to its
                    // end, shrinking it to 92% and colouring it gold.
                    content.setSpan(new RelativeSizeSpan(0.92F), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold)), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    upContent.setText(content);
                    ImageLoaderHelper.getInstance().displayImage(
                            upIcon, message.good.picture, R.drawable.default_logo_small);
                    upScore.setText(String.valueOf(score));
                    upScore.getPaint().setFakeBoldText(true);
                    upFlashView.startAnimation(upInAnimation);
                    upFlashView.setVisibility(View.VISIBLE);
                    // Cleared only after the banner is made visible, so from dispatch's view the
                    // banner moves straight from pending to shown.
                    upPending = false;
                    // The first hide comes three seconds after the banner appears; later gifts for
                    // the same sender and gift push it back.
                    handler.postDelayed(upHideTask, 3000);
                }
            }
        });
    }

    /**
     * Same steps as showUpFlash, applied to the lower banner, its pending flag and its hide task.
     */
    private void showDownFlash(final LiveMessage message) {
        final int score = message.good.goodsNum >= 1 ? message.good.goodsNum : 1;
        downFlashView.post(new Runnable() {
            @Override
            public void run() {
                if (downFlashView.isShown()) {
                    handler.removeCallbacks(downHideTask);
                    handler.postDelayed(downHideTask, 3000);
                    downScore.setText(String.valueOf(score));
                    downScore.startAnimation(scaleAnimation);
                } else {
                    ImageLoaderHelper.getInstance().displayImage(
                            downAvatar, message.sendUser.profileImage, R.drawable.default_avatar);
                    downName.setText(message.sendUser.nickname);
                    SpannableString content = new SpannableString(
                            getContext().getString(R.string.live_give_gift, message.good.name));
                    content.setSpan(new RelativeSizeSpan(0.92F), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold)), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    downContent.setText(content);
                    ImageLoaderHelper.getInstance().displayImage(
                            downIcon, message.good.picture, R.drawable.default_logo_small);
                    downScore.setText(String.valueOf(score));
                    downScore.getPaint().setFakeBoldText(true);
                    downFlashView.startAnimation(downInAnimation);
                    downFlashView.setVisibility(View.VISIBLE);
                    downPending = false;
                    handler.postDelayed(downHideTask, 3000);
                }
            }
        });
    }

    class UpScoreBlinkListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            upScore.startAnimation(scaleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    class DownScoreBlinkListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            downScore.startAnimation(scaleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Makes the banner INVISIBLE rather than GONE, so it keeps its layout space; once hidden,
     * dispatch treats that banner as free.
     */
    class HideViewTask implements Runnable {

        private View targetView;

        public HideViewTask(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void run() {
            this.targetView.setVisibility(View.INVISIBLE);
        }
    }
}
