/*
 * Scans QR codes through the camera preview and routes each decoded text to a screen in the app or
 * to a server request. initCamera opens the camera once the preview surface exists, maps the
 * on-screen crop frame into camera pixels and creates the CaptureActivityHandler; onPause quits
 * that handler and closes the camera. Decoded text arrives in handleDecode: app URLs open user,
 * skill, live or web view screens. Group and ticket links instead store an id and go through
 * checkLoginThen, so onLoginSuccess sends the request and the response callbacks either finish or
 * restart scanning. Unrecognised codes show a dialog that restarts the preview.
 */
package com.nordavel.yuenr.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.decode.CaptureActivityHandler;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.order.ui.CheckTicketActivity;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import java.io.IOException;

import unnamed.BaseResponse;
import unnamed.CameraManager;
import unnamed.DialogHelper;
import unnamed.InactivityTimer;
import unnamed.OrderApi2;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;

public class CaptureActivity extends BaseLoginActivity implements SurfaceHolder.Callback, View.OnClickListener
{
    /**
     * Created by initCamera and set back to null by onPause; the dialogs and network callbacks
     * restart scanning by sending restart_preview to it.
     */
    private CaptureActivityHandler                 handler;
    /**
     * True while the preview surface exists; it lets onResume open the camera directly instead of
     * waiting for surfaceCreated.
     */
    private boolean                                hasSurface;
    private InactivityTimer                        inactivityTimer;
    /**
     * Reset on each resume, and false unless the ringer mode is normal.
     */
    private boolean                                shouldPlayBeep;
    private boolean                                resumed;

    private ImageView                              backButton;
    private TextView                               permissionDenyText;
    /**
     * Rewinds the player when a sound ends, so the next play starts from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener   = new MediaPlayer.OnCompletionListener()
                                                           {
                                                               public void onCompletion(MediaPlayer mediaPlayer)
                                                               {
                                                                   mediaPlayer.seekTo(0);
                                                               }
                                                           };
    boolean                                                    playBeep = true;

    /**
     * Group id from a scanned group chat link, kept until onLoginSuccess sends the join request
     * and onDataReceived opens the chat.
     */
    private String                                             groupId;

    /**
     * Order id and buyer token parsed from a ticket link; they keep their earlier values (null at
     * first) when the link lacks either parameter.
     */
    private String                                             orderId;
    private String                                             accessToken;

    /**
     * Each prefix ends just before the id, and handleDecode takes everything after the first '='
     * of the scanned text as that id.
     */
    private String userInfoUrlPrefix = "http://m.app.example/#/user/info/userId=";
    private String skillDetailUrlPrefix = "http://m.app.example/#/skill/details/skillId=";
    private String microSkillUrlPrefix = "http://m.app.example/#/skill/micro/skillId=";
    private String liveDetailUrlPrefix = "http://m.app.example/#/live/detail/id=";
    private String liveActivityUrlPrefix = "http://m.app.example/#/live/activity/id=";
    private String groupChatUrlPrefix = "http://m.app.example/groupChat.html?id=";

    /**
     * 左上角点的 x 坐标
     */
    private int cropX = 0;
    /**
     * 左上角点的 y 坐标
     */
    private int cropY = 0;
    /**
     * 高
     */
    private int cropHeight = 0;
    /**
     * 宽
     */
    private int cropWidth = 0;

    /**
     * The whole scanning area; its size is the reference for scaling the crop frame into camera
     * pixels.
     */
    private RelativeLayout captureContainer = null;

    /**
     * The visible scan frame inside captureContainer.
     */
    private RelativeLayout cropLayout = null;

    /**
     * Turned on by initCamera once the crop rectangle has been computed.
     */
    private boolean needCapture = false;

    public boolean isNeedCapture()
    {
        return needCapture;
    }

    public void setNeedCapture(boolean needCapture)
    {
        this.needCapture = needCapture;
    }

    /**
     * These getters and setters hold the frame rectangle in camera-resolution pixels, as computed
     * by initCamera.
     */
    public int getX()
    {
        return cropX;
    }

    public void setX(int cropX)
    {
        this.cropX = cropX;
    }

    public int getY()
    {
        return cropY;
    }

    public void setY(int cropY)
    {
        this.cropY = cropY;
    }

    public int getCropWidth()
    {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth)
    {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight()
    {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight)
    {
        this.cropHeight = cropHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_qr_scan);

        initViews();
        // Initialised here, before any surface callback can reach initCamera and its
        // CameraManager.get() calls.
        CameraManager.init(getApplication());
        hasSurface = false;
    }

