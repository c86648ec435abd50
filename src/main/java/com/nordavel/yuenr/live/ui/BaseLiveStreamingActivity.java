/*
 * Base screen for a live room that ties the Rong IM chat connection, HTTP requests and a polling
 * heartbeat together. onCreate registers the custom message type and this activity as the receive
 * listener, then either requests a token or, when the application flag says Rong is already
 * connected, joins the chatroom directly. The token reply comes back through onDataReceived into
 * LiveApiHandler.handleResponse, which passes it to ChatConnector.connect; a successful connect
 * sets the flag and joins the chatroom. The heartbeat thread repeatedly requests the live number,
 * and each reply updates the room panel, resets the polling interval and may call onLiveClosed.
 * The id fields and panels are read here but never assigned in this class, so subclasses fill
 * them.
 */
package com.nordavel.yuenr.live.ui;

import android.os.Bundle;

import com.nordavel.yuenr.api.data.LiveNumberData;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.LiveChatInfoPanel;
import com.nordavel.yuenr.view.LiveFnMenuPanel;
import com.nordavel.yuenr.view.LiveRoomInfoPanel;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import unnamed.ErrorLogApi;
import unnamed.LiveApi;
import unnamed.RongCloudApi;
import unnamed.TokenHolder;
import unnamed.ToastHelper;
import unnamed.HttpLogger;

/**
 * Receives Rong chat messages and history-load requests from the chat panel; subclasses decide
 * what closing the live means.
 */
public abstract class BaseLiveStreamingActivity extends BaseHttpActivity implements LiveChatInfoPanel.HistoryLoadListener, RongIMClient.OnReceiveMessageListener {

    protected long userId ;        //用户Id
    protected long liveId ;        //视频Id
    protected String liveName ;    //直播昵称
    protected String chatroomId ;  //融云聊天室chatroomId
    protected LiveRoomInfoPanel roomInfoPanel; //头部主播信息
    protected LiveChatInfoPanel chatInfoPanel; //弹幕显示
    protected LiveFnMenuPanel fnMenuPanel;     //右边功能
    protected LiveHeartbeat heartbeat = new LiveHeartbeat(); //设置心跳，接口通用
    protected LiveApiHandler apiHandler = new LiveApiHandler();
    /**
     * Both helpers are created with the activity, so onCreate can use them before any subclass
     * setup runs.
     */
    protected ChatConnector chatConnector = new ChatConnector();  //设置融云聊天链接connect， 链接成功后，加入聊天室


    /**
     * 直播创建，加入竞聊天室
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // registerMessageType declares AnnotationNotFoundException; if it throws, the empty catch
        // swallows it and neither the listener nor the connection steps after it run.
        try {
            // 注册自定义消息
            RongIMClient.registerMessageType(LiveMessage.class);
            // 注册接收消息监听
            RongIMClient.setOnReceiveMessageListener(this);


            // 未连接融云时先获取Token，否则直接加入聊天室
            if( !getYYApplication().rongConnected ) {
                // 获取融云Token
                apiHandler.requestRongToken();
            } else {
                // Relies only on the application-wide flag; no new connect call is made on this
                // path.
                chatConnector.joinChatroom();//加入竞聊天室
            }
        } catch (AnnotationNotFoundException e) {
        }
    }

    //返回数据
    @Override
    protected void onDataReceived(String actionName, Object result) {
        super.onDataReceived(actionName, result);
        // Every response is forwarded; handleResponse ignores action names it does not match.
        apiHandler.handleResponse(actionName, result);
    }

    //融云接受聊天信息
    @Override
    public boolean onReceived(Message message, int left) {
        // Private-conversation messages are dropped before reaching the chat panel; every other
        // message goes to showMessage, whose result is returned to Rong.
        if( "private".equals(message.getConversationType().getName()) ) //用于消息过滤，不显示私有的消息
            return false;

        // 显示聊天信息
        return chatInfoPanel.showMessage(message);
    }

    // 加载历史记录
    @Override
    public void loadingHistoryMessages(long minId) {
        // The id from the panel is passed straight through to the history request.
        apiHandler.requestHistory(minId);
    }


    // 直播被关闭时调用
    protected abstract void onLiveClosed();

    // 接口请求与返回数据处理
    class LiveApiHandler {
        void requestRongToken() { //获取融云Token
            load(RongCloudApi.getRongcloudToken());
        }
        /**
         * Called from the heartbeat thread on every loop pass, not from the UI thread.
         */
        void requestLiveNumber() { //设置心跳，用于获取直播人数等信息
            execute(LiveApi.getNumber(liveId), false);
        }
        void requestCloseLive() {  //关闭直播，退出...
            load(LiveApi.anchorCloseLive(liveId));
        }
        void requestHistory(long msgId) { //获取历史信息数据
            // Sends the chatroomId, the id the panel supplied and a fixed count of 50.
            execute(LiveApi.getReceivedMessage(chatroomId, msgId, 50), false);
        }

