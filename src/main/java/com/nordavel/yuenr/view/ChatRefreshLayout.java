/*
 * Wraps a ListView (first child) and a loading view (second child) so that scrolling the list to
 * its top requests older chat messages. When the user scrolls to the top, onScroll shows the
 * loading view and calls the RefreshListener, provided history remains and no request is pending.
 * The caller then answers with loadingMessages or loadingComplete, which hide the view and clear
 * the pending flag. loadingMessages also prepends the results to the adapter and decides whether
 * more history exists. getsendTime supplies the time of the top row, for use as the starting point
 * of the next page.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nordavel.yuenr.live.model.LiveMessage;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.HttpLogger;

public class ChatRefreshLayout extends FrameLayout implements AbsListView.OnScrollListener {
    /**
     * True only while the scroll state is touch-scroll or fling, so onScroll calls made while
     * idle, such as after layout changes, never start a load.
     */
    private boolean isScrolling = false;
    private ListView listView;
    private View loadingView;
    /**
     * Starts true, so the first scroll to the top always sends a request.
     */
    private boolean hasHistoryMessages = true;
    /**
     * Set in onScroll and cleared only by loadingComplete or loadingMessages; until one of them
     * runs, no further request is sent.
     */
    private boolean isLoading = false;

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }

    public void setHasHistoryMessages(boolean hasHistoryMessages){
        this.hasHistoryMessages = hasHistoryMessages;
    }

    /**
     * Ends a request without touching the adapter or hasHistoryMessages, so a later scroll to the
     * top can request again.
     */
    public void loadingComplete(){
        isLoading = false;
        loadingView.setVisibility(View.INVISIBLE);
    }
    public void loadingMessages(List<LiveMessage> messages){
        isLoading = false;
        loadingView.setVisibility(View.INVISIBLE);
        // A null or empty result ends paging: hasHistoryMessages turns false and no further
        // requests are made.
        if(messages!=null && !messages.isEmpty()) {
            List<Message> messageList = new ArrayList<>(messages.size());
            for (LiveMessage liveMessage : messages) {
                Message msg = new Message();
                // Each LiveMessage becomes the content of a Message carrying its send time, which
                // getsendTime reads back from the top row.
                msg.setContent(liveMessage);
                msg.setSentTime(liveMessage.sendTime);
                messageList.add(msg);
            }
            // The list's adapter must be a ChatMessageAdapter, or this cast throws.
            ChatMessageAdapter chatMessageAdapter = (ChatMessageAdapter) listView.getAdapter();
            chatMessageAdapter.addDataToHeader(messageList);

            int size = messageList.size();
            // Exactly 50 results keep paging on; any other count, such as 49, marks history as
            // exhausted.
            hasHistoryMessages = size == 50;

            // Keeps the rows the user was looking at in view after prepending. With first 0, last
            // 9 and 50 added, the selection becomes 0 + 50 - 2 = 48.
            int index = listView.getFirstVisiblePosition();
            listView.setSelection(index + size-2);
        }else{
            hasHistoryMessages = false;
        }
    }

    /**
     * 获取 下一页 消息 的 开始时间
     */
    public long getsendTime(){
        ChatMessageAdapter chatMessageAdapter = (ChatMessageAdapter) listView.getAdapter();
        int count = chatMessageAdapter.getCount();
        long sendTime;
        // With an empty list the current time is used, so the first page ends at now.
        if(count==0){
            sendTime = System.currentTimeMillis();
        }else{
            // Item 0 is the top row, where loadingMessages prepends, so its time is the oldest one
            // loaded.
            Message message = chatMessageAdapter.getItem(0);
            // A sent time of 0 or less falls back to the content's own sendTime, which requires
            // the content to be a LiveMessage.
            if(message.getSentTime()>0){
                sendTime=message.getSentTime();
            }else{
                LiveMessage liveMessage = (LiveMessage)message.getContent();
                sendTime=liveMessage.sendTime;
            }
        }
        return sendTime;
    }

    public ChatRefreshLayout(Context context) {
        super(context);
        init();
    }

    public ChatRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children, listView and loadingView stay null and no scroll listener
        // is attached.
        if (getChildCount() < 2) {
            return;
        }
        listView = (ListView) getChildAt(0);
        listView.setOnScrollListener(this);
        loadingView = getChildAt(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                //滚动停止
                isScrolling = false;
                break;
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                //手指滚动
                isScrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isScrolling) {
            if (hasHistoryMessages && !isLoading && firstVisibleItem == 0 && refreshListener != null) {
                HttpLogger.i("ChatRefreshLayout loadingHistoryMessages");
                // The flag is set before the listener runs, so repeated onScroll calls during the
                // same scroll do not send duplicate requests.
                isLoading = true;
                loadingView.setVisibility(View.VISIBLE);
                refreshListener.loadingHistoryMessages();
            }
        }
    }


    public interface RefreshListener{
        void loadingHistoryMessages();
    }
}
