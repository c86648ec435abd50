/*
 * Finishes a registration started on the previous page. It takes the phone number, password,
 * verify code, temporary token and invite code from the launching intent, lets the user choose an
 * avatar, nickname and gender, and sends everything in a single register request. Nickname edits
 * keep the complete button in step with whether the trimmed nickname is non-empty.
 * submitRegistration checks the nickname's length and characters before posting. A register reply
 * starts a session, saves the login details and returns RESULT_OK to the previous page.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseUserActivity;

import java.io.File;

import unnamed.ApiRequests;
import unnamed.ModelConverter;
import unnamed.TextFormatUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 账号模块 - 完善注册信息，传入手机号、验证码、密码、邀请码
 */
public class RegisterCompleteActivity extends BaseUserActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextChangeListener
{
    /**
     * These are copied from the launching intent in readIntentExtras and sent unchanged with the
     * register request.
     */
    private String mobile;
    private String password;
    private String verifyCode;
    private String tempAccessToken;
    private String inviteCode;

    // 头像，昵称，性别（RadioButton）
    private ImageView avatarView;
    private EditText nicknameInput;
    private View clearNicknameButton;
    private RadioGroup genderGroup;

    // 完成
    private Button completeButton;

    // 头像本地路径
    private String avatarPath;
    // 默认性别为男
    private int gender = 1;
    // 默认生日为1990年1月1日
    private String birthday = "1990-01-01"; 

    /**
     * The complete button starts disabled, so the extras are already read before any submission
     * can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.register));
        inflateContent(R.layout.activity_complete_register);

        // 初始化控件
        initViews();
        // 接收注册时传入的参数
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        password = intent.getStringExtra("password");
        verifyCode = intent.getStringExtra("verify_code");
        tempAccessToken = intent.getStringExtra("temp_access_token");
        inviteCode = intent.getStringExtra("invite_code");
    }

    private void initViews()
    {
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        clearNicknameButton = findViewById(R.id.clear_nickname_button);
        genderGroup = (RadioGroup) findViewById(R.id.gender_radio_group);
        completeButton = (Button) findViewById(R.id.complete_button);

        nicknameInput.addTextChangedListener(new TextChangeWatcher(R.id.nickname_input, this));
        genderGroup.setOnCheckedChangeListener(this);
        avatarView.setOnClickListener(this);
        clearNicknameButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        //禁用完成按钮
        ViewHelper.disableView(completeButton);
    }

    /**
     * birthday is set only by its initializer in this class, so in practice the button follows
     * whether the trimmed nickname is non-empty.
     */
    private void updateCompleteButton()
    {
        // 验证昵称和生日，若填写无误，激活完成按钮
        final String nicknameString = nicknameInput.getText().toString().trim();
        final boolean isOk = !StringUtils.isEmpty(nicknameString) && !StringUtils.isEmpty(birthday);
        ViewHelper.setViewEnabled(completeButton, isOk);
    }

    /**
     * Rejects a nickname whose formatted length is under 4. It then rejects any character that is
     * not Chinese, a letter, a digit, underscore or hyphen, each case with its own toast, before
     * posting.
     */
    private void submitRegistration()
    {
        final String nickname = nicknameInput.getText().toString().trim();
        final char[] chs = nickname.toCharArray();
        if (TextFormatUtils.getFormatedLength(chs) < 4)
        {
            ToastHelper.showToast(R.string.nickname_too_short);
            return;
        }
        // Characters are tested one char at a time, so a character outside the Basic Multilingual
        // Plane is checked as two separate surrogate chars.
        for (char c : chs)
        {
            String str = Character.toString(c);
            if (!TextFormatUtils.isChinese(str) && !TextFormatUtils.isLetter(str) && !TextFormatUtils.isNumeric(
                            str) && !str.equals("_") && !str.equals("-"))
            {
                ToastHelper.showToast(R.string.nickname_format_error);
                return;
            }
        }
        // With no avatar chosen, the register request receives a null file.
        final File avatarFile = StringUtils.isEmpty(avatarPath) ? null : new File(avatarPath);
        loadPage(ApiRequests.register(mobile, password, verifyCode, tempAccessToken,
                        avatarFile, nickname, gender, inviteCode), R.string.submit_ing);

    }