        /**
         * Dispatches on the request URL used as the action name; each branch casts result to the
         * type that request returns, so a mismatched pairing throws ClassCastException.
         */
        void handleResponse(String actionName, Object result) {
            if( actionName.equals("http://api.app.example/app/rongyun/getToken") ) {
                // 用token连接融云聊天服务
                chatConnector.connect(((TokenHolder) result).token); //融云token来连接server
            } else if( actionName.equals("http://api.liveapp.example/app/lvb/heartbeat") ) {
                // 根据设置心跳的结果，更新人数、房间、心跳情况
                final LiveNumberData data = (LiveNumberData)result;
                roomInfoPanel.setPersonNumber(data.userNumber); //得到人数
                roomInfoPanel.setManagerNumber(data.managerCount);  //房间管理人数
                // Seconds become milliseconds, e.g. delaySeconds 10 gives 10000; the heartbeat
                // loop reads interval on each pass, so the new value applies from the next sleep.
                heartbeat.setInterval(data.delaySeconds * 1000); //计算心跳间隔

                // The live is closed only when the reply is over and its status code is 1; any
                // other code leaves the room running.
                if( data.isOver() ) {
                    int statusCode = data.statusCode; //获取房间状态码
                    if (statusCode == 1) {
                        onLiveClosed();
                    }
                }
            } else if( actionName.equals("http://api.liveapp.example/app/lvb/voice/getReceivedMessage") ) {
                    // 加载历史消息
                final ResultListData data = (ResultListData)result;
                    chatInfoPanel.refreshHistoryMessages(data.resultList);
                }
        }
    }

    // 连接融云服务，加入聊天室
    class ChatConnector {
        //聊天链接，具体查看融云API
        public void connect(String token) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback(){
                @Override
                public void onTokenIncorrect() {
                    HttpLogger.logInfo("RongIM connect onTokenIncorrect()");
                }

                @Override
                public void onSuccess(String key) {
                    HttpLogger.logInfo("RongIM connect onSuccess()");
                    // Set on the application so later rooms skip the token request and join
                    // directly.
                    getYYApplication().rongConnected = true;

                    joinChatroom();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    HttpLogger.logInfo("RongIM connect onError() " + errorCode.getMessage());

                    // Error value 30015 is handled like success: the flag is set and the chatroom
                    // joined; every other error is sent to the error-log API with chatroomId,
                    // userId and liveId.
                    if( errorCode.getValue() == 30015 ) {
                        getYYApplication().rongConnected = true;
                        joinChatroom();
                    } else {
                        execute(ErrorLogApi.saveError(
                                "" + errorCode.getValue(),
                                "connect_error:" + errorCode,
                                chatroomId, userId, liveId), false);
                    }
                }
            });
        }

        //加入竞聊天室
        public void joinChatroom() {

            HttpLogger.logInfo("joinChatroom mChatroomId = " + chatroomId);
            RongIMClient.getInstance().joinChatRoom(chatroomId, -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    HttpLogger.logInfo("RongIM joinChatRoom onSuccess()");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    HttpLogger.logInfo("RongIM joinChatRoom onError() errorCode:" + errorCode);
                    // Join failures are reported to the server, unlike quit failures, which are
                    // only logged locally.
                    execute(ErrorLogApi.saveError(
                            "" + errorCode.getValue(),
                            "joinChatRoom_error:" + errorCode,
                            chatroomId, userId, liveId), false);
                }
            });
        }

        //退出聊天室
        public void quitChatroom() {
            HttpLogger.logInfo("quitChatroom mChatroomId = " + chatroomId);
            // Only logs the outcome; nothing resets rongConnected or retries.
            RongIMClient.getInstance().quitChatRoom(chatroomId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    HttpLogger.logInfo("RongIM quitChatRoom onSuccess()");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    HttpLogger.logInfo("RongIM quitChatRoom onError() errorCode:" + errorCode);
                }
            });
        }
    }

    //设置用户心跳，与服务器响应
    class LiveHeartbeat { //用于用户设置心跳
        private boolean running = false; //运行状态
        private boolean stopRequested = false; //终止请求

        /**
         * Default of 15000 ms, used until the first heartbeat reply replaces it.
         */
        private int interval = 15 * 1000;
        private volatile Thread heartbeatThread;  //线程

        public boolean isAlive() {
            return running;
        }

        public void setInterval(int intervalMillis) {
            interval = intervalMillis;
        }

        /**
         * Clears the stop request first, then spawns a thread only when none is marked running; a
         * repeated call while running just keeps the current thread going.
         */
        public void start() {
            HttpLogger.logInfo("LiveHeartbeat start");
            stopRequested = false;

            if( !running ) { //未运行时才启动心跳线程
                heartbeatThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check makes an older thread exit once heartbeatThread
                        // points at a newer one.
                        while(!stopRequested && heartbeatThread == Thread.currentThread()) {
                            // The first request fires at once; the sleep comes after it.
                            apiHandler.requestLiveNumber();//设置心跳，用于获取直播人数等信息

                            try {
                                // stop() interrupts this sleep, and the loop then sees
                                // stopRequested and ends.
                                Thread.sleep(interval);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                });
                heartbeatThread.start();//心跳一直存在
                running = true;//运行中
            }
        }

        /**
         * Flags are set before the interrupt so the woken thread leaves its loop; join waits at
         * most one second.
         */
        public void stop() {
            HttpLogger.logInfo("LiveHeartbeat stop");
            running = false;
            stopRequested = true;

            if( heartbeatThread != null && heartbeatThread.isAlive() ) {
                try {
                    heartbeatThread.interrupt();
                    heartbeatThread.join(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Posts to the UI thread, so background callbacks can call it.
         */
        public void showToast(final int resId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(getString(resId));
                }
            });
        }

        public void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(msg);
                }
            });
        }
    }


}