    private void initViews()
    {
        inactivityTimer = new InactivityTimer(this);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        permissionDenyText = (TextView) findViewById(R.id.tv_permission_deny);
        backButton.setOnClickListener(this);
        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // Moves the scan line downward from the top of its parent to 90% of the parent's height,
        // with no horizontal shift.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        // A count of -1 repeats without end, and REVERSE makes every second pass run back up, so a
        // full down-and-up cycle takes 3000 ms.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface has survived a pause the camera is opened at once; otherwise
        // surfaceCreated opens it after this callback is registered.
        if (hasSurface)
        {
            initCamera(surfaceHolder);
        } else
        {
            surfaceHolder.addCallback(this);
            // Push buffers mark the surface as a camera preview target, a setting that older
            // platform versions require.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        shouldPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The sound is allowed only in normal ringer mode; silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            shouldPlayBeep = false;
        }
        resumed = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (handler != null)
        {
            // Stops the handler before the camera is closed; clearing the field makes initCamera
            // build a fresh handler on the next resume.
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy()
    {
        // The inactivity timer is shut down before the base class tears the activity down.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handler scan result
     * 
     * @param qrCodeResult
     */
    public void handleDecode(final String qrCodeResult)
    {
        // Each scan result resets the inactivity timer.
        inactivityTimer.onActivity();
        // 这里处理扫描调取的url
        if (qrCodeResult.startsWith("http:") || qrCodeResult.startsWith("https:"))
        {
            // Only hosts accepted by isAppHost are routed; any other http or https link gets the
            // unidentified dialog.
            if (isAppHost(qrCodeResult))// 是本应用的二维码
            {
                // 用户信息
                if (qrCodeResult.startsWith(userInfoUrlPrefix))
                {
                    try {
                        // The id is the text after the first '=', e.g. ...userId=42 opens user 42;
                        // a non-numeric id falls back to showing the URL in a web view.
                        this.startUserDetailActivity(Long.valueOf(qrCodeResult.substring(qrCodeResult.indexOf("=") + 1)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.startWebViewActivity(qrCodeResult, null);
                    }
                    // The scanner closes after any of these screens has been opened.
                    this.finish();
                }
                // 技能详情（服务）
                else if (qrCodeResult.startsWith(skillDetailUrlPrefix))
                {
                    try {
                        this.startUserSkillDetailActivity(Long.valueOf(qrCodeResult.substring(qrCodeResult.indexOf("=") + 1)), 0);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.startWebViewActivity(qrCodeResult, null);
                    }
                    this.finish();
                }
                // 微课
                else if (qrCodeResult.startsWith(microSkillUrlPrefix))
                {
                    String skillId = qrCodeResult.substring(qrCodeResult.indexOf("=") + 1);
                    // A remainder holding '=' or '&' carries more parameters, so the whole URL is
                    // shown in a web view instead of being parsed as a number.
                    if (!StringUtils.isEmpty(skillId) && (skillId.contains("=") || skillId.contains("&")))
                    {
                        this.startWebViewActivity(qrCodeResult, null);
                    } else
                    {
                        try {
                            this.startUserSkillDetailActivity(Long.valueOf(skillId), 1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            this.startWebViewActivity(qrCodeResult, null);
                        }
                    }
                    this.finish();
                }
                // 直播详情
                else if (qrCodeResult.startsWith(liveDetailUrlPrefix))
                {
                    String livePlayId = qrCodeResult.substring(qrCodeResult.indexOf("=") + 1);
                    if (!StringUtils.isEmpty(livePlayId) && (livePlayId.contains("=") || livePlayId.contains("&")))
                    {
                        this.startWebViewActivity(qrCodeResult, null);
                    } else
                    {
                        try {
                            this.startLivePlayActivity(Long.valueOf(livePlayId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            this.startWebViewActivity(qrCodeResult, null);
                        }
                    }
                    this.finish();
                }
                // 直播营销页面
                else if (qrCodeResult.startsWith(liveActivityUrlPrefix))
                {
                    try {
                        this.startMarketActivity(Long.valueOf(qrCodeResult.substring(qrCodeResult.indexOf("=") + 1)), "", null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.startWebViewActivity(qrCodeResult, null);
                    }
                    this.finish();
                }
                // 加入群聊
                else if (qrCodeResult.startsWith(groupChatUrlPrefix))
                {
                    try
                    {
                        // The group id is kept as a string without checking; the join request
                        // waits for login, and the scanner stays open so scanning can restart if
                        // the join fails.
                        this.groupId = qrCodeResult.substring(qrCodeResult.indexOf("=") + 1);
                        this.checkLoginThen(1001);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        this.startWebViewActivity(qrCodeResult, null);
                        this.finish();
                    }
                }
                // 核票
                else if (qrCodeResult.startsWith("http://api.app.example/app/orderNew/sellerScanQRCodeConfirm"))
                {
                    // Both parameters are parsed only when both names occur; otherwise the ticket
                    // check below still runs with whatever orderId and accessToken already hold.
                    if (qrCodeResult.contains("id=") && qrCodeResult.contains("accessTokenBuy="))
                    {
                        // With id first, e.g. ?id=55&accessTokenBuy=abc, ticket is
                        // 55&accessTokenBuy=abc; the order id ends one character before
                        // accessTokenBuy=, dropping the separator, which gives 55, and the token
                        // is the text after the first '=', which gives abc.
                        if (qrCodeResult.indexOf("id=") < qrCodeResult.indexOf("accessTokenBuy"))
                        {
                            String ticket = qrCodeResult.substring(qrCodeResult.indexOf("id=") + "id=".length());
                            if (ticket.contains("="))
                            {
                                this.orderId = ticket.substring(0, ticket.indexOf("accessTokenBuy=") - 1);
                                this.accessToken = ticket.substring(ticket.indexOf("=") + 1);
                            } else
                            {
                                this.orderId = ticket;
                            }
                        } else
                        {
                            // With the token first, e.g. ?accessTokenBuy=abc&id=55, ticket is
                            // abc&id=55, so the token is abc and the order id, after the first
                            // '=', is 55.
                            String ticket = qrCodeResult.substring(qrCodeResult.indexOf("accessTokenBuy=") + "accessTokenBuy=".length());
                            if (ticket.contains("="))
                            {
                                this.accessToken = ticket.substring(0, ticket.indexOf("id=") - 1);
                                this.orderId = ticket.substring(ticket.indexOf("=") + 1);
                            } else
                            {
                                this.accessToken = ticket;
                            }
                        }
                    }
                    // The ticket is checked only after login, in onLoginSuccess with action 901.
                    this.checkLoginThen(901);
                }
                else
                {
                    // Any other app link is shown as a page in a web view.
                    this.startWebViewActivity(qrCodeResult, null);
                    this.finish();
                }
            } else
            {
                this.showUnidentifiedDialog();
            }
        } else
        {
            this.showUnidentifiedDialog();
        }
    }



    private boolean isAppHost(String url)
    {
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority();
        String host = uri.getHost();
        // A URL without a host or authority, or with a backslash in its encoded authority, is not
        // counted as the app's.
        if (authority == null || host == null || authority.indexOf('\\') >= 0)
            return false;
        // Host names compare without regard to case; the IP address must match exactly.
        return host.equalsIgnoreCase("m.app.example") || host.equals("203.0.113.10") || host.equalsIgnoreCase("api.app.example") || host.equalsIgnoreCase("test.app.example");
    }

    private void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's x and y are swapped, so width comes from point.y and height from
            // point.x.
            int width = point.y;
            int height = point.x;
            // The frame's position and size are scaled from container pixels to camera pixels,
            // multiplying before dividing so integer division loses less; e.g. frame left 135 in a
            // 1080-wide container gives x = 135*1080/1080 = 135 when width is 1080, and 90 when
            // width is 720.
            int x = cropLayout.getLeft() * width / captureContainer.getWidth();
            int y = cropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(true);
        } catch (IOException ioe)
        {
            return;
        } catch (RuntimeException e)
        {
            permissionDenyText.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.GONE);
            showPermissionDialog();
            return;
        }
        // A handler kept from before is reused; a new one is created only when none exists, and
        // only after the camera has opened.
        if (handler == null)
        {
            handler = new CaptureActivityHandler(CaptureActivity.this);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        // The flag stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the flag makes the next onResume wait for a new surfaceCreated.
        hasSurface = false;

    }

    public Handler getHandler()
    {
        return handler;
    }

    /**
     * 对话框点击确定后再重新开启扫描
     */
    private void showUnidentifiedDialog()
    {
        // Both the button and the dismissal send restart_preview, so scanning resumes however the
        // dialog is closed.
        DialogHelper.showSingleDialog(this, null, this.getString(R.string.qr_unidentified_tip), this.getString(R.string.qr_certain), new DialogHelper.SingleButtonListener()
        {
            public void onButtonClick()
            {
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        }, new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                handler.sendEmptyMessage(R.id.restart_preview);
            }
        }, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    private void showPermissionDialog()
    {
        DialogHelper.showDoubleButtonDialog(this, this.getString(R.string.help), this.getString(R.string.permission_help),
                this.getString(R.string.permission_back),
                this.getString(R.string.permission_setting),
                new DialogHelper.DoubleButtonListener()
                {
                    public void onLeftButtonClick()
                    {
                        finish();
                    }

                    public void onRightButtonClick()
                    {
                        openAppSettings();
                        // The scanner closes right after the settings screen has been started.
                        finish();
                    }
                });
    }

    private void openAppSettings()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page, where its
        // permissions can be changed.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onDataReceived(String url, Object data)
    {
        super.onDataReceived(url, data);

        // Responses are told apart by comparing the request URL with fixed strings; a successful
        // join opens the group chat for groupId and closes the scanner.
        if (url.equals("http://api.app.example/app/u/operateMemberToGroup"))
        {
            GroupChatActivity.startChat(this, this.groupId);
            this.finish();
        } else if (url.equals("http://api.service.example/app/orderNew/sellerScanQRCodeConfirm"))
        {
            BaseResponse response = (BaseResponse) data;
            // On success, a broadcast tells the seller order list to refresh, then the ticket
            // screen opens with orderId.
            if (response.isSuccess())
            {
                // 发送广播，刷新卖家的订单列表
                Intent orderIntent = new Intent("com.nordavel.yuenr.action.refresh_seller_order").putExtra("com.nordavel.yuenr.action.refresh_seller_order", 1);
                this.sendBroadcast(orderIntent);
                this.startActivity(new Intent(this, CheckTicketActivity.class).putExtra("id", this.orderId));
                this.finish();
            } else
            {
                // 提示核票失败，关闭，继续扫码
                DialogHelper.showDoubleButtonDialog(this, this.getString(R.string.ticket_check_failure), this.getString(R.string.ticket_check_failure_content), this.getString(R.string.close),
                        this.getString(R.string.continue_scan_code), new DialogHelper.DoubleButtonListener()
                        {
                            @Override
                            public void onLeftButtonClick()
                            {
                                finish();
                            }

                            @Override
                            public void onRightButtonClick()
                            {
                                // Continue scanning restarts the preview, while close ends the
                                // activity.
                                handler.sendEmptyMessage(R.id.restart_preview);
                            }
                        });
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String code, String message)
    {
        super.onErrorResponse(url, code, message);
        if (url.equals("http://api.app.example/app/u/operateMemberToGroup"))
        {
            // A failed join restarts the preview so that another code can be scanned.
            handler.sendEmptyMessage(R.id.restart_preview);
        } else if (url.equals("http://api.service.example/app/orderNew/sellerScanQRCodeConfirm"))
        {
            // 提示核票失败，关闭，继续扫码
            DialogHelper.showDoubleButtonDialog(this, this.getString(R.string.ticket_check_failure), this.getString(R.string.ticket_check_failure_content), this.getString(R.string.close),
                    this.getString(R.string.continue_scan_code), new DialogHelper.DoubleButtonListener()
                    {
                        @Override
                        public void onLeftButtonClick()
                        {
                            finish();
                        }

                        @Override
                        public void onRightButtonClick()
                        {
                            handler.sendEmptyMessage(R.id.restart_preview);
                        }
                    });
        }
    }

    @Override
    protected void onRequestFailed(String url)
    {
        super.onRequestFailed(url);

        // Only the group join reacts to a failed request, by restarting the preview.
        if (url.equals("http://api.app.example/app/u/operateMemberToGroup"))
        {
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    protected void onLoginSuccess(int action)
    {
        super.onLoginSuccess(action);
        // The action codes match those passed to checkLoginThen in handleDecode: 901 checks the
        // ticket behind a loading message, and 1001 sends the join request.
        switch (action) {
            case 901:
                //核票
                this.loadPage(OrderApi2.checkTicket(this.orderId, this.accessToken), R.string.check_ticket_ing);
                break;
            case 1001:
                //入群
                this.execute(UserApi.joinChatGroup(this.groupId), true);
                break;
            default:
                break;
        }

    }
    
    @Override
    protected void onNoNetwork(String url)
    {
        super.onNoNetwork(url);

        // Without a network, the join shows a toast and restarts the preview; other requests get
        // only the base class handling.
        if (url.equals("http://api.app.example/app/u/operateMemberToGroup"))
        {
            ToastHelper.showToast(this.getString(R.string.net_error_toast));

            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