    /**
     * Stores the cropped image's path, which submitRegistration turns into the upload file, and
     * displays it from a file URI.
     */
    @Override
    protected void onImageCropped(ImageFile imageFile)
    {
        // 更新头像本地路径并显示头像
        avatarPath = imageFile.Path;
        ImageLoaderHelper.getInstance().displayImage(avatarView, "file://" + avatarPath, R.drawable.loading_color);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.avatar_view:
                // With no avatar yet, a tap opens the picture chooser. Otherwise it opens the
                // image viewer under request code 1, whose RESULT_OK removes the avatar.
                if (StringUtils.isEmpty(avatarPath))
                    showSelectPictureDialog(1);
                else
                {
                    // 点击查看大图
                    Intent showImageIntent = new Intent(this, EditSingleImageActivity.class);
                    showImageIntent.putExtra("image_display_uri", "file://" + avatarPath);
                    startActivityForResult(showImageIntent, 1);
                }
                break;
            case R.id.clear_nickname_button:
                // Clearing the text fires onAfterTextChanged, which hides this button and disables
                // completion.
                nicknameInput.setText("");
                break;
            case R.id.complete_button:
                submitRegistration();
                break;
            default:
                break;
        }
    }

    /**
     * Male maps to 1 and female to 0, and any other id leaves gender unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.gender_radio_button_male:
                gender = 1;
                break;
            case R.id.gender_radio_button_female:
                gender = 0;
                break;
            default:
                break;
        }
        updateCompleteButton();
    }

    /**
     * true is passed to startLogin here, where the login page passes false. The token, phone
     * number, a fixed 86 and the user JSON are saved just as on the login page.
     */
    @Override
    protected void onDataReceived(String url, Object obj)
    {
        super.onDataReceived(url, obj);
        if (url.equals("http://203.0.113.1/yuenr/u/register"))
        {
            final LoginSuccessData result = (LoginSuccessData) obj;
            startLogin(result.accessToken, result.user, true, new OnHandleCompleteListener() {
                @Override
                public void onHandleComplete() {
                }
            });

            // 保存注册登录的手机号，下次启动用其token登录
            getYYApplication().preferences.saveLoginNameAndPassword(result.accessToken, mobile, null, 86,
                    JSON.toJSONString(ModelConverter.getUser(result.user)));

            // 关闭本页面
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Any request that fails with this code shows the already-registered tip as a toast.
     */
    @Override
    protected void onErrorResponse(String url, String errorCode, String errorMsg)
    {
        super.onErrorResponse(url, errorCode, errorMsg);
        if (errorCode.equals("20108")) 
            ToastHelper.showToast(R.string.registed_to_login_tip);
    }

    /**
     * A nickname over a formatted length of 40 loses its last character and is written back
     * trimmed. setText fires this listener again, so trimming repeats until it fits. Example: text
     * two characters' worth over the limit takes two nested passes.
     */
    @Override
    public void onAfterTextChanged(int id, String newValue)
    {
        switch (id)
        {
            case R.id.nickname_input:
                String nickname = nicknameInput.getText().toString().trim();
                if(TextFormatUtils.getFormatedLength(nickname) > 40)
                {
                    nickname = nickname.substring(0, nickname.length() - 1);
                    nicknameInput.setText(nickname);
                    nicknameInput.setSelection(nicknameInput.getText().length());
                }
                clearNicknameButton.setVisibility(StringUtils.isEmpty(nickname) ? View.INVISIBLE : View.VISIBLE);
                updateCompleteButton();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 is the image viewer. Its RESULT_OK restores the default image and clears
     * avatarPath, so submission then sends no file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // 查看大图页面返回OK，清空头像信息
            avatarView.setImageResource(R.drawable.default_avatar);
            avatarPath = null;
        }
    }
}
